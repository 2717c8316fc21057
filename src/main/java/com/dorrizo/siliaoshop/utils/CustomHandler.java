/*
 * A Handler that forwards messages to a MessageWork callback only while the Activity or Context
 * given to its constructor has not been garbage collected. It holds that object through a
 * WeakReference, so the handler itself does not keep it alive; the constructor overload decides
 * which of the two references is set.
 */
package com.dorrizo.siliaoshop.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CustomHandler extends Handler {

    private WeakReference<Activity> mActivity;
    private WeakReference<Context> mContext;
    private MessageWork messageWork = null;

    public CustomHandler(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
    }

    public CustomHandler(Context context) {
        mContext = new WeakReference<Context>(context);
    }

    public void setMessageWork(MessageWork work) {
        messageWork = work;
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = null;
        Context context = null;
        if (mActivity != null)
            activity = mActivity.get();
        if (mContext != null)
            context = mContext.get();
        // A message is dropped when the referent is gone or no work has been set.
        if ((activity != null || context != null) && messageWork != null)
            messageWork.handler(msg);
    }

    public interface MessageWork {
        public void handler(Message msg);
    }
}
