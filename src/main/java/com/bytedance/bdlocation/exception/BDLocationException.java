/*
 * A checked exception carrying a message plus a tag and a string code, delivered to
 * BDLocationCallback.onError. Codes come from the constants here or elsewhere, such as
 * LocationUtil.CERT_ERROR.
 */
package com.bytedance.bdlocation.exception;

/** A location request's failure: a message, the tag of where it failed and a code. */
public class BDLocationException extends Exception {
    public static final String ERROR_TIMEOUT = "0";
    public static final String ERROR_LOCATION_OFF = "1";
    public static final String ERROR_LOCATE_FAILED = "22";
    public static final String ERROR_NOT_INIT = "28";
    public static final String ERROR_NO_PERMISSION = "30";
    public static final String ERROR_NETWORK = "34";

    private final String tag;
    private final String code;

    public BDLocationException(String message, String tag, String code) {
        super(message);
        this.tag = tag;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getDetailMessage() {
        // For LocationUtil.checkBpeaCertNull("share", null) this gives "[LocationUtil] 58: no
        // certificate for share".
        return "[" + tag + "] " + code + ": " + getMessage();
    }

    @Override
    public String toString() {
        return "BDLocationException{" + getDetailMessage() + "}";
    }
}
