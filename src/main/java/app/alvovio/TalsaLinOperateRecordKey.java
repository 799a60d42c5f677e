package app.alvovio;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.component.pelriria.model.PromptAndParamsEntity;

import java.util.Objects;

/**
 * Keys the operate records by the creation's intent (prompt and generation parameters) and its
 * author, so the same intent by the same author finds the same record.
 */
public class TalsaLinOperateRecordKey {
    private final PromptAndParamsEntity effect;
    private final String authorId;

    public TalsaLinOperateRecordKey(PromptAndParamsEntity effect, String authorId) {
        this.effect = effect;
        this.authorId = authorId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TalsaLinOperateRecordKey that = (TalsaLinOperateRecordKey) o;
        return Objects.equals(effect, that.effect) && Objects.equals(authorId, that.authorId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(effect, authorId);
    }

    @NonNull
    @Override
    public String toString() {
        return "TalsaLinOperateRecordKey{effect=" + effect + ", authorId='" + authorId + "'}";
    }
}
