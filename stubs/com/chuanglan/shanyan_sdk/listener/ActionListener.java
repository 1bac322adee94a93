// Stand-in for the Shanyan (chuanglan) one-click login SDK: the auth page's action listener (type 2 = privacy checkbox, code 1 = checked).
package com.chuanglan.shanyan_sdk.listener;

public interface ActionListener {
    void ActionListner(int type, int code, String message);
}
