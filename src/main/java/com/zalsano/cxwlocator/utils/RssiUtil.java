/*
 * Filters RSSI samples with a normal distribution and turns one reading into a distance. Callers
 * chain the steps: getU gives the mean of the absolute values, getD gives their sample variance
 * around that mean, and rssi keeps the samples whose density under N(u, d) lies between 0.0499 and
 * 1. calcDistByRSSI computes a power of ten from the absolute reading.
 */
package com.zalsano.cxwlocator.utils;

import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * RSSI数值及距离的计算
 */
public class RssiUtil {
    /**
     * 获取所有数据的平均值u
     *
     * @param rssi
     * @return
     */
    public static double getU(int[] rssi) {
        int e = rssi.length;
        double res = 0;
        for (int i = 0; i < e; i++) {
            res += Math.abs(rssi[i]);
        }
        // An empty array divides by zero and gives NaN; for example, {-60, -62} gives 61.
        res /= e;
        return res;
    }

    /**
     * 求方差d
     *
     * @param rssi
     * @param u
     * @return
     */
    public static double getD(int[] rssi, double u) {
        // Divides by length - 1 (sample variance), so a single sample divides by zero.
        int n = rssi.length - 1;
        double res = 0;
        for (int i = 0; i < rssi.length; i++) {
            res += (Math.abs(rssi[i]) - u) * (Math.abs(rssi[i]) - u);
        }
        res /= n;
        return res;
    }

    static final double T = 1 / Math.sqrt(2 * Math.PI);

    public static int[] rssi(int[] rssi, double u, double d) {
        List<Integer> res = new ArrayList<>();
        double sd = Math.sqrt(d);
        double f1 = T / sd;
        double f2 = -2 * d;
        for (int i = 0; i < rssi.length; i++) {
            double power = Math.abs(rssi[i]) - u;
            // f is the normal density exp(-(x-u)^2 / (2d)) / sqrt(2*pi*d) of the absolute sample.
            double f = f1 * Math.pow(Math.E, (power * power) / f2);
            DecimalFormat decimalFormat = new DecimalFormat(".##");

            double distance = calcDistByRSSI(rssi[i]);

            Log.i("RssiUtil", "s=" + rssi[i] + ":f=" + decimalFormat.format(f) + ":d=" + decimalFormat.format(distance));
            boolean b = (f <= 1) & (f >= 0.0499f);
            if (b) {
                res.add(rssi[i]);
            }
        }
        int[] temp = new int[res.size()];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = res.get(i);
        }
        return temp;
    }

    /**
     * 简化后的计算距离方法
     */
    public static double calcDistByRSSI(int rssi) {
        int iRssi = Math.abs(rssi);
        // Example: -59 gives 10^0 = 1, and -79 gives 10^((79-59)/20) = 10.
        double power = (iRssi - 59) / (10 * 2.0f);
        return Math.pow(10, power);
    }

}
