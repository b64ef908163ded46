/*
 * Defines the main screen's int event codes, sound-loop indexes and shared mutable flags, and
 * converts layout rectangles designed for a 1280x800 landscape screen to the current device.
 * getDisplayMetrics reads the device's DisplayMetrics into the static size, density and scale
 * fields. InitBitmapRect then multiplies the destination rectangles held in AnimationConfig by
 * those scales, so it has to run after getDisplayMetrics. Every field is public static, so all
 * code that reads or sets the flags, sizes and scales shares a single copy.
 */
package com.evlelor.main.screen;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 主屏幕常量，事件等定义文件
 */
public class MainScreenConfig {
	
    //每次刷新的最大时间
    public static final int MAX_UPDATE_TIME = 3000;
    //事件常量
    public static final int MAX_NEED_NET = 44;
    /**
     * Event codes are plain ints compared by value. Together with the rest of this list they cover
     * every integer from 6 to 49, so a new code that must differ from all of them has to lie
     * outside that span. The sound loop indexes below use 0 to 5.
     */
    public static final int RECEIVE_INCENTIVE = 48;
    public static final int NO_NET_MSG = 49;
    public static final int CLOSE_ABOUT = 30;
    public static final int CLOSE_BAG = 29;
    public static final int SHOW_BAG = 28;
    public static final int CLICK_PENQUAN = 27;
    public static final int CLICK_LOGIN = 26;
    public static final int CLICK_BACKBUTTON =35;
    public static final int CLICK_STOREBUTTON =34;
    public static final int CLICK_XIUXIBUTTON =36;
    /**
     * CLICK_STOREBUTTON, CLICK_BACKBUTTON, CLICK_XIUXIBUTTON and CLICK_HELP take the consecutive
     * values 34 to 37.
     */
    public static final int CLICK_HELP =37;
    //蒲公英的三个事件
    public static final int CLICK_DANDELION_1 =38;
    /**
     * The three dandelion click codes are consecutive, 38 to 40, in the same order as the
     * isClick_dandelion1 to isClick_dandelion3 flags further down.
     */
    public static final int CLICK_DANDELION_2 =39;
    public static final int CLICK_DANDELION_3 =40;
    public static final int SHOW_LOGINDLG = 41;
    public static final int SHOW_PC = 42;
    public static final int CLICK_KANGAROO = 43;
    public static final int SHOW_UPDATEDLG = 45;
    
    public static final int COUNT_LOGINTIME = 46;
    public static final int COUNT_LOGOUT = 47;
    
    //点击袋鼠的事件
    public static final int CLICK_KANGAROO_XIAO = 15;
    /**
     * The four kangaroo click codes run from 15 to 18 in declaration order, starting with
     * CLICK_KANGAROO_XIAO on the line above.
     */
    public static final int CLICK_KANGAROO_KU = 16;
    public static final int CLICK_KANGAROO_NU = 17;
    public static final int CLICK_KANGAROO_PI = 18;
    //动物动作选择区常量
    public static final int KANGAROO_DEFAULT = 47;
    /**
     * The action codes from KANGAROO_HUANYING at 19 to KANGAROO_DOU at 25 form one consecutive
     * block. KANGAROO_DEFAULT and KANGAROO_SHUOHUA sit apart from it at 47 and 46.
     */
    public static final int KANGAROO_ABC = 20;
    public static final int KANGAROO_DOU = 25;
    public static final int KANGAROO_HUANYING = 19;
    public static final int KANGAROO_HUIBEN = 22;
    public static final int KANGAROO_QIMENG = 21;
    public static final int KANGAROO_TONGYAO = 23;
    public static final int KANGAROO_YIZHI = 24;
    public static final int KANGAROO_SHUOHUA = 46;
    
    /**
     * CLICK_ABOUT takes 14, just below the kangaroo click block. The section clicks CLICK_ABC to
     * CLICK_DANDELION fill 6 to 13, though not in declaration order: TONGYAO is 8 and HUIBEN is 9.
     */
    public static final int CLICK_ABOUT = 14;
    public static final int CLICK_SWITCH_ABOUT = 31;
    public static final int CLOSE_BOOKINFO = 33;
    public static final int CLICK_ABC = 6;
    public static final int CLICK_QIMENG = 7;
    public static final int CLICK_HUIBEN = 9;
    public static final int CLICK_TONGYAO =8;
    public static final int CLICK_YIZHI =10;
    public static final int CLICK_BAG = 12;
    public static final int CLICK_TREE = 11;
    public static final int CLICK_DANDELION = 13;
    public static final int CLICK_BOOKINFO = 32;
    
    //音效常量
    public static final int SOUND_LOOP_MAINSCREEN = 0;   //主屏幕背景音乐
    /**
     * The loop indexes run from 0 for the main screen through 1 to 5 for the five sections, so
     * they can serve directly as zero-based positions in a six-entry table.
     */
    public static final int SOUND_LOOP_ABC = 1;  //ABC背景音乐
    public static final int SOUND_LOOP_QIMENG = 2;  //启蒙背景音乐
    public static final int SOUND_LOOP_TONGYAO = 3;  //童谣背景音乐
    public static final int SOUND_LOOP_HUIBEN = 4;  //绘本背景音乐
    public static final int SOUND_LOOP_YIZHI = 5;  //益智背景音乐
    
    //标准开发的手机屏幕宽高分辨率
    public static final float MAPWIDTHPIXELS = 1280;
    /**
     * getDisplayMetrics divides by the literals 1280 and 800, not by these fields. Changing these
     * two values alone therefore leaves widthScale and heightScale unchanged.
     */
    public static final float MAPHEIGHTPIXELS = 800;
    
    //当前所使用手机的分辨率
    public static float widthScreen = 1280;
    /**
     * The defaults equal the design size. Until getDisplayMetrics overwrites them, widthScreen and
     * heightScreen describe a 1280x800 screen.
     */
    public static float heightScreen = 800;
    /**
     * The default is 1, the same value that getDisplayMetrics substitutes when a device reports a
     * density below 0.75.
     */
    public static float densityScreen = 1;
    
    //当前手机分辨率与标准分辨率的比率
    public static float widthScale = 1;
    /**
     * While both scales are 1, InitBitmapRect leaves every coordinate as it was. An int below 2^24
     * multiplied by 1.0f converts back to the same int.
     */
    public static float heightScale = 1;
    
    //字体大小缩放
    public static float textSizeScale = 1;
    
    /**
     * Stays 0 until getDisplayMetrics runs. Afterwards it holds the diagonal in inches, computed
     * from pixel counts and xdpi.
     */
    public static double ScreenSize =0;//计算屏幕尺寸
    
    //是否是书城，全局变量
    public static boolean isBookStore = false;
    
    //标识是否加载了资源文件
    public static boolean isLoadingRes= true;
    
    //标识是否播放背景音效
    public static boolean isMusic = false;
    
  //全局变量和一些控制变量
    public static boolean isClick_abc = false;
    /**
     * Every flag starts false and nothing in this class sets or reads them. Being public static,
     * each has one shared value for all code that touches it.
     */
    public static boolean isClick_qimeng = false;
    public static boolean isClick_huiben = false;
    public static boolean isClick_tongyao = false;
    public static boolean isClick_yizhi = false;
    public static boolean isClick_penquan = false;
    public static boolean isClick_about = false;
    public static boolean isClick_tree = false;
    public static boolean isClick_bag = false;
    public static boolean isClick_login = false;
    public static boolean isClick_kangaroo = false;
    /**
     * These three flags line up with CLICK_DANDELION_1 to CLICK_DANDELION_3 (38 to 40) by their
     * trailing digit.
     */
    public static boolean isClick_dandelion1 = false;
    public static boolean isClick_dandelion2 = false;
    public static boolean isClick_dandelion3 = false;
    public static boolean isClick_login_show = false;
    public static boolean isClick_pc = false;
    
    /**
     * Overwrites ScreenSize, densityScreen, widthScreen, heightScreen, widthScale, heightScale and
     * textSizeScale from the DisplayMetrics of context's resources. Each call replaces all seven
     * values, so it can be repeated. Because the longer side always becomes the width, a later
     * call in the other orientation gives the same sizes and scales.
     */
    public static void  getDisplayMetrics(Context context) {
    	// context must be non-null, since getResources() is called on it directly.
    	DisplayMetrics display=context.getResources().getDisplayMetrics(); 
        float density=display.density; 
        float xppi=display.xdpi; 
        // widthPix and heigtPix are the raw counts in whatever orientation the device reports.
        int widthPix=display.widthPixels; 
        int heigtPix=display.heightPixels;
        // The sum of squares is symmetric in width and height, so the diagonal, and with it
        // ScreenSize, is the same in portrait and landscape.
        double x = Math.pow(widthPix,2);
        double y = Math.pow(heigtPix,2);
        double diagonal = Math.sqrt(x+y);
        // The size in inches is the pixel diagonal divided by xdpi. For 1280x800 with
        // xdpi 160 it is 1509.4 / 160, about 9.43. The result is kept only in
        // ScreenSize.
        double screenInches = diagonal/xppi;
        // Floating-point division does not throw. An xdpi of 0 would store Infinity here instead
        // of raising an exception.
        ScreenSize = screenInches;
        
        DisplayMetrics mobileDisplay = new DisplayMetrics();
        mobileDisplay = context.getResources().getDisplayMetrics();        
        // densityScreen is read from the same resources as density above, but only this copy gets
        // the 0.75 floor. The inch calculation does not use density.
        densityScreen = mobileDisplay.density;
        //屏幕密度低于0.75时按1处理
        if (densityScreen<0.75f) {
        	// The test is strict. A density of 0.5 becomes 1, while 0.75 itself is kept as 0.75.
        	densityScreen = 1;
		}
       
        // The longer side always becomes widthScreen and the shorter one heightScreen. A portrait
        // report of 800x1280 therefore gives 1280 wide and 800 high, matching the landscape design
        // size. When both sides are equal, both ternaries take the else branch and yield the same
        // value.
        widthScreen = (mobileDisplay.widthPixels<mobileDisplay.heightPixels)?mobileDisplay.heightPixels:mobileDisplay.widthPixels;
        heightScreen = (mobileDisplay.widthPixels<mobileDisplay.heightPixels)?mobileDisplay.widthPixels:mobileDisplay.heightPixels;
        
        //计算当前分辨率与标准分辨率的比率
        widthScale = widthScreen/1280.0f;
        // Each axis is scaled separately, so the design can stretch unevenly. For 1920x1080 with
        // density 3, widthScale is 1.5 and heightScale is 1.35. textSizeScale below is then (1.5 +
        // 1.35) / 2 / 3 = 0.475.
        heightScale = heightScreen/800.0f;
        
        //在布局中使用的字号和关键定位区域的计算
        textSizeScale = (widthScale+heightScale)/2.0f/densityScreen;
    }
    
    /**
     * Converts each AnimationConfig destination rectangle from 1280x800 design coordinates to
     * screen pixels. Left and right are multiplied by widthScale, top and bottom by heightScale,
     * and each result is cast to int, which truncates toward zero. Every rect except the main
     * background is read and written in place, so each call multiplies again: with widthScale 1.5,
     * a left of 100 becomes 150 after one call and 225 after a second. It must follow
     * getDisplayMetrics, because while the scales are still 1 no coordinate changes.
     */
    public static void InitBitmapRect() {
        
        // The cast drops the fraction instead of rounding. With heightScale 1.35, a top of 333
        // gives 449.55 and is stored as 449.
        AnimationConfig.helpRectDst.left = (int) (AnimationConfig.helpRectDst.left*widthScale);
        AnimationConfig.helpRectDst.top = (int) (AnimationConfig.helpRectDst.top*heightScale);
        AnimationConfig.helpRectDst.right = (int) (AnimationConfig.helpRectDst.right*widthScale);
        AnimationConfig.helpRectDst.bottom = (int) (AnimationConfig.helpRectDst.bottom*heightScale);
        //主背景
        AnimationConfig.mainBackgroundRectDst.left = (int) (AnimationConfig.mainBackgroundRect.left*widthScale);
        // The main background reads its inputs from mainBackgroundRect, which this method never
        // writes, and stores them into mainBackgroundRectDst. Repeated calls with the same scales
        // therefore yield the same background rect, unlike the in-place rects.
        AnimationConfig.mainBackgroundRectDst.top = (int) (AnimationConfig.mainBackgroundRect.top*heightScale);
        AnimationConfig.mainBackgroundRectDst.right = (int) (AnimationConfig.mainBackgroundRect.right*widthScale);
        AnimationConfig.mainBackgroundRectDst.bottom = (int) (AnimationConfig.mainBackgroundRect.bottom*heightScale);
        //abc
        AnimationConfig.abcRectDst.left = (int) (AnimationConfig.abcRectDst.left*widthScale);
        AnimationConfig.abcRectDst.top = (int) (AnimationConfig.abcRectDst.top*heightScale);
        // Because the edges are truncated one by one, a scaled width can differ by one pixel from
        // the exact value. With widthScale 1.35, left 101 and right 200 become 136 and 270, giving
        // a width of 134 against an exact 133.65.
        AnimationConfig.abcRectDst.right = (int) (AnimationConfig.abcRectDst.right*widthScale);
        AnimationConfig.abcRectDst.bottom = (int) (AnimationConfig.abcRectDst.bottom*heightScale);
        //启蒙树屋
        AnimationConfig.qimengRectDst.left = (int) (AnimationConfig.qimengRectDst.left*widthScale);
        AnimationConfig.qimengRectDst.top = (int) (AnimationConfig.qimengRectDst.top*heightScale);
        AnimationConfig.qimengRectDst.right = (int)(AnimationConfig.qimengRectDst.right*widthScale);
        AnimationConfig.qimengRectDst.bottom = (int)(AnimationConfig.qimengRectDst.bottom*heightScale);
        //绘本天地
        AnimationConfig.huibenRectDst.left = (int) (AnimationConfig.huibenRectDst.left*widthScale);
        AnimationConfig.huibenRectDst.top = (int) (AnimationConfig.huibenRectDst.top*heightScale);
        AnimationConfig.huibenRectDst.right = (int) (AnimationConfig.huibenRectDst.right*widthScale);
        AnimationConfig.huibenRectDst.bottom = (int) (AnimationConfig.huibenRectDst.bottom*heightScale);
        //童谣小镇
        AnimationConfig.tongyaoRectDst.left = (int) (AnimationConfig.tongyaoRectDst.left*widthScale);
        AnimationConfig.tongyaoRectDst.top = (int) (AnimationConfig.tongyaoRectDst.top*heightScale);
        AnimationConfig.tongyaoRectDst.right = (int) (AnimationConfig.tongyaoRectDst.right*widthScale);
        AnimationConfig.tongyaoRectDst.bottom = (int) (AnimationConfig.tongyaoRectDst.bottom*heightScale);
        //益智岛
        AnimationConfig.yizhiRectDst.left = (int) (AnimationConfig.yizhiRectDst.left*widthScale);
        AnimationConfig.yizhiRectDst.top = (int) (AnimationConfig.yizhiRectDst.top*heightScale);
        AnimationConfig.yizhiRectDst.right = (int) (AnimationConfig.yizhiRectDst.right*widthScale);
        AnimationConfig.yizhiRectDst.bottom = (int) (AnimationConfig.yizhiRectDst.bottom*heightScale);
        //蒲公英家族
        AnimationConfig.penquanRectDst.left = (int) (AnimationConfig.penquanRectDst.left*widthScale);
        AnimationConfig.penquanRectDst.top = (int) (AnimationConfig.penquanRectDst.top*heightScale);
        AnimationConfig.penquanRectDst.right = (int) (AnimationConfig.penquanRectDst.right*widthScale);
        AnimationConfig.penquanRectDst.bottom = (int) (AnimationConfig.penquanRectDst.bottom*heightScale);
        
        //abc菜单地图
        AnimationConfig.abcTitleRectDst.left = (int) (AnimationConfig.abcTitleRectDst.left*widthScale);
        // The six section title rects follow the same per-edge rule as the section rects above.
        // Each is scaled on its own, so a title keeps its design offset from its section only up
        // to truncation.
        AnimationConfig.abcTitleRectDst.top = (int) (AnimationConfig.abcTitleRectDst.top*heightScale);
        AnimationConfig.abcTitleRectDst.right = (int) (AnimationConfig.abcTitleRectDst.right*widthScale);
        AnimationConfig.abcTitleRectDst.bottom = (int) (AnimationConfig.abcTitleRectDst.bottom*heightScale);
        //绘本树屋菜单地图
        AnimationConfig.huibenTitleRectDst.left = (int) (AnimationConfig.huibenTitleRectDst.left*widthScale);
        AnimationConfig.huibenTitleRectDst.top = (int) (AnimationConfig.huibenTitleRectDst.top*heightScale);
        AnimationConfig.huibenTitleRectDst.right = (int) (AnimationConfig.huibenTitleRectDst.right*widthScale);
        AnimationConfig.huibenTitleRectDst.bottom = (int) (AnimationConfig.huibenTitleRectDst.bottom*heightScale);
	  //启蒙树屋菜单地图
        AnimationConfig.qimengTitleRectDst.left = (int) (AnimationConfig.qimengTitleRectDst.left*widthScale);
        AnimationConfig.qimengTitleRectDst.top = (int) (AnimationConfig.qimengTitleRectDst.top*heightScale);
        AnimationConfig.qimengTitleRectDst.right = (int) (AnimationConfig.qimengTitleRectDst.right*widthScale);
        AnimationConfig.qimengTitleRectDst.bottom = (int) (AnimationConfig.qimengTitleRectDst.bottom*heightScale);
	 //童谣小镇菜单地图
        AnimationConfig.tongyaoTitleRectDst.left = (int) (AnimationConfig.tongyaoTitleRectDst.left*widthScale);
        AnimationConfig.tongyaoTitleRectDst.top = (int) (AnimationConfig.tongyaoTitleRectDst.top*heightScale);
        AnimationConfig.tongyaoTitleRectDst.right = (int) (AnimationConfig.tongyaoTitleRectDst.right*widthScale);
        AnimationConfig.tongyaoTitleRectDst.bottom = (int) (AnimationConfig.tongyaoTitleRectDst.bottom*heightScale);
	 //益智岛菜单地图
        AnimationConfig.yizhiTitleRectDst.left = (int) (AnimationConfig.yizhiTitleRectDst.left*widthScale);
        AnimationConfig.yizhiTitleRectDst.top = (int) (AnimationConfig.yizhiTitleRectDst.top*heightScale);
        AnimationConfig.yizhiTitleRectDst.right = (int) (AnimationConfig.yizhiTitleRectDst.right*widthScale);
        AnimationConfig.yizhiTitleRectDst.bottom = (int) (AnimationConfig.yizhiTitleRectDst.bottom*heightScale);
	 //蒲公英家族菜单地图
        AnimationConfig.penquanTitleRectDst.left = (int) (AnimationConfig.penquanTitleRectDst.left*widthScale);
        AnimationConfig.penquanTitleRectDst.top = (int) (AnimationConfig.penquanTitleRectDst.top*heightScale);
        AnimationConfig.penquanTitleRectDst.right = (int) (AnimationConfig.penquanTitleRectDst.right*widthScale);
        AnimationConfig.penquanTitleRectDst.bottom = (int) (AnimationConfig.penquanTitleRectDst.bottom*heightScale);
        
        
        //海豚
        AnimationConfig.haitunRectDst.left = (int) (AnimationConfig.haitunRectDst.left*widthScale);
        // Like the section rects, haitunRectDst is scaled from whatever values it holds when this
        // method runs.
        AnimationConfig.haitunRectDst.top = (int) (AnimationConfig.haitunRectDst.top*heightScale);
        AnimationConfig.haitunRectDst.right = (int) (AnimationConfig.haitunRectDst.right*widthScale);
        AnimationConfig.haitunRectDst.bottom = (int) (AnimationConfig.haitunRectDst.bottom*heightScale);
        //小云朵
        AnimationConfig.cloudSmallRectDst.left = (int) (AnimationConfig.cloudSmallRectDst.left*widthScale);
        AnimationConfig.cloudSmallRectDst.top = (int) (AnimationConfig.cloudSmallRectDst.top*heightScale);
        AnimationConfig.cloudSmallRectDst.right = (int) (AnimationConfig.cloudSmallRectDst.right*widthScale);
        AnimationConfig.cloudSmallRectDst.bottom = (int) (AnimationConfig.cloudSmallRectDst.bottom*heightScale);
        //大云朵
        AnimationConfig.cloudBigRectDst.left = (int) (AnimationConfig.cloudBigRectDst.left*widthScale);
        AnimationConfig.cloudBigRectDst.top = (int) (AnimationConfig.cloudBigRectDst.top*heightScale);
        AnimationConfig.cloudBigRectDst.right = (int) (AnimationConfig.cloudBigRectDst.right*widthScale);
        AnimationConfig.cloudBigRectDst.bottom = (int) (AnimationConfig.cloudBigRectDst.bottom*heightScale);
        //果树上
        AnimationConfig.appleTreeUpRectDst.left = (int) (AnimationConfig.appleTreeUpRectDst.left*widthScale);
        // The upper tree, apple and lower tree rects use the same two factors. Edges that coincide
        // in design coordinates still coincide after scaling, since equal inputs truncate to equal
        // ints.
        AnimationConfig.appleTreeUpRectDst.top = (int) (AnimationConfig.appleTreeUpRectDst.top*heightScale);
        AnimationConfig.appleTreeUpRectDst.right = (int) (AnimationConfig.appleTreeUpRectDst.right*widthScale);
        AnimationConfig.appleTreeUpRectDst.bottom = (int) (AnimationConfig.appleTreeUpRectDst.bottom*heightScale);
        //苹果
        AnimationConfig.appleRectDst.left = (int) (AnimationConfig.appleRectDst.left*widthScale);
        AnimationConfig.appleRectDst.top = (int) (AnimationConfig.appleRectDst.top*heightScale);
        AnimationConfig.appleRectDst.right = (int) (AnimationConfig.appleRectDst.right*widthScale);
        AnimationConfig.appleRectDst.bottom = (int) (AnimationConfig.appleRectDst.bottom*heightScale);
        //果树下
        AnimationConfig.appleTreeDownRectDst.left = (int) (AnimationConfig.appleTreeDownRectDst.left*widthScale);
        AnimationConfig.appleTreeDownRectDst.top = (int) (AnimationConfig.appleTreeDownRectDst.top*heightScale);
        AnimationConfig.appleTreeDownRectDst.right = (int) (AnimationConfig.appleTreeDownRectDst.right*widthScale);
        AnimationConfig.appleTreeDownRectDst.bottom = (int) (AnimationConfig.appleTreeDownRectDst.bottom*heightScale);
        //点击提示
        AnimationConfig.applePromptRectDst.left = (int) (AnimationConfig.applePromptRectDst.left*widthScale);
        // applePromptRectDst is scaled separately from the apple rect. Its position relative to
        // the apple changes only by the truncation of each edge.
        AnimationConfig.applePromptRectDst.top = (int) (AnimationConfig.applePromptRectDst.top*heightScale);
        AnimationConfig.applePromptRectDst.right = (int) (AnimationConfig.applePromptRectDst.right*widthScale);
        AnimationConfig.applePromptRectDst.bottom = (int) (AnimationConfig.applePromptRectDst.bottom*heightScale);
        
        //小片蒲公英
        AnimationConfig.dandelionSmallRectDst_1.left = (int) (AnimationConfig.dandelionSmallRectDst_1.left*widthScale);
        // Four small dandelion rects, _1 to _4, are scaled in place here. The big and flying
        // groups that follow have three each.
        AnimationConfig.dandelionSmallRectDst_1.top = (int) (AnimationConfig.dandelionSmallRectDst_1.top*heightScale);
        AnimationConfig.dandelionSmallRectDst_1.right = (int) (AnimationConfig.dandelionSmallRectDst_1.right*widthScale);
        AnimationConfig.dandelionSmallRectDst_1.bottom = (int) (AnimationConfig.dandelionSmallRectDst_1.bottom*heightScale);
        AnimationConfig.dandelionSmallRectDst_2.left = (int) (AnimationConfig.dandelionSmallRectDst_2.left*widthScale);
        AnimationConfig.dandelionSmallRectDst_2.top = (int) (AnimationConfig.dandelionSmallRectDst_2.top*heightScale);
        AnimationConfig.dandelionSmallRectDst_2.right = (int) (AnimationConfig.dandelionSmallRectDst_2.right*widthScale);
        AnimationConfig.dandelionSmallRectDst_2.bottom = (int) (AnimationConfig.dandelionSmallRectDst_2.bottom*heightScale);
        AnimationConfig.dandelionSmallRectDst_3.left = (int) (AnimationConfig.dandelionSmallRectDst_3.left*widthScale);
        AnimationConfig.dandelionSmallRectDst_3.top = (int) (AnimationConfig.dandelionSmallRectDst_3.top*heightScale);
        AnimationConfig.dandelionSmallRectDst_3.right = (int) (AnimationConfig.dandelionSmallRectDst_3.right*widthScale);
        AnimationConfig.dandelionSmallRectDst_3.bottom = (int) (AnimationConfig.dandelionSmallRectDst_3.bottom*heightScale);
        AnimationConfig.dandelionSmallRectDst_4.left = (int) (AnimationConfig.dandelionSmallRectDst_4.left*widthScale);
        AnimationConfig.dandelionSmallRectDst_4.top = (int) (AnimationConfig.dandelionSmallRectDst_4.top*heightScale);
        AnimationConfig.dandelionSmallRectDst_4.right = (int) (AnimationConfig.dandelionSmallRectDst_4.right*widthScale);
        AnimationConfig.dandelionSmallRectDst_4.bottom = (int) (AnimationConfig.dandelionSmallRectDst_4.bottom*heightScale);
        
        //大片蒲公英
        AnimationConfig.dandelionBigRectDst_1.left = (int) (AnimationConfig.dandelionBigRectDst_1.left*widthScale);
        // The three big dandelion rects use the same in-place rule, so they are multiplied again
        // on every call.
        AnimationConfig.dandelionBigRectDst_1.top = (int) (AnimationConfig.dandelionBigRectDst_1.top*heightScale);
        AnimationConfig.dandelionBigRectDst_1.right = (int) (AnimationConfig.dandelionBigRectDst_1.right*widthScale);
        AnimationConfig.dandelionBigRectDst_1.bottom = (int) (AnimationConfig.dandelionBigRectDst_1.bottom*heightScale);
        AnimationConfig.dandelionBigRectDst_2.left = (int) (AnimationConfig.dandelionBigRectDst_2.left*widthScale);
        AnimationConfig.dandelionBigRectDst_2.top = (int) (AnimationConfig.dandelionBigRectDst_2.top*heightScale);
        AnimationConfig.dandelionBigRectDst_2.right = (int) (AnimationConfig.dandelionBigRectDst_2.right*widthScale);
        AnimationConfig.dandelionBigRectDst_2.bottom = (int) (AnimationConfig.dandelionBigRectDst_2.bottom*heightScale);
        AnimationConfig.dandelionBigRectDst_3.left = (int) (AnimationConfig.dandelionBigRectDst_3.left*widthScale);
        AnimationConfig.dandelionBigRectDst_3.top = (int) (AnimationConfig.dandelionBigRectDst_3.top*heightScale);
        AnimationConfig.dandelionBigRectDst_3.right = (int) (AnimationConfig.dandelionBigRectDst_3.right*widthScale);
        AnimationConfig.dandelionBigRectDst_3.bottom = (int) (AnimationConfig.dandelionBigRectDst_3.bottom*heightScale);
        
        //飞行的蒲公英
        AnimationConfig.dandelionFlyRectDst_1.left = (int) (AnimationConfig.dandelionFlyRectDst_1.left*widthScale);
        // The three flying dandelion rects are scaled from the values they hold at the moment of
        // the call. Any change made to them before this runs is scaled along with the design
        // coordinates.
        AnimationConfig.dandelionFlyRectDst_1.top = (int) (AnimationConfig.dandelionFlyRectDst_1.top*heightScale);
        AnimationConfig.dandelionFlyRectDst_1.right = (int) (AnimationConfig.dandelionFlyRectDst_1.right*widthScale);
        AnimationConfig.dandelionFlyRectDst_1.bottom = (int) (AnimationConfig.dandelionFlyRectDst_1.bottom*heightScale);
        AnimationConfig.dandelionFlyRectDst_2.left = (int) (AnimationConfig.dandelionFlyRectDst_2.left*widthScale);
        AnimationConfig.dandelionFlyRectDst_2.top = (int) (AnimationConfig.dandelionFlyRectDst_2.top*heightScale);
        AnimationConfig.dandelionFlyRectDst_2.right = (int) (AnimationConfig.dandelionFlyRectDst_2.right*widthScale);
        AnimationConfig.dandelionFlyRectDst_2.bottom = (int) (AnimationConfig.dandelionFlyRectDst_2.bottom*heightScale);
        AnimationConfig.dandelionFlyRectDst_3.left = (int) (AnimationConfig.dandelionFlyRectDst_3.left*widthScale);
        AnimationConfig.dandelionFlyRectDst_3.top = (int) (AnimationConfig.dandelionFlyRectDst_3.top*heightScale);
        AnimationConfig.dandelionFlyRectDst_3.right = (int) (AnimationConfig.dandelionFlyRectDst_3.right*widthScale);
        AnimationConfig.dandelionFlyRectDst_3.bottom = (int) (AnimationConfig.dandelionFlyRectDst_3.bottom*heightScale);
        
        //百宝袋
        AnimationConfig.bagRectDst.left = (int) (AnimationConfig.bagRectDst.left*widthScale);
        // bagRectDst is scaled in place like the rest, by widthScale on x and heightScale on y.
        AnimationConfig.bagRectDst.top = (int) (AnimationConfig.bagRectDst.top*heightScale);
        AnimationConfig.bagRectDst.right = (int) (AnimationConfig.bagRectDst.right*widthScale);
        AnimationConfig.bagRectDst.bottom = (int) (AnimationConfig.bagRectDst.bottom*heightScale);
        
        //关于按钮
        AnimationConfig.aboutRectDst.left = (int) (AnimationConfig.aboutRectDst.left*widthScale);
        // aboutRectDst and aboutRectDst_Click are two separate Rect objects, each scaled on its
        // own. Editing the values of one here does not alter the other.
        AnimationConfig.aboutRectDst.top = (int) (AnimationConfig.aboutRectDst.top*heightScale);
        AnimationConfig.aboutRectDst.right = (int) (AnimationConfig.aboutRectDst.right*widthScale);
        AnimationConfig.aboutRectDst.bottom = (int) (AnimationConfig.aboutRectDst.bottom*heightScale);
        AnimationConfig.aboutRectDst_Click.left = (int) (AnimationConfig.aboutRectDst_Click.left*widthScale);
        AnimationConfig.aboutRectDst_Click.top = (int) (AnimationConfig.aboutRectDst_Click.top*heightScale);
        AnimationConfig.aboutRectDst_Click.right = (int) (AnimationConfig.aboutRectDst_Click.right*widthScale);
        AnimationConfig.aboutRectDst_Click.bottom = (int) (AnimationConfig.aboutRectDst_Click.bottom*heightScale);
        
        //袋鼠配置
        AnimationConfig.kangarooLeftRectDst.left = (int) (AnimationConfig.kangarooLeftRectDst.left*widthScale);
        // kangarooLeftRectDst and kangarooClickRectDst are scaled independently by the same
        // factors. If one encloses the other in design coordinates, it still does so after
        // scaling, up to truncation.
        AnimationConfig.kangarooLeftRectDst.top = (int) (AnimationConfig.kangarooLeftRectDst.top*heightScale);
        AnimationConfig.kangarooLeftRectDst.right = (int) (AnimationConfig.kangarooLeftRectDst.right*widthScale);
        AnimationConfig.kangarooLeftRectDst.bottom = (int) (AnimationConfig.kangarooLeftRectDst.bottom*heightScale);
        AnimationConfig.kangarooClickRectDst.left = (int) (AnimationConfig.kangarooClickRectDst.left*widthScale);
        AnimationConfig.kangarooClickRectDst.top = (int) (AnimationConfig.kangarooClickRectDst.top*heightScale);
        AnimationConfig.kangarooClickRectDst.right = (int) (AnimationConfig.kangarooClickRectDst.right*widthScale);
        AnimationConfig.kangarooClickRectDst.bottom = (int) (AnimationConfig.kangarooClickRectDst.bottom*heightScale);
        
        //登录按钮
        AnimationConfig.loginRectDst.left = (int) (AnimationConfig.loginRectDst.left*widthScale);
        // loginRectDst and userIconRectDst are the final two rects scaled. Each is multiplied in
        // place from its current values, exactly like the rects above.
        AnimationConfig.loginRectDst.top = (int) (AnimationConfig.loginRectDst.top*heightScale);
        AnimationConfig.loginRectDst.right = (int) (AnimationConfig.loginRectDst.right*widthScale);
        AnimationConfig.loginRectDst.bottom = (int) (AnimationConfig.loginRectDst.bottom*heightScale);
        AnimationConfig.userIconRectDst.left = (int) (AnimationConfig.userIconRectDst.left*widthScale);
        AnimationConfig.userIconRectDst.top = (int) (AnimationConfig.userIconRectDst.top*heightScale);
        AnimationConfig.userIconRectDst.right = (int) (AnimationConfig.userIconRectDst.right*widthScale);
        AnimationConfig.userIconRectDst.bottom = (int) (AnimationConfig.userIconRectDst.bottom*heightScale);
    }
}
