package records;

/**
 * Told whether an operation on the records list took effect (true) or not.
 */
public interface ResultCallback {
    void onResult(boolean success);
}
