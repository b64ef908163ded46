// Stand-in for the Bluepin reader engine's FileWriteRead (third-party engine, not available).
// Only the member the app sets is here: the name of the splash page the reader shows first.
package Bluepin.lib;

public class FileWriteRead {
	public static String SPLASHPATH = null;
}
