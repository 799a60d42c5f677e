/*
 * Runs each preview frame through the beauty engine and writes into a reusable output buffer,
 * which is swapped into the frame on success. It also keeps the engine's orientation in step with
 * the frame's rotation. The pixel format is fixed at NV21, and that format sets the buffer size.
 */
package beauty2;

import androidx.annotation.NonNull;

import app.effect.PreviewSharedDataProvider;
import app.effect2.EffectProcessData;
import app.effect2.EffectProcessDataFilter;
import app.obdefen.RotationMapper;
import beauty.BeautyProcessor;

import com.weldefen.teameet.beauty_api.enumerate.ImageOrientation;
import com.weldefen.teameet.beauty_api.enumerate.ImagePixelFormat;

import app.util2.FileLogger;

public class BeautyEffectProcessor implements EffectProcessDataFilter {

    private static final String TAG = "BeautyEffectProcessor";

    @NonNull
    private BeautyProcessor beautyEngine;
    private ImagePixelFormat pixelFormat = ImagePixelFormat.YUV_NV21;
    private int lastOrientation = -1;
    private byte[] outputBuffer;

    public BeautyEffectProcessor(@NonNull BeautyProcessor beautyEngine) {
        this.beautyEngine = beautyEngine;
    }

    private byte[] getOutputBuffer(int width, int height) {
        // NV21 has a full-size luma plane plus a half-size interleaved chroma plane, so 1280x720
        // needs 1280*720*3/2 = 1382400 bytes. The array is reused until the size changes.
        int realLength = width * height * 3 / 2;
        if (outputBuffer == null || outputBuffer.length != realLength) {
            outputBuffer = new byte[realLength];
        }
        return outputBuffer;
    }

    @Override
    public boolean matches(@NonNull EffectProcessData effectProcessData) {
        boolean result = false;
        if (effectProcessData != null) {
            byte[] outputData = getOutputBuffer(effectProcessData.getWidth(), effectProcessData.getHeight());
            byte[] inputData = effectProcessData.getData();
            if (inputData == null) {
                FileLogger.error(TAG, "process inputBytes is null");
                return false;
            }
            // The engine reports success with 0; on any other code the frame keeps its input data.
            result = beautyEngine.process(inputData, outputData,
                    effectProcessData.getWidth(), effectProcessData.getHeight(), pixelFormat) == 0;
            if (result) {
                // The frame now refers to the shared buffer, which the next frame of the same size
                // overwrites.
                effectProcessData.setData(outputData);
            }
            // Orientation is updated after every frame with input data, whether or not the engine
            // call succeeded.
            updateOrientation(effectProcessData.getWebrtcRotation());
        }
        return result;
    }

    private void updateOrientation(int webrtcOrientation) {
        // The provider's count and videoEnabled values are passed to RotationMapper together with
        // the frame rotation.
        int deviceOrientation = PreviewSharedDataProvider.getInstance().count.getValue();
        boolean isFrontCamera = PreviewSharedDataProvider.getInstance().videoEnabled.getValue();
        int convertedOrientation = RotationMapper.mapRotation(webrtcOrientation, deviceOrientation, isFrontCamera);
        // lastOrientation starts at -1, so the first mapped value other than -1 is pushed; after
        // that the engine is told only when the mapped value changes.
        if (lastOrientation != convertedOrientation) {
            lastOrientation = convertedOrientation;
            FileLogger.debug(TAG, "updateSetToBeautyEngineOrientation webrtcOrientation=" + webrtcOrientation
                    + ",deviceOrientation=" + deviceOrientation
                    + ",isFrontCamera=" + isFrontCamera
                    + ",convertedOrientation=" + convertedOrientation);
            beautyEngine.setOrientation(ImageOrientation.getImageOrientationByValue(convertedOrientation));
        }
    }

}
