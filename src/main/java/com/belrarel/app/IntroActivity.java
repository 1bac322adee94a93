/*
 * Shows a one-time intro of two auto-scrolling image pages and then opens the main screen.
 * showIfNeeded reads a stored boolean flag and starts this activity only while the flag is unset.
 * Tapping either image sets the flag, starts MainActivity and finishes this activity. The flag is
 * written only on that tap, so leaving the intro any other way lets it show again on the next
 * check.
 */
package com.belrarel.app;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.qianlai.miaotao.R;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.util.ResizableImageView;
import com.jalrera.library.ViewId;
import com.jalrera.library.util.ActivityLauncher;
import com.jalrera.library.util.PreferenceStore;
import com.jalrera.library.viewpagerindicator.CirclePageIndicator;
import com.jalrera.library.widget.AutoScrollViewPager;
import com.jalrera.library.widget.ListPagerAdapter;

import java.util.Arrays;
import java.util.List;

public class IntroActivity extends GyqActivity {

    @ViewId(R.id.viewpager)
    private AutoScrollViewPager viewPager;
    @ViewId(R.id.indcator)
    private CirclePageIndicator indicator;

    private final List<Integer> introImages = Arrays.asList(R.drawable.intro_new1, R.drawable.intro_new2);
    private ListPagerAdapter pagerAdapter;

    /**
     * Returns true when it launched the intro, and false when the flag says the intro was already
     * seen.
     */
    public static boolean showIfNeeded(Context context) {
        if (PreferenceStore.getInstance().getBoolean(getShownFlagKey(), false)) {
            return false;
        }

        ActivityLauncher.start(context, IntroActivity.class);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animation values, here and in onPause, make entering and leaving the intro show no
        // transition.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_intro);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setupPager();
    }

    private void setupPager() {
        viewPager.setInterval(5000);
        pagerAdapter = new ListPagerAdapter<Integer>(introImages) {
            @Override
            protected View createView(LayoutInflater inflater, ViewGroup parent, Integer image, int position) {
                ResizableImageView imageView = (ResizableImageView) inflater.inflate(R.layout.item_intro_image, parent, false);
                imageView.setImageResource(image);
                // A tap on any page ends the intro, not only a tap on the last page.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        markShownAndEnter();
                    }
                });
                return imageView;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
    }

    /**
     * Left empty so the back key does not close the intro. Tapping an image is the only way out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    private void markShownAndEnter() {
        PreferenceStore.getInstance().putBoolean(getShownFlagKey(), true);
        MainActivity.start(this);
        finish();
    }

    /**
     * Kept in one place so the check in showIfNeeded and the write in markShownAndEnter use the
     * same key.
     */
    private static String getShownFlagKey() {
        return "INTRO_HAS_SHOWN";
    }
}
