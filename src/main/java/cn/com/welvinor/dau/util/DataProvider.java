/*
 * Loads a native library once, ignoring link failure, and exposes two native string methods.
 */
package cn.com.welvinor.dau.util;

public class DataProvider {

	static {
		try{
			System.loadLibrary("mApptracker4Dau");
		}catch(UnsatisfiedLinkError e){
		}
    }

	public static native String a();
	public static native String pd();
}
