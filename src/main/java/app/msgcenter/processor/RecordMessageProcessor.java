/*
 * Collects the cloud record ids of the incoming messages, grouped by conference URI, and posts the
 * whole map once as an EBRecordStateChanged event on the default EventBus. Messages without record
 * info are ignored. Nothing is posted if no message has it, and processResult is left as it was.
 */
package app.msgcenter.processor;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.sysmsg.SystemMessageFromNet;
import com.telnevio.weldefen.main.data.sysmsg.parser.ext.entity.RecordInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.CollectionUtils;

import app.msgcenter.MessageProcessor;
import app.msgcenter.ProcessResult;

import app.events.EBRecordStateChanged;

/**
 * 会议记录消息的处理.
 */
public class RecordMessageProcessor extends MessageProcessor {
    @Override
    protected void process(@NonNull List<SystemMessageFromNet> messages,
                           @NonNull ProcessResult processResult) {
        // Each conference URI maps to its record ids in arrival order; repeated ids stay, and a
        // null URI is a legal key.
        Map<String, List<String>> cloudRecordIds = new HashMap<>();

        for (SystemMessageFromNet systemMessage : messages) {
            RecordInfo recordInfo = systemMessage.getRecordInfo();
            if (recordInfo == null) {
                continue;
            }

            String conferenceUri = systemMessage.getConferenceUri();
            String cloudRecordId = recordInfo.getRecordId();

            // The id list is created when a URI first appears, so messages (u, x), (u, y) end as u
            // -> [x, y].
            List<String> ids = cloudRecordIds.get(conferenceUri);
            if (ids == null) {
                ids = new ArrayList<>();
                cloudRecordIds.put(conferenceUri, ids);
            }
            ids.add(cloudRecordId);
        }

        // An empty map means no message carried record info, and then no event goes out.
        if (CollectionUtils.isMapNotEmpty(cloudRecordIds)) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new EBRecordStateChanged(cloudRecordIds));
        }
    }
}
