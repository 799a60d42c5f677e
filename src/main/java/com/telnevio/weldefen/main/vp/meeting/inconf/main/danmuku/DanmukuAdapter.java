/*
 * Shows chat messages as a vertically scrolling overlay list and fades its top edge. Messages live
 * in an in-memory list: addMessage appends unseen ones, stamps them and scrolls to the newest,
 * removeMessage drops them, and every change rebinds the whole list. The constructor installs an
 * item decoration on the given RecyclerView that spaces the rows and, when the list can scroll,
 * masks the top 100 pixels with a transparent-to-opaque gradient. Binding hands each row's message
 * to DanmukuViewHolder along with the bind and click listeners held here.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.danmuku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendanex.sdk.im.message.entity.Message;
import com.telnevio.weldefen.main.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.CollectionUtils;

/**
 * 弹幕信息列表的处理类
 */
public class DanmukuAdapter extends RecyclerView.Adapter<DanmukuViewHolder> {
    /**
     * Duplicates are judged by Message.equals through contains, so an equal message is never added
     * twice.
     */
    private List<Message> messages = new ArrayList<>();// 消息列表
    private Context context;
    private MessageBindListener messageListener;
    private RecyclerView recyclerView;
    private Paint paint;
    private LinearGradient fadeGradient;
    /**
     * Set in onDraw and used in onDrawOver of the same frame, which pairs each saveLayer with its
     * restore.
     */
    private int saveLayerId;

    public DanmukuAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        // Runs at construction so the decoration is attached with the adapter; setupDecoration is
        // public and adds another decoration on each call.
        setupDecoration();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    // 在列表末尾添加消息
    public void addMessage(Message message) {
        if (!messages.contains(message)) {
            // The timestamp is set only when the message is actually added; a duplicate keeps its
            // earlier stamp.
            message.setDanmukuTime(System.currentTimeMillis());
            messages.add(message);
            // Rebinds every row rather than just the inserted one, so each visible holder runs
            // bindData and its bind listener again.
            notifyDataSetChanged();
            scrollToBottom();
        }
    }

    public void setupDecoration() {
        // Without a list there is nothing to decorate, and paint and fadeGradient then stay null.
        if (recyclerView == null) {
            return;
        }

        paint = new Paint();
        // Vertical gradient from y=0 to y=100 in canvas pixels: alpha rises from 0 at the top to
        // full at 100, and CLAMP keeps it fully opaque below 100.
        fadeGradient = new LinearGradient(0, 0, 0, 100,
                new int[]{Color.TRANSPARENT, Color.BLACK}, null, Shader.TileMode.CLAMP);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The 8dip spacing is looked up on each call; every row gets it below and only the
                // first row also gets it above, so three rows show four equal gaps.
                int bottomPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_8_dip);
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = bottomPadding;

                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = bottomPadding;
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // Runs before the children are drawn, so all rows render into this offscreen
                // layer, where onDrawOver can mask them.
                saveLayerId = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
            }

            @Override
            public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDrawOver(c, parent, state);

                // When the content fits with no scrolling in either direction, the layer is
                // restored unmasked, so no row is faded.
                if (!recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1)) {
                    c.restoreToCount(saveLayerId);
                    return;
                }

                // DST_IN keeps the rows already in the layer and multiplies their alpha by the
                // gradient's: a row pixel at y=50 keeps about half its alpha, one at y=150 stays
                // opaque, and nothing is drawn below y=200, so rows there are untouched.
                PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
                paint.setXfermode(porterDuffXfermode);
                paint.setShader(fadeGradient);
                c.drawRect(0, 0, parent.getRight(), 200, paint);
                // Clearing the mode keeps it off the shared paint that the next frame passes to
                // saveLayer.
                paint.setXfermode(null);
                // Restoring composites the masked layer back onto the list's canvas.
                c.restoreToCount(saveLayerId);
            }
        });
    }

    public void scrollToBottom() {
        // On an empty list this passes -1.
        scrollToPosition(getItemCount() - 1);
    }

    @Override
    public void onBindViewHolder(@NonNull DanmukuViewHolder holder, int position) {
        // A null bind listener leaves whatever listener the recycled holder already had.
        if (messageListener != null) {
            holder.setMessageListener(messageListener);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still applies.
                if (clickListener != null) {
                    clickListener.onItemClick();
                }
            }
        });
        holder.bindData(messages.get(position), messages, position);
    }

    @NonNull
    @Override
    public DanmukuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DanmukuViewHolder(context, viewType,
                LayoutInflater.from(context).inflate(R.layout.item_danmuku, parent, false));
    }

    // 删除消息
    public void removeMessage(Message message) {
        if (CollectionUtils.isListNotEmpty(messages) && messages.contains(message)) {
            // Removes the first equal message only, and unlike addMessage it does not scroll.
            messages.remove(message);
            notifyDataSetChanged();
        }
    }

    public void scrollToPosition(int pos) {
        // The cast requires a LinearLayoutManager or none at all; offset 0 aligns the item's top
        // with the list's top edge.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(pos, 0);
        }
    }

    public void setOnItemClickListener(ItemClickListener l) {
        this.clickListener = l;
    }

    private ItemClickListener clickListener;


    public void setMessageListener(MessageBindListener l) {
        messageListener = l;
    }

    public interface MessageBindListener {
        void onMessageBound(Message message);
    }

    public interface ItemClickListener {
        void onItemClick();
    }
}
