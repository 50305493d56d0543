/*
 * Kept at run time so GBridgeManager can read each parameter's key reflectively.
 */
package com.bytedance.ttgame.framework.gbridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the key of the call's parameters that fills this parameter (none for GBridgeContext). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface GBridgeParam {
    /**
     * The default is the empty key, the same key an unannotated parameter reads.
     */
    String value() default "";
}
