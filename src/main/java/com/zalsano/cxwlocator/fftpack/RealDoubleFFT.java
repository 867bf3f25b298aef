package com.zalsano.cxwlocator.fftpack;

/**
 * Forward FFT of real data, as FFTPACK's rfftf lays it out.
 */
public class RealDoubleFFT {
    private int ndim;
    private double[] wcos;
    private double[] wsin;

    public RealDoubleFFT(int n) {
        ndim = n;
        wcos = new double[n];
        wsin = new double[n];
        for (int i = 0; i < n; i++) {
            wcos[i] = Math.cos(2 * Math.PI * i / n);
            wsin[i] = Math.sin(2 * Math.PI * i / n);
        }
    }

    /**
     * Replaces x (length n) with its unscaled transform X(k) = sum x(j) e^(-2 pi i jk / n), packed
     * r0, re1, im1, re2, im2, ... and r(n/2) last when n is even.
     */
    public void ft(double[] x) {
        double[] r = new double[ndim];
        for (int k = 0; 2 * k <= ndim; k++) {
            double re = 0;
            double im = 0;
            for (int j = 0; j < ndim; j++) {
                int w = (int) ((long) j * k % ndim);
                re += x[j] * wcos[w];
                im -= x[j] * wsin[w];
            }
            if (k == 0) {
                r[0] = re;
            } else if (2 * k == ndim) {
                r[ndim - 1] = re;
            } else {
                r[2 * k - 1] = re;
                r[2 * k] = im;
            }
        }
        System.arraycopy(r, 0, x, 0, ndim);
    }
}
