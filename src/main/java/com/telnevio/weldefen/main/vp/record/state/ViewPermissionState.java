package com.telnevio.weldefen.main.vp.record.state;

/**
 * 查看权限状态
 */
public enum ViewPermissionState {

    // unknown
    UNKNOWN_PERMISSION,

    // no permission to view
    NO_VIEW_PERMISSION,

    // need to apply, but not apply
    NEED_APPLY_NOT_APPLY,

    // need to apply, have applied, but not to approve or reject
    NEED_APPLY_APPLYING,

    // need to apply, but have been rejected
    NEED_APPLY_APPLY_REJECT,

    // has the viewing permission
    HAS_VIEW_PERMISSION
}
