/*
 * Two audit decisions, with the numeric codes 2 and 3, plus a mapping from each decision to the
 * apply state it produces.
 */
package com.telnevio.weldefen.main.vp.record.applyaudit;

import com.telnevio.weldefen.main.vp.record.RecordFileViewPermissionApplyState;

public enum ApplyAuditAction {

    APPROVE(2),

    DENY(3);

    ApplyAuditAction(int value) {
        this.value = value;
    }

    public int value;

    public int getValue() {
        return value;
    }

    /**
     * A null action matches neither comparison and yields UNKNOWN.
     */
    public static RecordFileViewPermissionApplyState getApplyState(ApplyAuditAction action) {
        return action == APPROVE ? RecordFileViewPermissionApplyState.APPLY_PASS
                : (action == DENY ? RecordFileViewPermissionApplyState.APPLY_REJECT : RecordFileViewPermissionApplyState.UNKNOWN);
    }
}
