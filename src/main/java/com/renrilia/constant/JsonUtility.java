/*
 * Turns the server's JSON replies into the app's bean objects and also keeps a local store of ad
 * entries. Each parser builds a JSONObject, reads its "code" value and fills its result only when
 * that value is "0". Otherwise it returns null, an empty Message, or a record that carries only
 * the code. Most fields are read with getString or getInt, so a missing or mistyped key throws
 * JSONException back to the caller. chekckInfo writes ad entries into the "newslist"
 * SharedPreferences file keyed by position, records them through DBManager and starts cover
 * downloads. getAdUrl, getAdbid and getAdid then read those stored entries back by position. Book
 * publish times go through two shared date formats: the full timestamp is tried first, then the
 * date-only form.
 */
package com.renrilia.constant;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.renrilia.bean.AppUpdataInfo;
import com.renrilia.bean.BookList;
import com.renrilia.bean.Category;
import com.renrilia.bean.EnjoyImagesInfo;
import com.renrilia.bean.ExchangeRecord;
import com.renrilia.bean.ImagesBannerInfo;
import com.renrilia.bean.ImagesInfo;
import com.renrilia.bean.IncentRecord;
import com.renrilia.bean.Incentive;
import com.renrilia.bean.KidBook;
import com.renrilia.bean.PayRecord;
import com.renrilia.bean.ReadInfo;
import com.renrilia.bean.ReadRecord;
import com.renrilia.bean.RecommendInfo;
import com.renrilia.bean.TaskInfo;
import com.renrilia.bean.UserInfo;
import com.renrilia.bean.VipInfo;
import com.renrilia.db.DBManager;
import com.renrilia.download.DownCoverThread;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers only; apart from constants, the two date formats are the only shared state, and
 * every parse call that reads a publish time uses them.
 */
public class JsonUtility {

	/**
	 * Key of the status value that every parser reads first; a missing key makes getString throw
	 * JSONException before any other field is read.
	 */
	public static final String CODE = "code";
	// 服务端返回的错误代码，正确返回的代码为0
	public static final String CODE_SUCCESS = "0";
	// 服务端返回的JSON中表示各分类的域
	public static final String FIELD_CATEGORY_LIST = "categorylist";
	// 服务端返回的JSON中表示某分类下书的集合的域
	public static final String FIELD_BOOK_LIST = "booklist";

	// 服务端返回的JSON中表示某本名的的集合的域
	public static final String FIELD_BOOK = "book";

	// 服务端返回的当前版本的错误的提示信息
	public static final String UPDATE_MESSAGE = "message";

	// 服务端返回的0表示最新版本、2为最新版本可选择升级、1为强制更新
	public static final String UPDATE_CODE = "update_code";

	// 新版本的说明
	public static final String UPDATE_INTRO = "update_intro";

	// 服务端返回的下载URL
	public static final String UPDATE_URL = "update_url";

	// 服务端返回的版本号
	public static final String UPDATE_VERSION = "update_version";
	// 服务端返回的更新标识为1
	public static final String UPDATE_MUST = "1";
	// 服务端返回的更新标识为2
	public static final String UPDATE_successt = "2";
	// 服务端返回的广告位置的数组
	public static final String NEWS_LIST = "newslist";
	// 服务端返回的广告书籍的ID
	public static final String NEWS_LIST_BID = "bid";

	/**
	 * Key of the product array read by parseVipInfo; that method requires the key and throws if it
	 * is absent.
	 */
	public static final String IMAGES_LIST = "vipProduts";

	/**
	 * Shared by parseKidBooks and parseSingleBooks as the first pattern for every publish time; a
	 * value it rejects falls back to sdfOld.
	 */
	private static SimpleDateFormat sdfNew = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Fallback pattern used after sdfNew throws; a value parsed here has no time part, so the
	 * millisecond value is midnight of that day in the default time zone.
	 */
	private static SimpleDateFormat sdfOld = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 解析某分类下的子分类
	 * 
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public static Category[] ParseSubCategoryToOLD(String jsonString)
			throws JSONException {
		// Stays null when the code is not "0", so callers must check for null before using the
		// array.
		Category[] categorys = null;
		JSONObject jso = new JSONObject(jsonString);
		// getString turns a numeric JSON code into text, so both {"code":0} and {"code":"0"} reach
		// the success branch.
		String code = jso.getString(CODE);
		if (code != null) {
			if (code.equals(CODE_SUCCESS)) {
				// A missing key throws JSONException, and a value that is not an array fails the
				// cast with ClassCastException; neither is caught here.
				JSONArray jsonArray = (JSONArray) jso.get(FIELD_CATEGORY_LIST);
				int len = jsonArray.length();
				// The result has one slot per JSON entry, in server order; every key is read with
				// a strict getter, so one entry lacking a field aborts the whole parse.
				categorys = new Category[len];
				for (int i = 0; i < len; i++) {
					JSONObject jo = (JSONObject) jsonArray.get(i);
					Category o = new Category();
					o.setCid(jo.getInt(Category.cid()));
					o.setName(jo.getString(Category.name()));
					o.setSeq(jo.getInt(Category.seq()));
					o.setCover(jo.getString(Category.cover()));
					o.setType(jo.getInt(Category.type()));
					categorys[i] = o;
				}
			}
		}
		return categorys;
	}

	/**
	 * 解析某分类下的子分类
	 * 
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public static Category[] ParseSubCategory(String jsonString)
			throws JSONException {
		// Unlike ParseSubCategoryToOLD, fields are filled reflectively through setdata, so a
		// missing key gives a default value instead of an exception. A reflection failure is
		// printed and leaves that slot null, so the array can contain null elements.
		Category[] categorys = null;
		JSONObject jso = new JSONObject(jsonString);
		String code = jso.getString(CODE);
		if (code != null) {
			if (code.equals(CODE_SUCCESS)) {
				JSONArray jsonArray = (JSONArray) jso.get(FIELD_CATEGORY_LIST);
				int len = jsonArray.length();
				categorys = new Category[len];
				for (int i = 0; i < len; i++) {
					JSONObject swapO = (JSONObject) jsonArray.get(i);
					try {
						// setdata matches each declared field name of Category to the JSON key
						// with the same name.
						Object o = setdata(Category.class, swapO);
						if (o instanceof Category) {
							categorys[i] = (Category) o;
						}
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return categorys;
	}

	/**
	 * 解析某分类下某子分类下的所有书籍 不适用反射方法，手工设置
	 * 
	 * @param jsonstr
	 * @return
	 * @throws JSONException
	 */
	public static KidBook[] parseKidBooks(String jsonstr) throws JSONException {
		// Null unless the code is "0". The other keys in each book entry are required, while
		// zipSize and the three screenshot texts are read with opt getters and default to 0 or "".
		KidBook[] kidBooks = null;
		JSONObject jso = new JSONObject(jsonstr);
		String code = jso.getString(CODE);
		if (code != null) {
			if (code.equals(CODE_SUCCESS)) {
				JSONArray jsonArray = (JSONArray) jso.get(FIELD_BOOK_LIST);
				int len = jsonArray.length();
				kidBooks = new KidBook[len];
				for (int i = 0; i < len; i++) {
					JSONObject swapO = (JSONObject) jsonArray.get(i);
					KidBook book = new KidBook();
					book.setAges(swapO.getInt(KidBook.ages()));
					book.setBid(swapO.getInt(KidBook.bid()));
					book.setCategory(swapO.getInt(KidBook.category()));
					book.setCipherfile(swapO.getString(KidBook.cipherfile()));
					book.setCover(swapO.getString(KidBook.cover()));
					book.setCpid(swapO.getString(KidBook.cpid()));
					book.setDowncount(swapO.getInt(KidBook.downcount()));
					book.setDownloadurl(swapO.getString(KidBook.downloadurl()));
					// optInt yields 0 when the key is missing or the value is not numeric, so a
					// book without a size still parses.
					book.setzipSize(swapO.optInt(KidBook.zipSize()));
					book.setEngine(swapO.getString(KidBook.engine()));
					book.setIntro(swapO.getString(KidBook.intro()));
					book.setIsnew(swapO.getInt(KidBook.isnew()));
					book.setPress(swapO.getString(KidBook.press()));
					book.setPrice(swapO.getInt(KidBook.price()));
					book.setPublishprice(swapO.getInt(KidBook.publishprice()));
					book.setSeq(swapO.getInt(KidBook.seq()));
					book.setSubSeq(swapO.getInt(KidBook.subseq()));
					book.setSubcategory(swapO.getInt(KidBook.subcategory()));
					book.setTitle(swapO.getString(KidBook.title()));
					// optString gives "" for a missing key, and "" fails both patterns; in that
					// case the stack trace is printed and the publish time keeps its default
					// value.
					try {
						book.setPublishtime(sdfNew.parse(
								swapO.optString(KidBook.publishtime()))
								.getTime());
					} catch (Exception e) {
						try {
							book.setPublishtime(sdfOld.parse(
									swapO.optString(KidBook.publishtime()))
									.getTime());
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					try {
						book.setXpublishtime(sdfNew.parse(
								swapO.optString(KidBook.xpublishtime()))
								.getTime());
					} catch (Exception e) {
						try {
							book.setXpublishtime(sdfOld.parse(
									swapO.optString(KidBook.xpublishtime()))
									.getTime());
						} catch (Exception e1) {
							e.printStackTrace();
						}
					}

					// This third time is parsed only when its text is non-empty, so a missing
					// value skips both patterns quietly. A value that the full pattern rejects is
					// retried with the date-only pattern in the catch block.
					try {
						if (!swapO.optString(KidBook.samsungPublishtime())
								.equals("")) {
							book.setSamsungPublishtime(sdfNew.parse(
									swapO.optString(KidBook
											.samsungPublishtime())).getTime());
						}
					} catch (Exception e) {
						try {
							book.setSamsungPublishtime(sdfOld.parse(
									swapO.optString(KidBook
											.samsungPublishtime())).getTime());
						} catch (Exception e1) {
							e.printStackTrace();
						}
					}

					// These keys are read only after the time fields, so a missing price or flag
					// still aborts the entry after the dates have been parsed.
					book.setXprice(swapO.getInt(KidBook.xprice()));
					book.setVc(swapO.getInt(KidBook.vc()));
					book.setXpaid(swapO.getInt(KidBook.xpaid()));
					book.setTop(swapO.getInt(KidBook.top()));
					book.setSamsungPrice(swapO.getInt(KidBook.samsungPrice()));
					book.setSamsungURL(swapO.getString(KidBook.samsungURL()));
					book.setFree(swapO.getInt(KidBook.free()));
					book.setPublish(swapO.getInt(KidBook.publish()));
					book.setXpublish(swapO.getInt(KidBook.xpublish()));
					book.setScreenshot(swapO.getInt(KidBook.screenshot()));
					// The opt getters do not throw on a missing key; each screenshot text becomes
					// "" instead.
					try {
						book.setScreenshot01(swapO.optString(KidBook.screenshot01()));
						book.setScreenshot02(swapO.optString(KidBook.screenshot02()));
						book.setScreenshot03(swapO.optString(KidBook.screenshot03()));	
					} catch (Exception e) {
						e.printStackTrace();
					}
					kidBooks[i] = book;
				}
			}
		}
		return kidBooks;
	}

	/**
	 * 解析个人资料
	 * 
	 * @param jsonstr
	 * @return
	 * @throws JSONException
	 */
	public static UserInfo parseUserInfo(String jsonstr) throws JSONException {
		// Stays null unless the code is "0". The task list and all the profile keys below are
		// required, while the VIP image sections are read only when the product array is present.
		UserInfo info = null;
		// 生成总的JSON对象
		JSONObject oJsonObject = new JSONObject(jsonstr);
		String strCode = oJsonObject.getString(CODE);
		if (strCode != null) {
			if (strCode.equals(CODE_SUCCESS)) {
				info = new UserInfo();

				// 取得任务列表数组
				JSONArray jsonArray = (JSONArray) oJsonObject
						.get(UserInfo.tasklist());
				int nLen = jsonArray.length();
				TaskInfo[] arrTaskInfo = new TaskInfo[nLen];
				// 循环取出每一个任务列表
				for (int i = 0; i < nLen; i++) {
					JSONObject oSwap = (JSONObject) jsonArray.get(i);
					TaskInfo taskTemp = new TaskInfo();
					taskTemp.setTaskID(oSwap.getString(TaskInfo.taskid()));
					taskTemp.setTitle(oSwap.getString(TaskInfo.title()));
					taskTemp.setType(oSwap.getString(TaskInfo.type()));
					taskTemp.setExp(oSwap.getString(TaskInfo.exp()));
					taskTemp.setVC(oSwap.getString(TaskInfo.vc()));
					taskTemp.setFinish(oSwap.getString(TaskInfo.finish()));
					arrTaskInfo[i] = taskTemp;

				}

				// vip.
				if (oJsonObject.optJSONArray(UserInfo.vipProduts()) != null
						&& !oJsonObject.optJSONArray(UserInfo.vipProduts())
								.equals("null")
						&& !oJsonObject.optJSONArray(UserInfo.vipProduts())
								.equals("")) {
					JSONArray jsonArrayVip = oJsonObject
							.optJSONArray(UserInfo.vipProduts());
					int iLen = jsonArrayVip.length();
					ImagesInfo[] arrImagesInfo = new ImagesInfo[iLen];
					// 循环取出每一个vip套餐列表
					for (int i = 0; i < iLen; i++) {
						JSONObject oSwapvip = (JSONObject) jsonArrayVip.get(i);
						ImagesInfo imagesTemp = new ImagesInfo();
						imagesTemp.setImageID(oSwapvip
								.getString(ImagesInfo.ImageID()));
						imagesTemp.setImageTitle(oSwapvip
								.getString(ImagesInfo.ImageTitle()));
						imagesTemp.setImagePrice(oSwapvip
								.getString(ImagesInfo.ImagePrice()));
						imagesTemp.setImageSeq(oSwapvip
								.getString(ImagesInfo.ImageSeq()));
						imagesTemp.setImageUrl(oSwapvip
								.getString(ImagesInfo.ImageUrl()));
						imagesTemp.setImageType(oSwapvip
								.getString(ImagesInfo.ImageType()));
						imagesTemp
								.setImageOriginalPrice(oSwapvip
										.getString(ImagesInfo
												.ImageOriginalPrice()));
						arrImagesInfo[i] = imagesTemp;

					}
					info.setImagesInfo(arrImagesInfo);
					// Users whose vip value is not "1" get banner images; the branch further down
					// gives users with "1" the extra images instead. The two branches exclude each
					// other.
					if (oJsonObject.getString(UserInfo.vip()) == null
							|| !oJsonObject.getString(UserInfo.vip())
									.toString().equals("1")) {
						// get throws when the banner key is missing, so inside this branch the key
						// must be present and must hold an array.
						if (oJsonObject.get(UserInfo.vipBannerImgs()) != null
								&& !oJsonObject.get(UserInfo.vipBannerImgs())
										.equals("null")
								&& !oJsonObject.get(UserInfo.vipBannerImgs())
										.equals("")) {
							JSONArray jsonArrayBanner = (JSONArray) oJsonObject
									.get(UserInfo.vipBannerImgs());
							int bLen = jsonArrayBanner.length();
							ImagesBannerInfo[] arrBannerImagesInfo = new ImagesBannerInfo[bLen];
							// 循环取出每一个vip内图搞
							for (int i = 0; i < bLen; i++) {
								JSONObject oSwapBanner = (JSONObject) jsonArrayBanner
										.get(i);
								ImagesBannerInfo imagesBannerTemp = new ImagesBannerInfo();
								imagesBannerTemp.setImageID(oSwapBanner
										.getString(ImagesBannerInfo.ImageID()));
								imagesBannerTemp
										.setImageTitle(oSwapBanner
												.getString(ImagesBannerInfo
														.ImageTitle()));
								imagesBannerTemp
										.setImageUrl(oSwapBanner
												.getString(ImagesBannerInfo
														.ImageUrl()));
								imagesBannerTemp
										.setImageType(oSwapBanner
												.getString(ImagesBannerInfo
														.ImageType()));
								arrBannerImagesInfo[i] = imagesBannerTemp;

							}
							info.setImagesBannerInfo(arrBannerImagesInfo);
						}
					}
					// Only users whose vip value is exactly "1" reach this branch, and it fills
					// the extra image list instead of the banners.
					if (oJsonObject.getString(UserInfo.vip()) != null
							&& oJsonObject.getString(UserInfo.vip()).toString()
									.equals("1")) {
						if (oJsonObject.get(UserInfo.vipPeculiars()) != null
								&& !oJsonObject.get(UserInfo.vipPeculiars())
										.equals("null")
								&& !oJsonObject.get(UserInfo.vipPeculiars())
										.equals("")) {
							JSONArray jsonArrayEnjoy = (JSONArray) oJsonObject
									.get(UserInfo.vipPeculiars());
							int eLen = jsonArrayEnjoy.length();
							EnjoyImagesInfo[] arrEnjoyImagesInfo = new EnjoyImagesInfo[eLen];
							// 循环取出每一个public内图搞
							for (int i = 0; i < eLen; i++) {
								JSONObject oSwapEnjoy = (JSONObject) jsonArrayEnjoy
										.get(i);
								EnjoyImagesInfo imagesEnjoyTemp = new EnjoyImagesInfo();
								imagesEnjoyTemp.setImageID(oSwapEnjoy
										.getString(EnjoyImagesInfo.ImageID()));
								imagesEnjoyTemp
										.setImageTitle(oSwapEnjoy
												.getString(EnjoyImagesInfo
														.ImageTitle()));
								imagesEnjoyTemp
										.setImageSeq(oSwapEnjoy
												.getString(EnjoyImagesInfo
														.ImageSeq()));
								imagesEnjoyTemp
										.setImageUrl(oSwapEnjoy
												.getString(EnjoyImagesInfo
														.ImageUrl()));
								imagesEnjoyTemp
										.setImageType(oSwapEnjoy
												.getString(EnjoyImagesInfo
														.ImageType()));
								arrEnjoyImagesInfo[i] = imagesEnjoyTemp;

							}
							info.setEnjoyImagesInfo(arrEnjoyImagesInfo);
						}
					}

				}

				// The task list and the profile fields are set whether or not the VIP product
				// array was present.
				info.setTaskInfo(arrTaskInfo);
				info.setNickName(oJsonObject.getString(UserInfo.nickname()));
				info.setCouPon(oJsonObject.getString(UserInfo.coupon()));
				info.setKidName(oJsonObject.getString(UserInfo.kidname()));
				info.setSex(oJsonObject.getString(UserInfo.sex()));
				info.setBirthdate(oJsonObject.getString(UserInfo.birthdate()));
				info.setClients(oJsonObject.getString(UserInfo.clients()));
				info.setRegisterTime(oJsonObject
						.getString(UserInfo.registertime()));
				info.setVC(oJsonObject.getString(UserInfo.vc()));
				info.setLevel(oJsonObject.getString(UserInfo.level()));
				info.setExp(oJsonObject.getString(UserInfo.exp()));
				info.setRecentExp(oJsonObject.getString(UserInfo.recentExp()));
				info.setNextExp(oJsonObject.getString(UserInfo.nextExp()));
				// optString stores "" if the key is absent, but the getString check just below
				// still requires the vip key, so a reply without it throws.
				info.setVIP(oJsonObject.optString(UserInfo.vip()));
				info.setBalance(oJsonObject.getString(UserInfo.balance()));
				info.setChargeMsg(oJsonObject.getString(UserInfo.chargeMsg()));
				info.setChargeURL(oJsonObject.getString(UserInfo.chargeURL()));
				if (oJsonObject.getString(UserInfo.vip()) != null
						&& oJsonObject.getString(UserInfo.vip()).toString()
								.equals("1")) {
					// The end date, title, type and payment mode are read only for users whose vip
					// value is "1", and each of those keys is then required.
					if (UserInfo.vipEndDate() != null) {

						info.setVipEndDate(oJsonObject
								.getString(UserInfo.vipEndDate()));
						info.setVipTitle(oJsonObject.getString(UserInfo.vipTitle()));
						info.setVipType(oJsonObject.getString(UserInfo.vipType()));
						info.setVipPaymentMode(oJsonObject
								.getString(UserInfo.vipPaymentMode()));
					}
				}
			}
		}

		return info;
	}

	/**
	 * 通过反射创建mClass的实例，并用JSON中同名的值填充其int、long、boolean、浮点和String属性
	 * 
	 * @param mClass
	 * @param jo
	 * @return
	 */
	public static Object setdata(Class<?> mClass, JSONObject jo)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		// Builds an instance through its no-argument constructor and walks only the fields the
		// class itself declares, not inherited ones. Fields of types other than int, long,
		// boolean, float, double and String are left untouched.
		Object obj = null;
		Class<?> demo = Class.forName(mClass.getName());
		obj = demo.newInstance();
		// 实体类的所有属性返回Field数组
		Field[] fields = demo.getDeclaredFields();
		int len = fields.length;
		for (int i = 0; i < len; i++) {
			Field swapField = fields[i];
			swapField.setAccessible(true);
			Class<?> type = swapField.getType();
			String typeName = type.getName();
			String name = swapField.getName();
			// Android's getInt also converts numeric text, so {"cid":"12"} sets 12. A missing or
			// non-numeric value is logged and the field is set to 0 rather than left as it was.
			if (typeName != null && typeName.equals("int")) {
				int intname = 0;
				try {
					intname = jo.getInt(name);

				} catch (JSONException e) {
					Utility.JsonlogI("cant parse " + typeName
							+ " field name = " + name);
				}
				swapField.setAccessible(true);
				swapField.setInt(obj, intname);
			} else if (typeName != null && typeName.equals("long")) {
				// Same rule for long: a value that cannot be read is logged and stored as 0.
				long longname = 0;
				try {
					longname = jo.getLong(name);

				} catch (JSONException e) {
					Utility.JsonlogI("cant parse " + typeName
							+ " field name = " + name);
				}

				swapField.setAccessible(true);
				swapField.setLong(obj, longname);
			} else if (typeName != null && typeName.equals("boolean")) {
				// A boolean that cannot be read is logged and stored as false.
				boolean booname = false;
				try {
					booname = jo.getBoolean(name);

				} catch (JSONException e) {
					Utility.JsonlogI("cant parse " + typeName
							+ " field name = " + name);
				}
				swapField.setAccessible(true);
				swapField.setBoolean(obj, booname);
			} else if (typeName != null
					&& (typeName.equals("float") || typeName.equals("double"))) {
				// Float and double are both read as double; for a float field the value is then
				// narrowed, so 0.1 is stored as the nearest float.
				double floatame = 0;
				try {
					floatame = jo.getDouble(name);

				} catch (JSONException e) {
					Utility.JsonlogI("cant parse " + typeName
							+ " field name = " + name);
				}
				swapField.setAccessible(true);
				if (typeName.equals("float")) {
					swapField.setFloat(obj, (float) floatame);
				} else {
					swapField.setDouble(obj, floatame);
				}
			} else if (typeName != null && typeName.equals("java.lang.String")) {
				Object o = null;
				try {
					// The JSON value is assigned as its text, with JSON null as null. A missing
					// key leaves o null, so the field is set to null.
					o = jo.get(name);

				} catch (JSONException e) {
					Utility.JsonlogI("cant parse " + typeName
							+ " field name = " + name);
				}
				swapField.setAccessible(true);
				swapField.set(obj, (o == null || o == JSONObject.NULL) ? null : o.toString());
			}

		}
		return obj;
	}

	/**
	 * 解析广告的数据，并存储到newslist SharedPreferences文件中
	 * 
	 * @param jsonstr
	 * @throws JSONException
	 */
	public static void chekckInfo(Context mContext, String jsonstr)
			throws JSONException {

		// Nothing is written to preferences, the database or disk unless mContext is non-null,
		// because all of that work sits under the edit != null check.
		JSONObject jso = new JSONObject(jsonstr);
		String code = jso.getString(CODE);
		SharedPreferences.Editor edit = null;
		if (mContext != null) {
			edit = mContext.getSharedPreferences(NEWS_LIST, Context.MODE_PRIVATE)
					.edit();
		}
		JSONArray jsonArray = null;
		try {
			// A missing or non-array newslist value is printed and leaves jsonArray null, so the
			// loop is skipped but the editor is still committed.
			jsonArray = (JSONArray) jso.get(NEWS_LIST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (code != null && code.equals(CODE_SUCCESS) && jsonArray != null) {
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject jo = (JSONObject) jsonArray.get(i);
				if (edit != null) {
					// The preference key joins the prefix and the position, so position "2" is
					// stored under "newslist2"; a later entry with the same position in the same
					// reply overwrites the earlier one.
					String key = NEWS_LIST + jo.getString("position");
					String value = jo.toString();
					// Deletes any existing cover file for this position and newsid under every
					// cover root before the new cover is fetched; position and newsid must both be
					// integers here.
					deleteAdCover(jo.getInt("position"), jo.getInt("newsid"));
					edit.putString(key, value);
					// The record is built from required keys, so an entry lacking any of them
					// throws and stops the loop before the commit.
					RecommendInfo recommendInfo = new RecommendInfo();
					recommendInfo.setBid(jo.getInt("bid"));
					recommendInfo.setImg(jo.getString("img"));
					recommendInfo.setImg_md5(jo.getString("img_md5"));
					recommendInfo.setInfo(jo.getString("info"));
					recommendInfo.setNewsid(jo.getString("newsid"));
					recommendInfo.setPlatform(jo.getString("platform"));
					recommendInfo.setPosition(jo.getString("position"));
					recommendInfo.setTitle(jo.getString("title"));
					recommendInfo.setType(jo.getInt("type"));
					recommendInfo.setUrl(jo.getString("url"));
					// For type 3 the image keys are only checked for presence (getString throws if
					// they are missing) and no cover is downloaded.
					if(3 == jo.getInt("type")){
						jo.getString("img");
						jo.getString("img_md5");
					}else if(jo.getInt("type") == 0 || 5 == jo.getInt("type")){
						String newsID = jo.getString("newsid");
						String coverUrl = jo.getString("img");
						String md5 = jo.getString("img_md5");
						// This runs after deleteAdCover, so the file for the current position and
						// newsid is already gone and is fetched below. A stored record with the same
						// newsid, a different image checksum and a cover file that still exists also
						// gets the new image written over that file.
						ArrayList<RecommendInfo> oldRecommendApp = DBManager.getInstance().getAllRecommendApps();
						if(oldRecommendApp != null && oldRecommendApp.size() != 0){
							for (int j = 0; j < oldRecommendApp.size(); j++) {
								if(newsID.equals(oldRecommendApp.get(j).getNewsid())){
									if(!md5.equals(oldRecommendApp.get(j).getImg_md5())){
										String adPath = Config.COVER_PATH[Config.MAIN_INDEX]
												+ "ad"
												+ oldRecommendApp.get(j).getPosition() + "_" + newsID
												+ ".jpg";
										File coverFile = new File(adPath);
										if (coverFile.exists()) {
											new DownCoverThread(coverUrl, adPath, mContext).start();
										}
									}
								}
							}
						}
						// For position "1" and newsid "7" the path is the main cover root plus
						// "ad1_7.jpg". deleteAdCover has just removed that file, so a download
						// normally starts here.
						String adPath = Config.COVER_PATH[Config.MAIN_INDEX] + "ad" + jo.getString("position") + "_" + newsID + ".jpg";
						if (!new File(adPath).exists()) {
							new DownCoverThread(coverUrl, adPath, mContext).start();
						}

					}
					// Every entry is inserted into the database, whatever its type, once its image
					// handling is done.
					DBManager.getInstance().insertRecommendApp(recommendInfo);
				}

			}
		}
		// commit writes all queued entries at once after the loop, so an exception thrown partway
		// through the entries means none of this reply's entries are saved.
		if (edit != null) {
			edit.commit();
		}
	}

	/**
	 * 解析后台返回的礼品记录
	 * 
	 * @param jsonstr
	 * @return
	 * @throws JSONException
	 */
	public static IncentRecord parseIncentive(String jsonstr)
			throws JSONException {
		// Always returns a record carrying the numeric code; a code that is not an integer throws
		// NumberFormatException from parseInt.
		IncentRecord oRecord = new IncentRecord();

		JSONObject oJsonObject = new JSONObject(jsonstr);
		String strCode = oJsonObject.getString(CODE);
		oRecord.setCode(Integer.parseInt(strCode));

		if (strCode != null) {
			if (strCode.equals(CODE_SUCCESS)) {
				// The incentive list is read as text and parsed again as an array, so either an
				// array or a string holding one works. An empty string skips both the list and the
				// total.
				String incentives = oJsonObject
						.getString(IncentRecord.incentives());
				if (incentives != null && !incentives.equals("")) {
					JSONArray jsonArray = new JSONArray(incentives);
					int nLen = jsonArray.length();
					Incentive[] arrIncentive = new Incentive[nLen];

					for (int i = 0; i < nLen; i++) {
						JSONObject oSwap = (JSONObject) jsonArray.get(i);
						Incentive inc = new Incentive();
						inc.setMsg(oSwap.getString(Incentive.msg(false)));
						inc.setExp(oSwap.getString(Incentive.exp()));
						inc.setVC(oSwap.getString(Incentive.vc()));
						arrIncentive[i] = inc;
					}
					oRecord.setIncentive(arrIncentive);
					oRecord.setRecordNum(oJsonObject
							.getInt(IncentRecord.total()));
				}
			}
		}
		return oRecord;
	}

	/**
	 * 解析后台返回的书籍阅读记录
	 * 
	 * @param jsonstr
	 * @return
	 * @throws JSONException
	 */
	public static ReadRecord parseBookInfo(String jsonstr) throws JSONException {
		// The record is always returned with its code set; the read list, the total and today's
		// count are filled only for code "0", and each of those keys is then required.
		ReadRecord oRecord = new ReadRecord();

		JSONObject oJsonObject = new JSONObject(jsonstr);
		String strCode = oJsonObject.getString(CODE);
		oRecord.setCode(Integer.parseInt(strCode));

		if (strCode != null) {
			if (strCode.equals(CODE_SUCCESS)) {
				JSONArray jsonArray = (JSONArray) oJsonObject.get(ReadRecord
						.readlist());
				int nLen = jsonArray.length();
				ReadInfo[] arrReadInfo = new ReadInfo[nLen];

				for (int i = 0; i < nLen; i++) {
					JSONObject oSwap = (JSONObject) jsonArray.get(i);
					ReadInfo info = new ReadInfo();
					info.setBookID(oSwap.getString(ReadInfo.bookid()));
					info.setTitle(oSwap.getString(ReadInfo.title()));
					info.setCategory(oSwap.getString(ReadInfo.category()));
					info.setCount(oSwap.getString(ReadInfo.count()));
					info.setLastDate(oSwap.getString(ReadInfo.lastdate()));
					arrReadInfo[i] = info;
				}
				oRecord.setReadInfo(arrReadInfo);
				oRecord.setRecordNum(oJsonObject.getInt(ReadRecord.total()));
				oRecord.setTodayNum(oJsonObject.getInt(ReadRecord.today()));
			}
		}
		return oRecord;
	}

	/**
	 * 解析后台返回的兑换档案
	 * 
	 * @param jsonstr
	 * @return
	 * @throws JSONException
	 */
	public static ExchangeRecord parseExchangeInfo(String jsonstr)
			throws JSONException {
		// Same pattern as parseBookInfo: the code is always set, and the book list and total are
		// filled only on success.
		ExchangeRecord oRecord = new ExchangeRecord();

		JSONObject oJsonObject = new JSONObject(jsonstr);
		String strCode = oJsonObject.getString(CODE);
		oRecord.setCode(Integer.parseInt(strCode));

		if (strCode != null) {
			if (strCode.equals(CODE_SUCCESS)) {
				JSONArray jsonArray = (JSONArray) oJsonObject
						.get(ExchangeRecord.booklist());
				int nLen = jsonArray.length();
				BookList[] arrBookList = new BookList[nLen];

				for (int i = 0; i < nLen; i++) {
					JSONObject oSwap = (JSONObject) jsonArray.get(i);
					BookList book = new BookList();
					book.setBid(oSwap.getInt(BookList.bid()));
					book.setBookname(oSwap.getString(BookList.bookname()));
					book.setBookCover(oSwap.getString(BookList.cover()));
					book.setDownloadUrl(oSwap.getString(BookList.downloadurl()));
					book.setDate(oSwap.getString(BookList.date()));
					arrBookList[i] = book;
				}
				oRecord.setBookList(arrBookList);
				oRecord.setTotalNum(oJsonObject.getInt(ExchangeRecord.total()));
			}
		}
		return oRecord;
	}

	/**
	 * 类似于parseKidBooks(String jsonstr),返回一个bean
	 * 
	 * @param jsonstr
	 * @return
	 * @throws JSONException
	 */
	public static KidBook parseSingleBooks(String jsonstr) throws JSONException {
		// The book entry is read from the "book" key, and its text is parsed again so either an
		// object or a string holding JSON works. Coupon and user balance are read from the top
		// level of the reply.
		KidBook book = null;
		JSONObject jso = new JSONObject(jsonstr);
		String code = jso.getString(CODE);
		if (code != null) {
			if (code.equals(CODE_SUCCESS)) {
				JSONObject swapO = new JSONObject(jso.get(FIELD_BOOK)
						.toString());
				book = new KidBook();
				// These two keys sit beside "book" rather than inside it, and both are required.
				book.setCoupon(jso.getInt(KidBook.coupon()));
				book.setUservc(jso.getInt(KidBook.uservc()));
				book.setAges(swapO.getInt(KidBook.ages()));
				book.setBid(swapO.getInt(KidBook.bid()));
				book.setCategory(swapO.getInt(KidBook.category()));
				book.setCipherfile(swapO.getString(KidBook.cipherfile()));
				book.setCover(swapO.getString(KidBook.cover()));
				book.setCpid(swapO.getString(KidBook.cpid()));
				book.setDowncount(swapO.getInt(KidBook.downcount()));
				book.setDownloadurl(swapO.getString(KidBook.downloadurl()));
				book.setzipSize(swapO.optInt(KidBook.zipSize()));
				book.setEngine(swapO.getString(KidBook.engine()));
				book.setIntro(swapO.getString(KidBook.intro()));
				book.setIsnew(swapO.getInt(KidBook.isnew()));
				book.setPress(swapO.getString(KidBook.press()));
				book.setPrice(swapO.getInt(KidBook.price()));
				book.setPublishprice(swapO.getInt(KidBook.publishprice()));
				book.setSubcategory(swapO.getInt(KidBook.subcategory()));
				book.setTitle(swapO.getString(KidBook.title()));

				try {
					book.setPublishtime(sdfNew.parse(
							swapO.optString(KidBook.publishtime())).getTime());
				} catch (Exception e) {
					try {
						book.setPublishtime(sdfOld.parse(
								swapO.optString(KidBook.publishtime()))
								.getTime());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				try {
					book.setXpublishtime(sdfNew.parse(
							swapO.optString(KidBook.xpublishtime())).getTime());
				} catch (Exception e) {
					try {
						book.setXpublishtime(sdfOld.parse(
								swapO.optString(KidBook.xpublishtime()))
								.getTime());
					} catch (Exception e1) {
						e.printStackTrace();
					}
				}

				try {
					if (!swapO.optString(KidBook.samsungPublishtime()).equals(
							"")) {
						book.setSamsungPublishtime(sdfNew.parse(
								swapO.optString(KidBook.samsungPublishtime()))
								.getTime());
					}
				} catch (Exception e) {
					try {
						book.setSamsungPublishtime(sdfOld.parse(
								swapO.optString(KidBook.samsungPublishtime()))
								.getTime());
					} catch (Exception e1) {
						e.printStackTrace();
					}
				}

				book.setXprice(swapO.getInt(KidBook.xprice()));
				book.setVc(swapO.getInt(KidBook.vc()));
				book.setXpaid(swapO.getInt(KidBook.xpaid()));
				book.setTop(swapO.getInt(KidBook.top()));
				book.setSamsungPrice(swapO.getInt(KidBook.samsungPrice()));
				book.setSamsungURL(swapO.getString(KidBook.samsungURL()));
				book.setFree(swapO.getInt(KidBook.free()));
				book.setPublish(swapO.getInt(KidBook.publish()));
				book.setXpublish(swapO.getInt(KidBook.xpublish()));
				book.setScreenshot(swapO.getInt(KidBook.screenshot()));
				try {
					book.setScreenshot01(swapO.optString(KidBook.screenshot01()));
					book.setScreenshot02(swapO.optString(KidBook.screenshot02()));
					book.setScreenshot03(swapO.optString(KidBook.screenshot03()));	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return book;
	}

	/**
	 * 设置某位置某ID的广告书籍封面已经被修改，则将原来的广告封面删除
	 * 
	 * @param categoryNum
	 * @param newsid
	 */
	private static void deleteAdCover(int categoryNum, int newsid) {

		// Covers the same file name under every configured cover root. Any exception is ignored
		// and the result of delete is not checked, so a file that cannot be removed is simply left
		// in place.
		for (int i = 0; i < Config.COVER_PATH.length; i++) {
			try {
				String adPath = Config.COVER_PATH[i] + "ad" + categoryNum + "_"
						+ newsid + ".jpg";
				File f = new File(adPath);
				if (f.exists())
					f.delete();
			} catch (Exception e) {

			}
		}

	}

	/**
	 * 解析后台返回的检测更新信息
	 * 
	 * @param jsonstr
	 * @return
	 * @throws JSONException
	 */
	public static Message chekckUpdate(String jsonstr) throws JSONException {
		// A Message is always returned; its data bundle holds the "APP_UPDATA_INFO" entry only
		// when the code is "0", so callers must check that the entry is present.
		Message msg = new Message();
		JSONObject jso = new JSONObject(jsonstr);
		String code = jso.getString(CODE);
		if (code != null) {
			if (code.equals(CODE_SUCCESS)) {
				AppUpdataInfo appUpdataInfo = new AppUpdataInfo();
				// getData creates the message's bundle when it has none and returns that same
				// bundle, so the value put into it below travels with msg.
				Bundle bundle = msg.getData();

				appUpdataInfo
						.setMessage(jso.getString(AppUpdataInfo.message()));
				appUpdataInfo.setUpdate_code(jso.getString(AppUpdataInfo
						.update_code()));
				appUpdataInfo.setUpdate_intro(jso.getString(AppUpdataInfo
						.update_intro()));
				appUpdataInfo
						.setUpdate_url(jso.getString(AppUpdataInfo.update_url()));
				appUpdataInfo.setUpdate_version(jso.getString(AppUpdataInfo
						.update_version()));
				bundle.putSerializable("APP_UPDATA_INFO", appUpdataInfo);
			}
		}
		return msg;

	}

	/**
	 * 从newslist SharedPreferences文件中获取位置为categoryNum的广告图片的链接
	 * 
	 * @param categoryNum
	 * @return
	 */
	public static String getAdUrl(Context mContext, int categoryNum) {
		// Returns null when there is no context. An empty slot gives "", which fails to parse as
		// JSON; that JSONException is caught, so the method also returns null then.
		String s = null;
		if (mContext == null) {
			return s;
		}
		try {
			SharedPreferences sh = mContext.getSharedPreferences(
					NEWS_LIST, Context.MODE_PRIVATE);

			String js = sh.getString(NEWS_LIST + categoryNum, "");
			JSONObject jo = new JSONObject(js);
			s = jo.getString("img");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 从newslist SharedPreferences文件中获取位置为categoryNum的广告中书籍的BID
	 * 
	 * @param categoryNum
	 * @return
	 */
	public static int getAdbid(Context mContext, int categoryNum) {
		// Returns -1 when there is no context, when the slot is empty (the "" fails to parse) or
		// when the stored entry has no integer bid.
		int bid = -1;
		if (mContext == null) {
			return bid;
		}
		try {
			SharedPreferences sh = mContext.getSharedPreferences(
					NEWS_LIST, Context.MODE_PRIVATE);

			String js = sh.getString(NEWS_LIST + categoryNum, "");
			JSONObject jo = new JSONObject(js);
			bid = jo.getInt(NEWS_LIST_BID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bid;
	}
	
	/**
	 * 从newslist SharedPreferences文件中获取位置为categoryNum的广告的ID
	 * 
	 * @param categoryNum
	 * @return
	 */
	public static int getAdid(Context mContext, int categoryNum) {
		// Uses -1 as the not-found value, the same as getAdbid.
		int bid = -1;
		if (mContext == null) {
			return bid;
		}
		try {
			SharedPreferences sh = mContext.getSharedPreferences(
					NEWS_LIST, Context.MODE_PRIVATE);

			// A missing slot returns -1 without parsing; a missing newsid key returns -1 too.
			String js = sh.getString(NEWS_LIST + categoryNum, "");
			if (js.length() == 0) {
				return bid;
			}
			JSONObject jo = new JSONObject(js);
			bid = jo.getInt("newsid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bid;
	}

	/**
	 * 获取设定sid
	 * 
	 * @param sidString
	 * @return
	 * @throws JSONException
	 */
	public static String getSid(String sidString) throws JSONException {
		// Returns the "sid" text only for code "0", and null for any other code; a success reply
		// without "sid" throws.
		JSONObject jso = new JSONObject(sidString);
		String code = jso.getString(CODE);
		if (code != null) {
			if (code.equals(CODE_SUCCESS)) {
				String s = jso.getString("sid");
				return s;
			}
		}

		return null;
	}
	
	/**
	 * 用于测试后台返回的结果是否成功
	 * 
	 * @param jsonstr
	 * @return
	 * @throws JSONException
	 */
	public static boolean testSuccess(String jsonstr) throws JSONException {
		
		// True only for code "0"; a reply without a code key throws instead of returning false.
		JSONObject jo = new JSONObject(jsonstr);
		String CodeString = jo.getString(JsonUtility.CODE);
		if (CodeString != null && CodeString.equals(JsonUtility.CODE_SUCCESS)) {
			return true;

		} else {
			return  false;
		}
	}

	/**
	 * The books a search found: the book list as parseKidBooks reads it, for code "0" (found) and
	 * "3" (nothing found, the list holds suggestions); null for any other code.
	 */
	public static KidBook[] parseSearchBooks(String jsonstr) throws JSONException {
		JSONObject jso = new JSONObject(jsonstr);
		String code = jso.getString(CODE);
		if (CODE_SUCCESS.equals(code) || "3".equals(code)) {
			// parseKidBooks fills its result only for code "0", so a code-3 reply is rewritten to
			// "0" to have its suggestion list parsed the same way.
			jso.put(CODE, CODE_SUCCESS);
			return parseKidBooks(jso.toString());
		}
		return null;
	}

	/**
	 * The recommended search keywords (an array of strings under "keywords"), for code "0".
	 */
	public static PayRecord parsePayRecord(String jsonstr) throws JSONException {
		JSONObject jso = new JSONObject(jsonstr);
		if (!CODE_SUCCESS.equals(jso.getString(CODE))) {
			return null;
		}
		// getJSONArray throws if the keywords key is missing or not an array; getString turns
		// non-text entries into text, so a keyword 42 becomes "42".
		JSONArray jsonArray = jso.getJSONArray(PayRecord.keywords());
		String[] keywords = new String[jsonArray.length()];
		for (int i = 0; i < keywords.length; i++) {
			keywords[i] = jsonArray.getString(i);
		}
		PayRecord record = new PayRecord();
		record.setKeywords(keywords);
		return record;
	}

	/**
	 * The VIP products the store offers (IMAGES_LIST, read as parseUserInfo reads them), for
	 * code "0".
	 */
	public static VipInfo parseVipInfo(String jsonstr) throws JSONException {
		JSONObject jso = new JSONObject(jsonstr);
		if (!CODE_SUCCESS.equals(jso.getString(CODE))) {
			return null;
		}
		// Unlike the VIP block in parseUserInfo, this array is required: a missing key throws
		// instead of being skipped.
		JSONArray jsonArray = jso.getJSONArray(IMAGES_LIST);
		ImagesInfo[] products = new ImagesInfo[jsonArray.length()];
		for (int i = 0; i < products.length; i++) {
			JSONObject o = jsonArray.getJSONObject(i);
			ImagesInfo image = new ImagesInfo();
			image.setImageID(o.getString(ImagesInfo.ImageID()));
			image.setImageTitle(o.getString(ImagesInfo.ImageTitle()));
			image.setImagePrice(o.getString(ImagesInfo.ImagePrice()));
			image.setImageSeq(o.getString(ImagesInfo.ImageSeq()));
			image.setImageUrl(o.getString(ImagesInfo.ImageUrl()));
			image.setImageType(o.getString(ImagesInfo.ImageType()));
			image.setImageOriginalPrice(o.getString(ImagesInfo.ImageOriginalPrice()));
			products[i] = image;
		}
		VipInfo info = new VipInfo();
		info.setProducts(products);
		return info;
	}

}
