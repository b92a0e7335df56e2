/*
 * Download lifecycle callbacks for the UI. Subclasses must implement start, next, completion and
 * progress; pause and stop do nothing by default, and errors are printed.
 */
package com.sylelix.drawing.download;

/**
 * 下载监听，用于UI更新数据
 */
public abstract class HttpDownOnNextListener<T> {
    public abstract void onComplete();

    public void onPuase() {
    }

    public abstract void onStart();

    public void onStop() {
    }

    public abstract void onNext(T t);

    public void onError(Throwable e) {
        e.printStackTrace();
    }

    public abstract void updateProgress(long readLength, long countLength);
}
