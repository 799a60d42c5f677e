/*
 * Holds the fields shared by cards that have a title, a message, left and right buttons and an
 * optional close button. It also holds a mutable callback for the three clicks. Subclasses fix
 * some of these fields and supply the CardType.
 */
package com.telnevio.weldefen.main.data.conference.card.uistate

abstract class CommonCardUiState @JvmOverloads constructor (
    val show: Boolean = true,
    val title: String? = "",
    val msg: String? = "",
    val leftBtnText: String = "",
    val rightBtnText: String = "",
    val showCloseBtn: Boolean = false,
    var callback: CommonCardCallback? = null
) : BaseCardUiState() {

    interface CommonCardCallback {
        /**
         * 点击左侧按钮回调
         */
        fun onLeftClick()

        /**
         * 点击右侧按钮回调
         */
        fun onRightClick()

        /**
         * 点击关闭按钮回调
         */
        fun onClose()
    }

    companion object {
        private const val serialVersionUID = -3399426476407710897L
    }
}
