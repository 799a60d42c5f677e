package home.presenter;

import android.app.Activity;

import app.base2.ViewContract;

/**
 * What the home presenter needs from the home page: its activity and the loading UI.
 */
public interface HomeView extends ViewContract {
    Activity getActivity();
}
