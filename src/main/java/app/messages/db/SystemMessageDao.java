/*
 * Room queries on msg_center: batch insert, paging through older messages, and setting read state.
 */
package app.messages.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.telnevio.weldefen.main.data.db.SystemMessage;

import java.util.List;

@Dao
public interface SystemMessageDao {
    /**
     * With IGNORE, a row that conflicts with an existing one is skipped and reports -1 in the
     * returned id list.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    List<Long> insertMessages(List<SystemMessage> newMessages);

    @Query("select * from msg_center where time< :oldestMsgTime order by time desc limit :count")
    List<SystemMessage> loadOlderMessages(int count, long oldestMsgTime);

    @Query("update msg_center set read=:read where id=:messageId")
    void updateReadStatus(String messageId, int read);
}
