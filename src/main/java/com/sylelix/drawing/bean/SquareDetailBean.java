package com.sylelix.drawing.bean;

import java.io.Serializable;

/**
 * Payload of the legacy product detail route (/huashi/api/product/getProduct); callers read only flag and msg.
 */
public class SquareDetailBean implements Serializable {
}
