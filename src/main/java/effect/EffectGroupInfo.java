/*
 * Pairs an effect group value with a label string; both are set once in the constructor and only
 * read through the getters.
 */
package effect;

import com.telnevio.weldefen.main.data.preview.effect.EffectGroupEnum;

public class EffectGroupInfo {

    private EffectGroupEnum group;

    private String label;

    public EffectGroupInfo(EffectGroupEnum group, String label) {
        this.group = group;
        this.label = label;
    }

    public EffectGroupEnum getGroup() {
        return group;
    }

    public String getLabel() {
        return label;
    }
}
