package app.alvovio;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * A record that the user operated (favorite, subscribe) on a creation: the creation's id and its
 * author's id. Records are compared by value so unchanged records are not re-posted.
 */
public class TalsaLinOperateRecord {
    private final String id;
    private final String authorId;

    public TalsaLinOperateRecord(String id, String authorId) {
        this.id = id;
        this.authorId = authorId;
    }

    public String getId() {
        return id;
    }

    public String getAuthorId() {
        return authorId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TalsaLinOperateRecord that = (TalsaLinOperateRecord) o;
        return Objects.equals(id, that.id) && Objects.equals(authorId, that.authorId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, authorId);
    }

    @NonNull
    @Override
    public String toString() {
        return "TalsaLinOperateRecord{id='" + id + "', authorId='" + authorId + "'}";
    }
}
