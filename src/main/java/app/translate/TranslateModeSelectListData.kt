/*
 * Holds what a translate-mode selection list shows: a title, the mode rows, a button and a
 * callback for row events.
 */
package app.translate

import android.content.Context
import androidx.annotation.StringRes
import com.telnevio.weldefen.main.data.constant.MeetingConstant.Translate.TranslateMode

data class TranslateModeSelectListData @JvmOverloads constructor(
    @get:JvmName("isShow") var show: Boolean,
    @StringRes var titleResId: Int = 0,
    var translateModeDataList: List<TranslateModeData> = emptyList(),
    @get:JvmName("isBtnEnable") var btnEnable: Boolean = false,
    @StringRes var btnTextResId: Int = 0,
    var callback: TranslateModeCallback? = null
) {

    /**
     * One row per translation mode, with title and subtitle resources, an energy description and
     * selection flags.
     */
    data class TranslateModeData(
        val translateMode: TranslateMode,
        val titleResId: Int,
        val subtitleResId: Int,
        var energyDesc: String,
        @get:JvmName("isSelected") var selected: Boolean,
        @get:JvmName("isSelectable") var selectable: Boolean,
        @get:JvmName("isShowTeldaLio") var showTeldaLio: Boolean
    )

    interface TranslateModeCallback {

        fun onModeSelected(translateModeData: TranslateModeData?)

        fun onModeInfoClicked(context: Context, translateModeData: TranslateModeData?)
    }
}
