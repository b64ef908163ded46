/*
 * Static helpers shared across the app: request headers, preference-backed flags, screen and unit
 * sizes, network checks, package and launcher intents, and locating a downloaded book on disk.
 * Most state lives in SharedPreferences files named by the constants below, and each getter uses
 * the same file and key as its setter. Header builders read the session id, user id, device id and
 * channel code and combine them with the platform and version chosen once in the static block.
 * Screen sizes are written into Config by getAppWidth/getAppHeight, so the no-argument
 * getDisPlayMetrics only returns values after one of those has run.
 */
package com.renrilia.constant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.renrilia.bean.DownBook;
import com.renrilia.bean.KidBook;
import com.renrilia.db.DBManager;
import com.renrilia.decompse.UpZipThread;
import com.renrilia.download.DownLoadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.message.BasicHeader;

public class Utility {

    /**
     * Public keys that name both a preferences file and a key inside it; CURRENT_LOGIN_QQ is also
     * the file holding LOGIN_USID, LOGIN_ISLOGIN and SAMSUNG200.
     */
    public static final String SID_KEY = "SID_KEY";
    public static final String CURRENT_LOGIN_QQ = "CURRENT_LOGIN_QQ";
    public static final String APPLE_NUM = "APPLE_NUM";
    public static final String LOGIN_USID = "LOGIN_USID";
    public static final String CURRENT_IDENTIFY_USID = "CURRENT_IDENTIFY_USID";

    /**
     * Private keys for the first-launch flags and the splash/loading switches; each is used as
     * both file name and key.
     */
    private static final String FIRSH_GET = "FIRSH_GET";
    private static final String LOADING_FIRSH_GET = "LOADING_FIRSH_GET";
    private static final String SPLASH = "SPLASH";
    private static final String LOADING = "LOADING";
    private static final String shortCut = "shortCut";
    /**
     * Compile-time switches for the two log helpers; both are true, so every call is logged under
     * the same tag.
     */
    private static final boolean JSON_LOG = true;
    private static final boolean NORMAL_LOG = true;
    /**
     * Distinct int codes from 0x00 to 0x09; TAB_5 follows REFRESH, so the TAB constants are not in
     * one run.
     */
    public static final int BACK_MAINACTIVITY = 0x00;
    public static final int CLICK_BAG = 0x01;
    public static final int TAB_1 = 0x02;
    public static final int TAB_2 = 0x03;
    public static final int TAB_3 = 0x04;
    public static final int TAB_4 = 0x05;
    public static final int EXIT_LOGIN = 0x06;
    public static final int REFRESH = 0x07;
    public static final int TAB_5 = 0x08;
    public static final int OPEN_VIP = 0x09;

    public static final String UPDATE_EXCHANGE_DOWN_STATUS_ACTION = "UPDATE_EXCHANGE_DOWN_STATUS_ACTION";

    /**
     * Sent as the "version" and "platform" headers; both are set once by the static block below.
     */
    public static String verion_name;
    public static String platform;

    static {
        verion_name = "";
        platform = "android";
        // Picks the platform and version text from Config.TYPE_APP when the class is first loaded;
        // any other type keeps "android" and an empty version.
        switch (Config.TYPE_APP) {
            case 1:
                platform = "android";
                verion_name = "kids_1.5.0.0711_android";
                break;
            case 2:
                platform = "samsung";
                verion_name = "kids_2.4.0.0221_baby_samsung";
                break;
            default:
                break;

        }
    }

    /**
     * Replaced on every getHeads/getFeedBackHeads call, so an earlier returned array is not
     * updated in place.
     */
    private static BasicHeader[] mHeaders = null;
    /**
     * Cached by getSid; usid is rewritten on every getUsid call and is only a copy of the last
     * read.
     */
    private static String sid = null;
    private static String usid = null;

    /**
     * Sends a broadcast with UPDATE_EXCHANGE_DOWN_STATUS_ACTION and no extras; only receivers
     * registered for that action get it.
     */
    public static void update_exchange_down_status(Context context) {
        Intent intent = new Intent(UPDATE_EXCHANGE_DOWN_STATUS_ACTION);
        context.sendBroadcast(intent);
    }

    public static void logI(String string) {
        if (NORMAL_LOG) {
            Log.i("ttw", string);
        }

    }

    public static void JsonlogI(String string) {
        if (JSON_LOG) {
            Log.i("ttw", string);
        }

    }


    /**
     * Returns the dimension already scaled to pixels for the current display, as
     * Resources.getDimension does.
     */
    public static float getDimensByid(Context context, int reuourceID) {

        return context.getResources().getDimension(reuourceID);
    }

    /**
     * Reads the count from the DBManager singleton; if that throws, the stack trace is printed and
     * 0 is returned.
     */
    public static int updateApple(Context context) {
        int applenum = 0;
        try {
            applenum = DBManager.getInstance().getappleNum();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return applenum;
    }

    /**
     * Only changes Config.TYPE_APP; the static block has already run, so platform and verion_name
     * keep the values chosen at class load.
     */
    public  void setPlatformType(int type) {
        Config.TYPE_APP = type;
    }

    /**
     * 设置http连接头
     * @param conn
     * @param context
     */
    public static void setHeader(HttpURLConnection conn, Context context) {

        // Sets six properties and no clientid; it must run before the connection is opened,
        // because request properties cannot be set afterwards.
        if (conn != null) {

            conn.setRequestProperty("sid", getSid(context));
            conn.setRequestProperty("ua", Build.MODEL);
            conn.setRequestProperty("usid", getUsid(context));
            conn.setRequestProperty("version", verion_name);
            conn.setRequestProperty("platform", platform);
            conn.setRequestProperty("channel", getChannelCode(context));

        }

    }

    public static BasicHeader[] getHeads(Context context) {

        // Eleven headers; dpi, density and network are fixed strings rather than measured values,
        // and os comes from getSDKName for the running API level.
        mHeaders = new BasicHeader[]{new BasicHeader("sid", getSid(context)),
                new BasicHeader("clientid", getDeviceId(context)),
                new BasicHeader("ua", Build.MODEL),
                new BasicHeader("usid", getUsid(context)),
                // 版本号name
                new BasicHeader("version", verion_name),
                // 平台
                new BasicHeader("platform", platform),
                new BasicHeader("channel", getChannelCode(context)),
                new BasicHeader("dpi", "480_854"),
                new BasicHeader("density", "1.0"),
                new BasicHeader("network", "2G/3G"),
                new BasicHeader("os", getSDKName(Build.VERSION.SDK_INT))};
        return mHeaders;
    }

    public static BasicHeader[] getLoginHeads(Context context) {
        return null;
    }

    public static BasicHeader[] getFeedBackHeads(Context context) {
        // The same eleven headers as getHeads, plus a form-urlencoded Content-Type for posting
        // form fields.
        mHeaders = new BasicHeader[]{new BasicHeader("sid", getSid(context)),
                new BasicHeader("clientid", getDeviceId(context)),
                new BasicHeader("ua", Build.MODEL),
                new BasicHeader("usid", getUsid(context)),
                // 版本号name
                new BasicHeader("version", verion_name),
                // 平台
                new BasicHeader("platform", platform),
                new BasicHeader("channel", getChannelCode(context)),
                new BasicHeader("dpi", "480_854"),
                new BasicHeader("density", "1.0"),
                new BasicHeader("network", "2G/3G"),
                new BasicHeader("os", getSDKName(Build.VERSION.SDK_INT)),
                new BasicHeader("Content-Type",
                        "application/x-www-form-urlencoded")};
        return mHeaders;

    }

    /**
     * Maps listed API levels to a version string; levels 20 and 21 keep the initial empty name,
     * and any unlisted level returns its number as text, e.g. 23 gives "23".
     */
    public static String getSDKName(int sdkint) {
        String name = "";
        switch (sdkint) {
            case 3:
                name = "1.5";
                break;
            case 4:
                name = "1.6";
                break;
            case 7:
                name = "2.1";
                break;
            case 8:
                name = "2.0";
                break;
            case 10:
                name = "2.3.3";
                break;
            case 11:
                name = "3.0";
                break;
            case 12:
                name = "3.1";
                break;
            case 13:
                name = "3.2";
                break;
            case 14:
                name = "4.0";
                break;
            case 15:
                name = "4.0.3";
                break;
            case 16:
                name = "4.1.2";
                break;
            case 17:
                name = "4.2.2";
                break;
            case 18:
                name = "4.3";
                break;
            case 19:
                name = "4.4.2";
                break;
            case 20:
                break;
            case 21:
                break;
            default:
                name = sdkint + "";
                break;

        }
        return name;
    }

    /**
     * 获取qq
     *
     * @param context
     * @return String
     */
    public static String getQQ(Context context) {
        // Returns "-1" when no user is stored, via getSharedPreferences' default.
        return getSharedPreferences(context, CURRENT_LOGIN_QQ, CURRENT_LOGIN_QQ);
    }

    /**
     * Read from preferences only while the field is null; once a value is found it is served from
     * the static field, so later changes to the stored value are not picked up.
     */
    private static String getSid(Context context) {
        if (sid == null)
            sid = context.getSharedPreferences(Utility.SID_KEY,
                    Activity.MODE_PRIVATE).getString(Utility.SID_KEY, null);
        return sid;
    }

    private static String getUsid(Context context) {
        // Reread on every call; the result is null when LOGIN_USID has never been saved.
        usid = (String) (context.getSharedPreferences(Utility.CURRENT_LOGIN_QQ,
                Activity.MODE_PRIVATE).getString(LOGIN_USID, null));
        return usid;
    }

    /*
     * 得到DeviceId
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {

        // The Settings.Secure.ANDROID_ID value, sent as the "clientid" header.
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return android_id;
    }

    /**
     * @param context 上下文
     * @param name    名称
     * @return 是否存在某权限
     */
    public static boolean checkPermissions(Context context, String name) {
        // Checks whether this app's own package holds the named permission.
        PackageManager localPackageManager = context.getPackageManager();
        return localPackageManager.checkPermission(name, context
                .getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPhoneState(Context context) {
        PackageManager pkgManager = context.getPackageManager();
        // Same check as checkPermissions with READ_PHONE_STATE fixed.
        boolean phoneState = pkgManager.checkPermission(
                "android.permission.READ_PHONE_STATE",
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        return phoneState;
    }


    /**
     * Copies the stream to the file in 1024-byte chunks whatever its content; true only after the
     * whole stream is written, false on any exception. The input stream is left open for the
     * caller.
     */
    public static boolean saveBitmap(String filepath, InputStream is) {

        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(filepath);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fout.write(buffer, 0, len);
            }
            logI("save bitmap sucess");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    public static int getAboutShow(Context context) {
        int aboutShowing = 0;

        // Default is 0 when never set; the file and key share the name "aboutShowing", as with the
        // other flags below.
        aboutShowing = context.getSharedPreferences("aboutShowing",
                Activity.MODE_PRIVATE).getInt("aboutShowing", 0);
        return aboutShowing;
    }


    public static void setAboutShow(Context context, int aboutShow) {
        context.getSharedPreferences("aboutShowing", Activity.MODE_PRIVATE)
                .edit().putInt("aboutShowing", aboutShow).commit();
    }

    /**
     * Default false; written by setBagShow with commit, so a read right after a set sees the new
     * value.
     */
    public static boolean getBagShow(Context context) {
        boolean bagShowing = false;
        bagShowing = context.getSharedPreferences("bagShowing",
                Activity.MODE_PRIVATE).getBoolean("bagShowing", false);
        return bagShowing;
    }

    public static void setBagShow(Context context, Boolean bagShow) {
        context.getSharedPreferences("bagShowing", Activity.MODE_PRIVATE)
                .edit().putBoolean("bagShowing", bagShow).commit();
    }

    /**
     * Same pattern as getBagShow with its own file "bookstorebagShowing".
     */
    public static boolean getBookStoreBagShow(Context context) {
        boolean bookstorebagShowing = false;
        bookstorebagShowing = context.getSharedPreferences("bookstorebagShowing",
                Activity.MODE_PRIVATE).getBoolean("bookstorebagShowing", false);
        return bookstorebagShowing;
    }

    public static void setBookStoreBagShow(Context context, Boolean bookstorebagShow) {
        context.getSharedPreferences("bookstorebagShowing", Activity.MODE_PRIVATE)
                .edit().putBoolean("bookstorebagShowing", bookstorebagShow).commit();
    }

    /**
     * Stored under "bookDetail"; default false.
     */
    public static boolean getBookDetailShow(Context context) {
        boolean bookDetailShowing = false;
        bookDetailShowing = context
                .getSharedPreferences("bookDetail", Activity.MODE_PRIVATE)
                .getBoolean("bookDetail", false);
        return bookDetailShowing;
    }

    public static void setBookDetailShow(Context context, Boolean bookDetailShow) {
        context.getSharedPreferences("bookDetail", Activity.MODE_PRIVATE)
                .edit().putBoolean("bookDetail", bookDetailShow).commit();
    }

    /**
     * Default 0 when no id has been saved.
     */
    public static int getBookDetailID(Context context) {
        int bookDetailID = 0;

        bookDetailID = context.getSharedPreferences("bookDetailID",
                Activity.MODE_PRIVATE).getInt("bookDetailID", 0);
        return bookDetailID;
    }

    public static void setBookDetailID(Context context, int nID) {
        context.getSharedPreferences("bookDetailID", Activity.MODE_PRIVATE)
                .edit().putInt("bookDetailID", nID).commit();
    }

    /**
     * Shrinks the size one step at a time from 100 until breakText fits every character in
     * totalWidth. The decrement comes before the first measure, so non-empty text gets at most 99;
     * e.g. if 6 of 10 characters fit at 99, it keeps going until all 10 fit. Empty text skips the
     * loop and returns 100.
     */
    public static int getFontSizeByWidth(String pangxieText, int totalWidth) {
        int StringSize = pangxieText.length();
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        int textSize = 100;
        p.setTextSize(textSize);
        int num = 0;
        while (num < StringSize) {
            textSize--;
            p.setTextSize(textSize);
            num = p.breakText(pangxieText, true, totalWidth, null);
        }
        return textSize;
    }

    /***
     * 判断是否为第一次启动
     *
     * @param context
     * @return
     */
    private static boolean isFrish(Context context) {
        // Returns true only on the first call ever, then stores false, so the second and later
        // calls return false.
        boolean frish = context.getSharedPreferences(FIRSH_GET,
                Activity.MODE_PRIVATE).getBoolean(FIRSH_GET, true);
        if (frish)
            context.getSharedPreferences(FIRSH_GET, Activity.MODE_PRIVATE)
                    .edit().putBoolean(FIRSH_GET, false).commit();
        return frish;
    }

    /**
     * 设置是否展示
     *
     * @param context
     * @param b       true 展示
     */
    public static void setSplash(Context context, boolean b) {
        // Saved value is only consulted once the first-launch check has been passed.
        context.getSharedPreferences(SPLASH, Activity.MODE_PRIVATE).edit()
                .putBoolean(SPLASH, b).commit();
    }

    /**
     * 是否展示
     *
     * @param context
     * @return
     */
    public static boolean getSplash(Context context) {
        // Shows on the very first call regardless of the stored value, because isFrish returns
        // true then; afterwards the stored SPLASH value is used, defaulting to true.
        boolean splash = true;
        if ((!isFrish(context)))
            splash = context.getSharedPreferences(SPLASH, Activity.MODE_PRIVATE)
                    .getBoolean(SPLASH, true);
        return splash;
    }

    /***
     * 判断是否为第一次启动
     *
     * @param context
     * @return
     */
    private static boolean isLoadingFrish(Context context) {
        // Separate first-launch flag for loading, so getSplash and getLoading each consume their
        // own.
        boolean frish = context.getSharedPreferences(LOADING_FIRSH_GET,
                Activity.MODE_PRIVATE).getBoolean(LOADING_FIRSH_GET, true);
        if (frish)
            context.getSharedPreferences(LOADING_FIRSH_GET,
                            Activity.MODE_PRIVATE).edit()
                    .putBoolean(LOADING_FIRSH_GET, false).commit();
        return frish;
    }

    public static void setLoading(Context context, boolean b) {
        context.getSharedPreferences(LOADING, Activity.MODE_PRIVATE).edit()
                .putBoolean(LOADING, b).commit();
    }

    public static boolean getLoading(Context context) {
        boolean loading = false;
        // On the first call this returns false without reading LOADING; later calls read it,
        // defaulting to false.
        if (!isLoadingFrish(context)) {

            loading = context.getSharedPreferences(LOADING,
                    Activity.MODE_PRIVATE).getBoolean(LOADING, false);

        }
        return loading;
    }

    public static Date getCurrentData() {
        Date date = new Date();
        return date;
    }

    public static String getCurrentDataString() {
        // A new formatter per call using the default locale and time zone, e.g. "2000-01-02
        // 03:04:05" shape.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String date = sDateFormat.format(new Date());
        return date;
    }

    /**
     * 判断wifi是否已连接
     *
     * @return
     */
    public static boolean wifiAlive(Context mContext) {
        // Connected only when the Wi-Fi NetworkInfo state is CONNECTED; CONNECTING and other
        // states give false.
        boolean wifiAlive = false;

        // 步骤1：获得网络状态管理器
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 步骤2：获得状态
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
            wifiAlive = true;

        return wifiAlive;
    }

    /**
     * @param context
     * @param packageName
     * @return 包是否存在
     */
    public static boolean isAvilible(Context context,
                                     String packageName) {
        // Collects every installed package name and then checks membership, so the cost grows with
        // the number of installed apps.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }


    /**
     * Calls getAppHeight and getAppWidth, which also store the values in Config, so this also
     * refreshes what the no-argument overload returns.
     */
    public static DisplayMetrics getDisPlayMetrics(Activity mContext) {
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        dm.heightPixels = getAppHeight(mContext);
        dm.widthPixels = getAppWidth(mContext);
        return dm;
    }

    /**
     * Returns Config.HEIGHT/WIDTH as last written by getAppHeight/getAppWidth; before either has
     * run they hold whatever Config starts with.
     */
    public static DisplayMetrics getDisPlayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        dm.heightPixels = Config.HEIGHT;
        dm.widthPixels = Config.WIDTH;
        return dm;
    }


    /**
     * Adding 0.5 before truncating rounds to nearest for positive values: 3dp at density 1.5 is
     * 4.5 + 0.5 = 5px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Example: 10px at density 1.5 is 6.67 + 0.5 = 7.17, truncated to 7dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int px2sp(float pxValue, float fontScale) {
        // Uses the caller's fontScale rather than reading it from resources; the same +0.5
        // rounding applies.
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(float spValue, float fontScale) {
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 从 meta-data 中读取渠道号 UMENG_CHANNEL，未配置时返回 "00000000"
     */
    public static String getChannelCode(Context context) {
        // Sent as the "channel" header by every header builder.
        String buildCode;
        buildCode = getMetaData(context, "UMENG_CHANNEL");
        if (buildCode == null) {
            buildCode = "00000000";
        }
        return buildCode;
    }

    public static String getMetaData(Context context, String key) {
        try {
            // Any exception, including a missing metaData bundle, is swallowed and gives null; a
            // non-string value such as a number is returned through toString.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Object metaValue = appInfo.metaData.get(key);
            return metaValue == null ? null : metaValue.toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * @param context
     * @param book
     * @param title
     * @return 是否存在文件
     */
    public static File isFileExists(final Context context,
                                    final DownBook book,
                                    final String title) {
        File bluPinFile = null;
        // The folder name comes from UpZipThread's lookup by book id; null means no folder is
        // recorded and goes straight to the re-download dialog.
        String floadName = UpZipThread.getValue(book.getBid() + "");
        if (floadName != null) {
            // Three base directories are tried in order MAIN_INDEX, SECOND_INDEX, THREE_INDEX_TTW;
            // the first that contains the folder wins.
            File file1 = new File(Config.BOOK_PATH[Config.MAIN_INDEX], floadName);
            if (file1.exists()) {
                bluPinFile = new File(
                        Config.BOOK_PATH[Config.MAIN_INDEX],
                        floadName);
            } else {
                file1 = new File(Config.BOOK_PATH[Config.SECOND_INDEX],
                        floadName);
                if (file1.exists()) {
                    bluPinFile = new File(
                            Config.BOOK_PATH[Config.SECOND_INDEX],
                            floadName);
                } else {
                    file1 = new File(Config.BOOK_PATH[Config.THREE_INDEX_TTW],
                            floadName);
                    if (file1.exists()) {
                        bluPinFile = new File(Config.BOOK_PATH[Config.THREE_INDEX_TTW],
                                floadName);
                    } else {
                        // When no directory has the folder, a dialog is posted to the main looper
                        // so it can be built from any thread; the method does not wait for it and
                        // returns null.
                        final Handler handler = new Handler(
                                Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder adb = new AlertDialog.Builder(
                                        context);
                                adb.setTitle(title);
                                adb.setMessage("由于目录已改变，并且内容被删除，是否重新下载");
                                adb.setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // Resets the book's finish, status and total length
                                                // to the values shown, deletes its download record,
                                                // and only then queues it again so the new task
                                                // starts from that reset state.
                                                book.setFinish(9);
                                                book.setDownstatus(2);
                                                book.setSumlength(0);
                                                DownLoadManager.instance().deleDownBook(context, book.getBid(), null);
                                                DownLoadManager.instance().addDownTask(context, book);
                                                Toast.makeText(
                                                        context,
                                                        "《" + book.getName() + "》已经添加到书包啦！",
                                                        Toast.LENGTH_SHORT).show();
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton(
                                                "取消",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                            }
                        });
                    }
                }
            }
        } else {
            // Same dialog as above, for a book with no recorded folder name.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder adb = new AlertDialog.Builder(context);
                    adb.setTitle(title);
                    adb.setMessage("由于目录已改变，并且内容被删除，是否重新下载");
                    adb.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    book.setFinish(9);
                                    book.setDownstatus(2);
                                    book.setSumlength(0);
                                    DownLoadManager.instance().deleDownBook(context, book.getBid(), null);
                                    DownLoadManager.instance().addDownTask(context, book);
                                    Toast.makeText(context,
                                            "《" + book.getName() + "》已经添加到书包啦！",
                                            Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                }
            });
        }
        // Non-null only when the folder was found; callers must handle null, as the dialog's
        // answer arrives later.
        return bluPinFile;
    }

    /**
     * 是否登录
     *
     * @param context
     * @return
     */
    public static boolean isLogin(Context context) {
        // Logged in only when LOGIN_ISLOGIN is exactly "1"; a missing value defaults to "0".
        String islogin = context.getSharedPreferences(CURRENT_LOGIN_QQ,
                Activity.MODE_PRIVATE).getString("LOGIN_ISLOGIN", "0");
        if (islogin.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 读取 SAMSUNG200 标记
     *
     * @param context
     * @return
     */
    public static boolean isGet200(Context context) {
        // Default false when the flag has never been written to the CURRENT_LOGIN_QQ file.
        return context.getSharedPreferences(CURRENT_LOGIN_QQ, Activity.MODE_PRIVATE).getBoolean("SAMSUNG200", false);
    }

    public static String getVipValue(Context context) {
        // Uses the current user value as the key inside the "USER_VIP_MODEL" file; with no user
        // the key is "-1", and a missing entry also returns "-1".
        String strQQ = getSharedPreferences(context, CURRENT_LOGIN_QQ, CURRENT_LOGIN_QQ);
        return getSharedPreferences(context, "USER_VIP_MODEL", strQQ);
    }


    /**
     * @param context       上下文
     * @param strSamsungUrl 三星应用链接
     */
    public static void samsungAppDetail(Context context, String strSamsungUrl) {
        String string_of_uri1 = "samsungapps://ProductDetail/";
        String string_of_uri2 = "http://www.samsungapps.com/appquery/appDetail.as?appId=";

        // An empty id does nothing; a null id throws here.
        if (!strSamsungUrl.equals("")) {
            // If the store package is installed, the id is appended to its own URI scheme and
            // opened in a new task; otherwise the web page URL with the same id is opened with
            // ACTION_VIEW.
            if (isAvilible(context, "com.sec.android.app.samsungapps")) {
                string_of_uri1 = string_of_uri1 + strSamsungUrl;
                android.net.Uri installedAppUri_samsung = android.net.Uri.parse(string_of_uri1);
                Intent installedAppIntent_samsung = new Intent();
                installedAppIntent_samsung.setData(installedAppUri_samsung);
                installedAppIntent_samsung.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.startActivity(installedAppIntent_samsung);

            } else {
                String uri_on_web = string_of_uri2 + strSamsungUrl;
                Intent installedAppIntent_samsung = new Intent(Intent.ACTION_VIEW, Uri.parse(uri_on_web));
                context.startActivity(installedAppIntent_samsung);
            }
        }
    }


    public static Drawable getAccessFile(Context mContext, String strFileName) {
        InputStream is = null;
        AssetManager asm = mContext.getAssets();
        // If the asset cannot be opened the trace is printed and is stays null for the decode
        // below.
        try {
            is = asm.open(strFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Drawable da = Drawable.createFromStream(is, null);
        BitmapFactory.decodeStream(is);
        // The stream is closed here after decoding, so the returned Drawable does not depend on
        // it.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return da;
    }

    /**
     * 将KidBook转换成DownBook对象
     *
     * @param kBook
     * @return DownBook
     */
    public static DownBook buildDownBook(KidBook kBook) {
        // Copies id, cover, URL, engine and title, maps press to ciphername, and zeroes the length
        // and finish counters so the download starts from nothing.
        DownBook dBook = new DownBook();
        dBook.setBid(kBook.getBid());
        dBook.setDownlength(0);
        dBook.setFinish(0);
        dBook.setSumlength(0);
        dBook.setCover(kBook.getCover());
        dBook.setBookurl(kBook.getDownloadurl());
        dBook.setEngine(kBook.getEngine());
        dBook.setName(kBook.getTitle());
        dBook.setCiphername(kBook.getPress());
        dBook.setDownstatus(2);
        dBook.setReaded(false);
        return dBook;
    }

    /** Whether the mobile network is connected; the answer when the mobile-data lookup fails. */
    public static boolean mobileNetworkConnected(ConnectivityManager connectivityManager) {
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A null NetworkInfo counts as not connected.
        return mobileInfo != null && mobileInfo.isConnected();
    }

    /**
     * 判断移动网络是否打开
     *
     * @param context
     * @return
     */
    public static boolean gprsIsOpenMethod(Context context) {
        Boolean isOpen = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        Class<?> cmClass = connectivityManager.getClass();

        Class<?>[] argClasses = null;
        Object[] argObject = null;
        // The array returned here is not kept; only the named lookup below is used.
        cmClass.getMethods();

        try {
            // getMobileDataEnabled is looked up by name at runtime with no arguments. If it is
            // missing, inaccessible or throws, the mobile network's connected state is returned.
            Method method = cmClass.getMethod("getMobileDataEnabled",
                    argClasses);
            // Null argument types and arguments mean the no-argument method; the boxed result is
            // unboxed on return.
            isOpen = (Boolean) method.invoke(connectivityManager, argObject);
        } catch (Exception e) {
            e.printStackTrace();
            isOpen = mobileNetworkConnected(connectivityManager);
        }
        return isOpen;
    }

    /**
     * 安装apk
     *
     * @param context
     * @param appPath 保存路径
     */
    public static void installApk(Context context, String appPath) {
        // Opens the file through a file URI with the package-archive MIME type, leaving the
        // install prompt to the system.
        Intent i = new Intent("android.intent.action.VIEW");
        i.setDataAndType(Uri.fromFile(new File(appPath)), "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    /**
     * 判断apk是否下载
     *
     * @param context
     * @param appPath 保存路径
     */
    public static boolean isDownApk(Context context, String appPath) {
        // Only checks that a file exists at the path, not that it is complete or valid.
        File file = new File(appPath);
        return file.exists();
    }

    /**
     * 查询是否应用程序的包
     *
     * @param context
     * @param packagename
     * @return
     */
    public static boolean checkApkExist(Context context,
                                        String packagename) {
        boolean exists = false;

        // Null or empty names return false without asking the package manager;
        // NameNotFoundException also gives false.
        if (packagename != null && !"".equals(packagename)) {
            try {
                // GET_UNINSTALLED_PACKAGES also matches packages uninstalled with their data kept.
                context.getPackageManager()
                        .getApplicationInfo(packagename,
                                PackageManager.GET_UNINSTALLED_PACKAGES);
                exists = true;
            } catch (PackageManager.NameNotFoundException e) {

            }
        }
        return exists;
    }

    /**
     * 启动apk
     *
     * @param context
     * @param packagename
     */
    public static void openApp(Context context,
                               String packagename) {
        PackageInfo pi = null;
        try {
            // A missing package prints the trace and returns without starting anything.
            pi = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi == null) {
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);

        PackageManager pManager = context.getPackageManager();
        // Lists launcher activities in that package; the first one found is started with an
        // explicit component, and if there is none nothing happens.
        List apps = pManager.queryIntentActivities(resolveIntent, 0);

        ResolveInfo ri = apps.isEmpty() ? null : (ResolveInfo) apps.iterator().next();
        if (ri != null) {
            String className = ri.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            ComponentName cn = new ComponentName(packagename, className);

            intent.setComponent(cn);
            context.startActivity(intent);
        }
    }

    /**
     * @param mContext 上下文
     * @param strTitle 标题
     * @param strText  文本
     * @param icon     图标
     */
    public static void showDialog(Context mContext, String strTitle,
                                  String strText, int icon) {
        // The OK button has a null listener, which just dismisses the dialog.
        AlertDialog.Builder tDialog = new AlertDialog.Builder(mContext);
        tDialog.setIcon(icon);
        tDialog.setTitle(strTitle);
        tDialog.setMessage(strText);
        tDialog.setPositiveButton(android.R.string.ok, null);
        tDialog.show();
    }

    /**
     * @param mContext
     * @param strSharedPre
     * @param Key
     * @param strValue
     * @return void
     */
    public static void saveSharedPreferences(Context mContext,
                                             String strSharedPre, String Key, String strValue) {
        // commit writes synchronously; its success flag is dropped here.
        mContext.getSharedPreferences(strSharedPre, Activity.MODE_PRIVATE)
                .edit().putString(Key, strValue).commit();
    }

    /**
     * @param mContext
     * @param strSharedPre
     * @param SetKey
     * @param Strings
     * @return void
     */
    @SuppressLint("NewApi")
    public static void saveSharedPreferences(Context mContext,
                                             String strSharedPre, String SetKey, Set<String> Strings) {
        // Stores the set as given; putStringSet needs API 11, hence the lint suppression.
        mContext.getSharedPreferences(strSharedPre, Activity.MODE_PRIVATE)
                .edit().putStringSet(SetKey, Strings).commit();
    }

    /**
     * @param mContext
     * @param strSharedPre
     * @param Key
     * @return String
     */
    public static String getSharedPreferences(Context mContext,
                                              String strSharedPre, String Key) {
        // Returns "-1", not null, when the key is missing, so callers compare against "-1".
        return mContext.getSharedPreferences(strSharedPre,
                Activity.MODE_PRIVATE).getString(Key, "-1");
    }

    @SuppressLint("NewApi")
    public static Set<String> getSharedSet(Context mContext,
                                           String strSharedPre, String SetKey) {
        // Missing key gives a new empty HashSet.
        return mContext.getSharedPreferences(strSharedPre, Activity.MODE_PRIVATE)
                .getStringSet(SetKey, new HashSet<String>());
    }

    /**
     * @param mContext
     * @param strSharedPre
     * @return boolean
     */
    public static boolean deleteSharedPreferences(Context mContext,
                                                  String strSharedPre) {
        // Removes every key in the named file, not just one, and returns the commit result.
        return mContext.getSharedPreferences(strSharedPre, Activity.MODE_PRIVATE)
                .edit().clear().commit();
    }

    /**
     * 返回屏幕宽度（取长边）
     */
    public static int getAppWidth(Context mContext) {

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Takes the longer side so the value does not change with orientation; e.g. 1080x1920
        // portrait gives 1920.
        Config.WIDTH = Math.max(dm.widthPixels, dm.heightPixels);
        return Config.WIDTH;
    }

    /**
     * 返回屏幕高度（取短边）
     */
    public static int getAppHeight(Context mContext) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Takes the shorter side; for 1080x1920 this is 1080, written to Config.HEIGHT.
        Config.HEIGHT = Math.min(dm.widthPixels, dm.heightPixels);
        return Config.HEIGHT;
    }
}
