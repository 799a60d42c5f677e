package app.sysmsg.handler;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.db.SystemMessageExt;

import java.util.Map;

/**
 * <pre>
 *     desc   : 通知消息处理器接口。
 * </pre>
 */
public interface SystemMessageHandler {

    /**
     * 根据关键字段更新 ext。
     *
     * @param key             从消息中提取到的关键字段
     * @param systemMessageExt “原始” ext 拷贝体
     * @return SystemMessageExt 更新后的 ext。
     */
    SystemMessageExt updateByKey(@NonNull String key, @NonNull SystemMessageExt systemMessageExt);

    /**
     * 根据传入的多个键值对 params，对传入的原始 systemMessageExtCopy 进行更新处理，返回更新后的 ext 对象。
     *
     * @param params          当前需要处理的多个键值对参数集合
     * @param systemMessageExtCopy “原始” ext 拷贝体
     * @return SystemMessageExt 更新后的 ext。
     */
    SystemMessageExt updateByParams(@NonNull Map<String, String> params, @NonNull SystemMessageExt systemMessageExtCopy);

}
