/*
 * Predicate that decides whether a given frame record is selected.
 */
package app.effect2;

import androidx.annotation.NonNull;

public interface EffectProcessDataFilter {
    boolean matches(@NonNull EffectProcessData data);
}
