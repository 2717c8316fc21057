package com.dorrizo.siliaoshop;

import android.app.Application;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dorrizo.siliaoshop.utils.MyToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ShopApplication extends Application {

    public static TelephonyManager telInfo;
    public static DisplayMetrics currentDisplay;

    @Override
    public void onCreate() {
        super.onCreate();
        telInfo = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        currentDisplay = getResources().getDisplayMetrics();
        MyToast.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
