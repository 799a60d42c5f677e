package app.data;

/**
 * A data source held for the meeting; release frees what it holds.
 */
public interface Repository {
    void release();
}
