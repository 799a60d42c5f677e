/*
 * A bottom dialog that lists translation modes and confirms one of them. Once the base class
 * creates the content view, the RecyclerView is set up; setData then stores the model, fills the
 * title and the button, and hands the mode list to a lazily created adapter. Rows report clicks
 * through the model's callback, and confirming searches the same list for the selected entry.
 * setData must run after the content view exists, because creating the adapter reads the
 * recyclerView field.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.translatemode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.core.view.RecyclerViewDivider;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.widget.BaseBottomDialogWithTitleConfirmBtnView;

import java.util.List;

import app.translate.TranslateModeSelectListData;
import app.util2.CollectionUtils;
import app.util2.DisplayUtils;
import app.util2.FileLogger;

public class TranslateModeSelectDialogView extends BaseBottomDialogWithTitleConfirmBtnView {
    private RecyclerView recyclerView;

    private TranslateModeAdapter adapter;

    private TranslateModeSelectListData model;

    public TranslateModeSelectDialogView(Context context) {
        super(context);
    }

    public TranslateModeSelectDialogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslateModeSelectDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TranslateModeAdapter getTranslateModeAdapter() {
        if (adapter == null) {
            // The provider lambda reads the model field when it is called, so rows pick up a model
            // passed to a later setData without building a new adapter.
            adapter = new TranslateModeAdapter(getContext(), () -> TranslateModeSelectDialogView.this.getModel());
            recyclerView.setAdapter(adapter);
        }
        return adapter;
    }

    private void initRecyclerView(@NonNull View contentView) {
        recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds a 10 dp gap drawn in the page background colour between rows.
        RecyclerViewDivider dividerItemDecoration = new RecyclerViewDivider(getContext(), 1, DisplayUtils.dip2px(getContext(), 10.0F), getContext().getResources().getColor(R.color.tmt_color_page_bg));
        // Keeps a gap from being drawn below the last row.
        dividerItemDecoration.setDrawLastDivider(false);
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    private TranslateModeSelectListData getModel() {
        return model;
    }

    @Override
    protected void setAttached(boolean attached) {
        super.setAttached(attached);
        // Mirrors the dialog's attached state into the model's show flag; before setData there is
        // no model, and only the base class is told.
        if (model != null) {
            model.setShow(attached);
        }
    }

    @Override
    protected void onContentViewCreated(@NonNull View contentView) {
        initRecyclerView(contentView);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.tmt_layout_translate_mode_select_dialog;
    }

    /**
     * Confirming does nothing without a model. Otherwise the first non-null entry marked selected
     * is passed on; later selected entries are ignored.
     */
    @Override
    protected void onSubmit() {
        FileLogger.debug(tag, "onClickConfirmBtn");
        if (model != null) {
            TranslateModeSelectListData.TranslateModeData selectedTranslateMode = null;
            List<TranslateModeSelectListData.TranslateModeData> list = model.getTranslateModeDataList();
            if (CollectionUtils.isListNotEmpty(list)) {
                for (TranslateModeSelectListData.TranslateModeData data : list) {
                    if (data != null && data.isSelected()) {
                        selectedTranslateMode = data;
                        break;
                    }
                }
            }

            // If nothing is selected, or the list is null or empty, the case is logged and the
            // callback is not called.
            if (selectedTranslateMode == null) {
                FileLogger.error(tag, "click confirm btn TranslateModeData is null");
                return;
            }

            TranslateModeSelectListData.TranslateModeCallback callback = model.getCallback();
            if (callback != null) {
                callback.onModeInfoClicked(getContext(), selectedTranslateMode);
            }
        }
    }

    public void setData(TranslateModeSelectListData model) {
        // A null model is ignored, so the previous data and views stay as they were.
        if (model != null) {
            this.model = model;
            // titleTv and confirmBtn come from the base dialog view and must already be inflated
            // by then.
            this.titleTv.setText(model.getTitleResId());
            getTranslateModeAdapter().setItems(model.getTranslateModeDataList());
            this.confirmBtn.setEnabled(model.isBtnEnable());
            this.confirmBtn.setText(model.getBtnTextResId());
        }
    }

    public interface DataProvider {
        TranslateModeSelectListData getModel();
    }
}
