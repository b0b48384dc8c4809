// Stand-in for Fast Android Networking's ANError, written for this project.
package com.androidnetworking.error;

/**
 * errorCode is the HTTP status, or 0 when no HTTP answer came; errorBody is never null.
 */
public class ANError extends Exception {
    private static final long serialVersionUID = 1L;
    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    public ANError(int errorCode, String errorBody, String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorCode = errorCode;
        // Null becomes ""; the library keeps null.
        this.errorBody = errorBody == null ? "" : errorBody;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
