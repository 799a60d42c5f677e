/*
 * Holds an immutable UI state that pairs one of three State values with a description; equality
 * and hashing both use exactly these two fields.
 */
package com.telnevio.weldefen.main.data.preview.effect.pelriria.controller.uistate

class StartGenerateUIState(
    val state: State = State.INACTIVE,
    val desc: String = ""
)
{
    enum class State
    {
        INACTIVE, ACTIVE, GENERATING
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StartGenerateUIState

        if (state != other.state) return false
        if (desc != other.desc) return false

        return true
    }

    override fun hashCode(): Int {
        var result = state.hashCode()
        // Uses the usual 31 multiplier so that instances equal under equals also share a hash
        // code.
        result = 31 * result + desc.hashCode()
        return result
    }

    override fun toString(): String {
        return "StartGenerateUIState(state=$state, desc='$desc')"
    }
}
