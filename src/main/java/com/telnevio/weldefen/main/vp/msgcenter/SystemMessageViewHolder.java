/*
 * Draws one message center row and passes its clicks on. bindData fills in the time, the optional
 * cover, the icon, the read marker, the title and the content. The adapter's partial refresh
 * reuses updateReadState, so the read marker can change without a full rebind. Clicks pass a
 * global fast-click check before they reach the adapter's listener.
 */
package com.telnevio.weldefen.main.vp.msgcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevio.core.base.TypeAbstractViewHolder;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordConstant;

import java.util.List;

import app.util2.ClickUtils;
import app.util2.ImageLoaderUtil;

/**
 * <pre>
 *
 *     desc   : 消息中心系统消息列表项 ViewHolder 类
 * </pre>
 */
public class SystemMessageViewHolder extends TypeAbstractViewHolder<SystemMessageVo> {

    private Context context;

    private MessageCenterAdapter.ItemClickListener clickListener;

    private TextView timeView;

    private ImageView coverView;

    private ImageView iconView;

    private TextView titleView;

    private TextView contentView;

    private ImageView readView;

    public SystemMessageViewHolder(View itemView, MessageCenterAdapter.ItemClickListener clickListener) {
        super(itemView);

        context = itemView.getContext().getApplicationContext();
        this.clickListener = clickListener;

        timeView = itemView.findViewById(R.id.time_tv);
        coverView = itemView.findViewById(R.id.cover_iv);
        iconView = itemView.findViewById(R.id.icon_iv);
        readView = itemView.findViewById(R.id.read_iv);
        titleView = itemView.findViewById(R.id.title_tv);
        contentView = itemView.findViewById(R.id.content_tv);
    }

    @Override
    public void bindData(SystemMessageVo message, List<SystemMessageVo> list, int position) {
        // The listener is replaced on each bind and captures that bind's message and position, so
        // a click reports the position from the last full bind.
        itemView.setOnClickListener(v -> {
            onItemClick(message, position, v);
        });

        timeView.setText(message.getTimeFormat());

        String coverUrl = message.getImgUrl();
        // An empty URL hides the cover. Otherwise the default cover drawable is passed for both
        // fallback arguments.
        if (TextUtils.isEmpty(coverUrl)) {
            coverView.setVisibility(View.GONE);
        } else {
            coverView.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImageWithFallback(coverView,
                    coverUrl,
                    0,
                    0,
                    context.getResources().getDrawable(R.drawable.tmt_ic_system_msg_default_cover),
                    context.getResources().getDrawable(R.drawable.tmt_ic_system_msg_default_cover));
        }

        // The icon is always loaded, and its fallback drawable is chosen from the message's
        // default icon type.
        int fallbackResId = RecordConstant.getSystemMsgIconRes(message.getDefaultIconType());
        ImageLoaderUtil.loadImageWithFallback(iconView, message.getIcon(), 0, 0,
                context.getResources().getDrawable(fallbackResId),
                context.getResources().getDrawable(fallbackResId));

        updateReadState(message);

        titleView.setText("        " + message.getTitle());
        contentView.setText(message.getContent());
    }

    public void updateReadState(SystemMessageVo message) {
        if (message == null) {
            return;
        }

        // A read value of 1 hides the unread marker; any other value shows it.
        readView.setVisibility(message.getRead() == 1 ? View.GONE : View.VISIBLE);
    }

    private void onItemClick(SystemMessageVo message, int position, View v) {
        // Taps that the global check judges too fast are dropped, so a double tap does not send
        // the message to the listener twice.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        clickListener.onItemClick(message, position);
    }

}
