/*
 * Holds three shop strings, ShopDsr, ShopTitle and ShopType, under the library's JsonInterface
 * marker.
 */
package com.belrarel.app.data;

import com.jalrera.library.json.JsonInterface;

public class ShopInfoData implements JsonInterface {
    public String ShopDsr;
    public String ShopTitle;
    public String ShopType;
}
