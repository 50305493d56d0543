/*
 * The four strings fill the AlertDialog's title, message, positive button and negative button, in
 * that order.
 */
package com.bytedance.ttgame.module.rating.api.configration;

/** The texts of the SDK's rating dialog. */
public abstract class IRatingUIConfig {
    public abstract String getMainTitleString();

    public abstract String getSecondTitleString();

    public abstract String getPositiveBtnText();

    public abstract String getNegativeBtnText();
}
