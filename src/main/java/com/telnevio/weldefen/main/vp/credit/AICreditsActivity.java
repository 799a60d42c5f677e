/*
 * Shows the user's AI credit balance, a recharge button, a link to the usage record and a list of
 * AI functions with their cost. init sets up the views first and then the view model, whose two
 * LiveData streams feed updateHeader and showFunctions. Each onResume asks for fresh account info,
 * and the view model turns account changes into a new header. Taps are debounced here and then
 * handed to the view model, which opens the next screen.
 */
package com.telnevio.weldefen.main.vp.credit;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.view.actionbtn.TextActionButton;
import app.global.GlobalLogic;
import app.util2.ActivityLauncher;
import app.util2.ClickUtils;
import app.util2.FontUtils;
import app.util2.TouchAreaUtils;

import com.telnevio.core.view.titlebar.actionbtn.ActionDirection;
import com.telnevio.core2.base.BaseActivity;
import com.telnevio.weldefen.main.R;

import java.util.List;

import me.MyAICreditsUIState;

public class AICreditsActivity extends BaseActivity {
    private AICreditsViewModel viewModel;
    private TextView aiCreditsTextView;
    private View useRecordView;
    private View rechargeButton;
    private RecyclerView recyclerView;
    private AICreditsFunctionAdapter functionAdapter;

    /**
     * Creates the adapter and attaches it on first use, so recyclerView must already be set by
     * initRecyclerView or this throws.
     */
    private AICreditsFunctionAdapter getFunctionAdapter() {
        if (functionAdapter == null) {
            functionAdapter = new AICreditsFunctionAdapter(this);
            recyclerView.setAdapter(functionAdapter);
        }
        return functionAdapter;
    }

    /**
     * initialize registers the account observer and sets the function list synchronously, so the
     * list is already waiting when the observers below attach and is delivered once the activity
     * is started.
     */
    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(AICreditsViewModel.class);
        viewModel.initialize();

        viewModel.header.observe(this, this::updateHeader);
        viewModel.functions.observe(this, this::showFunctions);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initTitleBar() {
        titleBar.setTitleText(R.string.ai_credits__ai_credits);
        // Right-side text action for Q&A, drawn in the primary text color and routed to the view
        // model.
        titleBar.addAction(ActionDirection.RIGHT, new TextActionButton(R.string.tmt_common__q_and_a, this.getResources().getColor(R.color.tmt_color_text_1)) {
            @Override
            public void onClick(View view) {
                viewModel.onQaClick(AICreditsActivity.this);
            }
        });
    }

    private void initViews() {
        initTitleBar();

        aiCreditsTextView = findViewById(R.id.aiCreditsTv);
        FontUtils.setDinBlackItalicFont(aiCreditsTextView);

        useRecordView = findViewById(R.id.useRecordTv);
        // Enlarges the tap target of the small record label by 20 on each side without changing
        // its layout.
        TouchAreaUtils.expandTouchArea(useRecordView, 20, 20, 20, 20);
        useRecordView.setOnClickListener(this::onUseRecordClick);

        rechargeButton = findViewById(R.id.rechargeBtn);
        rechargeButton.setOnClickListener(this::onRechargeClick);

        initRecyclerView();

    }

    /**
     * The balance text comes ready-formatted from the view model, and the recharge button is
     * removed from layout entirely when hidden.
     */
    private void updateHeader(MyAICreditsUIState uiState) {
        aiCreditsTextView.setText(uiState.getMyAICredits());
        rechargeButton.setVisibility(uiState.getShowRecharge() ? View.VISIBLE : View.GONE);
    }

    private void showFunctions(List functions) {
        AICreditsFunctionAdapter adapter = getFunctionAdapter();
        adapter.setItems(functions);
    }

    private void onUseRecordClick(View view) {
        // Drops a tap that follows another too quickly, so one double tap cannot open the record
        // screen twice.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        viewModel.onUseRecordClick(this);
    }

    private void onRechargeClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        viewModel.onRechargeClick(this);
    }

    public static void gotoThisPage(Context context) {
        ActivityLauncher.start(context, AICreditsActivity.class);
    }

    /**
     * Views must exist before the view model, because the first delivery of the functions LiveData
     * reaches getFunctionAdapter, which uses recyclerView.
     */
    @Override
    protected void init() {
        initViews();
        initViewModel();
    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_activity_ai_credits;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetches account info each time the screen comes to the foreground, such as on return
        // from the recharge or record screens; the updated account reaches the header through the
        // view model's observer.
        GlobalLogic.getInstance().getFeature().fetchMyInfo(this);
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

}
