/*
 * Holds two mutable static values: the key name page_type and the number 60.
 */
package com.sylelix.drawing.utils;

public final class Constant {
    public static String Page_Type = "page_type";
    public static int Time_Length = 60;
}
