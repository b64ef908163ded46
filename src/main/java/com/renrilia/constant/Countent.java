/*
 * Counts occurrences of string keys in one static, process-wide map and saves those counts through
 * DBManager. create() empties the map, sets each predefined key to zero, then copies in the stored
 * counts. add() then raises counts in memory. getLog() turns the current counts into a
 * START/PROPERTY/END text block. write() replaces the stored rows with the map and then empties
 * it, so getLog must run before write if the log should show the counts. No method is
 * synchronized, and each one reads or changes the same map.
 */
package com.renrilia.constant;

import android.content.Context;

import com.renrilia.bean.ReportLogBean;
import com.renrilia.db.DBManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static, so all callers in the process share one set of counters.
 */
public class Countent {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static HashMap<String, Integer> map = new HashMap();
	public static HashMap<String, String> incentives_log = new HashMap();
	private static String[] incentives = null;
	private static String[] task_id = null;

	/**
	 * A key that is missing is first set to 0 and then raised by one, so the first call for "Z1"
	 * leaves 1 and the second leaves 2. Keys outside the constants below are accepted too, and a
	 * count at Integer.MAX_VALUE wraps to a negative value.
	 */
	public static void add(String key) {
		if (map.get(key) == null) {
			map.put(key, 0);
		}
		map.put(key, map.get(key).intValue()+1);
		Set set = map.entrySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
		}
	}

	/**
	 * Call this before counting starts, so counts carry on from the stored ones and are not
	 * rebuilt from one.
	 */
	public static void create(Context context) {
		map.clear();
		// Zeroing comes first so every predefined key appears, even with no stored row, and a
		// stored row then overwrites its zero.
		resetMap();
		List<ReportLogBean> logs = DBManager.getInstance().getReportLog();
		// When nothing is stored, the map keeps only the zeroed keys.
		if ((logs == null) || (logs.size() <= 0))
			return;
		// For example, a stored row Z3=5 makes Z3 start at 5 while the other keys stay at 0.
		// Stored keys not in the predefined set are added as well.
		for (ReportLogBean log : logs)
			map.put(log.getKey(), Integer.valueOf(log.getValue()));
	}

	/**
	 * Only the keys listed here start at zero. ZR11, ZB7, ZB8 and X20 to X24 are declared but not
	 * listed, so they show up only after add() or a stored row.
	 */
	private static void resetMap() {
		map.put(Z1, Integer.valueOf(0));
		map.put(Z2, Integer.valueOf(0));
		map.put(Z3, Integer.valueOf(0));
		map.put(Z4, Integer.valueOf(0));
		map.put(Z5, Integer.valueOf(0));
		map.put(Z6, Integer.valueOf(0));
		map.put(Z7, Integer.valueOf(0));
		map.put(Z8, Integer.valueOf(0));
		map.put(Z9, Integer.valueOf(0));
		map.put(Z10, Integer.valueOf(0));
		map.put(Z11, Integer.valueOf(0));
		map.put(Z12, Integer.valueOf(0));
		map.put(ZS1, Integer.valueOf(0));
		map.put(ZS2, Integer.valueOf(0));
		map.put(ZS3, Integer.valueOf(0));
		map.put(ZS4, Integer.valueOf(0));
		map.put(ZS5, Integer.valueOf(0));
		map.put(ZR1, Integer.valueOf(0));
		map.put(ZR2, Integer.valueOf(0));
		map.put(ZR3, Integer.valueOf(0));
		map.put(ZR4, Integer.valueOf(0));
		map.put(ZR5, Integer.valueOf(0));
		map.put(ZR6, Integer.valueOf(0));
		map.put(ZR7, Integer.valueOf(0));
		map.put(ZR8, Integer.valueOf(0));
		map.put(ZR10, Integer.valueOf(0));
		map.put(ZR12, Integer.valueOf(0));
		map.put(ZR13, Integer.valueOf(0));
		map.put(ZR14, Integer.valueOf(0));
		map.put(ZR15, Integer.valueOf(0));
		map.put(ZR16, Integer.valueOf(0));
		map.put(X10, Integer.valueOf(0));
		map.put(X1, Integer.valueOf(0));
		map.put(X2, Integer.valueOf(0));
		map.put(X3, Integer.valueOf(0));
		map.put(X4, Integer.valueOf(0));
		map.put(X5, Integer.valueOf(0));
		map.put(X6, Integer.valueOf(0));
		map.put(X7, Integer.valueOf(0));
		map.put(X8, Integer.valueOf(0));
		map.put(Y1, Integer.valueOf(0));
		map.put(Y2, Integer.valueOf(0));
		map.put(Y3, Integer.valueOf(0));
		map.put(Y4, Integer.valueOf(0));
		map.put(Y5, Integer.valueOf(0));
		map.put(UT, Integer.valueOf(0));
		map.put(X11, Integer.valueOf(0));
		map.put(X17, Integer.valueOf(0));
		map.put(ZS9, Integer.valueOf(0));
		map.put(ZS11, Integer.valueOf(0));
		map.put(ZS12, Integer.valueOf(0));
		map.put(ZS13, Integer.valueOf(0));
		map.put(ZB5, Integer.valueOf(0));
		map.put(ZB6, Integer.valueOf(0));
		map.put(ZT1, Integer.valueOf(0));
		map.put(ZT2, Integer.valueOf(0));
		map.put(ZT3, Integer.valueOf(0));
		map.put(ZT4, Integer.valueOf(0));
		map.put(ZT5, Integer.valueOf(0));
		map.put(ZT6, Integer.valueOf(0));
		map.put(ZT7, Integer.valueOf(0));
		map.put(ZT8, Integer.valueOf(0));
		map.put(ZT9, Integer.valueOf(0));
		map.put(ZT10, Integer.valueOf(0));
		map.put(ZT11, Integer.valueOf(0));
		map.put(ZP1, Integer.valueOf(0));
		map.put(ZP2, Integer.valueOf(0));
		map.put(ZP3, Integer.valueOf(0));
		map.put(ZP4, Integer.valueOf(0));
		map.put(ZP5, Integer.valueOf(0));
		map.put(ZP6, Integer.valueOf(0));
		map.put(ZP7, Integer.valueOf(0));
	}

	/**
	 * The stored rows are deleted first so the table ends up holding exactly what the map held,
	 * with no leftovers from keys no longer present.
	 */
	public static void write(Context context) {
		DBManager.getInstance().deleteReportLog();
		List logs = new ArrayList();
		Set set = map.entrySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			ReportLogBean log = new ReportLogBean();
			log.setKey((String) entry.getKey());
			log.setValue(((Integer) entry.getValue()).intValue());
			logs.add(log);
		}
		DBManager.getInstance().insertReportLog(logs);
		// Once the map is emptied, a later add() starts that key again from 1, and getLog() shows
		// no entries, until create() reloads the stored counts.
		map.clear();
	}

	/**
	 * lashTime is taken as milliseconds since the epoch. Both times are formatted in the device's
	 * default time zone. Example: with {Z1=2, X1=0} the result is
	 * "START=<time>\r\nPROPERTY=Z1:2;X1:0\r\nEND=<now>", with the pairs in whatever order the
	 * HashMap gives.
	 */
	public static String getLog(long lashTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuilder sb = new StringBuilder();
		Date data = new Date(lashTime);
		sb.append("START=" + format.format(data) + "\r\n");
		sb.append("PROPERTY=");
		Set set = map.entrySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			sb.append((String) entry.getKey() + ":" + entry.getValue() + ";");
		}
		// drop the trailing separator of the last entry
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ';') {
			// With an empty map the last character is the '=' of "PROPERTY=", so nothing is
			// removed in that case.
			sb.deleteCharAt(sb.length() - 1);
		}
		// START and PROPERTY end with CRLF, but END does not, so the text ends right after the
		// current timestamp.
		sb.append("\r\n");
		Date nowdata = new Date();
		sb.append("END=" + format.format(nowdata));
		return sb.toString();
	}

	/**
	 * Removes even the zeroed keys, so getLog then lists no entries until add() or create() runs.
	 */
	public static void clear() {
		map.clear();
	}

	/**
	 * Each constant's value is the same text as its name. These are the keys passed to add() and
	 * stored through DBManager.
	 */
	public static final String Z1 = "Z1";

	public static final String Z2 = "Z2";

	public static final String Z3 = "Z3";

	public static final String Z4 = "Z4";

	public static final String Z5 = "Z5";

	public static final String Z6 = "Z6";

	public static final String Z7 = "Z7";

	public static final String Z8 = "Z8";

	public static final String Z9 = "Z9";

	public static final String Z10 = "Z10";

	public static final String Z11 = "Z11";

	public static final String Z12 = "Z12";

	public static final String ZS1 = "ZS1";

	public static final String ZS2 = "ZS2";

	public static final String ZS5 = "ZS5";

	public static final String ZS3 = "ZS3";

	public static final String ZS4 = "ZS4";

	public static final String ZR1 = "ZR1";

	public static final String ZR3 = "ZR3";

	public static final String ZR2 = "ZR2";

	public static final String ZR4 = "ZR4";

	public static final String ZR5 = "ZR5";

	public static final String ZR6 = "ZR6";

	public static final String ZR7 = "ZR7";

	public static final String ZR8 = "ZR8";

	public static final String ZR10 = "ZR10";

	public static final String ZR11 = "ZR11";

	public static final String ZR12 = "ZR12";

	public static final String ZR13 = "ZR13";

	public static final String ZR14 = "ZR14";

	public static final String ZR15 = "ZR15";

	public static final String ZR16 = "ZR16";

	public static final String X10 = "X10";

	public static final String UT = "UT";

	public static final String X1 = "X1";

	public static final String X2 = "X2";

	public static final String X3 = "X3";

	public static final String X4 = "X4";

	public static final String X5 = "X5";

	public static final String X6 = "X6";

	public static final String X7 = "X7";

	public static final String X8 = "X8";

	public static final String Y1 = "Y1";

	public static final String Y2 = "Y2";

	public static final String Y3 = "Y3";

	public static final String Y4 = "Y4";

	public static final String Y5 = "Y5";

	public static final String X17 = "X17";

	public static final String X11 = "X11";

	public static final String ZS9 = "ZS9";

	public static final String ZS11 = "ZS11";

	public static final String ZS12 = "ZS12";

	public static final String ZS13 = "ZS13";

	public static final String ZB6 = "ZB6";

	public static final String ZB5 = "ZB5";

	public static final String ZB7 = "ZB7";

	public static final String ZB8 = "ZB8";

	public static final String X21 = "X21";

	public static final String X20 = "X20";

	public static final String X22 = "X22";

	public static final String X23 = "X23";

	public static final String ZT1 = "ZT1";

	public static final String ZT2 = "ZT2";

	public static final String ZT3 = "ZT3";

	public static final String ZT4 = "ZT4";

	public static final String ZT5 = "ZT5";

	public static final String ZT6 = "ZT6";

	public static final String ZT7 = "ZT7";

	public static final String X24 = "X24";

	public static final String ZT8 = "ZT8";

	public static final String ZT9 = "ZT9";

	public static final String ZT10 = "ZT10";

	public static final String ZT11 = "ZT11";

	public static final String ZP1 = "ZP1";

	public static final String ZP2 = "ZP2";

	public static final String ZP3 = "ZP3";

	public static final String ZP4 = "ZP4";

	public static final String ZP5 = "ZP5";

	public static final String ZP6 = "ZP6";

	public static final String ZP7 = "ZP7";
}
