package com.sylelix.drawing.manager;

import android.text.TextUtils;

import com.sylelix.drawing.api.common.GetAppConfApi;
import com.sylelix.drawing.bean.common.GetAppConfBean;
import com.sylelix.drawing.bean.common.TagIntro;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.utils.DataStore;
import com.sylelix.drawing.utils.LogUtil;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The tag library for tag suggestions: the app config's tags_conf, whose tags are rows of
 * [tag, pinyin, pinyin initials, page views]. The last tags_conf is kept in DataStore, and a
 * request sends its update_time as "tags" so the server may leave the list out when nothing
 * changed.
 */
public class TagLibraryManager {

    private static final String KEY_TAGS_CONF = "tags_conf";
    private static volatile TagLibraryManager INSTANCE;

    /** Swapped in whole once built, so readers never see a half-filled library. */
    private volatile TagLibrary library = new TagLibrary();
    private volatile Set<String> tagNames = Collections.emptySet();

    private TagLibraryManager() {
    }

    public static TagLibraryManager getInstance() {
        if (INSTANCE == null) {
            synchronized (TagLibraryManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TagLibraryManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Fills the library once: from the app config already loaded, or else from the server, or
     * else from the stored copy. The callback may run on a background thread.
     */
    public void initialize(RxAppCompatActivity activity, RBConstants.ICallBack<Boolean> callBack) {
        if (!library.isEmpty()) {
            callBack.success(true);
            return;
        }
        GetAppConfBean.Conf.TagsConf loaded = tagsConfOf(ConfigManager.getInstance().getConf());
        if (hasTags(loaded)) {
            build(loaded, callBack);
            return;
        }
        final GetAppConfBean.Conf.TagsConf cached = DataStore.getObject(DataStore.FILE_TAG_LIB, KEY_TAGS_CONF, GetAppConfBean.Conf.TagsConf.class);
        GetAppConfApi api = new GetAppConfApi(activity);
        api.setAppid(60000);
        api.setTags(hasTags(cached) ? cached.getUpdate_time() : 0);
        api.setListener(new HttpOnNextListener<GetAppConfBean>() {
            @Override
            public void onNext(GetAppConfBean bean) {
                GetAppConfBean.Conf.TagsConf fresh = null;
                if (bean != null && bean.getRet_code() == 0) {
                    ConfigManager.getInstance().setConf(bean);
                    fresh = tagsConfOf(bean);
                }
                if (hasTags(fresh)) {
                    build(fresh, callBack);
                } else if (hasTags(cached)) {
                    build(cached, callBack);
                } else {
                    callBack.fail(bean == null ? "no tags" : "no tags, ret_code " + bean.getRet_code());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (hasTags(cached)) {
                    build(cached, callBack);
                } else {
                    callBack.fail(e == null ? "tags request failed" : e.getMessage());
                }
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * Matches by tag, pinyin or pinyin initials prefix, shortest tags first.
     */
    public List<TagIntro> search(String query, int limit) {
        return new ArrayList<>(library.search(query, limit));
    }

    /**
     * The most viewed tags.
     */
    public List<TagIntro> getTopTags(int limit) {
        return library.getTopTags(limit);
    }

    public boolean isTagInLibrary(String tag) {
        return tag != null && tagNames.contains(tag);
    }

    private static GetAppConfBean.Conf.TagsConf tagsConfOf(GetAppConfBean bean) {
        return bean == null || bean.getConf() == null ? null : bean.getConf().getTags_conf();
    }

    private static boolean hasTags(GetAppConfBean.Conf.TagsConf conf) {
        return conf != null && conf.getTags() != null && !conf.getTags().isEmpty();
    }

    /**
     * Builds a new library off the main thread, stores the rows and reports success.
     */
    private void build(final GetAppConfBean.Conf.TagsConf conf, final RBConstants.ICallBack<Boolean> callBack) {
        Observable.just(conf).observeOn(Schedulers.computation()).subscribe(c -> {
            TagLibrary lib = new TagLibrary();
            Set<String> names = new HashSet<>();
            for (List<Object> row : conf.getTags()) {
                String tag = cell(row, 0);
                if (TextUtils.isEmpty(tag) || names.contains(tag)) {
                    continue;
                }
                Object views = row.size() > 3 ? row.get(3) : null;
                int pageview = views instanceof Number ? ((Number) views).intValue() : parseInt(views);
                lib.addTag(new TagIntro(tag, cell(row, 1), cell(row, 2), pageview));
                names.add(tag);
            }
            library = lib;
            tagNames = names;
            DataStore.putObject(DataStore.FILE_TAG_LIB, KEY_TAGS_CONF, conf);
            LogUtil.d("httpm TagLibraryManager: " + names.size() + " tags");
            callBack.success(!names.isEmpty());
        });
    }

    private static String cell(List<Object> row, int index) {
        if (row == null || row.size() <= index || row.get(index) == null) {
            return "";
        }
        return row.get(index).toString().trim();
    }

    private static int parseInt(Object value) {
        try {
            return value == null ? 0 : (int) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
