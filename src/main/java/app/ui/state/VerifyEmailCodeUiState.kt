/*
 * Loading and error state for email code verification, idle by default.
 */
package app.ui.state

data class VerifyEmailCodeUiState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val errorMsgResId: Int = 0
)
