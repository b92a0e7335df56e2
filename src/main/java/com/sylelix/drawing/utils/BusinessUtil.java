/*
 * Collects static business helpers that share one piece of state: the last server timestamp and
 * its offset from the device clock, set by updateServerTime and read by the time, equipment, VIP,
 * shipping, compensation and draft checks. Equipment helpers scan a user's equipped item list for
 * the first item of a category and apply expiry and VIP rules, and the show methods pass the
 * result to Glide or clear the ImageView. Until updateServerTime has stored a positive value, the
 * three equipment lookups return empty results. Other helpers join user ids, evaluate cutout usage
 * counts through ICutoutStatus, and compute badge shipping and temporary draft day counts.
 */
package com.sylelix.drawing.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sylelix.drawing.bean.baji.BadgeCutoutStatusBean;
import com.sylelix.drawing.bean.baji.BajiInfo;
import com.sylelix.drawing.bean.baji.ICutoutStatus;
import com.sylelix.drawing.bean.shop.UserItem;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.bean.user.VipInfo;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.manager.ProductMgr;
import com.sylelix.drawing.widget.BajiView;
import com.sylelix.drawing.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 业务逻辑工具类
 */
public class BusinessUtil {

    /**
     * Last server time in seconds; 0 means no server time has been received yet, which the lookups
     * below treat as unknown.
     */
    private static int serverTimestamp = 0;
    /**
     * Server time minus device time in milliseconds, fixed at the moment of the last update.
     */
    private static long timeDiffMillis = 0;

    /**
     * 更新服务器时间戳
     *
     * @param serverTimestamp 服务器时间戳（秒）
     */
    public static void updateServerTime(int serverTimestamp) {
        BusinessUtil.serverTimestamp = serverTimestamp;
        // The cast to long comes before the multiplication, so seconds times 1000 cannot overflow
        // int; e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms, far beyond the int range. A
        // positive offset means the device clock is behind the server.
        timeDiffMillis = (long) serverTimestamp * 1000 - System.currentTimeMillis();
        LogUtil.d("httpm ts: timeDiff = " + timeDiffMillis + "ms");
    }

    /**
     * Returns the raw seconds value, which is 0 before the first update; unlike
     * getCurrentTimeMillis it does not advance between updates.
     */
    public static int getServerTime() {
        return serverTimestamp;
    }

    /**
     * 获取当前时间戳
     *
     * @return long
     */
    public static long getCurrentTimeMillis() {
        // Device time shifted by the stored offset. Before any update the offset is 0, so this is
        // plain device time.
        long currentTimeMillis = System.currentTimeMillis() + timeDiffMillis;
        if (serverTimestamp <= 0) {
            return currentTimeMillis;
        }
        long newServerTime = (long) serverTimestamp * 1000;
        // Keeps the result from going backwards: if the device clock was moved back after the
        // update, the corrected value can drop below the last server time, so the server time
        // itself is returned. E.g. with a server time of 1000 s and a corrected value of 995,000
        // ms, the result is 1,000,000 ms.
        if (newServerTime > currentTimeMillis) {
            return newServerTime;
        }
        return currentTimeMillis;
    }

    /**
     * 获取已装备的图片
     *
     * @return String
     */
    public static String getEquipItemUrl(UserInfo userInfo, int itemCategory) {
        // Only the first equipped item of the requested category decides the result; later items
        // of the same category are never examined. Expiry is compared against the last server
        // timestamp, not the advancing clock.
        int serverTimestamp = BusinessUtil.getServerTime();
        if (serverTimestamp <= 0) return "";
        if (userInfo == null) {
            return "";
        }

        List<UserItem> equipped_item_list = userInfo.getEquipped_item_list();
        if (equipped_item_list != null && equipped_item_list.size() > 0) {
            for (int i = 0; i < equipped_item_list.size(); i++) {
                UserItem userItem = equipped_item_list.get(i);
                if (userItem.getItem_category() == itemCategory) {
                    int expired_ts = userItem.getExpired_ts();
                    String itemUrl = userItem.getItem_icon();
                    if (TextUtils.isEmpty(itemUrl)) {
                        return "";
                    }

                    // Expiry is in seconds like the server timestamp; an expiry equal to it still
                    // counts as valid, and only a strictly earlier one is expired.
                    if (expired_ts > 0) { // 有过期时间，以过期时间为准
                        // 已过期
                        if (expired_ts < serverTimestamp) {
                            return "";
                        }
                        return itemUrl;
                    }

                    // Items without an expiry that are marked vip_free are shown only while
                    // Utils.isTimeValid accepts the VIP end time; when the user has no VipInfo at
                    // all, this check is skipped and the URL is returned.
                    UserItem.ItemProperties itemProperties = userItem.getItem_properties();
                    if (itemProperties != null && itemProperties.getVip_free() == 1) {
                        VipInfo vipInfo = userInfo.getVip_info();
                        if (vipInfo != null) {
                            boolean isValid = Utils.isTimeValid(vipInfo.getVip_end_time(), serverTimestamp);
                            if (!isValid) {
                                return "";
                            }
                        }
                    }
                    return itemUrl;
                }
            }
        }
        return "";
    }

    /**
     * Collects the icons of every equipped item with category 8 in list order, skipping empty
     * icons; no expiry check is applied here. For a non-VIP user the loop stops after the first
     * icon is added, so the list holds at most one entry; VIP users get all of them.
     */
    public static List<String> getEquipBadgeItemUrls(UserInfo userInfo) {
        List<String> itemUrls = new ArrayList<>();

        long serverTimestamp = BusinessUtil.getServerTime();
        if (serverTimestamp <= 0) return itemUrls;
        if (userInfo == null) {
            return itemUrls;
        }

        List<UserItem> equipped_item_list = userInfo.getEquipped_item_list();
        if (equipped_item_list != null && equipped_item_list.size() > 0) {
            for (int i = 0; i < equipped_item_list.size(); i++) {
                UserItem userItem = equipped_item_list.get(i);
                if (userItem.getItem_category() == 8) {
                    String itemUrl = userItem.getItem_icon();
                    if (TextUtils.isEmpty(itemUrl)) {
                        continue;
                    }
                    itemUrls.add(itemUrl);
                    if (!isVip(userInfo)) { // 非VIP最多只能1个
                        break;
                    }
                }
            }
        }
        return itemUrls;
    }

    /**
     * 获取已装备物品的ItemProperties
     *
     * @param userInfo
     * @param itemCategory
     * @return
     */
    public static UserItem.ItemProperties getEquipItemProperty(UserInfo userInfo, int itemCategory) {
        // Uses the same expiry rule as getEquipItemUrl but without the VIP check, and returns the
        // first matching item's properties, which may themselves be null.
        long serverTimestamp = BusinessUtil.getServerTime();
        if (serverTimestamp <= 0) return null;
        if (userInfo == null) {
            return null;
        }

        List<UserItem> equipped_item_list = userInfo.getEquipped_item_list();
        if (equipped_item_list != null && equipped_item_list.size() > 0) {
            for (int i = 0; i < equipped_item_list.size(); i++) {
                UserItem userItem = equipped_item_list.get(i);
                if (userItem.getItem_category() == itemCategory) {
                    int expired_ts = userItem.getExpired_ts();
                    String itemUrl = userItem.getItem_icon();

                    // 有过期时间，以过期时间为准
                    if (expired_ts > 0) {
                        // Both an unexpired timestamp and a non-empty icon are required; an item
                        // with no icon yields null even if it has properties.
                        return (expired_ts >= serverTimestamp && !TextUtils.isEmpty(itemUrl)) ? userItem.getItem_properties() : null;
                    }
                    return TextUtils.isEmpty(itemUrl) ? null : userItem.getItem_properties();
                }
            }
        }
        return null;
    }

    /**
     * An equipped category 5 item takes priority; the user's own background_url is used only when
     * none is equipped and showDefaultAvatar is true. Returns whichever URL was chosen, or the
     * empty or null value when nothing is shown.
     */
    public static String showMainBg(Context context, UserInfo userInfo, ImageView ivBgUrl, boolean showDefaultAvatar) {
        // 先使用已装备的主页背景图
        String backgroundUrl = getEquipItemUrl(userInfo, 5);
        if (TextUtils.isEmpty(backgroundUrl)) {
            // 然后使用用户自身的主页背景图
            if (showDefaultAvatar && userInfo != null) {
                backgroundUrl = userInfo.getBackground_url();
            }
        }

        if (!TextUtils.isEmpty(backgroundUrl)) {
            GlideUtil.loadImage(context, backgroundUrl, ivBgUrl, true);
        } else {
            // Clearing the drawable keeps the view from continuing to show an earlier image.
            ivBgUrl.setImageDrawable(null);
        }
        return backgroundUrl;
    }

    /**
     * Follows the same pattern for equipped category 4: loads the URL or clears the view, then
     * returns the URL that was chosen.
     */
    public static String showAvatarFrame(Context context, UserInfo userInfo, ImageView ivColorFrameUrl) {
        String colorUrl = getEquipItemUrl(userInfo, 4);
        if (!TextUtils.isEmpty(colorUrl)) {
            GlideUtil.loadImage(context, colorUrl, ivColorFrameUrl, true);
        } else {
            ivColorFrameUrl.setImageDrawable(null);
        }
        return colorUrl;
    }

    /**
     * Loads equipped category 7 or clears the view; returns the chosen URL.
     */
    public static String showDrawingFrame(Context context, UserInfo userInfo, ImageView ivDrawingFrame) {
        String tlUrl = getEquipItemUrl(userInfo, 7);
        if (!TextUtils.isEmpty(tlUrl)) {
            GlideUtil.loadImage(context, tlUrl, ivDrawingFrame, true);
        } else {
            ivDrawingFrame.setImageDrawable(null);
        }
        return tlUrl;
    }

    /**
     * Loads equipped category 6 or clears the view; returns the chosen URL.
     */
    public static String showCommentFrame(Context context, UserInfo userInfo, ImageView ivCommentFrame) {
        String pfUrl = getEquipItemUrl(userInfo, 6);
        if (!TextUtils.isEmpty(pfUrl)) {
            GlideUtil.loadImage(context, pfUrl, ivCommentFrame, true);
        } else {
            ivCommentFrame.setImageDrawable(null);
        }
        return pfUrl;
    }

    /**
     * 去重后以逗号拼接
     *
     * @param ids
     * @return
     */
    public static String getDstUserids(List<Integer> ids) {
        // Keeps the first occurrence of each id in its original order; indexOf compares boxed
        // Integers with equals. E.g. [3, 1, 3, 2] gives "3,1,2", and an empty list gives an empty
        // string.
        List<Integer> newIds = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            int id = ids.get(i);
            if (newIds.indexOf(id) == -1) {
                newIds.add(id);
            }
        }

        String params = "";
        for (int i = 0; i < newIds.size(); i++) {
            int id = newIds.get(i);
            if (i != 0) {
                params += ",";
            }
            params += String.valueOf(id);
        }
        return params;
    }

    /**
     * 检查是否是VIP
     *
     * @param userInfo
     * @return
     */
    public static boolean isVip(UserInfo userInfo) {
        // Returns true only when a VipInfo exists and Utils.isTimeValid accepts its end time
        // against the last server timestamp in seconds; before any server update that timestamp is
        // 0.
        if (userInfo == null) {
            return false;
        }

        VipInfo vipInfo = userInfo.getVip_info();
        if (vipInfo == null) {
            return false;
        }

        int timestamp = getServerTime(); // 服务器时间（秒）
        if (Utils.isTimeValid(vipInfo.getVip_end_time(), timestamp)) { // 检查VIP是否激活
            return true;
        }
        return false;
    }

    /**
     * 构建逗号分隔的用户ID字符串
     *
     * @param userIds 用户ID列表
     * @return 逗号分隔的用户ID字符串
     */
    public static String buildUserIdsString(List<Integer> userIds) {
        // Unlike getDstUserids, this keeps duplicates and accepts null: [3, 1, 3] gives "3,1,3",
        // and null or empty gives an empty string.
        if (userIds == null || userIds.isEmpty()) {
            return "";
        }

        StringBuilder uidsBuilder = new StringBuilder();
        for (int i = 0; i < userIds.size(); i++) {
            if (i > 0) {
                uidsBuilder.append(",");
            }
            uidsBuilder.append(userIds.get(i));
        }
        return uidsBuilder.toString();
    }

    /**
     * The first call for a badge id only records the current corrected time and returns false;
     * later calls return true once 7 whole days have passed since that record. The record is kept
     * per badge in FILE_BUSINESS and is never cleared here.
     */
    public static boolean checkBajiShippedTimeExpired(int badgeId) {
        String key = "badge_shipped_time_" + badgeId;
        long shippedTime = DataStore.getLong(DataStore.FILE_BUSINESS, key, 0);
        if (shippedTime == 0) {
            long currentTimeMillis = BusinessUtil.getCurrentTimeMillis();
            DataStore.putLong(DataStore.FILE_BUSINESS, key, currentTimeMillis);
            LogUtil.d("httpm BusinessUtil 记录发货时间: " + currentTimeMillis + ", badgeId: " + badgeId);
            return false;
        } else {
            long currentTimeMillis = BusinessUtil.getCurrentTimeMillis();
            // Integer division truncates, so 6 days and 23 hours gives 6 and still returns false;
            // 24*60*60*1000 is 86,400,000 and fits in int.
            long diffDay = (currentTimeMillis - shippedTime) / (24 * 60 * 60 * 1000);
            LogUtil.d("httpm BusinessUtil 发货已过: " + diffDay + " 天, badgeId: " + badgeId);
            if (diffDay >= 7) { // 发货超过7天
                LogUtil.d("httpm BusinessUtil 发货超过7天, badgeId: " + badgeId);
                return true;
            }
            return false;
        }
    }


    // ==================== 通用次数检查方法 ====================

    /**
     * 检查是否有免费次数或已购买次数
     *
     * @param status 实现 ICutoutStatus 接口的状态对象
     * @return 是否有免费或已购买次数
     */
    public static boolean hasFreeOrBoughtTimes(ICutoutStatus status) {
        // Counts are taken from the free and bought pools, and either one being positive is
        // enough.
        if (status == null) return false;
        return status.getFreeTimesLeft() > 0 || status.getBoughtTimesLeft() > 0;
    }

    /**
     * 检查是否可以用金币购买
     *
     * @param status 实现 ICutoutStatus 接口的状态对象
     * @return 是否可以用金币购买
     */
    public static boolean canBuyWithCoin(ICutoutStatus status) {
        if (status == null) return false;
        // A balance equal to the deduct amount is enough; both the balance and the daily buy limit
        // must allow the purchase.
        return status.getCoinBalance() >= status.getDeductAmount()
                && !status.isReachDailyBuyLimit();
    }

    /**
     * 检查金币是否已用完（不能免费，也不能购买）
     *
     * @param status 实现 ICutoutStatus 接口的状态对象
     * @return 金币是否已用完
     */
    public static boolean isCoinExhausted(ICutoutStatus status) {
        // Null yields true here while the other helpers return false for null, so a missing status
        // is treated as having nothing left.
        if (status == null) return true;
        return !hasFreeOrBoughtTimes(status) && !canBuyWithCoin(status);
    }

    /**
     * 获取剩余次数总和（免费 + 已购买）
     *
     * @param status 实现 ICutoutStatus 接口的状态对象
     * @return 总剩余次数
     */
    public static int getTotalTimesLeft(ICutoutStatus status) {
        // Sum of the free and bought counts; null gives 0.
        if (status == null) return 0;
        return status.getFreeTimesLeft() + status.getBoughtTimesLeft();
    }

    /**
     * Each part is applied only when its value is non-empty; an empty value leaves whatever the
     * view already shows for that part.
     */
    public static void showBajiView(BajiView bajiView, BajiInfo bajiInfo) {
        if (bajiView == null || bajiInfo == null) {
            return;
        }
        String badgeImgUrl = bajiInfo.getBadge_img_url();
        String baseSkuId = bajiInfo.getBadge_base();
        if (!TextUtils.isEmpty(baseSkuId)) {
            bajiView.setBaseImageBySku(baseSkuId);
        }
        if (!TextUtils.isEmpty(badgeImgUrl)) {
            bajiView.setBadgeImage(badgeImgUrl);
        }
    }

    /**
     * 检查当前时间是否在补偿时间范围内
     * @param response 徽章状态，包含补偿开始和结束时间
     * @return 是否在补偿时间内
     */
    public static boolean isInCompensationPeriod(BadgeCutoutStatusBean response) {
        if (response == null) {
            return false;
        }
        
        String compensationStartTime = response.getCompensation_start_time();
        String compensationEndTime = response.getCompensation_end_time();
        
        // Both bounds must be present; otherwise the period is treated as inactive.
        if (TextUtils.isEmpty(compensationStartTime) || TextUtils.isEmpty(compensationEndTime)) {
            return false;
        }
        
        try {
            // 获取当前服务器时间
            long currentTimeMs = BusinessUtil.getCurrentTimeMillis();
            
            // 解析时间字符串
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The strings are parsed in the device's default time zone, and a new formatter is
            // created on each call rather than shared. Any parse error lands in the catch below
            // and yields false.
            long startTimeMs = sdf.parse(compensationStartTime).getTime();
            long endTimeMs = sdf.parse(compensationEndTime).getTime();
            
            // Both bounds are inclusive: a current time exactly at the start or the end counts as
            // inside.
            boolean result = currentTimeMs >= startTimeMs && currentTimeMs <= endTimeMs;
            LogUtil.d("httpm 当前时间: " + currentTimeMs + ", 开始时间: " + startTimeMs + 
                     ", 结束时间: " + endTimeMs + ", 结果: " + result);
            
            return result;
            
        } catch (Exception e) {
            LogUtil.e("httpm 解析补偿时间失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * 检查是否需要处理草稿（10+1弹窗）
     * 如果存在草稿则显示购买弹窗并提示
     *
     * @return true-需要处理草稿（已显示提示和弹窗），false-无需处理
     */
    public static boolean needHandleDraft() {
        // Besides returning true, this shows a toast and opens the buy-draft dialog, so callers
        // only need to abort on true.
        if (ProductMgr.inst().shouldShow10Plus1Dialog()) {
            CustomToast.showToast("请先处理当前的临时草稿，才能开始新的创作");
            DialogManager.showBuyDraftDialog();
            return true;
        }
        return false;
    }

    /**
     * 计算草稿7天有效期的剩余天数
     * @return 剩余天数（最多7天，最少0天）
     */
    public static int getTempDraftRemainingDays() {
        long tempDraftTime = ProductMgr.inst().getTempDraftUpdateTime();
        // A zero update time gives the full 7 days.
        if (tempDraftTime == 0) {
            return 7;
        }
        final long EXPIRE_MS = 7 * 24 * 60 * 60 * 1000L; // 7天
        long currentTime = BusinessUtil.getCurrentTimeMillis();
        // Remaining time of the 7-day window; if 7 days or more have elapsed, 0 is returned below.
        long diffMs = EXPIRE_MS - (currentTime - tempDraftTime);
        if (diffMs <= 0) {
            return 0;
        }
        // 向上取整到天
        int remainDays = (int) ((diffMs + 24 * 60 * 60 * 1000L - 1) / (24 * 60 * 60 * 1000L));
        // The division above rounds up: with 1.5 days elapsed, 5.5 days remain and 6 is reported;
        // a single millisecond left still reports 1.
        return Math.max(remainDays, 1);
    }

    /**
     * 判断通知类型是否属于作品通知
     */
    public static boolean isProductNotice(int type) {
        // The inclusive ranges 1 to 6, 15 to 17 and 23 to 24 count as product notices; every other
        // type, including 0 and negative values, does not.
        return (type >= 1 && type <= 6) || (type >= 15 && type <= 17) || (type >= 23 && type <= 24);
    }

}
