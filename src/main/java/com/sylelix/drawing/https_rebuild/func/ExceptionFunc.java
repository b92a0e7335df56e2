/*
 * Logs each throwable's message, then re-emits it as an error Observable carrying the exception
 * FactoryException.analysisExcetpion builds from it.
 */
package com.sylelix.drawing.https_rebuild.func;

import android.util.Log;

import com.sylelix.drawing.https_rebuild.exception.FactoryException;

import rx.Observable;
import rx.functions.Func1;

/*
 * 将异常转换为统一的异常类型后重新抛出
 */
public class ExceptionFunc implements Func1<Throwable, Observable> {
    @Override
    public Observable call(Throwable throwable) {
        Log.e("Tag", "-------->" + throwable.getMessage());
        return Observable.error(FactoryException.analysisExcetpion(throwable));
    }
}
