/*
 * HttpRequest whose URL comes from the miaotao.api system property, with a local default, and
 * whose params are a GyqParams built from the module and action.
 */
package com.belrarel.app;

import com.jalrera.library.task.http.HttpRequest;

/**
 * 接口请求：地址取自设置 miaotao.api，模块和方法作为 m/c 参数
 */
public class GyqRequest extends HttpRequest {

    public GyqRequest(String module, String action) {
        setUrl(System.getProperty("miaotao.api", "http://127.0.0.1:8080/api"));
        setParams(new GyqParams(module, action));
    }
}
