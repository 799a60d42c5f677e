package app.alvovio;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.component.pelriria.model.PromptAndParamsEntity;
import com.telnevio.weldefen.main.data.domain.TalsaLin;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.model.TalsaLinVo;

/**
 * 免费创作操作记录key的构建工具类
 */
public class RecordKeys {
    /**
     * Every builder goes through here, so keys from a TalsaLin, a Vo or a live effect are
     * built the same way from an effect and an author id.
     */
    @NonNull
    public static TalsaLinOperateRecordKey createKey(@NonNull PromptAndParamsEntity effect,
                                                         @NonNull String authorId) {
        return new TalsaLinOperateRecordKey(effect, authorId);
    }

    @NonNull
    public static TalsaLinOperateRecordKey createKeyFromCreative(@NonNull TalsaLin item) {
        // Parses the stored prompt-and-params JSON into an entity before building the key.
        return createKey(PromptAndParamsEntity.createPromptAndParamsEntityByJson(
                item.getPromptAndParamsStr()), item.getAuthorId());
    }

    @NonNull
    public static TalsaLinOperateRecordKey createKeyFromVo(@NonNull TalsaLinVo item) {
        return createKey(item.getPromptAndParamsEntity(), item.getAuthorId());
    }
}
