package com.sylelix.drawing.bean.shop;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class EquipItemBean extends BaseBean implements Serializable{
    /**
     * 这个接口用来装备 or 解除道具
     * 如果该道具已装备则会解除，否则装备。道具类型 目前只有徽章4
     */
    private static final long serialVersionUID = 7030803961659302065L;

    /*input
    *
    ? 道具实例id	item_inst_id
    ? 是	int		道具实例id	用户想要装备的道具id
    ? 	item_id	int		?道具id
    冗余，为了与consume_item接口格式统一预留，目前服务器不会处理
    ? 	item_category	int		徽章类型，目前只有徽章这一种道具4
    ? 	equip	int		装备与否 0 为解除装备， 1为装备
    * */

    private int item_inst_id;
    /**
     * Left unset, item_id stays 0, which the listed input says the server does not process.
     */
    private int item_id;
    /**
     * Left unset, item_category stays 0. Badges, the only listed type, use 4.
     */
    private int item_category;
    /**
     * equip is 0 to unequip and 1 to equip. The int default is 0, so an unset field asks to
     * unequip.
     */
    private int equip;

    public int getItem_inst_id() {
        return item_inst_id;
    }

    public void setItem_inst_id(int item_inst_id) {
        this.item_inst_id = item_inst_id;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public int getItem_category() {
        return item_category;
    }

    public void setItem_category(int item_category) {
        this.item_category = item_category;
    }

    public int getEquip() {
        return equip;
    }

    public void setEquip(int equip) {
        this.equip = equip;
    }
}
