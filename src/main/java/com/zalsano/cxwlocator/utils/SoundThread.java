package com.zalsano.cxwlocator.utils;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * The Class SoundThread.
 */
public class SoundThread extends Thread {
    private static final String TAG = SoundThread.class.getSimpleName();

    /**
     * Max frame skips
     */
    private static final int MAX_FRAME_SKIPS = 5;

    /**
     * Desired fps
     */
    private static final int MAX_FPS = 50;

    /**
     * the frame period
     */
    private static final int FRAME_PERIOD = (1000 / MAX_FPS);

    /**
     * The drawing surface holder
     */
    private SurfaceHolder surfaceHolder;

    /**
     * The thread running
     */
    private volatile boolean running;

    /**
     * The thread drawing
     */
    private boolean drawing = false;

    /**
     * reference to the data
     */

    private SoundDataManager manager;

    /**
     * constructor save reference to surface holder
     *
     * @param surface the surface
     */
    public SoundThread(SurfaceHolder surface) {
        // This constructor leaves manager null, so run() only paces the drawing.
        surfaceHolder = surface;
    }

    /**
     * This constructor leaves surfaceHolder null, so drawing must stay false until
     * setSurfaceHolder is called.
     */
    public SoundThread(SoundDataManager manager) {
        this.manager = manager;
    }

    /**
     * set the drawing to be shown or not
     *
     * @param draw the new drawing
     */
    public void setDrawing(boolean draw) {
        drawing = draw;
    }

    /**
     * set the thread running
     *
     * @param run the new running
     */
    public void setRunning(boolean run) {
        running = run;
    }

    /**
     * save reference to surface holder
     *
     * @param surfaceHolder the new surface holder
     */
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    /**
     * Paces the loop while drawing and polls the data manager, when there is one, on every pass.
     */
    @Override
    public void run() {
        Canvas canvas = null;
        Log.d(TAG, "Starting game loop");
        long beginTime;        // the time when the cycle begun
        long timeDiff; // the time it took for the cycle to execute
        int sleepTime; // ms to sleep (<0 if we're behind)
        int framesSkipped; // number of frames being skipped
        while (running) {
            // With drawing off there is no sleep, so getData is polled as fast as the loop spins.
            if (drawing) {
                canvas = null;
                // try locking the canvas for exclusive pixel editing
                // in the surface
                try {
                    canvas = this.surfaceHolder.lockCanvas();
                    synchronized (surfaceHolder) {
                        // beginTime and timeDiff are taken back to back, so timeDiff is about 0
                        // and each frame sleeps about 20 ms.
                        beginTime = System.currentTimeMillis();
                        framesSkipped = 0; // resetting the frames skipped
                        timeDiff = System.currentTimeMillis() - beginTime;// calculate how long the cycle took
                        sleepTime = (int) (FRAME_PERIOD - timeDiff);
                        if (sleepTime > 0) {
                            try {
                                Thread.sleep(sleepTime);// send the thread to
                                // sleep for a short
                                // period very useful
                                // for battery saving
                            } catch (InterruptedException ignored) {
                            }
                        }
                        while ((sleepTime < 0) && (framesSkipped < MAX_FRAME_SKIPS)) {
                            sleepTime += FRAME_PERIOD; // add frame period to
                            // check if in next
                            // frame
                            framesSkipped++;
                        }
                    }

                } finally {
                    if (canvas != null) {
                        // in case of an exception the surface is not left in
                        // an inconsistent state
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
            if (manager != null) {
                manager.getData();
            }
        }
    }
}
