/*
 * Turns bracketed tags such as [开心] inside text into inline drawable images. A lazily built map
 * links each tag to a drawable resource. parseEmoji finds candidate tags with a regular
 * expression, looks each one up in the map and covers the known ones with a centered image span.
 * The two lookup methods expose the same map to other callers.
 */
package com.sylelix.drawing.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;

import androidx.core.content.ContextCompat;

import com.sylelix.drawing.R;
import com.sylelix.drawing.widget.CenterImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtil {

    /**
     * volatile makes the fully built map visible to every thread once it is assigned.
     */
    private static volatile Map<String, Integer> EMOJI_MAP;

    /**
     * Double-checked locking: the map is filled in a local variable and assigned only at the end,
     * so a thread that reads EMOJI_MAP without the lock never sees a half-filled map, and later
     * calls skip the lock entirely.
     */
    private static Map<String, Integer> getEmojiMap() {
        if (EMOJI_MAP == null) {
            synchronized (EmojiUtil.class) {
                if (EMOJI_MAP == null) {
                    Map<String, Integer> map = new HashMap<>(36);

                    // 常用表情
                    map.put("[开心]", R.drawable.emoji_happy);
                    map.put("[大笑]", R.drawable.emoji_laugh);
                    map.put("[好热]", R.drawable.emoji_hot);
                    map.put("[生气]", R.drawable.emoji_angry);
                    map.put("[没眼看]", R.drawable.emoji_speechless);
                    map.put("[调皮]", R.drawable.emoji_naughty);
                    map.put("[拥抱]", R.drawable.emoji_hug);


                    // 增加的表情
                    map.put("[惊恐]", R.drawable.emoji_shocked);
                    map.put("[焦虑]", R.drawable.emoji_anxious);
                    map.put("[微笑]", R.drawable.emoji_smile);
                    map.put("[无语]", R.drawable.emoji_speechless_rolling_eyes);
                    map.put("[惊喜]", R.drawable.emoji_surprised);
                    map.put("[飞吻]", R.drawable.emoji_kiss);
                    map.put("[哇]", R.drawable.emoji_wow);
                    map.put("[翻白眼]", R.drawable.emoji_rolling_eyes);
                    map.put("[可爱]", R.drawable.emoji_cute);
                    map.put("[崇拜]", R.drawable.emoji_admire);
                    map.put("[馋]", R.drawable.emoji_drooling);
                    map.put("[书呆子]", R.drawable.emoji_nerd);
                    map.put("[头晕]", R.drawable.emoji_dizzy);
                    map.put("[露齿笑]", R.drawable.emoji_grin);
                    map.put("[笑哭]", R.drawable.emoji_laugh_cry);
                    map.put("[耍酷]", R.drawable.emoji_cool);
                    map.put("[挑剔]", R.drawable.emoji_picky);
                    map.put("[惊讶]", R.drawable.emoji_astonished);
                    map.put("[天使微笑]", R.drawable.emoji_angel_smile);
                    map.put("[发怒]", R.drawable.emoji_furious);
                    map.put("[大哭]", R.drawable.emoji_cry);
                    map.put("[坏笑]", R.drawable.emoji_smirk);
                    map.put("[思考]", R.drawable.emoji_thinking);
                    map.put("[委屈]", R.drawable.emoji_wronged);

                    EMOJI_MAP = map;
                }
            }
        }
        return EMOJI_MAP;
    }

    /**
     * Each match is looked up whole, brackets included, and unknown tags stay as plain text. The
     * span covers the tag's full character range, so those characters are drawn as a single image
     * instead.
     */
    public static SpannableString parseEmoji(Context context, String text, int size) {

        SpannableString spannableString = new SpannableString(text);

        // 正则：匹配 [表情名] 这种格式
        Pattern pattern = Pattern.compile("\\[\\w+\\]");
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            String emojiKey = matcher.group();   // 比如 [开心]

            Integer res = getEmojiMap().get(emojiKey);
            if (res != null) {
                try {
                    Drawable drawable = ContextCompat.getDrawable(context, res);
                    if (drawable != null) {
                        // A drawable needs bounds before it can be drawn; both sides use size, so
                        // each emoji becomes a square of that many pixels.
                        drawable.setBounds(0, 0, size, size);
                        spannableString.setSpan(
                                new CenterImageSpan(drawable),
                                matcher.start(),
                                matcher.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                    }
                } catch (Exception e) {
                    // A failure for one tag is logged and skipped, and the remaining tags in the
                    // text are still processed.
                    e.printStackTrace();
                }
            }
        }

        return spannableString;
    }

    /**
     * 获取所有已定义的 Emoji tag（例如 [开心]、[大笑]）
     */
    public static List<String> getAllEmojiTags() {
        // Returns a new list, so callers may change it without touching the map; the order follows
        // HashMap iteration, not the order in which the tags were added.
        return new ArrayList<>(getEmojiMap().keySet());
    }

    /**
     * 根据 tag 获取对应的资源 id
     */
    public static Integer getEmojiResId(String tag) {
        // Returns null for a tag that is not in the map, including a tag given without its
        // brackets.
        return getEmojiMap().get(tag);
    }
}
