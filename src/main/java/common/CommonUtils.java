package common;

/**
 * Small checks shared by the meeting components.
 */
public class CommonUtils {

    /**
     * Mute states: 0 microphone on, 1 muted, 2 muted by the host. Any state but 0 is muted.
     */
    public static boolean isMuteState(int muteState) {
        return muteState != 0;
    }
}
