/*
 * Wraps the native beauty SDK behind the BeautyProcessor interface: each frame goes through
 * process, which renders the input buffer and then copies the result into the output buffer. init
 * must run first, because every other public method checks the initialized flag and returns early
 * when it is false. The native environment is tied to the frame size, so reinitIfSizeChanged
 * destroys and recreates it, reloads the model file from assets and resets both style presets
 * whenever width or height differ from the stored ones. destroy tears down the instance and
 * environment and zeroes the stored size, so a later init rebuilds everything.
 */
package app.beauty;

import android.content.Context;

import androidx.annotation.NonNull;

import app.beauty.mapping.BeautySetterFactory;
import app.beauty.mapping.FaceDistortTypeMapper;
import app.beauty.setter.BeautySetter;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;

import beauty.BeautyProcessor;

import com.evtanix.beauty.HexinBeautySdk;
import com.evtanix.beauty.enumerate.EnumFaceBeautyStyle;
import com.evtanix.beauty.enumerate.EnumFaceDistortType;
import com.evtanix.beauty.enumerate.EnumFaceReshapeStyle;
import com.evtanix.beauty.enumerate.EnumFileType;
import com.evtanix.beauty.enumerate.EnumImageOrientation;
import com.weldefen.teameet.beauty_api.enumerate.BeautySettingType;
import com.weldefen.teameet.beauty_api.enumerate.FunType;
import com.weldefen.teameet.beauty_api.enumerate.ImageOrientation;
import com.weldefen.teameet.beauty_api.enumerate.ImagePixelFormat;
import com.weldefen.teameet.beauty_api.model.BeautyItem;
import com.telnevio.core.base.BaseApplication;

public class BeautyEngineImpl implements BeautyProcessor {
    private Context context;
    /**
     * Set only at the end of init and cleared only by destroy; it gates the public methods and
     * also decides whether reportError asks the SDK for a message text.
     */
    private boolean initialized = false;
    /**
     * Records whether createEnv has run, so a rebuild destroys the old environment before creating
     * a new one.
     */
    private boolean envCreated = false;
    // 图像宽度
    private int width;
    // 图像高度
    private int height;
    private HexinBeautySdk sdk;

    {
        // Runs for every new instance: the SDK object is created and the native library load is
        // attempted, and a load failure is only logged, so construction still succeeds.
        sdk = new HexinBeautySdk();

        /*
         * 加载 SDK 需要的动态库
         */
        try {
            loadNativeLibrary();
        } catch (Throwable e) {
            FileLogger.error("BeautyEngineImpl", ExceptionUtils.getStackTraceString(e));
        }
    }

    private void reportError(String method, int errorCode) {
        // Zero means success and is not logged; when not initialized the message lookup is skipped
        // and errorMsg is logged as null.
        if (errorCode != 0) {
            String errorMsg = null;
            if (sdk != null && initialized) {
                errorMsg = sdk.getErrorMsg(errorCode);
            }
            FileLogger.debug("BeautyEngineImpl", "method=" + method + ",errorCode=" + errorCode + ",errorMsg=" + errorMsg);
        }
    }

    /**
     * 检查是否初始化
     */
    private boolean checkInitialized(String method) {
        if (!initialized) {
            FileLogger.error("BeautyEngineImpl", "checkInitialized first before invoke method=" + method);
        }

        return initialized;
    }

    /**
     * 加载 Native 动态库
     */
    public static void loadNativeLibrary() {
        HexinBeautySdk.loadLibrary();
    }

    /**
     * 宽、高变化时重新初始化 SDK
     */
    private void reinitIfSizeChanged(int newWidth, int newHeight) {
        // Width and height start at 0 and destroy resets them to 0, so the first call after
        // construction or destroy always rebuilds for any nonzero size; for example, frames
        // switching from 1280x720 to 720x1280 trigger a full rebuild on the first rotated frame.
        if (this.width != newWidth || this.height != newHeight) {
            // The environment is recreated for every new size; an existing one is destroyed first.
            /*
             * 先释放环境资源，再重新创建
             */
            if (envCreated) {
                sdk.destroyEnv();
            }
            envCreated = true;
            sdk.createEnv(newWidth, newHeight);

            /*
             * 加载 res.bin 模型文件，并设置美肤、美型风格
             */
            sdk.init(newWidth, newHeight, "res.bin", BaseApplication.getInstance().getResources().getAssets(), EnumFileType.VIDEO.getValue());
            // Both style presets go back to NONE on every rebuild, not only on the first one.
            sdk.setFaceBeautyParamsWithStyle(EnumFaceBeautyStyle.NONE.getValue());
            sdk.setFaceReshapeParamsWithStyle(EnumFaceReshapeStyle.NONE.getValue());

            // The size is stored only after the rebuild, so later frames of the same size skip
            // this block.
            this.width = newWidth;
            this.height = newHeight;
            FileLogger.debug("BeautyEngineImpl", "reInitWhenWidthHeightChanged width=" + newWidth + ",height=" + newHeight);
        }
    }

    /**
     * 应用美颜效果
     * 调节某类美颜效果
     *
     * @param beautySettingType 美颜枚举类型
     * @param value             值【0, 1】
     */
    private void applyBeauty(BeautySettingType beautySettingType, float value) {
        // A null setter means the factory has no mapping for this type; the request is logged and
        // dropped without calling the SDK.
        BeautySetter beautySetter = BeautySetterFactory.create(beautySettingType);
        if (beautySetter == null) {
            FileLogger.error("BeautyEngineImpl", "setBeauty beautySetter is null when beautySettingType=" + beautySettingType);
            return;
        }
        reportError("setBeauty", beautySetter.apply(sdk, value));
    }

    @Override
    public int process(@NonNull byte[] imageIn, @NonNull byte[] imageOut, int imageWidth, int imageHeight, @NonNull ImagePixelFormat imagePixelFormat) {
        // When not initialized the SDK is never touched and the fixed code -10004 is returned.
        if (!checkInitialized("renderBuffer")) {
            return -10004;
        }

        // Runs before rendering so the environment matches this frame's size; a size change
        // rebuilds it inside this call.
        reinitIfSizeChanged(imageWidth, imageHeight);

        int errorCode;
        // If rendering fails the method returns at once, so getRenderedBuffer is not called and
        // imageOut is not written here.
        errorCode = sdk.renderBuffer(imageIn, imageWidth, imageHeight, 0, imagePixelFormat.getValue());
        if (errorCode != 0) {
            reportError("renderBuffer", errorCode);
            return errorCode;
        }

        // Reads back with the same size and format used for rendering; this code, 0 on success, is
        // what process returns.
        errorCode = sdk.getRenderedBuffer(imageWidth, imageHeight, 0, imagePixelFormat.getValue(), imageOut);
        reportError("renderBuffer", errorCode);

        return errorCode;
    }

    @Override
    public void init(@NonNull Context context, int width, int height) {
        FileLogger.debug("BeautyEngineImpl", "initialize");
        // A repeated init is ignored entirely, including any new width and height.
        if (initialized) {
            FileLogger.debug("BeautyEngineImpl", "initialize sdk has initialized");
            return;
        }

        this.context = context.getApplicationContext();
        // 创建 SDK 实例
        sdk.createInstance();
        // 初始化 SDK
        reinitIfSizeChanged(width, height);

        // Set only after the environment is built; reinitIfSizeChanged does no initialized check,
        // so it can run above while the flag is still false.
        initialized = true;
    }

    @Override
    public void setFunType(@NonNull FunType funType) {
        FileLogger.debug("BeautyEngineImpl", "setFunType funType=" + funType);
        if (!checkInitialized("setFunType")) {
            return;
        }
        // An unmapped fun type is logged and the SDK is not called.
        EnumFaceDistortType funTypeEnum = FaceDistortTypeMapper.toFaceDistortType(funType);
        if (funTypeEnum == null) {
            FileLogger.error("BeautyEngineImpl", "setFunType faceDistortType is null");
            return;
        }

        reportError("setFunType", sdk.setFaceDistortType(funTypeEnum.getValue()));
    }

    @Override
    public void setOrientation(@NonNull ImageOrientation imageOrientation) {
        FileLogger.debug("BeautyEngineImpl", "setOrientation imageOrientation=" + imageOrientation);
        if (!checkInitialized("setOrientation")) {
            return;
        }

        // The public orientation is converted to the SDK orientation by its numeric value.
        EnumImageOrientation orientation = EnumImageOrientation.getImageOrientationByValue(imageOrientation.getValue());
        reportError("setOrientation", sdk.setOrientation(orientation.getValue()));
    }

    @Override
    public void destroy() {
        FileLogger.debug("BeautyEngineImpl", "destroy");
        if (!checkInitialized("destroy")) {
            return;
        }

        // Zeroing the size and clearing envCreated makes the next init take the rebuild path
        // without a second destroyEnv.
        sdk.destroyInstance();
        sdk.destroyEnv();
        envCreated = false;
        this.width = 0;
        this.height = 0;
        initialized = false;
    }

    @Override
    public void setItemLevel(@NonNull BeautyItem beautyItem, int level) {
        FileLogger.debug("BeautyEngineImpl", "setBeautySettingItem beautyItem=" + beautyItem + ",value=" + level);
        if (!checkInitialized("setBeautySettingItem")) {
            return;
        }

        // 将强度值换算到【0, 1】之间
        float buaitySettingValue = RangeMath.normalize(beautyItem.getMinValue(), beautyItem.getMaxValue(), level);
        BeautySettingType beautySettingType = BeautySettingType.getBeautySettingTypeByValue(beautyItem.getBeautySettingTypeValue());
        // The value here is the level scaled by RangeMath.normalize: with min 0, max 100 and level
        // 30 it is 0.3, a max not above min gives 0, and out-of-range levels are not clamped, so
        // 150 gives 1.5.
        applyBeauty(beautySettingType, buaitySettingValue);
    }
}
