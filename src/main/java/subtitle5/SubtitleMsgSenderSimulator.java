/*
 * Turns each translation "start" subtitle into a gradual reveal. handleMsg stores the message
 * together with its split words. A Handler tick then sends the listener a growing prefix of the
 * translated text every 1000 ms until every stored message is fully shown. An "end" message,
 * completion or release drops the stored state and recycles both pooled objects. The two maps, the
 * text builder and the tick flag are shared between handleMsg, the tick and release.
 */
package subtitle5;

import android.os.Handler;

import androidx.annotation.NonNull;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

import com.ellevik.teameet.component.handler.msg.bean.SubtitleMsg;
import com.ellevik.teameet.component.handler.msg.simulator.SimulateSendMsgData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import subtitle2.SubtitleMsgUtils;

public class SubtitleMsgSenderSimulator implements SubtitleHandler {

    @NonNull
    private final Handler handler;

    @NonNull
    private final SubtitleListener listener;

    /**
     * Translation start messages by id, held until removeMsgState or release recycles them.
     */
    private final Map<String, SubtitleMsg> originalMsgs = new HashMap<>();

    private final Map<String, SimulateSendMsgData> simulateDataMap = new HashMap<>();

    /**
     * True from the moment a tick is posted until a tick finds no stored messages or release runs;
     * it prevents starting a second tick loop.
     */
    private boolean tickScheduled = false;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // dispatchNextChunk returns true whenever any message was stored when the tick began.
            // As a result, one extra empty tick runs after the last message finishes, and only
            // then does the loop stop.
            tickScheduled = dispatchNextChunk();
            if (tickScheduled) {
                handler.postDelayed(tickRunnable, 1000);
            }
        }
    };

    private final StringBuilder textBuilder = new StringBuilder();

    private final List<String> finishedIds = new ArrayList<>();


    public SubtitleMsgSenderSimulator(@NonNull Handler handler, @NonNull SubtitleListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    /**
     * Drops an id from both maps together and hands the removed objects back to their pools.
     */
    private void removeMsgState(@NonNull String id) {
        SubtitleMsg.recycle(originalMsgs.remove(id));
        SimulateSendMsgData.recycle(simulateDataMap.remove(id));
    }

    /**
     * Splits on single spaces and later rejoins with spaces. Text with no space is split into
     * single characters joined with nothing. Example: "good day now" gives three words, while
     * "abc" gives a, b, c.
     */
    private SimulateSendMsgData buildSimulateData(@NonNull SubtitleMsg msg) {
        String content = msg.getBody().getTranslateContent();
        String[] words = content.split(" ");
        boolean needAppendSpace = true;
        if (words.length == 1) {
            words = content.split("");
            needAppendSpace = false;
        }
        SimulateSendMsgData simulateSendMsgData = SimulateSendMsgData.obtain();
        simulateSendMsgData.setContent(content);
        simulateSendMsgData.setNeedAppendSpace(needAppendSpace);
        simulateSendMsgData.getWords().addAll(Arrays.asList(words));
        return simulateSendMsgData;
    }

    private void handleEndMsg(@NonNull SubtitleMsg msg) {
        removeMsgState(msg.getId());
    }

    private void handleStartMsg(@NonNull SubtitleMsg msg) {
        // A duplicate id is logged and ignored: the new message is neither stored nor counted, and
        // the existing reveal continues.
        SubtitleMsg originalMsg = originalMsgs.get(msg.getId());
        if (originalMsg != null) {
            FileLogger.warn("SubtitleMsgSenderSimulator",
                    "dealTranslateStartMsg : " + "The original message already exists msgId=" +
                            msg.getId());
            return;
        }

        String id = msg.getId();
        originalMsgs.put(id, msg);
        SubtitleMsg.incrementCounter(msg);

        SimulateSendMsgData simulateSendMsgData = buildSimulateData(msg);
        simulateDataMap.put(id, simulateSendMsgData);

        if (!tickScheduled) {
            tickScheduled = true;
            // Removing any pending tick before posting keeps at most one tickRunnable queued, and
            // the first tick runs at once rather than after 1000 ms.
            handler.removeCallbacks(tickRunnable);
            handler.post(tickRunnable);
        }
    }

    private boolean dispatchNextChunk() {
        if (CollectionUtils.isMapNotEmpty(originalMsgs)) {
            finishedIds.clear();
            for (Map.Entry<String, SubtitleMsg> entry : originalMsgs.entrySet()) {
                String msgId = entry.getKey();

                // 获取对应的模拟数据
                SimulateSendMsgData simulateSendMsgData = simulateDataMap.get(msgId);
                if (simulateSendMsgData == null) {
                    FileLogger.warn("SubtitleMsgSenderSimulator", "simulateSendMsg : simulateSendMsgData is null");
                    continue;
                }

                List<String> words = simulateSendMsgData.getWords();
                int cur = simulateSendMsgData.getCurrentSplicingWordsIndex();

                // Each tick advances the reveal index by 3, and words 0..end inclusive are sent.
                // Example with 10 words and index 0: end becomes 3, then 6, then 9. The third tick
                // reaches lastIndex 9, so it sends all words and marks the id finished.
                int end = cur + 3;
                int lastIndex = words.size() - 1;
                if (end >= lastIndex) {
                    // 先收集要移除的 key，避免在遍历 map 时修改 map
                    end = lastIndex;
                    finishedIds.add(msgId);
                }

                textBuilder.setLength(0);
                boolean needAppendSpace = simulateSendMsgData.isNeedAppendSpace();
                for (int i = 0; i <= end; i++) {
                    if (needAppendSpace && i > 0) {
                        textBuilder.append(" ");
                    }
                    textBuilder.append(words.get(i));
                }

                // 更新进度
                simulateSendMsgData.setCurrentSplicingWordsIndex(end);

                // Each update is a fresh copy, so the stored original keeps its type and full
                // translated text for later ticks.
                SubtitleMsg msg = entry.getValue().copy();
                msg.setType("translate_realtime_result");
                msg.getBody().setTranslateContent(textBuilder.toString());
                msg.getFlags().setContentUpdateTime(System.currentTimeMillis());

                listener.onSubtitle(msg);
            }

            // 统一移除已完成的 ID，避免遍历时修改 Map
            if (CollectionUtils.isListNotEmpty(finishedIds)) {
                for (String id : finishedIds) {
                    removeMsgState(id);
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean handleMsg(@NonNull SubtitleMsg msg) {
        // Returns true only for a translation start. An end message drops the stored state yet
        // returns false, and every other message is left untouched.
        if (SubtitleMsgUtils.isTranslate(msg)) {
            // 翻译类消息
            String msgStatus = SubtitleMsgUtils.getMsgStatus(msg);
            if ("start".equals(msgStatus)) {
                handleStartMsg(msg);
                return true;
            }
            if ("end".equals(msgStatus)) {
                handleEndMsg(msg);
                return false;
            }
        }
        return false;
    }

    @Override
    public void release() {
        // Clearing the flag and removing callbacks stops the tick loop before the pooled objects
        // are recycled.
        tickScheduled = false;
        handler.removeCallbacks(tickRunnable);

        for (SubtitleMsg msg : originalMsgs.values()) {
            SubtitleMsg.recycle(msg);
        }
        originalMsgs.clear();

        for (SimulateSendMsgData data : simulateDataMap.values()) {
            SimulateSendMsgData.recycle(data);
        }
        simulateDataMap.clear();
    }
}
