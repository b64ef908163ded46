// Stand-in for the Bluepin reader engine's activity BMA5 (third-party renderer, not available).
// A plain reader: it shows the image pages of the folder named by the extra "bundlename", first
// FileWriteRead.SPLASHPATH (Splash1.png) when the folder holds it, then the other images in name
// order, and turns to the next page on a tap; a tap after the last page finishes it.
package Bluepin.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class BMA5 extends Activity {
	protected ArrayList<File> pages = new ArrayList<File>();
	protected int pageIndex = -1;
	protected ImageView pageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String bundle = getIntent().getStringExtra("bundlename");
		File dir = bundle == null ? null : new File(bundle);
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				String n = f.getName().toLowerCase();
				if (f.isFile() && (n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg"))) {
					if (f.getName().equals(FileWriteRead.SPLASHPATH)) {
						pages.add(0, f);
					} else {
						pages.add(f);
					}
				}
			}
		}
		pageView = new ImageView(this);
		pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		pageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nextPage();
			}
		});
		setContentView(pageView);
		nextPage();
	}

	/** Shows the next page, or finishes after the last one. */
	public void nextPage() {
		if (pageIndex + 1 >= pages.size()) {
			finish();
			return;
		}
		pageIndex++;
		Bitmap bmp = BitmapFactory.decodeFile(pages.get(pageIndex).getAbsolutePath());
		pageView.setImageBitmap(bmp);
	}

	/** The page shown now, or null. */
	public File getPage() {
		return pageIndex >= 0 && pageIndex < pages.size() ? pages.get(pageIndex) : null;
	}
}
