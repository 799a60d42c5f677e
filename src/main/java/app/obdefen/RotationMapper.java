/*
 * Maps a preview count and a video-enabled flag to a render rotation. Any count outside 0, 90, 180
 * and 270 falls back to the frame's own rotation.
 */
package app.obdefen;

public final class RotationMapper {
    public static final RotationMapper instance;

    private RotationMapper() {
    }

    public final static int mapRotation(int originRotation, int count, boolean enabled) {
        // Example: count 180 gives 90 when enabled and 270 when disabled; count 45 returns
        // originRotation unchanged.
        switch (count) {
            case 0:
                return (enabled ? 270 : 90);
            case 90:
                return (180);
            case 180:
                return (enabled ? 90 : 270);
            case 270:
                return (0);
            default:
                return (originRotation);
        }
    }

    static {
        instance = new RotationMapper();
    }
}
