/*
 * Describes one share request and carries it out through the Umeng share SDK. share(RootActivity)
 * acts directly when ShowList holds exactly one option; otherwise it opens the share list dialog.
 * The full share overload first copies CopyText, then gathers the image URLs and takes each image
 * from cache or a download. Once every image file is in place, it hands them to shareInternal,
 * which builds the media for ShareType. save follows the same download pattern but copies the
 * images into the save directory, and ShareListener relays SDK callbacks to an optional caller
 * listener and opens ResultUrl after a successful share.
 */
package com.belrarel.app.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.util.AppUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.jalrera.library.Logger;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootApplication;
import com.jalrera.library.json.JsonInterface;
import com.jalrera.library.task.ProgressPublisher;
import com.jalrera.library.task.SimpleResultCallback;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.task.TaskLoader;
import com.jalrera.library.task.TaskNode;
import com.jalrera.library.task.TaskResult;
import com.jalrera.library.task.http.FileHttpHandler;
import com.jalrera.library.task.http.HttpCache;
import com.jalrera.library.task.http.HttpTask;
import com.jalrera.library.task.http.HttpTaskStarter;
import com.jalrera.library.util.CollectionUtils;
import com.jalrera.library.util.FileUtils;
import com.jalrera.library.util.HashUtils;
import com.jalrera.library.util.Utility;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShareData implements Parcelable, JsonInterface {

    public String DialogTitle;
    /**
     * Selects the media built in shareInternal: 1 is a web link with an optional thumbnail, 2 an
     * image, 3 plain text, and 4 a mini program card. Other values share nothing. Type 1 takes its
     * image from ShareImg, the others from ShareImgList.
     */
    public int ShareType;
    public String ShareTitle;
    public String ShareDesc;
    public String ShareUrl;
    public String CopyLink;
    public String AppletsUserName;
    public String AppletsPath;
    public String ResultUrl;
    public List<String> ShareImgList;
    public String ShareImg;
    public String CopyText;
    /**
     * Option codes resolved by ShareItemData.getShareItemData; a single entry skips the chooser
     * dialog.
     */
    public List<Integer> ShowList;

    public ShareData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; ShowList uses the Integer class
     * loader for its boxed entries.
     */
    protected ShareData(Parcel parcel) {
        DialogTitle = parcel.readString();
        ShareType = parcel.readInt();
        ShareTitle = parcel.readString();
        ShareDesc = parcel.readString();
        ShareUrl = parcel.readString();
        CopyLink = parcel.readString();
        AppletsUserName = parcel.readString();
        AppletsPath = parcel.readString();
        ResultUrl = parcel.readString();
        ShareImgList = parcel.createStringArrayList();
        ShareImg = parcel.readString();
        CopyText = parcel.readString();
        ShowList = parcel.readArrayList(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<ShareData> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return parseParcel(parcel);
        }

        public ShareData parseParcel(Parcel parcel) {
            return new ShareData(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public ShareData[] createArray(int size) {
            return new ShareData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(DialogTitle);
        parcel.writeInt(ShareType);
        parcel.writeString(ShareTitle);
        parcel.writeString(ShareDesc);
        parcel.writeString(ShareUrl);
        parcel.writeString(CopyLink);
        parcel.writeString(AppletsUserName);
        parcel.writeString(AppletsPath);
        parcel.writeString(ResultUrl);
        parcel.writeStringList(ShareImgList);
        parcel.writeString(ShareImg);
        parcel.writeString(CopyText);
        parcel.writeList(ShowList);
    }

    public void share(RootActivity activity) {
        // With exactly one option the action runs at once. An unknown code does nothing, COPY_LINK
        // copies a non-empty link, SAVE_IMG saves the images, and any other option shares to that
        // option's platform with no listener.
        if (CollectionUtils.size(ShowList) == 1) {
            ShareItemData data = ShareItemData.getShareItemData(ShowList.get(0));
            if (data == null)
                return;
            switch (data) {
                case COPY_LINK:
                    if (!TextUtils.isEmpty(CopyLink))
                        Utility.copyToClipboard(CopyLink, GyqApplication.getInstance());
                    break;
                case SAVE_IMG:
                    save(activity, activity.getTaskClient());
                    break;
                default:
                    share(activity, activity.getTaskClient(), data.ShareMedia, false, null);
                    break;
            }
        } else {
            // Any other size shows the share list dialog for this object.
            ShareListDialogFragment.show(activity, null, this);
        }
    }

    /**
     * These convenience overloads fill in no listener and no copy prompt, ending in the
     * five-argument share.
     */
    public void share(Activity activity, TaskClient client, SHARE_MEDIA shareMedia) {
        share(activity, client, shareMedia, null);
    }

    public void share(Activity activity, TaskClient client, SHARE_MEDIA shareMedia, UMShareListener shareListener) {
        share(activity, client, shareMedia, false, shareListener);
    }

    public void share(final Activity activity, final TaskClient client, final SHARE_MEDIA shareMedia, final boolean showCopyText, final UMShareListener shareListener) {
        // The copy text goes to the clipboard with a tip before anything else, so it is ready
        // whichever share path follows.
        if (!TextUtils.isEmpty(CopyText)) {
            AppUtils.copyToClipboardWithTip(CopyText, GyqApplication.getInstance(),"文案已复制，分享后可长按粘贴");
        }
        List<String> shareImgList;
        // Type 1 wraps the single ShareImg as a one-element list; a null ShareImg still gives a
        // list holding null.
        if (ShareType == 1) {
            shareImgList = Arrays.asList(ShareImg);
        } else {
            shareImgList = this.ShareImgList;
        }
        if (shareImgList != null) {
            // The copy is needed before removeAll: an Arrays.asList result is fixed-size and would
            // throw when an entry is removed, and ShareImgList must stay unchanged. For example,
            // ["a", "", null] becomes ["a"].
            shareImgList = new ArrayList<>(shareImgList);
            shareImgList.removeAll(Arrays.asList("", null));
        }
        // Text shares and empty image lists skip all downloads and share at once with no files.
        if (ShareType == 3 || CollectionUtils.isEmpty(shareImgList)) {
            shareInternal(activity, client, shareMedia, null, showCopyText, shareListener);
        } else {
            // Each image gets a slot index. downloadedFiles holds the fetched files and imageFiles
            // holds the results confirmed by each node's callback; both are sized to the cleaned
            // list.
            List tasks = new ArrayList<>();
            int len = shareImgList.size();
            final File[] downloadedFiles = new File[len];
            final File[] imageFiles = new File[len];
            int index = 0;
            for (String url : shareImgList) {
                if (TextUtils.isEmpty(url))
                    continue;
                final int slot = index;
                // The download handler writes its file into this slot, which the loader below
                // later reads.
                HttpTask imageTask = HttpTaskStarter.startFileTask(activity, url, null, null, new FileHttpHandler() {
                    @Override
                    public void onMessage(File data, String error) {
                        downloadedFiles[slot] = data;
                    }
                });
                // A cached image is taken from HttpCache at once and its download task is left
                // out; otherwise the task is queued ahead of the node that reads its file.
                boolean fileExists = imageTask.getCache().contains(imageTask.getRequest());
                if (fileExists) {
                    downloadedFiles[index] = HttpCache.getCachedFile(activity, imageTask.getRequest());
                } else {
                    tasks.add(imageTask);
                }

                // The node's loader only hands over whatever file the slot holds; a null there
                // reaches the callback as a null result.
                TaskNode<Void, File> taskNode = new TaskNode<>();
                taskNode.loader = new TaskLoader<Void, File>() {
                    @Override
                    public TaskResult<File> load(ProgressPublisher publisher, Void parameter) {
                        return new TaskResult<>(downloadedFiles[slot]);
                    }
                };
                taskNode.callback = new SimpleResultCallback<File>() {

                    @Override
                    public void onComplete(File result, Object parameter, Throwable error) {
                        // A missing file shows the failure toast and leaves its slot null, which
                        // makes the final check fail later.
                        if (result == null) {
                            Toast.makeText(activity, R.string.create_share_img_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        imageFiles[slot] = result;
                        // A callback finishes the batch only when all later slots are filled, and
                        // then fails if any earlier slot is empty. With three images completing in
                        // order 0, 1, 2, slots 0 and 1 see empty later slots and stop; slot 2 has
                        // none later, finds 0 and 1 filled, and shares. If slot 1 had no file,
                        // slot 2 would find it empty and show the failure toast.
                        boolean complete = true, failed = false;
                        for (int i = slot + 1; i < len; ++i) {
                            if (imageFiles[i] == null) {
                                complete = false;
                                break;
                            }
                        }
                        if (complete) {
                            for (int i = 0; i < slot; ++i) {
                                if (imageFiles[i] == null) {
                                    failed = true;
                                    break;
                                }
                            }
                            if (failed) {
                                Toast.makeText(activity, R.string.create_share_img_failed, Toast.LENGTH_SHORT).show();
                            } else {
                                // The array is copied into an ArrayList because shareInternal
                                // takes one, and it reads the first file for the thumbnail or
                                // image.
                                shareInternal(activity, client, shareMedia, new ArrayList<>(Arrays.asList(imageFiles)), showCopyText, shareListener);
                            }
                        }
                    }
                };
                tasks.add(taskNode);
                index++;
            }
            // The list holds download tasks and nodes in slot order, with each download ahead of
            // the node that reads it.
            client.executeTasksWithMessage(tasks, null);
        }
    }

    /**
     * Builds the media by ShareType from the prepared files, using only the first file, and sends
     * it with a ShareListener bound to this object and the caller's listener.
     */
    private void shareInternal(Activity activity, TaskClient client, SHARE_MEDIA shareMedia, ArrayList<File> imageFiles, boolean showCopyText, UMShareListener shareListener) {
        UMWeb web;
        UMImage image;
        switch (ShareType) {
            case 1:
                web = new UMWeb(ShareUrl);
                web.setTitle(ShareTitle);
                if (!CollectionUtils.isEmpty(imageFiles)) {
                    image = new UMImage(activity, imageFiles.get(0));
                    // A file that AppUtils.isJpeg does not report as JPEG has its compress format
                    // set to PNG.
                    if (!AppUtils.isJpeg(imageFiles.get(0)))
                        image.compressFormat = Bitmap.CompressFormat.PNG;
                    web.setThumb(image);
                }
                web.setDescription(ShareDesc);
                new ShareAction(activity).setPlatform(shareMedia).withMedia(web).setCallback(new ShareListener(client, activity, this, shareListener)).share();
                break;
            case 2:
                // An image share has nothing to send without a file, so it returns silently.
                if (CollectionUtils.isEmpty(imageFiles))
                    return;
                image = new UMImage(activity, imageFiles.get(0));
                if (!AppUtils.isJpeg(imageFiles.get(0)))
                    image.compressFormat = Bitmap.CompressFormat.PNG;
                image.setTitle(ShareTitle);
                image.setDescription(ShareDesc);
                new ShareAction(activity).setPlatform(shareMedia).withMedia(image).setCallback(new ShareListener(client, activity, this, shareListener)).share();
                break;
            case 3:
                // Text shares send ShareTitle as the text; description, URL and images are not
                // used.
                new ShareAction(activity).setPlatform(shareMedia).withText(ShareTitle).setCallback(new ShareListener(client, activity, this, shareListener)).share();
                break;
            case 4:
                // Mini program card: ShareUrl goes to the UMMin constructor, and the path and user
                // name come from AppletsPath and AppletsUserName.
                UMMin umMin = new UMMin(ShareUrl);
                umMin.setTitle(ShareTitle);
                umMin.setDescription(ShareDesc);
                if (!CollectionUtils.isEmpty(imageFiles)) {
                    image = new UMImage(activity, imageFiles.get(0));
                    if (!AppUtils.isJpeg(imageFiles.get(0)))
                        image.compressFormat = Bitmap.CompressFormat.PNG;
                    umMin.setThumb(image);
                }
                umMin.setPath(AppletsPath);
                umMin.setUserName(AppletsUserName);
                new ShareAction(activity).withMedia(umMin).setPlatform(shareMedia).setCallback(new ShareListener(client, activity, this, shareListener)).share();
                break;
        }
    }

    /**
     * Adapts SDK callbacks: every event is forwarded to the optional caller listener, with a
     * result route on success and a toast on error. The task client is held only through a weak
     * reference, while the activity and share data are held strongly.
     */
    private static class ShareListener implements UMShareListener {
        private WeakReference<TaskClient> clientRef;
        private ShareData shareData;
        private UMShareListener shareListener;
        private Activity activity;

        ShareListener(TaskClient taskClient, Activity activity, ShareData shareData, UMShareListener shareListener) {
            clientRef = new WeakReference<>(taskClient);
            this.shareData = shareData;
            this.activity = activity;
            this.shareListener = shareListener;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            if (shareListener != null)
                shareListener.onStart(share_media);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            TaskClient taskClient = clientRef.get();
            Logger.log("------------------分享回调了-------------------");
            // A successful share opens ResultUrl through UrlRouter when one is set, before the
            // caller's listener runs.
            if (!TextUtils.isEmpty(shareData.ResultUrl)) {
                UrlRouter.open(activity, shareData.ResultUrl);
            }
            if (shareListener != null)
                shareListener.onResult(share_media);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Shows the error's own message when it has one and the no-app string otherwise, using
            // the application context so the toast does not depend on the activity.
            if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                Toast.makeText(RootApplication.getInstance(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(RootApplication.getInstance(), R.string.toast_no_app, Toast.LENGTH_SHORT).show();
            }
            if (shareListener != null)
                shareListener.onError(share_media, throwable);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (shareListener != null)
                shareListener.onCancel(share_media);
        }
    }

    /**
     * Downloads every non-empty ShareImgList URL the same way share does, then copies each file
     * into the save directory and asks the media scanner to index it, showing a toast once all are
     * stored.
     */
    public void save(final Activity activity, TaskClient client) {
        // An empty list shows a prompt toast and does nothing else.
        if (CollectionUtils.isEmpty(ShareImgList)) {
            Toast.makeText(RootApplication.getInstance(), "请先选择图片", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!CollectionUtils.isEmpty(ShareImgList)) {
            List tasks = new ArrayList<>();
            // len counts only the URLs the loop keeps, since TextUtils.isEmpty skips both empty
            // and null: ["a", "", "b", null] gives len 2 and slots 0 and 1.
            int len = ShareImgList.size() - Collections.frequency(ShareImgList, "") - Collections.frequency(ShareImgList, null);
            final File[] downloadedFiles = new File[len];
            final Uri[] savedUris = new Uri[len];
            int index = 0;
            for (String url : ShareImgList) {
                if (TextUtils.isEmpty(url))
                    continue;
                final int slot = index;
                HttpTask imageTask = HttpTaskStarter.startFileTask(activity, url, null, null, new FileHttpHandler() {
                    @Override
                    public void onMessage(File data, String error) {
                        downloadedFiles[slot] = data;
                    }
                });
                boolean fileExists = imageTask.getCache().contains(imageTask.getRequest());
                if (fileExists) {
                    downloadedFiles[index] = HttpCache.getCachedFile(activity, imageTask.getRequest());
                } else {
                    tasks.add(imageTask);
                }

                TaskNode<Void, Uri> taskNode = new TaskNode<>();
                taskNode.loader = new TaskLoader<Void, Uri>() {

                    @Override
                    public TaskResult<Uri> load(ProgressPublisher publisher, Void parameter) {
                        try {
                            // The saved copy is named from the URL's hash with a .png extension,
                            // so saving the same URL again targets the same file.
                            File saveFile = new File(Utility.getSaveDir(), HashUtils.hash(url) + ".png");
                            FileUtils.copy(new File(downloadedFiles[slot].getAbsolutePath()), saveFile);
                            Uri uri = Uri.fromFile(saveFile);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(uri);
                            // The scan broadcast makes the new file visible to gallery apps, and
                            // the returned Uri marks the slot as saved.
                            activity.sendBroadcast(intent);
                            return new TaskResult<>(uri);
                        } catch (Exception e) {
                            try {
                                // If copying fails, releases before API 24 fall back to the
                                // downloaded file's own Uri. From API 24 on, or if that fallback
                                // also fails, the result carries null plus the exception, so the
                                // callback reports failure.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                                    return new TaskResult<>(Uri.fromFile(downloadedFiles[slot]));
                                else {
                                    e.printStackTrace();
                                    return new TaskResult<>(null, false, true, e, e);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                return new TaskResult<>(null, false, true, e1, e1);
                            }
                        }
                    }
                };
                taskNode.callback = new SimpleResultCallback<Uri>() {

                    @Override
                    public void onComplete(Uri result, Object parameter, Throwable error) {
                        if (result == null) {
                            Toast.makeText(activity, R.string.create_share_img_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        savedUris[slot] = result;
                        // Same completion rule as in share: only a callback that finds all later
                        // slots filled decides, and it shows success only when no earlier slot is
                        // empty.
                        boolean complete = true, failed = false;
                        for (int i = slot + 1; i < len; ++i) {
                            if (savedUris[i] == null) {
                                complete = false;
                                break;
                            }
                        }
                        if (complete) {
                            for (int i = 0; i < slot; ++i) {
                                if (savedUris[i] == null) {
                                    failed = true;
                                    break;
                                }
                            }
                            if (failed) {
                                Toast.makeText(activity, R.string.create_share_img_failed, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, "保存完成", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                };
                tasks.add(taskNode);
                index++;
            }
            client.executeTasksWithMessage(tasks, null);
        }
    }

}
