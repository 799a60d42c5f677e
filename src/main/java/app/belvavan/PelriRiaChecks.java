/*
 * Treats every model except NoneEffectData, null included, as having an effect.
 */
package app.belvavan;

public class PelriRiaChecks {

    public static boolean hasEffect(PelriRiaModel interf) {
        return !(interf instanceof NoneEffectData);
    }
}
