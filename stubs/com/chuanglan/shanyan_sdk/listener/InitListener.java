// Stand-in for the Shanyan (chuanglan) one-click login SDK, which no registry serves: init callback (1022 = ready).
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
