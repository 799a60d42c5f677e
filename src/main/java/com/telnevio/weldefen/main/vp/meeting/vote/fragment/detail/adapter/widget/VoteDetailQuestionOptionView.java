/*
 * Draws one option of a vote result: its label with a check icon, a vote count, a percentage, a
 * progress bar and an expandable list of voter names. bind runs every update step from the same
 * VoteItem and VoteOption, and each step shows or hides its own widget based on flags on the
 * option. Tapping the row flips the option's pinned flag on the model object, redraws the arrow
 * and member list in place and notifies the item's listener. Because the flag lives on the model,
 * the expanded state survives a later rebind.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.detail.adapter.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.telnevio.core.view.SpaceUsageProgressBar;
import com.telnevio.weldefen.main.R;

import app.vote2.VoteItem;
import app.vote2.VoteItem.VoteOption;

import java.util.ArrayList;
import java.util.List;

import app.util2.CollectionUtils;
import app.util2.ClickUtils;

public class VoteDetailQuestionOptionView extends FrameLayout {
    private TextView descTv;
    private TextView votesNumberTv;
    private TextView votePercentTv;
    private ImageView expandIv;
    private SpaceUsageProgressBar progressBar;
    // 展开/隐藏参与人员
    private RecyclerView memberList;
    private MemberAdapter memberAdapter;

    public VoteDetailQuestionOptionView(@NonNull Context context) {
        this(context, null);
    }

    public VoteDetailQuestionOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteDetailQuestionOptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        // attachToRoot true places the layout's root inside this FrameLayout, so the ids below are
        // found in that inflated tree.
        LayoutInflater.from(getContext()).inflate(R.layout.tmt_view_vote_detail_question_option, this, true);

        descTv = findViewById(R.id.optionDescTv);

        votesNumberTv = findViewById(R.id.votesNumberTv);
        votePercentTv = findViewById(R.id.votePercentTv);
        progressBar = findViewById(R.id.voteProgressBar);
        expandIv = findViewById(R.id.expandMembersIv);

        initMemberList();
    }

    private void initMemberList() {
        memberList = findViewById(R.id.recyclerView);
        // Flexbox layout for the member names
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        // Wrapping rows laid out left to right from the start let several short names share a line
        // and flow onto new lines when needed.
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        memberList.setLayoutManager(layoutManager);
    }

    /**
     * Keeps its own copy of the voter names, so later changes to the list passed to setMembers do
     * not reach the adapter.
     */
    private static class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {

        @NonNull
        private final List<String> members = new ArrayList<>();

        private static class MemberViewHolder extends RecyclerView.ViewHolder {
            private final TextView memberTv;

            public MemberViewHolder(@NonNull View itemView) {
                super(itemView);
                memberTv = itemView.findViewById(R.id.memberTv);
            }

            public void bind(String name) {
                if (name != null) {
                    // A name longer than 25 characters is cut to its first 25 and followed by an
                    // ellipsis, so a 30-character name shows as 26 characters. A null name sets no
                    // text.
                    String showName = name.length() > 25 ? name.substring(0, 25) + "…" : name;
                    memberTv.setText(showName);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
            String member = members.get(position);
            holder.bind(member);
        }

        @NonNull
        @Override
        public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tmt_item_vote_detail_option_member, parent, false));
        }

        /**
         * Clears the list before copying, so a null or empty list leaves the adapter empty, then
         * refreshes every row.
         */
        public void setMembers(List<String> members) {
            this.members.clear();
            if (CollectionUtils.isListNotEmpty(members)) {
                this.members.addAll(members);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.listSize(members);
        }
    }

    /**
     * The item's selected flag only greys the label. Every other step reads the option alone,
     * except updateExpand, which also needs the item for the click handler.
     */
    public void bind(@NonNull VoteItem voteItem, @NonNull VoteOption item) {
        final boolean isSelected = voteItem.isSelected();
        updateDesc(isSelected, item);

        updateVotes(item);
        updatePercent(item);
        updateProgress(item);

        updateExpand(voteItem, item);
        updateMembers(item);
    }

    private void updateVotes(@NonNull VoteOption item) {
        if (item.isDisabled()) {
            votesNumberTv.setVisibility(View.VISIBLE);
            // The count comes from getRank(). Exactly 1 uses the singular string, and any other
            // count, including 0, uses the plural one, with the count passed as a format argument.
            final int count = item.getRank();
            votesNumberTv.setText(count == 1 ? getContext().getString(R.string.tmt_vote__some_tickets_singular, count) : getContext().getString(R.string.tmt_vote__some_tickets, count));
        } else {
            votesNumberTv.setVisibility(View.GONE);
        }
    }

    private void updatePercent(@NonNull VoteOption item) {
        if (item.isHidden()) {
            votePercentTv.setVisibility(View.VISIBLE);
            votePercentTv.setText(item.getPercentText());
        } else {
            votePercentTv.setVisibility(View.GONE);
        }
    }

    private void updateProgress(@NonNull VoteOption item) {
        if (item.isHidden()) {
            progressBar.setVisibility(View.VISIBLE);
            // Progress is the option's count divided by 1000, so a count of 250 gives 0.25.
            float progress = item.getCount() * 1.0f / 1000.0f;
            progressBar.setProgressWithColor(progress, getContext().getResources().getColor(R.color.tmt_color_primary));
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void updateDesc(boolean isSelected, @NonNull VoteOption item) {
        final String desc = item.getLabel();

        // 增加一个 Span，用来标识是否选中
        SpannableString spanText;
        if (item.isChecked()) {
            // Three trailing spaces are added and the last one is replaced by the check icon:
            // "Yes" becomes "Yes   " with the image over index 5 to 6.
            spanText = new SpannableString(desc + "   ");
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.tmt_ic_vote_option_checked);
            if (drawable != null) {
                // ImageSpan draws the drawable at its bounds, so the bounds are first set to the
                // drawable's intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                spanText.setSpan(imgSpan, spanText.length() - 1, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            spanText = new SpannableString(desc);
        }

        // 调整对应文本颜色
        final int color = isSelected ? getContext().getResources().getColor(R.color.tmt_color_text_disabled) : getContext().getResources().getColor(R.color.tmt_color_text_1);
        try {
            // The colour covers only the label's own characters, not the padding or icon, and
            // turns to the disabled grey once the item is selected.
            spanText.setSpan(new ForegroundColorSpan(color), 0, desc.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        descTv.setText(spanText);
    }

    private void updateExpand(@NonNull VoteItem voteItem, @NonNull VoteOption item) {
        // 1.当前选项被选中且 2.被选中次数 >= 1
        final boolean isChecked = item.isHighlighted();
        final List<String> members = item.getVoters();
        // A row that is not highlighted or has no voters shows no arrow and loses its row click
        // listener, so tapping it does nothing.
        if (!isChecked || !CollectionUtils.isListNotEmpty(members)) {
            expandIv.setVisibility(View.GONE);
            setOnClickListener(null);
            return;
        }

        expandIv.setVisibility(VISIBLE);
        final boolean pinned = item.isPinned();
        expandIv.setImageResource(pinned ? R.drawable.tmt_ic_vote_option_members_arrow_up : R.drawable.tmt_ic_vote_option_members_arrow_down);

        // The listener is on the whole view, so a tap anywhere on the row toggles the member list,
        // not just a tap on the arrow.
        setOnClickListener((v) -> {
            onExpandClicked(item, voteItem, v);
        });
    }

    private void updateMembers(@NonNull VoteOption item) {
        // 1.当前选项被选中且 2.被选中次数 >= 1 且 3.展开
        final List<String> members = item.getVoters();
        final boolean isChecked = item.isHighlighted();
        final boolean pinned = item.isPinned();
        // The list appears only when the option is highlighted, has voters and is pinned.
        // Otherwise it is hidden, and the adapter keeps its last names.
        if (!isChecked || !CollectionUtils.isListNotEmpty(members) || !pinned) {
            memberList.setVisibility(View.GONE);
            return;
        }

        memberList.setVisibility(VISIBLE);
        getMemberAdapter().setMembers(members);
    }

    private MemberAdapter getMemberAdapter() {
        if (memberAdapter == null) {
            memberAdapter = new MemberAdapter();
            memberList.setAdapter(memberAdapter);
        }
        return memberAdapter;
    }

    /**
     * Returns without changing anything when ClickUtils.isGlobalFastClick() reports a fast click.
     */
    private void onExpandClicked(VoteOption item, VoteItem voteItem, View v) {
        if(ClickUtils.isGlobalFastClick()){
            return;
        }

        final boolean pinned = !item.isPinned();
        // The flag is stored on the VoteOption, so the next bind of this row draws the same
        // expanded state.
        item.setPinned(pinned);
        // 更新箭头
        updateExpand(voteItem, item);
        // 更新数据列表
        updateMembers(item);

        final VoteItem.VoteListener listener = voteItem.getListener();
        if( listener != null ){
            // The listener receives the item's total voters, the option's own index and the new
            // pinned value.
            listener.onOptionChanged( voteItem.getTotalVoters(), item.getIndex(), pinned );
        }
    }
}
