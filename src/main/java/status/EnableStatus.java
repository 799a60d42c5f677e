package status;

/**
 * The personal mute values a conference reports: 0 unmuted, 1 muted, 2 muted by the host for
 * everyone, 3 unmuted by the host for everyone.
 */
public class EnableStatus {

    /**
     * True for the values that keep the microphone off (1 and 2).
     */
    public static boolean isValidStatus(int status) {
        return status == 1 || status == 2;
    }
}
