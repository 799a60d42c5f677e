/*
 * Draws one selectable option: its label and an icon whose shape follows the question type and
 * whose variant follows the option's checked flag. It holds no state and sets no click handling.
 * The owning view holder attaches the listener and calls bind again after each change.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.detail.adapter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.R;

import app.vote2.VoteItem.VoteOption;

public class VoteParticipationOptionView extends FrameLayout {
    private TextView descTv;
    private ImageView choiceIv;

    public VoteParticipationOptionView(@NonNull Context context) {
        this(context, null);
    }

    public VoteParticipationOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteParticipationOptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        // The layout is inflated into this view with attachToRoot true, so the ids below resolve
        // inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.tmt_view_vote_participation_option, this, true);

        descTv = findViewById(R.id.optionDescTv);
        choiceIv = findViewById(R.id.choiceIv);
    }

    public void bind(int maxChoices, @NonNull VoteOption option) {
        updateDesc(option);
        updateChoiceIcon(maxChoices, option);
    }

    private void updateDesc(@NonNull VoteOption item) {
        final String desc = item.getLabel();
        descTv.setText(desc);
    }

    private void updateChoiceIcon(int maxChoices, @NonNull VoteOption item) {
        final boolean checked = item.isChecked();
        final int icon;
        // A max of 0 selects the single-choice icons and any other value the multiple-choice ones,
        // the same rule the view holder uses when checking options.
        if( maxChoices == 0 ) {
            icon = checked ? R.drawable.tmt_ic_vote_single_choice_checked : R.drawable.tmt_ic_vote_single_choice_normal;
        }else{
            icon = checked ? R.drawable.tmt_ic_vote_multiple_choice_checked : R.drawable.tmt_ic_vote_multiple_choice_normal;
        }
        choiceIv.setImageResource(icon);
    }
}
