/*
 * Defines string keys as constants of an interface, so each one is implicitly public, static and
 * final. Because each is set from a literal, it is also a compile-time constant that the compiler
 * copies into every class that reads it. The keys form two families. In the larger one, covering
 * payments, cards, popups and app screens, the text matches the constant's name exactly. In the
 * task_ family, the text is the name with the leading task_ removed. Nothing here is computed or
 * mutable, and a changed value reaches other classes only once they are rebuilt.
 */
package com.sylelix.drawing.def;

/**
 * No methods are declared, so the interface carries only constants. A class can reach them as
 * ReportDef.name, or by bare name if it implements the interface. Since they are compile-time
 * constants, they can also serve as case labels in a switch over a String, where two equal values
 * would fail to compile.
 */
public interface ReportDef {
    /**
     * Outside the task_ group, each value repeats its constant's name verbatim: payment_success
     * holds the text payment_success. Renaming the field leaves the text unchanged, but editing
     * the literal changes the key that every reader of the constant gets.
     */
    String payment_success = "payment_success";
    String payment_failure = "payment_failure";

    /**
     * The three click_..._card keys differ only in their middle words, so each card type has its
     * own distinct string rather than a shared key.
     */
    String click_drawing_card = "click_drawing_card";
    String click_oc_creation_card = "click_oc_creation_card";
    String click_template_creation_card = "click_template_creation_card";

    String click_huashi_challenge_card = "click_huashi_challenge_card";

    /**
     * The show_ key and its click_..._close partner name the same popup but are separate values;
     * the second is not a prefix match for the first.
     */
    String show_create_selection_popup = "show_create_selection_popup";
    String click_create_selection_popup_close = "click_create_selection_popup_close";

    //每日打卡作画每次任务加一的任务
    //意位作画
    String task_transferred_out_opus = "transferred_out_opus";
    //意位转出人数最大值
    String task_max_transferred_out_opus = "max_transferred_out_opus";
    //累计获得的意位作品
    String task_get_transferred_out_opus = "get_transferred_out_opus";
    //有赢得意位挑战任务主题活动
    String task_win_on_challenge = "win_on_challenge";
    //使用模板
    String task_create_using_templates = "create_using_templates";
    //参与官方挑战赛
    String task_participate_official_challenge = "participate_official_challenge";

    //收藏作品
    String task_collect_artwork = "collect_artwork";

    //视频播放
    String task_watch_classroom_videos = "watch_classroom_videos";
    //使用OC创作
    String task_create_using_oc = "create_using_oc";
    //成功发布作品
    String task_success_released_work = "success_released_work";

    //加入会员
    String task_join_vip = "join_vip";
    //获取并使用画框
    String task_get_frame_and_use = "get_frame_and_use";
    //获取画框次数
    String task_get_frame_times = "get_frame_times";
    //使用画框
    String task_useing_frame = "useing_frame";
    //使用不同笔刷
    String task_using_different_brushes = "using_different_brushes";
    //作画时长
    String task_paint_duration = "paint_duration";
    /**
     * Like every task_ constant, this value drops the prefix: task_join_vip_time holds
     * join_vip_time. No task value therefore begins with task_, and none begins with app_, so task
     * keys never share text with the app_ keys below.
     */
    String task_join_vip_time = "join_vip_time";
    /**
     * Only the leading task_ of the field name is stripped, so the word task stays inside
     * finish_task_times. In the same way, task_useing_frame holds useing_frame with that exact
     * spelling, and the spelling is part of the value.
     */
    String task_finish_task_times = "finish_task_times";

    //每日限定任务
    //对作品点赞
    String task_like_artwork = "like_artwork";
    //对作品进行评论
    String task_post_comment = "post_comment";
    //回复评论
    String task_reply_comment = "reply_comment";
    //浏览作品详情
    String task_view_artwork = "view_artwork";
    //用户登录
    String task_user_login = "user_login";
    //付费表情打赏
    String task_push_paid_emojis = "push_paid_emojis";

    // 启动
    String app_launch = "app_launch";

    // 登录
    String app_login = "app_login";

    /**
     * These login keys are all distinct. Matching on the prefix app_login would catch
     * app_login_code_getcode, app_login_success and app_login_exit, but not app_code_login or
     * app_code_login_show, because those start with app_code.
     */
    String app_wechat_login = "app_wechat_login";
    String app_password_login = "app_password_login";
    String app_login_code_getcode = "app_login_code_getcode";
    String app_login_success = "app_login_success";
    String app_login_exit = "app_login_exit";
    String app_code_login = "app_code_login";
    String app_code_login_show = "app_code_login_show";

    // 点击登录按钮
    String app_clicked_login = "app_clicked_login";

    // 首页
    String app_home_home = "app_home_home";

    // Tab
    String app_home_recent = "app_home_recent";
    /**
     * Each home tab has its own value. app_home_works_liked and app_home_works_update both begin
     * with app_home_works, which is a separate key declared in the profile group below, so
     * matching by prefix would mix the two groups.
     */
    String app_home_hot = "app_home_hot";
    String app_home_featured = "app_home_featured";
    String app_home_works_liked = "app_home_works_liked";
    String app_home_works_update = "app_home_works_update";
    String app_home_oc = "app_home_oc";
    String app_home_lesson = "app_home_lesson";

    // 个人主页
    String app_home_profile = "app_home_profile";
    String app_home_works = "app_home_works";
    String app_home_oc_works = "app_home_oc_works";
    String app_home_vip = "app_home_vip";

    // 更多
    String app_home_more = "app_home_more";


    // 发布
    String app_home_create = "app_home_create";
    /**
     * The app_oc_create_ keys share one prefix. app_oc_create_select_sample and
     * app_oc_create_reselect_sample are separate values, and the app_oc_sample_ keys further down
     * use a different prefix altogether.
     */
    String app_oc_create_reset = "app_oc_create_reset";
    String app_oc_create_new = "app_oc_create_new";
    String app_oc_create_save = "app_oc_create_save";
    String app_oc_create_commit = "app_oc_create_commit";
    String app_oc_create_associate = "app_oc_create_associate";
    String app_oc_create_edit_image = "app_oc_create_edit_image";
    String app_oc_create_reselect_sample = "app_oc_create_reselect_sample";
    String app_oc_create_select_sample = "app_oc_create_select_sample";
    String app_oc_create_load = "app_oc_create_load";

    // 首页浮动广告
    String app_home_popup_show_advertising = "app_home_popup_show_advertising";
    String app_home_popup_click_advertising = "app_home_popup_click_advertising";
    String app_home_popup_click_close = "app_home_popup_click_close";


    // 打开Banner广告
    String app_home_banner = "app_home_banner";

    // OC作品页
    String app_oc_works_base_profile = "app_oc_works_base_profile";
    /**
     * Like and collect actions come as on/off pairs (liked and unliked, collected and
     * uncollected), and each side has its own value.
     */
    String app_oc_works_liked = "app_oc_works_liked";
    String app_oc_works_unliked = "app_oc_works_unliked";
    String app_oc_works_collected = "app_oc_works_collected";
    String app_oc_works_uncollected = "app_oc_works_uncollected";
    String app_oc_works_load = "app_oc_works_load";
    String app_oc_works_return = "app_oc_works_return";

    //评论页
    String app_oc_works_comment_hot = "app_oc_works_comment_hot";
    /**
     * app_oc_works_comment, at the end of this run, is a key of its own and also the exact prefix
     * of the four keys above it. The spelling avartar in one of them is part of that value.
     */
    String app_oc_works_comment_recent = "app_oc_works_comment_recent";
    String app_oc_works_comment_comment_commit = "app_oc_works_comment_comment_commit";
    String app_oc_works_comment_avartar = "app_oc_works_comment_avartar";
    String app_oc_works_comment = "app_oc_works_comment";


    //打开日记
    String app_oc_works_diary = "app_oc_works_diary";
    String app_oc_works_diary_comment_commit = "app_oc_works_diary_comment_commit";
    String app_oc_works_diary_emoji = "app_oc_works_diary_emoji";
    String app_oc_works_diary_emoji_cancel = "app_oc_works_diary_emoji_cancel";

    // 点击参加活动
    String app_home_load = "app_home_load";
    /**
     * app_home_load sits under the challenge heading but carries the app_home_ prefix. Its value
     * follows its name, not its position in the file.
     */
    String app_challenge_challenge = "app_challenge_challenge";
    String app_challenge_details = "app_challenge_details";
    String app_challenge_join = "app_challenge_join";
    String app_challenge_collection = "app_challenge_collection";
    String app_challenge_works_show = "app_challenge_works_show";
    String app_challenge_works_show_click = "app_challenge_works_show_click";
    String app_challenge_return = "app_challenge_return";
    String app_challenge_load = "app_challenge_load";
    String app_challenge_uncollection = "app_challenge_uncollection";
    String app_challenge_banner = "app_challenge_banner";

    // 点击上课
    String app_lesson_lesson = "app_lesson_lesson";
    /**
     * app_lesson_load and app_lesson_lesson_load are different strings, and the doubled word
     * lesson is part of the values in this run.
     */
    String app_lesson_lesson_collection = "app_lesson_lesson_collection";
    String app_lesson_load = "app_lesson_load";
    String app_lesson_lesson_return = "app_lesson_lesson_return";
    String app_lesson_lesson_uncollection = "app_lesson_lesson_uncollection";
    String app_lesson_lesson_load = "app_lesson_lesson_load";
    String app_lesson_lesson_follow = "app_lesson_lesson_follow";
    String app_lesson_lesson_select_lesson = "app_lesson_lesson_select_lesson";


    // 点开作品
    String app_works_show = "app_works_show";
    String app_works_click_return = "app_works_click_return";

    // 点开评论
    String app_works_comments = "app_works_comments";
    /**
     * The commenter and creator profile keys differ only in that one word, so each keeps its own
     * value.
     */
    String app_works_comments_recent = "app_works_comments_recent";
    String app_works_comments_hot = "app_works_comments_hot";
    String app_works_comments_liked = "app_works_comments_liked";
    String app_works_comments_unliked = "app_works_comments_unliked";
    String app_works_comments_commenter_profile = "app_works_comments_commenter_profile";
    String app_works_comments_commit = "app_works_comments_commit";
    String app_works_comments_reply = "app_works_comments_reply";
    String app_works_comments_creator_profile = "app_works_comments_creator_profile";
    String app_works_comments_report = "app_works_comments_report";
    String app_works_comments_exit = "app_works_comments_exit";

    /**
     * app_works_comment_load and app_works_comment_exit use the singular comment, so they share no
     * prefix with the app_works_comments_ run above. For example, app_works_comment_exit and
     * app_works_comments_exit are two separate values.
     */
    String app_works_comment_load = "app_works_comment_load";
    String app_works_comment_exit = "app_works_comment_exit";

    // 作品页点赞
    String app_works_liked = "app_works_liked";
    String app_works_unliked = "app_works_unliked";

    String app_works_follow = "app_works_follow";

    // 选择模板
    String app_template_click = "app_template_click";
    /**
     * The template group has paired collect and uncollect keys. It also has two charge keys, one
     * ending in _exit and one in _load.
     */
    String app_template_charge_exit = "app_template_charge_exit";
    String app_template_return = "app_template_return";
    String app_template_collect = "app_template_collect";
    String app_template_uncollect = "app_template_uncollect";
    String app_template_use = "app_template_use";
    String app_template_load = "app_template_load";
    String app_template_charge_load = "app_template_charge_load";

    // 选择OC样本
    String app_oc_sample_collect = "app_oc_sample_collect";
    String app_oc_sample_uncollect = "app_oc_sample_uncollect";
    String app_oc_sample_use = "app_oc_sample_use";
    String app_oc_sample_charge_exit = "app_oc_sample_charge_exit";
    String app_oc_sample_charge_load = "app_oc_sample_charge_load";

    // 个人主页
    String app_profile_nickname = "app_profile_nickname";
    /**
     * Most profile sections have a list key and a matching _click key, such as
     * app_profile_my_works and app_profile_my_works_click. The lessones and purchase_record
     * sections instead use suffixes such as _continue, _charge and _return.
     */
    String app_profile_avatar = "app_profile_avatar";
    String app_profile_my_works = "app_profile_my_works";
    String app_profile_my_works_click = "app_profile_my_works_click";
    String app_profile_my_oc = "app_profile_my_oc";
    String app_profile_my_oc_click = "app_profile_my_oc_click";

    String app_profile_my_collections = "app_profile_my_collections";
    String app_profile_my_collections_click = "app_profile_my_collections_click";
    String app_profile_my_participation = "app_profile_my_participation";
    String app_profile_my_participation_click = "app_profile_my_participation_click";
    /**
     * The spelling lessones is part of all three values in this run, so a lookup written with any
     * other spelling will not match them.
     */
    String app_profile_my_lessones = "app_profile_my_lessones";
    String app_profile_my_lessones_continue = "app_profile_my_lessones_continue";
    String app_profile_my_lessones_return = "app_profile_my_lessones_return";
    String app_profile_my_drafts = "app_profile_my_drafts";
    String app_profile_my_drafts_click = "app_profile_my_drafts_click";
    String app_profile_my_purchase_record = "app_profile_my_purchase_record";
    String app_profile_my_purchase_record_charge = "app_profile_my_purchase_record_charge";
    String app_profile_my_purchase_record_return = "app_profile_my_purchase_record_return";

    String app_profile_setting_about = "app_profile_setting_about";
    String app_profile_setting_account = "app_profile_setting_account";
    String app_profile_setting_languages = "app_profile_setting_languages";
    String app_profile_setting_check_update = "app_profile_setting_check_update";
    String app_profile_setting_logout = "app_profile_setting_logout";

    /**
     * The background keys keep separate values for free and vip selection, for saving, and for the
     * charge screen and leaving it.
     */
    String app_profile_edit_background = "app_profile_edit_background";
    String app_profile_edit_background_charge = "app_profile_edit_background_charge";
    String app_profile_edit_background_charge_exit = "app_profile_edit_background_charge_exit";
    String app_profile_edit_background_selected_free = "app_profile_edit_background_selected_free";
    String app_profile_edit_background_selected_vip = "app_profile_edit_background_selected_vip";
    String app_profile_edit_background_save = "app_profile_edit_background_save";
    String app_profile_load = "app_profile_load";
    String app_profile_return = "app_profile_return";

    String app_profile_message = "app_profile_message";
    String app_profile_message_message = "app_profile_message_message";
    String app_profile_message_return = "app_profile_message_return";


    String app_profile_settings = "app_profile_settings";
    String app_profile_settings_load = "app_profile_settings_load";

    // VIP页面
    String app_vip_top = "app_vip_top";
    /**
     * The three app_vip_selected_ keys differ only in their trailing digit, 1, 2 or 3. Nothing
     * here ties those digits to any other value.
     */
    String app_vip_selected_1 = "app_vip_selected_1";
    String app_vip_selected_2 = "app_vip_selected_2";
    String app_vip_selected_3 = "app_vip_selected_3";
    String app_vip_start_purchase = "app_vip_start_purchase";
    String app_vip_purchase_qrcode_load = "app_vip_purchase_qrcode_load";
    String app_vip_load = "app_vip_load";
    String app_vip_return = "app_vip_return";

    /**
     * The spelling quailty is part of both of these values.
     */
    String app_works_switch_quailty_high = "app_works_switch_quailty_high";
    String app_works_switch_quailty_max = "app_works_switch_quailty_max";

    // 他人主页 Other User Profile
    String app_other_profile_works = "app_other_profile_works";
    String app_other_profile_works_click = "app_other_profile_works_click";

    String app_other_profile_template = "app_other_profile_template";

    String app_other_profile_collection = "app_other_profile_collection";
    String app_other_profile_collection_click = "app_other_profile_collection_click";

    String app_other_profile_knock = "app_other_profile_knock";

    String app_other_profile_lesson = "app_other_profile_lesson";
    String app_other_profile_lesson_lesson = "app_other_profile_lesson_lesson";

    /**
     * The other-profile group ends with its own _load and _return keys, mirroring app_profile_load
     * and app_profile_return without sharing text with them.
     */
    String app_other_profile_load = "app_other_profile_load";
    String app_other_profile_return = "app_other_profile_return";
}
