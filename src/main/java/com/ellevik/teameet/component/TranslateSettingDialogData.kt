/*
 * Holds everything a translation settings dialog needs, split into a selection section, a language
 * list section and a callback. The first section pairs string resource ids for titles with runtime
 * language codes and descriptions for "my language" and the target translation language, and
 * optionally shows an original volume item. Only originVolume and originVolumeDesc are var, so the
 * volume can be updated in place while every other field stays fixed. User actions flow out
 * through TranslateSettingCallback, and each language click also passes a ResultCallback so the
 * handler can report the outcome back.
 */
package com.ellevik.teameet.component

import androidx.annotation.StringRes
import com.telnevio.weldefen.main.vp.record.langselect.LanguageVo

/**
 * 设置对话框数据模型
 *
 * 包含三个部分：
 * 1. 选择区域数据 (firstItemData)
 * 2. 列表区域数据 (secondItemData)
 * 3. 回调接口 (callback)
 */
data class TranslateSettingData(
    val firstItemData: FirstItemData,
    val secondItemData: SecondItemData,
    val callback: TranslateSettingCallback
) {
    /**
     * 选项数据（设置选择区域）
     */
    data class FirstItemData(
        @StringRes val titleResId: Int,                    // 标题
        @StringRes val myLanguageTitle: Int,              // 我的语言标题
        @StringRes val myLanguageSubtitle: Int,           // 我的语言副标题
        val myLanguageCode: String,                      // 我的语言代码
        val myLanguageCodeDesc: String,                  // 我的语言代码描述
        @StringRes val targetTranslateLanguageTitle: Int, // 目标翻译语言标题
        @StringRes val targetTranslateLanguageSubtitle: Int,  // 目标翻译语言副标题
        val targetTranslateLanguageCode: String,         // 目标翻译语言代码
        val targetTranslateLanguageCodeDesc: String,     // 目标翻译语言代码描述
        @get:JvmName("isShowOriginVolumeItem") val showOriginVolumeItem: Boolean,               // 是否显示原音量调节
        /**
         * 原音量
         */
        var originVolume: Float,
        /**
         * 原音量描述
         */
        var originVolumeDesc: String
    )

    /**
     * 列表选项数据（设置列表区域）
     */
    data class SecondItemData(
        @StringRes val myLanguageTitle: Int,        // 我的语言标题
        @StringRes val targetTranslateLanguageTitle: Int,  // 目标翻译语言标题
        val languageVoList: List<LanguageVo>,            // 语言列表
        @StringRes val myLanguageTipTextBelowLangList: Int,  // 我的语言列表提示文字
        @StringRes val targetLanguageTipTextBelowLangList: Int  // 目标语言列表提示文字
    )

    /**
     * 回调接口
     */
    interface TranslateSettingCallback {
        /**
         * 点击我的语言
         */
        fun onMyLanguageClick(languageCode: String, callback: ResultCallback)

        /**
         * 点击目标翻译语言
         */
        fun onTargetLanguageClick(languageCode: String, callback: ResultCallback)

        /**
         * 关闭对话框
         */
        fun onDismiss()

        /**
         * 调整原音量
         * @param volume 音量值
         */
        fun onOriginVolumeChange(volume: Float)
    }

    /**
     * Passed to onMyLanguageClick and onTargetLanguageClick together with the chosen code, so the
     * handler can report afterwards whether switching to that language worked.
     */
    interface ResultCallback {
        /**
         * Called when the requested language change succeeded.
         */
        fun onSuccess()
        /**
         * Called when the requested language change failed.
         */
        fun onFailure()
    }
}
