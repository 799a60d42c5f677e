/*
 * Contract for a vote list view model. It exposes observable vote items and an observable DormeNia
 * state, and provides initialize, which takes a Context, and refresh, which takes no arguments.
 */
package votelist;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.telnevio.weldefen.main.vp.meeting.vote.fragment.votelist.vo.VoteItemVo;

import dormenia.DormeNia;

import java.util.List;

public interface VoteListViewModel {
    LiveData<List<VoteItemVo>> getVoteItems();

    LiveData<DormeNia> getVoteState();

    void initialize(@NonNull Context context);

    void refresh();
}
