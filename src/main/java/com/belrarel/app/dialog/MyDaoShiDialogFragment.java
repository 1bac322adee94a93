/*
 * Shows a frameless dialog that displays a given weixinNumber with a hint and offers to copy the
 * number and switch apps. The static show passes the number through the fragment arguments,
 * onCreate reads it back, and onViewCreated binds the views. The go button copies the number with
 * AppUtils.copyToClipboard, calls AppUtils.openWeChat and closes the dialog.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.DataField;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.ViewId;

public class MyDaoShiDialogFragment extends GyqDialogFragment {

    @ViewId(R.id.dialog_my_dao_shi_hint)
    TextView hintText;
    @ViewId(R.id.weixin_number)
    TextView weixinNumberText;
    @ViewId(R.id.close)
    ImageView closeButton;
    @ViewId(R.id.go)
    View goButton;
    @DataField
    String weixinNumber;

    public static void show(RootActivity activity, RootFragment fragment, String weixinNumber) {
        FragmentManager fm;
        // The given fragment's own manager is preferred; activity is used only when fragment is
        // null.
        if (fragment != null) {
            fm = fragment.getFragmentManager();
        } else {
            fm = activity.getSupportFragmentManager();
        }
        FragmentTransaction ft = fm.beginTransaction();
        String tag = MyDaoShiDialogFragment.class.getName();
        // Any dialog with the same class-name tag is removed in the transaction that show commits,
        // so repeated calls leave a single dialog.
        Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        MyDaoShiDialogFragment dialog = new MyDaoShiDialogFragment();
        Bundle args = new Bundle();
        args.putString("weixinNumber", weixinNumber);
        dialog.setArguments(args);
        dialog.show(ft, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // Unlike the sibling dialogs, this reads the arguments on every creation, recreation
        // included, whenever they exist; without them weixinNumber keeps its previous value.
        if (getArguments() != null) {
            weixinNumber = getArguments().getString("weixinNumber");
        }

    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_my_dao_shi, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touches outside the dialog do not close it; in this class only the close and go buttons
        // call dismiss.
        getDialog().setCanceledOnTouchOutside(false);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The hint string resource is parsed as HTML, so any markup in it renders as styled text.
        hintText.setText(Html.fromHtml(getString(R.string.dialog_my_dao_shi_hint1)));
        weixinNumberText.setText(weixinNumber);

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application instance serves as the clipboard context, so the copy does not
                // depend on this fragment's activity. The copy happens before the app switch and
                // the dismiss.
                AppUtils.copyToClipboard(weixinNumber, GyqApplication.getInstance(), true);
                AppUtils.openWeChat(getActivity());
                dismiss();
            }
        });
    }

}
