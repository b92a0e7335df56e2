package com.sylelix.drawing.utils;

import com.sylelix.drawing.bean.comment.CommentInfo;
import com.sylelix.drawing.bean.product.ProductIntro;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListUtil {

    public interface KeyExtractor<T, K> {
        K extractKey(T item);
    }

    /**
     * 将新列表中的唯一项添加到目标列表。
     *
     * @param targetList 目标列表，新项将被添加到此列表。
     * @param newItems   包含待添加项的新列表。
     * @param extractor  用于从列表项中提取唯一标识符的函数。
     * @param <T>        列表中项的类型。
     * @param <K>        提取的键的类型。
     * @return 成功添加到 targetList 的新项的数量。
     */
    public static <T, K> int addUniqueItems(
            List<T> targetList,
            List<T> newItems,
            KeyExtractor<T, K> extractor) {

        if (newItems == null || newItems.isEmpty()) {
            return 0; // 如果 newItems 为空或 null，则不添加任何项。
        }

        int addedCount = 0;
        // 使用 HashSet 来存储已存在项的键，以实现 O(1) 的平均查找时间。
        Set<K> existingKeys = new HashSet<>();
        for (T existingItem : targetList) {
            K key = extractor.extractKey(existingItem);
            if (key != null) { // 确保键不为空
                existingKeys.add(key);
            }
        }

        for (T newItem : newItems) {
            K key = extractor.extractKey(newItem);
            // 检查键是否不为 null 并且尚未存在于 targetList 中。
            if (key != null && !existingKeys.contains(key)) {
                targetList.add(newItem);
                existingKeys.add(key); // 将新添加项的键添加到 Set 中，以防 newItems 中有重复项。
                addedCount++;
            }
        }

        return addedCount;
    }

    /**
     * ProductIntro 的默认去重键提取器。
     */
    public static final KeyExtractor<ProductIntro, Integer> PRODUCT_INTRO_DEDUPLICATOR =
            new KeyExtractor<ProductIntro, Integer>() {
                @Override
                public Integer extractKey(ProductIntro item) {
                    // 以 product_id 作为去重的唯一标识符。
                    return item.getProduct_id();
                }
            };

    /**
     * CommentInfo 的默认去重键提取器。
     */
    public static final KeyExtractor<CommentInfo, String> COMMENT_INFO_DEDUPLICATOR =
            new KeyExtractor<CommentInfo, String>() {
                @Override
                public String extractKey(CommentInfo item) {
                    return item.getCommentId();
                }
            };
}
