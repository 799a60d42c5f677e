package beauty;

import android.content.Context;

import androidx.annotation.NonNull;

import com.weldefen.teameet.beauty_api.enumerate.FunType;
import com.weldefen.teameet.beauty_api.enumerate.ImageOrientation;
import com.weldefen.teameet.beauty_api.enumerate.ImagePixelFormat;
import com.weldefen.teameet.beauty_api.model.BeautyItem;

/**
 * 图像美颜处理。
 */
public interface BeautyProcessor {
    /**
     * 初始化美颜
     * @param width 输入图像的宽度
     * @param height 输入图像的高度
     */
    void init(@NonNull Context context, int width, int height);

    /**
     * 处理美颜。
     *
     * @param input 输入数据缓冲区
     * @param output 输出数据缓冲区
     * @param width 图像宽度
     * @param height 图像高度
     * @param pixelFormat 图像格式，{@link ImagePixelFormat}
     * @see ImagePixelFormat
     */
    int process(@NonNull byte[]input,
                @NonNull byte[]output,
                int width,
                int height,
                @NonNull ImagePixelFormat pixelFormat);
    
    /**
     * 设置图像旋转方向。
     */
    void setOrientation(@NonNull ImageOrientation orientation);

    /**
     * 设置美颜的项及程度
     * @param beautyItem 美颜项，参考{@link BeautyItem}
     * @param itemLevel 美颜程度
     */
    void setItemLevel(@NonNull BeautyItem beautyItem, int itemLevel);
    /**
     * 设置切片类型
     */
    void setFunType(@NonNull FunType funType);
    
    /**
     * 销毁美颜。
     */
    void destroy();
}
