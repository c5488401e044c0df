/*
 * Holds one result envelope of generic type T: an error code, a message, two int status fields and
 * two T payloads, hot and data, each read and written only through its getter and setter.
 */
package com.dalvevio.data.bean;

public class BaseIRCodeResultBean<T>
{
	private int errorCode;
	/**
	 * Shares the type parameter T with data, so both payloads must be of the same type.
	 */
	private T hot;
	private int beingResult;
	private int taskStatus;
	private String msg;
	private T data;
	
	public int getBeingResult() {
		return beingResult;
	}
	public T getData() {
		return data;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public T getHot() {
		return hot;
	}
	public String getMsg() {
		return msg;
	}
	public int getTaskStatus() {
		return taskStatus;
	}
	public void setBeingResult(int beingResult) {
		this.beingResult = beingResult;
	}
	public void setData(T data) {
		this.data = data;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public void setHot(T hot) {
		this.hot = hot;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}
}
