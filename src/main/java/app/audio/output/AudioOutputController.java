/*
 * Declares the controller contract for audio routing: device switching, audio mode, headphone and
 * Bluetooth queries, and disposal. It also declares the mutable AudioOutputState that
 * implementations keep, and the callback they use to report device changes or to ask for
 * Bluetooth.
 */
package app.audio.output;

import com.telnevio.weldefen.conf.component.audiooutput.logic.AudioMode;
import com.telnevio.weldefen.conf.component.audiooutput.logic.AudioOutputDevice;
import com.telnevio.weldefen.conf.component.audiooutput.logic.bluetooth.BluetoothAdapterState;
import com.telnevio.weldefen.conf.component.audiooutput.logic.bluetooth.BluetoothConnectionState;
import com.telnevio.weldefen.conf.component.audiooutput.logic.bluetooth.SCOAudioState;
import com.telnevio.weldefen.conf.component.audiooutput.logic.headphones.HeadphonesState;

public interface AudioOutputController {

    /**
     * Holds the current device, whether a Bluetooth switch is pending, and the last SCO audio
     * state. It has no synchronization, so callers keep it on their own threads.
     */
    class AudioOutputState {

        /**
         * Null until the first switch and after reset.
         */
        private AudioOutputDevice device;

        /**
         * 是否正在切到蓝牙
         */
        private boolean changingToBluetooth = false;

        /**
         * Starts as DISCONNECTED, so the first DISCONNECTED broadcast counts as no change.
         */
        private SCOAudioState scoAudioState = SCOAudioState.SCO_AUDIO_STATE_DISCONNECTED;

        public AudioOutputDevice getDevice() {
            return device;
        }

        public SCOAudioState getScoAudioState() {
            return scoAudioState;
        }

        public boolean isChangingToBluetooth() {
            return changingToBluetooth;
        }

        /**
         * Returns every field to its initial value.
         */
        public void reset() {
            this.device = null;
            this.changingToBluetooth = false;
            this.scoAudioState = SCOAudioState.SCO_AUDIO_STATE_DISCONNECTED;
        }

        public void setChangingToBluetooth(boolean changingToBluetooth) {
            this.changingToBluetooth = changingToBluetooth;
        }

        public void setDevice(AudioOutputDevice device) {
            this.device = device;
        }

        public void setScoAudioState(SCOAudioState scoAudioState) {
            this.scoAudioState = scoAudioState;
        }
    }

    /**
     * 切换音频输出设备
     */
    void changeAudioOutputDevice(AudioOutputDevice device);

    /**
     * 获取当前蓝牙适配器状态
     */
    BluetoothAdapterState getBluetoothAdapterState();

    /**
     * 切换音频模式
     */
    void changeAudioMode(AudioMode mode);

    /**
     * 获取耳机状态
     */
    HeadphonesState getHeadphonesState();

    /**
     * 释放资源
     */
    void dispose();

    /**
     * 获取音频输出设备蓝牙连接状态
     */
    BluetoothConnectionState getBluetoothConnectionState();

    /**
     * onDeviceChanged reports a completed switch; onBluetoothRequired asks the host to bring
     * Bluetooth back after SCO is lost.
     */
    interface AudioOutputCallback {

        void onBluetoothRequired();

        void onDeviceChanged(AudioOutputDevice device);
    }
}
