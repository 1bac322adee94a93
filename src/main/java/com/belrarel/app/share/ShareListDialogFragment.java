/*
 * Shows a bottom sheet of share targets for a ShareData and runs the chosen action. show() passes
 * the ShareData through arguments. onViewCreated turns ShowList into ShareItemData entries, fills
 * one TextView per entry and routes clicks to onItemClick. onItemClick closes the dialog, then
 * copies, saves or shares through shareData. onStart pins the window to the bottom at full width.
 */
package com.belrarel.app.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.DataField;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.ViewId;
import com.jalrera.library.util.CollectionUtils;
import com.jalrera.library.util.ViewGroupFiller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分享平台选择（ShareData.ShowList 中的各项）
 */
public class ShareListDialogFragment extends GyqDialogFragment {

    @ViewId(R.id.title)
    TextView titleText;
    @ViewId(R.id.item_layout)
    ViewGroup itemLayout;
    @ViewId(R.id.cancel)
    View cancelButton;

    /**
     * Supplies the title, the list of targets and the content for every action.
     */
    @DataField
    ShareData shareData;

    public static void show(RootActivity activity, RootFragment fragment, ShareData shareData) {
        FragmentManager fm = fragment != null ? fragment.getFragmentManager() : activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        String tag = ShareListDialogFragment.class.getName();
        Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ShareListDialogFragment dialog = new ShareListDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", shareData);
        dialog.setArguments(args);
        dialog.show(ft, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        if (savedInstanceState == null) {
            shareData = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty DialogTitle keeps the title from the layout.
        if (!TextUtils.isEmpty(shareData.DialogTitle)) {
            titleText.setText(shareData.DialogTitle);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final List<ShareItemData> items = new ArrayList<>();
        // A null or empty ShowList shows every ShareItemData value. Otherwise ids are mapped in
        // order, ids for which getShareItemData returns null are dropped, and duplicates are kept.
        // For example, with ShowList [1, 99] and 99 unmapped, only the entry that 1 maps to is
        // shown.
        if (CollectionUtils.isEmpty(shareData.ShowList)) {
            items.addAll(Arrays.asList(ShareItemData.values()));
        } else {
            for (Integer type : shareData.ShowList) {
                ShareItemData item = ShareItemData.getShareItemData(type);
                if (item != null) {
                    items.add(item);
                }
            }
        }
        // One child per entry is created from item_share_list, and child i is bound to
        // items.get(i). The icon is set as the top compound drawable, so it sits above the title.
        ViewGroupFiller.fill(itemLayout, items.size(), R.layout.item_share_list);
        for (int i = 0; i < items.size(); i++) {
            final ShareItemData item = items.get(i);
            TextView itemView = (TextView) itemLayout.getChildAt(i);
            itemView.setText(item.ShareTitle);
            itemView.setCompoundDrawablesWithIntrinsicBounds(0, item.ShareRES, 0, 0);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set in onStart, once the dialog's window exists, and they are
        // applied again on every start.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void onItemClick(ShareItemData item) {
        // The activity is read before dismiss(), so the actions below still have it after the
        // dialog is removed.
        RootActivity activity = (RootActivity) getActivity();
        dismiss();
        switch (item) {
            case COPY_LINK:
                AppUtils.copyToClipboardWithTip(shareData.CopyLink, activity, "链接已复制");
                break;
            case SAVE_IMG:
                shareData.save(activity, activity.getTaskClient());
                break;
            // Every other target goes to the generic share call with its ShareMedia.
            default:
                shareData.share(activity, activity.getTaskClient(), item.ShareMedia, false, null);
                break;
        }
    }
}
