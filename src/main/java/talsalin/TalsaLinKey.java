package talsalin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Identifies a community creation by its id and its author. Compared by value; the setters let one
 * instance be reused as a lookup key.
 */
public class TalsaLinKey {
    @Nullable
    private String id;
    @Nullable
    private String authorId;

    public TalsaLinKey() {
    }

    public TalsaLinKey(@Nullable String id, @Nullable String authorId) {
        this.id = id;
        this.authorId = authorId;
    }

    public void setId(@Nullable String id) {
        this.id = id;
    }

    public void setAuthorId(@Nullable String authorId) {
        this.authorId = authorId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TalsaLinKey)) return false;
        TalsaLinKey that = (TalsaLinKey) o;
        return Objects.equals(id, that.id) && Objects.equals(authorId, that.authorId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, authorId);
    }

    @NonNull
    @Override
    public String toString() {
        return "TalsaLinKey{id='" + id + "', authorId='" + authorId + "'}";
    }
}
