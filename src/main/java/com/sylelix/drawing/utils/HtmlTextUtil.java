/*
 * Renders a string into a TextView, as plain text when no tag-like `<...>` sequence is found and
 * as parsed HTML otherwise. For HTML, each image source first gets a 250x200 placeholder and
 * starts a Glide bitmap load. When a bitmap arrives, it is scaled down to the view's content width
 * and stored by source. The whole string is then parsed again with a getter that returns stored
 * bitmaps or fresh placeholders, and the result is set on the view. Placeholders come from the
 * mask drawable resource when it resolves, else from a gray bitmap drawn in code.
 */
package com.sylelix.drawing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * HTML文本处理工具类
 */
public class HtmlTextUtil {

    // HTML标签检测正则表达式
    private static final Pattern HTML_PATTERN = Pattern.compile("<[^>]+>");

    /**
     * 检测文本是否包含HTML标签
     */
    public static boolean isHtmlText(String text) {
        // Null and empty strings count as non-HTML, so the matcher is never run on null.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // find() searches anywhere in the text, so a plain string such as "1 <x> 2" also counts as
        // HTML.
        return HTML_PATTERN.matcher(text).find();
    }

    /**
     * 显示HTML文本，支持图片加载
     * @param textView 目标TextView
     * @param htmlText HTML文本
     */
    public static void setHtmlText(TextView textView, String htmlText) {
        // A null view or empty text returns without touching the view, so whatever it showed
        // before stays.
        if (textView == null || TextUtils.isEmpty(htmlText)) {
            return;
        }

        Context context = textView.getContext();
        if (context == null) {
            return;
        }

        // 如果不包含HTML标签，直接显示纯文本
        if (!isHtmlText(htmlText)) {
            // Plain text is set directly, skipping Html parsing and image loading entirely.
            textView.setText(htmlText);
            return;
        }

        // 已加载完成的图片
        final Map<String, Drawable> loadedImages = new HashMap<>();

        // 处理HTML文本
        Spanned spanned = fromHtml(htmlText, new Html.ImageGetter() {
            // Html calls this once per img tag during the first parse, and each call starts its
            // own Glide load, so an image repeated in the text is requested once per occurrence.
            @Override
            public Drawable getDrawable(String source) {
                // 创建占位图，使用250x200尺寸
                Drawable placeholder = createPlaceholderDrawable(context, 250, 200);

                // 使用Glide加载真实图片
                Glide.with(context)
                        .asBitmap()
                        .load(source)
                        .into(new CustomTarget<Bitmap>() {
                            // Runs when a bitmap is ready; every completed load re-parses the full
                            // HTML and replaces the view's text.
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // 图片加载成功，更新显示
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), resource);

                                // 获取TextView的宽度，如果为0则使用默认宽度
                                int textViewWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                                // The width is 0 before layout, or negative when padding exceeds
                                // it; 600 px is the limit used then.
                                if (textViewWidth <= 0) {
                                    textViewWidth = 600; // 默认宽度
                                }

                                // 计算图片适配尺寸
                                int originalWidth = resource.getWidth();
                                int originalHeight = resource.getHeight();
                                int targetWidth = originalWidth;
                                int targetHeight = originalHeight;

                                // Only wider images shrink, keeping aspect ratio, while narrower
                                // ones keep their pixel size. Example: 1200x800 with a limit of
                                // 600 gives ratio 0.5, so 600x400; the int cast truncates any
                                // fractional height.
                                if (originalWidth > textViewWidth) {
                                    targetWidth = textViewWidth;
                                    targetHeight = (int) (originalHeight * ((float) textViewWidth / originalWidth));
                                }

                                // Html sizes the image span from these bounds, so they must be set
                                // before the getter returns this drawable.
                                bitmapDrawable.setBounds(0, 0, targetWidth, targetHeight);

                                // 重新解析HTML并更新TextView显示
                                loadedImages.put(source, bitmapDrawable);
                                // This getter starts no loads, so the re-parse cannot trigger
                                // another round of Glide requests; sources not loaded yet get a
                                // new 250x200 placeholder.
                                Spanned updatedSpanned = fromHtml(htmlText, new Html.ImageGetter() {
                                    @Override
                                    public Drawable getDrawable(String src) {
                                        Drawable loaded = loadedImages.get(src);
                                        return loaded != null ? loaded : createPlaceholderDrawable(context, 250, 200);
                                    }
                                });
                                // Replaces the whole text, so each image arrival overwrites
                                // whatever the view shows at that moment.
                                textView.setText(updatedSpanned);
                            }

                            // Nothing is cleared here; the drawable stays in loadedImages and in
                            // the current text.
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });

                // Returned synchronously so the first parse finishes before any load completes.
                return placeholder;
            }
        });

        // This first display shows a placeholder for every image.
        textView.setText(spanned);
    }

    /**
     * 将HTML字符串转换为Spanned对象
     */
    private static Spanned fromHtml(String htmlText, Html.ImageGetter imageGetter) {
        // On API 24 and later, compact mode separates block elements with single line breaks;
        // older releases only have the call without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT, imageGetter, null);
        } else {
            return Html.fromHtml(htmlText, imageGetter, null);
        }
    }

    /**
     * 将HTML字符串转换为Spanned对象（带真实图片Drawable）
     */
    private static Spanned fromHtml(String htmlText, Drawable realDrawable, String imageUrl) {
        // 创建一个临时的ImageGetter来返回真实图片
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            // Matches by exact string equality; other sources get a context-free gray placeholder
            // sized like the given drawable's bounds.
            @Override
            public Drawable getDrawable(String source) {
                if (source.equals(imageUrl)) {
                    return realDrawable;
                }
                // 其他图片返回占位符
                return createPlaceholderDrawable(realDrawable.getBounds().width(), realDrawable.getBounds().height());
            }
        };

        // 使用相同的fromHtml逻辑确保格式一致性
        return fromHtml(htmlText, imageGetter);
    }

    /**
     * 创建占位图Drawable
     * @param context Context
     * @param width 宽度
     * @param height 高度
     * @return 占位图Drawable
     */
    private static Drawable createPlaceholderDrawable(Context context, int width, int height) {
        // 优先尝试使用资源文件中的占位图
        Drawable drawable = ContextCompat.getDrawable(context, com.sylelix.drawing.R.drawable.mask);
        // getDrawable can return null when the resource cannot be resolved; the code-drawn
        // placeholder covers that case.
        if (drawable != null) {
            // These bounds decide the size Html lays the resource drawable out at.
            drawable.setBounds(0, 0, width, height);
            return drawable;
        }

        // 备用方案：创建程序化占位图
        return createFallbackPlaceholder(context, width, height);
    }

    /**
     * 创建占位图Drawable（无Context版本）
     * @param width 宽度
     * @param height 高度
     * @return 占位图Drawable
     */
    private static Drawable createPlaceholderDrawable(int width, int height) {
        // 创建程序化占位图（无Context版本）
        return createFallbackPlaceholder(width, height);
    }

    /**
     * 创建备用占位图（程序化生成）
     * @param context Context
     * @param width 宽度
     * @param height 高度
     * @return 程序化生成的占位图
     */
    private static Drawable createFallbackPlaceholder(Context context, int width, int height) {
        // 创建位图
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // createBitmap needs a positive width and height; the callers here pass 250x200.
        Canvas canvas = new Canvas(bitmap);

        // 灰色背景
        int backgroundColor = 0xFFE0E0E0;

        canvas.drawColor(backgroundColor);

        // 转换为Drawable
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // Bounds match the bitmap, so the span is exactly width by height pixels.
        drawable.setBounds(0, 0, width, height);

        return drawable;
    }

    /**
     * 创建备用占位图（程序化生成，无Context版本）
     * @param width 宽度
     * @param height 高度
     * @return 程序化生成的占位图
     */
    private static Drawable createFallbackPlaceholder(int width, int height) {
        // 创建位图
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Sizes here come from another drawable's bounds and must be positive for createBitmap.
        Canvas canvas = new Canvas(bitmap);

        // 灰色背景
        int backgroundColor = 0xFFE0E0E0;

        canvas.drawColor(backgroundColor);

        // 转换为Drawable
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        // Explicit bounds fix the display size regardless of the density assumed by the
        // Resources-free constructor.
        drawable.setBounds(0, 0, width, height);

        return drawable;
    }
}
