/*
 * Callbacks that receive an integer progress, a finished flag, an error text and a raw Message.
 */
package com.renrilia.listener;

import android.os.Message;

public interface ICallBack {

    public void setProgress(int intValue);

    public void setFinished(boolean value);

    public void setError(String value);

	public void setData( Message msg);
}
