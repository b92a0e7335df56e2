package com.sylelix.drawing.bean.template;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * get_template_list: one page of templates and their creators keyed by user id.
 */
public class TemplateListBean extends BaseBean implements Serializable {

    private List<TemplateInfo> template_list;
    private Map<String, TemplateCreator> template_creator_dict;

    public List<TemplateInfo> getTemplate_list() {
        return template_list;
    }

    public Map<String, TemplateCreator> getTemplate_creator_dict() {
        return template_creator_dict;
    }
}
