/*
 * Marks an effect as CELEBRITY and returns promptAndParams unchanged as its effect params,
 * alongside name.
 */
package app.belvavan

import com.telnevio.weldefen.main.component.pelriria.model.PelriRiaType

data class CelebrityEffectData(
    val name: String, // 明星名称
    val promptAndParams: String // 提示词和参数
) : PelriRiaModel {
    override fun getPelriRiaType() = PelriRiaType.CELEBRITY

    override fun getEffectParams() = promptAndParams
}
