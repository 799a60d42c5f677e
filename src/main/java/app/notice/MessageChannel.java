/*
 * Declares posting of text and observing of an enabled flag; text is an interface field, so it is
 * one static LiveData shared by all implementers.
 */
package app.notice;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public interface MessageChannel {
    public MutableLiveData<String> text = new MutableLiveData<>();

    void postText(String text);

    @NonNull
    LiveData<Boolean> observeEnabled();
}
