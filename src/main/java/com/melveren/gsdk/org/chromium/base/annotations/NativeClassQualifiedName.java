/*
 * Method annotation holding one class name; with CLASS retention it stays in compiled class files
 * and cannot be read by reflection at run time.
 */
package com.melveren.gsdk.org.chromium.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The C++ class whose pointer a native method's first argument is. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface NativeClassQualifiedName {
    String value();
}
