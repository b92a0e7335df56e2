/*
 * Response bean carrying an integer appid and one Conf tree: integers keyed by string in channels,
 * shop items by key, an ordered list of Vip entries, limits held in two privilege classes, tag
 * configuration and a free-form map in common. Every class in the tree is a plain mutable holder
 * with no logic, so values come back exactly as stored and any field never set stays null, 0 or
 * 0.0f. Each nested class implements Serializable so the whole tree can pass through Java
 * serialization together with the outer bean.
 */
package com.sylelix.drawing.bean.common;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GetAppConfBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 2652773982648981221L;

    /**
     * Null until set; every read of the configuration goes through this object, so callers check
     * it before walking further down.
     */
    private Conf conf;
    /**
     * A primitive int, so it reads as 0 when absent rather than null.
     */
    private int appid;

    public Conf getConf() {
        return conf;
    }

    public void setConf(Conf conf) {
        this.conf = conf;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    /**
     * Declares no serialVersionUID, like every class nested below it, so each gets a computed one
     * that shifts whenever its fields change.
     */
    public static class Conf implements Serializable {

        /**
         * Declared as interface types, so whether these maps and lists serialize depends on the
         * implementation objects passed to the setters, and on their values being Serializable
         * too.
         */
        private Map<String, Integer> channels;
        /**
         * Looked up by string key; a key with no entry gives null from Map.get, which callers must
         * handle.
         */
        private Map<String, ShopItem> shopItem;
        private List<Vip> vip;
        private Privilege privilege;
        private TagsConf tags_conf;
        /**
         * Values are typed only as Object, so readers cast each entry to the type they expect, and
         * a wrong guess fails with ClassCastException at the cast.
         */
        private Map<String,Object> common;


        /**
         * The getters return the stored reference itself, so changes made through a returned map
         * or list show up in this Conf.
         */
        public Map<String, Integer> getChannels() {
            return channels;
        }

        public void setChannels(Map<String, Integer> channels) {
            this.channels = channels;
        }

        public Map<String, ShopItem> getShopItem() {
            return shopItem;
        }

        public void setShopItem(Map<String, ShopItem> shopItem) {
            this.shopItem = shopItem;
        }

        public List<Vip> getVip() {
            return vip;
        }

        public void setVip(List<Vip> vip) {
            this.vip = vip;
        }

        public Privilege getPrivilege() {
            return privilege;
        }

        public void setPrivilege(Privilege privilege) {
            this.privilege = privilege;
        }

        public TagsConf getTags_conf() {
            return tags_conf;
        }

        public void setTags_conf(TagsConf tags_conf) {
            this.tags_conf = tags_conf;
        }

        public Map<String, Object> getCommon() {
            return common;
        }

        public void setCommon(Map<String, Object> common) {
            this.common = common;
        }

        /**
         * Pricing fields are stored independently: nothing here derives price from OriginPrice and
         * Discount, so each must be filled in on its own.
         */
        public static class ShopItem implements Serializable {

            /**
             * Capitalised field names are kept as spelled, since default Java serialization
             * matches fields by name and a rename drops the stored value when reading older data.
             */
            private int OriginPrice;
            private float Discount;
            private int ItemType;
            private int ItemID;
            private int ItemCount;
            private int price;
            private String ItemDesc;

            public int getOriginPrice() {
                return OriginPrice;
            }

            public void setOriginPrice(int OriginPrice) {
                this.OriginPrice = OriginPrice;
            }

            public float getDiscount() {
                return Discount;
            }

            public void setDiscount(float Discount) {
                this.Discount = Discount;
            }

            public int getItemType() {
                return ItemType;
            }

            public void setItemType(int ItemType) {
                this.ItemType = ItemType;
            }

            public int getItemID() {
                return ItemID;
            }

            public void setItemID(int ItemID) {
                this.ItemID = ItemID;
            }

            public int getItemCount() {
                return ItemCount;
            }

            public void setItemCount(int ItemCount) {
                this.ItemCount = ItemCount;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public String getItemDesc() {
                return ItemDesc;
            }

            public void setItemDesc(String ItemDesc) {
                this.ItemDesc = ItemDesc;
            }
        }

        /**
         * Only an icon and a title; entries keep whatever order the vip list holds them in.
         */
        public static class Vip implements Serializable {

            private String icon;
            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }
        }

        /**
         * Holds limits for two tiers as two unrelated classes rather than one shared type, so code
         * that handles both must read each class separately.
         */
        public static class Privilege implements Serializable {

            private Normal normal;
            private VipPrivilege vip;

            public Normal getNormal() {
                return normal;
            }

            public void setNormal(Normal normal) {
                this.normal = normal;
            }

            public VipPrivilege getVip() {
                return vip;
            }

            public void setVip(VipPrivilege vip) {
                this.vip = vip;
            }

            /**
             * Beyond the five int limits it shares with VipPrivilege, it has max_claims_count and
             * the nested audit fee, which VipPrivilege lacks.
             */
            public static class Normal implements Serializable {

                private int CommentIntervalSecond;
                private int SubmitIntervalSecond;
                private int SubmitDayCount;
                private int DraftProductCount;
                private int max_claims_count;
                /**
                 * Null when never set; reading item_id or item_count through it then needs a null
                 * check.
                 */
                private AccelerateProductAuditFee accelerate_product_audit_fee;


                public int getSubmitDayCount() {
                    return SubmitDayCount;
                }

                public void setSubmitDayCount(int SubmitDayCount) {
                    this.SubmitDayCount = SubmitDayCount;
                }

                public int getSubmitIntervalSecond() {
                    return SubmitIntervalSecond;
                }

                public void setSubmitIntervalSecond(int SubmitIntervalSecond) {
                    this.SubmitIntervalSecond = SubmitIntervalSecond;
                }

                public int getDraftProductCount() {
                    return DraftProductCount;
                }

                public void setDraftProductCount(int DraftProductCount) {
                    this.DraftProductCount = DraftProductCount;
                }


                public int getCommentIntervalSecond() {
                    return CommentIntervalSecond;
                }

                public void setCommentIntervalSecond(int CommentIntervalSecond) {
                    this.CommentIntervalSecond = CommentIntervalSecond;
                }

                public int getMaxOcDiaryCount() {
                    return MaxOcDiaryCount;
                }

                public void setMaxOcDiaryCount(int MaxOcDiaryCount) {
                    this.MaxOcDiaryCount = MaxOcDiaryCount;
                }

                /**
                 * Declared after the accessors that use it, which Java allows because methods may
                 * refer to fields declared later.
                 */
                private int MaxOcDiaryCount;

                public int getMax_claims_count() {
                    return max_claims_count;
                }

                public void setMax_claims_count(int max_claims_count) {
                    this.max_claims_count = max_claims_count;
                }

                /**
                 * An item id and a count, both 0 until set.
                 */
                public static class AccelerateProductAuditFee implements Serializable{

                    private int item_id;
                    private int item_count;

                    public int getItem_id() {
                        return item_id;
                    }

                    public void setItem_id(int item_id) {
                        this.item_id = item_id;
                    }

                    public int getItem_count() {
                        return item_count;
                    }

                    public void setItem_count(int item_count) {
                        this.item_count = item_count;
                    }
                }

                public AccelerateProductAuditFee getAccelerate_product_audit_fee() {
                    return accelerate_product_audit_fee;
                }

                public void setAccelerate_product_audit_fee(AccelerateProductAuditFee accelerate_product_audit_fee) {
                    this.accelerate_product_audit_fee = accelerate_product_audit_fee;
                }
            }

            /**
             * The same five int limits as Normal under identical names, each 0 when not set.
             */
            public static class VipPrivilege implements Serializable {

                private int CommentIntervalSecond;
                private int SubmitIntervalSecond;
                private int SubmitDayCount;
                private int DraftProductCount;
                private int MaxOcDiaryCount;

                public int getCommentIntervalSecond() {
                    return CommentIntervalSecond;
                }

                public void setCommentIntervalSecond(int CommentIntervalSecond) {
                    this.CommentIntervalSecond = CommentIntervalSecond;
                }

                public int getSubmitIntervalSecond() {
                    return SubmitIntervalSecond;
                }

                public void setSubmitIntervalSecond(int SubmitIntervalSecond) {
                    this.SubmitIntervalSecond = SubmitIntervalSecond;
                }

                public int getSubmitDayCount() {
                    return SubmitDayCount;
                }

                public void setSubmitDayCount(int SubmitDayCount) {
                    this.SubmitDayCount = SubmitDayCount;
                }

                public int getDraftProductCount() {
                    return DraftProductCount;
                }

                public void setDraftProductCount(int DraftProductCount) {
                    this.DraftProductCount = DraftProductCount;
                }

                public int getMaxOcDiaryCount() {
                    return MaxOcDiaryCount;
                }

                public void setMaxOcDiaryCount(int MaxOcDiaryCount) {
                    this.MaxOcDiaryCount = MaxOcDiaryCount;
                }
            }
        }

        /**
         * tags is a list of untyped rows, List<List<Object>>, so elements need casting on read;
         * total and update_time are plain ints kept beside it, and nothing here checks that total
         * matches the number of rows.
         */
        public static class TagsConf implements Serializable {

            private int total;
            /**
             * Stored as an int, not a long or date object, so callers convert it themselves.
             */
            private int update_time;
            private List<List<Object>> tags;

            public List<List<Object>> getTags() {
                return tags;
            }

            public void setTags(List<List<Object>> tags) {
                this.tags = tags;
            }


            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public int getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(int update_time) {
                this.update_time = update_time;
            }
        }


    }
}
