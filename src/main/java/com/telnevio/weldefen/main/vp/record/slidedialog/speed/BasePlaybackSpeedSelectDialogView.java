/*
 * Slide dialog that shows playback speeds in a vertical list with inset dividers and reports the
 * chosen speed through SpeedSelectCallback. Subclasses supply the layout and the adapter type. The
 * adapter is created on the first setSpeedList, wired to dispatchSpeedSelected, and attached to
 * the RecyclerView found in initView. A selection travels from the row's click, through the
 * adapter's listener, to whatever callback is set at that moment.
 */
package com.telnevio.weldefen.main.vp.record.slidedialog.speed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.core.view.RecyclerViewDivider;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.record.entity.PlaybackSpeedVo;
import com.telnevio.weldefen.main.vp.record.slidedialog.BaseSlideDialogView;

import java.util.List;

import app.util2.DisplayUtils;

public abstract class BasePlaybackSpeedSelectDialogView extends BaseSlideDialogView {

    private RecyclerView recyclerView;
    private BasePlaybackSpeedSelectDialogAdapter adapter;
    private SpeedSelectCallback callback;

    public BasePlaybackSpeedSelectDialogView(Context context) {
        super(context);
    }

    public BasePlaybackSpeedSelectDialogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePlaybackSpeedSelectDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The divider is 0.5 dp high and uses the gray_26 color.
        RecyclerViewDivider divider = new RecyclerViewDivider(getContext(), 1, DisplayUtils.dip2px(getContext(), 0.5f), getContext().getResources().getColor(R.color.gray_26));
        // The same inset on the left and right keeps dividers from running to the row edges.
        divider.setLeftOffset(getContext().getResources().getDimensionPixelOffset(R.dimen.hil_dimen_13_dip));
        divider.setRightOffset(getContext().getResources().getDimensionPixelOffset(R.dimen.hil_dimen_13_dip));
        recyclerView.addItemDecoration(divider);
    }
    
    private BasePlaybackSpeedSelectDialogAdapter getPlaybackSpeedSelectDialogAdapter() {
        // Lazy creation needs recyclerView to be set already, so setSpeedList must come after
        // initView.
        if (adapter == null) {
            // The lambda's first argument is the row position, whatever the parameter is named.
            adapter = createAdapter(getContext(), (speed, item) -> this.dispatchSpeedSelected(speed, item));
            recyclerView.setAdapter(adapter);
        }
        return adapter;
    }

    private void dispatchSpeedSelected(int speed, PlaybackSpeedVo item) {
        // The callback is read when a row is chosen, so it may be set before or after the list.
        // Without a callback, the choice is dropped.
        if (callback != null) {
            callback.onSpeedSelected(speed, item);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // 初始化回放倍数列表
        initRecyclerView();
    }
    
    protected abstract BasePlaybackSpeedSelectDialogAdapter createAdapter(Context context, BasePlaybackSpeedSelectDialogAdapter.OnSpeedSelectListener listener);
    
    public void setSpeedList(@NonNull List<PlaybackSpeedVo> speedList) {
        getPlaybackSpeedSelectDialogAdapter().setSpeedList(speedList);
    }
    
    public void setCallback(SpeedSelectCallback callback) {
        this.callback = callback;
    }

    /**
     * Empty subtype so that callers can register a listener on this view without naming the
     * adapter type.
     */
    public interface SpeedSelectCallback extends BasePlaybackSpeedSelectDialogAdapter.OnSpeedSelectListener {

    }
}
