/*
 * Holds one tab page: its root View together with the list items shown on it. Each TalsaLinItem
 * carries a TalsaLinVo, its index, a count and the ItemSource it came from, all fixed at
 * construction. An item's recycler id and view type are computed by RecyclerItemUtils from the
 * item itself. The holder keeps the exact list reference it is given, so later changes to that
 * list show through getItems.
 */
package app.talsalin.model;

import android.view.View;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.talsalin.tabpage.model.TalsaLinVo;

import java.util.List;

import app.callback2.ItemSource;
import app.recycler.ListItem;
import app.recycler.RecyclerItemUtils;

/**
 * Tab页持有器
 */
public class TalsaLinTabHolder {

    public static final class TalsaLinItem implements ListItem {
        private final int index;
        private final int count;
        @NonNull
        private final TalsaLinVo vo;
        @NonNull
        private final ItemSource<TalsaLinVo> source;

        public TalsaLinItem(int index, int count, @NonNull TalsaLinVo vo, @NonNull ItemSource<TalsaLinVo> source) {
            this.index = index;
            this.count = count;
            this.vo = vo;
            this.source = source;
        }

        @NonNull
        public ItemSource<TalsaLinVo> getSource() {
            return source;
        }

        @NonNull
        public TalsaLinVo getVo() {
            return vo;
        }

        public int getCount() {
            return count;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public String getId() {
            // Both the id and the view type are delegated to RecyclerItemUtils with the whole item
            // as input rather than computed here from index or vo.
            return RecyclerItemUtils.getItemTag(this);
        }

        @Override
        public int getItemViewType() {
            return RecyclerItemUtils.getItemViewTypeValue(this);
        }

    }

    @NonNull
    private final View view;

    @NonNull
    private final List<TalsaLinItem> items;

    public TalsaLinTabHolder(@NonNull View view, @NonNull List<TalsaLinItem> items) {
        this.view = view;
        this.items = items;
    }

    @NonNull
    public View getView() {
        return view;
    }

    @NonNull
    public List<TalsaLinItem> getItems() {
        return items;
    }

}
