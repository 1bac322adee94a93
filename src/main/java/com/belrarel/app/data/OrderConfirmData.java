/*
 * Holds one string field, HongBao, marked with the library's JsonInterface.
 */
package com.belrarel.app.data;

import com.jalrera.library.json.JsonInterface;

public class OrderConfirmData implements JsonInterface {
    public String HongBao;
}
