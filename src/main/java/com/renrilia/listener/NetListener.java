/*
 * Callbacks for a network request: the response body with its request code, connection errors,
 * state text, Incentive data, login prompts, and a supplied Context.
 */
package com.renrilia.listener;

import android.content.Context;

import com.renrilia.bean.Incentive;

public interface NetListener {

	public void onConnectionRecieveData(String responseBody, int doWhat);

	public void onConnectionError(Exception e);
	
	public void threadState(String state);
	
	public void remindIncentive(Incentive[] data);
	
	public void remindLogin(String remind, String type);
	
	public Context getContext();

}
