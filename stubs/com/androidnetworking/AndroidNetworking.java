// Stand-in for Fast Android Networking's AndroidNetworking entry point, written for this project
// (built on OkHttp 4 and Gson).
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

@SuppressWarnings("rawtypes")
public final class AndroidNetworking {
    private AndroidNetworking() {
    }

    public static ANRequest.GetRequestBuilder<?> get(String url) {
        return new ANRequest.GetRequestBuilder<ANRequest.GetRequestBuilder>(url);
    }

    public static ANRequest.PostRequestBuilder<?> post(String url) {
        return new ANRequest.PostRequestBuilder<ANRequest.PostRequestBuilder>(url);
    }

    public static ANRequest.PatchRequestBuilder patch(String url) {
        return new ANRequest.PatchRequestBuilder(url);
    }

    public static ANRequest.DownloadBuilder<?> download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder<ANRequest.DownloadBuilder>(url, dirPath, fileName);
    }
}
