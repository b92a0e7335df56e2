/*
 * Indexes tags for prefix search and ranks them by view count. addTag puts each tag into a trie
 * under its lowercased name, pinyin and short pinyin, and also into a view-ordered set. search
 * walks the trie for a non-empty query and otherwise falls back to the most viewed tags, and clear
 * resets every structure.
 */
package com.sylelix.drawing.manager;

import com.sylelix.drawing.bean.common.TagIntro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TagLibrary {
    private List<TagIntro> allTags = new ArrayList<>();
    private TrieNode root = new TrieNode();
    private HashMap<String, TagIntro> tagMap = new HashMap<>();
    /**
     * Orders by pageview descending, then by name, so a tag with the same views and name as one
     * already present is not added. A tag's pageview must not change after insertion, or the set's
     * order goes stale.
     */
    private TreeSet<TagIntro> tagsByViews = new TreeSet<>((t1, t2) -> {
        int viewsCompare = Integer.compare(t2.getPageview(), t1.getPageview());
        return viewsCompare == 0 ? t1.getTag().compareTo(t2.getTag()) : viewsCompare;  // 相同view数时按字母排序
    });
    public void addTag(TagIntro tag) {
        allTags.add(tag);
        tagsByViews.add(tag);
        tagMap.put(tag.getTag(), tag);
        String text = tag.getTag().toLowerCase();
        insertToTrie(root, text, tag);
        if (tag.getPinyin() != null && !tag.getPinyin().isEmpty()) {
            insertToTrie(root, tag.getPinyin().toLowerCase(), tag);
        }
        if (tag.getPinyinShort() != null && !tag.getPinyinShort().isEmpty()) {
            insertToTrie(root, tag.getPinyinShort().toLowerCase(), tag);
        }
    }
    public List<TagIntro> search(String query, int limit) {
        if (query == null || query.isEmpty()) {
            return getTopTags(limit);
        }
        String text = query.toLowerCase();
        Set<TagIntro> res = new HashSet<>();
        searchInTrie(root, text, res);
        List<TagIntro> list = new ArrayList<>(res);
        // Shorter tag names come first, and ties go to the tag with more pageviews.
        list.sort((t1, t2) -> {
            int lengthCompare = Integer.compare(t1.getTag().length(), t2.getTag().length());
            if (lengthCompare != 0) return lengthCompare;
            return Integer.compare(t2.getPageview(), t1.getPageview());
        });
        return list.subList(0, Math.min(limit, list.size()));
    }
    public List<TagIntro> getTopTags(int limit) {
        List<TagIntro> topTags = new ArrayList<>();
        int count = 0;
        for (TagIntro tag : tagsByViews) {
            // Stops after limit tags, so a limit of 0 or less gives an empty list.
            if (count++ >= limit) {
                break;
            }
            topTags.add(tag);
        }
        return topTags;
    }
    /**
     * Every node on the path stores the tag, so each node holds all tags whose key starts with
     * that prefix: inserting paint adds the tag at p, pa, pai, pain and paint.
     */
    private void insertToTrie(TrieNode node, String text, TagIntro tag) {
        for (char c : text.toCharArray()) {
            node = node.children.computeIfAbsent(c, k -> new TrieNode());
            node.tags.add(tag);
        }
    }
    /**
     * Returns nothing if any character has no child. The root itself never holds tags, which is
     * why search handles an empty query before coming here.
     */
    private void searchInTrie(TrieNode node, String query, Set<TagIntro> res) {
        for (char c : query.toCharArray()) {
            node = node.children.get(c);
            if (node == null) return;
        }
        res.addAll(node.tags);
    }
    static class TrieNode {
        Map<Character, TrieNode> children = new HashMap<>();
        Set<TagIntro> tags = new HashSet<>();
    }
    public void clear() {
        allTags.clear();
        tagsByViews.clear();
        root = new TrieNode();
        tagMap.clear();
    }
    public boolean isEmpty() {
        return allTags.isEmpty();
    }
    public int size() {
        return allTags.size();
    }
}
