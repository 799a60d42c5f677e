/*
 * Base for the conference's more button: a subclass picks the layout, which is inflated from a
 * ViewStub, and a tap asks the shared more-button visibility hub to show the menu. The component
 * registers its own listener with that hub while bound and removes it on detach; a true dispatch
 * shows the menu container in the slide container, a false one hides it if present. The badge and
 * menu container are built lazily and added as child components in onReady.
 */
package com.telnevio.weldefen.component.more.button;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.analytics2.AnalyticsManager;
import app.meeting2.MeetingView;
import app.model.ModelHolder;
import app.popup.PopupLayoutParams;
import app.popup.PopupLayouts;
import app.util2.ClickUtils;

import com.telnevio.weldefen.component.more.container.BaseMoreMenuContainerComponent;
import com.telnevio.weldefen.component.more.container.MoreMenuContainerComponentFactory;
import com.telnevio.weldefen.conf.component.badge.MoreBtnBadgeComponent;
import com.telnevio.weldefen.conf.home.BaseConferenceHomeComponent;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingAS;

public abstract class BaseMoreButtonComponent extends BaseConferenceHomeComponent {

    private Context appContext;
    private ViewStub stub;
    private View moreButtonView;
    private BaseMoreMenuContainerComponent menuContainer;
    private FrameLayout container;
    private MoreBtnBadgeComponent badgeComponent;
    /**
     * Kept in a field because each evaluation of a method reference may create a new object;
     * adding and removing this one instance lets removeListener find what addListener stored.
     */
    private MoreButtonVisibilityListener visibilityListener = this::applyVisibility;

    public BaseMoreButtonComponent(@NonNull ModelHolder<MeetingView> holder, ViewStub viewStub) {
        super(holder);
        appContext = viewStub.getContext().getApplicationContext();
        // Holder view handed to the menu container component and shown or hidden in the slide
        // container; the same instance is looked up by indexOf when hiding.
        container = new FrameLayout(appContext);

        stub = viewStub;
        // The layout must be set before the stub is inflated, which happens later in onInit.
        viewStub.setLayoutResource(getLayoutResId());
    }

    protected abstract int getLayoutResId();

    private MoreBtnBadgeComponent getBadgeComponent() {
        if (badgeComponent == null) {
            // Needs moreButtonView from inflateView; created before onInit it would receive null.
            badgeComponent = new MoreBtnBadgeComponent(getConferenceDependency(), moreButtonView);
        }
        return badgeComponent;
    }
    private BaseMoreMenuContainerComponent getMenuContainer() {
        if (menuContainer == null) {
            menuContainer = new MoreMenuContainerComponentFactory()
                    .createComponent(getConferenceDependency(), container);
        }
        return menuContainer;
    }

    private PopupLayoutParams createMoreIcon(Context context) {
        // Orientation 2 (landscape) gets the display bottom params. Any other gets the default bottom
        // params.
        return getProvider().getOrientation() == Configuration.ORIENTATION_LANDSCAPE ? PopupLayouts.createDisplayBottomParams(context)
                : PopupLayouts.createDefaultBottomParams(context);
    }

    @Override
    public void detach(LifecycleOwner owner) {
        super.detach(owner);
        getConfig().getComponents().moreButtonVisibility().removeListener(visibilityListener);
    }

    @Override
    protected void onBind() {
        super.onBind();
        getConfig().getComponents().moreButtonVisibility().addListener(visibilityListener);
    }

    @Override
    protected void onInit() {
        super.onInit();
        inflateView();
        moreButtonView.setOnClickListener(this::onMoreClicked);
    }

    private void inflateView() {
        // A ViewStub inflates only once, so the null check keeps a repeated onInit from inflating
        // it again.
        if (moreButtonView == null) {
            moreButtonView = inflateViewStub(stub, false);
        }
    }

    @Override
    protected void onReady() {
        super.onReady();
        addComponent(getBadgeComponent());
        addComponent(getMenuContainer());
    }

    private void onMoreClicked(View v) {
        // Rapid repeated taps are dropped before any visibility is dispatched or event logged.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        // Listeners add the container before the video grid guide is hidden.
        getConfig().getComponents().moreButtonVisibility().dispatchVisibility(true);
        getConfig().getComponents().getVideoGridGuide().checkAndHideGuide();
        AnalyticsManager.getService(InMeetingAS.class).logSimpleEvent("InMeeting_Click_More");
    }

    private void applyVisibility(boolean visible) {
        if (visible) {
            getModel().getSlideContainer().show(container, createMoreIcon(moreButtonView.getContext()));
        } else {
            // indexOf gives -1 when the container is not shown, so a false dispatch then does
            // nothing.
            int index = getModel().getSlideContainer().indexOf(container);
            if (index >= 0) {
                getModel().getSlideContainer().hideChildAt(index);
            }
        }
    }
}
