/*
 * Shows a two-stage reward dialog for a NewcomerTaskDialogData passed through the fragment
 * arguments. The static show parcels the data under "data", and onCreate reads it on first
 * creation. onViewCreated reports an analytics event, fills in the title, amount, description and
 * button label, and wires three buttons. All content is bound up front. The open_hongbao view
 * hides itself to reveal result_layout, whose action button opens BtnUrl through UrlRouter and
 * then closes the dialog.
 */
package com.belrarel.app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.data.NewcomerTaskDialogData;
import com.jalrera.library.DataField;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.ViewId;

public class NewcomerTaskDialogFragment extends GyqDialogFragment {

    @ViewId(R.id.open_hongbao)
    View openHongbaoButton;
    @ViewId(R.id.result_layout)
    View resultLayout;
    @ViewId(android.support.v4.R.id.title)
    TextView titleText;
    @ViewId(R.id.money)
    TextView moneyText;
    @ViewId(R.id.desc)
    TextView descText;
    @ViewId(R.id.btn)
    Button actionButton;
    @DataField
    NewcomerTaskDialogData taskData;
    @ViewId(R.id.close)
    ImageView closeButton;

    public static void show(RootActivity activity, RootFragment fragment, NewcomerTaskDialogData data) {
        FragmentManager fm;
        if (fragment != null) {
            fm = fragment.getFragmentManager();
        } else {
            fm = activity.getSupportFragmentManager();
        }
        FragmentTransaction ft = fm.beginTransaction();
        String tag = NewcomerTaskDialogFragment.class.getName();
        Fragment prev = fm.findFragmentByTag(tag);
        // Removing any dialog under the class-name tag in the same transaction means a repeated
        // show replaces the earlier dialog rather than stacking a new one.
        if (prev != null) {
            ft.remove(prev);
        }
        NewcomerTaskDialogFragment dialog = new NewcomerTaskDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        dialog.setArguments(args);
        dialog.show(ft, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // Only first creation reads the arguments; on recreation taskData is not reloaded here.
        if (savedInstanceState == null) {
            taskData = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_newcomer1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);

        // The event is reported before the null check, so it is also sent when the dialog
        // dismisses itself straight away.
        EventReporter.reportEvent("News188Dialog");


        // Missing data closes the dialog before any field is read, so the bindings below never
        // touch a null taskData.
        if (taskData == null) {
            dismiss();
            return;
        }

        titleText.setText(taskData.Title);
        // The amount gets a 元 suffix, so a TaskMoney of 5 reads "5元".
        moneyText.setText(taskData.TaskMoney + "元");
        descText.setText(taskData.Description);
        actionButton.setText(taskData.BtnName);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.open(getActivity(), taskData.BtnUrl);
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        openHongbaoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reveal is one-way: nothing in this class shows openHongbaoButton again or
                // hides resultLayout.
                openHongbaoButton.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }
}
