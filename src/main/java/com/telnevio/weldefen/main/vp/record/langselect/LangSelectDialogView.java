/*
 * setData stores the LanguageSelectState and fills the title, the confirm text and its enabled
 * flag, and the hint. It then hands the state's language list to a lazily created adapter. Row
 * clicks reach the state's listener through that adapter, and onSubmit reads the same list to find
 * what was confirmed. onContentViewCreated must run before setData, because the adapter is
 * attached to the RecyclerView found there.
 */
package com.telnevio.weldefen.main.vp.record.langselect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.widget.BaseBottomDialogWithTitleConfirmBtnView;

import app.util2.FileLogger;
import languageselect.LanguageItemListener;
import languageselect.LanguageSelectState;

/**
 * Bottom dialog listing the languages of a LanguageSelectState. A row click checks it (through
 * the state's listener); the confirm button hands the checked language to onLanguageClick.
 */
public class LangSelectDialogView extends BaseBottomDialogWithTitleConfirmBtnView {

    private RecyclerView recyclerView;

    private TextView hintTv;

    private LangSelectDialogAdapter adapter;

    /**
     * Null until setData receives a non-null state; getListener and onSubmit treat null as having
     * no listener.
     */
    private LanguageSelectState state;

    public LangSelectDialogView(Context context) {
        super(context);
    }

    public LangSelectDialogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LangSelectDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private LanguageItemListener getListener() {
        return state == null ? null : state.getListener();
    }

    /**
     * Created on first use and attached to the RecyclerView at that moment, so
     * onContentViewCreated must already have run. Later calls reuse the same adapter.
     */
    private LangSelectDialogAdapter getAdapter() {
        if (adapter == null) {
            // this::getListener is evaluated on each click, so replacing the state later redirects
            // clicks without rebuilding the adapter.
            adapter = new LangSelectDialogAdapter(getContext(), this::getListener);
            recyclerView.setAdapter(adapter);
        }
        return adapter;
    }

    @Override
    protected void onContentViewCreated(@NonNull View contentView) {
        recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        hintTv = contentView.findViewById(R.id.hintTv);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.tmt_layout_lang_select_dialog;
    }

    @Override
    protected void onSubmit() {
        FileLogger.debug(tag, "onClickConfirmBtn");
        LanguageItemListener listener = getListener();
        // A null listener also covers a missing state, because getListener returns null when state
        // is null. So state is non-null by the time getLanguageList is read.
        if (listener == null || state.getLanguageList() == null) {
            return;
        }
        // Only the first checked language is confirmed. If none is checked, the submit is logged
        // as an error and nothing is sent.
        for (LanguageVo vo : state.getLanguageList()) {
            if (vo.isChecked()) {
                listener.onLanguageClick(getContext(), vo);
                return;
            }
        }
        FileLogger.error(tag, "click confirm btn no language checked");
    }

    public void setData(LanguageSelectState state) {
        // A null state leaves the dialog as it was, including any earlier state.
        if (state == null) {
            return;
        }
        this.state = state;
        titleTv.setText(state.getTitle());
        getAdapter().setLanguageList(state.getLanguageList());
        confirmBtn.setText(state.getConfirmText());
        confirmBtn.setEnabled(state.isConfirmEnabled());
        // A hint resource id of 0 means no hint; the hint view is then GONE so it takes no space.
        if (state.getHintRes() != 0) {
            hintTv.setVisibility(View.VISIBLE);
            hintTv.setText(state.getHintRes());
        } else {
            hintTv.setVisibility(View.GONE);
        }
    }
}
