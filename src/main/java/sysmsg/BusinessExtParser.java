/*
 * Parses broadcast messages and keeps one only if every topic it names is subscribed. For a kept
 * message, the summary becomes the content and the cover becomes the image URL.
 */
package sysmsg;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.telnevio.weldefen.main.data.db.SystemMessageExt;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageSubType;
import com.telnevio.weldefen.main.data.sysmsg.parser.ext.entity.BusinessInfo;

import java.lang.reflect.Type;
import java.util.Map;

import app.push.topic.PushSubscribeTopicHandler;
import app.util2.CollectionUtils;
import app.util2.FileLogger;

/**
 * description : 广播消息体解析类
 */
public class BusinessExtParser extends BaseExtParser<BusinessInfo> {


    @Override
    public SystemMessageExt updateByParams(@NonNull Map<String, String> params, @NonNull SystemMessageExt ext) {
        // The JSON comes from the "businessInfo" entry of the params map.
        return updateByKey(params.get("businessInfo"), ext);
    }

    @Override
    protected Type infoType() {
        return new TypeToken<BusinessInfo>() {
        }.getType();
    }

    @Nullable
    @Override
    protected SystemMessageSubType resolveSubType(BusinessInfo info) {
        // Used only when the parsed subtype is not a known value.
        return SystemMessageSubType.BUSINESS ;
    }

    @Override
    protected SystemMessageExt buildExt(@NonNull String extStr, BusinessInfo businessInfo, @NonNull SystemMessageExt ext) {
        if (businessInfo == null) {
            FileLogger.error(logTag, "BusinessExtParser() | businessInfo is null, extStr is illegal =" + extStr);
            return null;
        }
        String topic = businessInfo.getTopic();
        // 需判断该消息是否为已订阅主题，如果是未订阅主题则不进行展示
        boolean subscribed = true;
        // An empty topic counts as subscribed. The pipe is escaped because split takes a regex,
        // where a bare | means alternation.
        if (!TextUtils.isEmpty(topic)) {
            //主题可能为多个，以 | 分隔
            String[] topicArr = topic.split("\\|");
            if (CollectionUtils.isArrayNotEmpty(topicArr)) {
                // Every topic must be subscribed. For "a|b" with only a subscribed, the loop stops
                // at b and the message is dropped.
                for (String item : topicArr) {
                    if (!PushSubscribeTopicHandler.getInstance().isSubscribedTopic(item)) {
                        subscribed = false;
                        break;
                    }
                }
            }
        }
        if (!subscribed) {//主题不是订阅的，直接丢弃此消息
            FileLogger.debug(logTag, "BusinessExtParser() | msg isn't subscribed topic, illegal extStr=" + extStr);
            return null;
        }
        // 广播 文案
       ext.setContent(businessInfo.getSummary()) ;
        // 广播封面
        ext.setImgUrl(businessInfo.getCover()) ;
        ext.setBusinessInfo(businessInfo) ;
        ext.setExtStr(extStr);
        return  ext ;
    }

}
