package app.orientation;

/**
 * Gives the current screen orientation, as Configuration.ORIENTATION_* values.
 */
public interface OrientationProvider {
    int getOrientation();
}
