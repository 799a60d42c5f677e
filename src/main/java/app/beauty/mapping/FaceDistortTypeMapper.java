package app.beauty.mapping;

import androidx.annotation.Nullable;

import com.evtanix.beauty.enumerate.EnumFaceDistortType;
import com.weldefen.teameet.beauty_api.enumerate.FunType;

/**
 * Maps the app's fun type to the SDK's face distort type.
 */
public class FaceDistortTypeMapper {
    /**
     * Returns null for a null fun type.
     */
    @Nullable
    public static EnumFaceDistortType toFaceDistortType(@Nullable FunType funType) {
        if (funType == null) {
            return null;
        }
        switch (funType) {
            case BIG_MOUTH://大嘴
                return EnumFaceDistortType.GORILLA_FACE;
            case FROG_FACE://蛙脸
                return EnumFaceDistortType.FROG_FACE;
            case BITTER_SMILE://苦笑
                return EnumFaceDistortType.FORCED_SMILE_FACE;
            case INNOCENT://天真
                return EnumFaceDistortType.POUT_FACE;
            default:
                return EnumFaceDistortType.NONE;
        }
    }
}
