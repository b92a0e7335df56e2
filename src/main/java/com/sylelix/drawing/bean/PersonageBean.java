package com.sylelix.drawing.bean;

import java.io.Serializable;

/**
 * Payload of the legacy profile route as the account screens type it; they read only flag and msg.
 */
public class PersonageBean implements Serializable {
}
