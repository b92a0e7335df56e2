/*
 * Holds one app-wide ExoPlayer and one media disk cache. Each is created lazily on first request
 * and dropped on release, so the next request builds a new one. releasePlayer saves the playback
 * position in whole seconds before releasing. getWatchSecond reads the live position while a
 * player exists and the saved value otherwise.
 */
package com.sylelix.drawing.utils;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.sylelix.drawing.MyApp;

import java.io.File;

public class MyExoPlayer {
    private static MyExoPlayer instance;
    private Context context;

    private SimpleExoPlayer player;
    private SimpleCache simpleCache;

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes; the evictor removes the least recently used entries
     * beyond this size.
     */
    private static final long MAX_CACHE_BYTE = 100 * 1024 * 1024;//缓存100M文件
    private int watchSecond = 0;

    private MyExoPlayer(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls build only one instance, which always wraps the
     * application context.
     */
    public static synchronized MyExoPlayer getInstance() {
        if (instance == null) {
            instance = new MyExoPlayer(MyApp.getContext());
        }
        return instance;
    }

    public SimpleExoPlayer getPlayer() {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(context).build();
        }
        return player;
    }

    public SimpleCache getCache() {
        //缓存文件
        if (simpleCache == null) {
            // SimpleCache locks its folder, so a new one is only created after releaseAll has
            // released and cleared the old one.
            File fileCache = new File(context.getExternalCacheDir(), "cache_files");
            simpleCache = new SimpleCache(fileCache,
                    new LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTE),
                    new StandaloneDatabaseProvider(context));
        }
        return simpleCache;
    }

    public void releasePlayer() {
        LogUtil.d("exo releasePlayer");
        if (player != null) {
            try {
                // Integer division truncates: a position of 12,999 ms is saved as 12 seconds.
                watchSecond = (int) (player.getCurrentPosition() / 1000);
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
            player.release();
            player = null;
        }
    }

    /**
     * Unlike releasePlayer, this does not update watchSecond, so getWatchSecond afterwards returns
     * the last value saved earlier.
     */
    public void releaseAll() {
        LogUtil.d("exo releaseAll:" + System.currentTimeMillis());
        if (player != null) {
            player.release();
            player = null;
        }
        if (simpleCache != null) {
            simpleCache.release();
            simpleCache = null;
        }
    }

    public int getWatchSecond() {
        int second = 0;
        if (player != null) {
            try {
                second = (int) (player.getCurrentPosition() / 1000);
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
            LogUtil.d("exo getWatchSecond player!=null:" + second);
        } else {
            second = watchSecond;
            LogUtil.d("exo getWatchSecond player=null:" + second);
        }
        return second;
    }

}
