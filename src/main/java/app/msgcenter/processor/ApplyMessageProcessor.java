/*
 * Collects the apply record ids of the incoming messages, grouped by conference URI, and posts
 * them as one EBRecordStateChanged event on the default EventBus. Messages without apply info add
 * nothing. No event is posted when none of them has it, and processResult is never touched.
 */
package app.msgcenter.processor;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.sysmsg.SystemMessageFromNet;
import com.telnevio.weldefen.main.data.sysmsg.parser.ext.entity.ApplyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.CollectionUtils;

import app.msgcenter.MessageProcessor;
import app.msgcenter.ProcessResult;

import app.events.EBRecordStateChanged;

/**
 * 申请消息的处理.
 */
public class ApplyMessageProcessor extends MessageProcessor {
    @Override
    protected void process(@NonNull List<SystemMessageFromNet> messages,
                           @NonNull ProcessResult processResult) {
        // Key is the conference URI and the value holds record ids in message order; duplicate ids
        // are kept, and a null URI is a valid HashMap key.
        Map<String, List<String>> applyRecordIds = new HashMap<>();

        for (SystemMessageFromNet systemMessage : messages) {
            ApplyInfo applyInfo = systemMessage.getApplyInfo();
            if (applyInfo == null) {
                continue;
            }

            String conferenceUri = systemMessage.getConferenceUri();
            String applyRecordId = applyInfo.getRecordId();

            // The list is created on the first id for a URI, so messages (a, r1), (b, r2), (a, r3)
            // give a -> [r1, r3] and b -> [r2].
            List<String> ids = applyRecordIds.get(conferenceUri);
            if (ids == null) {
                ids = new ArrayList<>();
                applyRecordIds.put(conferenceUri, ids);
            }
            ids.add(applyRecordId);
        }

        // Posting only a non-empty map means subscribers never get an event with nothing in it.
        if (CollectionUtils.isMapNotEmpty(applyRecordIds)) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new EBRecordStateChanged(applyRecordIds));
        }
    }
}
