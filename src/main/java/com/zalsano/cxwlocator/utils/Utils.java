/*
 * Static helpers for screens and map code. They start activities, build a spin animation, turn a
 * distance into a map zoom level and a zoom level into a distance or scale, compare dates, measure
 * great-circle distance, shift a coordinate pair, play the alarm tone, read the screen size and
 * decode bitmaps at reduced size. The methods share no state; the only field, the constant x_pi,
 * is read by bd_encrypt. Some zoom pickers and scale tables use the same step values
 * (getGmapCameraZoom and getGmapScale share every constant), so they stay consistent only when
 * edited together.
 */
package com.zalsano.cxwlocator.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Utils {
    /**
     * Points the caller's intent at cls, replacing any component it already named but keeping its
     * extras and flags, then launches it from ctx. With a non-Activity context the caller must
     * already have set FLAG_ACTIVITY_NEW_TASK on the intent.
     */
    public static void entry(Context ctx, Class<?> cls, Intent intent) {
        intent.setClass(ctx, cls);
        ctx.startActivity(intent);
    }

    /**
     * Shortcut for a plain launch with no extras.
     */
    public static void entry(Context ctx, Class<?> cls) {
        Intent intent = new Intent(ctx, cls);

        entry(ctx, cls, intent);
    }

    /**
     * Angles are in degrees and the pivot is the view's own centre (0.5 of its width and height),
     * so the view spins in place.
     */
    public static Animation rotate(float from, float to) {
        RotateAnimation rotate = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The view returns to its original angle once the animation ends.
        rotate.setFillAfter(false);
        rotate.setDuration(500L);
        // One repeat means the turn plays twice, about one second in all at 500 ms per run.
        rotate.setRepeatCount(1);
        rotate.setInterpolator(new LinearInterpolator());
        return rotate;
    }

    /**
     * Coarse picker: below 500 gives 16, exactly 500 already gives 15, and anything over 30000
     * drops straight to 8 with no level between.
     */
    public static int cameraZoom(int distance) {
        int scale_factor;
        if (distance < 500) {
            scale_factor = 16;
        } else if (distance <= 1500) {
            scale_factor = 15;
        } else if (distance <= 5000) {
            scale_factor = 14;
        } else if (distance <= 15000) {
            scale_factor = 13;
        } else if (distance <= 30000) {
            scale_factor = 12;
        } else {
            scale_factor = 8;
        }
        return scale_factor;
    }

    /**
     * Walks thresholds from the largest down, and the first one strictly exceeded wins. For
     * example 3000 passes the 2000 test and gives 14, while exactly 5000000 fails the first test
     * and gives 4.
     */
    public static int getAmapCameraZoom(int distance) {
        int zoom;
        if (distance > 5000000) {
            zoom = 2;
        } else if (distance > 2000000) {
            zoom = 4;
        } else if (distance > 1000000) {
            zoom = 5;
        } else if (distance > 500000) {
            zoom = 6;
        } else if (distance > 200000) {
            zoom = 7;
        } else if (distance > 100000) {
            zoom = 8;
        } else if (distance > 50000) {
            zoom = 9;
        } else if (distance > 20000) {
            zoom = 10;
        } else if (distance > 10000) {
            zoom = 11;
        } else if (distance > 5000) {
            // No branch yields 13 or 3, which is why getAmapScale maps those levels onto the same
            // distances as 14 and 4.
            zoom = 12;
        } else if (distance > 2000) {
            zoom = 14;
        } else if (distance > 1000) {
            zoom = 15;
        } else if (distance > 500) {
            zoom = 16;
        } else if (distance > 200) {
            zoom = 17;
        } else if (distance > 100) {
            zoom = 18;
        } else if (distance > 50) {
            zoom = 19;
        } else {
            zoom = 20;
        }
        return zoom;
    }

    /**
     * Each threshold is half the one before and is scaled by desity, and the int distance is
     * compared as a double. With desity 2 and distance 100: 100 is not above 152.87 (76.43702 × 2)
     * but is above 76.44 (38.21851 × 2), so the result is 12. With desity 0 every threshold is 0,
     * so any positive distance gives 0 and zero or less gives 19.
     */
    public static int getGmapCameraZoom(int distance, int desity) {
        int zoom;
        if (distance > 156543.03392 * desity) {
            zoom = 0;
        } else if (distance > 78271.51696 * desity) {
            zoom = 1;
        } else if (distance > 39135.75848 * desity) {
            zoom = 2;
        } else if (distance > 19567.87924 * desity) {
            zoom = 3;
        } else if (distance > 9783.93962 * desity) {
            zoom = 4;
        } else if (distance > 4891.96981 * desity) {
            zoom = 5;
        } else if (distance > 2445.98490 * desity) {
            zoom = 6;
        } else if (distance > 1222.99245 * desity) {
            zoom = 7;
        } else if (distance > 611.49622 * desity) {
            zoom = 8;
        } else if (distance > 305.74811 * desity) {
            zoom = 9;
        } else if (distance > 152.87405 * desity) {
            zoom = 10;
        } else if (distance > 76.43702 * desity) {
            zoom = 11;
        } else if (distance > 38.21851 * desity) {
            zoom = 12;
        } else if (distance > 19.10925 * desity) {
            zoom = 13;
        } else if (distance > 9.55462 * desity) {
            zoom = 14;
        } else if (distance > 4.77731 * desity) {
            zoom = 15;
        } else if (distance > 2.38865 * desity) {
            zoom = 16;
        } else if (distance > 1.19432 * desity) {
            zoom = 17;
        } else if (distance > 0.59716 * desity) {
            zoom = 18;
        } else {
            zoom = 19;
        }
        return zoom;
    }

    /**
     * Returns the distance step used for a zoom level. Levels 3 and 13 share the values of 4 and
     * 14, and any level outside 2..20 falls back to 1000.
     */
    public static int getAmapScale(int zoom) {
        int distance;
        switch (zoom) {
            case 2:
                distance = 5000000;
                break;
            case 3:
            case 4:
                distance = 2000000;
                break;
            case 5:
                distance = 1000000;
                break;
            case 6:
                distance = 500000;
                break;
            case 7:
                distance = 200000;
                break;
            case 8:
                distance = 100000;
                break;
            case 9:
                distance = 50000;
                break;
            case 10:
                distance = 20000;
                break;
            case 11:
                distance = 10000;
                break;
            case 12:
                distance = 5000;
                break;
            case 13:
            case 14:
                distance = 2000;
                break;
            case 15:
                distance = 1000;
                break;
            case 16:
                distance = 500;
                break;
            case 17:
                distance = 200;
                break;
            case 18:
                distance = 100;
                break;
            case 19:
                distance = 50;
                break;
            case 20:
                distance = 20;
                break;
            default:
                distance = 1000;
                break;
        }
        return distance;
    }

    /**
     * Each level halves the value of the one before, so the result is 2 to the power (18 − zoom);
     * for example, 10 gives 256.
     */
    public static int getBdmapScale(int zoom) {
        int scal;
        switch (zoom) {
            case 1:
                scal = 131072;
                break;
            case 2:
                scal = 65536;
                break;
            case 3:
                scal = 32768;
                break;
            case 4:
                scal = 16384;
                break;
            case 5:
                scal = 8192;
                break;
            case 6:
                scal = 4096;
                break;
            case 7:
                scal = 2048;
                break;
            case 8:
                scal = 1024;
                break;
            case 9:
                scal = 512;
                break;
            case 10:
                scal = 256;
                break;
            case 11:
                scal = 128;
                break;
            case 12:
                scal = 64;
                break;
            case 13:
                scal = 32;
                break;
            case 14:
                scal = 16;
                break;
            case 15:
                scal = 8;
                break;
            case 16:
                scal = 4;
                break;
            case 17:
                scal = 2;
                break;
            // Level 18 and above, and 0 or below, all collapse to 1.
            default:
                scal = 1;
                break;
        }
        return scal;
    }

    /**
     * Returns the same per-level constants that getGmapCameraZoom multiplies by density. Level 19
     * adds one more halving (0.29858) that the zoom picker never compares against.
     */
    public static double getGmapScale(int zoom) {
        double scal;
        switch (zoom) {
            case 0:
                scal = 156543.03392;
                break;
            case 1:
                scal = 78271.51696;
                break;
            case 2:
                scal = 39135.75848;
                break;
            case 3:
                scal = 19567.87924;
                break;
            case 4:
                scal = 9783.93962;
                break;
            case 5:
                scal = 4891.96981;
                break;
            case 6:
                scal = 2445.98490;
                break;
            case 7:
                scal = 1222.99245;
                break;
            case 8:
                scal = 611.49622;
                break;
            case 9:
                scal = 305.74811;
                break;
            case 10:
                scal = 152.87405;
                break;
            case 11:
                scal = 76.43702;
                break;
            case 12:
                scal = 38.21851;
                break;
            case 13:
                scal = 19.10925;
                break;
            case 14:
                scal = 9.55462;
                break;
            case 15:
                scal = 4.77731;
                break;
            case 16:
                scal = 2.38865;
                break;
            case 17:
                scal = 1.19432;
                break;
            case 18:
                scal = 0.59716;
                break;
            case 19:
                scal = 0.29858;
                break;
            // Unknown levels reuse the level-13 value.
            default:
                scal = 19.10925;
                break;
        }
        return scal;
    }

    /**
     * Compares calendar year, month and day in the default time zone, so two instants less than a
     * day apart on different local dates return false. Time of day is ignored.
     */
    public static boolean isSameDate(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean sameMonth = sameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean sameDate = sameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);

        return sameDate;
    }

    /**
     * Reads the AM_PM field in the default time zone: midnight up to just before noon is AM, and
     * noon itself counts as PM.
     */
    public static boolean isAm(Date date) {
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(date);
        int r = c.get(GregorianCalendar.AM_PM);
        if (r == GregorianCalendar.PM) {
            return false;

        } else {
            return true;
        }
    }

    /**
     * Arguments come as longitude then latitude for each point, in degrees. The result uses the
     * same unit as R, so it is in metres for the radius given.
     */
    public static double distance(double long1, double lat1, double long2,
                                  double lat2) {
        double a, b, R;
        R = 6378137; // 地球半径
        lat1 = lat1 * Math.PI / 180.0;
        lat2 = lat2 * Math.PI / 180.0;
        a = lat1 - lat2;
        // Only the longitude difference is converted here, because the latitudes were already
        // turned into radians above.
        b = (long1 - long2) * Math.PI / 180.0;
        double d;
        double sa2, sb2;
        sa2 = Math.sin(a / 2.0);
        sb2 = Math.sin(b / 2.0);
        // Haversine great-circle formula: the squared sines of half the differences are combined,
        // weighted by the cosines of both latitudes, and then 2R·asin(√…) gives the arc length.
        d = 2 * R * Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1) * Math.cos(lat2) * sb2 * sb2));
        return d;
    }

    /**
     * Multiplies by the fixed factor of feet per metre.
     */
    public static double metreToFeet(double m) {
        return 3.2808001041412354 * m;
    }


    /**
     * Shortens large counts with integer truncation: 99999 stays "99999", 123456 becomes "123k"
     * and 12345678 becomes "12m". Negative values always take the first branch.
     */
    public static String adjust(int d) {
        String result;
        if (d <= 99999) {
            result = String.valueOf(d);
        } else if (d <= 9999999) {
            result = String.valueOf(d / 1000) + "k";
        } else {
            result = String.valueOf(d / 1000000) + "m";
        }
        return result;
    }

    /**
     * Parameters and result both use the order latitude, longitude.
     */
    public static double[] bd_encrypt(double gg_lat, double gg_lon) {
        double bd_lat;
        double bd_lon;
        // Treats longitude as x and latitude as y so the point can be turned into polar form.
        double x = gg_lon, y = gg_lat;
        // The radius and angle each get a small sine or cosine nudge that depends on the other
        // coordinate times x_pi. The point is then turned back into x and y and offset by 0.0065
        // in longitude and 0.006 in latitude.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        bd_lon = z * Math.cos(theta) + 0.0065;
        bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lat, bd_lon};
    }

    /**
     * Static field initialisation runs when the class is initialised, before any static method can
     * use it, so declaring it after bd_encrypt is harmless.
     */
    private static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

    /**
     * The caller supplies a fresh player, which gets the default alarm tone as its source. It
     * returns the same player whether or not it started.
     */
    public static MediaPlayer ring(Context context, MediaPlayer ring) throws Exception, IOException {
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        ring.setDataSource(context, alert);
        final AudioManager audioManager = (AudioManager)
                context.getSystemService(Context.AUDIO_SERVICE);
        // Plays only when the music stream is audible. If that volume is 0 the player is returned
        // with its data source set but not prepared or started.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
            ring.setAudioStreamType(AudioManager.STREAM_MUSIC);
            ring.setLooping(false);
            ring.prepare();
            ring.start();
        }
        return ring;
    }

    /**
     * Reads pixel size from the default display's metrics at the moment of the call, so it
     * reflects the current orientation.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * RGB_565 uses 2 bytes per pixel with no alpha, and inSampleSize of scal makes each side about
     * 1/scal of the source.
     */
    public static BitmapFactory.Options getOptions(int scal) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inSampleSize = scal;
        return opt;
    }

    /**
     * Decodes in two passes. The first only reads the dimensions, and the second decodes with a
     * sample size picked from the height.
     */
    public static Bitmap cutImg(String src) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, opt);
        int height = opt.outHeight;
        // Integer division: a 2400-pixel-high image gives 3, which the decoder rounds down to a
        // power of two (2). Anything under 800 high gives 0, which the decoder treats as 1, so it
        // loads at full size.
        int scal = height / 800;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inSampleSize = scal;
        opt.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(src, opt);

        return bm;
    }
}
