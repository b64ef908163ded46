package com.fennotia.readerkids;

/**
 * The app's settings (Config1) and the kinds of web page that WebViewHelper shows.
 */
public class Config extends Config1 {

	/** Kinds of web page; the ordinal is the "type" of a showWebView request. */
	public enum WebViewType {
		TRIBE
	}
}
