/*
 * Holds two user ids, a product type, a page number and a page count next to three lists whose
 * element types are static nested classes declared here. ProductBean rows go in product_list,
 * CollectionBean rows in collection_list and OCSimple rows in oc_simple_list. A CollectionBean can
 * point to a nested ProductInfo, which can hold a SeriesInfo, and an OCSimple wraps an
 * OCSimpleInfo. Every accessor only stores or returns a field, so any paging, filtering or
 * counting happens outside this class.
 */
package com.sylelix.drawing.bean.product;

import com.sylelix.drawing.base_rebuild.BaseBean;
import com.sylelix.drawing.bean.challenge.ChallengeInfo;
import com.sylelix.drawing.bean.oc.OCInfo;
import com.sylelix.drawing.bean.template.TemplateInfo;

import java.io.Serializable;
import java.util.List;

public class GetProductListBean extends BaseBean implements Serializable {
    /**
     * Pins the serialized id of the outer class only. The nested Serializable classes declare
     * none, so their ids are computed from their members and change whenever fields are added or
     * removed.
     */
    private static final long serialVersionUID = 257397877487630180L;

    /**
     * userid and dst_userid are separate ints that both default to 0, so an id of 0 reads the same
     * as one never set.
     */
    private int userid;
    private int dst_userid;
    /**
     * Plain int with no range check, and the class defines no constants for its values.
     */
    private int product_type; //产品类型
    /**
     * Stored as given: nothing here checks that page stays within page_count, or that it starts
     * from any particular base.
     */
    private int page; //页码
    private int page_count; //总页数
    /**
     * The three lists start as null rather than empty, so iterating one that was never set throws
     * a NullPointerException.
     */
    private List<ProductBean> product_list;
    private List<CollectionBean> collection_list;
    private List<OCSimple> oc_simple_list;

    /**
     * Returns whatever was last set; nothing derives it from the sizes of the lists.
     */
    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    /**
     * Returns the stored list itself, not a copy, as the other list getters do, so edits made
     * through it change this bean.
     */
    public List<OCSimple> getOc_simple_list() {
        return oc_simple_list;
    }

    public void setOc_simple_list(List<OCSimple> oc_simple_list) {
        this.oc_simple_list = oc_simple_list;
    }

    public List<CollectionBean> getCollection_list() {
        return collection_list;
    }

    /**
     * Stores the given reference unchanged, so passing null clears the list.
     */
    public void setCollection_list(List<CollectionBean> collection_list) {
        this.collection_list = collection_list;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    /**
     * Independent of userid; neither accessor reads or adjusts the other field.
     */
    public int getDst_userid() {
        return dst_userid;
    }

    public void setDst_userid(int dst_userid) {
        this.dst_userid = dst_userid;
    }

    public int getProduct_type() {
        return product_type;
    }

    public void setProduct_type(int product_type) {
        this.product_type = product_type;
    }

    public int getPage() {
        return page;
    }

    /**
     * Accepts any int, including zero and negative values.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public List<ProductBean> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<ProductBean> product_list) {
        this.product_list = product_list;
    }

    /**
     * Element type of product_list. It is a flat record of ids, counters, URLs and time strings.
     * Compared with the nested ProductInfo, it adds state, audit, template and catalog fields but
     * has no series fields.
     */
    public static class ProductBean implements Serializable {

        private int product_id;
        private String product_name;
        private int product_state; //产品状态
        /**
         * catalog, catalog_id and catalog_name are three independent fields, and no accessor keeps
         * them consistent with each other.
         */
        private int catalog;
        private int catalog_id;
        /**
         * Every time value in this class, including update_time, audit_time and end_time, is kept
         * as a raw string and never parsed, so its format is whatever the setter received.
         */
        private String create_time;
        private String update_time;
        private String icon_url; //产品展示图
        private String product_url;
        /**
         * The counters are ints that default to 0. Their setters store any value, negatives
         * included, and nothing here increments them.
         */
        private int pageview_times;
        private int collections;
        private int follow_times;
        private int product_type;
        /**
         * Stored as a whole int with no unit conversion in this class.
         */
        private int drawing_second;
        private int audit_state; //审核状态
        private String audit_time; // 审核时间
        private String product_src_url;
        private String end_time;
        /**
         * author_user_id and create_user_id are separate ints that may hold different values;
         * nothing here copies one into the other.
         */
        private int author_user_id;
        /**
         * template_name and template_id are set independently, so one can be filled while the
         * other stays null or 0.
         */
        private String template_name;
        private String catalog_name; // 标签
        private int template_id;
        private int create_user_id;

        public int getAuthor_user_id() {
            return author_user_id;
        }

        public void setAuthor_user_id(int author_user_id) {
            this.author_user_id = author_user_id;
        }

        public int getCreate_user_id() {
            return create_user_id;
        }

        public void setCreate_user_id(int create_user_id) {
            this.create_user_id = create_user_id;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getProduct_src_url() {
            return product_src_url;
        }

        public void setProduct_src_url(String product_src_url) {
            this.product_src_url = product_src_url;
        }

        public String getTemplate_name() {
            return template_name;
        }

        public void setTemplate_name(String template_name) {
            this.template_name = template_name;
        }

        public String getCatalog_name() {
            return catalog_name;
        }

        public void setCatalog_name(String catalog_name) {
            this.catalog_name = catalog_name;
        }

        public int getTemplate_id() {
            return template_id;
        }

        public void setTemplate_id(int template_id) {
            this.template_id = template_id;
        }

        public int getCatalog() {
            return catalog;
        }

        public void setCatalog(int catalog) {
            this.catalog = catalog;
        }

        public int getCatalog_id() {
            return catalog_id;
        }

        public void setCatalog_id(int catalog_id) {
            this.catalog_id = catalog_id;
        }

        public int getProduct_state() {
            return product_state;
        }

        public void setProduct_state(int product_state) {
            this.product_state = product_state;
        }

        /**
         * Accessor names repeat the snake_case field names, so JavaBeans introspection reports
         * properties such as product_id and product_name.
         */
        public int getProduct_id() {
            return product_id;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getProduct_url() {
            return product_url;
        }

        public void setProduct_url(String product_url) {
            this.product_url = product_url;
        }

        public int getPageview_times() {
            return pageview_times;
        }

        public void setPageview_times(int pageview_times) {
            this.pageview_times = pageview_times;
        }

        public int getCollections() {
            return collections;
        }

        public void setCollections(int collections) {
            this.collections = collections;
        }

        public int getFollow_times() {
            return follow_times;
        }

        public void setFollow_times(int follow_times) {
            this.follow_times = follow_times;
        }

        public int getProduct_type() {
            return product_type;
        }

        public void setProduct_type(int product_type) {
            this.product_type = product_type;
        }

        public int getDrawing_second() {
            return drawing_second;
        }

        public void setDrawing_second(int drawing_second) {
            this.drawing_second = drawing_second;
        }

        public int getAudit_state() {
            return audit_state;
        }

        public void setAudit_state(int audit_state) {
            this.audit_state = audit_state;
        }

        /**
         * Returns null until set, since the field has no initializer.
         */
        public String getAudit_time() {
            return audit_time;
        }

        public void setAudit_time(String audit_time) {
            this.audit_time = audit_time;
        }
    }

    /**
     * Element type of collection_list. Besides its own two ids and a time string, it can carry
     * four info objects. Of these, only product_info uses a type declared in this file; the other
     * three types are imported.
     */
    public static class CollectionBean implements Serializable {
        /**
         * collection_product_id and product_id are two ids kept side by side, both 0 until set.
         */
        private int collection_product_id;
        private int product_id;
        private String create_time;
        /**
         * Inside this file the name ProductInfo resolves to the nested
         * GetProductListBean.ProductInfo, which shadows the package's top-level ProductInfo. So
         * this field is not the type that CreateProductBean and GetProductBean use.
         */
        private ProductInfo product_info;
        /**
         * Each info reference may stay null, and nothing here requires any particular one, or only
         * one, of the four to be set.
         */
        private OCInfo oc_info;
        private TemplateInfo template_info;
        private ChallengeInfo challenge_info;

        public ChallengeInfo getChallenge_info() {
            return challenge_info;
        }

        public void setChallenge_info(ChallengeInfo challenge_info) {
            this.challenge_info = challenge_info;
        }

        public OCInfo getOc_info() {
            return oc_info;
        }

        public void setOc_info(OCInfo oc_info) {
            this.oc_info = oc_info;
        }

        public TemplateInfo getTemplate_info() {
            return template_info;
        }

        public void setTemplate_info(TemplateInfo template_info) {
            this.template_info = template_info;
        }

        public int getCollection_product_id() {
            return collection_product_id;
        }

        public void setCollection_product_id(int collection_product_id) {
            this.collection_product_id = collection_product_id;
        }

        public int getProduct_id() {
            return product_id;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public ProductInfo getProduct_info() {
            return product_info;
        }

        public void setProduct_info(ProductInfo product_info) {
            this.product_info = product_info;
        }

    }

    /**
     * Element type of oc_simple_list: an OCSimpleInfo reference plus two int state values.
     */
    public static class OCSimple {
        private OCSimpleInfo oc_info;
        /**
         * Both states are plain ints with no named constants, defaulting to 0.
         */
        private int oc_collection_state;
        private int product_favorite_state;

        /**
         * Returns null until an OCSimpleInfo is set.
         */
        public OCSimpleInfo getOc_info() {
            return oc_info;
        }

        public void setOc_info(OCSimpleInfo oc_info) {
            this.oc_info = oc_info;
        }

        public int getOc_collection_state() {
            return oc_collection_state;
        }

        public void setOc_collection_state(int oc_collection_state) {
            this.oc_collection_state = oc_collection_state;
        }

        public int getProduct_favorite_state() {
            return product_favorite_state;
        }

        public void setProduct_favorite_state(int product_favorite_state) {
            this.product_favorite_state = product_favorite_state;
        }
    }

    /**
     * Holds only four values: an id, a user id, a creation time string and a product id.
     */
    public static class OCSimpleInfo {

        private int oc_id;
        private int oc_user_id;
        private String oc_create_time;
        /**
         * A bare int id; the class holds no reference to any product object.
         */
        private int product_id;

        public int getOc_id() {
            return oc_id;
        }

        public void setOc_id(int oc_id) {
            this.oc_id = oc_id;
        }

        public int getOc_user_id() {
            return oc_user_id;
        }

        public void setOc_user_id(int oc_user_id) {
            this.oc_user_id = oc_user_id;
        }

        public String getOc_create_time() {
            return oc_create_time;
        }

        public void setOc_create_time(String oc_create_time) {
            this.oc_create_time = oc_create_time;
        }

        public int getProduct_id() {
            return product_id;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }
    }

    /**
     * Nested product record reached through CollectionBean.product_info. It shares many field
     * names with the top-level ProductInfo. Here product_series is a String, but the top-level
     * class stores it as an int, so copying values between them needs a conversion.
     */
    public static class ProductInfo implements Serializable {
        private int product_id;
        private String product_name;
        private String create_time;
        private String update_time;
        private String icon_url;
        private String product_url;
        private int create_user_id;
        private int pageview_times;
        private int collections;
        private int follow_times;
        private String product_series;
        /**
         * Stays null until set. It is separate from product_series, and nothing here keeps the two
         * in step.
         */
        private SeriesInfo series_info;

        public String getProduct_series() {
            return product_series;
        }

        public void setProduct_series(String product_series) {
            this.product_series = product_series;
        }

        public SeriesInfo getSeries_info() {
            return series_info;
        }

        public void setSeries_info(SeriesInfo series_info) {
            this.series_info = series_info;
        }

        /**
         * Each accessor of this nested class only assigns or returns its field, like those of the
         * top-level class with the same name.
         */
        public int getProduct_id() {
            return product_id;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getProduct_url() {
            return product_url;
        }

        public void setProduct_url(String product_url) {
            this.product_url = product_url;
        }

        public int getCreate_user_id() {
            return create_user_id;
        }

        public void setCreate_user_id(int create_user_id) {
            this.create_user_id = create_user_id;
        }

        public int getPageview_times() {
            return pageview_times;
        }

        public void setPageview_times(int pageview_times) {
            this.pageview_times = pageview_times;
        }

        public int getCollections() {
            return collections;
        }

        public void setCollections(int collections) {
            this.collections = collections;
        }

        public int getFollow_times() {
            return follow_times;
        }

        public void setFollow_times(int follow_times) {
            this.follow_times = follow_times;
        }
    }

    /**
     * Series record, reachable in this file only through the nested ProductInfo's series_info. It
     * holds name, content and URL strings, int counters and two time strings, all stored as given.
     */
    public static class SeriesInfo {
        private String series_name;
        private String series_content;
        private String series_url;
        /**
         * Never derived from any list; it holds whatever value was last set.
         */
        private int video_count;
        /**
         * These counters repeat the names of the product counters, but they belong to the series
         * record, and nothing links the two sets.
         */
        private int pageview_times;
        private int collections;
        private int follow_times;
        /**
         * Raw strings, as with the other times in this file.
         */
        private String create_time;
        private String update_time;

        public String getSeries_name() {
            return series_name;
        }

        public void setSeries_name(String series_name) {
            this.series_name = series_name;
        }

        public String getSeries_content() {
            return series_content;
        }

        public void setSeries_content(String series_content) {
            this.series_content = series_content;
        }

        public String getSeries_url() {
            return series_url;
        }

        public void setSeries_url(String series_url) {
            this.series_url = series_url;
        }

        public int getVideo_count() {
            return video_count;
        }

        public void setVideo_count(int video_count) {
            this.video_count = video_count;
        }

        public int getPageview_times() {
            return pageview_times;
        }

        public void setPageview_times(int pageview_times) {
            this.pageview_times = pageview_times;
        }

        public int getCollections() {
            return collections;
        }

        public void setCollections(int collections) {
            this.collections = collections;
        }

        public int getFollow_times() {
            return follow_times;
        }

        public void setFollow_times(int follow_times) {
            this.follow_times = follow_times;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        /**
         * Returns null if no value was ever set.
         */
        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }
    }
}
