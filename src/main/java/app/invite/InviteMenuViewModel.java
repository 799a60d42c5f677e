/*
 * Drives the invite menu's visibility from ConferenceHome's inviteHidden LiveData, and opens the
 * share flow when the menu is tapped. onInit attaches the observer with observeForever and onStop
 * removes it, so these two calls must stay paired. Otherwise the global LiveData keeps calling
 * into this instance.
 */
package app.invite;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.base.LifecycleComponent;
import app.component2.ComponentHost;
import app.meeting.ShareInviteHelper;
import app.util2.FileLogger;
import guide.ConferenceHome;

/**
 * 会议控制栏的邀请菜单视图。
 */
public class InviteMenuViewModel extends LifecycleComponent {
    public MutableLiveData<Integer> inviteMenuVisibility = new MutableLiveData<>(View.GONE);

    /**
     * Held in a field so that onStop removes exactly the instance onInit registered; a new method
     * reference would not match.
     */
    private final Observer<Boolean> inviteHiddenObserver = this::updateVisibility;

    public InviteMenuViewModel(Context context, ComponentHost host) {
        super(context, host);
    }

    /**
     * 参数为 true 时隐藏邀请菜单，否则显示。
     * */
    private void updateVisibility(Boolean isInviting) {
        int visibility = isInviting ? View.GONE : View.VISIBLE;
        // Skips setValue when the value is unchanged, so observers of inviteMenuVisibility are not
        // notified again for the same state.
        if (inviteMenuVisibility.getValue() != visibility) {
            this.inviteMenuVisibility.setValue(visibility);
        }
    }

    @Override
    protected void onInit() {
        ConferenceHome.getInstance().getInviteHidden().observeForever(inviteHiddenObserver);
    }

    @Override
    protected void onStop() {
        ConferenceHome.getInstance().getInviteHidden().removeObserver(inviteHiddenObserver);
    }

    public void onInviteClicked(Context context) {
        FileLogger.debug(tag, "click invite menu");
        ShareInviteHelper.shareInvite(context);
    }
}
