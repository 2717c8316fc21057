/*
 * A started service that downloads an APK in the background and shows its progress in a
 * notification that cannot be cleared by the user. onStartCommand builds the notification with a
 * custom RemoteViews layout, wires a CustomHandler that updates it, and queues the download on a
 * single-thread executor. The worker thread writes the file and posts handler messages: 0 updates
 * the progress, 1 reports a failure, and 2 marks completion and offers an install intent. The
 * fields tempFile and download_percent are written by the worker and read by the handler. On a
 * failure or on completion, the handler stops the service.
 */
package com.dorrizo.siliaoshop.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.utils.CustomHandler;
import com.dorrizo.siliaoshop.utils.CustomRunnable;
import com.dorrizo.siliaoshop.utils.IntentUtils;
import com.dorrizo.siliaoshop.utils.MyToast;
import com.dorrizo.siliaoshop.utils.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台下载app包
 */
public class DownloadappService extends Service {
    private RemoteViews mContentView;
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    /**
     * Every notify and cancel call uses this id, so each update replaces the same notification
     * instead of adding a new one.
     */
    private final int NOTIFICATION_ID = 0;
    private CustomHandler mHandler;
    private CustomRunnable mRunnable;
    /**
     * Downloads run one at a time in order, so each start command queues another download behind
     * any that is already running.
     */
    ExecutorService threadPool = Executors.newSingleThreadExecutor();
    /**
     * The worker replaces this path with the real download location, and that later value is the
     * file the install intent points to.
     */
    private File tempFile = null;
    /**
     * When true, the read loop stops and the partial file is deleted instead of sending the
     * completion message.
     */
    private boolean cancelUpdate = false;
    private Context mContext;
    /**
     * The last percent shown in the notification; the worker only raises it in steps of at least
     * 5.
     */
    private int download_percent = 0;// 百分比
    private String apkName;
    private String APK_DOWNLOAD_URL = "https://download.example/APP/app.apk";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = this;
        String downloadUrl = APK_DOWNLOAD_URL;
        tempFile = new File(Environment.getExternalStorageDirectory(), "/LULUTONG/apk/畜牧通");
        apkName = "畜牧通";
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_sys_download).setNumber(1).getNotification();
        mContentView = new RemoteViews(getPackageName(), R.layout.server_layout);
        mContentView.setTextViewText(R.id.download_title, apkName);
        mContentView.setTextViewText(R.id.tvProcess, "已下载" + download_percent + "%");
        mContentView.setProgressBar(R.id.pbDownload, 100, download_percent, false);
        mNotification.contentView = mContentView;
        // FLAG_NO_CLEAR keeps the progress notification in place until the service replaces or
        // cancels it.
        mNotification.flags |= Notification.FLAG_NO_CLEAR;
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        mHandler = new CustomHandler(this);
        mHandler.setMessageWork(new CustomHandler.MessageWork() {

            @Override
            public void handler(Message msg) {
                switch (msg.what) {
                    // Completion: the notification becomes tappable through a PendingIntent that
                    // wraps the install intent for tempFile. FLAG_AUTO_CANCEL removes it when
                    // tapped, and DEFAULT_ALL uses the default sound, vibration and lights.
                    case 2:
                        mContentView.setTextViewText(R.id.download_title, apkName);
                        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, IntentUtils.getInstallAPKIntent(tempFile), 0);
                        mContentView.setTextViewText(R.id.tvProcess, "下载完成,点击打开安装");
                        mNotification.contentView = mContentView;
                        mNotification.contentIntent = pendingIntent;
                        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                        mNotification.defaults = Notification.DEFAULT_ALL;
                        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                        stopSelf();
                        break;
                    // Failure: removes the progress notification, shows the network error text and
                    // stops the service.
                    case 1:
                        mNotificationManager.cancel(NOTIFICATION_ID);
                        MyToast.showMsg(getResources().getString(R.string.network_error));
                        stopSelf();
                        break;
                    // Progress: this reads the download_percent field, not the percent carried in
                    // msg.obj.
                    case 0:
                        mContentView.setTextViewText(R.id.download_title, apkName);
                        mContentView.setTextViewText(R.id.tvProcess, "已下载" + download_percent + "%");
                        mContentView.setProgressBar(R.id.pbDownload, 100, download_percent, false);
                        mNotification.contentView = mContentView;
                        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                        break;
                }
            }
        });
        // Sends an initial message 0 so the notification shows 0% before any bytes arrive.
        Message message = mHandler.obtainMessage();
        message.what = 0;
        mHandler.sendMessage(message);

        downLoadFile(downloadUrl);
        return super.onStartCommand(intent, flags, startId);
    }

    private void downLoadFile(final String downloadUrl) {
        // Nothing is queued for a null or empty URL.
        if (downloadUrl == null || downloadUrl.equals("")) {
            return;
        }
        mRunnable = new CustomRunnable(this);
        mRunnable.setWork(new CustomRunnable.Work() {
            @Override
            public void work() {
                try {
                    URL url = new URL(downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // If the server sends no length, this is -1. The computed percent is then
                    // negative, so no progress message is ever sent.
                    int length = conn.getContentLength();
                    InputStream inputStream = conn.getInputStream();
                    if (inputStream != null) {
                        File rootFile = new File(Environment.getExternalStorageDirectory(), "/HECHUANG/apk/");
                        // mkdirs also creates any missing parent directories under external
                        // storage.
                        if (!rootFile.exists()) {
                            if (!rootFile.isDirectory()) {
                                rootFile.mkdirs();
                            }
                        }
                        // The file name is the last path segment of the URL. For ".../APP/app.apk"
                        // this gives "app.apk" inside /HECHUANG/apk/.
                        tempFile = new File(Environment.getExternalStorageDirectory(), "/HECHUANG/apk/" + downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1));
                        // Any copy left from an earlier download is removed so the new bytes start
                        // from an empty file.
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        tempFile.createNewFile();
                        BufferedInputStream bis = new BufferedInputStream(inputStream);
                        FileOutputStream fos = new FileOutputStream(tempFile);
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        long count = 0;
                        int percent = 0;
                        byte[] buffer = new byte[1024];
                        int read = -1;
                        // The loop ends at the end of the stream or as soon as cancelUpdate
                        // becomes true, whichever comes first.
                        while (((read = bis.read(buffer)) != -1) && !cancelUpdate) {
                            bos.write(buffer, 0, read);
                            count += read;
                            // For example, a length of 2,000,000 with 100,000 bytes read gives
                            // (100000 / 2000000) * 100 = 5.
                            percent = (int) (((double) count / length) * 100);
                            // 每增加5%才刷新一次通知
                            if (percent - download_percent >= 5) {
                                download_percent = percent;
                                Message message = mHandler.obtainMessage(0, percent);
                                mHandler.sendMessage(message);
                            }
                        }
                        bos.flush();
                        fos.flush();
                        ArrayList<Closeable> nStreams = new ArrayList<>();
                        nStreams.add(bos);
                        nStreams.add(fos);
                        nStreams.add(inputStream);
                        nStreams.add(bis);
                        StreamUtils.closeAll(nStreams);
                    }
                    // The completion message carries tempFile as its obj, but the handler reads
                    // the field instead.
                    if (!cancelUpdate) {
                        Message message = mHandler.obtainMessage(2, tempFile);
                        mHandler.sendMessage(message);
                    } else {
                        tempFile.delete();
                    }
                } catch (Exception e) {
                    // Any exception during the connection, the file creation or the copy becomes
                    // message 1.
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
        threadPool.execute(mRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
