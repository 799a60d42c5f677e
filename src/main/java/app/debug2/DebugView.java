/*
 * Screen contract for the debug page: DebugPresenter pushes the selected environment, dev-mode
 * flag, version text and push switches into it and reports log-upload outcomes.
 */
package app.debug2;

import app.base2.ViewContract;

import java.util.Map;

public interface DebugView extends ViewContract {
    /**
     * 显示版本信息
     */
    void showVersionInfo(String versionInfo);

    /**
     * 设置是否是开发模式
     */
    void setDevMode(boolean isDev);

    /**
     * 日志上传成功
     */
    void showUploadSuccess();

    /**
     * 日志上传结果
     */
    void showUploadResult(String msg);

    /**
     * 选中对应的环境
     */
    void selectEnvironment(int selectId);

    /**
     * 设置消息推送的开关
     */
    void showPushSwitches(Map<String, Boolean> switches);
}
