/*
 * UI flags for the effects list and panel, both hidden by default.
 */
package app.service

data class EffectsPanelUiState(
    val showEffectsList: Boolean = false,
    val showPelriRiaPanel: Boolean = false
)
