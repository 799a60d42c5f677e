/*
 * Start-generate button that switches between an idle layout and an in-progress layout according
 * to a GenerateViewState. It inflates its own layout into itself in the constructor, caches the
 * four child views and draws the default state at once. Later states arrive through
 * setGenerateState, which redraws only when the new state differs.
 */
package com.telnevio.weldefen.main.component.pelriria;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.AppLogger;

import com.telnevio.weldefen.main.R;
import state.GenerateViewState;
import com.telnevio.weldefen.main.data.preview.effect.pelriria.controller.uistate.StartGenerateUIState;

public class PelriRiaGenerateView extends FrameLayout {
    private ViewGroup idleLayout;
    private ViewGroup effectingLayout;
    private ImageView iconView;
    private TextView descView;

    @NonNull
    private GenerateViewState uiState = new GenerateViewState();

    public PelriRiaGenerateView(Context context) {
        this(context, null);
    }

    public PelriRiaGenerateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PelriRiaGenerateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.tmt_btn_magic_cam_generate, this, true);

        idleLayout = findViewById(R.id.notEffectingLayout);
        effectingLayout = findViewById(R.id.effectingLayout);
        iconView = findViewById(R.id.iconIv);
        descView = findViewById(R.id.descTv);

        // Runs after the child views are found, since updateUi dereferences all of them.
        updateUi();
    }

    private void updateUi() {
        AppLogger.debug("PelriRiaGenerateView", "updateUI");
        int backgroundResId = 0;
        int idleLayoutVisibility = View.GONE;
        int effectingLayoutVisibility = View.GONE;

        // INACTIVE gives the disabled background with the idle layout, ACTIVE gives the normal
        // background with the idle layout, and GENERATING gives the normal background with the
        // effecting layout. Any other value, null included, leaves backgroundResId at 0, so the
        // current background is kept and both layouts end up GONE.
        StartGenerateUIState.State state = uiState.getState();
        if(state == StartGenerateUIState.State.INACTIVE) {
            backgroundResId = R.drawable.tmt_shape_main_btn_disabled;

            idleLayoutVisibility = View.VISIBLE;
            effectingLayoutVisibility = View.GONE;
        }
        else if(state == StartGenerateUIState.State.ACTIVE) {
            backgroundResId = R.drawable.tmt_shape_main_btn_normal;

            idleLayoutVisibility = View.VISIBLE;
            effectingLayoutVisibility = View.GONE;
        } else if(state == StartGenerateUIState.State.GENERATING) {
            backgroundResId = R.drawable.tmt_shape_main_btn_normal;

            idleLayoutVisibility = View.GONE;
            effectingLayoutVisibility = View.VISIBLE;
        }

        if(backgroundResId != 0)
            setBackgroundResource(backgroundResId);

        idleLayout.setVisibility(idleLayoutVisibility);
        effectingLayout.setVisibility(effectingLayoutVisibility);

        // The text and the icon and description visibility come straight from the state, whatever
        // the branch above chose.
        descView.setText(this.uiState.getDesc());
        iconView.setVisibility(this.uiState.isIconVisible() ? View.VISIBLE : View.GONE);
        descView.setVisibility(this.uiState.isDescVisible() ? View.VISIBLE : View.GONE);
    }

    public void setGenerateState(@NonNull GenerateViewState newState) {
        // Skips the redraw when uiState.equals(newState) is true, so repeating the same state
        // costs only the comparison.
        if(!uiState.equals(newState)) {
            AppLogger.debug("PelriRiaGenerateView", "updateStartGenerateUIState : newState=" + newState);
            uiState = newState;
            updateUi();
        }
    }
}
