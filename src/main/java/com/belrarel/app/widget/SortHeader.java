/*
 * Inflates a row of sort tabs into a given parent and turns taps into a sort id and a preferential
 * flag, which it passes to the subclass through onSortChanged. Each entry of sortGroups is one
 * tab. A single-entry group is a plain sort, while a group with two or more entries switches
 * between its first two ids on repeated taps. The constructor fills the tabs with tab 0 selected.
 * After that, the tab click listener, the preferential toggle and updateSortSelection all share
 * selectedIndex and selectedSortId.
 */
package com.belrarel.app.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.data.SortData;
import com.jalrera.library.util.CollectionUtils;
import com.jalrera.library.util.ViewGroupFiller;

import java.util.List;

public abstract class SortHeader {
    private List<List<SortData>> sortGroups;
    private ViewGroup sortContainer;
    private int selectedSortId;
    /**
     * Position of the highlighted tab, kept in step with selectedSortId.
     */
    private int selectedIndex;
    private ViewGroup preferentialLayout;
    /**
     * Either 0 or 1, passed unchanged as the second argument of onSortChanged.
     */
    private int preferentialOn = 0;
    private Context context;

    public SortHeader(Context context, ViewGroup parentView, List<List<SortData>> sortGroups) {
        View view = View.inflate(context, R.layout.head_of_sort, null);
        this.sortGroups = sortGroups;
        this.context = context;
        sortContainer = view.findViewById(R.id.ll_sort);
        preferentialLayout = view.findViewById(R.id.show_preferential_layout);
        populateSortItems();
        setupPreferentialToggle();
        parentView.addView(view);
    }

    /**
     * Starts the toggle in the off state. Each tap then flips both the icon and the flag and
     * reports the current sort id with the new flag value.
     */
    protected void setupPreferentialToggle() {
        final View toggleIcon = preferentialLayout.findViewById(R.id.selector_search_ic);
        toggleIcon.setActivated(false);
        preferentialOn = 0;
        preferentialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferentialOn == 0) {
                    toggleIcon.setActivated(true);
                    preferentialOn = 1;
                } else {
                    toggleIcon.setActivated(false);
                    preferentialOn = 0;
                }
                onSortChanged(selectedSortId, preferentialOn);
            }
        });
    }

    private void populateSortItems() {
        ViewGroupFiller
                .fill(sortContainer, CollectionUtils.size(sortGroups),
                        R.layout.item_sort_1);
        // Children are paired with sortGroups by position, so every group must be non-empty and
        // the container must not hold more children than there are groups.
        for (int i = 0; i < sortContainer.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) sortContainer.getChildAt(i);
            // The boxed position is unboxed in the click listener to find this tab's group.
            item.setTag(i);
            TextView textView = item.findViewById(R.id.tv_sort);
            ImageView arrowIcon = item.findViewById(R.id.img_sort);
            ImageView selectIcon = item.findViewById(R.id.img_sort_select);
            textView.setText(sortGroups.get(i).get(0).SortName);
            if (sortGroups.get(i).size() == 1) {
                arrowIcon.setVisibility(View.GONE);
            } else {
                arrowIcon.setVisibility(View.VISIBLE);
            }
            // The first tab starts highlighted and supplies the initial sort id, without calling
            // onSortChanged.
            if (i == 0) {
                textView.setActivated(true);
                selectIcon.setVisibility(View.VISIBLE);
                selectedIndex = 0;
                selectedSortId = sortGroups.get(0).get(0).SortId;
            }
            item.setOnClickListener(itemClickListener);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            if (sortGroups.get(index).size() == 1) {
                // Tapping an already selected single sort again does nothing and sends no
                // callback.
                if (index == selectedIndex) {
                    return;
                }
                updateSortSelection(v);
                selectedSortId = sortGroups.get(index).get(0).SortId;
            } else {
                if (index == selectedIndex) {
                    // Tapping the selected two-way tab again switches between its first and second
                    // ids, for example A, then B, then A, and updates the arrow each time without
                    // moving the highlight.
                    if (selectedSortId == sortGroups.get(index).get(0).SortId) {
                        selectedSortId = sortGroups.get(index).get(1).SortId;
                        v.findViewById(R.id.img_sort).setBackgroundResource(R.drawable.ic_price_down);
                    } else {
                        selectedSortId = sortGroups.get(index).get(0).SortId;
                        v.findViewById(R.id.img_sort).setBackgroundResource(R.drawable.ic_price_upx);
                    }
                } else {
                    selectedSortId = sortGroups.get(index).get(0).SortId;
                    v.findViewById(R.id.img_sort).setBackgroundResource(R.drawable.ic_price_upx);
                    updateSortSelection(v);
                }
            }
            onSortChanged(selectedSortId, preferentialOn);
            // This is updated after the callback and after updateSortSelection, so that call still
            // sees the previous tab as the one to clear.
            selectedIndex = index;
        }
    };

    /**
     * Highlights the tapped tab and clears the old one. If the old tab has several entries, its
     * arrow is also reset to the neutral icon, so a later tap on it starts again from its first
     * id.
     */
    private void updateSortSelection(View current) {
        current.findViewById(R.id.tv_sort).setActivated(true);
        current.findViewById(R.id.img_sort_select).setVisibility(View.VISIBLE);
        if (selectedIndex >= 0 && selectedIndex < sortContainer.getChildCount()) {
            sortContainer.getChildAt(selectedIndex).findViewById(R.id.tv_sort).setActivated(false);
            sortContainer.getChildAt(selectedIndex).findViewById(R.id.img_sort_select).setVisibility(View.INVISIBLE);
            if (sortGroups.get(selectedIndex).size() > 1) {
                sortContainer.getChildAt(selectedIndex).findViewById(R.id.img_sort).setBackgroundResource(R.drawable.ic_price_default);
            }
        }
    }

    public abstract void onSortChanged(int selectedSortId, int preferentialOn);

}
