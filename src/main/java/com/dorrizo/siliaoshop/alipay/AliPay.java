package com.dorrizo.siliaoshop.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays an order through Alipay's PayTask off the main thread and reports the result on the main thread.
 * The order string is unsigned: no merchant keys are available.
 */
public class AliPay {

    private Activity mActivity;

    public interface PayResultListener {
        void success();

        void progress();

        void fail();
    }

    public AliPay(Activity activity) {
        mActivity = activity;
    }

    public void alipay(String subject, String body, String price, String outTradeNo, final PayResultListener listener) {
        final String orderInfo = "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body
                + "\"&total_fee=\"" + price + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
                final String resultStatus = result.get("resultStatus");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(resultStatus))
                            listener.success();
                        else if ("8000".equals(resultStatus))
                            listener.progress();
                        else
                            listener.fail();
                    }
                });
            }
        }).start();
    }
}
