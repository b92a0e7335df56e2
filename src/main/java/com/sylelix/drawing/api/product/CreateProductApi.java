/*
 * Gathers the sixteen values that HttpService.createProduct takes: user id and token, the
 * product's type and name, three URL strings, template, catalog and tag ids, a tags string, stroke
 * and sticker counts, a sticker flag and a drawing time. Setters only store, and getObservable
 * passes every field to a Retrofit proxy in the order of its argument list. Unset ints go out as 0
 * and unset Strings as null.
 */
package com.sylelix.drawing.api.product;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class CreateProductApi extends BaseApi {
    private int userid;
    private String token;
    private int product_type;
    private String product_name;
    private String icon_url;
    private String product_url;
    private String product_src_url;
    private int template_id;
    /**
     * catalog and catalog_id are two separate ints, both sent; setting one does not fill the
     * other.
     */
    private int catalog;
    private int catalog_id;
    private int tag_id;
    private String tags;
    private int stroke_num;
    private int sticker_num;
    /**
     * Sent as an int rather than a boolean, so the callee receives whatever number the caller set,
     * 0 by default.
     */
    private int is_purely_sticker;
    private int drawing_second;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProduct_type(int product_type) {
        this.product_type = product_type;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setProduct_url(String product_url) {
        this.product_url = product_url;
    }

    public void setProduct_src_url(String product_src_url) {
        this.product_src_url = product_src_url;
    }

    public void setTemplate_id(int template_id) {
        this.template_id = template_id;
    }

    public void setCatalog(int catalog) {
        this.catalog = catalog;
    }

    public void setCatalog_id(int catalog_id) {
        this.catalog_id = catalog_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setStroke_num(int stroke_num) {
        this.stroke_num = stroke_num;
    }

    public void setSticker_num(int sticker_num) {
        this.sticker_num = sticker_num;
    }

    public void setIs_purely_sticker(int is_purely_sticker) {
        this.is_purely_sticker = is_purely_sticker;
    }

    public void setDrawing_second(int drawing_second) {
        this.drawing_second = drawing_second;
    }

    public CreateProductApi(RxAppCompatActivity activity) {
        super(activity);
        // Passes false to the inherited setShowProgress, as UpdateProductApi does.
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Six arguments are Strings and ten are ints, all positional, so swapping two of the same
        // type here would still compile but send values under the wrong parameter.
        return retrofit.create(HttpService.class).createProduct(
                userid,
                token,
                product_type,
                product_name,
                icon_url,
                product_url,
                product_src_url,
                template_id,
                catalog,
                catalog_id,
                tag_id,
                tags,
                stroke_num,
                sticker_num,
                is_purely_sticker,
                drawing_second
        );
    }
}
