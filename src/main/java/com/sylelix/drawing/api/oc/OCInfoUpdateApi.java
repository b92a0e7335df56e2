/*
 * Updates an OC's details by sending a single JSON request body instead of separate arguments.
 * Each setter writes both its own field and the matching field of an inner Body object created in
 * the constructor. getObservable serializes that Body with Gson, logs a copy with the token
 * masked, wraps the JSON in an OkHttp RequestBody and passes it to HttpService.updateOCInfo. The
 * constructor sets the progress flag to true.
 */
package com.sylelix.drawing.api.oc;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.bean.oc.OCInfo;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.sylelix.drawing.utils.LogUtil;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

import rx.Observable;

public class OCInfoUpdateApi extends BaseApi {

    private int userid;
    private String token;
    private int oc_id;
    private OCInfo oc_info;
    /**
     * Holds the values that are serialized. It must exist before any setter runs, and the
     * constructor creates it for that reason.
     */
    private Body body;

    public void setUserid(int userid) {
        this.userid = userid;
        body.setUserid(userid);
    }

    public void setToken(String token) {
        this.token = token;
        body.setToken(token);
    }

    public void setOc_id(int oc_id) {
        this.oc_id = oc_id;
        body.setOc_id(oc_id);
    }

    public void setOc_info(OCInfo oc_info) {
        this.oc_info = oc_info;
        body.setOc_info(oc_info);
    }

    public OCInfoUpdateApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(true);
        body = new OCInfoUpdateApi.Body();
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // OCInfo's own oc_id is left out of the body; the top-level oc_id is sent instead
        String json = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            // Gson asks this for every field it meets. Only a field named oc_id that is declared
            // in OCInfo is skipped, so Body's own oc_id still appears.
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getDeclaringClass() == OCInfo.class && f.getName().equals("oc_id");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                // No whole class is excluded, so nested objects of any type are written.
                return false;
            }
        }).create().toJson(body);

        // With token "abc", every "abc" in the JSON becomes "***" in the logged copy, while the
        // json sent below stays unchanged; a null or empty token skips the replacement.
        String loggedJson = token == null || token.isEmpty() ? json : json.replace(token, "***");
        LogUtil.d("httpm "+OCInfoUpdateApi.class.getSimpleName(),"Request Body: "+loggedJson);
        // The JSON string is encoded with the UTF-8 charset named in the media type.
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                json);
        return retrofit.create(HttpService.class).updateOCInfo(requestBody);
    }


    /**
     * Gson writes userid, token, oc_id and oc_info from this object; by Gson's default, a null
     * token or oc_info is left out of the JSON instead of being written as null.
     */
    public class Body{
        private int userid;
        private String token;
        private int oc_id;
        private OCInfo oc_info;

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getOc_id() {
            return oc_id;
        }

        public void setOc_id(int oc_id) {
            this.oc_id = oc_id;
        }

        public OCInfo getOc_info() {
            return oc_info;
        }

        public void setOc_info(OCInfo oc_info) {
            this.oc_info = oc_info;
        }
    }
}
