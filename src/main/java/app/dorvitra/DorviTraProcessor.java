/*
 * Holds the outcome of processing one record file: the record file it was built for, and a chapter
 * list that stays null until setChapters is called.
 */
package app.dorvitra;

import com.telnevio.weldefen.main.data.recordfile.biz.chapter.ChapterVo;
import com.telnevio.weldefen.main.data.recordfile.processor.BaseProcessData;

import java.util.List;

public class DorviTraProcessor extends BaseProcessData {
    private List<ChapterVo> chapters;
    private RecordFileInfo owner;

    public DorviTraProcessor(RecordFileInfo recordFileInfo) {
        this.owner = recordFileInfo;
    }

    public List<ChapterVo> getChapters() {
        return this.chapters;
    }

    public RecordFileInfo getOwner() {
        return this.owner;
    }

    public void setChapters(List<ChapterVo> list) {
        this.chapters = list;
    }
}
