/*
 * A data object for one subtask's success flag, request text and result text. @ApiField maps each
 * field to its response key, such as is_success.
 */
package com.taobao.api.domain;

import com.taobao.api.TaobaoObject;
import com.taobao.api.internal.mapping.ApiField;

/**
 * 子任务信息
 */
public class Subtask extends TaobaoObject {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible as long as it is unchanged.
	 */
	private static final long serialVersionUID = 3483743729233524355L;

	/**
	 * 子任务执行状态
	 */
	@ApiField("is_success")
	private Boolean isSuccess;

	/**
	 * 子任务
	 */
	@ApiField("sub_task_request")
	private String subTaskRequest;

	/**
	 * 子任务结果
	 */
	@ApiField("sub_task_result")
	private String subTaskResult;

	/**
	 * The Boolean wrapper lets null stand for a flag that was never set.
	 */
	public Boolean getIsSuccess() {
		return this.isSuccess;
	}
	public void setIsSuccess(Boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getSubTaskRequest() {
		return this.subTaskRequest;
	}
	public void setSubTaskRequest(String subTaskRequest) {
		this.subTaskRequest = subTaskRequest;
	}

	public String getSubTaskResult() {
		return this.subTaskResult;
	}
	public void setSubTaskResult(String subTaskResult) {
		this.subTaskResult = subTaskResult;
	}

}
