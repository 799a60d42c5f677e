/*
 * Carries what GeneralSettingFragment needs to draw the benefits card: whether the card shows at
 * all, which of three description layouts to use, the description text, and a benefit list that
 * the fragment reads only for PRO. Values are set once in the constructor and only read back
 * through getters.
 */
package com.telnevio.weldefen.main.vp.setting.general;

import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.vp.setting.general.benefit.MyBenefitVo;

import java.util.List;

public class BenefitsDescUIData {
    /**
     * Each value selects one description layout in renderBenefits; PRO is the only one whose
     * benefit list gets displayed.
     */
    public enum Type {
        BASIC_DISABLE_UPGRADE,
        BASIC_ENABLE_UPGRADE,
        PRO
    }

    private final boolean visible;
    /**
     * A null level with visible set to true shows the container but leaves all three description
     * views as they were.
     */
    @Nullable
    private Type level;
    @Nullable
    private String description;
    @Nullable
    private List<MyBenefitVo> benefits;

    public BenefitsDescUIData(boolean visible, @Nullable Type level, @Nullable String description, @Nullable List<MyBenefitVo> benefits) {
        this.visible = visible;
        this.level = level;
        this.description = description;
        this.benefits = benefits;
    }

    @Nullable
    public List<MyBenefitVo> getBenefits() {
        return benefits;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public Type getLevel() {
        return level;
    }

    public boolean isVisible() {
        return visible;
    }
}
