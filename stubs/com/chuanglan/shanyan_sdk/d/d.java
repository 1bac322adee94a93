// Stand-in for the Shanyan (chuanglan) one-click login SDK, which no registry serves: init callback, named as the app calls it.
package com.chuanglan.shanyan_sdk.d;

public interface d {
    void a(int code, String result);
}
