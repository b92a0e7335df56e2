// Stand-in for the WeChat SDK's DiffDevOAuthFactory: the served class fails the JVM's verifier, and its QR
// sign-in needs WeChat's servers. The rest of the served diffdev package (IDiffDevOAuth, OAuthListener,
// OAuthErrCode) is used as served.
package com.tencent.mm.opensdk.diffdev;

import android.util.Log;

public class DiffDevOAuthFactory {

    private static IDiffDevOAuth instance;

    private DiffDevOAuthFactory() {
    }

    /** The one QR sign-in. */
    public static synchronized IDiffDevOAuth getDiffDevOAuth() {
        if (instance == null) {
            instance = new PendingOAuth();
        }
        return instance;
    }

    /**
     * A sign-in that waits for a scan that cannot come: WeChat is not reachable here, so neither a QR
     * image nor a result reaches the listener, and there is nothing to stop or detach.
     */
    private static final class PendingOAuth implements IDiffDevOAuth {

        @Override
        public boolean auth(String appId, String scope, String nonceStr, String timestamp, String signature,
                            OAuthListener listener) {
            Log.d("DiffDevOAuth", "auth " + appId + " " + scope + ": waiting for a scan");
            return true;
        }

        @Override
        public boolean stopAuth() {
            return true;
        }

        @Override
        public void addListener(OAuthListener listener) {
        }

        @Override
        public void removeListener(OAuthListener listener) {
        }

        @Override
        public void removeAllListeners() {
        }

        @Override
        public void detach() {
        }
    }
}
