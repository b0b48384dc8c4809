package com.ralreria.api;

import com.taobao.api.ApiRuleException;

import java.util.Map;

/**
 * API Request
 * 
 * 
 * @param <T> taobao response, which response is this request associated
 */
public interface IRalreRiaRequest<T extends AbstractRalreRiaResponse> {
	// return Class-Type reference of the corresponding response
	public Class<T> getResponseClass();
	
	public String getApiMethodName();
	
	public Map<String, String> getTextParams();
	
	public Long getTimestamp();
	
	/**
	 * Validates the request before sending; throws ApiRuleException when a rule is broken.
	 */
	public void check() throws ApiRuleException;

	public Map<String, String> getHeaderMap();

	/**
	 * App key of the target the request is addressed to, kept apart from the caller's own key.
	 */
	public String getTargetAppKey();
}
