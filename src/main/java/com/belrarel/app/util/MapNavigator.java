package com.belrarel.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belrarel.app.widget.ActionSheet;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MapNavigator {
    public static void showNavigationChooser(final Activity activity, final String latitude, final String longitude) {
        String[] items = {"高德地图"};
        showChooserDialog(activity, items, new ActionSheet.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only positions 1 and 2 lead to a launch method; any other position reported by
                // the ActionSheet does nothing.
                switch (position) {
                    //高德地图
                    case 1:
                        navigateWithAmap(activity, latitude, longitude);
                        break;
                    case 2:
                        navigateWithBaiduMap(activity, latitude, longitude);
                        break;
                }
            }
        });
    }

    private static void showChooserDialog(Activity activity, String[] items, ActionSheet.OnItemClickListener listener) {
        ActionSheet actionSheet = new ActionSheet(activity, items);
        actionSheet.setListener(listener);
        actionSheet.show();
    }

    // π × 3000 / 180
    private static double xPi = 52.35987755982988;

    public static void navigateWithBaiduMap(Context context, String latitude, String longitudel) {
        // TextUtils.isEmpty treats null and "" alike, so a missing coordinate shows a toast and
        // nothing is launched.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitudel)) {
            Toast.makeText(context, "没有相关位置", Toast.LENGTH_SHORT).show();
            return;
        }

        if (isAppInstalled(context, "com.baidu.BaiduMap")) {
            try {
                // Intent.getIntent parses the intent: URI form, so the scheme and package after
                // #Intent aim the intent at that app; coordinates are concatenated as lat,lng
                // without encoding, and a malformed result only logs the exception.
                Intent intent = Intent.getIntent("intent://map/direction?" +
                        "destination=latlng:" + latitude + "," + longitudel + "|name:我的目的地" + // 终点
                        "&mode=driving&" +          // 导航路线方式
                        "src=aa#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                context.startActivity(intent); // 启动调用
            } catch (URISyntaxException e) {
                Log.e("intent", e.getMessage());
            }
        } else {
            Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            // When the package is absent, the user gets a toast and is sent to the store page for
            // that package instead.
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }

    }

    public static void navigateWithAmap(Context context, String latitude, String longitude) {
        if (isAppInstalled(context, "com.autonavi.minimap")) {
            try {
                // Latitude and longitude go straight into the query string as lat and lon,
                // unencoded, so null or empty values are passed through as text.
                Intent intent = Intent.getIntent("androidamap://viewMap?sourceApplication=amap&poiname=我的目的地&lat=" + latitude + "&lon=" + longitude + "&dev=0");
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Fetches every package visible to this app with no extra flags, then does a linear
        // contains over their names; a null list yields false.
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);
    }
}
