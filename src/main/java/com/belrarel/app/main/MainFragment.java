/*
 * Base class for the main screen's tab fragments. It reports a tab click event each time one of
 * them becomes visible, and picks the event label from the concrete subclass.
 */
package com.belrarel.app.main;

import com.belrarel.app.GyqFragment;
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.main.home.HomeFragment;
import com.belrarel.app.main.learning.LearingFragment;
import com.belrarel.app.main.my.MyFragment;
import com.belrarel.app.main.shareCircle.ShareCircleFragment;

public abstract class MainFragment extends GyqFragment {
    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // Only a change to visible is reported. A subclass not matched below sends no event, and a
        // subclass that overrides this method must call super to keep reporting.
        if (visible) {
            if (this instanceof HomeFragment) {
                EventReporter.reportClick("MainTab", "首页");
            } else if (this instanceof LearingFragment) {
                EventReporter.reportClick("MainTab", "商学院");
            } else if (this instanceof ShareCircleFragment) {
                EventReporter.reportClick("MainTab", "全场1元购");
            } else if (this instanceof MyFragment) {
                EventReporter.reportClick("MainTab", "我的");
            }
        }
    }

    /** Called when the already selected tab is clicked again. */
    public abstract void onTabReselected();
}
