package com.dorrizo.siliaoshop.netutil;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.dorrizo.siliaoshop.data.UserRelated;
import com.dorrizo.siliaoshop.view.LoadingDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One OkHttp client for the whole app. Every request carries the login voucher in a "Voucher" header;
 * callbacks run on the main thread.
 */
public class OkHttpClientManager {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClientManager mInstance;
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface RequestCallBack {
        void success(String data);

        void fail(Request request, Exception e);
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null)
            mInstance = new OkHttpClientManager();
        return mInstance;
    }

    public void get(String url, RequestCallBack callBack, LoadingDialog dialog, boolean showLoading) {
        enqueue(new Request.Builder().url(url), callBack, dialog, showLoading);
    }

    public void post(String url, String json, RequestCallBack callBack, LoadingDialog dialog, boolean showLoading) {
        enqueue(new Request.Builder().url(url).post(RequestBody.create(JSON, json)), callBack, dialog, showLoading);
    }

    private void enqueue(Request.Builder builder, final RequestCallBack callBack, LoadingDialog loading, boolean showLoading) {
        final Request request = builder.header("Voucher", UserRelated.voucher).build();
        final Dialog dialog = showLoading ? loading : null;
        if (dialog != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        dialog.show();
                    } catch (WindowManager.BadTokenException ignored) {
                    }
                }
            });
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(request, null, e, callBack, dialog);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful())
                        throw new IOException("HTTP " + response.code());
                    deliver(request, response.body().string(), null, callBack, dialog);
                } catch (IOException e) {
                    deliver(request, null, e, callBack, dialog);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final Request request, final String data, final Exception e,
                         final RequestCallBack callBack, final Dialog dialog) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                if (e == null)
                    callBack.success(data);
                else
                    callBack.fail(request, e);
            }
        });
    }
}
