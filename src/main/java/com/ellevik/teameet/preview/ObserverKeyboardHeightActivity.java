/*
 * Base activity that watches the soft keyboard's height through a KeyboardHeightPopup and turns
 * each report into onKeyboardShown or onKeyboardHide for subclasses. init attaches the helper
 * once, and onRelease releases it and removes the listener.
 */
package com.ellevik.teameet.preview;

import com.telnevio.core2.base.BaseActivity;

import app.util2.KeyboardHeightPopup;

public abstract class ObserverKeyboardHeightActivity extends BaseActivity {
    private KeyboardHeightPopup keyboardHelper;

    KeyboardHeightPopup.KeyboardHeightListener keyboardListener = this::onKeyboardHeightChanged;

    private void attachKeyboardObserver() {
        // This guard stops a second init call from creating another helper.
        if (keyboardHelper != null) {
            return;
        }
        keyboardHelper = new KeyboardHeightPopup(this);
        keyboardHelper.addListener("QuickReply", keyboardListener);
        // show() is posted to the decor view's message queue, so it runs after the current init
        // call returns rather than inside it.
        getWindow().getDecorView().post(this::refreshKeyboardObserver);
    }

    private void refreshKeyboardObserver() {
        keyboardHelper.show();
    }

    private void onKeyboardHeightChanged(int height) {
        // Any height above 0 counts as shown; 0 or less counts as hidden.
        if (height > 0) {
            onKeyboardShown(height);
        } else {
            onKeyboardHide();
        }
    }

    protected abstract void onKeyboardHide();

    protected abstract void onKeyboardShown(int height);

    @Override
    protected void init() {
        attachKeyboardObserver();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRelease() {
        detachKeyboardObserver();
    }

    private void detachKeyboardObserver() {
        if (keyboardHelper != null && keyboardListener != null) {
            keyboardHelper.release();
            keyboardHelper.removeListener(keyboardListener);
        }
    }
}
