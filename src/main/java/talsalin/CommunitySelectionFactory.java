/*
 * Turns a chosen community item into the selection record by copying its id, author id and
 * prompt-and-params entity, in that order.
 */
package talsalin;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.talsalin.tabpage.model.TalsaLinVo;

public class CommunitySelectionFactory {
    @NonNull
    public static CommunityUseData toSelectFreestyle(@NonNull TalsaLinVo talsaLinVoWhenSelect) {
        return new CommunityUseData(
                talsaLinVoWhenSelect.getId(),
                talsaLinVoWhenSelect.getAuthorId(),
                talsaLinVoWhenSelect.getPromptAndParamsEntity()
        );
    }
}
