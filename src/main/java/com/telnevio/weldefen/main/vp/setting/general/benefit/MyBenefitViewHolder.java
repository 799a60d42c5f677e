/*
 * Binds one benefit entry into a row cell and sizes that cell so that all entries in the list
 * share the screen width evenly. On each bind it takes the screen width, less the list spacing on
 * both sides, and divides it by the number of entries. It then hides the divider for the first
 * entry and fills the name and description texts from the item.
 */
package com.telnevio.weldefen.main.vp.setting.general.benefit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ScreenUtils;
import com.telnevio.core.view.recyclerview.BaseViewHolder;
import com.telnevio.weldefen.main.R;

import java.util.List;

import app.recycler.ListItem;
import app.util2.CollectionUtils;

public class MyBenefitViewHolder extends BaseViewHolder<MyBenefitVo> {
    private final View dividerView;
    private final TextView benefitNameTv;
    private final TextView benefitDescTv;

    public MyBenefitViewHolder(@NonNull View itemView) {
        super(itemView);

        dividerView = itemView.findViewById(R.id.divider);
        benefitNameTv = itemView.findViewById(R.id.benefitNameTv);
        benefitDescTv = itemView.findViewById(R.id.benefitDescTv);
    }

    @Override
    public void bindData(MyBenefitVo item, List<ListItem> data, int position) {
        //Fix item item_width to 100% width of same row.
        int rowSize = CollectionUtils.listSize(data);
        // A size of 0 is raised to 1 so the division below cannot throw, and the single cell then
        // takes the whole available width.
        if (rowSize == 0) {
            rowSize = 1;
        }
        // Example: a 1080 px screen with 24 px spacing leaves 1080 - 48 = 1032 px, so three
        // entries get 344 px each; integer division drops any remainder.
        int divisors = ScreenUtils.getScreenWidth() - context.getResources().getDimensionPixelOffset(R.dimen.tmt_my_benefits_desc_recyclerview_spacing) * 2;
        int itemWidth = divisors / rowSize;
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        itemView.setLayoutParams(layoutParams);

        dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        benefitNameTv.setText(item.getBenefitName());
        benefitDescTv.setText(item.getBenefitDesc());
    }
}
