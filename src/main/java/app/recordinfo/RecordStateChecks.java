package app.recordinfo;

import com.telnevio.weldefen.main.vp.record.state.ChapterHandleState;
import com.telnevio.weldefen.main.vp.record.state.RecordDetailPrimaryState;
import com.telnevio.weldefen.main.vp.record.state.SummaryHandleState;
import com.telnevio.weldefen.main.vp.record.state.TranscriptionHandleState;
import com.telnevio.weldefen.main.vp.record.state.ViewPermissionState;

/**
 * 纪要详情页面状态检查工具类。
 * <p>
 * 本类提供了数个静态方法，用来判断纪要详情页面的各种状态是否满足特定条件，方便进行逻辑分支的判断。
 */
public class RecordStateChecks {

    /**
     * 判断纪要详情页面状态是否可访问。
     * <p>
     * 当传入的纪要详情页面状态为 null 时返回 true；
     * 否则当其不属于纪要合成失败状态和纪要已被删除状态，并且具有查看权限时，返回 true，表示可以访问；否则返回 false。
     *
     * @param recordState 纪要详情页面状态
     * @return 可访问返回 true，不可访问返回 false
     */
    public static boolean isAccessible(final RecordDetailState recordState) {
        // A null state counts as accessible, which is the opposite of isReady, where null gives
        // false.
        boolean accessible = true;
        if (recordState != null) {
            final RecordDetailPrimaryState primaryState = recordState.getPrimaryState();
            // UNKNOWN is not excluded here, so a state whose primary state is still UNKNOWN but
            // which has view permission is accessible, though not ready.
            accessible = primaryState != RecordDetailPrimaryState.COMPOSITE_FAILED &&
                    primaryState != RecordDetailPrimaryState.DELETED;
            // Any permission other than HAS_VIEW_PERMISSION blocks access, including the
            // UNKNOWN_PERMISSION default.
            if (!accessible || recordState.getViewPermissionState() != ViewPermissionState.HAS_VIEW_PERMISSION) {
                accessible = false;
            }
        }
        return accessible;
    }

    /**
     * 判断视图是否具有查看权限。
     * <p>
     * 如果传入的视图权限状态为 HAS_VIEW_PERMISSION，则表示具有查看权限，返回 true；
     * 否则返回 false。
     *
     * @param viewPermissionState 视图权限状态
     * @return 如果具有查看权限，则返回 true；否则返回 false
     */
    public static boolean hasViewPermission(final ViewPermissionState viewPermissionState) {
        return viewPermissionState == ViewPermissionState.HAS_VIEW_PERMISSION;
    }

    /**
     * 判断纪要详情页面状态是否就绪。
     * <p>
     * 当传入的纪要详情页面状态不为 null 且不属于未知状态、纪要合成失败状态和纪要已被删除状态时，
     * 还需要判断是否具有查看权限（即 viewPermissionState == ViewPermissionState.HAS_VIEW_PERMISSION），
     * 只有同时满足以上条件时才认为纪要详情页面已就绪，返回 true；否则返回 false。
     *
     * @param recordState 纪要详情页面状态
     * @return 纪要详情页面就绪返回 true，否则返回 false
     */
    public static boolean isReady(final RecordDetailState recordState) {
        boolean ready = false;
        if (recordState != null) {
            final RecordDetailPrimaryState primaryState = recordState.getPrimaryState();
            ready = primaryState != RecordDetailPrimaryState.UNKNOWN &&
                    primaryState != RecordDetailPrimaryState.COMPOSITE_FAILED &&
                    primaryState != RecordDetailPrimaryState.DELETED;
            if (!ready || recordState.getViewPermissionState() != ViewPermissionState.HAS_VIEW_PERMISSION) {
                ready = false;
            }
        }
        return ready;
    }

    /**
     * 判断ASR处理是否已完成。
     * <p>
     * 当传入的 transcriptionHandleState 等于 SUCCESS 或 IDLE 时，表示 ASR 处理已完成，返回 true；
     * 否则返回 false。
     *
     * @param transcriptionHandleState ASR处理状态
     * @return 如果 ASR 处理已完成，则返回 true；否则返回 false
     */
    public static boolean isTranscriptionDone(final TranscriptionHandleState transcriptionHandleState) {
        // IDLE counts as done, so a record whose transcription never started also returns true.
        return transcriptionHandleState == TranscriptionHandleState.SUCCESS ||
                transcriptionHandleState == TranscriptionHandleState.IDLE;
    }

    /**
     * 判断纪要详情页面是否可以开始进行 ASR/核对相关处理操作。
     * <p>
     * 当传入的纪要详情页面状态（recordState）不为 null，并且主要状态至少为 ASR 成功，
     * 同时 ASR 处理状态为 IDLE 或 FAILED 时，表示可以开始各种处理操作，返回 true；
     * 否则返回 false。
     *
     * @param recordState 纪要详情页面状态
     * @return 如果可以开始各种处理操作，则返回 true；否则返回 false
     */
    public static boolean canStartTranscription(final RecordDetailState recordState) {
        boolean canStart = false;
        if (recordState != null) {
            // Any transcription state other than IDLE or FAILED, such as one in progress or
            // succeeded, blocks a new start.
            if (RecordDetailPrimaryState.isAtLeastASRSuccess(recordState.getPrimaryState())) {
                final TranscriptionHandleState transcriptionHandleState = recordState.getTranscriptionHandleState();
                canStart = transcriptionHandleState == TranscriptionHandleState.IDLE ||
                        transcriptionHandleState == TranscriptionHandleState.FAILED;
            }
        }
        return canStart;
    }

    /**
     * 判断纪要详情页面是否可以开始进行章节分段相关操作。
     * <p>
     * 当传入的纪要详情页面状态（recordState）不为 null，并且主要状态为摘要生成成功，
     * 同时章节处理状态为 IDLE 或 FAILED 时，表示可以开始进行章节分段相关操作，返回 true；
     * 否则返回 false。
     *
     * @param recordState 纪要详情页面状态
     * @return 如果可以开始进行章节分段相关操作，则返回 true；否则返回 false
     */
    public static boolean canStartChapter(final RecordDetailState recordState) {
        boolean canStart = false;
        if (recordState != null) {
            // Requires exactly SUMMARY_GENERATE_SUCCESS, not the at-least test used for
            // transcription.
            if (recordState.getPrimaryState() == RecordDetailPrimaryState.SUMMARY_GENERATE_SUCCESS) {
                final ChapterHandleState chapterHandleState = recordState.getChapterHandleState();
                canStart = chapterHandleState == ChapterHandleState.IDLE || chapterHandleState == ChapterHandleState.FAILED;
            }
        }
        return canStart;
    }

    /**
     * 判断纪要详情页面是否可以开始进行摘要生成相关操作。
     * <p>
     * 当传入的纪要详情页面状态（recordState）不为 null，并且主要状态为摘要生成成功，
     * 同时摘要处理状态为 IDLE 或 FAILED 时，表示可以开始进行摘要生成相关操作，返回 true；
     * 否则返回 false。
     *
     * @param recordState 纪要详情页面状态
     * @return 如果可以开始进行摘要生成相关操作，则返回 true；否则返回 false
     */
    public static boolean canStartSummary(final RecordDetailState recordState) {
        boolean canStart = false;

        if (recordState != null) {
            // The same exact primary-state test as canStartChapter; only the handler state checked
            // differs.
            if (recordState.getPrimaryState() == RecordDetailPrimaryState.SUMMARY_GENERATE_SUCCESS) {
                final SummaryHandleState summaryHandleState = recordState.getSummaryHandleState();
                canStart = summaryHandleState == SummaryHandleState.IDLE ||
                        summaryHandleState == SummaryHandleState.FAILED;
            }
        }

        return canStart;
    }
}
