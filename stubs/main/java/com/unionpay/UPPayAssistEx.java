/*
 * Stand-in for the UnionPay payment plug-in, a billing service that is not rebuilt here. It starts
 * the plug-in's PayActivity for result as the real plug-in does; that stand-in answers unpaid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    public static final int PAY_REQUEST_CODE = 10;

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
            String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("paydata", tn);
        intent.putExtra("SpId", spId);
        intent.putExtra("SysProvide", sysProvider);
        intent.putExtra("ex_mode", mode);
        activity.startActivityForResult(intent, PAY_REQUEST_CODE);
        return 0;
    }
}
