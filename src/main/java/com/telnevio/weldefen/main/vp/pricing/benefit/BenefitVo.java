/*
 * Wraps the Benefit domain data as a list item that the benefit adapter can show; the recycler id
 * and view type both come from RecyclerItemUtils applied to this object rather than from a field
 * of this class.
 */
package com.telnevio.weldefen.main.vp.pricing.benefit;

import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.data.domain.benifit.Benefit;

import app.recycler.ListItem;
import app.recycler.RecyclerItemUtils;

public class BenefitVo extends Benefit implements ListItem {

    private static final long serialVersionUID = 5726563555124416797L;

    public BenefitVo(String benefitId, String benefitName, String benefitDesc) {
        super(benefitId, benefitName, benefitDesc);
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
