/*
 * Robolectric tests of RootActivity and RootFragment, through a small ScreenActivity subclass that
 * builds its own layout, annotates its fields and declares result handlers. The @DataField fields
 * are set, the activity is recreated, and the values are compared on the new instance: nested and
 * subclassed JsonInterface objects, a list, an enum, an array and a fragment reference. A field
 * without the annotation shows what is not restored. TabFragment records each visibility change
 * that RootFragment reports.
 */
package com.jalrera.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrera.library.json.JsonInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** RootActivity's @ViewId binding, @DataField save/restore and @HandleActivityResultOK dispatch. */
@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {
    public enum Tab { home, mine }

    /**
     * inner has the class's own type, so objects can nest and inner can hold a subclass.
     */
    public static class Goods implements JsonInterface {
        String title;
        int price;
        Goods inner;
    }

    /**
     * Used as inner, to show that the restored object keeps its runtime type and extra field.
     */
    public static class SaleGoods extends Goods {
        int discount;
    }

    public static class TabFragment extends RootFragment {
        final List<Boolean> visible = new ArrayList<>();

        @Override
        public void onVisibleChanged(boolean visible) {
            this.visible.add(visible);
        }
    }

    public static class ScreenActivity extends RootActivity {
        /**
         * Both annotation forms, the bare value and id =, are covered by viewIdBindsBothElements.
         */
        @ViewId(android.R.id.text1)
        TextView title;
        @ViewId(id = android.R.id.button1)
        Button button;

        @DataField
        private String keyword;
        @DataField
        private int page = -1;
        /**
         * A final array field, so its contents must come back without a new assignment in source.
         */
        @DataField
        private final boolean[] flags = new boolean[2];
        @DataField
        Tab tab = Tab.home;
        @DataField
        Goods goods;
        @DataField
        List<Goods> list;
        /**
         * Must end up pointing at the fragment instance that the manager re-creates.
         */
        @DataField
        RootFragment fragment;
        /**
         * Not annotated: it returns to its initializer after recreation.
         */
        String notSaved = "initial";

        final List<String> handled = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            TextView text = new TextView(this);
            text.setId(android.R.id.text1);
            layout.addView(text);
            Button button = new Button(this);
            button.setId(android.R.id.button1);
            layout.addView(button);
            setContentView(layout);
            // Only on first creation; after recreation the manager restores the tagged fragment
            // itself, and the field must refer to that instance.
            if (savedInstanceState == null) {
                fragment = new TabFragment();
                getSupportFragmentManager().beginTransaction().add(fragment, "tab").commitNow();
            }
        }

        @HandleActivityResultOK(1)
        private void handleLogin(Intent data) {
            handled.add("login " + (data == null ? null : data.getStringExtra("user")));
        }

        @HandleActivityResultOK(requestCode = 2)
        private void handleOrder(Intent data) {
            handled.add("order");
        }
    }

    @Test
    public void viewIdBindsBothElements() {
        ScreenActivity activity = Robolectric.setupActivity(ScreenActivity.class);
        assertEquals(android.R.id.text1, activity.title.getId());
        assertEquals(android.R.id.button1, activity.button.getId());
    }

    @Test
    public void dataFieldsSurviveRecreation() {
        ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class).setup();
        ScreenActivity before = controller.get();
        before.keyword = "phone";
        before.page = 3;
        before.flags[1] = true;
        before.tab = Tab.mine;
        before.goods = new Goods();
        before.goods.title = "cup";
        // The declared type is Goods but the object is a SaleGoods.
        before.goods.inner = new SaleGoods();
        before.goods.inner.price = 9;
        ((SaleGoods) before.goods.inner).discount = 2;
        before.list = new ArrayList<>();
        // The list holds the same object as goods.inner.
        before.list.add(before.goods.inner);
        before.notSaved = "changed";

        ScreenActivity after = controller.recreate().get();
        assertNotSame(before, after);
        assertEquals("phone", after.keyword);
        assertEquals(3, after.page);
        assertArrayEquals(new boolean[]{false, true}, after.flags);
        assertEquals(Tab.mine, after.tab);
        assertEquals("cup", after.goods.title);
        assertEquals(9, after.goods.inner.price);
        assertEquals(9, after.list.get(0).price);
        // The cast passes only if inner came back as a SaleGoods.
        assertEquals(2, ((SaleGoods) after.goods.inner).discount);
        assertSame(after.getSupportFragmentManager().findFragmentByTag("tab"), after.fragment);
        assertEquals("initial", after.notSaved);
    }

    @Test
    public void fragmentVisibilityFollowsResumeAndHide() {
        ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class).setup();
        TabFragment tab = (TabFragment) controller.get().fragment;
        controller.get().getSupportFragmentManager().beginTransaction().hide(tab).commitNow();
        controller.get().getSupportFragmentManager().beginTransaction().show(tab).commitNow();
        controller.pause();
        // Resuming at setup reports true, hiding false, showing true and pausing false, in that
        // order.
        assertEquals("[true, false, true, false]", tab.visible.toString());
    }

    @Test
    public void resultOkGoesToTheMethodOfItsRequestCode() {
        ScreenActivity activity = Robolectric.setupActivity(ScreenActivity.class);
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("user", "u1"));
        // A cancelled result and request code 3, which has no handler, add nothing; null data
        // still reaches the handler for code 2.
        activity.onActivityResult(2, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(2, Activity.RESULT_OK, null);
        activity.onActivityResult(3, Activity.RESULT_OK, null);
        assertEquals("[login u1, order]", activity.handled.toString());
    }
}
