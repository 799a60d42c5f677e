/*
 * An immutable value that pairs an effect group with its availability flag. Equality, hashing and
 * the text form all use both fields, so two states are equal only when the group and the flag both
 * match.
 */
package effect.relation;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.preview.effect.EffectGroupEnum;

import java.util.Objects;

/**
 * Whether an effect group can be used at present.
 */
public class EffectAvailableState {
    @NonNull
    private final EffectGroupEnum effectGroupEnum;
    private final boolean available;

    public EffectAvailableState(@NonNull EffectGroupEnum effectGroupEnum, boolean available) {
        this.effectGroupEnum = effectGroupEnum;
        this.available = available;
    }

    @NonNull
    public EffectGroupEnum getEffectGroupEnum() {
        return effectGroupEnum;
    }

    public boolean isAvailable() {
        return available;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EffectAvailableState)) return false;
        EffectAvailableState that = (EffectAvailableState) o;
        // Comparing the enum by identity is enough for enum constants. EffectsRelationHandler
        // relies on this equality to skip re-setting an unchanged state on the main thread.
        return available == that.available && effectGroupEnum == that.effectGroupEnum;
    }

    @Override
    public int hashCode() {
        return Objects.hash(effectGroupEnum, available);
    }

    @NonNull
    @Override
    public String toString() {
        return "EffectAvailableState{effectGroupEnum=" + effectGroupEnum + ", available=" + available + "}";
    }
}
