/*
 * Immutable value holder: the constructor stores three nullable references, the getters return
 * them unchanged, and equals, hashCode and toString all read the same three fields. Two instances
 * built from equal parts are therefore interchangeable in hash-based collections and in change
 * checks.
 */
package talsalin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.component.pelriria.model.PromptAndParamsEntity;

import java.util.Objects;

/**
 * A community creation chosen for use: its id, its author and its prompt parameters. Compared by
 * value, so selecting an equal creation again is not a change.
 */
public class CommunityUseData {
    /**
     * Any of the three fields may be null; Objects.equals and Objects.hash below handle that
     * without throwing.
     */
    @Nullable
    private final String id;
    @Nullable
    private final String authorId;
    @Nullable
    private final PromptAndParamsEntity promptAndParamsEntity;

    public CommunityUseData(@Nullable String id, @Nullable String authorId, @Nullable PromptAndParamsEntity promptAndParamsEntity) {
        this.id = id;
        this.authorId = authorId;
        this.promptAndParamsEntity = promptAndParamsEntity;
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public String getAuthorId() {
        return authorId;
    }

    @Nullable
    public PromptAndParamsEntity getPromptAndParamsEntity() {
        return promptAndParamsEntity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test also rejects null, so equals(null) returns false; subclasses pass
        // it.
        if (!(o instanceof CommunityUseData)) return false;
        CommunityUseData that = (CommunityUseData) o;
        // The entity is compared through PromptAndParamsEntity's own equals, so how strictly it
        // matches depends on that class.
        return Objects.equals(id, that.id) && Objects.equals(authorId, that.authorId)
                && Objects.equals(promptAndParamsEntity, that.promptAndParamsEntity);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal instances always give the same hash.
        return Objects.hash(id, authorId, promptAndParamsEntity);
    }

    @NonNull
    @Override
    public String toString() {
        // A null field prints as the text null, e.g. id='null'.
        return "CommunityUseData{id='" + id + "', authorId='" + authorId + "', promptAndParamsEntity=" + promptAndParamsEntity + '}';
    }
}
