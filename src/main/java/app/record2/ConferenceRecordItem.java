/*
 * List item for one conference record, holding a name, summary, detail and a millisecond timestamp
 * for display in a recycler list. getFormattedTime uses a second timestamp when the first is 0.
 * The id and view type come from RecyclerItemUtils.
 */
package app.record2;

import com.blankj.utilcode.util.TimeUtils;

import app.util2.DateFormatUtil;

import app.model.StringSupplier;

import app.recycler.ListItem;
import app.recycler.RecyclerItemUtils;

/**
 * 会议纪要.
 */
public class ConferenceRecordItem implements StringSupplier, ListItem {
    // 名称.
    private String name;
    // 摘要.
    private String description;
    // 详情.
    private String detail;
    // 时间.
    private long time;
    // time 为 0 时使用的备用时间.
    private long fallbackTime;


    public ConferenceRecordItem(String name, String description, String detail,
                                long time, long fallbackTime) {
        this.name = name;
        this.description = description;
        this.detail = detail;
        this.time = time;
        this.fallbackTime = fallbackTime;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }

    public String getName() {
        return name;
    }

    public String getFormattedTime() {
        // Zero counts as unset: with time 0 and fallbackTime 5000, 5000 ms is formatted; any
        // non-zero time, negative included, is used as is.
        long ts = time == 0 ? fallbackTime : time;
        return TimeUtils.millis2String(ts, DateFormatUtil.getFormat("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * The id is derived by RecyclerItemUtils from this object rather than from any field shown
     * here.
     */
    @Override
    public String getId() {
        return RecyclerItemUtils.getItemTag(this);
    }

    @Override
    public int getItemViewType() {
        return RecyclerItemUtils.getItemViewTypeValue(this);
    }
}
