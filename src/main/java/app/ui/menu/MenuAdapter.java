/*
 * Supplies FunctionMenuItem views to an AdapterView. The constructor copies the given items into
 * the adapter's own list. getView inflates or reuses a row, fills in the icon and text, and
 * attaches a click handler to the row layout that forwards to the optional listener.
 */
package app.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevio.weldefen.main.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.CollectionUtils;

/**
 * 功能菜单的适配器，用于加载菜单的所有图标.
 */
public class MenuAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter's own copy, so later changes to the caller's list do not show here, and nothing
     * in this class updates it after construction.
     */
    private List<FunctionMenuItem> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public MenuAdapter(Context context, List<FunctionMenuItem> yy) {
        this.context = context;
        items.clear();

        // A null or empty list leaves the adapter with zero items.
        if (CollectionUtils.isListNotEmpty(yy)) {
            items.addAll(yy);
        }
    }

    /**
     * 点击事件监听
     */
    public interface OnItemClickListener {
        /**
         * 点击事件的监听
         */
        void onItemClick(View v, FunctionMenuItem item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public FunctionMenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow order, not item identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated once and its views are cached in the tag; a recycled row skips the
        // findViewById lookups by reading its holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.function_menu_item, parent, false);
            holder.layout = convertView.findViewById(R.id.ll_menu);
            holder.textView = convertView.findViewById(R.id.function_item_text_view);
            holder.iconView = (ImageView)convertView.findViewById(R.id.iv_menu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FunctionMenuItem item = items.get(position);
        // Colour, icon and text are set on every bind because a recycled row still shows the
        // previous item's values.
        holder.textView.setTextColor(context.getResources().getColor(R.color.color_gray_chat_bar_text));
        holder.iconView.setBackgroundResource(item.getIconRes());
        holder.textView.setText(item.getText());
        // A new listener is attached on each bind, replacing the recycled row's old one, so a
        // click reports the item now shown.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after the rows are
                // built still receives clicks.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, item);
                }
            }
        });
        return convertView;
    }

    /**
     * ViewHolder for each menu item
     */
    class ViewHolder {
        TextView textView; // function text info
        LinearLayout layout; // menu icon container
        ImageView iconView;
    }
}
