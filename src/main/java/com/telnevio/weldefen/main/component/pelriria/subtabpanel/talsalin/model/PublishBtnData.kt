/*
 * Pairs a publish button's state with its background and icon drawables and the string resource
 * for the toast shown when publishing is not allowed.
 */
package com.telnevio.weldefen.main.component.pelriria.subtabpanel.talsalin.model

import androidx.annotation.DrawableRes

data class PublishBtnData(
    val publishBtnState: PublishBtnState,
    @DrawableRes val bgResId: Int,
    @DrawableRes val iconResId: Int,
    val notAllowPublishToastResId: Int,
) {
    enum class PublishBtnState {
        UN_PUBLISHED,
        PUBLISHED,
        NOT_ALLOW_PUBLISH
    }
}
