/*
 * Inspects each response passing through a stream and returns it unchanged, reacting to its status
 * fields along the way. For a BaseBean, a nonzero ret_code is logged, and codes -14, -9 and -6
 * also show a toast and call DeleteUtils.delete(). A zero code passes a positive ts to
 * BusinessUtil.updateServerTime. A BaseEntity fails the stream if its string form is empty, and
 * certain flag values show toasts. Two static reflection helpers look up fields by name.
 */
package com.sylelix.drawing.https_rebuild.func;

import android.text.TextUtils;

import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.BaseBean;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.https_rebuild.exception.HttpTimeException;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.DeleteUtils;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.widget.CustomToast;

import java.lang.reflect.Field;

import rx.functions.Func1;

// 统一检查接口返回的状态码，原样返回结果
public class ResultFunc implements Func1<Object, Object> {

    @Override
    public Object call(Object t) {
        if (t instanceof BaseBean) {
            // Any exception thrown while reading or reacting to a BaseBean is only logged, so the
            // object still reaches the final return.
            try {
                BaseBean baseBean = (BaseBean) t;
                int ret_code = baseBean.getRet_code();

                if (ret_code != 0) {
                    LogUtil.e("=======ResultFunc===== ret_code:" + ret_code);
                    if (ret_code == -14 || ret_code == -9 || ret_code == -6) {
                        CustomToast.showToast(ret_code + "");
                        DeleteUtils.delete();
                    }
                } else {
                    // ts is pushed only when positive, so a zero or missing timestamp leaves the
                    // stored server time alone.
                    int ts = baseBean.getTs();
                    if (ts > 0) {
                        BusinessUtil.updateServerTime(ts);
                    }
                }
            } catch (Exception e) {
                LogUtil.d(e.toString());
            }
        } else if (t instanceof BaseEntity) {
            BaseEntity baseEntity = (BaseEntity)t;
            if (baseEntity == null || "".equals(baseEntity.toString())) {
                // An entity whose toString() is empty fails the stream with a DATA_ERROR
                // HttpTimeException instead of being returned.
                throw new HttpTimeException(HttpTimeException.DATA_ERROR, "数据错误");
            } else {
                // These flag checks never stop the stream: after any toast, the entity is still
                // returned.
                if (TextUtils.equals(baseEntity.getFlag(), "500") || TextUtils.equals(baseEntity.getFlag(), "006")) {
                    CustomToast.showToast(MyApp.getContext().getString(R.string.param_error));
                }
                if (TextUtils.equals(baseEntity.getFlag(), "401")) {
                    CustomToast.showToast(baseEntity.getMsg());
                    DeleteUtils.delete();
                }
                return baseEntity;
            }
        }
        return t;
    }

    public static boolean hasField(Object obj, String fieldName) {
        if (obj == null) {
            return false;
        }
        Class cls = obj.getClass();
        try {
            // getDeclaredField sees only fields declared on the object's own class, so a field
            // inherited from a superclass reports false.
            cls.getDeclaredField(fieldName);
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    public static Object getFieldValue(Object obj, String fieldName) throws NoSuchFieldException,
            IllegalAccessException {
        if (obj == null) {
            throw new IllegalArgumentException("对象不能为空");
        }
        Field filed = obj.getClass().getDeclaredField(fieldName);
        // setAccessible lets private fields be read; an unknown name throws NoSuchFieldException
        // to the caller.
        filed.setAccessible(true);
        return filed.get(obj);
    }
}
