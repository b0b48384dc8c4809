/*
 * Declares how a typed DingTalk request is executed, with or without an explicit access token.
 */
package com.dingtalk.api;

import com.taobao.api.ApiException;

public interface DingTalkClient {

    <T extends DingTalkResponse> T execute(DingTalkRequest<T> request) throws ApiException;

    <T extends DingTalkResponse> T execute(DingTalkRequest<T> request, String accessToken) throws ApiException;
}
