/*
 * Derives a loudness figure from 16-bit little-endian PCM bytes: each pair becomes a sample,
 * samples of 32768 or more are folded to 65535 minus the value, and the magnitudes are summed and
 * scaled.
 */
package com.telnevio.weldefen.main.utils;

public class AudioLevelCalculator {
    /**
     * 计算音频数据的分贝值
     *
     * @param buffer 音频数据
     * @return 分贝值
     */
    public static int calculateDecibels(byte[] buffer) {
        long sum = 0;

        for (int i = 0; i < buffer.length - 1; i += 2) {
            int sample = buffer[i] & 0xFF | (buffer[i + 1] & 0xFF) << 8;
            if (sample >= 32768) {
                sample = 65535 - sample;
            }
            sum += Math.abs(sample);
        }

        double amplitude = sum / (double) (buffer.length - 1);
        // For the bytes {16, 0} the sum is 16, divided by length-1 = 1 it gives 16, and
        // 20·log10(16/2+1) = 19.08 truncates to 19.
        return (int) (20 * Math.log10(amplitude / 2.0 + 1));
    }
}
