/*
 * Measures sound levels and posts each one as an AutoChangePowerEvent on EventBus. In music mode,
 * start creates a GrabAudio on the audio session passed to the constructor; in record mode, it
 * opens a microphone AudioRecord. In both modes it then polls getData every 30 ms through an
 * RxJava interval, and stop disposes of that interval and releases whichever source the mode
 * opened. Apart from this, startRecord and stopRecord run a MediaRecorder that writes to
 * /dev/null, whose peak amplitude updateMicStatus turns into decibels. getDecibel gives an
 * RMS-based level from the AudioRecord.
 */
package com.zalsano.cxwlocator.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.zalsano.cxwlocator.events.AutoChangePowerEvent;
import com.zalsano.cxwlocator.fftpack.RealDoubleFFT;
import com.zalsano.cxwlocator.services.Provider;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * The Class SoundDataManager.
 */
public class SoundDataManager {
    private static final String TAG = SoundDataManager.class.getSimpleName();
    private static int[] mSampleRates = {8000, 11025, 22050, 44100};
    private GrabAudio grabAudio = null;
    /**
     * The audio record is running.
     */
    private boolean capturing;
    /**
     * The fftlib block size
     */
    private int blockSize = 128;
    /**
     * One hour in milliseconds, passed to setMaxDuration.
     */
    public static final int MAX_LENGTH = 1000 * 60 * 60; // 最大录音时长1000*60*60;

    /**
     * Instantiates a new sound data.
     */
    public SoundDataManager(int sid) {
        this.sid = sid;
        // The FFT is sized to blockSize, which is 128 samples.
        fft = new RealDoubleFFT(blockSize);
    }

    private int sid;
    private Disposable subscription;

    /**
     * Start recording.
     */
    public void start(int mode) {
        // The capturing flag makes a second start without stop do nothing, so the mode can change
        // only after stop.
        if (!capturing) {
            capturing = true;
            soundMode = mode;
            if (soundMode == AppConstants.SOUND_MODE_MUSIC) {
                if (grabAudio == null) {
                    grabAudio = new GrabAudio(AppConstants.SOUND_MODE_MUSIC, blockSize, sid);
                }
                grabAudio.start();
            } else if (soundMode == AppConstants.SOUND_MODE_RECORD) {
                // getData and getDecibel read the microphone through this recorder.
                audioRecord = findAudioRecord();
                audioRecord.startRecording();
            }
            if (subscription != null && subscription.isDisposed()) {
                subscription.dispose();
            }
            // Starts at once and ticks every 30 ms on RxJava's default computation scheduler; an
            // error is logged and ends the interval.
            subscription = Observable.interval(0, 30, TimeUnit.MILLISECONDS)
                    .doOnDispose(() -> {
                        Log.e(Provider.TAG, "music dispose");
                    })
                    .subscribe(aLong -> getData(), throwable -> {
                        Log.e(TAG, "err:", throwable);
                    });
        }
    }

    public void stopDraw() {
        if (_thread != null) {
            _thread.setDrawing(false);
        }
    }

    /**
     * Stop recording.
     */
    public void stop() {
        // The MediaRecorder is stopped even when capturing is false, because startRecord runs
        // apart from start.
        stopRecord();
        if (capturing) {
            capturing = false;
            // Releases only the source of the mode chosen at start.
            if (soundMode == AppConstants.SOUND_MODE_MUSIC) {
                if (grabAudio != null) {
                    grabAudio.stop();
                    grabAudio.release();
                    grabAudio = null;
                }
            } else if (soundMode == AppConstants.SOUND_MODE_RECORD && audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }

            if (subscription != null) {
                subscription.dispose();
                subscription = null;
            }
        }
    }

    static final int SAMPLE_RATE_IN_HZ = 8000;
    /**
     * The smallest buffer Android accepts for 8000 Hz, 16-bit PCM on the default input channel.
     */
    static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
            AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);

    /**
     * Find audio record of AudioRecord.
     *
     * @return the audio record
     */
    public AudioRecord findAudioRecord() {
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
                AudioFormat.CHANNEL_IN_DEFAULT,
                AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
        return recorder;
    }

    int f = 8000;
    int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    private AudioRecord audioRecord;

    private MediaRecorder mediaRecorder;

    private int lastPower;

    /**
     * Output goes to filePath, which defaults to /dev/null. The recording is only read for
     * getMaxAmplitude. A recorder from an earlier call is stopped and released first.
     */
    public void startRecord() {
        // A recorder left from an earlier call is stopped and released first, so at most one
        // MediaRecorder is open at a time.
        stopRecord();
        mediaRecorder = new MediaRecorder();
        // 这里选择MIC来录音
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.setMaxDuration(MAX_LENGTH);
            // The setters above must run in this order before prepare, or MediaRecorder throws
            // IllegalStateException, which is caught below.
            mediaRecorder.prepare();
            mediaRecorder.start();

        } catch (IllegalStateException e) {
            Log.i("MediaRecord", "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            releaseRecorder();
        } catch (IOException e) {
            e.printStackTrace();
            releaseRecorder();
        }
    }

    /**
     * Stops and releases the recorder that startRecord started; stop() calls it too.
     */
    private void stopRecord() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop throws when nothing was recorded yet; the recorder is released all the same
            }
            releaseRecorder();
        }
    }

    private void releaseRecorder() {
        // Caller must make sure mediaRecorder is not null.
        mediaRecorder.release();
        mediaRecorder = null;
    }

    // 取得音量大小
    public void getDecibel() {
        short[] buffer = new short[blockSize];
        // read returns the number of shorts read, or a negative error code.
        int bufferReadResult = audioRecord.read(buffer, 0, blockSize);
        long v = 0;
        // 将 buffer 内容取出，进行平方和运算
        for (int i = 0; i < buffer.length; i++) {
            // Each square is at most 32768^2 = 2^30, so it fits in int, and the sum of 128 squares
            // fits easily in long.
            v += buffer[i] * buffer[i];
        }
        // 平方和除以数据总长度，得到音量大小。
        int decibel = 0;
        // A silent buffer (sum 0) has no level, as log10(0) is minus infinity.
        if (bufferReadResult != 0 && v > 0) {
            // Example: 128 samples of 100 give v = 1,280,000, a mean of 10000 and 10 *
            // log10(10000) = 40.
            double volume = 10 * Math.log10(v / (double) bufferReadResult);
            Log.d(TAG, "分贝值:" + volume);
            decibel = (int) volume;
        }
        lastPower = decibel;
        AutoChangePowerEvent event = new AutoChangePowerEvent(lastPower);
        EventBus.getDefault().post(event);
    }

    static final float DROPOFF_STEP = 0.18f;

    private void updateMicStatus() {
        if (mediaRecorder != null) {
            // getMaxAmplitude returns the peak since the previous call. With BASE at 1 the ratio
            // is that peak, so 1000 gives 20 * log10(1000) = 60, and any ratio of 1 or less stays
            // at 0 dB.
            double ratio = mediaRecorder.getMaxAmplitude() / BASE;
            int db = 0;// 分贝
            if (ratio > 1) db = (int) (20 * Math.log10(ratio));
            Log.e(TAG, "分贝值:" + db);
            lastPower = db;
            AutoChangePowerEvent event = new AutoChangePowerEvent(lastPower);
            EventBus.getDefault().post(event);
        }
    }

    private int BASE = 1;
    private int SPACE = 150;

    /*
     * Data and save settings
     */
    private boolean dataExists = false;            // new data exists
    private int[] data = new int[blockSize];

    private SoundThread _thread;
    private double[] tempData = new double[8];
    private int db = 0;
    private int count = 0;
    private long countTime = -1;

    private String filePath = "/dev/null"; // 默认存放路径

    private long lastTime = -1;

    private RealDoubleFFT fft;
    private int soundMode = AppConstants.SOUND_MODE_RECORD;

    public void getData() {
        if (soundMode == AppConstants.SOUND_MODE_RECORD) {
            try {
                byte[] buffer = new byte[blockSize];
                double[] toTransform = new double[blockSize];
                //通过AudioRecord的read把音频数据读到buffer中
                int bufferReadResult = audioRecord.read(buffer, 0, blockSize);
                //因为要计算频率，所以把buffer中的数据存放到toTransform中，以送去fft()中处理
                for (int i = 0; i < blockSize && i < bufferReadResult; i++) {

                    // Dividing a signed byte by 128 scales it into [-1, 1).
                    toTransform[i] = (double) buffer[i] / 128;
                }
                //获取fft返回的频率数据
                fft.ft(toTransform);
                dataExists = true;
            } catch (NullPointerException e) {
            }
            dataExists = false;
        } else if (soundMode == AppConstants.SOUND_MODE_MUSIC) {
            if (grabAudio != null) {
                try {
                    int power = (int) grabAudio.getFormattedData();
                    Log.e(TAG, "power:" + power);
                    // Negative levels are clamped to 0 before they are posted.
                    if (power < 0) {
                        power = 0;
                    }
                    AutoChangePowerEvent event = new AutoChangePowerEvent(power);
                    EventBus.getDefault().post(event);
                    count++;
                } catch (NullPointerException e) {
                    dataExists = false;
                }
            }
            dataExists = false;
        }
    }

}
