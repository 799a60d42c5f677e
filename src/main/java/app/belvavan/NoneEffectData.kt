/*
 * Marks the NONE effect; its effect params are always empty, whatever promptInfo holds.
 */
package app.belvavan

import com.telnevio.weldefen.main.component.pelriria.model.PelriRiaType

data class NoneEffectData(
    val promptInfo: String = ""
) : PelriRiaModel {
    override fun getPelriRiaType() = PelriRiaType.NONE

    override fun getEffectParams() = ""
}
