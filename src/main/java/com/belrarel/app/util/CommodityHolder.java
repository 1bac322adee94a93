/*
 * Holds references to the views of one commodity list item. They are looked up once in the
 * constructor so a list adapter can fill them without searching again. Every field is public and
 * is written only in the constructor, and callers set text, images and visibility on the fields
 * directly.
 */
package com.belrarel.app.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.jalrera.library.widget.ViewByIdHolder;

public class CommodityHolder extends ViewByIdHolder {

    public View layout;
    public View imageLayout;
    public ImageView cover;
    public TextView title;
    public TextView discountPriceHint;
    public TextView discountPrice;
    public TextView soldLabel;
    public View fanLayout;
    public TextView fanNumber;
    public TextView couponPrice;

    public TextView originPrice; // 商品原价
    public View vipFanLayout; // vip返利
    public TextView vipFanNumber;
    public View shopTitleLayout; // 店铺title
    public TextView shopTitle;
    public ImageView shopType;

    public TextView orderRebate;
    public TextView secondLevelRebate;

    public TextView rebate;
    public View shareLayout;

    /**
     * Each lookup uses findViewById on the given view, so a field is null when that layout has no
     * view with the matching id. Callers binding a layout that lacks some of these ids must check
     * for null before use.
     */
    public CommodityHolder(View view) {
        super(view);
        layout = view.findViewById(R.id.layout);
        imageLayout = view.findViewById(R.id.image_layout);
        cover = view.findViewById(R.id.iv_cover);
        title = view.findViewById(R.id.tv_title);
        discountPriceHint = view.findViewById(R.id.tv_discount_price_hint);
        discountPrice = view.findViewById(R.id.tv_discount_price);
        soldLabel = view.findViewById(R.id.yi_qiang);
        fanLayout = view.findViewById(R.id.fan_number_layout);
        fanNumber = view.findViewById(R.id.fan_number);
        couponPrice = view.findViewById(R.id.quan_price);

        originPrice = view.findViewById(R.id.originPrice);
        vipFanLayout = view.findViewById(R.id.vip_fan_number_layout);
        vipFanNumber = view.findViewById(R.id.vip_fan_number);
        shopTitleLayout = view.findViewById(R.id.ShopTitle_layout);
        shopTitle = view.findViewById(R.id.ShopTitle);
        shopType = view.findViewById(R.id.ShopType);

        orderRebate = view.findViewById(R.id.xia_dan_zhuan);
        secondLevelRebate = view.findViewById(R.id.shen_ji_zhuan);

        rebate = view.findViewById(R.id.zhuan);
        shareLayout = view.findViewById(R.id.share_layout);
    }
}
