/*
 * Shows a frameless dialog with close and bind buttons, and both dismiss it; the bind button
 * starts BindTaobaoActivity from the clicked view's context. showBindTaobaoDialog delegates to
 * showBindTaobaoDialogWithMsg with a null message. That method chooses a fragment manager, removes
 * any earlier instance tagged with this class name, stores the message under "msg" in the
 * arguments and shows the new dialog.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.taobao.BindTaobaoActivity;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;

public class BindTaobaoDialogFragment extends GyqDialogFragment {

    public static void showBindTaobaoDialog(RootActivity activity, RootFragment rootFragment) {
        showBindTaobaoDialogWithMsg(activity, rootFragment, null);
    }

    public static void showBindTaobaoDialogWithMsg(RootActivity activity, RootFragment rootFragment,
                                                   String msg) {
        FragmentManager fm;
        // rootFragment takes precedence: when it is non-null its manager is used even if activity
        // is also given, and activity must be non-null when rootFragment is null.
        if (rootFragment != null) {
            fm = rootFragment.getFragmentManager();
        } else {
            fm = activity.getSupportFragmentManager();
        }
        FragmentTransaction ft = fm.beginTransaction();
        String name = BindTaobaoDialogFragment.class.getName();
        Fragment prev = fm.findFragmentByTag(name);
        if (prev != null) {
            ft.remove(prev);
        }
        BindTaobaoDialogFragment f = new BindTaobaoDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("msg", msg);
        f.setArguments(arguments);
        // show adds the fragment under the class-name tag and commits ft, so the next call can
        // find and remove it.
        f.show(ft, name);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bind_taobao, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        // Views are looked up here through findView rather than @ViewId fields, so the layout must
        // contain the close and bind ids.
        findView(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        findView(R.id.bind).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                BindTaobaoActivity.start(v.getContext());
                dismiss();
            }
        });
    }
}
