package com.bravalio.platform.android.apm.network;

import java.util.Map;

/**
 * What XydApm needs from its host: API requests to the platform server and the upload of
 * measurements. ApmAgent supplies the implementation.
 */
public interface NetworkInterface {

    /**
     * Sends params to the API path {@code method}; {@code url} names the same target for hosts
     * that want a full address. The result arrives on the listener, on the host's thread.
     */
    void makeApiRequest(String url, Map<String, String> params, String method, NetworkResultListener networkResultListener);

    /** Hands one measurement (a JSON string) to the host's uploader; type tells what it is. */
    void upload(String data, int type);
}
