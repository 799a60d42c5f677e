package records

/**
 * 云空间不足提示信息
 *
 * @param titleResId   标题资源ID
 * @param content      提示内容
 * @param recordSpaceVo 云空间使用情况
 * @param showUpgradeBtn 是否展示云空间扩容按钮
 */
class CloudSpaceFullTipVo(
    val titleResId: Int,
    val content: String,
    val recordSpaceVo: RecordSpaceVo,
    val showUpgradeBtn: Boolean,
) {
    /**
     * Not a data class, so equals stays identity-based; only toString is overridden.
     */
    override fun toString(): String {
        return "CloudSpaceFullTipVo(titleResId=$titleResId, content='$content', recordSpaceVo=$recordSpaceVo, showUpgradeBtn=$showUpgradeBtn)"
    }
}
