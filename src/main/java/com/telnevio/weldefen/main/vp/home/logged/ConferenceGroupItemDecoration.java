/*
 * Gives the GroupItemDecoration base class the title for a ConferenceGroup of List<ConferencePojo>
 * entries, which is the group's formatted date string.
 */
package com.telnevio.weldefen.main.vp.home.logged;

import com.telnevio.core.view.grouprecyclerview.GroupItemDecoration;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferenceGroup;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;

import java.util.List;

import app.util2.FileLogger;

public class ConferenceGroupItemDecoration extends GroupItemDecoration<ConferenceGroup, List<ConferencePojo>> {

    @Override
    public String getGroupTitle(ConferenceGroup conferenceGroup) {
        // A null group is logged and gets an empty title instead of causing a
        // NullPointerException.
        if (conferenceGroup == null) {
            FileLogger.debug("ConferenceGroupItemDecoration", "ConferenceGroupItemDecoration conferenceGroup is null>error!");
            return "";
        }

        return conferenceGroup.getDateFormatStr();
    }
}
