package com.bytedance.sdk.component.network.callback;

import com.bytedance.sdk.component.network.NetResponse;
import com.bytedance.sdk.component.network.request.BaseRequest;

import java.io.IOException;

/** Stand-in for the ByteDance ad SDK's network callback (not served here). */
public interface NetCallback {
    void onResponse(BaseRequest request, NetResponse response);

    void onFailure(BaseRequest request, IOException error);
}
