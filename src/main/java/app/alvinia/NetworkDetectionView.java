/*
 * View contract for NetworkDetectionPresenter: start and progress visibility, title and
 * description, progress from 0 to 1, and result slots for the overall, upload, delay and download
 * lines, each given its text and a color int.
 */
package app.alvinia;

import app.base2.ViewContract;

/**
 * @Description :  网络诊断界面接口
 */
public interface NetworkDetectionView extends ViewContract {

    void setStartVisible(boolean visible);

    void setProgressVisible(boolean visible);

    void setTitle(String title);

    void setDescription(String description);

    void setTaskCount(int taskCount);

    void setProgress(float progress);

    void onAllTasksFinished();

    void setResultText(String resultText, int color);

    void showDelayIcon(int iconRes);

    void setDelayResult(String delayResult, int color);

    void setDelayTitle(String delayTitle);

    void setDelayDescription(String delayDescription);

    void setUploadResult(String uploadResult, int color);

    void showDownloadSpeed(String downloadSpeed, int color);

}
