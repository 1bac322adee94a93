/*
 * Shows a remote image in a frameless dialog, but only after the image has been downloaded to a
 * local file. The static show starts a file download through the caller's TaskClient. Its callback
 * stores the file path in the shared ImageDialogData and passes the data to showFragment, which
 * parcels it into the new fragment's arguments. onCreate reads the data back, and onViewCreated
 * either dismisses when no data arrived or decodes the file as an animated GIF or a plain bitmap.
 * Tapping the image opens data.OpenUrl through UrlRouter.
 */
package com.belrarel.app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.ImageDialogData;
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.DataField;
import com.jalrera.library.Logger;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.ViewId;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.task.http.FileHttpHandler;
import com.jalrera.library.task.http.HttpTaskStarter;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImageDialogFragment extends GyqDialogFragment {

    @ViewId(R.id.image)
    GifImageView gifImage;
    @ViewId(R.id.close)
    ImageView closeButton;
    @DataField
    private ImageDialogData data;


    /**
     * Downloads the image first and shows the dialog once the file is available.
     */
    public static void show(final RootActivity activity, RootFragment fragment, final ImageDialogData data) {
        // When fragment is given it supplies both the context and the task client; activity is
        // used only when fragment is null, so at least one of them must be non-null.
        Context context = fragment != null ? fragment.getContext() : activity;
        TaskClient taskClient = fragment != null ? fragment.getTaskClient() : activity.getTaskClient();
        // With a null or empty ImageUrl nothing is downloaded and no dialog ever appears.
        if (!TextUtils.isEmpty(data.ImageUrl)) {
            Logger.log(data.ImageUrl);
            taskClient.execute(HttpTaskStarter.startFileTask(context, data.ImageUrl, null, null, new FileHttpHandler() {
                @Override
                public void onMessage(File file, String message) {
                    // The dialog appears only if the downloaded file exists. FilePath is written
                    // into the caller's own data object before it is parcelled, so the caller's
                    // instance carries the path afterwards as well.
                    if (file.exists()) {
                        data.FilePath = file.getAbsolutePath();
                        showFragment(activity, fragment, data);
                    }
                }
            }));
        }
    }

    private static void showFragment(RootActivity activity, RootFragment fragment, ImageDialogData data) {
        FragmentManager fm;
        if (fragment != null) {
            fm = fragment.getFragmentManager();
        } else {
            fm = activity.getSupportFragmentManager();
        }
        FragmentTransaction ft = fm.beginTransaction();
        String tag = ImageDialogFragment.class.getName();
        // Any dialog already registered under the class-name tag is removed in the same
        // transaction, so a repeated call replaces the earlier dialog instead of stacking a second
        // one.
        Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ImageDialogFragment dialogFragment = new ImageDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        dialogFragment.setArguments(args);
        // The dialog is added directly with commitAllowingStateLoss rather than through
        // DialogFragment.show. show commits normally, which throws IllegalStateException once the
        // host has saved its state, and the download callback can arrive at such a moment. The
        // cost is that the dialog may be dropped on restore.
        ft.add(dialogFragment, tag).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // The arguments are read only on first creation; when savedInstanceState is non-null, data
        // is not reloaded here.
        if (savedInstanceState == null) {
            data = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        // With no data, for example when the arguments lacked "data", the dialog closes at once,
        // which also keeps setupViews from dereferencing a null data.
        if (data == null) {
            dismiss();
            return;
        }
        setupViews();
    }

    private void setupViews() {

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        boolean isGif = AppUtils.isGif(new File(data.FilePath));
        if (isGif) {
            try {
                GifDrawable gifDrawable = new GifDrawable(data.FilePath);
                gifImage.setImageDrawable(gifDrawable);

            } catch (IOException e) {
                // If the GIF cannot be opened, the exception is only printed; the image view stays
                // empty while the dialog remains open.
                e.printStackTrace();
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(data.FilePath);
            if (bitmap != null) {
                // Marking the bitmap as 320 dpi makes the view scale it by screen density divided
                // by 320. On a 480 dpi screen, a 640-pixel-wide image is drawn 960 pixels wide. A
                // failed decode yields null, which leaves the image view blank.
                bitmap.setDensity(DisplayMetrics.DENSITY_XHIGH);
            }
            gifImage.setImageBitmap(bitmap);
        }
        gifImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image follows OpenUrl first and then closes the dialog.
                UrlRouter.open(getActivity(), data.OpenUrl);
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }

        });

    }

}
