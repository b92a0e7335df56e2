package com.sylelix.drawing.bean.common;

import java.io.Serializable;

/**
 * Payload of the legacy file url route; nothing reads it, the flat get_file_url is used.
 */
public class FileUrlBean implements Serializable {
}
