/*
 * Maps each of three record file view permissions to a fixed English label; any other value,
 * including null, yields null.
 */
package record;

import com.telnevio.weldefen.main.vp.record.RecordFileViewPermission;

public final class RecordPermissionLabels {
    public static String getLabel(RecordFileViewPermission permission) {
        if (permission == RecordFileViewPermission.EVERYONE) return "Everyone";
        if (permission == RecordFileViewPermission.ONLY_CREATOR) return "Myself";
        if (permission == RecordFileViewPermission.BY_APPLY) return "Granted";
        return null;
    }
}
