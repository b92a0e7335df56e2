// assets/icon_<lang>.json: [{"data":[{"name":"Hair","icons":[{"path":"hair/01.png","vip":false}]}]}]
package com.sylelix.drawing.paint.model;

import java.util.List;

/**
 * One tab of the dress-up picker, parsed with fastjson from assets/icon_&lt;lang&gt;.json (an array of
 * these, one per radio button of the picker); data holds the tab's parts.
 */
public class Huanzhuang {
    private List<HuanzhuangPart> data;

    public List<HuanzhuangPart> getData() { return data; }
    public void setData(List<HuanzhuangPart> data) { this.data = data; }
}
