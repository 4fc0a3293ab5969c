// Stand-in for the Alipay SDK's PayTask (billing). No payment can be made here: every order is
// answered "not paid" (resultStatus 6001, the user left the payment), unless a test sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String answer = "resultStatus={6001};memo={not paid};result={}";

    /** Tests only: the answer of later payments. */
    public static void answerForTest(String result) {
        answer = result;
    }

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call, so callers run it off the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return answer;
    }
}
