package app.beauty.mapping;

import androidx.annotation.Nullable;

import app.beauty.setter.BeautySetter;

import com.evtanix.beauty.enumerate.EnumFaceBeautyParam;
import com.evtanix.beauty.enumerate.EnumFaceReshapeParam;
import com.weldefen.teameet.beauty_api.enumerate.BeautySettingType;

/**
 * Maps a beauty setting type to the SDK parameter it adjusts: skin settings are beauty params,
 * shape settings are reshape params.
 */
public class BeautySetterFactory {
    /**
     * Returns null for NONE and SMART_BEAUTY (handled by the effect itself) and for a null type.
     */
    @Nullable
    public static BeautySetter create(@Nullable BeautySettingType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case SMOOTH://磨皮
                return beauty(EnumFaceBeautyParam.SOFT_BLUR);
            case LIGHTEN://美白
                return beauty(EnumFaceBeautyParam.LIGHTEN);
            case EYE_SCALE://大眼
                return reshape(EnumFaceReshapeParam.EYE_SCALE);
            case FACE_WIDTH://瘦脸
                return reshape(EnumFaceReshapeParam.FACE_WIDTH);
            case FACE_LONG://脸长
                return reshape(EnumFaceReshapeParam.FACE_LONG);
            case NOSE_WIDTH://小鼻
                return reshape(EnumFaceReshapeParam.NOSE_WIDTH);
            case MOUTH_TYPE://口型
                return reshape(EnumFaceReshapeParam.MOUTH_SCALE);
            case PLUMP_LIPS://丰唇
                return reshape(EnumFaceReshapeParam.MOUTH_HEIGHT);
            case HAIRLINE://发际线
                return reshape(EnumFaceReshapeParam.FOREHEAD);
            default:
                return null;
        }
    }

    private static BeautySetter beauty(EnumFaceBeautyParam param) {
        return (sdk, value) -> sdk.setFaceBeautyFloatParam(param.getValue(), value);
    }

    private static BeautySetter reshape(EnumFaceReshapeParam param) {
        return (sdk, value) -> sdk.setFaceReshapeFloatParam(param.getValue(), value);
    }
}
