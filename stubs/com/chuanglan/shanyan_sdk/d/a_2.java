// Stand-in for the Shanyan (chuanglan) one-click login SDK: the auth page's action listener (type 2 = privacy checkbox, code 1 = checked).
package com.chuanglan.shanyan_sdk.d;

public interface a_2 {
    void a(int type, int code, String message);
}
