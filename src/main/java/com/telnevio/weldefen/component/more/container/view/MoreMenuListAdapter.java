/*
 * Adapter that shows caller-supplied View instances instead of inflating items. Each holder is an
 * empty FrameLayout, and binding moves the menu View for that position into it, centred
 * horizontally.
 */
package com.telnevio.weldefen.component.more.container.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.util2.CollectionUtils;

public class MoreMenuListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<View> views;

    public MoreMenuListAdapter(Context context) {
        this.context = context;
        views = new ArrayList<>();
    }

    /**
     * Copies the given items into its own list, so a null or empty list leaves the adapter empty;
     * with needNotify false the caller must notify the adapter itself.
     */
    public void updateItems(List<View> views, boolean needNotify) {
        this.views.clear();
        if (CollectionUtils.isListNotEmpty(views)) {
            this.views.addAll(views);
        }

        if (needNotify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.listSize(views);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds a FrameLayout; removeAllViews
        // drops the view from a previous bind.
        FrameLayout containerView = (FrameLayout) holder.itemView;
        containerView.removeAllViews();

        View view = views.get(position);
        // The same View may still sit in another holder after rebinding, and Android's addView
        // throws if a child already has a parent, so it is detached first.
        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) parent;
            vg.removeView(view);
        }

        // Wrap-content with centre-horizontal gravity places the item in the middle of the
        // full-width cell set by MoreMenuViewHolder.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        containerView.addView(view, lp);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; every holder is a plain FrameLayout built on the adapter's context.
        FrameLayout containerView = new FrameLayout(context);
        return new MoreMenuViewHolder(containerView);
    }
}
