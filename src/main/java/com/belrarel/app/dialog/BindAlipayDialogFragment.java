/*
 * Shows a frameless dialog with a bind button that starts BindAlipayActivity and a close button,
 * and both dismiss it. onCreate sets the style, onCreateContentView supplies the layout, and
 * onViewCreated wires the two @ViewId button fields.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.taobao.BindAlipayActivity;
import com.jalrera.library.ViewId;

public class BindAlipayDialogFragment extends GyqDialogFragment {
    @ViewId(id = R.id.dialog_bing_alipay_bind) View bindButton;
    @ViewId(id = R.id.dialog_bing_alipay_close) View closeButton;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must be called before the dialog is created, so it belongs in onCreate.
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bing_alipay, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touching outside does nothing, but the back key can still cancel, since setCancelable is
        // not called here.
        getDialog().setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                BindAlipayActivity.start(getActivity());
                dismiss();
            }
        });
    }
}
