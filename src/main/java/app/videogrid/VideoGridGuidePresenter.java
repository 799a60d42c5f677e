/*
 * Decides whether the video-grid guide overlay shows, and publishes its visibility and fade alpha
 * as LiveData. The guide appears at most once: onInit loads the persisted shown flag, and the
 * first time it becomes visible with more than one column the flag is set and saved.
 */
package app.videogrid;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import app.base.LifecycleComponent;
import app.component2.ComponentHost;
import app.config.NewFunctionConfig;
import app.util2.FileLogger;

public class VideoGridGuidePresenter extends LifecycleComponent {

    /**
     * Starts as true, so nothing can show before onInit has read the persisted flag.
     */
    private boolean guideShown = true;
    private int gridColumns;
    public MutableLiveData<Integer> visibility = new MutableLiveData<>(View.GONE);
    public MutableLiveData<Float> alpha = new MutableLiveData<>(1f);

    public VideoGridGuidePresenter(Context context, ComponentHost host) {
        super(context, host);
    }

    @Override
    protected void onInit() {
        guideShown = NewFunctionConfig.isVideoGridGuideShown();
        updateGuideVisibility();
    }

    @Override
    protected void onStop() {

    }

    // 多于一列且引导未展示过时显示引导，否则隐藏
    private void updateGuideVisibility() {
        // Example: columns go 1→2 with the flag false, so the guide shows and the flag is saved.
        // Then 2→1 hides it, and a later 1→3 keeps it hidden because the flag is now true.
        boolean guideVisible = gridColumns > 1;
        if (guideVisible) {
            if (!guideShown) setGuideVisibility(View.VISIBLE);
        } else {
            setGuideVisibility(View.GONE);
        }
    }

    private void setGuideVisibility(int visibility) {
        FileLogger.debug(tag, "updateVideoGridPageGuideVisibility visibility=" + visibility);

        // Only a real change is written and marks the guide shown, so repeated VISIBLE requests
        // persist the flag only once.
        if (visibility != this.visibility.getValue()) {
            this.visibility.setValue(visibility);

            if (visibility == View.VISIBLE) {
                guideShown = true;
                NewFunctionConfig.setVideoGridGuideShown();
            }
        }
    }

    public void checkAndHideGuide() {
        FileLogger.debug(tag, "checkAndHideVideoGridPageGuide");
        int visibility = this.visibility.getValue();
        if (visibility == View.VISIBLE) setGuideVisibility(View.GONE);
    }

    public void updateGuideAlpha(float progress) {
        Integer visibility = this.visibility.getValue();
        // Alpha changes only while the guide is visible; progress 0.3 gives alpha 0.7.
        if (visibility == View.VISIBLE) {
            alpha.setValue(1 - progress);
        }
    }

    public void setGridColumns(int num) {
        // Setting the same count again skips the visibility check.
        if (gridColumns != num) {
            gridColumns = num;
            updateGuideVisibility();
        }
    }
}
