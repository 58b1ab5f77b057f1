/*
 * Stand-in for the UnionPay plug-in's payment screen, a billing service that is not rebuilt here.
 * It takes no payment: it answers "fail" (unpaid). Only a test's own call to payNext makes the next
 * payment answer something else.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    private static String nextResult;

    /** For tests only: the pay_result the next payment answers. */
    public static void payNext(String payResult) {
        nextResult = payResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = nextResult == null ? "fail" : nextResult;
        nextResult = null;
        setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
        finish();
    }
}
