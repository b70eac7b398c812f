/*
 * Holds the options for one report, built in two steps: the Builder takes the message, error code
 * and type up front and the two display flags through chained calls. build then copies all five
 * values into an immutable ReportConfig whose package-private getters SdkReport reads.
 */
package com.bravalio.platform.android.log;

/**
 * What SdkReport.reportSdkError sends and shows: the message, its error code and type, and
 * whether the player sees a toast and whether that toast carries the error code.
 */
public class ReportConfig {
    /**
     * Never null, since the only constructor copies it from a Builder that turns a null message
     * into an empty string.
     */
    private final String message;
    private final int errorCode;
    /**
     * May be null; SdkReport then logs and reports the error under the type "sdk".
     */
    private final SdkErrorType errorType;
    private final boolean showToast;
    private final boolean showErrorInfo;

    private ReportConfig(Builder builder) {
        this.message = builder.message;
        this.errorCode = builder.errorCode;
        this.errorType = builder.errorType;
        this.showToast = builder.showToast;
        this.showErrorInfo = builder.showErrorInfo;
    }

    String getMessage() {
        return message;
    }

    int getErrorCode() {
        return errorCode;
    }

    SdkErrorType getErrorType() {
        return errorType;
    }

    boolean isShowToast() {
        return showToast;
    }

    boolean isShowErrorInfo() {
        return showErrorInfo;
    }

    public static class Builder {
        private final String message;
        private final int errorCode;
        private final SdkErrorType errorType;
        /**
         * Both flags start false, so a report shows no toast unless showToast(true) is called, and
         * showErrorInfo has no effect without it.
         */
        private boolean showToast = false;
        private boolean showErrorInfo = false;

        public Builder(String message, int errorCode, SdkErrorType errorType) {
            this.message = message == null ? "" : message;
            this.errorCode = errorCode;
            this.errorType = errorType;
        }

        public Builder showToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        public Builder showErrorInfo(boolean showErrorInfo) {
            this.showErrorInfo = showErrorInfo;
            return this;
        }

        public ReportConfig build() {
            return new ReportConfig(this);
        }
    }
}
