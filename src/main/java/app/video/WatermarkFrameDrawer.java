/*
 * Draws WebRTC video frames with a watermark bitmap overlaid. Each frame becomes a bitmap and is
 * scaled to the viewport when sizes differ. It is then optionally mirrored and stamped with the
 * watermark near a corner chosen by the frame's rotation. Finally it is turned back into a video
 * frame and handed to the base drawer.
 */
package app.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.Nullable;

import org.webrtc.RendererCommon;
import org.webrtc.VideoFrame;
import org.webrtc.VideoFrameDrawer;

/**
 * 在视频帧上叠加水印图片后再绘制
 */
public class WatermarkFrameDrawer extends VideoFrameDrawer {
    private final VideoFrameConverter bitmapConverter = new VideoFrameConverter();

    private final BitmapConverter frameDecorator = new BitmapConverter();

    private final Bitmap watermark;
    private final Paint paint;
    /**
     * Margin as a fraction of the frame's shorter side: a 720-pixel short side gives 16/360*720 =
     * 32 pixels.
     */
    private final float watermarkScale;

    /**
     * Mirroring stays on until setMirrored(false) is called.
     */
    private boolean mirrored = true;

    public WatermarkFrameDrawer(Bitmap watermark) {
        super();
        this.watermark = watermark;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.watermarkScale = 16.f / 360.f;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    @Override
    public void drawFrame(VideoFrame frame, RendererCommon.GlDrawer drawer, @Nullable Matrix rotationMatrix, int viewportX,
                          int viewportY, int viewportWidth, int viewportHeight) {
        Bitmap image = bitmapConverter.toBitmap(frame);

        int oldWidth = frame.getRotatedWidth();
        int oldHeight = frame.getRotatedHeight();

        if (oldWidth != viewportWidth || oldHeight != viewportHeight) {
            // At 90 or 270 degrees the bitmap is still unrotated, so viewport width and height
            // swap, e.g. a 720x1280 viewport gives a 1280x720 bitmap.
            int newWidth = frame.getRotation() % 180 == 0 ?
                    viewportWidth : viewportHeight;
            int newHeight = frame.getRotation() % 180 == 0 ?
                    viewportHeight : viewportWidth;

            image = Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
        }

        Bitmap composedBitmap = composeFrame(frame, image, watermark);

        VideoFrame flippedFrame = frameDecorator.toVideoFrame(composedBitmap, frame);

        // The same viewport and matrix go to the base drawer, so only the pixel content differs
        // from the incoming frame.
        super.drawFrame(flippedFrame, drawer, rotationMatrix, viewportX, viewportY, viewportWidth, viewportHeight);
    }

    /**
     * Reused on every frame: identityMatrix is never modified, and setScale resets mirrorMatrix
     * each time.
     */
    private final Matrix identityMatrix = new Matrix();
    private final Matrix mirrorMatrix = new Matrix();
    private Bitmap composeFrame(VideoFrame frame, Bitmap frameImage, Bitmap watermark) {
        int rotation = frame.getRotation();
        Bitmap composedBitmap = Bitmap.createBitmap(frameImage.getWidth(), frameImage.getHeight(),
                frameImage.getConfig());
        Canvas canvas = new Canvas(composedBitmap);

        Matrix rotationMatrix;
        // 镜像时根据旋转方向选择水平或垂直翻转画面
        if (mirrored) {
            // True for 90 and 270, where the flip is vertical in the bitmap's own coordinates,
            // which is horizontal after rotation; 0 and 180 flip horizontally. Both pivot on the
            // center.
            boolean isIdentity = (rotation / 90) % 2 == 1;
            float mirrorOriginX = isIdentity ? 1 : -1;
            float mirrorOriginY = isIdentity ? -1 : 1;
            mirrorMatrix.setScale(mirrorOriginX, mirrorOriginY,
                    frameImage.getWidth() / 2.f,
                    frameImage.getHeight() / 2.f);
            rotationMatrix = mirrorMatrix;
        } else {
            rotationMatrix = identityMatrix;
        }

        canvas.drawBitmap(frameImage, rotationMatrix, null);

        int imgWidth = Math.min(frameImage.getWidth(), frameImage.getHeight());
        int imgHeight = Math.max(frameImage.getWidth(), frameImage.getHeight());

        // Counter-rotates the watermark so it lines up with the frame once the frame's rotation is
        // applied.
        Bitmap oWatermark = rotateBitmap(watermark, -rotation);
        int wWidth = watermark.getWidth();
        int wHeight = watermark.getHeight();

        float margin = watermarkScale * Math.min(imgWidth, imgHeight);
        float leftMargin, topMargin;
        switch (rotation) {
            case 0:
                // Example at rotation 0 with a 720x1280 frame, a 100x40 watermark and a 32 margin:
                // left 720-100-32 = 588, top 1280-40-32 = 1208, near the bottom-right corner.
                leftMargin = imgWidth - wWidth - margin;
                topMargin = imgHeight - wHeight - margin;
                break;
            case 90:
                leftMargin = imgHeight - wHeight - margin;
                topMargin = margin;
                break;
            case 180:
                leftMargin = margin;
                topMargin = margin;
                break;
            case 270:
                leftMargin = margin;
                topMargin = imgWidth - wWidth - margin;
                break;
            // Rotations other than 0, 90, 180 and 270 put the watermark at the top-left with no
            // margin.
            default:
                leftMargin = 0;
                topMargin = 0;
                break;
        }

        canvas.drawBitmap(oWatermark, leftMargin, topMargin, paint);

        return composedBitmap;
    }

    private Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Returns a new filtered bitmap sized to hold the rotated source.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
