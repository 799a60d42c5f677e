/*
 * Repacks a WebRTC I420 buffer into a packed NV21 array. It strips row-stride padding from Y and
 * interleaves V and U after the Y plane. The three scratch arrays are instance state reused across
 * calls, so calls on one instance must not overlap.
 */
package org.zendanex.droid.lib;

import java.nio.ByteBuffer;

import org.webrtc.VideoFrame;

public class I420BufferToNv21Converter {

    byte[] bufferByteYTemp;
    byte[] bufferByteUTemp;
    byte[] bufferByteVTemp;

    /**
     * Output length is ySize + 2*chromaWidth*chromaHeight, which for 5x3 is 15 + 2*3*2 = 27. The
     * input buffer is released before returning, so callers must not use it afterwards.
     */
    public byte[] createNV21Data(VideoFrame.I420Buffer i420Buffer) {
        final int width = i420Buffer.getWidth();
        final int height = i420Buffer.getHeight();

        final int chromaStride = width;
        final int chromaWidth = (width + 1) / 2;
        final int chromaHeight = (height + 1) / 2;

        final int ySize = width * height;

        final int nbYBuffer = 2 * chromaWidth * chromaHeight + ySize;

        ByteBuffer buffer = ByteBuffer.allocateDirect(nbYBuffer);
        final byte[] data = new byte[buffer.limit()];
        buffer.get(data);

        final int srcStrideY = i420Buffer.getStrideY();
        final ByteBuffer bufferY = i420Buffer.getDataY();
        // A scratch array is reallocated only when the plane size changes, so frames of the same
        // size reuse it.
        if (bufferByteYTemp != null) {
            bufferByteYTemp = bufferY.limit() != bufferByteYTemp.length ? new byte[bufferY.limit()] : bufferByteYTemp;
        } else {
            bufferByteYTemp = new byte[bufferY.limit()];
        }
        bufferY.get(bufferByteYTemp);


        final ByteBuffer bufferU = i420Buffer.getDataU();
        if (bufferByteUTemp != null) {
            bufferByteUTemp = bufferU.limit() != bufferByteUTemp.length ? new byte[bufferU.limit()] : bufferByteUTemp;
        } else {
            bufferByteUTemp = new byte[bufferU.limit()];
        }
        bufferU.get(bufferByteUTemp);


        final ByteBuffer bufferV = i420Buffer.getDataV();
        if (bufferByteVTemp != null) {
            bufferByteVTemp = bufferV.limit() != bufferByteVTemp.length ? new byte[bufferV.limit()] : bufferByteVTemp;
        } else {
            bufferByteVTemp = new byte[bufferV.limit()];
        }
        bufferV.get(bufferByteVTemp);

        int src = 0;
        int dst = 0;
        // Copies width bytes per row and advances the source by the stride, so any padding bytes
        // are skipped.
        for (int i = 0; i < height; i++) {
            if (width >= 0) System.arraycopy(bufferByteYTemp, src, data, dst, width);
            src += srcStrideY;
            dst += width;
        }

        // interleave V and U after the Y plane (NV21 layout)
        final int srcStrideU = i420Buffer.getStrideU();
        int srcU = 0;
        int dstU = 0;
        for (int i = 0; i < chromaHeight; i++) {
            for (int j = 0; j < chromaWidth; j++) {
                // For even width, each interleaved V,U row is exactly width bytes, matching
                // chromaStride.
                data[ySize + dstU + (j << 1)] = bufferByteVTemp[srcU + j];
                data[ySize + dstU + (j << 1) + 1] = bufferByteUTemp[srcU + j];
            }
            srcU += srcStrideU;
            dstU += chromaStride;
        }

        // Releases the I420 buffer now that all three planes have been copied into the scratch
        // arrays.
        i420Buffer.release();

        return data;
    }
}
