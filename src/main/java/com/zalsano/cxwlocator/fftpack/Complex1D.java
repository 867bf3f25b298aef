package com.zalsano.cxwlocator.fftpack;

/**
 * x and y are parallel; index i of both forms one complex value.
 */
public class Complex1D {
    public double x[];  // real part
    public double y[];  // imaginary part
}
