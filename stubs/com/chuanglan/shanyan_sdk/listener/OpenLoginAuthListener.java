// Stand-in for the Shanyan (chuanglan) one-click login SDK: "auth page opened" callback (1000 = opened).
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
