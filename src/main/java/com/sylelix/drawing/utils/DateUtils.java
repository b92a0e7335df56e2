/*
 * Declares an empty public class with no fields or methods.
 */
package com.sylelix.drawing.utils;

public class DateUtils {
}
