/*
 * Renders the transcript and the speaker list from the detail view model's LiveData. bindObservers
 * feeds transcript lines into SentenceAdapter and search results into its highlight and scroll
 * position. It rebuilds the speaker list whenever either the modify flag or the record detail is
 * published; the view model republishes the same detail after a name change, and that is what
 * refreshes the names here. Highlighting is computed at bind time from the current match, so rows
 * keep no state of their own.
 */
package com.telnevio.weldefen.main.vp.record.tabs.biz.transcription;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.domain.RecordFileDetail;
import com.telnevio.weldefen.main.vp.record.entity.RecordFileDetailVo;
import com.telnevio.weldefen.main.vp.record.tabs.BaseRecordDetailTabFragment;
import com.telnevio.weldefen.main.vp.record.viewmodel.RecordDetailViewModel;

import java.util.ArrayList;
import java.util.List;

import asr.search.ZenreRenSearch;

/**
 * The transcript tab: one row per sentence, the current search match highlighted and scrolled to.
 * While the speaker names are being modified, the speakers are listed above the transcript and a
 * tap opens the name dialog.
 */
public class TranscriptionTabFragment extends BaseRecordDetailTabFragment {

    private RecyclerView recyclerView;
    private LinearLayout memberLayout;
    /**
     * Created with the fragment and set on each new RecyclerView in initTabViews, so its sentences
     * and current match persist across view rebuilds.
     */
    private final SentenceAdapter adapter = new SentenceAdapter();

    public static TranscriptionTabFragment newInstance() {
        return new TranscriptionTabFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_fragment_tab_transcription;
    }

    @Override
    protected void initTabViews() {
        recyclerView = (RecyclerView) findViewInRoot(R.id.transcription_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        memberLayout = (LinearLayout) findViewInRoot(R.id.member_name_layout);
    }

    @Override
    protected void bindObservers() {
        // Without a detail view model nothing is observed and the tab stays empty. The observers
        // use the view lifecycle, so they are removed when the view is destroyed.
        if (detailViewModel != null) {
            RecordDetailViewModel viewModel = detailViewModel.getViewModel();
            viewModel.getTranscriptLiveData().observe(getViewLifecycleOwner(), this::onTranscriptChanged);
            viewModel.getSearchResult().observe(getViewLifecycleOwner(), this::onSearchResultChanged);
            viewModel.getIsModifyingMembers().observe(getViewLifecycleOwner(), expanded -> updateMembers());
            viewModel.getFileDetailLiveData().observe(getViewLifecycleOwner(), detail -> updateMembers());
        }
    }

    private void onTranscriptChanged(List<String> sentences) {
        adapter.setSentences(sentences);
    }

    private void onSearchResultChanged(ZenreRenSearch.SearchResultData result) {
        adapter.setSearchResult(result);
        // Scrolls only when a current match exists; a null result or no match leaves the scroll
        // position alone.
        ZenreRenSearch.Match match = result != null ? result.getCurrentMatch() : null;
        if (match != null) {
            recyclerView.scrollToPosition(match.getSentenceIndex());
        }
    }

    /**
     * Lists the speakers (with names changed but not yet saved) only in modify mode.
     */
    private void updateMembers() {
        // Either observer can fire before initTabViews has found the layout, so both values are
        // checked.
        if (detailViewModel == null || memberLayout == null) {
            return;
        }
        RecordDetailViewModel viewModel = detailViewModel.getViewModel();
        boolean modifying = Boolean.TRUE.equals(viewModel.getIsModifyingMembers().getValue());
        RecordFileDetailVo detail = viewModel.getFileDetailLiveData().getValue();
        // The list is rebuilt from scratch on each call; without removeAllViews, repeated calls
        // would stack duplicate names.
        memberLayout.removeAllViews();
        memberLayout.setVisibility(modifying ? View.VISIBLE : View.GONE);
        if (!modifying || detail == null || detail.getMemberInfoList() == null) {
            return;
        }
        // Names come from getMemberName, so a changed but unsaved name shows instead of the stored
        // one.
        for (RecordFileDetail.MemberInfo member : detail.getMemberInfoList()) {
            if (member == null) {
                continue;
            }
            TextView nameView = new TextView(getActivity());
            nameView.setText(viewModel.getMemberName(member.getUserId()));
            // Horizontal padding is the 16 dip dimension and vertical padding is half of it. For
            // example, 48 px gives 48 px left and right and 24 px top and bottom.
            int padding = getResources().getDimensionPixelOffset(R.dimen.hil_dimen_16_dip);
            nameView.setPadding(padding, padding / 2, padding, padding / 2);
            // Copied into a local so the click lambda opens the dialog for this row's speaker.
            String userId = member.getUserId();
            nameView.setOnClickListener(v -> viewModel.showNicknameDialog(userId));
            memberLayout.addView(nameView);
        }
    }

    private static class SentenceAdapter extends RecyclerView.Adapter<SentenceViewHolder> {
        private final List<String> sentences = new ArrayList<>();
        @Nullable
        private ZenreRenSearch.Match currentMatch;

        void setSentences(@Nullable List<String> newSentences) {
            sentences.clear();
            if (newSentences != null) {
                sentences.addAll(newSentences);
            }
            notifyDataSetChanged();
        }

        /**
         * Every row rebinds, because the previously highlighted row must lose its highlight as
         * well.
         */
        void setSearchResult(@Nullable ZenreRenSearch.SearchResultData result) {
            currentMatch = result != null ? result.getCurrentMatch() : null;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public SentenceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tmt_item_transcription_sentence, parent, false);
            return new SentenceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SentenceViewHolder holder, int position) {
            String sentence = sentences.get(position);
            // The match must point at this row and end inside its text. A match left over from a
            // longer, older sentence would otherwise reach setSpan with an end past the text,
            // which throws IndexOutOfBoundsException.
            if (currentMatch != null && currentMatch.getSentenceIndex() == position && currentMatch.getEnd() <= sentence.length()) {
                SpannableString text = new SpannableString(sentence);
                // The span runs from start inclusive to end exclusive; start 4 and end 7 on "the
                // quick fox" highlight "qui".
                text.setSpan(new BackgroundColorSpan(Color.YELLOW), currentMatch.getStart(), currentMatch.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.sentenceText.setText(text);
            } else {
                holder.sentenceText.setText(sentence);
            }
        }

        @Override
        public int getItemCount() {
            return sentences.size();
        }
    }

    private static class SentenceViewHolder extends RecyclerView.ViewHolder {
        final TextView sentenceText;

        SentenceViewHolder(@NonNull View itemView) {
            super(itemView);
            sentenceText = itemView.findViewById(R.id.sentence_tv);
        }
    }
}
