/*
 * Combines a template's details, its creator and a collection state into one serializable bean
 * that extends BaseBean. It also carries its own tpl_id and userid ints. These are separate from
 * the fields inside TemplateInfo and TemplateCreator, so setting one never updates the other.
 */
package com.sylelix.drawing.bean.template;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class TemplateInfoBean extends BaseBean implements Serializable {

    /**
     * 浏览模板信息
     */
    private static final long serialVersionUID = -1702312841668703722L;
    private int collection_state;
    /**
     * Both nested objects are assigned by reference and stay null until set. Their getters return
     * them exactly as stored, so callers must check for null.
     */
    private TemplateCreator template_creator;
    private TemplateInfo template_info;
    private int tpl_id;
    private int userid;

    public int getCollection_state() {
        return collection_state;
    }

    public void setCollection_state(int collection_state) {
        this.collection_state = collection_state;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getTpl_id() {
        return tpl_id;
    }

    public void setTpl_id(int tpl_id) {
        this.tpl_id = tpl_id;
    }

    public TemplateInfo getTemplate_info() {
        return template_info;
    }

    public void setTemplate_info(TemplateInfo template_info) {
        this.template_info = template_info;
    }

    public TemplateCreator getTemplate_creator() {
        return template_creator;
    }

    public void setTemplate_creator(TemplateCreator template_creator) {
        this.template_creator = template_creator;
    }
}
