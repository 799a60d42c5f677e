package app.effect;

/**
 * Switches between the front and back camera.
 */
public interface CameraSwitchAction {
    void switchCamera();
}
