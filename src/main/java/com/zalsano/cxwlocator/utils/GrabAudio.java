package com.zalsano.cxwlocator.utils;

import android.media.audiofx.Visualizer;

/**
 * Captures what an audio session plays through a Visualizer and gives its level.
 */
public class GrabAudio {
    private Visualizer visualizer;
    private byte[] waveform;

    /**
     * type is SoundDataManager's sound mode; SOUND_MODE_MUSIC, the player's output, is the only one
     * captured here.
     */
    public GrabAudio(int type, int blockSize, int audioSessionId) {
        visualizer = new Visualizer(audioSessionId);
        visualizer.setCaptureSize(blockSize);
        waveform = new byte[blockSize];
    }

    public void start() {
        visualizer.setEnabled(true);
    }

    public void stop() {
        visualizer.setEnabled(false);
    }

    public void release() {
        visualizer.release();
    }

    /**
     * Level of the last waveform block: 10 * log10 of the mean square, the samples taken to 16
     * bits as SoundDataManager.getDecibel reads the microphone. Silence gives -Infinity.
     */
    public double getFormattedData() {
        visualizer.getWaveForm(waveform);
        long v = 0;
        for (byte b : waveform) {
            // 8-bit unsigned PCM, centred on 128
            long s = ((b & 0xff) - 128) << 8;
            v += s * s;
        }
        return 10 * Math.log10(v / (double) waveform.length);
    }
}
