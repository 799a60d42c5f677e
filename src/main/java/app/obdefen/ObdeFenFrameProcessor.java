/*
 * Renders each frame's bytes through the engine it is given. The rotation comes from
 * RotationMapper, using the preview-wide count and video-enabled values.
 */
package app.obdefen;

import androidx.annotation.NonNull;

import app.effect.PreviewSharedDataProvider;

import app.effect2.EffectProcessData;

import app.effect2.EffectProcessDataFilter;

import obdefen.api.ObdeFenEngine;

public class ObdeFenFrameProcessor implements EffectProcessDataFilter {
    @NonNull
    private ObdeFenEngine renderer;

    public ObdeFenFrameProcessor(@NonNull ObdeFenEngine renderer) {
        this.renderer = renderer;
    }

    @Override
    public boolean matches(@NonNull EffectProcessData processData) {
        if (processData != null) {
            byte[] data = processData.getData();
            // Both values are read with getValue and unboxed, so each LiveData must already hold a
            // value or a NullPointerException is thrown.
            int count = PreviewSharedDataProvider.getInstance().count.getValue();
            boolean enabled = PreviewSharedDataProvider.getInstance().videoEnabled.getValue();
            renderer.renderBuffer(data, processData.getWidth(), processData.getHeight(), RotationMapper.instance.mapRotation(processData.getWebrtcRotation(), count, enabled));
            // Returns true whenever a frame is supplied, whatever the engine did with it.
            return true;
        }

        return false;
    }
}
