/*
 * An operate record that also carries the publish button state, so two records for the same
 * creation and author with different states are not equal and the changed one is posted again.
 */
package app.alvovio;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.component.pelriria.subtabpanel.talsalin.model.PublishBtnData;

import java.util.Objects;

/**
 * A publish record: the published creation's id, its author and the publish button state it gives.
 */
public class TalsaLinPublishRecord extends TalsaLinOperateRecord {
    private final PublishBtnData.PublishBtnState publishState;

    public TalsaLinPublishRecord(String id, String authorId, PublishBtnData.PublishBtnState publishState) {
        super(id, authorId);
        this.publishState = publishState;
    }

    public PublishBtnData.PublishBtnState getPublishState() {
        return publishState;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        // super.equals already rejects null and any other class, so the cast is only reached for a
        // TalsaLinPublishRecord. The enum states compare by identity.
        return publishState == ((TalsaLinPublishRecord) o).publishState;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), publishState);
    }

    @NonNull
    @Override
    public String toString() {
        return "TalsaLinPublishRecord{id='" + getId() + "', authorId='" + getAuthorId() + "', publishState=" + publishState + "}";
    }
}
