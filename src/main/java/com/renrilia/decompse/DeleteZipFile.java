package com.renrilia.decompse;

import com.renrilia.constant.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 删除图书文件线程: removes the downloaded file (the URL's last segment) and the unzipped folder of
 * a book (the name UpZipThread stored under its bid) from the three book roots, and the bid's key
 * from the properties files.
 */
public class DeleteZipFile extends Thread {
	private int bid;
	private String url;

	public DeleteZipFile(int bid, String url) {
		this.bid = bid;
		this.url = url;
	}

	@Override
	public void run() {
		String fileName = url != null ? url.substring(url.lastIndexOf('/') + 1) : "";
		for (int i = 0; i < Config.BOOK_PATH.length; i++) {
			if (Config.BOOK_PATH[i] != null && !"".equals(Config.BOOK_PATH[i]) && !"".equals(fileName)) {
				new File(Config.BOOK_PATH[i], fileName).delete();
			}
		}
		String floadName = UpZipThread.getValue(bid + "");
		if (floadName == null || "".equals(floadName)) {
			return;
		}
		for (int i = 0; i < Config.BOOK_PATH.length; i++) {
			if (Config.BOOK_PATH[i] != null && !"".equals(Config.BOOK_PATH[i])) {
				deleteFile(new File(Config.BOOK_PATH[i], floadName));
			}
		}
		for (int i = 0; i < Config.PROPERTIES_PATH.length; i++) {
			File file = new File(Config.PROPERTIES_PATH[i]);
			if (!file.isFile()) {
				continue;
			}
			try {
				Properties pro = new Properties();
				FileInputStream fin = new FileInputStream(file);
				pro.load(fin);
				fin.close();
				if (pro.remove(bid + "") != null) {
					FileOutputStream fout = new FileOutputStream(file);
					pro.store(fout, "");
					fout.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
