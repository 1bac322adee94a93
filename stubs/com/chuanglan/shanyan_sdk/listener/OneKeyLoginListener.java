// Stand-in for the Shanyan (chuanglan) one-click login SDK: login result callback (1000 = token in the JSON result, 1011 = back pressed).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
