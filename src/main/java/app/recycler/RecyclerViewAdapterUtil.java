/*
 * Guards list lookups inside adapters, and attaches an adapter and a view holder to an item view
 * through keyed tags.
 */
package app.recycler;

import android.view.View;

import androidx.annotation.NonNull;

import com.telnevio.core.R;
import com.telnevio.core.view.recyclerview.BaseRVAdapter;
import com.telnevio.core.view.recyclerview.BaseViewHolder;

import java.util.List;

import app.util2.FileLogger;

/**
 * 列表的适配器工具，它用于处理列表适配器中的临界场景等。
 * */
public class RecyclerViewAdapterUtil {
    /**
     * Logs the reason and returns null instead of throwing when the list is null or the index is
     * out of range. For example, position 3 on a list of size 3 logs the bounds message with both
     * numbers and yields null.
     */
    public static <T> T getDataByPosition(List<T> dataList, int position) {
        String msg = null;
        if (dataList == null) {
            msg = "getDataByPosition : datList is null";
        } else if (position < 0 || position >= dataList.size()) {
            msg = "getDataByPosition : position out of bounds position=" + position + ", dataList size=" + dataList.size();
        } else {
            return dataList.get(position);
        }
        FileLogger.error("RecyclerViewAdapterUtil", msg);
        return null;
    }

    // 一个View只绑定一个adapter
    public static void setAdapterTag(@NonNull View itemView, BaseRVAdapter adapter) {
        // A keyed tag leaves the view's plain tag free and lets the adapter and holder sit on the
        // same view; calling this again replaces the earlier adapter.
        itemView.setTag(R.id.tmt_tag_view_adapter, adapter);
    }
    public static void setViewHolderTag(@NonNull View itemView, BaseViewHolder viewHolder) {
        itemView.setTag(R.id.tmt_tag_view_holder, viewHolder);
    }
}
