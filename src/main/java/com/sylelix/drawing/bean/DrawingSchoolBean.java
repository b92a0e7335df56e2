package com.sylelix.drawing.bean;

/**
 * 绘画学校
 */
public class DrawingSchoolBean{
}
