/*
 * Shared video control bar behaviour. While the user drags the seek bar, it switches the bar to a
 * taller track with pressed drawables and thumb and shows a tip layout with the current time and
 * duration; on release it switches back. The heights and drawables are loaded in the constructor,
 * after the base constructor has already run initViews. The time text setters update both the bar
 * and the tip, and the fullscreen button reports onFullscreenClicked.
 */
package playback2;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.record.viewmodel.RecordDetailViewModel;

import app.reflect.ReflectUtils;

import app.util2.ClickUtils;

public abstract class VideoBaseController extends BaseController {

    private int normalProgressHeight;
    private int pressProgressHeight;
    private Drawable normalProgressDrawable;
    private Drawable pressProgressDrawable;
    private Drawable normalThumbDrawable;
    private Drawable pressThumbDrawable;
    private ImageView fullscreenIv;
    private ViewGroup currentTimeTipLayout;
    private TextView currentTimeTipTv;
    private TextView durationTipTv;

    public VideoBaseController(@NonNull Fragment fragment, @NonNull RecordDetailViewModel viewModel, @NonNull ViewGroup rootView, @NonNull PlaybackListener listener) {
        super(fragment, viewModel, rootView, listener);

        // These run after super(), so they are not yet set during initViews. The seek style
        // methods read them only once a drag happens.
        normalProgressHeight = context.getResources().getDimensionPixelSize(R.dimen.tmt_dimen_seekbar_progress_height_normal);
        pressProgressHeight = context.getResources().getDimensionPixelSize(R.dimen.tmt_dimen_seekbar_progress_height_press);
        normalProgressDrawable = context.getResources().getDrawable(R.drawable.tmt_shape_seekbar_progress_drawable_video_normal);
        pressProgressDrawable = context.getResources().getDrawable(R.drawable.tmt_shape_seekbar_progress_drawable_video_press);
        normalThumbDrawable = context.getResources().getDrawable(R.drawable.tmt_shape_seekbar_thumb_video_normal);
        pressThumbDrawable = context.getResources().getDrawable(R.drawable.tmt_shape_seekbar_thumb_video_press);
    }

    private void setSeekBarThumb(@NonNull Drawable drawable) {
        progressSeekBar.setThumb(drawable);
        // setThumb recomputes the thumb offset from the new drawable, so the offset is reset to 0
        // after every swap.
        progressSeekBar.setThumbOffset(0);
    }

    private void setNormalSeekBarStyle() {
        setSeekBarHeight(progressSeekBar, normalProgressHeight);
        progressSeekBar.setProgressDrawable(normalProgressDrawable);
        setSeekBarThumb(normalThumbDrawable);
        setTouchTipVisibility(View.GONE);
    }

    private void setTouchTipVisibility(int visibility) {
        currentTimeTipLayout.setVisibility(visibility);
    }

    private void setSeekBarHeight(@NonNull AppCompatSeekBar seekBar, int height) {
        // setMinHeight and setMaxHeight exist on ProgressBar only from API 29. Older versions set
        // the fields by name through ReflectUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            seekBar.setMinHeight(height);
            seekBar.setMaxHeight(height);
        } else {
            ReflectUtils.setField(seekBar, "mMinHeight", height);
            ReflectUtils.setField(seekBar, "mMaxHeight", height);
        }
    }

    /**
     * Despite its name, this handles the fullscreen button and reports onFullscreenClicked.
     * Because it is private, it does not replace BaseController's play/pause handler.
     */
    private void onPlayPauseClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;

        listener.onFullscreenClicked();
    }

    @Override
    protected void onSeekTrackingStarted() {
        super.onSeekTrackingStarted();
        // Runs after BaseController has set isSeeking and notified the listener.
        setSeekBarHeight(progressSeekBar, pressProgressHeight);
        progressSeekBar.setProgressDrawable(pressProgressDrawable);
        setSeekBarThumb(pressThumbDrawable);
        setTouchTipVisibility(View.VISIBLE);
    }

    @Override
    protected void onSeekTrackingStopped() {
        super.onSeekTrackingStopped();
        // Restores the normal height, drawables and thumb and hides the tip. This routine is not
        // called at construction, so the bar starts with its layout's own style.
        setNormalSeekBarStyle();
    }

    @Override
    public void setDurationText(String s) {
        super.setDurationText(s);
        durationTipTv.setText(s);
    }

    @Override
    public void setCurrentTimeText(String s) {
        super.setCurrentTimeText(s);
        currentTimeTipTv.setText(s);
    }

    @Override
    protected int getPauseIconRes() {
        return R.drawable.tmt_ic_record_video_pause;
    }

    @Override
    protected int getPlayIconRes() {
        return R.drawable.tmt_ic_record_video_play;
    }

    @Override
    protected void initViews(@NonNull ViewGroup rootView) {
        super.initViews(rootView);

        fullscreenIv = rootView.findViewById(R.id.fullscreenIv);
        currentTimeTipLayout = rootView.findViewById(R.id.currentTimeOnTouchTipLayout);
        currentTimeTipTv = rootView.findViewById(R.id.currentTimeOnTouchTipTv);
        durationTipTv = rootView.findViewById(R.id.durationOnTouchTipTv);

        // The fullscreen button uses this class's private handler, while the play/pause button
        // keeps the one bound in super.initViews.
        fullscreenIv.setOnClickListener(this::onPlayPauseClick);
    }
}
