/*
 * Carries a result dialog's visibility flag and texts; a default instance is shown, with empty
 * text.
 */
package app.meeting6

data class MeetingResultDialogData(
    val show: Boolean = true,
    val title: String = "",
    val msg: String = "",
    val btnText: String = "",
)
