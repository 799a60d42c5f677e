/*
 * Mutable, serializable set of four beauty levels that callers can test for any active effect and
 * clear in place.
 */
package com.telnevio.weldefen.main.data.domain

import java.io.Serializable

/**
 * 美颜配置，包括
 * [buffing]: 磨皮值
 * [whitening]: 美白度
 * [thinFace]: 瘦脸度
 * [bigEye]: 大眼度
 */
data class BeautyConfig(
    var buffing: Int,
    var whitening: Int,
    var thinFace: Int,
    var bigEye: Int
) : Serializable {

    /**
     * Any positive level counts as active, so zero or negative values all mean off.
     */
    fun hasConfig(): Boolean {
        return buffing > 0 || whitening > 0 || thinFace > 0 || bigEye > 0
    }

    /**
     * Mutates this instance, so every holder of the same reference sees the zeros.
     */
    fun reset() {
        buffing = 0
        whitening = 0
        thinFace = 0
        bigEye = 0
    }
}
