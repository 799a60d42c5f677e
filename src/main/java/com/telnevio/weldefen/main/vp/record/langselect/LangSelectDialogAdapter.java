/*
 * Binds a list of LanguageVo rows, each showing its description and a check mark when the item is
 * checked. The adapter holds the caller's list by reference and only reads the checked flags; it
 * never changes them. A new check state therefore appears only after the list is handed over again
 * through setLanguageList. getCheckedLanguage scans the same list for the first checked item.
 */
package com.telnevio.weldefen.main.vp.record.langselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.weldefen.main.R;

import java.util.List;

import app.util2.ClickUtils;
import languageselect.LanguageItemListener;

/**
 * Lists languages with a check mark on the checked one. A click on a row goes to the listener's
 * onLanguageItemClick with the whole list; the listener is read from the provider at click time.
 */
public class LangSelectDialogAdapter extends RecyclerView.Adapter<LangSelectDialogAdapter.LangViewHolder> {

    /**
     * Lets the owner supply its current listener lazily. The dialog view passes a method reference
     * that reads the listener from whatever state it holds at that moment.
     */
    public interface ListenerProvider {
        LanguageItemListener getListener();
    }

    private final Context context;

    private final ListenerProvider provider;

    /**
     * Null until setLanguageList is called. getItemCount reports 0 then, so onBindViewHolder is
     * never reached with a null list.
     */
    private List<LanguageVo> languageList;

    public LangSelectDialogAdapter(Context context, @NonNull ListenerProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    /**
     * The list is kept, not copied, and every row is rebound.
     */
    public void setLanguageList(List<LanguageVo> languageList) {
        this.languageList = languageList;
        notifyDataSetChanged();
    }

    public List<LanguageVo> getLanguageList() {
        return languageList;
    }

    /**
     * The code of the checked language, or null when none is checked.
     */
    @Nullable
    public String getCheckedLanguage() {
        if (languageList != null) {
            // If several entries are checked, the first one wins; with entries checked at
            // positions 1 and 3, position 1's code is returned.
            for (LanguageVo vo : languageList) {
                if (vo.isChecked()) {
                    return vo.getLanguage();
                }
            }
        }
        return null;
    }

    @NonNull
    @Override
    public LangViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LangViewHolder(LayoutInflater.from(context).inflate(R.layout.tmt_item_lang_select_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LangViewHolder holder, int position) {
        LanguageVo vo = languageList.get(position);
        holder.langNameTv.setText(vo.getDesc());
        // INVISIBLE rather than GONE keeps the check mark's space, so rows with and without the
        // mark lay out alike.
        holder.checkedIv.setVisibility(vo.isChecked() ? View.VISIBLE : View.INVISIBLE);
        // vo is captured at bind time, so a click reports the item this holder last displayed. The
        // whole list goes along so the listener can change the other items' checks.
        holder.itemView.setOnClickListener(v -> {
            if (ClickUtils.isGlobalFastClick()) {
                return;
            }
            // The listener is fetched at click time, so a state set after binding still receives
            // the click. A null listener makes the tap do nothing.
            LanguageItemListener listener = provider.getListener();
            if (listener != null) {
                listener.onLanguageItemClick(languageList, vo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return languageList == null ? 0 : languageList.size();
    }

    static class LangViewHolder extends RecyclerView.ViewHolder {
        final TextView langNameTv;
        final ImageView checkedIv;

        LangViewHolder(@NonNull View itemView) {
            super(itemView);
            langNameTv = itemView.findViewById(R.id.langNameTv);
            checkedIv = itemView.findViewById(R.id.checkedIv);
        }
    }
}
