/*
 * Holds the image, original price, pay price and title of a recommended goods item mapped from
 * JSON. Prices are kept as unparsed strings.
 */
package com.belrarel.app.data;

import com.jalrera.library.json.JsonInterface;

public class CheckInRecommendGoodsData implements JsonInterface{
    public String Image;
    public String OriginPrice;
    public String PayPrice;
    public String Title;

}
