/*
 * Holds one non-null string set at construction and returns it from getValue, implementing
 * StringSupplier.
 */
package app.model.value;

import androidx.annotation.NonNull;

import app.model.StringSupplier;

public class StringValue implements StringSupplier {

    @NonNull
    private String value;

    public StringValue(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    public String getValue() {
        return value;
    }
}
