/*
 * Holds a single constant, purchase; reportSdkError sends its name() unchanged.
 */
package com.bravalio.platform.android.log;

/**
 * The area an SDK error report belongs to; its name is sent as the report's "type".
 */
public enum SdkErrorType {
    purchase
}
