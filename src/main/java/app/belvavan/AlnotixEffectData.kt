/*
 * Marks an effect as ALNOTIX and returns promptAndParams unchanged as its effect params.
 */
package app.belvavan

import com.telnevio.weldefen.main.component.pelriria.model.PelriRiaType

data class AlnotixEffectData(
    val id: String = "",
    val promptAndParams: String = ""
) : PelriRiaModel {
    override fun getPelriRiaType() = PelriRiaType.ALNOTIX

    override fun getEffectParams() = promptAndParams
}
