package app.recordinfo;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.record.state.ChapterHandleState;
import com.telnevio.weldefen.main.vp.record.state.RecordDetailPrimaryState;
import com.telnevio.weldefen.main.vp.record.state.SummaryHandleState;
import com.telnevio.weldefen.main.vp.record.state.TranscriptionHandleState;
import com.telnevio.weldefen.main.vp.record.state.ViewPermissionState;

import java.util.Objects;

/**
 * This class encapsulates the state information for the Record Detail page.
 * Inside this class, it combines a RecordDetailPrimaryState
 * along with the permission state (ViewPermissionState), transcription handling state (TranscriptionHandleState),
 * summary handling state (SummaryHandleState) and chapter handling state (ChapterHandleState).
 */
public class RecordDetailState {

    /**
     * The primary state of the record, indicating its current standing within the record management system.
     */
    @NonNull
    private RecordDetailPrimaryState primaryState;

    /**
     * Indicates if the current user is the creator of the record file or has editing permissions for it.
     */
    private boolean isSelfRecordFileEditor;
    /**
     * Represents the viewing permissions associated with the current state of the record.
     * This field denotes whether the record can be viewed by the user or not, based on predefined access rules.
     */
    @NonNull
    private ViewPermissionState viewPermissionState;

    /**
     * Represents the current state of the process for converting speech to text for the record.
     */
    @NonNull
    private TranscriptionHandleState transcriptionHandleState;

    /**
     * The current stage of the summary processing for the record.
     */
    @NonNull
    private SummaryHandleState summaryHandleState;

    /**
     * Represents the current stage of the chapter processing for the record detail.
     */
    @NonNull
    private ChapterHandleState chapterHandleState;

    /**
     * Constructs a new RecordDetailState object with the specified primary state.
     * Other related states are set to their default values.
     *
     * @param primaryState The primary state of the record detail page.
     */
    public RecordDetailState(@NonNull RecordDetailPrimaryState primaryState, boolean isSelfRecordFileEditor) {
        // Starts with UNKNOWN_PERMISSION, so RecordStateChecks.isAccessible and isReady return
        // false until a state with HAS_VIEW_PERMISSION is built. The three IDLE handlers count as
        // startable for the matching canStart checks.
        this(primaryState, isSelfRecordFileEditor, ViewPermissionState.UNKNOWN_PERMISSION, TranscriptionHandleState.IDLE, SummaryHandleState.IDLE, ChapterHandleState.IDLE);
    }

    /**
     * Constructs a new RecordDetailState object with the specified states.
     *
     * @param primaryState    The primary state of the record detail page.
     * @param viewPermissionState The state representing the view permission status of the record.
     * @param transcriptionHandleState     The state representing the transcription handling status.
     * @param summaryHandleState  The state representing the summary handling status.
     * @param chapterHandleState  The state representing the chapter handling status.
     */
    public RecordDetailState(@NonNull RecordDetailPrimaryState primaryState,
                             boolean isSelfRecordFileEditor,
                             @NonNull ViewPermissionState viewPermissionState,
                             @NonNull TranscriptionHandleState transcriptionHandleState,
                             @NonNull SummaryHandleState summaryHandleState,
                             @NonNull ChapterHandleState chapterHandleState) {
        // @NonNull is only an annotation and is not checked at run time, so a null argument is
        // stored as given. No method here reassigns these fields, so each change of state means
        // building a new instance, which equals can then tell apart from the old one.
        this.primaryState = primaryState;
        this.isSelfRecordFileEditor = isSelfRecordFileEditor;
        this.viewPermissionState = viewPermissionState;
        this.transcriptionHandleState = transcriptionHandleState;
        this.summaryHandleState = summaryHandleState;
        this.chapterHandleState = chapterHandleState;
    }

    /**
     * Gets the current state of the chapter handling process.
     *
     * @return The chapter handling state.
     */
    @NonNull
    public ChapterHandleState getChapterHandleState() {
        return chapterHandleState;
    }

    /**
     * Gets the primary state of the record.
     *
     * @return The primary state.
     */
    @NonNull
    public RecordDetailPrimaryState getPrimaryState() {
        return primaryState;
    }

    /**
     * Gets the current state related to the summary process.
     *
     * @return The summary handling state.
     */
    @NonNull
    public SummaryHandleState getSummaryHandleState() {
        return summaryHandleState;
    }

    /**
     * Retrieves the transcription handling state of the record.
     *
     * @return The TranscriptionHandleState object which represents the current transcription handling state.
     */
    @NonNull
    public TranscriptionHandleState getTranscriptionHandleState() {
        return transcriptionHandleState;
    }

    /**
     * Gets the view permission state of the potential record.
     *
     * @return The view permission state.
     */
    @NonNull
    public ViewPermissionState getViewPermissionState() {
        return viewPermissionState;
    }

    /**
     * Compares this RecordDetailState with another object for equality.
     *
     * @param o the object to compare with this instance
     * @return true if the objects are equal, false otherwise.
     */
    @Override
    public boolean equals(Object o) {
        // The getClass comparison means an instance of a subclass never equals an instance of this
        // class.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecordDetailState that = (RecordDetailState) o;
        // States are compared with ==, so each state value must be one shared instance, such as an
        // enum constant, for equal states to match.
        return isSelfRecordFileEditor == that.isSelfRecordFileEditor &&
                primaryState == that.primaryState &&
                viewPermissionState == that.viewPermissionState &&
                transcriptionHandleState == that.transcriptionHandleState &&
                summaryHandleState == that.summaryHandleState &&
                chapterHandleState == that.chapterHandleState;
    }

    /**
     * Checks if the current user is the creator of the record file or has editing permissions for it.
     *
     * @return if the current user is the creator of the record file or has editing permissions for it.
     */
    public boolean isSelfRecordFileEditor() {
        return isSelfRecordFileEditor;
    }

    /**
     * Returns a hash code value for the object. This method is supported
     * for the benefit of hash tables such as those provided by HashMap.
     *
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        // Uses the same six fields as equals. A field added to one method must be added to the
        // other, or equal objects could hash differently.
        return Objects.hash(primaryState, isSelfRecordFileEditor, viewPermissionState, transcriptionHandleState, summaryHandleState, chapterHandleState);
    }

    /**
     * Returns a string representation of the RecordDetailState object.
     *
     * @return a string describing the current states of the object.
     */
    @Override
    public String toString() {
        // Lists every field, so logged states can be compared field by field.
        return "RecordDetailState{" +
                "primaryState=" + primaryState +
                ", isSelfRecordFileEditor=" + isSelfRecordFileEditor +
                ", viewPermissionState=" + viewPermissionState +
                ", transcriptionHandleState=" + transcriptionHandleState +
                ", summaryHandleState=" + summaryHandleState +
                ", chapterHandleState=" + chapterHandleState +
                '}';
    }
}
