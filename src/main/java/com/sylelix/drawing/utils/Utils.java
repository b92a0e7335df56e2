/*
 * Static helpers used across the app: version lookup, locale choice, touch hit-testing, launcher
 * queries, dp and px conversion, number and time formatting, time comparisons, URL choice and
 * lifecycle checks. Most methods depend only on their arguments and the device. Two static fields
 * hold state shared by every caller: the pixel-size cache behind getPixelSize and the last
 * accepted click time behind canClick. dp2px, px2dp and getPixelSize read resources through
 * MyApp.getContext(), so that context must already exist when they are called. Some time parsers
 * are fixed to GMT+8 and others use the device's default zone, so strings are not interchangeable
 * between them.
 */
package com.sylelix.drawing.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sylelix.drawing.MyApp;
import com.sahooz.library.countrypicker.Language;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * Description:Tool
 *
 */
public class Utils {

    /**
     * Maps a requested size to its resolved pixel size. Only sizes found as dimen resources are
     * stored, so dp2px fallbacks are computed again on every call.
     */
    private static final SparseIntArray sPixelSizeCache = new SparseIntArray();

    public static int getVersionCode(Context mContext) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // Get the current version number according to the package name
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stays 0 when the package lookup throws.
        return versionCode;
    }


    /**
     * 通当前系统区域设置
     *
     * @param context
     * @return
     */
    public static Language getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;

        // Only language and country are checked: zh with country CN gives simplified Chinese, zh
        // with any other or an empty country gives traditional Chinese, and every other language
        // gives English.
        if ("zh".equals(locale.getLanguage())) {
            if ("CN".equals(locale.getCountry())) {
                return Language.SIMPLIFIED_CHINESE;
            } else {
                return Language.TRADITIONAL_CHINESE;
            }
        } else {
            return Language.ENGLISH;
        }
    }


    /**
     * Time of the last click accepted by canClick; starting at 0 lets the first call pass.
     */
    private static long lastClickTime = 0;

    /**
     * 按语言更新上下文
     *
     * @param newBase
     * @param language
     * @return
     */
    public static Context attachBaseContext(Context newBase, String language) {
        LogUtil.e("attachBaseContext: " + Build.VERSION.SDK_INT);
        // Below API 24 the context is returned unchanged, so the language argument has no effect
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newBase = updateResources(newBase, language);
        }
        return newBase;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Chinese is the default, so any code other than ko, ch or en, such as ja, ends up
        // Chinese. A null language throws in the string switch.
        Locale locale = Locale.CHINA;
        switch (language) {
            case "ko":
                locale = Locale.KOREA;
                break;
            case "ch":
                locale = Locale.CHINA;
                break;
            case "en":
                locale = Locale.ENGLISH;
                break;
        }
        //目前只支持中文，韩文，英文
        configuration.setLocale(locale);
        LocaleList localeList = new LocaleList(locale);
        configuration.setLocales(localeList);
        // Callers must use the returned context; only it is created with the new configuration.
        context = context.createConfigurationContext(configuration);
        return context;
    }

    /**
     * 判断触摸点是否在View上
     */
    public static boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        // Location is in screen coordinates, so x and y must be screen coordinates too. The right
        // and bottom edges count as inside: a view at left 100 and 50 wide hits x from 100 to 150.
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    public static boolean isTouchPointInView(View view, int x, int y, int offset) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        // The offset widens the box on every side: left 100, width 50 and offset 10 accept x from
        // 90 to 160. A negative offset shrinks it.
        return y >= (top - offset) && y <= (bottom + offset) && x >= (left - offset) && x <= (right + offset);
    }


    /**
     * Check whether the given package provides a home (launcher) activity
     *
     * @param packageName the package name
     * @return true if this package name is among the home activities
     */
    public static boolean homeExist(String packageName, Context context) {
        boolean found = false;
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);
        intentFilter.addCategory(Intent.CATEGORY_HOME);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        PackageManager pm = context.getPackageManager();
        ArrayList<ResolveInfo> homeLauncher = new ArrayList<ResolveInfo>();
        getHomeActivities(pm, homeLauncher);
        // Scans every resolved home activity without stopping early; the result is true if any of
        // them belongs to the package. A null packageName throws here.
        for (int i = 0; i < homeLauncher.size(); i++) {
            String launcherPackage = homeLauncher.get(i).activityInfo.packageName;
            if (packageName.equals(launcherPackage)) {
                found = true;
            }
        }
        return found;
    }


    /**
     * Query all home (launcher) activities into outHomeLauncher
     *
     * @param pm
     * @param outHomeLauncher
     */
    public static void getHomeActivities(PackageManager pm, ArrayList<ResolveInfo> outHomeLauncher) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> l = pm.queryIntentActivities(intent, 786560);
        // The list is cleared before filling, so it holds only this query's results, and a null
        // result leaves it empty.
        outHomeLauncher.clear();
        if (l != null) {
            for (ResolveInfo ri : l) {
                outHomeLauncher.add(ri);
            }
        }
    }


    /**
     * dp transfer px
     *
     * @param dpValue
     * @return
     */
    public static int dp2px(float dpValue) {
        final float scale = MyApp.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 gives 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Conversion px into dp
     *
     * @param pxValue
     * @return
     */
    public static int px2dp(float pxValue) {
        final float scale = MyApp.getContext().getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 28 px at density 2.75 is about 10.18, plus 0.5 truncates to 10
        // dp.
        return (int) (pxValue / scale + 0.5f);
    }


    public static int getPixelSize(int size) {
        // -1 is the miss value, so only a size not seen before, or one without a dimen resource,
        // goes on to the lookup.
        int pixelSize = sPixelSizeCache.get(size, -1);
        if (pixelSize != -1) {
            return pixelSize;
        }
        Context context = MyApp.getContext();
        // Looks for a dimen resource named qb_px_ plus the size, for example qb_px_16 for 16;
        // getIdentifier returns 0 when none exists.
        int id = context.getResources().getIdentifier("qb_px_" + size, "dimen", context.getPackageName());
        if (id != 0) {
            pixelSize = context.getResources().getDimensionPixelSize(id);
            sPixelSizeCache.put(size, pixelSize);
            return pixelSize;
        }
        // Without a matching resource the size is treated as dp, and the result is not cached.
        return dp2px(size);
    }

    public static int getRandomInt(int min, int max) {
        // Both bounds are inclusive: min 3 and max 5 give nextInt(3) + 3, so 3, 4 or 5. max must
        // be at least min, because nextInt throws for a bound of zero or less. A new Random is
        // made on each call.
        return new Random().nextInt(max - min + 1) + min;
    }

    /**
     * 格式化时间，分:秒 format time ,   min : sec
     *
     * @param time
     * @param isCN 是否显示中文
     * @return
     */
    public static String formatTime(long time, boolean isCN) {
        StringBuilder sb = new StringBuilder();
        // Input is milliseconds and leftover milliseconds are dropped. 125,400 ms is 125 s, which
        // is 2 minutes 5 seconds, giving "2:05" or "2分05秒" with isCN. Minutes are not padded or
        // capped, so 3,723,000 ms gives "62:03".
        time = time / 1000;
        long min = time / 60;
        long sec = time % 60;
        if (!isCN) {
            sb.append(min).append(":");
        } else {
            sb.append(min).append("分");
        }
        sb.append(String.format("%02d", sec));
        if (isCN) {
            sb.append("秒");
        }
        return sb.toString();
    }


    /**
     * 格式化单位当前单位是万
     *
     * @param
     * @return
     */
    public static String formatWan(final int num) {
        if (num >= 10000) {
            // Divides by 10,000 and keeps one decimal: 12,345 gives "1.2万" and 15,000 gives
            // "1.5万". Anything below 10,000, negatives included, comes back as plain digits.
            // String.format uses the default locale, so the decimal separator can differ by
            // device.
            double result = num / 10000.0;
            return String.format("%.1f万", result);
        }
        return String.valueOf(num);
    }


    /**
     * 格式化单位，K、w
     *
     * @param count
     * @return
     */
    public static String formatNumberWithUnit(int count) {
        // From 10,000 up the unit is w: 15,000 gives "1.5w", while 123,456 reaches 12.3456 and is
        // cut to "12w". From 1,000 to 9,999 k works the same way, so 1,500 gives "1.5k". Smaller
        // counts, negatives included, are returned as plain digits.
        if (count >= 10000) {
            double result = count / 10000.0;
            if (result >= 10) {
                return String.format("%dw", (int)result);
            }
            return String.format("%.1fw", result);
        } else if (count >= 1000) {
            double result = count / 1000.0;
            if (result >= 10) {
                return String.format("%dk", (int)result);
            }
            return String.format("%.1fk", result);
        }
        return String.valueOf(count);

    }

    /**
     * string为null或者空，返回默认值
     * @param value
     * @param defaultVal
     * @return
     */
    public static String getValueOrDefault(String value, String defaultVal) {
        // Whitespace is not empty, so " " is returned as it is.
        if (value == null || value.isEmpty()) {
            return defaultVal;
        }
        return value;
    }

    /**
     * 分转元
     *
     * @param v
     * @return
     */
    public static String formatYuan(double v) {
        // The pattern is chosen from the yuan value, after dividing by 100. For example, 1234
        // gives "12.3", 99 gives "0.99" and 5 gives "0.05".
        DecimalFormat format = new DecimalFormat(v / 100 >= 10 ? "#.#" : "#.##");
        // DecimalFormat rounds half-even by default and # drops trailing zeros, so 1200 gives "12"
        // and 150 gives "1.5".
        return format.format(v / 100);
    }


    /**
     * 功能 : 判断传过来的时间与 现在的时间 相比较, isUse为true表示 传过来的时间还没过期
     *
     * @param dateStr
     */
    public static boolean isTimeValid(String dateStr, long seconds) {
        boolean isUse = false;
        if (dateStr != null && !TextUtils.isEmpty(dateStr)) {
            // seconds is a Unix time in seconds, scaled to milliseconds to compare with the
            // expiry, which is read as GMT+8 wall time. The result is true only when that time is
            // strictly before the expiry; null, empty or unparsable strings give false.
            long currentTimeMillis = seconds * 1000L;
            Date date = null;
            SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            fm.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            try {
                date = fm.parse(dateStr);
                long expireTime = date.getTime();
                if (currentTimeMillis < expireTime) {
                    isUse = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return isUse;
    }

    /**
     * 功能 : 将毫秒时间戳转换为 GMT+8 的 yyyy-MM-dd HH:mm:ss 字符串
     *
     * @param nowTime
     */
    public static String convertTimestamp(long nowTime) {
        Date d1 = new Date(nowTime);
        // The GMT+8 zone makes the output the same on every device: 0 gives "1970-01-01 08:00:00".
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sd.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        return sd.format(d1);
    }

    /**
     * 功能 : 判断 remoteTime 是否晚于 currentTime
     *
     * @param currentTime
     * @return
     */
    public static boolean isTimeLater(String currentTime, String remoteTime) {
        boolean isLater = false;
        // This parser uses the device's default zone, unlike isTimeValid; since both strings go
        // through it, only their order matters. Equal times give false, and a parse failure on
        // either string gives false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date currentDatae = sdf.parse(currentTime);
            Date remoteDatae = sdf.parse(remoteTime);

            if (currentDatae != null && remoteDatae != null) {
                if (remoteDatae.after(currentDatae)) {
                    isLater = true;
                }
            }
            return isLater;


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isLater;
    }

    public static String sanitizeNick(String nick) {
        if (nick != null) {
            // Removes every line feed and carriage return, so a name split across two lines joins
            // into one; other whitespace and null pass through.
            return nick.replaceAll("[\\n\\r]", "");
        }
        return nick;
    }

    /**
     * 截取字符串
     *
     * @param str
     * @param len
     * @return
     */
    public static String cutString(String str, int len) {
        // Null, empty and short strings come back unchanged; otherwise "abcdef" with len 3 gives
        // "abc". len must not be negative, because substring would throw.
        if (!TextUtils.isEmpty(str) && str.length() > len) {
            return str.substring(0, len);
        }
        return str;
    }

    /**
     * 计算 几天有效
     *
     * @param downloadFromTime
     * @param expirenTime
     * @param day
     * @return
     */
    public static long calDelDuration(int downloadFromTime, String expirenTime, int day) {
        long calDelDuration = 0;

        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date downLoadDate = null;
            // downloadFromTime is in seconds; multiplying by 1000L makes the product a long, so it
            // does not overflow int.
            downLoadDate = new Date(downloadFromTime * 1000L);//转换为标准时间

            Date dataHave = null;

            // The expiry is parsed in the default zone, moved forward by day calendar days, and
            // the result is that moment minus the download moment in milliseconds. An expiry 10
            // days after download with day 3 gives 13 days, 1,123,200,000 ms. The result can be
            // negative, and a parse failure gives 0.
            dataHave = f.parse(expirenTime);

            Calendar c = Calendar.getInstance();
            c.setTime(dataHave);
            c.add(Calendar.DAY_OF_MONTH, day);
            dataHave = c.getTime();
            calDelDuration = dataHave.getTime() - downLoadDate.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }


        return calDelDuration;

    }


    public static boolean isActivityValid(Activity activity) {
        // Null, finishing and destroyed all count as invalid; the checks short-circuit, so a null
        // activity never reaches the method calls.
        if (activity == null || activity.isFinishing() || isDestroyedCompat(activity)) return false;
        else return true;
    }

    public static boolean isFragmentValid(Fragment fragment) {
        // A fragment passes only when it is added, has a context, is not being removed, and its
        // host activity passes isActivityValid.
        if (fragment == null || !fragment.isAdded() || fragment.getContext() == null || fragment.isRemoving()
                || !isActivityValid(fragment.getActivity())) {
            return false;
        }
        return true;
    }

    private static boolean isDestroyedCompat(Activity activity) {
        // isDestroyed exists from API 17; older devices treat a missing window, a missing decor
        // view or a detached decor view as destroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        } else {
            return activity.getWindow() == null || activity.getWindow().getDecorView() == null ||
                    !activity.getWindow().getDecorView().isAttachedToWindow();
        }
    }

    public static boolean isMainThread() {
        // A thread without a looper gets null from myLooper, so it counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean canClick() {
        long currentTime = System.currentTimeMillis();
        // Clicks less than 300 ms after the last accepted one are rejected and do not move
        // lastClickTime, so taps every 200 ms pass at 0, 400 and 800 ms. The state is global, so a
        // click on one view also blocks every other view for that window.
        if (currentTime - lastClickTime < 300) {
            return false;
        }
        lastClickTime = currentTime;
        return true;
    }

    public static boolean isNumericString(String str) {
        // After the null and empty check the pattern must match the whole string, so "12a" and
        // "-5" fail; Java's \d matches only ASCII 0 to 9 unless other flags are set.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // 使用正则表达式检查每一位
        return str.matches("\\d+");
    }

    /**
     * 优先使用 .FLY 后缀的地址
     *
     * @param ossUrl 普通 OSS 地址
     * @param flyUrl .FLY 后缀地址
     * @return 选择的地址
     */
    public static String firstFly(String ossUrl, String flyUrl) {
        // 优先检查 ossUrl 是否以 .FLY 结尾
        if (!TextUtils.isEmpty(ossUrl) && ossUrl.endsWith(".fly")) {
            // endsWith is case-sensitive, so only a lowercase .fly suffix qualifies here; "a.FLY"
            // falls through to the non-empty checks below.
            return ossUrl;
        }
        // 其次检查 flyUrl 是否以 .FLY 结尾
        if (!TextUtils.isEmpty(flyUrl) && flyUrl.endsWith(".fly")) {
            return flyUrl;
        }
        // 如果都不是 .FLY 地址，优先返回非空的地址
        if (!TextUtils.isEmpty(ossUrl)) {
            return ossUrl;
        }
        if (!TextUtils.isEmpty(flyUrl)) {
            return flyUrl;
        }
        // Reached only when both URLs are null or empty.
        return "";
    }

    /**
     * 优先选择 OSS 地址中的图片文件，若不是图片则返回 FLY 地址的图片文件
     *
     * @param ossUrl OSS 地址
     * @param flyUrl FLY 地址
     * @return 最终选择的图片文件地址，如果没有图片则返回 OSS 地址
     */
    public static String firstImage(String ossUrl, String flyUrl) {
        // 1. 优先检查 ossUrl 是否为图片文件
        if (isImageFile(ossUrl)) {
            // ossUrl "a.webp" with flyUrl "b.png" gives "b.png", because webp is not among the
            // accepted image suffixes.
            return ossUrl;
        }
        // 2. 检查 flyUrl 是否为图片文件
        if (isImageFile(flyUrl)) {
            return flyUrl;
        }
        // 3. 如果两个地址都不是图片，则返回 OSS 地址（作为备份）
        if (!TextUtils.isEmpty(ossUrl)) {
            return ossUrl;
        }
        if (!TextUtils.isEmpty(flyUrl)) {
            return flyUrl;
        }
        // 如果都为空，则返回空字符串
        return "";
    }

    /**
     * 判断是否为图片文件
     *
     * @param url 文件地址
     * @return true 为图片文件，false 为非图片文件
     */
    private static boolean isImageFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // 去除 URL 中的查询参数部分，只保留文件路径部分
        String cleanUrl = url.split("\\?")[0].toLowerCase();
        // Lowercasing makes the suffix check case-insensitive, so "A.PNG?x=1" qualifies; only jpg,
        // jpeg and png count.
        return cleanUrl.endsWith(".jpg") || cleanUrl.endsWith(".jpeg") || cleanUrl.endsWith(".png");
    }

    /**
     * 将时间戳转换为 yyyy-MM-dd 格式的日期字符串
     *
     * @param ts 时间戳（单位：秒）
     * @return 日期字符串（yyyy-MM-dd)
     */
    public static String tsToDate(int ts) {
        // 返回格式为 yyyy-MM-dd
        Date date = new Date(ts * 1000L);
        // ts is seconds, widened by 1000L so the millisecond value does not overflow int. The date
        // uses the device's default zone, unlike convertTimestamp.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(date);
    }


    /**
     * 将时间戳转换为 yyyy-MM-dd 格式的日期字符串
     *
     * @param ts 时间戳（单位：秒）
     * @return 日期字符串（yyyy-MM-dd)
     */
    public static String tsToDate(long ts) {
        // Narrows to int before delegating, so only values within int range give the matching
        // date.
        return tsToDate((int)ts);
    }


    /**
     * 计算剩余天数
     * @param currentTs 当前时间戳（秒）
     * @param expireDate 过期日期字符串（yyyy-MM-dd HH:mm:ss）
     * @return 剩余天数（如果已过期返回0）
     */
    public static int calculateRemainingDays(int currentTs, String expireDate) {
        try {
            if (expireDate == null || expireDate.isEmpty()) {
                return 0;
            }

            // 解析过期日期字符串
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date expireDateObj = sdf.parse(expireDate);
            if (expireDateObj == null) {
                return 0;
            }

            // 计算时间差（毫秒）
            long currentMillis = currentTs * 1000L;
            long expireMillis = expireDateObj.getTime();
            long diffMillis = expireMillis - currentMillis;

            if (diffMillis <= 0) {
                return 0;
            }

            // 转换为天数（向上取整）
            int diffDays = (int) Math.ceil(diffMillis / (1000.0 * 60 * 60 * 24));
            
            return Math.max(diffDays, 0);
        } catch (Exception e) {
            LogUtil.e("ClaimGalleryAdapter", "计算剩余天数出错: " + e.getMessage());
            return 0;
        }
    }

    /**
     * 计算剩余时间（包括天、小时、分钟、秒）
     * @param currentTs 当前时间戳（秒）
     * @param expireDate 过期日期字符串（yyyy-MM-dd HH:mm:ss）
     * @return 格式化的剩余时间字符串，如："2天 03:45:20" 或 "05:30:15" 或 "12:15"
     */
    public static String calculateRemainingTime(int currentTs, String expireDate) {
        try {
            if (expireDate == null || expireDate.isEmpty()) {
                return "已过期";
            }

            // 解析过期日期字符串
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date expireDateObj = sdf.parse(expireDate);
            if (expireDateObj == null) {
                return "已过期";
            }

            // 计算时间差（毫秒）
            long currentMillis = currentTs * 1000L;
            long expireMillis = expireDateObj.getTime();
            long diffMillis = expireMillis - currentMillis;

            // A null or empty string, an expiry at or before now, and any exception all give the
            // same 已过期 text; less than a second left still shows "00:00".
            if (diffMillis <= 0) {
                return "已过期";
            }

            // 转换为各个时间单位
            long totalSeconds = diffMillis / 1000;
            long days = totalSeconds / (24 * 3600);
            long hours = (totalSeconds % (24 * 3600)) / 3600;
            long minutes = (totalSeconds % 3600) / 60;
            long seconds = totalSeconds % 60;

            // 格式化输出
            if (days > 0) {
                return String.format("%d天 %02d:%02d:%02d", days, hours, minutes, seconds);
            } else if (hours > 0) {
                return String.format("%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                return String.format("%02d:%02d", minutes, seconds);
            }
        } catch (Exception e) {
            LogUtil.e("ClaimZoneAdapter", "计算剩余时间出错: " + e.getMessage());
            return "已过期";
        }
    }

    /**
     * 去除图片URL中的尺寸后缀（如 x320 等）
     * @param imageUrl 原始图片URL
     * @return 去除尺寸后缀后的URL
     */
    public static String removeImageSizeSuffix(String imageUrl) {
        // Every match is replaced and matching is case-sensitive: "cat_x320.jpg" becomes
        // "cat_.jpg", while "x320.JPG" is left unchanged.
        if (TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }
        
        // 匹配模式：x + 数字 + 文件扩展名
        // 例如：x320.jpg, x640.png 等
        return imageUrl.replaceAll("x\\d+\\.(jpg|jpeg|png|webp|gif)", ".$1");
    }
    
    /**
     * 获取原始图片URL（去除尺寸后缀）
     * @param imageUrl 原始图片URL
     * @return 去除尺寸后缀后的URL
     */
    public static String getOriginalImageUrl(String imageUrl) {
        // Same result as removeImageSizeSuffix, so null and empty input pass through.
        return removeImageSizeSuffix(imageUrl);
    }
    
    
    
    /**
     * 获取安全的计数值，确保不为负数
     * @param count 原始计数值
     * @return 安全的计数值（最小为0）
     */
    public static int getSafeCount(int count) {
        // Negative counts become 0: -3 gives 0 and 5 stays 5.
        return Math.max(0, count);
    }

}
