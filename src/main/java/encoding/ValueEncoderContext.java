package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Provides context for an value encoding process.
 */
public interface ValueEncoderContext {

    /** Write a String value. **/
    @NonNull
    ValueEncoderContext add(@Nullable String value) throws IOException;

    /** Write a boolean value. **/
    @NonNull
    ValueEncoderContext add(boolean value) throws IOException;
}
