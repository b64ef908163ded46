/*
 * Gives the app one shared gateway to its local database tables: recommendations, downloaded books
 * and songs, categories, the kid book catalogue, three report logs and a capped list of recently
 * played songs. init must run once with a Context before getInstance returns anything but null,
 * and every method then goes through the single DBHelper obtained in the private constructor.
 * Reads open a cursor, turn each row into a bean through its setDataFromCursor and close the
 * cursor before returning. Writes fill ContentValues from a bean's setContentValues and key
 * updates and deletes on bid, cid, newsid or nid. The final group of methods are aliases that
 * forward unchanged to the main ones.
 */
package com.renrilia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.SparseIntArray;

import com.renrilia.bean.Category;
import com.renrilia.bean.DownBook;
import com.renrilia.bean.KidBook;
import com.renrilia.bean.NearestSong;
import com.renrilia.bean.NewsReportBean;
import com.renrilia.bean.ReaderReportBean;
import com.renrilia.bean.RecommendInfo;
import com.renrilia.bean.ReportLogBean;
import com.renrilia.constant.Config;
import com.renrilia.constant.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Only reachable through the static instance, because the constructor is private; callers use init
 * once and getInstance afterwards.
 */
public class DBManager {

    /**
     * Stays null until init runs; nothing else assigns it, so one manager lives for the whole
     * process once created.
     */
    private static DBManager instance = null;
    /**
     * Held by init so that two threads calling it at the same moment still create only one
     * manager.
     */
    private static final Object LOCK_INI = new Object();

    /**
     * Set once in the constructor and shared by every query, insert, update, delete and
     * transaction call below.
     */
    private DBHelper helper = null;

    /**
     * The first call creates the manager; later calls find instance already set and ignore their
     * Context.
     */
    public static void init(Context context) {
        synchronized (LOCK_INI) {
            if (instance == null) {
                instance = new DBManager(context);
            }
            return;
        }
    }

    /**
     * Not synchronized and does no creation itself, so it returns null if init has not run yet.
     */
    public static DBManager getInstance() {
        return instance;
    }

    /**
     * Closes the shared helper but leaves instance set, so getInstance keeps returning this same
     * manager afterwards; close() forwards here.
     */
    public void release() {
        helper.close();
    }

    /**
     * Takes the helper's shared instance rather than building a new one.
     */
    private DBManager(Context context) {
        helper = DBHelper.getInstance(context);
    }

    /**
     * Inserts the recommendation when no row has its newsid, otherwise rewrites every row with
     * that newsid. The result is the insert's row id or the update's row count, so the number
     * alone does not tell which branch ran.
     */
    public long insertRecommendApp(RecommendInfo entity) {
        long returnValues = 0L;
        ContentValues values = new ContentValues();
        // The values are filled before the lookup so both the insert and the update write the same
        // columns.
        entity.setContentValues(values);
        // Selection arguments are strings, so the numeric newsid is turned into its text form
        // first; for example newsid 7 becomes "7".
        Cursor cursor = helper.query("new_recommend", null, "newsid=?", new String[]{
                (new StringBuilder(String.valueOf(entity.getNewsid()))).toString()
        }, null, null, null);
        // An empty cursor means the newsid is new; a count above zero means it is already stored.
        if (cursor != null && cursor.getCount() == 0) {
            returnValues = helper.insert("new_recommend", null, values);
        } else if (cursor != null && cursor.getCount() > 0) {
            returnValues = helper.update("new_recommend", values, "newsid=?", new String[]{
                    (new StringBuilder(String.valueOf(entity.getNewsid()))).toString()
            });
        }
        cursor.close();
        return returnValues;
    }

    /**
     * Returns only rows whose type column is "2", in ascending bid order; any other type is left
     * out.
     */
    public ArrayList<RecommendInfo> getAllRecommendApp() {
        ArrayList<RecommendInfo> recommendApps = new ArrayList<RecommendInfo>();
        Cursor cursor = null;
        try {
            cursor = helper.query("new_recommend", null, "type=?", new String[]{
                "2"
            }, null, null, "bid asc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    RecommendInfo entity = new RecommendInfo();
                    entity.setDataFromCursor(cursor);
                    recommendApps.add(entity);
                }
            }
            // A null cursor returns the empty list directly; the finally block still runs but has
            // nothing to close.
            if (cursor == null) {
                return recommendApps;
            }
        } catch (Exception e) {
            // A failure while reading is logged by method name only, and the rows collected before
            // it are still returned.
            Utility.logI("getAllRecommendApp");
            if (cursor != null) {
                try {
                    cursor.close();
                    return recommendApps;
                } catch (Exception e1) {
                    return recommendApps;
                }
            }
            return recommendApps;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }
        }
        // Errors from closing are swallowed so the list is handed back even if close throws.
        try {
            cursor.close();
        } catch (Exception e) {
        }
        return recommendApps;
    }

    /**
     * Unlike getAllRecommendApp this takes every row of any type in the order the query returns
     * them, and has no try block, so a query failure reaches the caller.
     */
    public ArrayList<RecommendInfo> getAllRecommendApps() {
        ArrayList<RecommendInfo> recommendApps = new ArrayList<RecommendInfo>();
        Cursor cursor = helper.query("new_recommend", null, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecommendInfo entity = new RecommendInfo();
                entity.setDataFromCursor(cursor);
                recommendApps.add(entity);

            }
            // The cursor is closed only inside the null check, as there is nothing to close
            // otherwise.
            cursor.close();
            return recommendApps;
        }
        return recommendApps;
    }

    /**
     * Selects rows whose position column equals the given number, newest newsid first; for example
     * categoryNum 3 returns every recommendation with position 3, highest newsid at index 0.
     */
    public ArrayList<RecommendInfo> getRecommendApp(int categoryNum) {
        ArrayList<RecommendInfo> recommendApps = new ArrayList<RecommendInfo>();
        Cursor cursor = helper.query("new_recommend", null, "position=?", new String[]{
                (new StringBuilder(String.valueOf(categoryNum))).toString()
        }, null, null, "newsid desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RecommendInfo entity = new RecommendInfo();
                entity.setDataFromCursor(cursor);
                recommendApps.add(entity);

            }
            cursor.close();
            return recommendApps;
        }
        return recommendApps;
    }

    public long updateRecommendApp(RecommendInfo entity) {
        ContentValues values = new ContentValues();
        entity.setContentValues(values);
        // The row must match both finished and bid taken from the entity itself; for example an
        // entity with bid 12 and finished 1 rewrites only a stored row with bid 12 and finished 1,
        // and a stored row with bid 12 but finished 0 is left unchanged with 0 returned.
        long returnValues = helper.update("new_recommend", values, "finished=? and bid=?", new String[]{
                (new StringBuilder(String.valueOf(entity.getFinished()))).toString(),
                (new StringBuilder(String.valueOf(entity.getBid()))).toString()
        });
        return returnValues;
    }

    public long delRecommendApp() {
        // A null where clause removes every recommendation; the result is the number of rows
        // removed.
        long returnValues = helper.delete("new_recommend", null, null);
        return returnValues;
    }

    public long insertDownBook(DownBook book) {
        ContentValues values = new ContentValues();
        book.setContentValues(values);
        // No existence check is made here, unlike insertRecommendApp; updateDownBook is the keyed
        // counterpart for a bid that is already stored.
        long returnValues = helper.insert("downbook", null, values);
        return returnValues;
    }

    public long updateDownBook(DownBook book) {
        ContentValues values = new ContentValues();
        book.setContentValues(values);
        // Every row with the book's bid is rewritten from the whole bean, and the number of rows
        // changed is returned.
        long returnValues = helper.update("downbook", values, "bid=?", new String[]{
                (new StringBuilder(String.valueOf(book.getBid()))).toString()
        });
        return returnValues;
    }

    public int deleteDownBook(String bid) {
        // The bid arrives already as a string and is used as the selection argument unchanged.
        int returnValues = helper.delete("downbook", "bid=?", new String[]{
                bid
        });
        return returnValues;
    }

    /**
     * Counts downbook rows with engine "bluepin" whose column named by DownBook.readed() holds a
     * value above zero; for example three such rows with values 0, 2 and 1 give 2.
     */
    public int getappleNum() {
        Cursor cursor = null;
        int reader = 0;
        int num = 0;
        try {
            cursor = helper.query("downbook", null, "engine=?", new String[]{
                    "bluepin"
            }, null, null, null);
            if (cursor != null) {
                do {
                    // moveToNext returning false ends the loop, so this walks the rows exactly
                    // like a while (cursor.moveToNext()) loop.
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    // The column index is looked up by name for each row and the value read as an
                    // int; zero or a negative value does not count.
                    reader = cursor.getInt(cursor.getColumnIndex(DownBook.readed()));
                    if (reader > 0) {
                        num++;
                    }
                } while (true);
            }
        } catch (Exception e) {
            // On failure the count reached so far is returned rather than an error.
            if (cursor != null) {
                try {
                    cursor.close();
                    return num;
                } catch (Exception e1) {
                }
            }
            return num;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }

        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
        return num;
    }

    /**
     * Returns only rows whose engine is "bluepin"; rows with engine "sound" come from
     * getAllSongDownBook instead.
     */
    public ArrayList<DownBook> getAllDownBook() {
        ArrayList<DownBook> books = new ArrayList<DownBook>();
        Cursor cursor = null;
        try {
            cursor = helper.query("downbook", null, "engine=?", new String[]{
                    "bluepin"
            }, null, null, null);
            if (cursor != null) {
                do {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    DownBook book = new DownBook();
                    // Each row becomes a fresh DownBook, so the list holds one bean per row in
                    // cursor order.
                    book.setDataFromCursor(cursor);
                    books.add(book);
                } while (true);
            }
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return books;
                } catch (Exception e1) {
                }
            }
            return books;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }

        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
        return books;
    }

    /**
     * Builds a map from bid to downstatus over every downbook row, whatever its engine or finish
     * state.
     */
    public SparseIntArray getAllBookStatus() {
        SparseIntArray map = new SparseIntArray();
        Cursor cursor = null;
        try {
            cursor = helper.query("downbook", null, null, null, null, null, null);
            if (cursor != null) {
                do {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    // Both columns are read as ints; a later row with the same bid replaces the
                    // earlier status because put overwrites an existing key.
                    int key = cursor.getInt(cursor.getColumnIndex("bid"));
                    int downstatus = cursor.getInt(cursor.getColumnIndex("downstatus"));
                    // A bid that never appears is simply absent, and SparseIntArray.get on it
                    // returns 0 unless the caller passes its own default.
                    map.put(key, downstatus);
                } while (true);
            }
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return map;
                } catch (Exception e1) {
                }
            }
            // On failure the map holds the entries read before the error.
            return map;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }

        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
        return map;
    }

    /**
     * Only rows with engine "sound"; getGroups and getGroupSongs build on this list and filter it
     * further.
     */
    public ArrayList<DownBook> getAllSongDownBook() {
        ArrayList<DownBook> books = new ArrayList<DownBook>();
        Cursor cursor = null;
        try {
            cursor = helper.query("downbook", null, "engine=?", new String[]{
                    "sound"
            }, null, null, null);
            if (cursor != null) {
                do {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    DownBook book = new DownBook();
                    book.setDataFromCursor(cursor);
                    books.add(book);
                } while (true);
            }
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return books;
                } catch (Exception e1) {
                }
            }
            return books;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }

        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
        return books;

    }

    /**
     * Returns rows of the given subcategory whose finish column is "1", with no engine filter, so
     * any engine's finished downloads are included.
     */
    public ArrayList<DownBook> getSongDownBook(int subcategory) {
        ArrayList<DownBook> books = new ArrayList<DownBook>();
        Cursor cursor = null;
        try {
            // For example subcategory 4 becomes the arguments "4" and "1", matching finished rows
            // of subcategory 4 only.
            cursor = helper.query("downbook", null, "subcategory=? and finish=?", new String[]{
                    (new StringBuilder(String.valueOf(subcategory))).toString(), "1"
            }, null, null, null);
            if (cursor != null) {
                do {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    DownBook book = new DownBook();
                    book.setDataFromCursor(cursor);
                    books.add(book);

                } while (true);
            }

        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return books;
                } catch (Exception e1) {
                }
            }
            return books;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }

        }
        try {
            cursor.close();
        } catch (Exception e) {
        }

        return books;
    }

    /**
     * Same as getSongDownBook but without the finish condition, so unfinished downloads of the
     * subcategory are included too.
     */
    public ArrayList<DownBook> getSongDownBooks(int subcategory) {
        ArrayList<DownBook> books = new ArrayList<DownBook>();
        Cursor cursor = null;
        try {
            cursor = helper.query("downbook", null, "subcategory=?", new String[]{
                    (new StringBuilder(String.valueOf(subcategory))).toString()
            }, null, null, null);
            if (cursor != null) {
                do {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    DownBook book = new DownBook();
                    book.setDataFromCursor(cursor);
                    books.add(book);

                } while (true);
            }

        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return books;
                } catch (Exception e1) {
                }
            }
            return books;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }

        }
        try {
            cursor.close();
        } catch (Exception e) {
        }

        return books;
    }

    /**
     * Returns the first row with this bid as a DownBook, or null when no row matches or the query
     * fails.
     */
    public DownBook getDownBook(int bid) {
        DownBook book = null;
        Cursor cursor = null;
        try {
            cursor = helper.query("downbook", null, "bid=?", new String[]{
                    (new StringBuilder(String.valueOf(bid))).toString()
            }, null, null, null);
            if (cursor != null) {
                // The break after the first row means at most one bean is built even if several
                // rows share the bid.
                while (cursor.moveToNext()) {
                    book = new DownBook();
                    book.setDataFromCursor(cursor);
                    break;
                }
            }
            if (cursor == null) {
                return book;
            }
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return book;
                } catch (Exception e1) {
                }
            }
            return book;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }

        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
        return book;
    }

    /**
     * Plain insert of one category with no check for an existing cid; the array overload below
     * replaces instead.
     */
    public long insertCategory(Category category) {
        ContentValues values = new ContentValues();
        category.setContentValues(values);
        long returnValues = helper.insert("category", null, values);
        return returnValues;
    }

    /**
     * Replaces each category by deleting any row with its cid and inserting it again, then returns
     * the sum of the insert results. That sum adds row ids, not rows: inserts that return ids 5
     * and 6 give 11.
     */
    public long insertCategory(Category categorys[]) {
        long returnAllCol = 0L;
        try {
            // A null array throws here and is caught by the outer catch, which returns 0.
            int len = categorys.length;
            for (int i = 0; i < len; i++) {
                Category category = categorys[i];
                ContentValues values = new ContentValues();
                category.setContentValues(values);
                // Reset for every element, so a category whose delete or insert throws adds 0 and
                // the loop moves on to the next one.
                long swapint = 0L;
                try {
                    // Deleting first keeps at most one row per cid when the same category is sent
                    // again.
                    helper.delete("category", "cid = ?", new String[]{
                            "" + category.getCid()
                    });
                    swapint = helper.insert("category", null, values);
                } catch (Exception e) {
                }
                returnAllCol += swapint;

            }

            return returnAllCol;
        } catch (Exception e) {
        }
        return returnAllCol;
    }

    /**
     * Appends the name of every category under the given main category id to the caller's list and
     * returns that same list; the list is never cleared, so repeated calls with one list keep
     * adding names.
     */
    public ArrayList<String> getAllCategory(int categoryid, ArrayList<String> nams) {
        Cursor cursor = null;
        try {
            cursor = helper.query("category", null, "mainCategoryid=?", new String[]{
                    (new StringBuilder(String.valueOf(categoryid))).toString()
            }, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The name column is found through Category.name(), and each row adds one
                    // entry, duplicates included.
                    String name = cursor.getString(cursor.getColumnIndex(Category.name()));
                    nams.add(name);
                }
            }
            if (cursor == null) {
                return nams;
            }
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return nams;
                } catch (Exception e1) {
                }
            }
            return nams;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }

        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
        return nams;

    }

    /**
     * Maps cid to name for every category under the given main category id; a later row with the
     * same cid overwrites the earlier name.
     */
    public HashMap<Integer, String> getAllCategoryNames(int categoryid) {
        HashMap<Integer, String> names = new HashMap<Integer, String>();
        Cursor cursor = null;
        try {
            cursor = helper.query("category", null, "mainCategoryid=?", new String[]{
                    (new StringBuilder(String.valueOf(categoryid))).toString()
            }, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int cid = cursor.getInt(cursor.getColumnIndex("cid"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    names.put(cid, name);
                }
            }
            if (cursor == null) {
                return names;
            }
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return names;
                } catch (Exception e1) {
                    return names;
                }
            }
            return names;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }

        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
        return names;

    }

    /**
     * Returns the first category whose name equals the argument, or null when none matches or the
     * query fails.
     */
    public Category getCategoryByName(String name) {
        Category cate = null;
        Cursor cursor = null;
        try {
            cursor = helper.query("category", null, "name=?", new String[]{
                    name
            }, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    cate = new Category();
                    int cid = cursor.getInt(cursor.getColumnIndex(Category.cid()));
                    cate.setCid(cid);
                    int categoryid = cursor.getInt(cursor.getColumnIndex(Category.mainCategoryid()));
                    cate.setCategoryid(categoryid);
                    // The name is taken from the argument rather than read back, which is the same
                    // text the selection matched.
                    cate.setName(name);
                    cate.setSeq(cursor.getInt(cursor.getColumnIndex(Category.seq())));
                    cate.setCover(cursor.getString(cursor.getColumnIndex(Category.cover())));
                    cate.setType(cursor.getInt(cursor.getColumnIndex(Category.type())));
                    break;
                }
            }
            if (cursor == null) {
                return cate;
            }
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return cate;
                } catch (Exception e1) {
                }
            }
            return cate;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }

        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
        return cate;
    }

    /**
     * Looks the category up by its own cid, so the subcategory number passed in is the row's cid.
     */
    public Category getCategoryBySubCategory(int subcategory) {
        Category cate = null;
        Cursor cursor = null;
        try {
            cursor = helper.query("category", null, "cid=?", new String[]{
                    (new StringBuilder(String.valueOf(subcategory))).toString()
            }, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    cate = new Category();
                    // All six fields are read from the row, so the returned Category mirrors the
                    // stored one.
                    int cid = cursor.getInt(cursor.getColumnIndex(Category.cid()));
                    cate.setCid(cid);
                    int categoryid = cursor.getInt(cursor.getColumnIndex(Category.mainCategoryid()));
                    cate.setCategoryid(categoryid);
                    cate.setName(cursor.getString(cursor.getColumnIndex(Category.name())));
                    cate.setSeq(cursor.getInt(cursor.getColumnIndex(Category.seq())));
                    cate.setCover(cursor.getString(cursor.getColumnIndex(Category.cover())));
                    cate.setType(cursor.getInt(cursor.getColumnIndex(Category.type())));
                    break;
                }
            }
            if (cursor == null) {
                return cate;
            }
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return cate;
                } catch (Exception e1) {
                }
            }
            return cate;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }

        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
        return cate;
    }

    /**
     * Lists every category under the given main category id as full Category beans, in cursor
     * order.
     */
    public ArrayList<Category> getCategoryByCategoryID(int categoryID) {
        ArrayList<Category> cate = null;
        Cursor cursor = null;
        try {
            cursor = helper.query("category", null, "mainCategoryid=?", new String[]{
                    (new StringBuilder(String.valueOf(categoryID))).toString()
            }, null, null, null);
            // The list is created only after the query returns, so an empty table gives an empty
            // list while a query that throws gives null.
            cate = new ArrayList<Category>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Category ca = new Category();
                    int cid = cursor.getInt(cursor.getColumnIndex(Category.cid()));
                    ca.setCid(cid);
                    // The main category id is taken from the argument, which equals the stored
                    // value because the selection matched on it.
                    ca.setCategoryid(categoryID);
                    ca.setName(cursor.getString(cursor.getColumnIndex(Category.name())));
                    ca.setSeq(cursor.getInt(cursor.getColumnIndex(Category.seq())));
                    ca.setCover(cursor.getString(cursor.getColumnIndex(Category.cover())));
                    ca.setType(cursor.getInt(cursor.getColumnIndex(Category.type())));
                    cate.add(ca);
                }
            }
            if (cursor == null) {
                return cate;
            }
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return cate;
                } catch (Exception e1) {
                }
            }
            return cate;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }

        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
        return cate;
    }

    /**
     * Returns the name of the category with this cid, or null when there is none or the query
     * fails.
     */
    public String getCategoryNameByCid(int nCid) {
        Cursor cursor = null;
        String strName = null;
        try {
            // The selection is built from the column name Category.cid() followed by "=?", so it
            // follows whatever name that method returns.
            cursor = helper.query(
                    "category",
                    null,
                    (new StringBuilder(String.valueOf(Category.cid()))).append("=?")
                    .toString(),
                    new String[]{
                            (new StringBuilder(String.valueOf(nCid))).toString()
                    }, null, null, null);
            if (cursor != null) {
                // moveToFirst is called before the count check; the name is only read when the
                // cursor holds at least one row.
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    strName = cursor.getString(cursor.getColumnIndex(Category.name()));

                }
            }

        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return strName;
                } catch (Exception e1) {
                }
            }
            return strName;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }

        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
        return strName;

    }

    /**
     * Returns the type of the category with this cid; 0 when the cid is missing or the query
     * fails, so a stored type of 0 looks the same as no match.
     */
    public int getCategoryTypeByCid(int nCid) {
        Cursor cursor = null;
        int type = 0;
        try {
            cursor = helper.query(
                    "category",
                    null,
                    (new StringBuilder(String.valueOf(Category.cid()))).append("=?")
                    .toString(),
                    new String[]{
                            (new StringBuilder(String.valueOf(nCid))).toString()
                    }, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    type = cursor.getInt(cursor.getColumnIndex(Category.type()));

                }
            }

        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return type;
                } catch (Exception e1) {
                }
            }
            return type;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }

        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
        return type;

    }

    public int updateCategory(Category category) {
        ContentValues values = new ContentValues();
        // The five non-key columns are written one by one, and cid is used only as the key, so an
        // update never changes a category's cid.
        values.put(Category.mainCategoryid(), Integer.valueOf(category.getCategoryid()));
        values.put(Category.seq(), Integer.valueOf(category.getSeq()));
        values.put(Category.name(), category.getName());
        values.put(Category.cover(), category.getCover());
        values.put(Category.type(), Integer.valueOf(category.getType()));
        // Returns the number of rows whose cid matched; 0 means nothing was stored under that cid.
        int returnValues = helper.update("category", values, "cid=?", new String[]{
                (new StringBuilder(String.valueOf(category.getCid()))).toString()
        });
        return returnValues;
    }

    public int deleteAllCategory() {
        // Removes every category row and returns how many were removed.
        int returnValues = helper.delete("category", null, null);
        return returnValues;
    }

    public int deleteCategory(String cid) {
        // The cid string is used unchanged as the selection argument; deleteSubcategory forwards
        // here.
        int returnValues = helper.delete("category", "cid=?", new String[]{
                cid
        });
        return returnValues;
    }

    /**
     * Reports whether any kidbook row has this bid; returns false when the query fails.
     */
    private boolean hasKidBook(int bid) {
        Cursor cursor = null;
        boolean flag = false;
        // Only the bid column is fetched because only the row count matters.
        String columns[] = {
                "bid"
        };
        try {
            // Here the bid is written into the selection text inside single quotes instead of
            // being passed as an argument; for example bid 42 gives the selection bid='42'.
            cursor = helper.query("kidbook", columns, (new StringBuilder("bid='")).append(bid)
                    .append("'").toString(), null, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                flag = true;
            }
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }
            return false;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }

        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
        return flag;
    }

    /**
     * Stores each kid book by inserting it when its bid is new and updating it otherwise, then
     * returns the sum of the results. The sum mixes row ids from inserts with row counts from
     * updates, so it is not a count of books.
     */
    public long insertKidBooks(KidBook kidBooks[]) {
        long returnAllCol = 0L;
        int len = kidBooks.length;
        for (int i = 0; i < len; i++) {
            KidBook kidbook = kidBooks[i];
            ContentValues values = new ContentValues();
            kidbook.setContentValues(values);
            long swapint = 0L;
            try {
                // hasKidBook runs one query per book, so a batch of n books makes n lookups before
                // the writes.
                if (!hasKidBook(kidbook.getBid())) {
                    swapint = helper.insert("kidbook", null, values);
                } else {
                    swapint = updateKidBook(kidbook);
                }
            } catch (Exception e) {
                // The stack trace is printed and swapint stays 0 for this book, then the loop goes
                // on with the next.
                e.printStackTrace();
            }
            // An insert that returned -1 is retried as an update keyed by the same bid.
            if (swapint == -1) {
                swapint = updateKidBook(kidbook);
            }
            returnAllCol += swapint;
        }

        return returnAllCol;
    }

    /**
     * Rewrites every kidbook row with this bid from the whole bean and returns the number of rows
     * changed; updateBook forwards here.
     */
    public int updateKidBook(KidBook kidbook) {
        ContentValues values = new ContentValues();
        kidbook.setContentValues(values);
        int returnValues = helper.update("kidbook", values, "bid=?", new String[]{
                (new StringBuilder(String.valueOf(kidbook.getBid()))).toString()
        });
        return returnValues;
    }

    /**
     * Counts every kidbook row, with no category filter; getBookCount forwards here.
     */
    public int getAllBookSize() {
        int size = 0;
        Cursor cursor = null;
        try {
            cursor = helper.query("kidbook", null, null, null, null, null, null);
            if (cursor != null) {
                // The count comes from the cursor, which fetches all columns only to be counted.
                size = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return size;
                } catch (Exception e1) {
                }
            }
            return size;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }

        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
        return size;
    }

    /**
     * Reads the category's kid books newest xpublishtime first and builds the list by insertion:
     * each book goes before the first book already in the list that it takes priority over.
     */
    public ArrayList<KidBook> getAllBook(int categoryId) {
        ArrayList<KidBook> arrays = null;
        Cursor cursor = null;
        try {
            cursor = helper.query("kidbook", null, "category=?", new String[]{
                    (new StringBuilder(String.valueOf(categoryId))).toString()
            }, null, null, "xpublishtime desc");
            int bookcount = cursor.getCount();
            if (cursor != null) {
                // The capacity is the row count, so the list does not need to grow while it is
                // filled.
                arrays = new ArrayList<KidBook>(bookcount);
                int index;
                while (cursor.moveToNext()) {
                    KidBook book = new KidBook();
                    book.setDataFromCursor(cursor);
                    Utility.logI((new StringBuilder("engin = ")).append(book.getEngine())
                            .toString());
                    // insert before the first book this one takes priority over
                    index = 0;
                    boolean bInsert = false;
                    do {
                        if (index >= arrays.size())
                            break;
                        // Example: with the list [A, B] and a new book C, if C.isPrior(A) is false
                        // and C.isPrior(B) is true the list becomes [A, C, B]. Because the cursor
                        // arrives newest first, books with no priority over each other keep that
                        // publish order.
                        boolean isPrior = book.isPrior(arrays.get(index));
                        if (isPrior) {
                            arrays.add(index, book);
                            bInsert = true;
                            break;
                        }
                        index++;

                    } while (true);
                    // A book with priority over none of the earlier books is appended at the end.
                    if (!bInsert) {
                        arrays.add(book);

                    }
                }
            }
            if (cursor == null) {
                return arrays;
            }
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return arrays;
                } catch (Exception e1) {
                }
            }
            return arrays;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }
        }

        try {
            cursor.close();
        } catch (Exception e) {
        }
        return arrays;
    }

    /**
     * Same priority ordering as getAllBook, but selecting on the subcategory column instead of
     * category.
     */
    public ArrayList<KidBook> getSubCategoryBook(int subCategoryId) {
        ArrayList<KidBook> arrays = null;
        Cursor cursor = null;
        try {
            cursor = helper.query("kidbook", null, "subcategory=?", new String[]{
                    (new StringBuilder(String.valueOf(subCategoryId))).toString()
            }, null, null, "xpublishtime desc");
            arrays = new ArrayList<KidBook>(cursor.getCount());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    KidBook book = new KidBook();
                    book.setDataFromCursor(cursor);
                    boolean bInsert = false;

                    // insert before the first book this one takes priority over
                    int index = 0;
                    do {
                        if (index >= arrays.size())
                            break;
                        // Every new book is compared against the list from the front, so filling
                        // the list costs up to n times n comparisons for n books.
                        boolean isPrior = book.isPrior(arrays.get(index));
                        if (isPrior) {
                            arrays.add(index, book);
                            bInsert = true;
                            break;
                        }
                        index++;

                    } while (true);
                    if (!bInsert) {
                        arrays.add(book);

                    }
                }
            }
            if (cursor == null) {
                return arrays;
            }
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return arrays;
                } catch (Exception e1) {
                }
            }
            return arrays;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }
        }

        try {
            cursor.close();
        } catch (Exception e) {
        }
        return arrays;
    }

    /**
     * Lists a category's kid books with top books first. The sort column depends on
     * Config.TYPE_APP: 1 orders by xpublishtime, 2 by the other publish-time column, and hot uses
     * downcount under either; any other TYPE_APP leaves orderby as an empty string.
     */
    public ArrayList<KidBook> getAllBookOrder(int categoryId, boolean hot) {
        Cursor cursor = null;
        ArrayList<KidBook> arrays = null;
        String orderby = "";
        try {
            if (Config.TYPE_APP == 1) {
                if (hot) {
                    orderby = "downcount desc";
                } else {
                    orderby = "xpublishtime desc";
                }
            } else if (Config.TYPE_APP == 2) {
                if (hot) {
                    orderby = "downcount desc";
                } else {
                    orderby = "samsungPublishtime desc";
                }

            }

            // books marked as top come first, followed by the rest
            cursor = helper.query("kidbook", null, "top=? and category=?", new String[]{
                    "1", (new StringBuilder(String.valueOf(categoryId))).toString()
            }, null, null, orderby);
            // When the top query returns a cursor, the list is built from two queries: top = 1
            // rows, then top = 0 rows, each in the chosen order. Example: top books T1 and T2 and
            // an ordinary book N1 give [T1, T2, N1]; rows with any other top value are left out.
            if (cursor != null) {
                arrays = new ArrayList<KidBook>(cursor.getCount());

                if (cursor != null) {
                    do {
                        if (!cursor.moveToNext()) {
                            break;
                        }
                        KidBook book = new KidBook();
                        book.setDataFromCursor(cursor);
                        Utility.logI((new StringBuilder("engin = ")).append(book.getEngine())
                                .toString());
                        arrays.add(book);
                    } while (true);

                    // The first cursor is closed here before the variable is reused, because the
                    // finally block only sees the last cursor assigned.
                    cursor.close();
                    cursor = helper.query("kidbook", null, "category=? and top=?", new String[]{
                            (new StringBuilder(String.valueOf(categoryId))).toString(), "0"
                    }, null, null, orderby);
                    if (cursor != null) {
                        do {
                            if (!cursor.moveToNext()) {
                                break;
                            }
                            KidBook book = new KidBook();
                            book.setDataFromCursor(cursor);
                            Utility.logI((new StringBuilder("engin = ")).append(book.getEngine())
                                    .toString());
                            arrays.add(book);
                        } while (true);
                    }
                    if (cursor == null) {
                        return arrays;
                    }
                }

            } else {
                cursor = helper.query("kidbook", null, "category=?", new String[]{
                        (new StringBuilder(String.valueOf(categoryId))).toString()
                }, null, null, orderby);
                arrays = new ArrayList<KidBook>(cursor.getCount());
                if (cursor != null) {
                    do {
                        if (!cursor.moveToNext()) {
                            break;
                        }
                        KidBook book = new KidBook();
                        book.setDataFromCursor(cursor);
                        Utility.logI((new StringBuilder("engin = ")).append(book.getEngine())
                                .toString());
                        arrays.add(book);
                    } while (true);
                }
                if (cursor == null) {
                    return arrays;
                }
            }
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return arrays;
                } catch (Exception e1) {
                }
            }
            return arrays;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }
        }

        try {
            cursor.close();
        } catch (Exception e) {
        }
        return arrays;
    }

    /**
     * Returns the first kid book with this bid, or null when none matches or the query fails;
     * getBookById forwards here.
     */
    public KidBook getBook(int bid) {
        Cursor cursor = null;
        ArrayList<KidBook> arrays = null;
        try {
            cursor = helper.query("kidbook", null, "bid=?", new String[]{
                    (new StringBuilder(String.valueOf(bid))).toString()
            }, null, null, null);
            arrays = new ArrayList<KidBook>(cursor.getCount());
            if (cursor != null) {
                do {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    KidBook book = new KidBook();
                    book.setDataFromCursor(cursor);
                    arrays.add(book);
                } while (true);
            }
            if (cursor != null) {
                // The cursor is closed before returning because this method has no finally block.
                cursor.close();
            }
            // All matching rows are read, but only the first is returned.
            if (arrays != null && arrays.size() > 0) {
                KidBook kidbook = arrays.get(0);

                return kidbook;
            }

        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }
            return null;
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e1) {
            }
        }

        return null;
    }

    public List<ReportLogBean> getReportLog() {
        List<ReportLogBean> reports = null;
        Cursor cursor = null;
        try {
            // Reads every row of the countent table in cursor order.
            cursor = helper.query("countent", null, null, null, null, null, null);
            reports = new ArrayList<ReportLogBean>();
            // Rows are read only when the cursor reports at least one column.
            if (cursor != null && cursor.getColumnCount() != 0) {
                while (cursor.moveToNext()) {
                    ReportLogBean report = new ReportLogBean();
                    report.setDataFromCursor(cursor);
                    reports.add(report);
                }
            }
            if (cursor == null) {
                return reports;
            }
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return reports;
                } catch (Exception e1) {
                }
            }
            return reports;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }
        }

        try {
            cursor.close();
        } catch (Exception e) {
        }
        return reports;
    }

    public int deleteReportLog() {
        // Removes every countent row and returns how many were removed.
        int returnValues = helper.delete("countent", null, null);
        return returnValues;
    }

    /**
     * Inserts all logs between beginTransaction and endTransaction, with setTransactionSuccessful
     * marking the batch to be kept, and returns the sum of the insert results. An empty list opens
     * and ends an empty transaction and returns 0.
     */
    public long insertReportLog(List<ReportLogBean> logs) {
        long returnAllCol = 0L;
        helper.beginTransaction();
        int len = logs.size();
        for (int i = 0; i < len; i++) {
            ReportLogBean log = logs.get(i);
            ContentValues values = new ContentValues();
            log.setContentValues(values);
            // Each insert result, a row id or -1, is added to the sum.
            long swapint = helper.insert("countent", null, values);
            returnAllCol += swapint;
        }

        helper.setTransactionSuccessful();
        helper.endTransaction();
        return returnAllCol;
    }

    public List<ReaderReportBean> getReaderReportBean() {
        List<ReaderReportBean> reports = null;
        Cursor cursor = null;
        try {
            // Reads every readerreport row in cursor order.
            cursor = helper.query("readerreport", null, null, null, null, null, null);
            reports = new ArrayList<ReaderReportBean>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ReaderReportBean report = new ReaderReportBean();
                    report.setDataFromCursor(cursor);
                    reports.add(report);
                }
            }
            if (cursor == null) {
                return reports;
            }
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return reports;
                } catch (Exception e1) {
                }
            }
            return reports;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }

        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
        return reports;
    }

    /**
     * Returns the first readerreport row with this bid, or null when there is none or the query
     * fails.
     */
    public ReaderReportBean getReaderReport(int bid) {
        ReaderReportBean report = null;
        Cursor cursor = null;
        try {
            cursor = helper.query("readerreport", null, "bid=?", new String[]{
                    (new StringBuilder(String.valueOf(bid))).toString()
            }, null, null, null);
            // moveToNext moves onto the first row, so a false result leaves report null.
            if (cursor != null && cursor.moveToNext()) {
                report = new ReaderReportBean();
                report.setDataFromCursor(cursor);
            }
            if (cursor == null) {
                return report;
            }

        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return report;
                } catch (Exception e1) {
                }
            }
            return report;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }
        }

        try {
            cursor.close();
        } catch (Exception e2) {
        }
        return report;
    }

    public int deleteReaderReportBean() {
        // Removes every readerreport row and returns how many were removed.
        int returnValues = helper.delete("readerreport", null, null);
        return returnValues;
    }

    /**
     * Same transaction pattern as insertReportLog, writing to the readerreport table.
     */
    public long insertReaderReportBean(List<ReaderReportBean> beans) {
        long returnAllCol = 0L;
        helper.beginTransaction();
        int len = beans.size();
        for (int i = 0; i < len; i++) {
            ReaderReportBean log = beans.get(i);
            ContentValues values = new ContentValues();
            log.setContentValues(values);
            long swapint = helper.insert("readerreport", null, values);
            returnAllCol += swapint;
        }

        helper.setTransactionSuccessful();
        helper.endTransaction();
        return returnAllCol;
    }

    /**
     * Inserts one report without a transaction and returns the insert result unchanged, as
     * returnAllCol starts at 0.
     */
    public long insertReaderReportBean(ReaderReportBean bean) {
        long returnAllCol = 0L;
        ContentValues values = new ContentValues();
        bean.setContentValues(values);
        long swapint = helper.insert("readerreport", null, values);
        returnAllCol += swapint;
        return returnAllCol;
    }

    public long updateReportBean(ReaderReportBean bean) {
        long returnAllCol = 0L;
        ContentValues values = new ContentValues();
        bean.setContentValues(values);
        // Rewrites every readerreport row with the bean's bid and returns the number changed;
        // getReaderReport followed by this or insertReaderReportBean is how a caller chooses
        // between update and insert.
        long swapint = helper.update("readerreport", values, "bid=?", new String[]{
                (new StringBuilder(String.valueOf(bean.getBid()))).toString()
        });
        returnAllCol += swapint;
        return returnAllCol;
    }

    public List<NewsReportBean> getNewsReportBean() {
        List<NewsReportBean> reports = null;
        Cursor cursor = null;
        try {
            // Reads every new_report row in cursor order.
            cursor = helper.query("new_report", null, null, null, null, null, null);
            reports = new ArrayList<NewsReportBean>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    NewsReportBean report = new NewsReportBean();
                    report.setDataFromCursor(cursor);
                    reports.add(report);
                }
            }
            if (cursor == null) {
                return reports;
            }
        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return reports;
                } catch (Exception e1) {
                }
            }
            return reports;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }

        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
        return reports;
    }

    public NewsReportBean getNewsReport(int nid) {
        NewsReportBean report = null;
        Cursor cursor = null;
        try {
            // Looks the report up by nid and keeps only the first matching row.
            cursor = helper.query("new_report", null, "nid=?", new String[]{
                    (new StringBuilder(String.valueOf(nid))).toString()
            }, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                report = new NewsReportBean();
                report.setDataFromCursor(cursor);
            }
            if (cursor == null) {
                return report;
            }

        } catch (Exception e) {
            if (cursor != null) {
                try {
                    cursor.close();
                    return report;
                } catch (Exception e1) {
                }
            }
            return report;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }
        }

        try {
            cursor.close();
        } catch (Exception e2) {
        }
        return report;
    }

    public int deleteNewsReportBean() {
        // Removes every new_report row and returns how many were removed.
        int returnValues = helper.delete("new_report", null, null);
        return returnValues;
    }

    public long insertNewsReportBean(List<NewsReportBean> beans) {
        long returnAllCol = 0L;
        // Same transaction pattern as insertReportLog, writing to the new_report table.
        helper.beginTransaction();
        int len = beans.size();
        for (int i = 0; i < len; i++) {
            NewsReportBean log = beans.get(i);
            ContentValues values = new ContentValues();
            log.setContentValues(values);
            long swapint = helper.insert("new_report", null, values);
            returnAllCol += swapint;
        }
        helper.setTransactionSuccessful();
        helper.endTransaction();
        return returnAllCol;
    }

    public long insertNewsReportBean(NewsReportBean bean) {
        long returnAllCol = 0L;
        ContentValues values = new ContentValues();
        bean.setContentValues(values);
        // One insert with no transaction; the result is the insert's own return value.
        long swapint = helper.insert("new_report", null, values);
        returnAllCol += swapint;
        return returnAllCol;
    }

    public long updateNewsReportBean(NewsReportBean bean) {
        long returnAllCol = 0L;
        ContentValues values = new ContentValues();
        bean.setContentValues(values);
        // Rows are matched on nid, the same key getNewsReport uses.
        long swapint = helper.update("new_report", values, "nid=?", new String[]{
                (new StringBuilder(String.valueOf(bean.getNid()))).toString()
        });
        returnAllCol += swapint;
        return returnAllCol;
    }

    /**
     * Adds a song to the recent list only if its bid is not stored yet, holding the list at 100
     * rows. It returns the insert result, or 0 when the song is already present or nothing was
     * inserted.
     */
    public long insertNearestSong(NearestSong song) {
        long returnAllCol = 0L;
        ContentValues values = new ContentValues();
        song.setContentValues(values);
        long swapint = 0;
        // Two cursors: all rows to learn the list size, and rows with this song's bid to detect a
        // repeat.
        Cursor cursor = helper.query("children_nearest_song", null, null, null, null, null,
                null);
        Cursor cursor1 = helper.query("children_nearest_song", null, "bid=?", new String[]{
                (new StringBuilder(String.valueOf(song.getBid()))).toString()
        }, null, null, null);
        // only new songs are added; once 100 are stored the first row is dropped
        if ((cursor1 != null) && (cursor1.getCount() == 0)) {
            // Example: with 99 rows a new bid is inserted, making 100; a song already stored is
            // not moved and 0 is returned.
            if ((cursor != null) && (cursor.getCount() < 100)) {
                swapint = helper.insert("children_nearest_song", null, values);
            } else if ((cursor != null) && (cursor.getCount() == 100)) {
                // With exactly 100 rows the first row of the unordered query is taken, every row
                // with its bid is deleted, and the new song inserted, so the count stays at 100. A
                // count above 100 matches neither branch and inserts nothing.
                cursor.moveToNext();
                helper.delete("children_nearest_song", "bid=?", new String[]{
                        (new StringBuilder(String.valueOf(cursor.getInt(cursor
                                .getColumnIndex("bid"))))).toString()
                });
                swapint = helper.insert("children_nearest_song", null, values);
            }
        }
        // Both cursors are closed here after the insert or delete has run.
        cursor.close();
        cursor1.close();
        returnAllCol += swapint;
        return returnAllCol;
    }

    public ArrayList<NearestSong> getNearestSong() {
        ArrayList<NearestSong> reports = new ArrayList<NearestSong>();
        // Newest first, by descending _id; getRecentRecords forwards here.
        Cursor cursor = helper.query("children_nearest_song", null, null, null, null, null,
                "_id desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                NearestSong report = new NearestSong();
                report.setDataFromCursor(cursor);
                reports.add(report);
            }
            cursor.close();
            return reports;
        }
        return reports;
    }

    public int deleteNearestSong() {
        // Removes every recent song and returns how many were removed.
        int returnValues = helper.delete("children_nearest_song", null, null);
        return returnValues;
    }

    // The names under which the screens reach these tables (they knew this class as BookManager).

    public void close() {
        // Same as release: it closes the shared helper while the singleton stays in place.
        release();
    }

    public KidBook getBookById(int bid) {
        // Forwards to getBook, so a missing bid gives null.
        return getBook(bid);
    }

    public int getBookCount() {
        // Forwards to getAllBookSize, counting all kid books across categories.
        return getAllBookSize();
    }

    public ArrayList<KidBook> getBooks(int categoryId) {
        // getBooks and getCategoryBooks both forward to getAllBook, so they return the same
        // priority-ordered list.
        return getAllBook(categoryId);
    }

    public ArrayList<KidBook> getCategoryBooks(int categoryId) {
        return getAllBook(categoryId);
    }

    public ArrayList<KidBook> getSortedBooks(int categoryId, boolean hot) {
        // Forwards to getAllBookOrder, whose order depends on Config.TYPE_APP and hot.
        return getAllBookOrder(categoryId, hot);
    }

    public ArrayList<KidBook> getBooksBySubcategory(int subCategoryId) {
        // Forwards to getSubCategoryBook, which uses the same priority ordering as getAllBook.
        return getSubCategoryBook(subCategoryId);
    }

    public int updateBook(KidBook kidbook) {
        // Forwards to updateKidBook and returns its changed-row count.
        return updateKidBook(kidbook);
    }

    public SparseIntArray getBookStates() {
        // getBookStates, getBookStatus, getDownloadStates and getDownloadStatus all return the
        // same bid-to-downstatus map from getAllBookStatus.
        return getAllBookStatus();
    }

    public SparseIntArray getBookStatus() {
        return getAllBookStatus();
    }

    public SparseIntArray getDownloadStates() {
        return getAllBookStatus();
    }

    public SparseIntArray getDownloadStatus() {
        return getAllBookStatus();
    }

    public DownBook getDownloadItem(int bid) {
        // Forwards to getDownBook: the first downbook row with the bid, or null.
        return getDownBook(bid);
    }

    public ArrayList<DownBook> getDownloadItems() {
        // Forwards to getAllDownBook, so only "bluepin" engine rows are returned.
        return getAllDownBook();
    }

    public ArrayList<DownBook> getDownloadedBooks(int subcategory) {
        // Forwards to getSongDownBook, returning only finished rows of the subcategory.
        return getSongDownBook(subcategory);
    }

    public ArrayList<NearestSong> getRecentRecords() {
        return getNearestSong();
    }

    public ArrayList<RecommendInfo> getRecommendList() {
        // Forwards to getAllRecommendApp, so only type "2" rows in ascending bid order are
        // returned.
        return getAllRecommendApp();
    }

    public ArrayList<Category> getCategories(int categoryID) {
        // getCategories and getSubcategories both forward to getCategoryByCategoryID and return
        // the same list.
        return getCategoryByCategoryID(categoryID);
    }

    public ArrayList<Category> getSubcategories(int categoryID) {
        return getCategoryByCategoryID(categoryID);
    }

    public Category getCategory(int subcategory) {
        // Forwards to getCategoryBySubCategory, matching the number against the category's cid.
        return getCategoryBySubCategory(subcategory);
    }

    public HashMap<Integer, String> getSubcategoryMap(int categoryid) {
        // getSubcategoryMap and getSubcategoryNames both return the cid-to-name map from
        // getAllCategoryNames.
        return getAllCategoryNames(categoryid);
    }

    public HashMap<Integer, String> getSubcategoryNames(int categoryid) {
        return getAllCategoryNames(categoryid);
    }

    public String getSubcategoryName(int cid) {
        // getSubcategoryName, getSubcategoryTitle and getStyle all return the category name for
        // the cid, or null when it is missing.
        return getCategoryNameByCid(cid);
    }

    public String getSubcategoryTitle(int cid) {
        return getCategoryNameByCid(cid);
    }

    public String getStyle(int cid) {
        return getCategoryNameByCid(cid);
    }

    public int getSubcategoryType(int cid) {
        // Forwards to getCategoryTypeByCid, so a missing cid gives 0.
        return getCategoryTypeByCid(cid);
    }

    public int deleteSubcategory(String cid) {
        // Forwards to deleteCategory with the cid string unchanged.
        return deleteCategory(cid);
    }


    // The children's song screen's names (songs area).

    public SparseIntArray getDownloadedIdMap() {
        // Covers every downbook row regardless of engine or finish state, keyed by bid.
        return getAllBookStatus();
    }

    /**
     * The books the store banner of a category can point at: all books of that category.
     */
    public ArrayList<KidBook> getBannerBooks(int categoryId) {
        // Since getAllBook creates its list only after the query, a query that throws gives null
        // here rather than an empty list.
        return getAllBook(categoryId);
    }

    /**
     * The "my story" groups: one per subcategory that holds finished song downloads, named by
     * the subcategory name stored with the downloads.
     */
    public ArrayList<Category> getGroups() {
        // Groups come out in the order their first finished song appears in getAllSongDownBook,
        // and that first song alone supplies the group's parent category id and name. Example:
        // finished songs in subcategories 3, 3 and 5 yield two groups, 3 then 5; unfinished songs
        // never create a group.
        ArrayList<Category> groups = new ArrayList<Category>();
        ArrayList<Integer> seen = new ArrayList<Integer>();
        for (DownBook book : getAllSongDownBook()) {
            // seen holds subcategories already turned into a group, so each subcategory yields one
            // group however many songs it holds.
            if (book.getFinish() == 1 && !seen.contains(book.getSubcategory())) {
                seen.add(book.getSubcategory());
                Category group = new Category();
                group.setCid(book.getSubcategory());
                group.setCategoryid(book.getCategory());
                group.setName(book.getSubname());
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * The finished song downloads of the group (subcategory) with this name.
     */
    public ArrayList<DownBook> getGroupSongs(String groupName) {
        // Matches on the stored subcategory name, not its id, so two subcategories with the same
        // name share one song list; a null name returns an empty list.
        ArrayList<DownBook> songs = new ArrayList<DownBook>();
        for (DownBook book : getAllSongDownBook()) {
            if (book.getFinish() == 1 && groupName != null && groupName.equals(book.getSubname())) {
                songs.add(book);
            }
        }
        return songs;
    }

    /** A series (sub-category) by its id, or null. */
    public Category getSeries(int seriesId) {
        // Forwards to getCategoryBySubCategory, treating the series id as the category's cid.
        return getCategoryBySubCategory(seriesId);
    }

    public String getSeriesName(int seriesId) {
        // Forwards to getCategoryNameByCid, so an unknown series id gives null.
        return getCategoryNameByCid(seriesId);
    }
}
