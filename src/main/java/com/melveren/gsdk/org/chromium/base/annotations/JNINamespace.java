/*
 * Type annotation holding one namespace string; CLASS retention keeps it in compiled class files
 * but out of run-time reflection.
 */
package com.melveren.gsdk.org.chromium.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The C++ namespace of a class's native side. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface JNINamespace {
    String value();
}
