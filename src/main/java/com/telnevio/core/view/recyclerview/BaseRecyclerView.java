/*
 * Adds moveToPosition, which brings a target item to the list's top edge. A target above the
 * visible range uses scrollToPosition, and one inside it is moved up by scrollBy with that child's
 * top. A target below the range is first scrolled into view and then stored in pendingScroll and
 * pendingPosition. The listener set in the constructor calls moveToPosition again on the next
 * onScrolled, when the target is visible and can be scrolled up. postMoveToPosition defers the
 * call until queued layout work has placed the children.
 */
package com.telnevio.core.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.FileLogger;

public class BaseRecyclerView extends RecyclerView {

  protected final String logTag = getClass().getSimpleName();

  // position是否准备
  private boolean pendingScroll;
  private int pendingPosition;

  private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      if (pendingScroll) {
        // 手动将挂起的position滚动至可视区域
        pendingScroll = false;
        moveToPosition(pendingPosition);
      }
    }
  };

  public BaseRecyclerView(@NonNull Context context) {
    this(context, null);
  }

  public BaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOnScrollListener(scrollListener);
  }

  /**
   * 滚动至指定位置<br><br>
   *
   * 目标View在可见区域内时，其 getTop() 即为与 RecyclerView 顶部的距离，通过 scrollBy 将其滚动至顶部。
   *
   * @param position 目标位置
   */
  public void moveToPosition(int position) {
    // 第一个可见项
    int firstItem = getChildLayoutPosition(getChildAt(0));
    // 最后一个可见项
    int lastItem = getChildLayoutPosition(getChildAt(getChildCount() - 1));


    // A value of -1 means no child has a layout position, for example before the first layout, so
    // nothing moves.
    if (firstItem == -1 || lastItem == -1) {
      FileLogger.debug(logTag, "moveToPosition firstItem=" + firstItem + ",lastItem=" + lastItem);
      return;
    }

    // 顶部：直接滚动至指定item
    if (position < firstItem) {
      scrollToPosition(position);
    } else if (position <= lastItem) {
      // 可见区域：滚动至指定item
      int index = position - firstItem;
      if (index >= 0 && index < getChildCount()) {
        int top = getChildAt(index).getTop();
        // A child's getTop is its distance from the list's top, so scrolling by it aligns the
        // child with the top edge.
        scrollBy(0, top);
      }
    } else {
      // 底部：直接滚动至指定item - 需要二次调用scrollBy处理（挂起position）
      scrollToPosition(position);
      // scrollToPosition alone leaves the target at the bottom edge, so the second step is
      // deferred to onScrolled.
      pendingScroll = true;
      pendingPosition = position;
    }
  }

  /**
   * 滚动至指定位置 - 等待RecyclerView计算完毕item后
   *
   * @param position 目标位置
   */
  public void postMoveToPosition(int position) {
    // post queues the call on the view's message queue, so it runs after work already waiting
    // there, such as a pending layout.
    post(new Runnable() {
      @Override
      public void run() {
        moveToPosition(position);
      }
    });
  }
}
