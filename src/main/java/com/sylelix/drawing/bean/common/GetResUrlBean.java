package com.sylelix.drawing.bean.common;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * get_file_url: the download url of a stored file.
 */
public class GetResUrlBean extends BaseBean implements Serializable {

    private String file_url;

    public String getFile_url() {
        return file_url;
    }
}
