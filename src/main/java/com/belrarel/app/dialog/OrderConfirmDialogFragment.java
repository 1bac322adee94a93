/*
 * A dialog for binding an order by its ID, built as a small state machine. Each Status value owns
 * a layout, and renderLayout swaps that layout into contentLayout and wires only the views that
 * layout contains. From init, submitOrder sends an "Order/confirm" request. Its callback moves the
 * dialog to success, which shows the red-packet value and reports RESULT_OK to a target fragment
 * or the activity. On error it moves to failed, showing the error hint. The "again" button returns
 * from failed to init. The status, the after-sync flag and the returned data are kept in
 * @DataField fields.
 */
package com.belrarel.app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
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
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.data.OrderConfirmData;
import com.jalrera.library.DataField;
import com.jalrera.library.ViewId;
import com.jalrera.library.util.Utility;
import com.jalrera.library.widget.SimpleTextWatcher;

public class OrderConfirmDialogFragment extends GyqDialogFragment{
    @ViewId(R.id.contentLayout)
    ViewGroup contentLayout;

    /**
     * Picks the layout that renderLayout inflates; it starts at init.
     */
    @DataField
    Status status = Status.init;
    @DataField
    boolean isAfterSync;
    @DataField
    OrderConfirmData orderConfirmData;

    /**
     * Reassigned on every render, and null when the current layout has no bindOrderLodingLayout.
     */
    private View loadingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(GyqDialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_order_confirm,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        // Only read on first creation; it chooses between the two intro texts.
        if(savedInstanceState == null){
            isAfterSync = getArguments().getBoolean("afterSync");
        }
        renderLayout();
    }

    /**
     * Clears the old state's views before inflating, so listeners from a previous state never stay
     * attached. Each view is looked up and wired only if the current state's layout includes it.
     */
    private void renderLayout(){
        contentLayout.removeAllViews();
        getLayoutInflater().inflate(status.layoutRes,contentLayout);

        TextView introText = contentLayout.findViewById(R.id.intro);
        if(introText != null){
            introText.setText(Utility.getFormattedText(isAfterSync ? R.string.order_confirm_intro_after_sync : R.string.order_confirm_intro));
        }

        TextView redPackText = contentLayout.findViewById(R.id.redPackValue);
        // The red-packet text needs the server data, so it is skipped until onSuccess has stored
        // orderConfirmData.
        if(redPackText != null && orderConfirmData != null){
            redPackText.setText(getString(R.string.confirm_order_success_hint,orderConfirmData.HongBao));
        }

        View cancel = contentLayout.findViewById(R.id.cancel);
        if(cancel != null){
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();

                    EventReporter.reportClick("BangdingOrderClick", "取消");
                }
            });
        }

        View confirm = contentLayout.findViewById(R.id.confirm);
        if(confirm != null){
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    EventReporter.reportClick("BangdingOrderClick", "绑定成功后的确定按钮");
                }
            });
        }

        View confirmOrder = contentLayout.findViewById(R.id.confirmOrder);
        if(confirmOrder != null){
            confirmOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReporter.reportClick("BangdingOrderClick", "确认绑定");
                    submitOrder();
                }
            });
        }

        // The loading overlay belongs to the layout being shown. submitOrder makes it visible
        // without re-rendering, so it covers the init form while the request runs.
        loadingLayout = contentLayout.findViewById(R.id.bindOrderLodingLayout);
        final ImageView loadingImage = contentLayout.findViewById(R.id.bindOrderLodingAnim);
        if(loadingLayout != null){
            ((AnimationDrawable)loadingImage.getDrawable()).start();
        }

        View again = contentLayout.findViewById(R.id.again);
        if(again != null){
            again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReporter.reportClick("BangdingOrderClick", "重新输入");
                    // Going back to init is required, because submitOrder does nothing in any
                    // other state.
                    status = Status.init;
                    renderLayout();
                }
            });
        }

        final EditText inputText = contentLayout.findViewById(R.id.input);
        if(inputText != null){
            inputText.addTextChangedListener(new SimpleTextWatcher(){
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(!TextUtils.isEmpty(s)){
                        // Once the ID reaches 18 characters, the soft keyboard is hidden, so the
                        // confirm button is not covered.
                        if(s.length() >= 18){
                            Utility.hideSoftInput(getActivity(),inputText);
                        }
                    }
                }
            });
        }
    }

    private void submitOrder(){
        // Ignores taps once a request has started or finished, so the same order is not submitted
        // twice.
        if(status != Status.init) return;

        // Surrounding spaces are trimmed, so an input of only spaces counts as empty and shows the
        // toast.
        String orderId = ((EditText)contentLayout.findViewById(R.id.input)).getText().toString().trim();
        if(TextUtils.isEmpty(orderId)){
            Toast.makeText(getContext(),R.string.order_empty_hint,Toast.LENGTH_SHORT).show();
            return;
        }

        loadingLayout.setVisibility(View.VISIBLE);
        status = Status.loading;

        GyqRequest request = new GyqRequest("Order","confirm");
        request.getParams().put("OrderId",orderId);
        getTaskClient().executeRequestWithCallback(request,
                new ResponseErrorHandler<OrderConfirmData>() {
                    @Override
                    public void onSuccess(OrderConfirmData data, String msg) {
                        loadingLayout.setVisibility(View.GONE);
                        status = Status.success;
                        orderConfirmData = data;
                        // The render must come after orderConfirmData is set, or the success
                        // layout would skip the red-packet value.
                        renderLayout();

                        Fragment target = getTargetFragment();
                        int requestCode = getTargetRequestCode();
                        FragmentActivity activity = getActivity();
                        // A target fragment gets the result directly. If there is none, the
                        // activity's onActivityResult is invoked by reflection with the same
                        // request code, RESULT_OK and a null Intent.
                        if(target != null){
                            target.onActivityResult(requestCode, Activity.RESULT_OK,null);
                        }else if(activity != null){
                            Utility.invokeMethod(activity,"onActivityResult",new Class[]{int.class,int.class,Intent.class},new Object[]{requestCode,Activity.RESULT_OK,null},null);
                        }
                    }

                    @Override
                    public void showError(OrderConfirmData data, int statusCode, int error, String msg, Throwable throwable) {
                        loadingLayout.setVisibility(View.GONE);
                        status = Status.failed;
                        // Renders the failed layout first, so that failedHint exists before the
                        // hint text is written into it.
                        renderLayout();

                        // If processError returns no hint, or the failed layout has no failedHint
                        // view, the base error display is used instead.
                        String hint = processError(data, statusCode, error, msg, throwable,false);
                        if(!TextUtils.isEmpty(hint)){
                            TextView errorHint = contentLayout.findViewById(R.id.failedHint);
                            if(errorHint != null){
                                errorHint.setText(hint);
                            }else{
                                super.showError(data, statusCode, error, msg, throwable);
                            }
                        }else{
                            super.showError(data, statusCode, error, msg, throwable);
                        }
                    }

                    @Override
                    public void onComplete(OrderConfirmData data) {
                    }
                });
    }

    /**
     * Each state is tied to exactly one layout resource, which renderLayout inflates.
     */
    private enum Status{
        init(R.layout.dialog_order_confirm_init),
        loading(R.layout.dialog_order_confirm_loading),
        success(R.layout.dialog_order_confirm_success),
        failed(R.layout.dialog_order_confirm_failed);

        private final int layoutRes;

        Status(int layoutRes) {
            this.layoutRes = layoutRes;
        }
    }
}
