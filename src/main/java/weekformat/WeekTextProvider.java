/*
 * Text provider that formats one fixed date. Each getText call formats the date with the
 * conf_start_time_week_formatter resource pattern, read from the application instance and passed
 * through TimeUtils' safe date format.
 */
package weekformat;

import com.blankj.utilcode.util.TimeUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;

import java.util.Date;

import shareEvent.TextProvider;

public class WeekTextProvider implements TextProvider {
    private final Date date;

    public WeekTextProvider(Date date) {
        this.date = date;
    }

    @Override
    public String getText() {
        return TimeUtils.date2String(date, TimeUtils.getSafeDateFormat(BaseApplication.getInstance().getString(R.string.conf_start_time_week_formatter)));
    }

    public Date getDate() {
        return date;
    }
}
