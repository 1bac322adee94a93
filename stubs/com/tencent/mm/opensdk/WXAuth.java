// Stand-in for WeChat sign-in (the WeChat OpenSDK and app, out of reach here): sendAuth answers the way WeChat does once
// the user agrees, with a one-time auth code for the given state; the API server replacement accepts it as `Code`.
package com.tencent.mm.opensdk;

import java.util.UUID;

public class WXAuth {
    public interface Callback {
        void onCode(String code, String state);
    }

    public static void sendAuth(String state, Callback callback) {
        callback.onCode("wx-" + UUID.randomUUID(), state);
    }
}
