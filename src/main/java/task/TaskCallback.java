package task;

/**
 * The step run when an AsyncTask2 completes (successfully, faulted or cancelled); its return value
 * becomes the result of the continuation task.
 */
public interface TaskCallback<T, R> {
    R then(AsyncTask2<T> task) throws Exception;
}
