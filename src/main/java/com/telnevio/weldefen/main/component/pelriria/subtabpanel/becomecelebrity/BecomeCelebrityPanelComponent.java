/*
 * Shows the celebrity-picking panel: a horizontal list of celebrities, an edit text inside the
 * panel, and a floating input bar added to the activity's content frame that appears above the
 * keyboard. The constructor only sets the stub layout. onInflated gets the activity-scoped view
 * model and observes its list and edit-text data, while onBindView finds the views and builds the
 * input bar. Text typed in the bar goes to the view model, whose LiveData then writes the selected
 * name into both edit texts as text and the custom name as their hint. Visibility changes are
 * passed on to the view model.
 */
package com.telnevio.weldefen.main.component.pelriria.subtabpanel.becomecelebrity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.core.view.edittext.EditTextWithBorderDrawable;
import com.telnevio.core2.base.EditActivity;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.component.pelriria.PelriRiaPanelComponent;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.BaseMagicSubTabPanelComponent;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.becomecelebrity.adapter.CelebrityViewAdapter;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.becomecelebrity.model.Celebrity;

import java.util.List;

import celebrity.CelebrityEtData;
import app.util2.ContentViewUtils;
import app.util2.ViewUtil;

public class BecomeCelebrityPanelComponent extends BaseMagicSubTabPanelComponent {
    private BecomeCelebrityPanelViewModel viewModel;

    private RecyclerView celebrityRecyclerView;
    private CelebrityViewAdapter celebrityAdapter;

    private View inputBarView;
    private EditTextWithBorderDrawable inputBar;
    private EditText celebrityEditText;

    public BecomeCelebrityPanelComponent(@NonNull AppCompatActivity activity,
                                         @NonNull ViewStub viewStub,
                                         @NonNull PelriRiaPanelComponent.PanelConfig panelConfig) {
        super(activity, viewStub, panelConfig);

        // Must be set before the stub inflates, so it is done in the constructor.
        this.viewStub.setLayoutResource(R.layout.tmt_component_become_celebrity);
    }

    /**
     * Empty on purpose: a click listener makes the bar clickable, so taps on it are consumed and
     * not passed to views behind it.
     */
    private static void onInputBarClicked(View v) {
    }

    /**
     * The hint is only set when it differs; a null current hint counts as an empty string.
     */
    private void setHintIfChanged(@NonNull EditText editText, @NonNull String newHint) {
        if (hintDiffers(editText, newHint)) {
            editText.setHint(newHint);
        }
    }

    /**
     * This equality check ends the feedback loop with the input bar's TextWatcher: setText fires
     * afterTextChanged, which sends the text back to the view model, whose update then arrives
     * here with equal text and stops. After a real change, the cursor moves to the end.
     */
    private void setTextIfChanged(@NonNull EditText editText, @NonNull String newText) {
        if (!TextUtils.equals(editText.getText().toString(), newText)) {
            editText.setText(newText);
            editText.setSelection(editText.getText().length());
        }
    }

    private boolean hintDiffers(@NonNull EditText editText, @NonNull String hint) {
        CharSequence currentHint = editText.getHint();
        return !TextUtils.equals(currentHint != null ? currentHint.toString() : "", hint);
    }

    /**
     * Created lazily on first data, so celebrityRecyclerView must already be bound by
     * setupRecyclerView.
     */
    private CelebrityViewAdapter getOrCreateAdapter() {
        if (celebrityAdapter == null) {
            celebrityAdapter = new CelebrityViewAdapter(activity);
            celebrityRecyclerView.setAdapter(celebrityAdapter);
        }
        return celebrityAdapter;
    }

    /**
     * The bar is inflated against the content frame only for its layout params, with attachToRoot
     * false. It is then added with bottom gravity and stays hidden until the keyboard shows.
     */
    private void setupInputBar() {
        // 设置底部输入栏
        inputBarView = LayoutInflater.from(activity)
                .inflate(R.layout.tmt_float_celebrity_input_bar,
                        ContentViewUtils.getContentFrame(activity),
                        false);

        inputBarView.setOnClickListener(BecomeCelebrityPanelComponent::onInputBarClicked);

        ((EditActivity) activity).addNotHideKeyboardWhenTouchedOnView(inputBarView);

        inputBar = inputBarView.findViewById(R.id.floatCelebrityEt);

        inputBar.getEditText().setTextColor(activity.getResources().getColor(R.color.tmt_color_text_white));

        // The keyboard shows a Done action instead of a newline.
        inputBar.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);

        inputBar.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text goes to setCustomName, which stores it as the selected name in
                // the view model.
                viewModel.setCustomName(s.toString().trim());
            }
        });

        inputBarView.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.BOTTOM;
        ContentViewUtils.addViewWithParams(activity, inputBarView, layoutParams);
    }

    private void setupRecyclerView(@NonNull View componentView) {
        celebrityRecyclerView = componentView.findViewById(R.id.celebrityRecyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                activity,
                LinearLayoutManager.HORIZONTAL,
                false);

        celebrityRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Replaces the items and scrolls back to the start, so the first celebrity is in view after
     * every list change.
     */
    private void updateCelebrities(List<Celebrity> dataList) {
        getOrCreateAdapter().setItems(dataList);
        celebrityRecyclerView.scrollToPosition(0);
    }

    /**
     * Both fields get the selected name as text and the custom name as hint. The input bar's hint
     * is set through its wrapper rather than on the inner EditText.
     */
    private void onCelebrityEtDataChanged(CelebrityEtData celebrityEtData) {
        setTextIfChanged(celebrityEditText, celebrityEtData.getSelectedName());
        setHintIfChanged(celebrityEditText, celebrityEtData.getCustomName());

        setTextIfChanged(inputBar.getEditText(), celebrityEtData.getSelectedName());
        if (hintDiffers(inputBar.getEditText(), celebrityEtData.getCustomName()))
            inputBar.setHint(celebrityEtData.getCustomName());
    }

    @Override
    protected void onInflated() {
        // Scoped to the activity, so other callers using the same activity get this same instance.
        // attachPanel starts its observation of the celebrity names.
        viewModel = new ViewModelProvider(activity).get(BecomeCelebrityPanelViewModel.class);
        viewModel.attachPanel(panelListener);

        // Both observers use views found in onBindView, so those views must exist before data is
        // delivered.
        viewModel.getCelebritiesLiveData().observe(this, list -> updateCelebrities(list));
        viewModel.getCelebrityEtDataLiveData().observe(this, data -> onCelebrityEtDataChanged(data));
    }

    @Override
    protected void onBindView(@NonNull View view) {
        celebrityEditText = view.findViewById(R.id.celebrityEt);
        setupRecyclerView(view);
        setupInputBar();
    }

    @Override
    public void setVisible(int visible) {
        super.setVisible(visible);
        // Before onInflated creates the view model, visibility changes are not passed on.
        if (viewModel != null) {
            viewModel.updatePanelVisibility(visible);
        }
    }

    @Override
    public void onKeyboardHide() {
        super.onKeyboardHide();
        if (inputBarView != null) {
            inputBarView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onKeyboardShown(boolean visibleViewContentViewFully, int keyboardShownHeight) {
        super.onKeyboardShown(visibleViewContentViewFully, keyboardShownHeight);
        // The bar only appears when the first flag is true. Its bottom margin is set to the
        // keyboard height, for example 800 px, so it sits just above the keyboard, and it takes
        // focus so typing goes into it.
        if ((inputBarView != null) && visibleViewContentViewFully) {
            inputBarView.setVisibility(View.VISIBLE);
            ViewUtil.setBottomMargin(inputBarView, keyboardShownHeight);
            inputBar.getEditText().setFocusable(true);
            inputBar.getEditText().setFocusableInTouchMode(true);
            inputBar.getEditText().requestFocus();
        }
    }
}
