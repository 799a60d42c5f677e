/*
 * Bundles an enabled flag, a title and a ConferencePojo, all set once by the constructor; only the
 * title and conference have getters.
 */
package app.meeting3;

import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;

public class ConferenceInfo {
    private boolean enabled;
    private String title;
    private ConferencePojo conference;

    public ConferenceInfo(boolean enabled, String title, ConferencePojo conference) {
        this.enabled = enabled;
        this.title = title;
        this.conference = conference;
    }

    public ConferencePojo getConference() {
        return conference;
    }

    public String getTitle() {
        return title;
    }
}
