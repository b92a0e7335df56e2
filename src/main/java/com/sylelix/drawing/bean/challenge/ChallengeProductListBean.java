/*
 * Holds one page of a challenge's works: the requesting user, the sort order, the challenge id,
 * the page number and page count, and the total work count. It also holds that page's ProductIntro
 * list and a map of RelatedUserInfo entries. Each field is set and read on its own; nothing
 * derives page_count from challenge_product_count or checks that page falls inside it.
 */
package com.sylelix.drawing.bean.challenge;

import com.sylelix.drawing.base_rebuild.BaseBean;
import com.sylelix.drawing.bean.product.ProductIntro;
import com.sylelix.drawing.bean.user.RelatedUserInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ChallengeProductListBean extends BaseBean implements Serializable {
    private int userid;
    private int order_by;
    private int ch_id;
    /**
     * Stored exactly as given. With 45 works and 20 per page, a caller would need a page_count of
     * 3, but this class never works that out.
     */
    private int page;
    private int page_count;
    private int challenge_product_count;

    private List<ProductIntro> challenge_product_list;

    /**
     * Keys are Strings, so a lookup with an Integer key finds nothing. The getter returns this
     * same map instance, which is null until it is set.
     */
    private Map<String, RelatedUserInfo> related_user_info;

    public Map<String, RelatedUserInfo> getRelated_user_info() {
        return related_user_info;
    }

    public void setRelated_user_info(Map<String, RelatedUserInfo> related_user_info) {
        this.related_user_info = related_user_info;
    }

    public int getChallenge_product_count() {
        return challenge_product_count;
    }

    public void setChallenge_product_count(int challenge_product_count) {
        this.challenge_product_count = challenge_product_count;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getOrder_by() {
        return order_by;
    }

    public void setOrder_by(int order_by) {
        this.order_by = order_by;
    }

    public int getCh_id() {
        return ch_id;
    }

    public void setCh_id(int ch_id) {
        this.ch_id = ch_id;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public List<ProductIntro> getChallenge_product_list() {
        return challenge_product_list;
    }

    public void setChallenge_product_list(List<ProductIntro> challenge_product_list) {
        this.challenge_product_list = challenge_product_list;
    }
}
