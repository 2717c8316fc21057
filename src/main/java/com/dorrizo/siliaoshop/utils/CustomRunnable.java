/*
 * A Runnable that calls a Work callback only while the Activity or Context passed to its
 * constructor has not been garbage collected, holding it through a WeakReference; the constructor
 * overload picks which of the two references is set.
 */
package com.dorrizo.siliaoshop.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;

public class CustomRunnable implements Runnable {

    private WeakReference<Activity> mActivity;
    private WeakReference<Context> mContext;
    private Work mWork = null;

    public CustomRunnable(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
    }

    public CustomRunnable(Context context) {
        mContext = new WeakReference<Context>(context);
    }

    public void setWork(Work work) {
        mWork = work;
    }

    @Override
    public void run() {
        Activity activity = null;
        Context context = null;
        if (mActivity != null)
            activity = mActivity.get();
        if (mContext != null)
            context = mContext.get();
        // If the referent is gone or setWork was never called, run does nothing; otherwise the
        // work runs between two log lines.
        if ((activity != null || context != null) && mWork != null) {
            Log.e("re", "0");
            mWork.work();
            Log.e("re", "3");
        }
    }

    public interface Work {
        void work();
    }

}
