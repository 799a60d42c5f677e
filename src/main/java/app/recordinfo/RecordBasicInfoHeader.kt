/*
 * Carries a visibility flag with a nullable file name and a preformatted start time for a record
 * header.
 */
package app.recordinfo

data class RecordBasicInfoHeader(
    val show: Boolean,
    val fileName: String?,
    val startTimeFormat: String?
) {
    override fun toString(): String {
        return "RecordBasicInfoHeader(show=$show, fileName=$fileName, startTimeFormat=$startTimeFormat)"
    }
}
