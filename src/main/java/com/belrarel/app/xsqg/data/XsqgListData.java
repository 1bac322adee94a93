/*
 * JSON model for one list item: goods id, picture, titles, limit, prices, counts and a link kept
 * as strings, plus integer Status and SaleRatio fields.
 */
package com.belrarel.app.xsqg.data;

import com.jalrera.library.json.JsonInterface;

public class XsqgListData implements JsonInterface {
    public String GoodsId;
    public int Status;
    public String Pic;
    public String Title;
    public String DTitle;
    public String LimitNum;
    public String OriginPrice;
    public String Price;
    public String SubscriptionNum;
    public String Bounds;
    public int SaleRatio;
    public String Receive;
    public String Url;
}
