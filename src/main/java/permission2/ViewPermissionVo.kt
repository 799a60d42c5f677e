/*
 * Pairs a record file view permission with its description string resource and a mutable selection
 * flag.
 */
package permission2

import com.telnevio.weldefen.main.vp.record.RecordFileViewPermission

data class ViewPermissionVo(
    val viewPermission: RecordFileViewPermission,
    val viewPermissionDescResId: Int, // 浏览权限描述
    var isSelected: Boolean // 当前权限是否被选中
)
