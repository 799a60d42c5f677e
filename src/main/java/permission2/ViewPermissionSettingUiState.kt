/*
 * UI state for the view permission setting screen: a title string resource and the permission
 * options.
 */
package permission2

data class ViewPermissionSettingUiState(
    val titleTextResId: Int,
    val viewPermissionVoList: List<ViewPermissionVo>
)
