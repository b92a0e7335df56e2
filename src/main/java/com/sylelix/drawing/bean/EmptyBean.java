package com.sylelix.drawing.bean;

import java.io.Serializable;

/**
 * Payload of the legacy routes that answer with flag and msg only.
 */
public class EmptyBean implements Serializable {
}
