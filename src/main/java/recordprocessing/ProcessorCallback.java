package recordprocessing;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.recordfile.processor.BaseProcessData;

/**
 * 用于接收处理结果
 */
public interface ProcessorCallback<P extends BaseProcessData> {

    /**
     * 返回处理后的数据
     *
     * @param data data
     */
    void process(@NonNull P data);
}
