/*
 * Task outcome exposing an exception that may be null and an error message that is never null.
 */
package app.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class TaskResult {

    @Nullable
    public abstract Exception getException();

    @NonNull
    public abstract String getErrorMessage();

}
