package com.telnevio.core.view.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.core.R;
import com.telnevio.core.view.recyclerview.viewholder.EmptyViewHolder;

import java.util.List;

import app.util2.FileLogger;

import app.recycler.ListItem;
import app.recycler.RecyclerViewAdapterUtil;

/**
 * 公共 RecyclerView适配器<br>
 *     - 支持不同类型ViewHolder<br>
 *     - 支持数据更新分项局部更新<br>
 */
public abstract class BaseRVAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * 日志标识
     */
    protected final String logTag = getClass().getSimpleName();

    /**
     * 上下文
     */
    protected Context context;

    /**
     * 列表项对象
     */
    protected List<? extends ListItem> items;


    /**
     * 构造函数
     * @param context Context
     */
    public BaseRVAdapter(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     *
     * @param context  Context
     * @param items    列表项对象
     */
    public BaseRVAdapter(@NonNull Context context, List<? extends ListItem> items) {
        // The given context is kept, so rows inflate with the Activity's theme.
        this.context = context;
        this.items = items;
    }

    /**
     * 获取列表项数据
     *
     * @return 列表项数据集合
     */
    public List<? extends ListItem> getItems() {
        return this.items;
    }


    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        // Raw cast so the whole list can be passed as List<ListItem>.
        holder.bindData(items.get(position), (List) items, position);
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // 必须以Payload的第一个对象为Integer类型
            Object payload = payloads.get(0);
            if (payload instanceof Integer) {
                bindPayload(holder, position, (Integer) payload);
            } else {
                FileLogger.error(logTag, "onBindViewHolder : only support Integer type payload");
            }
        }
    }

    @Override
    @NonNull
    public final VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;

        // 空占位类型
        if (viewType == 10000) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.tmt_recyclerview_item_empty_place_holder, parent, false);
            holder = new EmptyViewHolder(itemView);
        } else {
            holder = createItemViewHolder(parent, viewType);
        }

        // 关联ViewHolder、Adapter至itemView@tag
        RecyclerViewAdapterUtil.setViewHolderTag(holder.itemView, holder);
        RecyclerViewAdapterUtil.setAdapterTag(holder.itemView, this);
        // Unchecked cast. The placeholder holder is returned as VH, whatever VH is.
        return (VH) holder;
    }

    /**
     * 创建ViewHolder
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     */
    @NonNull
    protected abstract VH createItemViewHolder(@NonNull ViewGroup parent, final int viewType);

    /**
     * 绑定更新(局部)数据
     *
     * @param holder    ViewHolder
     * @param position  position of item
     * @param payload   需要更新的字段，通过该值知道局部更新哪些字段
     */
    protected void bindPayload(@NonNull VH holder, int position, @NonNull int payload) {
    }

    /**
     * 设置列表数据
     *
     * @param items 列表数据
     */
    public void setItems(List<? extends ListItem> items) {
        this.items = items;
        // The list is kept by reference and every row is rebound; no diffing is done.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        ListItem data = RecyclerViewAdapterUtil.getDataByPosition(items, position);
        // Type 0 is used when the lookup yields no item.
        return data == null ? 0 : data.getItemViewType();
    }
}
