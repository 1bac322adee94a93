/*
 * Shows a dialog that loads a QR code image from a URL into an ImageView, with a close button. The
 * static show method picks a fragment manager, removes any dialog already registered under this
 * class's name as tag, and shows a new instance with the URL in its arguments, all in one
 * transaction. onCreate copies the URL into qrCodeUrl on first creation. onViewCreated then blocks
 * outside-tap cancelling, wires the close button to dismiss, and starts the image load.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.DataField;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.ViewId;
import com.jalrera.library.glide4_7_1.GlideImageLoader;

public class QrCodeDialogFragment extends GyqDialogFragment{

    @ViewId(R.id.qrcode)
    ImageView qrCodeImage;
    @ViewId(R.id.close)
    ImageView closeButton;
    @DataField
    String qrCodeUrl;

    public static void show(RootActivity activity, RootFragment fragment, String qrCodeUrl) {
        FragmentManager fm;
        // A non-null fragment takes priority. When fragment is null, activity must be non-null.
        if(fragment != null){
            fm = fragment.getFragmentManager();
        }else{
            fm = activity.getSupportFragmentManager();
        }

        FragmentTransaction ft = fm.beginTransaction();
        // The class name serves as a fixed tag, so each call finds and replaces the previous
        // dialog instead of stacking a second one.
        String tag = QrCodeDialogFragment.class.getName();
        Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            // The removal sits in the same transaction that show commits, so the old dialog goes
            // and the new one appears together.
            ft.remove(prev);
        }

        QrCodeDialogFragment dialog = new QrCodeDialogFragment();
        Bundle args = new Bundle();
        args.putString("qrCodeUrl", qrCodeUrl);
        dialog.setArguments(args);
        dialog.show(ft, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(GyqDialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // The URL is read from the arguments only when there is no saved state.
        if(savedInstanceState == null){
            qrCodeUrl = getArguments().getString("qrCodeUrl");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_qrcode,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The image load is bound to this fragment and uses the shared options from
        // AppUtils.buildImageOptions.
        GlideImageLoader.with(this)
                .load(qrCodeUrl)
                .apply(AppUtils.buildImageOptions())
                .into(qrCodeImage);
    }
}
