package app.component;

/**
 * The name/version text of the libraries the app is built with.
 */
public interface LibraryVersion {
    String getInfo();
}
