// Stand-in for the Umeng share SDK (package com.umeng.socialize), written for this project because no
// registry serves it: a list of platforms; the chosen one gets the link as a plain-text share.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private static final String[] LABELS = {"微信", "微信朋友圈", "QQ", "QQ空间"};

    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] displayList;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * A plain list dialog stands in for Umeng's share board, and the chosen platform gets a
     * text-only ACTION_SEND with no thumbnail.
     */
    public void open() {
        String[] labels = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            labels[i] = LABELS[displayList[i].ordinal()];
        }
        new AlertDialog.Builder(activity)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(displayList[which]);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel(null);
                    }
                })
                .show();
    }

    private void share(SHARE_MEDIA media) {
        callback.onStart(media);
        String packageName = media == SHARE_MEDIA.QQ || media == SHARE_MEDIA.QZONE
                ? "com.tencent.mobileqq" : "com.tencent.mm";
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onError(media, new Throwable("错误码：2008 错误信息：没有安装应用"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(packageName)
                .putExtra(Intent.EXTRA_TEXT, web.getTitle() + "\n" + web.getDescription() + "\n" + web.getUrl());
        activity.startActivity(intent);
        // Success is reported as soon as the other app opens, while Umeng reports the result the
        // platform returns.
        callback.onResult(media);
    }
}
