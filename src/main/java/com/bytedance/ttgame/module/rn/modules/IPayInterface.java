/*
 * Performs a payment for PayModule and answers through the callback; setName receives the module's
 * JS name.
 */
package com.bytedance.ttgame.module.rn.modules;

import android.app.Activity;

import java.util.HashMap;

public interface IPayInterface {
    void pay(Activity activity, HashMap params, IRNCallback callback);

    void setName(String moduleName);
}
