/*
 * Pairs a boolean flag, true by default, with an optional label.
 */
package app.callback2

open class LabeledFlag @JvmOverloads constructor(
    val flag: Boolean = true,
    val label: String? = ""
)
