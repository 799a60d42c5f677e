/*
 * Immutable event payload that carries one non-null RecordFileViewPermission. Subscribers read it
 * through the getter, and toString embeds the permission's own text for logging.
 */
package app.events;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.record.RecordFileViewPermission;

/**
 * 录制文件观看权限变化事件
 * Posted after the server accepted a new view permission for the record file.
 */
public class EBRecordFileViewPermissionChanged {
    @NonNull
    private final RecordFileViewPermission recordFileViewPermission;

    /**
     * The non-null contract is declared by annotation only; nothing here checks the argument at
     * runtime.
     */
    public EBRecordFileViewPermissionChanged(@NonNull RecordFileViewPermission recordFileViewPermission) {
        this.recordFileViewPermission = recordFileViewPermission;
    }

    @NonNull
    public RecordFileViewPermission getRecordFileViewPermission() {
        return recordFileViewPermission;
    }

    @NonNull
    @Override
    public String toString() {
        return "EBRecordFileViewPermissionChanged{recordFileViewPermission=" + recordFileViewPermission + '}';
    }
}
