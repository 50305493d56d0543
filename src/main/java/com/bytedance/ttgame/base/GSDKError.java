/*
 * Holds an immutable SDK outcome. Success depends on the code alone, and toString joins every
 * field for logs.
 */
package com.bytedance.ttgame.base;

/** An SDK result: code 0 is success; extra fields carry the code and message of the layer below. */
public class GSDKError {
    private final int code;
    private final String message;
    private final int extraErrorCode;
    private final String extraErrorMessage;
    private final String additionalInfo;

    public GSDKError(int code, String message) {
        // The short form leaves the lower layer empty: extra code 0, and a null extra message and
        // additional info.
        this(code, message, 0, null, null);
    }

    public GSDKError(int code, String message, int extraErrorCode, String extraErrorMessage, String additionalInfo) {
        this.code = code;
        this.message = message;
        this.extraErrorCode = extraErrorCode;
        this.extraErrorMessage = extraErrorMessage;
        this.additionalInfo = additionalInfo;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getExtraErrorCode() {
        return extraErrorCode;
    }

    public String getExtraErrorMessage() {
        return extraErrorMessage;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    /**
     * The extra code is ignored here, so an error that wraps a failing lower call still counts as
     * success when code is 0.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        // Null strings print as 'null' inside quotes; for example, new GSDKError(2, null) gives
        // message='null'.
        return "GSDKError{code=" + code + ", message='" + message + "', extraErrorCode=" + extraErrorCode
                + ", extraErrorMessage='" + extraErrorMessage + "', additionalInfo='" + additionalInfo + "'}";
    }
}
