package com.sylelix.drawing.bean.template;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * search_template: one page of templates matching the tags.
 */
public class TemplateSearchBean extends BaseBean implements Serializable {

    private List<TemplateInfo> template_list;

    public List<TemplateInfo> getTemplate_list() {
        return template_list;
    }
}
