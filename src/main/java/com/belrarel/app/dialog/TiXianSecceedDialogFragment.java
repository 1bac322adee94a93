/*
 * Shows a frameless modal dialog whose close and go buttons both do nothing but dismiss it. The
 * layout is inflated in onCreateContentView, and the buttons are wired in onViewCreated, which
 * needs closeButton and goButton to be bound to views by then.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.jalrera.library.ViewId;

public class TiXianSecceedDialogFragment extends GyqDialogFragment {

    @ViewId(R.id.close)
    ImageView closeButton;
    @ViewId(R.id.go)
    View goButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ti_xian_secceed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taps outside the dialog no longer close it, so it goes away through one of its two
        // buttons.
        getDialog().setCanceledOnTouchOutside(false);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TiXianSecceedDialogFragment.this.dismiss();
            }
        });


        // Go behaves the same as close: it only dismisses.
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TiXianSecceedDialogFragment.this.dismiss();
            }
        });

    }
}
