/*
 * Base class for the parsers that turn a system message's JSON extension string into a typed info
 * object and copy it onto a SystemMessageExt. updateByKey fixes the order: parse with Gson, settle
 * the subtype, copy the subtype onto the message, then hand off to the subclass's buildExt.
 * Subclasses supply the target type, a fallback subtype, and the field mapping.
 */
package sysmsg;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.data.db.SystemMessageExt;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageSubType;
import com.telnevio.weldefen.main.data.sysmsg.parser.ext.entity.BaseSubTypeInfo;

import java.lang.reflect.Type;

import app.sysmsg.handler.SystemMessageHandler;
import app.util2.GsonUtils;

/**
 * description : 系统消息实体扩展基类
 *    1.extStr 转对象信息
 *    2.subType 进行子类型 填充
 *
 */
public abstract class BaseExtParser<T extends BaseSubTypeInfo> implements SystemMessageHandler {

    /**
     * Uses the runtime subclass's simple name, so log lines show which parser wrote them.
     */
    protected final String logTag = getClass().getSimpleName() ;

    /**
     * 填充 消息子类型
     * @param info
     */
    private void fillSubType(T info) {
        if (info == null) {
         return;
        }

        // 判断是否已解析了子类型，如已填充了子类型，则直接使用
        SystemMessageSubType subType = SystemMessageSubType.getSystemMessageSubTypeByValue(info.getSubType());
        if (subType == null) {
            subType = resolveSubType(info);
            if (subType != null) {
                info.setSubType(subType.getValue());
            }
        }
    }

    /**
     * 新建扩展实体 由exStr 字符串转化对象 实体
     * @param extStr
     * @return
     */
    private T parseInfo(@NonNull String extStr) {
        return GsonUtils.getInstance().getOrdinaryGson().fromJson(extStr, this.infoType());
    }

    /**
     * 更新系统消息
     * @return
     */
    @Override
    public final SystemMessageExt updateByKey(@NonNull  String extStr,@NonNull  SystemMessageExt msg) {
        // The info can be null, and buildExt is still called with it so the subclass decides the
        // outcome.
        T info  = parseInfo(extStr);
        fillSubType(info);
        if (info != null) {
            msg.setSubType(info.getSubType()) ;
        }
        return buildExt(extStr,info,msg);
    }

    // 1.由 extStr json string 转 对象
    protected abstract Type infoType();


    // 2.子类型 转换
    @Nullable
    protected abstract SystemMessageSubType resolveSubType(T info);

    // 3.来实现其他字段 新建
    protected abstract SystemMessageExt buildExt(@NonNull String extStr,T info, @NonNull SystemMessageExt ext) ;

}
