/*
 * Holds whether a loading indicator shows and its message text.
 */
package app.error

data class LoadingUiState @JvmOverloads constructor(
    val isLoading: Boolean = false,
    val loadingMsg: String = ""
)
