// Stand-in for the Tencent video SDK's file-system helper: a file in the app's external (or internal)
// files directory.
package pi.android;

import android.content.Context;

import java.io.File;

public class FileSystem {
	public static File getProperFile(Context context, String dir, String name) {
		File base = context.getExternalFilesDir(dir);
		if (base == null) {
			base = new File(context.getFilesDir(), dir);
		}
		return new File(base, name);
	}
}
