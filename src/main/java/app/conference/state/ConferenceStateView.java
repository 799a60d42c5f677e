/*
 * Callback contract through which the presenter hands a fetched conference payload to the screen.
 */
package app.conference.state;

import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;

import app.base2.ViewContract;

public interface ConferenceStateView extends ViewContract {

    /**
     * 展示数据
     *
     * @param conferencePojo 会议状态数据
     */
    void showConferenceState(ConferencePojo conferencePojo);
}
