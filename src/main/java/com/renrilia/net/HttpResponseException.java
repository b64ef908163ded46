package com.renrilia.net;

public class HttpResponseException extends Exception {

	private static final long serialVersionUID = 1L;
	private int stateCode = 200; // default state code

	/**
	 * Create a new exception
	 * 
	 * @param statesCode
	 */
	public HttpResponseException(int statesCode) {
		this.stateCode = statesCode;
	}

	/**
	 * Get the state code
	 * 
	 * @return the state code
	 */
	public int getStateCode() {
		return this.stateCode;
	}

}
