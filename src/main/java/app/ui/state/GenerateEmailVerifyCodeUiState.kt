/*
 * Error state for generating an email code; errorMsgResId defaults to 0.
 */
package app.ui.state

data class GenerateEmailVerifyCodeUiState(
    val errorMessage: String? = null,
    val errorMsgResId: Int? = 0
)
