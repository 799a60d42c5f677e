/*
 * Callbacks the hand-up presenter drives: a handled request, a refuse-all, and the pending apply
 * list.
 */
package handup;

import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import app.base2.ViewContract;

import java.util.List;

public interface HandUpView extends ViewContract {

    void onHandupHandled(ParticipantPojo pojo);

    void onRefuseAll(List<ParticipantPojo> pojoList);

    void showApplyList(List<ParticipantPojo> pojoList);
}
