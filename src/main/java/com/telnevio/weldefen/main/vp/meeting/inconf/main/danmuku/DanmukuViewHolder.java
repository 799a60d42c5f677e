/*
 * Renders one message row as a single line of colored text: the sender name with ": " in one
 * color, then the body in white. Text messages show their content, while image and other types
 * show fixed resource strings. After the text is set, the listener handed in by DanmukuAdapter is
 * told which message was bound.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.danmuku;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zendanex.sdk.im.message.entity.Message;
import com.telnevio.core.base.TypeAbstractViewHolder;
import com.telnevio.weldefen.main.R;

import java.util.List;

public class DanmukuViewHolder extends TypeAbstractViewHolder<Message> {
    private DanmukuAdapter.MessageBindListener messageListener;// 绑定消息时的回调

    private Context context;
    private TextView contentView;

    public DanmukuViewHolder(Context context, int viewType, View itemView) {
        super(itemView);
        this.context = context;

        // 消息内容
        contentView =  itemView.findViewById(R.id.tv_msg);
    }

    @Override
    public void bindData(Message data, List<Message> list, int position) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        // Stays 0 when there is no name, so the white span below then covers the whole text.
        int nameStart = 0;
        String sname = data.getSname();
        if (!TextUtils.isEmpty(sname)) {
            stringBuilder.append(sname).append(": ");
            // Example: name "Li" gives "Li: " and nameStart 4, so the name color spans 0 to 4,
            // separator included.
            nameStart = stringBuilder.length();

            stringBuilder.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.danmuku_name)),
                    0,
                    nameStart,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        CharSequence content;
        String type = data.getType();
        // Only the exact strings "txt" and "img" are matched; a null or any other type shows the
        // unknown-message text.
        if ("txt".equals(type)) {
            content = data.getContent();
        } else if ("img".equals(type)) {
            content = context.getText(R.string.danmuku_img_msg);
        } else {
            content = context.getText(R.string.danmuku_unknown_msg);
        }
        stringBuilder.append(content);

        int nameDecorateEnd = stringBuilder.length();
        // With content "hi" after "Li: ", this span covers 4 to 6.
        stringBuilder.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.white)),
                nameStart,
                nameDecorateEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
        contentView.setText(stringBuilder);

        if (messageListener != null) {
            // Called after setText, so the listener sees a row that is already filled.
            messageListener.onMessageBound(data);
        }
    }

    public void setMessageListener(DanmukuAdapter.MessageBindListener l) {
        messageListener = l;
    }
}
