package recordcheck;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.recordinfo.RecordDetailState;
import app.status.StatusSource;

import com.telnevio.weldefen.main.data.recordfile.processor.BaseProcessData;

/**
 * 录像文件检查器接口
 *
 * @param <T> 关联处理器时的后端状态数据源
 * @param <P> 录像文件处理器返回结果数据模型
 */
public interface RecordFileChecker<T extends StatusSource, P extends BaseProcessData> {
    /**
     * 判断是否存在与请求数据不匹配的处理器
     *
     * @param requestData 处理请求数据
     * @return 是否存在与请求数据不匹配的处理器
     */
    boolean hasActiveProcessor(T requestData);

    /**
     * 取消不匹配的请求处理器
     *
     * @param requestData 录像文件请求数据
     */
    void cancelMismatchedProcessor(T requestData);

    /**
     * 删除录像缓存文件
     *
     * @param requestData 录像文件请求数据
     */
    void deleteDownloadDir(T requestData);

    /**
     * 获取请求数据处理器的最终处理结果
     *
     * @param requestData 录像文件请求数据
     * @return 处理器返回结果
     */
    @Nullable
    P getProcessorResult(T requestData);

    /**
     * 检查并且启动录像文件处理器
     *
     * @param recordDetailState 录像详情状态
     * @param requestData       录像文件请求数据
     */
    void checkAndStart(@NonNull RecordDetailState recordDetailState, T requestData);

    /**
     * 释放录像检查器对应的处理器等资源
     */
    void release();
}
