/*
 * Opens the app's single SQLite database and builds its nine tables, driving setup from values
 * kept in a private preferences file rather than from SQLite's own version number. The constructor
 * runs once, through getInstance. It first opens write and read handles, which makes
 * SQLiteOpenHelper call onUpgrade for files older than schema 42. It then creates the tables on
 * first run, rebuilds everything and copies shelf rows from an older books_db database when the
 * stored version is below 40, and records 41. Afterwards callers use the insert, update, delete
 * and transaction wrappers, which share one lock and report failure as -1, and query, which
 * returns null on failure.
 */
package com.renrilia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.renrilia.bean.DownBook;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * 启动时的创建表Helper
 */
public class DBHelper extends SQLiteOpenHelper
{
	/**
	 * Name of the database file passed to SQLiteOpenHelper; KID_BOOK_TABLE_NAME uses the same
	 * string, but only as a table name.
	 */
	private static final String DATABASE_NAME = "kidbook";
	/**
	 * Target of the preference-based upgrade: when the stored version is below 40, the constructor
	 * drops and recreates every table and runs the books_db migration. It is never handed to
	 * SQLiteOpenHelper.
	 */
	private static final int DATABASE_VERSION = 40;
	/**
	 * The version actually given to SQLiteOpenHelper, so it decides when onUpgrade runs; onUpgrade
	 * acts only when its newVersion equals this value.
	 */
	private static final int DATABASE_TEST = 42;
	/**
	 * Column names shared by the CREATE statements below and by the migration, which looks up
	 * columns of the old adownbook table by these same strings, so renaming one changes both the
	 * new schema and what the migration can read.
	 */
	private static final String ARG_TITLE = "title";
	private static final String ARG_NAME = "name";
	private static final String ARG_BOOKURL = "bookurl";
	private static final String ARG_COVER = "cover";
	private static final String ARG_CLKEY = "key";
	private static final String ARG_INCOME = "value";
	private static final String ARG_QQ = "qq";
	private static final String ARG_TIME = "time";
	private static final String ARG_CT = "ct";
	private static final String ARG_BID = "bid";
	private static final String ARG_FINISH = "finish";
	private static final String ARG_DOWNLENGTH = "downlength";
	private static final String ARG_SUMLENGTH = "sumlength";
	private static final String ARG_DOWNSTATUS = "downstatus";
	private static final String ARG_READED = "readed";
	private static final String ARG_ENGINE = "engine";
	private static final String ARG_CIPHERNAME = "ciphername";
	private static final String ARG_CATEGORY = "category";
	private static final String ARG_SUBCATEGORY = "subcategory";
	private static final String ARG_SUBNAME_TABLE = "subname";
	private static final String ARG_LRC_TABLE = "lrc";
	/** task表名 */
	public static final String TASK_TABLE_NAME = "task";
	/** 书库表名 */
	public static final String KID_BOOK_TABLE_NAME = "kidbook";
	/** 书架表名 */
	public static final String DOWN_BOOK_TABLE_NAME = "downbook";
	/** 计数表名 */
	public static final String COUNTENT_TABLE_NAME = "countent";
	/** 分类表名 */
	public static final String CATEGORY_TABLE_NAME = "category";
	/** 阅读汇报表名 */
	public static final String READER_REPORT_TABLE_NAME = "readerreport";
	/** 新功能汇报表 */
	public static final String NEW_REPORT_TABLE_NAME = "new_report";
	/** 首页推荐表名 */
	public static final String RECOMMEND_TABLE_NAME = "new_recommend";
	/** 最近听的歌曲表名 */
	public static final String CHILDREN_NEAREST_SONG_TABLE_NAME = "children_nearest_song";
	/** 缓存版本的Key */
	private static final String OLD_VERSION = "OLD_VERSION";
	/**
	 * Preference key for the flag recording that the constructor has already created all tables;
	 * it lives in the same preferences file, which is itself named OLD_VERSION.
	 */
	private static final String HAS_CREATE = "HAS_CREATE";
	/** 缓存版本的默认值 */
	private int oldVersion = 33;
	/**
	 * Created lazily by getInstance on first use; every later call returns this same object.
	 */
	private static DBHelper instance = null;

	/**
	 * 书库表
	 */
	private static final String KIDBOOK_TABLE_CREATE = "CREATE TABLE " + KID_BOOK_TABLE_NAME
			+ " (_id INTEGER primary key AUTOINCREMENT ," + ARG_BID + " INTEGER UNIQUE ," + ARG_TITLE
			+ " varchar(50),"
			+ "category INTEGER ,subcategory INTEGER ,seq INTEGER ,subseq INTEGER ,downloadurl varchar(50),"
			+ "cover varchar(50),cpid varchar(50),"
			+ "price INTEGER ,publishprice INTEGER ,intro varchar(100),engine varchar(20),"
			+ "cipherfile varchar(30),isnew INTEGER ,ages INTEGER,press varchar(30),"
			+ "downcount INTEGER ,publishtime varchar(20) ,xprice INTEGER ,vc INTEGER ,xpaid INTEGER ,xpublishtime varchar(20) ,"
			+ "top INTEGER ,samsungPrice INTEGER ,samsungPublishtime varchar(20) ,samsungURL varchar(50) ,free INTEGER ,"
			+ "publish INTEGER ,xpublish INTEGER ,screenshot INTEGER ,screenshot01 varchar(50) ,screenshot02 varchar(50) ,"
			+ "screenshot03 varchar(50) ," + ARG_LRC_TABLE + " varchar(50) ,"
			+ "zipSize INTEGER ,score INTEGER );";
	/** 书架表 */
	private static final String DOWNBOOK_TABLE_CREATE = "CREATE TABLE " + DOWN_BOOK_TABLE_NAME
			+ " (_id INTEGER primary key AUTOINCREMENT ," + ARG_BID + " INTEGER UNIQUE ," + ARG_FINISH
			+ " INTEGER ," + ARG_DOWNLENGTH + " INTEGER ," + ARG_SUMLENGTH + " INTEGER , " + ARG_DOWNSTATUS
			+ " INTEGER , " + ARG_READED + " INTEGER ," + ARG_NAME + " varchar(20) ," + ARG_BOOKURL
			+ " varchar(50) , " + ARG_ENGINE + " varchar(20) ," + ARG_CIPHERNAME + " varchar(30) , " + ARG_COVER
			+ " varchar(50) ," + ARG_CATEGORY + " INTEGER ," + ARG_SUBCATEGORY + " INTEGER ," + ARG_SUBNAME_TABLE
			+ " varchar(30) ," + ARG_LRC_TABLE + " varchar(50) );";
	/** 计数表 */
	private static final String COUNTEN_TABLE_CREATE = "CREATE TABLE " + COUNTENT_TABLE_NAME
			+ " (_id INTEGER primary key AUTOINCREMENT ," + ARG_CLKEY + " varchar(20) ," + ARG_INCOME
			+ " INTEGER );";
	/** 分类表 */
	private static final String CATEGORY_TABLE_CREATE = "CREATE TABLE " + CATEGORY_TABLE_NAME
			+ " (_id INTEGER primary key AUTOINCREMENT ," + "mainCategoryid INTEGER NOT NULL ," + "seq INTEGER ,"
			+ "cid INTEGER UNIQUE ," + "name varchar(50) ," + ARG_COVER + " varchar(50) ," + "type INTEGER);";
	/** 阅读汇报表 */
	private static final String READER_REPORT_TABLE_CREATE = "CREATE TABLE " + READER_REPORT_TABLE_NAME
			+ " (_id INTEGER primary key AUTOINCREMENT ," + ARG_QQ + " varchar(20) ," + ARG_BID + " INTEGER ,"
			+ ARG_TIME + " INTEGER ," + ARG_CT + " INTEGER );";
	/** 新功能汇报表 */
	private static final String NEW_REPORT_TABLE_CREATE = "CREATE TABLE " + NEW_REPORT_TABLE_NAME
			+ " (_id INTEGER primary key AUTOINCREMENT ,qq INTEGER ,nid INTEGER ," + ARG_TIME + " INTEGER ,"
			+ ARG_CT + " INTEGER );";
	/** task 表 */
	private static final String TASK_TABLE_CREATE = "CREATE TABLE " + TASK_TABLE_NAME
			+ " (_id INTEGER primary key AUTOINCREMENT ," + "taskid INTEGER ," + ARG_TITLE + " varchar(50) ,"
			+ "type INTEGER ," + "exp INTEGER ," + "vc INTEGER ," + "finish INTEGER );";
	/** 首页推荐表 */
	private static final String RECOMMEND_TABLE_CREATE = "CREATE TABLE " + RECOMMEND_TABLE_NAME
			+ " (_id INTEGER primary key AUTOINCREMENT ," + "bid INTEGER ," + "position INTEGER , " + "type INTEGER ,"
			+ "finished INTEGER , " + "newsid INTEGER , " + "title varchar(50) , " + "platform varchar(20) , "
			+ "img varchar(50) , " + "info varchar(20) , " + "url varchar(30) , " + "img_md5 varchar(50) );";
	/** 最近儿歌表 */
	private static final String CHILDREN_NEAREST_SONG_TABLE_CREATE = "CREATE TABLE "
			+ CHILDREN_NEAREST_SONG_TABLE_NAME + " (_id INTEGER primary key AUTOINCREMENT ," + ARG_BID + " INTEGER ,"
			+ ARG_NAME + " varchar(50) ," + ARG_SUBCATEGORY + " INTEGER );";

	/**
	 * Static lock held by every write wrapper below, so inserts, updates, deletes and transaction
	 * calls made through this helper run one at a time; query does not take it.
	 */
	private static final Object WRITE_LOCK_OBJ = new Object();
	/** 写库 */
	private SQLiteDatabase writeDb = null;
	/** 读库 */
	private SQLiteDatabase readDb = null;

	/** 构造函数 */
	private DBHelper(Context context)
	{
		// Opening with version 42 means getWritableDatabase below calls the empty onCreate for a
		// new file, or onUpgrade for a file with a lower stored version, before any of the
		// preference-based setup in this constructor runs.
		super(context, DATABASE_NAME, null, DATABASE_TEST);
		// 取得版本
		oldVersion = context.getSharedPreferences(OLD_VERSION, Context.MODE_PRIVATE).getInt(OLD_VERSION,
				oldVersion);
		// Must be set before updateMyselft is reached, because onUpgrade1t2 opens the older
		// books_db database with this context.
		this.context = context;
		// A failure to open is swallowed and leaves writeDb null; the check below then skips all
		// setup, including the final preference write, so setup is attempted again on the next
		// launch, and each wrapper returns its failure value because its call on the null field
		// throws inside its own try.
		try
		{
			// 创建写库实例
			writeDb = this.getWritableDatabase();
		}
		catch (Exception e)
		{
			// ignore
		}
		// SQLiteOpenHelper normally returns the same object as getWritableDatabase here, so readDb
		// and writeDb usually refer to one connection.
		try
		{
			// 创建读库实例
			readDb = this.getReadableDatabase();
		}
		catch (Exception e)
		{
			// ignore
		}
		if (writeDb == null)
		{
			return;
		}

		// 是否创建过库
		boolean isCreate = context.getSharedPreferences(OLD_VERSION, Context.MODE_PRIVATE).getBoolean(
				HAS_CREATE, false);
		// First run, judged by the preference flag rather than by the file: any existing tables
		// are dropped and all nine recreated, then the flag is committed. If a statement throws,
		// the flag stays false and the whole block repeats on the next launch.
		if (!isCreate)
		{
			try
			{
				// * 删除各种表
				writeDb.execSQL("DROP TABLE  IF EXISTS " + CATEGORY_TABLE_NAME + ";");
				writeDb.execSQL("DROP TABLE  IF EXISTS " + KID_BOOK_TABLE_NAME + ";");
				writeDb.execSQL("DROP TABLE  IF EXISTS " + DOWN_BOOK_TABLE_NAME + ";");
				writeDb.execSQL("DROP TABLE  IF EXISTS " + COUNTENT_TABLE_NAME + ";");
				writeDb.execSQL("DROP TABLE  IF EXISTS " + READER_REPORT_TABLE_NAME + ";");
				writeDb.execSQL("DROP TABLE  IF EXISTS " + NEW_REPORT_TABLE_NAME + ";");
				writeDb.execSQL("DROP TABLE  IF EXISTS " + TASK_TABLE_NAME + ";");
				writeDb.execSQL("DROP TABLE  IF EXISTS " + RECOMMEND_TABLE_NAME + ";");
				writeDb.execSQL("DROP TABLE  IF EXISTS " + CHILDREN_NEAREST_SONG_TABLE_NAME + ";");
				// * 创建各种表
				writeDb.execSQL(CATEGORY_TABLE_CREATE);
				writeDb.execSQL(KIDBOOK_TABLE_CREATE);
				writeDb.execSQL(DOWNBOOK_TABLE_CREATE);
				writeDb.execSQL(COUNTEN_TABLE_CREATE);
				writeDb.execSQL(READER_REPORT_TABLE_CREATE);
				writeDb.execSQL(NEW_REPORT_TABLE_CREATE);
				writeDb.execSQL(TASK_TABLE_CREATE);
				writeDb.execSQL(RECOMMEND_TABLE_CREATE);
				writeDb.execSQL(CHILDREN_NEAREST_SONG_TABLE_CREATE);
				// 创建好了之后更新标识
				context.getSharedPreferences(OLD_VERSION, Context.MODE_PRIVATE).edit()
						.putBoolean(HAS_CREATE, true).commit();
			}
			catch (SQLException e)
			{
				writeinfo("onCreate SQLException");
				e.printStackTrace();
			}
		}

		// Example: on a fresh install no version is stored, so oldVersion keeps its default of 33;
		// 40 > 33, so the tables just created are dropped and rebuilt once more and old shelf rows
		// are migrated. The constructor then stores 41, so on later launches 40 > 41 fails and
		// nothing is rebuilt.
		if (DATABASE_VERSION > oldVersion)
		{
			updateMyselft(writeDb, oldVersion, DATABASE_VERSION);
		}

		// 缓存版本为40时重建书库表
		if (oldVersion == 40 && isCreate)
		{
			// Runs only when the stored version is exactly 40 and the created flag is set; the
			// kidbook table is dropped and recreated empty. Because 41 is stored right after, this
			// happens once.
			try
			{
				writeDb.execSQL("DROP TABLE  IF EXISTS " + KID_BOOK_TABLE_NAME + ";");
				writeDb.execSQL(KIDBOOK_TABLE_CREATE);
			}
			catch (SQLException e)
			{
				writeinfo("onCreate SQLException");
				e.printStackTrace();
			}
		}

		// 写版本号到缓存中
		context.getSharedPreferences(OLD_VERSION, Context.MODE_PRIVATE).edit()
				.putInt(OLD_VERSION, DATABASE_NEWVERSION).commit();
	}

	/** 获得单实例 */
	public static DBHelper getInstance(Context context)
	{
		// The context from the first call is the one kept for the helper's lifetime; contexts
		// passed later are ignored.
		if (instance == null)
		{
			instance = new DBHelper(context);
		}
		return instance;
	}

	/**
	 * Left empty because the constructor creates the tables itself, driven by the preference flag;
	 * a brand-new file has no tables until the constructor's first-run block executes.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{

	}

	/**
	 * Value stored as OLD_VERSION once the constructor finishes; being at least 40, it keeps the
	 * full rebuild from running again.
	 */
	private static final int DATABASE_NEWVERSION = 41;
	private Context context = null;

	/**
	 * 版本逐一升级
	 */
	private void updateMyselft(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		writeinfo("oldVersion " + oldVersion + " newVersion" + newVersion);
		// The constructor passes DATABASE_VERSION as newVersion, so this branch is taken on that
		// path: every table is dropped and recreated, wiping existing rows, and then old shelf
		// data is copied in from books_db. The migration still runs if a DROP or CREATE threw,
		// since the catch only prints.
		if (DATABASE_VERSION == newVersion)
		{
			try
			{
				// * 删除各种表
				db.execSQL("DROP TABLE  IF EXISTS " + CATEGORY_TABLE_NAME + ";");
				db.execSQL("DROP TABLE  IF EXISTS " + KID_BOOK_TABLE_NAME + ";");
				db.execSQL("DROP TABLE  IF EXISTS " + DOWN_BOOK_TABLE_NAME + ";");
				db.execSQL("DROP TABLE  IF EXISTS " + COUNTENT_TABLE_NAME + ";");
				db.execSQL("DROP TABLE  IF EXISTS " + READER_REPORT_TABLE_NAME + ";");
				db.execSQL("DROP TABLE  IF EXISTS " + NEW_REPORT_TABLE_NAME + ";");
				db.execSQL("DROP TABLE  IF EXISTS " + TASK_TABLE_NAME + ";");
				db.execSQL("DROP TABLE  IF EXISTS " + RECOMMEND_TABLE_NAME + ";");
				db.execSQL("DROP TABLE  IF EXISTS " + CHILDREN_NEAREST_SONG_TABLE_NAME + ";");

				// * 创建各种表
				db.execSQL(CATEGORY_TABLE_CREATE);
				db.execSQL(KIDBOOK_TABLE_CREATE);
				db.execSQL(DOWNBOOK_TABLE_CREATE);
				db.execSQL(COUNTEN_TABLE_CREATE);
				db.execSQL(READER_REPORT_TABLE_CREATE);
				db.execSQL(NEW_REPORT_TABLE_CREATE);
				db.execSQL(TASK_TABLE_CREATE);
				db.execSQL(RECOMMEND_TABLE_CREATE);
				db.execSQL(CHILDREN_NEAREST_SONG_TABLE_CREATE);
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			// 1-2 修改
			onUpgrade1t2(db);
		}
	}

	/**
	 * Writes info to 1.txt at the root of external storage. The stream is opened without append,
	 * so each call replaces the file's contents and only the latest message remains; I/O errors
	 * are printed and otherwise ignored.
	 */
	private void writeinfo(String info)
	{

		try
		{
			final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ "1.txt";

			File f = new File(path);
			if (!f.exists())
			{
				f.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(path);

			OutputStreamWriter writer = new OutputStreamWriter(out);

			writer.write(info);
			writer.flush();
			out.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();

		}

	}

	/**
	 * 1-2 修改：把旧库 books_db 中 adownbook 的书架数据迁移到书架表
	 */
	private void onUpgrade1t2(SQLiteDatabase db)
	{
		// The older database is opened with a fixed version 6000 and empty callbacks, so opening
		// it never creates or alters tables; if its adownbook table is missing, the query below
		// throws and the migration ends after closing the database.
		final String CLNAME = "books_db";
		final int CLVERSION = 6000;
		/** 数据库Helper对象 */
		SQLiteOpenHelper booksdb = new SQLiteOpenHelper(context, CLNAME, null, CLVERSION)
		{

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{

			}

			@Override
			public void onCreate(SQLiteDatabase db)
			{

			}
		};
		SQLiteDatabase database = booksdb.getReadableDatabase();
		Cursor cusor = null;
		try
		{
			cusor = database.query("adownbook", null, null, null, null, null, null);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			database.close();
			return;
		}

		ArrayList<DownBook> list = new ArrayList<DownBook>();
		DownBook downBook;
		// Each column is read in its own try block, so a column the old table lacks leaves only
		// that one field unset instead of losing the whole row.
		if (cusor != null && cusor.getCount() > 0)
		{
			while (cusor.moveToNext())
			{
				downBook = new DownBook();
				try
				{
					downBook.setBid(cusor.getInt(cusor.getColumnIndex(ARG_BID)));
				}
				catch (Exception e)
				{
				}
				try
				{
					downBook.setFinish(cusor.getInt(cusor.getColumnIndex(ARG_FINISH)));
				}
				catch (Exception e)
				{
				}
				try
				{
					downBook.setDownlength(cusor.getInt(cusor.getColumnIndex(ARG_DOWNLENGTH)));
				}
				catch (Exception e)
				{
				}
				try
				{
					downBook.setSumlength(cusor.getInt(cusor.getColumnIndex(ARG_SUMLENGTH)));
				}
				catch (Exception e)
				{
				}
				try
				{
					downBook.setDownstatus(cusor.getInt(cusor.getColumnIndex(ARG_DOWNSTATUS)));
				}
				catch (Exception e)
				{
				}
				try
				{
					// The old integer flag becomes a boolean: 0 means unread, any other value
					// means read.
					downBook.setReaded(cusor.getInt(cusor.getColumnIndex(ARG_READED)) != 0);
				}
				catch (Exception e)
				{
				}
				try
				{
					downBook.setName(cusor.getString(cusor.getColumnIndex(ARG_NAME)));
				}
				catch (Exception e)
				{
				}
				try
				{
					downBook.setBookurl(cusor.getString(cusor.getColumnIndex(ARG_BOOKURL)));
				}
				catch (Exception e)
				{
				}
				try
				{
					downBook.setEngine(cusor.getString(cusor.getColumnIndex(ARG_ENGINE)));
				}
				catch (Exception e)
				{
				}
				try
				{
					downBook.setCiphername(cusor.getString(cusor.getColumnIndex(ARG_CIPHERNAME)));
				}
				catch (Exception e)
				{
				}
				try
				{
					downBook.setCover(cusor.getString(cusor.getColumnIndex(ARG_COVER)));
				}
				catch (Exception e)
				{
				}
				list.add(downBook);
			}
		}
		// The cursor and the old database are both released before anything is written to the
		// target database.
		if (cusor != null)
		{
			cusor.close();
		}
		database.close();
		// The downbook bid column is UNIQUE, and SQLiteDatabase.insert returns -1 rather than
		// throwing on a constraint conflict, so a bid already on the shelf keeps its existing row
		// and the duplicate is skipped.
		for (DownBook downBook2 : list)
		{
			ContentValues values = new ContentValues();
			downBook2.setContentValues(values);
			try
			{
				db.insert(DOWN_BOOK_TABLE_NAME, null, values);
			}
			catch (Exception e)
			{
			}
		}

	}

	/**
	 * Closes both handles, each in its own try so a failure on one does not stop the other; the
	 * static instance stays set, so getInstance keeps returning this helper afterwards.
	 */
	@Override
	public void close()
	{
		try
		{
			if (null != writeDb)
				writeDb.close();
		}
		catch (Exception e)
		{

		}
		try
		{
			if (null != readDb)
				readDb.close();
		}
		catch (Exception e)
		{

		}
	}

	/** 插入 */
	public long insert(String table, String nullColumnHack, ContentValues values)
	{
		// Returns the new row id, or -1 when writeDb is null or the insert fails; the lock keeps
		// it from interleaving with other writes made through this helper.
		long i = -1;
		synchronized (WRITE_LOCK_OBJ)
		{
			try
			{
				i = writeDb.insert(table, nullColumnHack, values);
			}
			catch (Exception e)
			{
				// ignore
			}
			return i;
		}
	}

	/**
	 * Returns the number of rows changed; -1 marks a failure, which callers can tell apart from 0,
	 * meaning no row matched.
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs)
	{
		int i = -1;
		synchronized (WRITE_LOCK_OBJ)
		{
			try
			{
				i = writeDb.update(table, values, whereClause, whereArgs);
			}
			catch (Exception e)
			{
				// ignore
			}
			return i;
		}
	}

	/**
	 * Returns the number of deleted rows or -1 on failure, including a null writeDb; with a null
	 * whereClause SQLiteDatabase deletes every row of the table.
	 */
	public int delete(String table, String whereClause, String[] whereArgs)
	{
		int i = -1;
		synchronized (WRITE_LOCK_OBJ)
		{
			try
			{
				i = writeDb.delete(table, whereClause, whereArgs);
			}
			catch (Exception e)
			{
				// ignore
			}
			return i;
		}
	}

	/**
	 * Reads through readDb without taking the write lock. Returns null on any failure, including a
	 * null readDb, so callers must check for null and close any cursor they get.
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy)
	{
		Cursor cursor = null;
		try
		{
			cursor = readDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		}
		catch (Exception e)
		{
			// ignore
		}
		return cursor;
	}

	/**
	 * The lock covers only this one call, not the span until endTransaction; callers pair it with
	 * endTransaction and call setTransactionSuccessful in between to commit, because ending
	 * without it rolls the work back.
	 */
	public void beginTransaction()
	{
		synchronized (WRITE_LOCK_OBJ)
		{
			try
			{
				writeDb.beginTransaction();
			}
			catch (Exception e)
			{
				// ignore
			}
		}
	}

	/**
	 * Marks the current transaction for commit; with no open transaction the call throws, and the
	 * exception is swallowed here.
	 */
	public void setTransactionSuccessful()
	{
		synchronized (WRITE_LOCK_OBJ)
		{
			try
			{
				writeDb.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				// ignore
			}
		}
	}

	/**
	 * Commits if setTransactionSuccessful was called since beginTransaction, otherwise rolls back;
	 * errors such as having no open transaction are swallowed.
	 */
	public void endTransaction()
	{
		synchronized (WRITE_LOCK_OBJ)
		{
			try
			{
				writeDb.endTransaction();
			}
			catch (Exception e)
			{
				// ignore
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// The constructor always passes 42, so this runs whenever the stored schema version is
		// lower. A column or table that the file already holds makes its statement fail; that
		// statement is skipped, so the others still run and the database still opens.
		if (newVersion == DATABASE_TEST)
		{
			// The added columns get defaults, -1 for the integer ones and NULL for the text ones,
			// so rows that predate them read those values.
			execSkippingExisting(db, "ALTER TABLE " + CATEGORY_TABLE_NAME + " ADD " + ARG_COVER
					+ " varchar(50) DEFAULT NULL");
			execSkippingExisting(db, "ALTER TABLE " + CATEGORY_TABLE_NAME + " ADD type INTEGER DEFAULT -1");
			execSkippingExisting(db, "ALTER TABLE " + DOWN_BOOK_TABLE_NAME + " ADD category INTEGER DEFAULT -1");
			execSkippingExisting(db, "ALTER TABLE " + DOWN_BOOK_TABLE_NAME + " ADD subcategory INTEGER DEFAULT -1");
			execSkippingExisting(db, "ALTER TABLE " + DOWN_BOOK_TABLE_NAME + " ADD subname varchar(30) DEFAULT NULL");
			execSkippingExisting(db, CHILDREN_NEAREST_SONG_TABLE_CREATE);
			execSkippingExisting(db, "ALTER TABLE " + DOWN_BOOK_TABLE_NAME + " ADD lrc varchar(50) DEFAULT NULL");
			execSkippingExisting(db, "ALTER TABLE " + KID_BOOK_TABLE_NAME + " ADD lrc varchar(50) DEFAULT NULL");
		}
	}

	/**
	 * Catches only SQLException; any other exception still propagates out of onUpgrade.
	 */
	private static void execSkippingExisting(SQLiteDatabase db, String sql)
	{
		try
		{
			db.execSQL(sql);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Empties the task table by dropping and recreating it. Unlike the wrappers above it takes no
	 * lock and catches nothing, so any exception, including one from a null writeDb, reaches the
	 * caller.
	 */
	public void UpdateTask()
	{
		writeDb.execSQL("DROP TABLE  IF EXISTS " + TASK_TABLE_NAME + ";");
		writeDb.execSQL(TASK_TABLE_CREATE);
	}
}
