/*
 * Manages at most one record file processor per checker instance. checkAndStart validates the
 * request data and asks the subclass whether to start. It then discards a processor bound to
 * different data and lazily creates and starts one. The other operations read its result, cancel a
 * mismatch, delete the subclass-defined download directory, or release it. Each cancel or release
 * sets the processor field back to null, so the next start builds a new one through
 * createProcessor.
 */
package recordcheck;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.data.recordfile.processor.BaseProcessData;
import com.telnevio.weldefen.main.data.recordfile.processor.IProcessor;

import app.recordinfo.RecordDetailState;
import app.status.StatusSource;

import app.util2.FileLogger;

import java.io.File;

import recordprocessing.ProcessorCallback;

/**
 * 录像文件检查器抽象基类
 *
 * @param <T> 关联处理器时的后端状态数据源
 * @param <P> 录像文件处理器返回结果数据模型
 */
public abstract class AbstractRecordFileChecker<T extends StatusSource, P extends BaseProcessData>
        implements RecordFileChecker<T, P> {
    // 录像文件处理前检查相关数据: 日志TAG,上下文,录像文件处理器
    protected final String tag = getClass().getSimpleName();
    protected final Context context = BaseApplication.getInstance();
    protected final ProcessorCallback<P> processorFactory;
    /**
     * Null before the first start and after each cancel or release; created only inside
     * getOrCreateProcessor.
     */
    private IProcessor<T, P> processor;

    /**
     * 构造函数
     *
     * @param processorFactory 录像文件处理器创建工厂对象
     */
    public AbstractRecordFileChecker(@NonNull ProcessorCallback<P> processorFactory) {
        this.processorFactory = processorFactory;
    }

    /**
     * 获取下载目录
     *
     * @param requestData 目标后端状态数据源
     * @return 下载目录
     */
    protected abstract File getDownloadDir(@NonNull T requestData);

    /**
     * 是否应该启动处理器
     *
     * @param recordDetailState 当前录像详情页数据
     * @return 是否应该启动处理器
     */
    protected abstract boolean shouldStartProcessor(@NonNull RecordDetailState recordDetailState);

    /**
     * 创建录像文件处理器
     *
     * @param requestData 目标状态或者状态源对象
     * @return 录像文件处理器对象
     */
    protected abstract IProcessor<T, P> createProcessor(@NonNull T requestData);

    /**
     * 获取或创建录像文件处理器对象
     *
     * @param requestData 目标状态或者状态源对象
     * @return 录像文件处理器对象
     */
    @NonNull
    private IProcessor<T, P> getOrCreateProcessor(@NonNull T requestData) {
        // Reuses an existing processor whatever data it was built for, so a mismatched one must
        // already have been dropped by cancelMismatchedProcessor.
        if (processor == null) {
            processor = createProcessor(requestData);
        }
        return processor;
    }

    @Override
    public final boolean hasActiveProcessor(T requestData) {
        // True only when a processor exists and is bound to other request data; a processor that
        // matches requestData gives false.
        return processor != null && !processor.isRequestDataMatched(requestData);
    }

    @Override
    public final void cancelMismatchedProcessor(T requestData) {
        FileLogger.debug(tag, "checkAndCancelProcessor : requestData=" + requestData);
        if (processor != null && !processor.isRequestDataMatched(requestData)) {
            FileLogger.debug(tag, "checkAndCancelProcessor : current requestData not matched processing requestData");
            // Dropping the reference after cancelling lets getOrCreateProcessor build a fresh
            // processor for the new data.
            processor.cancelProcess(true);
            processor = null;
        }
    }

    @Override
    public final void deleteDownloadDir(T requestData) {
        FileLogger.debug(tag, "checkAndDeleteDownloadDir : requestData=" + requestData);
        // Null data skips deletion; otherwise FileUtils.delete receives the download directory for this data.
        if (requestData != null) {
            FileUtils.delete(getDownloadDir(requestData));
        }
    }

    @Nullable
    @Override
    public final P getProcessorResult(T requestData) {
        // Does not compare requestData: it returns the current processor's data whether it matches
        // or not, and null when no processor exists.
        return processor != null ? processor.getProcessData() : null;
    }

    @Override
    public final void checkAndStart(@NonNull RecordDetailState recordDetailState, final T requestData) {
        // Null data, or data whose getMessage() is empty, returns before anything is cancelled,
        // created or started.
        if (requestData == null || TextUtils.isEmpty(requestData.getMessage())) {
            FileLogger.warn(tag, "checkAndStartProcessor : illegal requestData=" + requestData);
            return;
        }
        if (shouldStartProcessor(recordDetailState)) {
            // Cancelling first matters, otherwise getOrCreateProcessor would return and restart
            // the stale processor. Example: a processor exists for A and the call is for B, so A
            // is cancelled and a new processor for B is created and started. A second call for B
            // reuses that processor and calls startProcess on it again.
            cancelMismatchedProcessor(requestData);
            getOrCreateProcessor(requestData).startProcess();
        } else {
            FileLogger.debug(tag, "checkAndStartProcessor : no need to start processor recordDetailState=" + recordDetailState);
        }
    }

    @Override
    public final void release() {
        FileLogger.debug(tag, "release");
        // Unlike cancelMismatchedProcessor, this acts whatever the data is, and it calls release
        // rather than cancelProcess.
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }
}
