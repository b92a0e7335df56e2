/*
 * Carries a page of OC diaries and, in a separate list, report entries; the two lists are
 * independent and either reads null when absent.
 */
package com.sylelix.drawing.bean.oc;

import com.sylelix.drawing.base_rebuild.BaseBean;
import com.sylelix.drawing.bean.comment.EvilInfo;

import java.io.Serializable;
import java.util.List;

/**
 * get_oc_diary_list: one page of diaries and the reports on them.
 */
public class OCDiaryListBean extends BaseBean implements Serializable {

    private List<OCDiaryInfo> diary_list;
    private List<EvilInfo> evil_list;

    public List<OCDiaryInfo> getDiary_list() {
        return diary_list;
    }

    public List<EvilInfo> getEvil_list() {
        return evil_list;
    }
}
