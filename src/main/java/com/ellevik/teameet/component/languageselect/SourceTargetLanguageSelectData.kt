/*
 * Holds the state of a language selection dialog: a show flag, a selection section, a list section
 * and a confirmation callback. The selection section keeps the current "my language" and target
 * language codes and descriptions in var fields, so they can be changed in place while the user
 * picks from the list. The list section shares one languageVoList for both sides and only swaps
 * titles and tip texts. Once the choice is final, the two codes are handed out in a ConfirmResult.
 */
package com.ellevik.teameet.component.languageselect

import androidx.annotation.StringRes
import com.telnevio.weldefen.main.vp.record.langselect.LanguageVo

/**
 * 语言选择对话框数据模型
 *
 * 包含三个部分：
 * 1. 选择区域数据 (selectViewData)
 * 2. 列表区域数据 (listViewData)
 * 3. 回调接口 (callback)
 */
data class LanguageSelectData(
    @get:JvmName("isShow") val show: Boolean,
    val selectViewData: SelectViewData,
    val listViewData: ListViewData,
    val callback: LanguageSelectCallback
) {
    /**
     * 选择区域数据
     */
    data class SelectViewData(
        @StringRes val titleResId: Int,                    // 标题
        @StringRes val myLanguageTitle: Int,              // 我的语言标题
        @StringRes val myLanguageSubtitle: Int,           // 我的语言副标题
        var myLanguageCode: String,                      // 我的语言代码
        var myLanguageCodeDesc: String,                  // 我的语言代码描述
        @StringRes val targetTranslateLanguageTitle: Int, // 目标翻译语言标题
        @StringRes val targetTranslateLanguageSubtitle: Int,  // 目标翻译语言副标题
        var targetTranslateLanguageCode: String,         // 目标翻译语言代码
        var targetTranslateLanguageCodeDesc: String     // 目标翻译语言代码描述
    )

    /**
     * 列表区域数据
     */
    data class ListViewData(
        @StringRes val myLanguageTitle: Int,        // 我的语言标题
        @StringRes val targetTranslateLanguageTitle: Int,  // 目标翻译语言标题
        val languageVoList: List<LanguageVo>,            // 语言列表
        @StringRes val myLanguageTipTextBelowLangList: Int,  // 我的语言列表提示文字
        @StringRes val targetLanguageTipTextBelowLangList: Int  // 目标语言列表提示文字
    )

    /**
     * 确认结果
     */
    data class ConfirmResult(
        val myLanguage: String,
        val targetTranslateLanguage: String
    )

    /**
     * 回调接口
     */
    interface LanguageSelectCallback {
        /**
         * Receives only the two language strings in ConfirmResult, without descriptions or
         * LanguageVo entries, so the receiver must look those up itself if it needs them.
         */
        fun onLanguageConfirmed(result: ConfirmResult)
    }
}
