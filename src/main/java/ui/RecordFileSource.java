package ui;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.recordfile.biz.chapter.ChapterVo;

import java.util.List;

import app.dorvitra.DorviTraProcessor;
import app.dorvitra.RecordFileInfo;
import recordcheck.RecordFileChecker;

/**
 * Downloads and parses the chapters of a record file and hands out the parsed chapters.
 */
public interface RecordFileSource extends RecordFileChecker<RecordFileInfo, DorviTraProcessor> {

    /**
     * The parsed chapters of the request, or an empty list while none are parsed.
     */
    @NonNull
    List<ChapterVo> getChapters(RecordFileInfo request);
}
