/*
 * RxJava mapping step that inspects server responses: a BaseEntity is checked, may trigger a toast
 * or DeleteUtils.delete() depending on its flag, and is then passed on unchanged; any other object
 * passes straight through.
 */
package com.sylelix.drawing.https_rebuild.func;

import android.text.TextUtils;

import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.https_rebuild.exception.HttpTimeException;
import com.sylelix.drawing.utils.DeleteUtils;
import com.sylelix.drawing.widget.CustomToast;

import rx.functions.Func1;

public class ResulteFunc implements Func1<Object, Object> {
    @Override
    public Object call(Object o) {
        if (o instanceof BaseEntity) {
            // An entity whose toString is empty is turned into an HttpTimeException with
            // DATA_ERROR.
            BaseEntity baseEntity = (BaseEntity) o;
            //这里可以根据自己的需求来处理
            if (baseEntity == null || "".equals(baseEntity.toString())) {
                //抛出异常，会被之后的onError()捕获
                throw new HttpTimeException(HttpTimeException.DATA_ERROR, "数据错误");
            }

            if (TextUtils.equals(baseEntity.getFlag(), "500") || TextUtils.equals(baseEntity.getFlag(), "006")) {
                CustomToast.showToast(MyApp.getContext().getString(R.string.param_error));
            }

            // Flag "401" both shows the server's msg and calls DeleteUtils.delete(); the entity is
            // still returned, so downstream code receives it too.
            if (TextUtils.equals(baseEntity.getFlag(), "401")) {
                CustomToast.showToast(baseEntity.getMsg());
                DeleteUtils.delete();
            }
            return baseEntity;
        }
        return o;
    }
}
