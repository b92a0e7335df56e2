/*
 * Wraps HttpService.equipItem and sends seven values in a fixed order: user id, token, instance
 * id, item id, category, equip flag and slot index. Each value comes from a setter that must be
 * called before getObservable. getObservable reads all seven when it runs, so any left unset are
 * sent as 0, or as null for the token.
 */
package com.sylelix.drawing.api.shop;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class EquipItemApi extends BaseApi {
    private int userid;
    private String token;
    private int item_inst_id;       //实例id，道具id
    private int item_id;
    private int item_category;      //类型
    private int equip;              //1 装备
    private int equip_slot_index;   //槽位

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setItem_inst_id(int item_inst_id) {
        this.item_inst_id = item_inst_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public void setItem_category(int item_category) {
        this.item_category = item_category;
    }

    public void setEquip(int equip) {
        this.equip = equip;
    }

    public void setEquip_slot_index(int equip_slot_index) {
        this.equip_slot_index = equip_slot_index;
    }

    public EquipItemApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(true);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // The argument order must match the parameter order of HttpService.equipItem exactly.
        // Every value except the token is an int, so a swapped pair would still compile.
        return retrofit.create(HttpService.class).equipItem(userid, token, item_inst_id, item_id, item_category, equip, equip_slot_index);
    }
}
