/*
 * Declares an empty utility class with no members.
 */
package com.zalsano.cxwlocator.utils;

public class ToastUtils {
}
