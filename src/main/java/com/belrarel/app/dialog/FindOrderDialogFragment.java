/*
 * Shows a dialog where the user types an order ID and submits it to the server's "order"/"scan"
 * endpoint. The static show method opens it, replacing any copy already showing. onViewCreated
 * wires the close button and the submit button. Submitting checks the input, queues a network
 * request through the base class's task client, and closes the dialog once the request succeeds.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.ViewId;
import com.jalrera.library.json.JsonVoid;

public class FindOrderDialogFragment extends GyqDialogFragment {

    @ViewId(id = R.id.go)
    View submitView;
    @ViewId(id = R.id.close)
    ImageView closeView;
    @ViewId(id = R.id.hint1)
    TextView hintText;
    @ViewId(id = R.id.et)
    EditText orderIdEdit;

    /**
     * Uses the target fragment's manager when a target is given, otherwise the activity's support
     * manager, so the dialog is tracked by whoever hosts it.
     */
    public static void show(RootActivity activity, RootFragment target) {
        FragmentManager fragmentManager;
        if (target != null) {
            fragmentManager = target.getFragmentManager();
        } else {
            fragmentManager = activity.getSupportFragmentManager();
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        String tag = FindOrderDialogFragment.class.getName();
        // The class name serves as the tag, so an earlier instance of this dialog is removed in
        // the same transaction that shows the new one, and at most one stays visible.
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        FindOrderDialogFragment dialog = new FindOrderDialogFragment();

        // The dialog reads no arguments, so the bundle stays empty.
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        dialog.show(ft, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_find_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tapping outside the dialog does not dismiss it; only the close button or a successful
        // submit does.
        getDialog().setCanceledOnTouchOutside(false);
        hintText.setText(Html.fromHtml(getString(R.string.dialog_find_order_hint1)));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means input such as "  123 " is sent as "123", and whitespace-only
                // input counts as empty and shows the hint toast instead.
                String orderId = orderIdEdit.getText().toString().trim();
                if (orderId.isEmpty()) {
                    Toast.makeText(getActivity(), R.string.dialog_find_order_hint2, Toast.LENGTH_LONG).show();
                    return;
                }

                GyqRequest request = new GyqRequest("order", "scan");
                request.getParams().put("TradeOrderId", orderId);
                // The dialog stays open until the server reports success, so the user can correct
                // the ID and retry after a failed request.
                getTaskClient().enqueueUrl(request.getUrl(), request.getParams(), new ResponseErrorHandler<JsonVoid>() {
                    @Override
                    public void onSuccess(JsonVoid result, String msg) {
                        dismiss();
                    }

                    @Override
                    public void onResult(JsonVoid result) {

                    }
                });
            }
        });
    }
}
