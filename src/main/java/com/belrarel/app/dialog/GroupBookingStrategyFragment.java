/*
 * Shows a dialog listing group-booking strategy entries, each with a title and a text. The static
 * show method passes an ArrayList of GroupBookingStrategyData in the arguments under "data", and
 * onCreate reads it back only on a fresh creation. When the view is created, contentLayout is
 * filled with one inflated item layout per entry, and each child's title and text views are set
 * from the entry with the same index. The close button and the go button both simply dismiss the
 * dialog.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.data.GroupBookingStrategyData;
import com.jalrera.library.DataField;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.ViewId;
import com.jalrera.library.util.CollectionUtils;
import com.jalrera.library.util.ViewGroupFiller;

import java.util.ArrayList;

public class GroupBookingStrategyFragment extends GyqDialogFragment {
    @ViewId(id = R.id.close)
    ImageView closeView;
    @ViewId(id = R.id.go)
    View goView;
    @ViewId(id = R.id.ContentLayout)
    ViewGroup contentLayout;
    @DataField
    ArrayList<GroupBookingStrategyData> strategyList;

    public static void show(RootActivity activity, RootFragment target, ArrayList<GroupBookingStrategyData> data) {
        FragmentManager fragmentManager;
        if (target != null) {
            fragmentManager = target.getFragmentManager();
        } else {
            fragmentManager = activity.getSupportFragmentManager();
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        String tag = GroupBookingStrategyFragment.class.getName();
        // Any existing instance is removed in the same transaction as the show, so at most one
        // strategy dialog is on screen.
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        GroupBookingStrategyFragment dialog = new GroupBookingStrategyFragment();

        Bundle bundle = new Bundle();
        // The list goes in as a Parcelable ArrayList, matching getParcelableArrayList in onCreate.
        bundle.putParcelableArrayList("data", data);
        dialog.setArguments(bundle);
        dialog.show(ft, tag);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        if (savedInstanceState == null && getArguments() != null) {
            strategyList = getArguments().getParcelableArrayList("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_group_booking_strategy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().setCanceledOnTouchOutside(false);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        goView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The number of children is taken from the list size, so the loop below can index
        // strategyList by child position.
        ViewGroupFiller.fill(contentLayout, CollectionUtils.size(strategyList), R.layout.dialog_group_booking_strategy_item);
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            // Each item layout's root is cast to ViewGroup so that its title and text views can be
            // looked up inside it.
            ViewGroup viewGroup = (ViewGroup) contentLayout.getChildAt(i);
            TextView titleText = viewGroup.findViewById(android.support.v4.R.id.title);
            TextView textText = viewGroup.findViewById(android.support.v4.R.id.text);
            // This assumes contentLayout has no more children than strategyList has entries; an
            // extra child would make get(i) throw.
            GroupBookingStrategyData data = strategyList.get(i);
            titleText.setText(data.Title);
            textText.setText(data.Text);
        }
    }
}
