/*
 * Binds the vote header row: a title field capped at 200 characters and an anonymous-vote switch.
 * Typed titles go back, trimmed, to the bound item's listener through one watcher per holder;
 * switch toggles go to the same listener, after which the switch is set to match the toggle.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit.adapter.viewholder;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.telnevio.core.view.SwitchView;
import com.telnevio.core.view.recyclerview.BaseViewHolder;
import com.telnevio.weldefen.main.R;

import listitem.EditItem;

import java.util.List;

import app.recycler.ListItem;

public class HeaderViewHolder extends BaseViewHolder<EditItem> {

    private final EditText titleEditText;
    private final SwitchView anonymousVoteSwitch;
    /**
     * Held so the next bind can detach it; without this, a recycled holder would keep reporting
     * edits to items it no longer shows.
     */
    private TextWatcher titleWatcher;

    public HeaderViewHolder(@NonNull View itemView) {
        super(itemView);

        titleEditText = itemView.findViewById(R.id.voteTitleEt);
        titleEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(200)});
        anonymousVoteSwitch = itemView.findViewById(R.id.anonymousVoteSwitchView);
    }

    private String getTitle() {
        Editable editable = titleEditText.getText();
        // A null Editable gives an empty string; otherwise leading and trailing spaces are
        // trimmed, so a title of only spaces reports as empty.
        if (editable == null) {
            return "";
        }
        return editable.toString().trim();
    }

    private void bindAnonymousSwitch(EditItem editItem) {
        anonymousVoteSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                editItem.getListener().onAnonymousSwitchClick(editItem);
                anonymousVoteSwitch.setOpened(true);
            }

            @Override
            public void toggleToOff(View view) {
                editItem.getListener().onAnonymousSwitchClick(editItem);
                anonymousVoteSwitch.setOpened(false);
            }
        });

        // Sets the starting position from the item's isEnabled() on every bind.
        anonymousVoteSwitch.setOpened(editItem.isEnabled());
    }

    private void bindTitle(EditItem editItem) {
        if (titleWatcher != null) {
            titleEditText.removeTextChangedListener(titleWatcher);
        }
        titleWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only edits made while the field has focus are reported, so the setText in bind,
                // which also fires this watcher, is not echoed to the listener unless the field is
                // focused.
                if (titleEditText.hasFocus()) {
                    editItem.getListener().onTitleChanged(editItem, getTitle());
                }
            }
        };
        titleEditText.addTextChangedListener(titleWatcher);

        titleEditText.setText(editItem.getTitle());
    }

    @Override
    public void bindData(EditItem item, List<ListItem> items, int pos) {
        bindTitle(item);

        bindAnonymousSwitch(item);
    }

}
