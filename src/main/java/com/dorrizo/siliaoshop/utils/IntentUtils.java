package com.dorrizo.siliaoshop.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Intents built for the app's services.
 */
public class IntentUtils {

    public static Intent getInstallAPKIntent(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
