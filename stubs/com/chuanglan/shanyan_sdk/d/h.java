// Stand-in for the Shanyan (chuanglan) one-click login SDK: "auth page opened" callback (1000 = opened).
package com.chuanglan.shanyan_sdk.d;

public interface h {
    void a(int code, String result);
}
