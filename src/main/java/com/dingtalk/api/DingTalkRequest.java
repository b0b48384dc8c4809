package com.dingtalk.api;

import com.taobao.api.ApiRuleException;

import java.util.Map;

/**
 * A request carries its own response class, so execute can return the typed response without a
 * cast.
 */
public interface DingTalkRequest<T extends DingTalkResponse> {

    /**
     * 获取timestamp
     *
     * @return timestamp
     */
    Long getTimestamp();

    /**
     * api方法名
     *
     * @return api method name
     */
    String getApiMethodName();

    /**
     * 文本参数
     *
     * @return 文本参数
     */
    Map<String, String> getTextParams();

    /**
     * 校验请求合法性
     *
     * @throws ApiRuleException ApiRuleException
     */
    void check() throws ApiRuleException;

    /**
     * 获取返回类型
     *
     * @return response class type
     */
    Class<T> getResponseClass();

    /**
     * 获取自定义头
     *
     * @return header map
     */
    Map<String, String> getHeaderMap();

    /**
     * 获取API调用类型
     * <p>top/oapi</p>
     *
     * @return top or oapi
     */
    String getApiCallType();
}
