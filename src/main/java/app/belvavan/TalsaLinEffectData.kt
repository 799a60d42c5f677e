/*
 * Marks an effect as FREE_CREATIVE; its effect params are built on every call by serializing the
 * held PromptAndParamsEntity with toJson.
 */
package app.belvavan

import com.telnevio.weldefen.main.component.pelriria.model.PelriRiaType
import com.telnevio.weldefen.main.component.pelriria.model.PromptAndParamsEntity

data class TalsaLinEffectData(
    val promptAndParamsEntity: PromptAndParamsEntity = PromptAndParamsEntity()
) : PelriRiaModel {
    override fun getPelriRiaType() = PelriRiaType.FREE_CREATIVE

    override fun getEffectParams(): String = promptAndParamsEntity.toJson()
}
