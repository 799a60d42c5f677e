/*
 * Wraps a Benefit so it can appear in a recycler list. The code, name and description pass
 * straight to Benefit. Both the list id and the view type come from RecyclerItemUtils applied to
 * this instance.
 */
package com.telnevio.weldefen.main.vp.setting.general.benefit;

import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.data.domain.benifit.Benefit;

import app.recycler.ListItem;
import app.recycler.RecyclerItemUtils;

public class MyBenefitVo extends Benefit implements ListItem {
    private static final long serialVersionUID = -1924001653959859140L;

    public MyBenefitVo(String benefitCode, String benefitName, String benefitDesc) {
        super(benefitCode, benefitName, benefitDesc);
    }

    @Nullable
    @Override
    public String getId() {
        return RecyclerItemUtils.getItemTag(this);
    }

    @Override
    public int getItemViewType() {
        return RecyclerItemUtils.getItemViewTypeValue(this);
    }
}
