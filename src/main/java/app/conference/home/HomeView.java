/*
 * Callbacks the home presenter drives to show account details, the day-grouped conference list and
 * load errors.
 */
package app.conference.home;

import app.base2.ViewContract;
import app.recycler.ListItem;

import java.util.List;

public interface HomeView extends ViewContract {

    void showUsername(String username);

    void showAvatar(String avatar);

    void showTeldaLio(String teldaLio);

    void showConferences(List<ListItem> list, boolean first);

    void showError(String errorMsg);

}
