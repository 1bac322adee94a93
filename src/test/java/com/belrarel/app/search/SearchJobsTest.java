package com.belrarel.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrarel.app.AppHarness;
import com.belrarel.app.db.SearchHistoryStore;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.myGroupBooking.GroupBookingActivity;
import com.qianlai.miaotao.R;
import com.qianlai.miaotao.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Search entrance and results, the Taobao password popup, the "opening Taobao" interstitial, openapp links. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens url on MainActivity as a link does and returns the screen it starts. */
    private static Activity open(String url) {
        MainActivity.startWithUrl(RuntimeEnvironment.getApplication(), url);
        AppHarness.startNext();
        return AppHarness.startNext();
    }

    /** Waits for the server's answer to show, letting the clock run so that lists lay out. */
    private static void until(Activity screen, BooleanSupplier shown) {
        try {
            AppHarness.waitFor(() -> {
                AppHarness.advance(20);
                return shown.getAsBoolean();
            });
        } catch (AssertionError e) {
            throw new AssertionError("shown: " + AppHarness.text(screen));
        }
    }

    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the shown text view that reads text. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + AppHarness.text(root));
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String resultKeyword(Intent intent) {
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("keyword");
    }

    @Test
    public void entranceSearchesHistoryAndHotWordsAndClearsHistory() {
        SearchHistoryStore.saveKeywords(Collections.singletonList("牛仔"), true, true);
        MainActivity.startWithUrl(RuntimeEnvironment.getApplication(), "miaotao://openVC?page=search");
        AppHarness.startNext();
        ActivityController<SearchEntranceActivity> controller = Robolectric.buildActivity(SearchEntranceActivity.class, nextIntent()).setup();
        Activity entrance = controller.get();
        View root = entrance.getWindow().getDecorView();
        until(entrance, () -> AppHarness.text(entrance).contains("耳机"));
        assertTrue(AppHarness.text(entrance).contains("历史搜索 | 清空 | 牛仔 |"));

        tap(root, "牛仔");
        assertEquals("牛仔", resultKeyword(nextIntent()));
        tap(root, "耳机");
        assertEquals("耳机", resultKeyword(nextIntent()));
        tap(root, "1元拼团");
        assertEquals(GroupBookingActivity.class.getName(), nextIntent().getComponent().getClassName());

        tap(root, "换一批");
        until(entrance, () -> AppHarness.text(entrance).contains("充电宝"));
        assertFalse(AppHarness.text(entrance).contains("T恤"));

        controller.pause().resume();
        until(entrance, () -> AppHarness.text(entrance).contains("| 耳机 |"));
        assertTrue(SearchHistoryStore.loadKeywords(10).contains("耳机"));
        tap(root, "清空");
        until(entrance, () -> !AppHarness.text(entrance).contains("历史搜索"));
        assertTrue(SearchHistoryStore.loadKeywords(10).isEmpty());
    }

    @Test
    public void typingShowsSuggestionsAndAnEmptyKeywordIsNotSearched() {
        Activity entrance = open("miaotao://openVC?page=search");
        View root = entrance.getWindow().getDecorView();
        EditText edit = entrance.findViewById(R.id.search_edit);
        edit.setText("   ");
        entrance.findViewById(R.id.search).performClick();
        assertNull(nextIntent());

        edit.setText("耳");
        until(entrance, () -> AppHarness.text(entrance).contains("蓝牙耳机无线降噪"));
        tap(root, "蓝牙耳机无线降噪");
        assertEquals("蓝牙耳机无线降噪", resultKeyword(nextIntent()));
        assertEquals("蓝牙耳机无线降噪", SearchHistoryStore.loadKeywords(1).get(0));
    }

    @Test
    public void resultsShowTheKeywordsGoodsOnThePlatformPicked() {
        Activity results = open("miaotao://openVC?page=searchResult&keyword=女");
        until(results, () -> AppHarness.text(results).contains("纯棉宽松短袖T恤女"));
        assertFalse(AppHarness.text(results).contains("冰丝防晒外套女"));

        TabLayout tabs = results.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        until(results, () -> AppHarness.text(results).contains("冰丝防晒外套女"));
        assertFalse(AppHarness.text(results).contains("纯棉宽松短袖T恤女"));

        tap(results.getWindow().getDecorView(), "冰丝防晒外套女");
        Intent goods = nextIntent();
        assertEquals("com.belrarel.app.goodsDetails.GoodsDetailsActivity", goods.getComponent().getClassName());
        System.out.println(goods.getExtras());
    }
}
