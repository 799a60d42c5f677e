/*
 * Callbacks a chat screen implements so ChatPresenter can show the message list, insert a message
 * at an index, refresh one, and reach its activity and fragment.
 */
package app.chat;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.base2.ViewContract;

import com.zendanex.sdk.im.message.entity.Message;

import java.util.List;

public interface ChatView extends ViewContract {
    void showMessages(List<Message> messages);

    void onMessageSent(int position, Message message);

    void updateMessage(Message message);

    Activity getActivity();

    Fragment getFragment();
}
