package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Provides context for an object encoding process.
 */
public interface ObjectEncoderContext {

    /** Add an int field to the object. **/
    @NonNull
    ObjectEncoderContext add(
            @NonNull FieldDescriptor field, int value) throws IOException;

    /** Add a long field to the object. **/
    @NonNull
    ObjectEncoderContext add(
            @NonNull FieldDescriptor field, long value) throws IOException;

    /** Add a double field to the object. **/
    @NonNull
    ObjectEncoderContext add(@NonNull FieldDescriptor field, double value) throws IOException;

    /** Add a boolean field to the object. **/
    @NonNull
    ObjectEncoderContext add(
            @NonNull FieldDescriptor field, boolean value) throws IOException;

    /** Add an object field to the object. **/
    @NonNull
    ObjectEncoderContext add(
            @NonNull FieldDescriptor field, @Nullable Object value) throws IOException;
}
