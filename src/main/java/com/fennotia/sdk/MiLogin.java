/*
 * Runs a Xiaomi OAuth sign-in and then fetches the signed-in user's profile, reporting the outcome
 * to AppActivity.instance as message 10054. login stores the activity and, on the UI thread,
 * starts the access-token request. waitAndShowFutureResult waits on each future in an AsyncTask
 * background thread and handles the value back on the main thread. A token result is kept in the
 * static results field, and one without an error immediately triggers getProfile, which reuses
 * that token and the stored activity, so getProfile depends on a completed login.
 */
package com.fennotia.sdk;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.fennotia.readerkids.AppActivity;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MiLogin {

    /**
     * Latest token result from waitAndShowFutureResult; getProfile reads its access token, MAC key
     * and MAC algorithm from it, so it stays null until the first token future completes.
     */
    private static XiaomiOAuthResults results;
    private static AsyncTask waitResultTask;
    
    /**
     * Set by login and reused by getProfile as the activity for the open-API call.
     */
    private static android.app.Activity _acActivity = null;
    
    private MiLogin() {

    }
    
    public static void login( final android.app.Activity activity) {
        
    	_acActivity = activity;
    	
    	activity.runOnUiThread(new Runnable() {
			
    		@Override
			public void run() {
		        // The scope comes from getScopeFromUi, which returns an empty array.
		        XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
		                .setAppId(SDKConfig.MI_APP_ID)
		                .setRedirectUrl(SDKConfig.MI_REDIRECT_URL)
		                .setScope(getScopeFromUi())
		                .startGetAccessToken(activity);
		        
		        
		        waitAndShowFutureResult(future);
			}
		});
    }

    public static void getProfile() {
        XiaomiOAuthFuture<String> future =
                new XiaomiOAuthorize().callOpenApi(_acActivity, SDKConfig.MI_APP_ID, "/user/profile",
                                                   results.getAccessToken(), results.getMacKey(), results.getMacAlgorithm());
       
        waitAndShowFutureResult(future);
    }

    /**
     * try to get xiaomi oauth future result in AsyncTask
     */
	private static <V> void waitAndShowFutureResult(final XiaomiOAuthFuture<V> future) {

        // Reassigned on every call, so only the most recently started task is referenced.
        waitResultTask = new AsyncTask<Void, Void, V>() {

            // Records whichever of the three caught exceptions occurred; doInBackground then
            // returns null, so onPostExecute tests v before e.
            Exception e;

            @Override
            protected void onPreExecute() {
                showResult("waiting for Future result...");
            }

            @Override
            protected V doInBackground(Void... params) {
                V v = null;
                try {
                    // getResult waits for the result, which is why it runs in doInBackground
                    // rather than on the UI thread.
                    v = future.getResult();
                } catch (IOException e1) {
                    e = e1;
                } catch (OperationCanceledException e1) {
                    e = e1;
                } catch (XMAuthericationException e1) {
                    e = e1;
                }
                return v;
            }

            @Override
            protected void onPostExecute(V v) {
                if (v != null) {
                    // The token future yields XiaomiOAuthResults, while the profile future yields
                    // a String and takes the else branch.
                    if (v instanceof XiaomiOAuthResults) {
                        results = (XiaomiOAuthResults)v;
                        if (results.hasError()) {
                            // The error code and message are read but neither logged nor reported.
                            results.getErrorCode();
                            results.getErrorMessage();
                        } else {
                            getProfile();
                        }
                    } else {
                        
                        String strValue = v.toString();
                        try {
                			JSONObject jo = new JSONObject(strValue);
                			// optInt returns 0 when "code" is absent, so a reply without a code is
                			// forwarded as success; a reply with "code":1 is reported as -1 with
                			// its "description".
                			int code = jo.optInt("code");
                			
                			if(code != 0)
                			{
                				AppActivity.instance.onNotifyMessage(10054, -1, 12, jo.optString("description"));  
                				return;
                			}
                		    
                	
                		    AppActivity.instance.onNotifyMessage(10054, 0, 12, jo.toString()); 
                		    
                		} catch (JSONException e) {
                			// A reply that is not valid JSON is only printed; no message is sent
                			// for it.
                			e.printStackTrace();
                		}
                    }
                    // The return on a nonzero code skips this log line.
                    showResult(v.toString());
                } else if (e != null) {
                    showResult(e.toString());

                    // Any of the three caught exceptions, not only cancellation, is reported with
                    // result -5 and a cancel text.
                    AppActivity.instance.onNotifyMessage(10054, -5, 12, "登录取消");  
                } else {
                    // With neither a value nor an exception, nothing is reported.
                    showResult("done and ... get no result :(");
                }
            }
        }.execute();
    }

    private static int[] getScopeFromUi() {
        int[] ret = new int[0];
        return ret;
    }

    private static void showResult(String result) {
    	SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss:SSS");  
    	String currentDateandTime = formatter.format(new Date(System.currentTimeMillis()));  
        Log.v("MiLogin", "result:" + result);
    }

}
