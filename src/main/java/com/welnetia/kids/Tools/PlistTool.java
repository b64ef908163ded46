/*
 * Cuts a sprite-sheet bitmap into named sub-images described by a plist and caches the pieces on
 * disk. parsePlist reads the plist from assets, serializes the list of frame names next to the
 * images with writeObject, and returns each name's rectangle. cutImage or cutImageAndSave then
 * read that name list back with readObject, crop each rectangle from the big bitmap and save it as
 * a PNG at path+name. bitmapFormPlistByFile rebuilds the name-to-ImageBean map from those saved
 * files, so parsePlist and a cut must have run with the same path first.
 */
package com.welnetia.kids.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plist 处理类
 * 主要功能：读出plist文件并解析其中的数据
 * 保存Map<name,对应图的位置信息bean>
 */
public class PlistTool {
	/**
	 * 根据图片name从Map中取出图片
	 * @param indexBitmapMap
	 * @param bitmapName
	 * @return
	 */
	public static Bitmap[] getBitmapToArray(HashMap<Object, ImageBean> indexBitmapMap,String[] bitmapName){
		Bitmap[] bmpArray = null;
		// A null or empty map, or a null or empty name array, gives null rather than an empty
		// array.
		if(indexBitmapMap!=null&&indexBitmapMap.size()>0){
			if(bitmapName!=null&&bitmapName.length>0){
				bmpArray = new Bitmap[bitmapName.length];
				for(int i=0;i<bitmapName.length;i++){
					// Index i of the result holds the image for bitmapName[i], so every requested
					// name is expected to be a key in the map.
					bmpArray[i] = indexBitmapMap.get(bitmapName[i]).getBmp();
				}
			}else{
				bmpArray = null;
			}
		}else{
			bmpArray = null;
		}
		return bmpArray;
	}
	/**
	 * 获得单张Bitmap
	 * @param indexBitmapMap
	 * @param bitmapName
	 * @return
	 */
	public static Bitmap getSingleBitmap(HashMap<Object, ImageBean> indexBitmapMap,String bitmapName){
		Bitmap bitmap = null;
		if(indexBitmapMap!=null&&indexBitmapMap.size()>0){
			// An empty or null map gives null; otherwise the name is expected to be present in the
			// map.
			bitmap = indexBitmapMap.get(bitmapName).getBmp();
		}
		return bitmap;
	}
	/**
	 * 以Map<Object(Name),ImageBean>的形式返回碎图信息和Name
	 * @param plistMap 存储Map的信息
	 * @param bmp 大图Bitmap
	 * @param path 图片储存路径
	 * @param plistName .txt文件名称
	 * @return Map<Name,atlasBean>
	 */
	public static HashMap<Object, ImageBean> cutImage(Map<String,PlistBean>plistMap,Bitmap bmp,String path,String plistName){
		HashMap<Object, ImageBean> indexBitmapMap =null;
		Bitmap bitmap;
		Object[] picNames = null;
		ImageBean atlasBean = null;//存储每张碎图的位置信息
		// plistName here is the txt name-list file written by parsePlist, and path is prefixed
		// directly, so path needs its own trailing separator.
		picNames = (Object[])PlistTool.readObject(path, plistName);//根据文件路径读取兑换后的txt文件
		if(picNames!=null&&picNames.length > 0){ 
			indexBitmapMap =new HashMap<Object,ImageBean>();
			for(Object object:picNames){ 
				PlistBean pb = plistMap.get(object);          //根据图片的名称从Map中取出图片存在的位置信息
				atlasBean = new ImageBean();
				// The frame {{127,708},{100,90}} crops columns 127 to 226 and rows 708 to 797;
				// Bitmap.createBitmap throws IllegalArgumentException if the rectangle leaves bmp.
				bitmap = Bitmap.createBitmap(bmp, pb.getPositionX(), pb.getPositionY(),pb.getWidth(), pb.getHeight()); //剪切图片
				atlasBean.setBmp(bitmap);
				atlasBean.setName((String)object);
				// The key is the name string, so a later getSingleBitmap or getBitmapToArray call
				// with the same name finds it.
				indexBitmapMap.put(object.toString(), atlasBean);
				// Saving at path+name puts each piece exactly where bitmapFormPlistByFile later
				// decodes it from.
				PlistTool.saveBitmap(path+atlasBean.getName(),atlasBean.getBmp());//保存剪切的图片
			} 
		}
		return indexBitmapMap;
	}
	/**
	 * Same cropping and saving as cutImage but keeps no map, for when only the disk cache is
	 * wanted and the images are loaded later with bitmapFormPlistByFile.
	 */
	public static void cutImageAndSave(Map<String,PlistBean>plistMap,Bitmap bmp,String path,String plistName){
		Bitmap bitmap;
		Object[] picNames = null;
		ImageBean atlasBean = null;
		picNames = (Object[])PlistTool.readObject(path, plistName);
		if(picNames!=null&&picNames.length > 0){ 
			for(Object object:picNames){ 
				PlistBean pb = plistMap.get(object);
				atlasBean = new ImageBean();
				bitmap = Bitmap.createBitmap(bmp, pb.getPositionX(), pb.getPositionY(),pb.getWidth(), pb.getHeight());
				atlasBean.setBmp(bitmap);
				atlasBean.setName((String)object);
				PlistTool.saveBitmap(path+atlasBean.getName(),atlasBean.getBmp());//保存剪切的图片
			} 
		}
	}
	
	/**
	 * 将对象序列化写入文件
	 * @param path 文件路径
	 * @param name 文件名称
	 * @param obj 要写入的对象
	 */
	public static void writeObject(String path,String name,Object obj){
		// Only the directory is created; the file name is appended to path without a separator.
		File file2 = new File(path);
		if(!file2.exists()){
			file2.mkdirs();
	    }
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {      		 
			fos = new FileOutputStream(path+name);    //创建文件输出流
			oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);   //将对象写入文件
			// The finally block covers the case where writing throws before these closes; errors
			// are only printed and the caller is not told.
			oos.close();
			fos.close();
			System.out.println("successful");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(oos!=null){
					oos.close();
				}
				if(fos!=null){
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 从文件中读取序列化保存的图片名称数组
	 * @param path 文件路径
	 * @param name 文件名称
	 * @return 图片名称数组，读取失败时为null
	 */
	public static Object[] readObject(String path,String name){
		Object[] names = null; //只保存名称信息
		FileInputStream fis2 = null;
		ObjectInputStream ois2 = null;
		try {
			fis2 = new FileInputStream(path+name);  //创建文件输入流
			// Only Object arrays, String arrays and Strings may be resolved, which matches the
			// Object[] of String names parsePlist writes; any other class raises
			// InvalidClassException, caught below as an IOException.
			ois2 = new ObjectInputStream(fis2){  //从文件中读取对象
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String className = desc.getName();
					if(!"[Ljava.lang.Object;".equals(className)
							&&!"[Ljava.lang.String;".equals(className)
							&&!"java.lang.String".equals(className)){
						throw new InvalidClassException(className, "unexpected class in name list");
					}
					return super.resolveClass(desc);
				}
			};
			names = (Object[]) ois2.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}finally{
			try {
				if(fis2!=null){
					fis2.close();
				}
				if(ois2!=null){
					ois2.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null on a missing file, a rejected class or any read error.
		return names;
	}
	/**
	 * 以分割文件的方式读取并且存储Bitmap ，如果已经剪切了的话用这个生成Bitmap
	 * @param path 文件路径
	 * @param name 保存图片名称的文件名
	 * @param options
	 * @return
	 */
	public static HashMap<Object, ImageBean> bitmapFormPlistByFile(String path,String name,BitmapFactory.Options options){
		HashMap<Object, ImageBean> indexBitmapMap =null;
		ImageBean atlasBean = null;
		Bitmap b = null;
		Object[] picNames = null;
		picNames = readObject(path, name);
		if(picNames!=null&&picNames.length > 0){ 
			indexBitmapMap =new HashMap<Object,ImageBean>();
			for(Object object : picNames){ 
				// decodeFile returns null when the file is missing or cannot be decoded, so the
				// bean may hold a null bitmap.
				b = BitmapFactory.decodeFile(path+object,options);
				atlasBean = new ImageBean();
				atlasBean.setBmp(b);
				atlasBean.setName(object.toString());
				indexBitmapMap.put(object, atlasBean);
			}
		}
		return indexBitmapMap;
	}
	/**
	 * 解析plist文件,将信息存储在Map中
	 * @param context
	 * @param plistFile
	 * @return Map<name,atlasBean(包含位置信息的bean)>
	 */
	public static Map<String,PlistBean> parsePlist(Context context,String path,String plistFile){
		PListXMLParser parser = new PListXMLParser();
		PListXMLHandler handler = new PListXMLHandler();
		parser.setHandler(handler);
		try{
			// plistFile is opened from the app's assets, not from path; read failures are rethrown
			// as IllegalStateException carrying the cause.
			parser.parse(context.getAssets().open(plistFile));
		}catch(IllegalStateException e){
			e.printStackTrace();
			throw e;
		}catch(IOException e){
			e.printStackTrace();
			throw new IllegalStateException("cannot read plist " + plistFile, e);
		}
		// Parse errors are printed and thrown, so this only continues with a parsed plist.
		PList actualPList  = ((PListXMLHandler)parser.getHandler()).getPlist();
		Dict root = (Dict)actualPList.getRootElement();
		
		Map<String,PListObject> rootConfig = root.getConfigMap();
		// The root dict needs a "frames" dict whose keys are frame names, each mapping to a dict
		// with a "frame" string.
		Dict subDict = (Dict)rootConfig.get("frames");
		Map<String,PListObject> config = subDict.getConfigMap(); 
		Object[] picNames = config.keySet().toArray();  //获取图片的名字
		PListObject obj;
		Map<String, PlistBean> plistMap = null;//接受信息存储Map
		if(picNames!=null&&picNames.length>0){ 
			// The name file is named by replacing every "plist" in plistFile, so "atlas.plist"
			// becomes "atlas.txt"; the cut methods must be given that name.
			writeObject(path, plistFile.replace("plist", "txt"), picNames);//将取出来的名字写入文件
			plistMap= new HashMap<String,PlistBean>();
			for(Object obje:picNames){
				String str = (String)obje;  
				obj=config.get(str);
				Dict subDict3 = (Dict)obj;
				Map<String,PListObject> sd = subDict3.getConfigMap();
				PlistBean atlasBean = new PlistBean();
				obj = sd.get("frame");
				com.longevitysoft.android.xml.plist.domain.String str3 = (com.longevitysoft.android.xml.plist.domain.String)obj;
				String re = str3.getValue().toString(); 
				// "{{127,708},{100,90}}" splits into "{{127", "708}", "{100" and "90}}", which
				// getNumberByString turns into x 127, y 708, width 100, height 90.
				String[] result = re.split(",");
				atlasBean.setPositionX(PlistTool.getNumberByString(result[0])); //切割并储存信息
				atlasBean.setPositionY(PlistTool.getNumberByString(result[1]));
				atlasBean.setWidth(PlistTool.getNumberByString(result[2]));
				atlasBean.setHeight(PlistTool.getNumberByString(result[3]));
				plistMap.put(str,atlasBean);//将包含信息的Bean存进Map
			}
		}
		return plistMap;
	}
	
	/**
	 * 获取字符串的数字类型，用于解析&#123;&#123;127,708&#125;,&#123;100,90&#125;&#125;
	 * @param string
	 * @return
	 */
	private static int getNumberByString(String string){
		// Every non-digit is removed, so "-5" becomes 5 and "1.5" becomes 15; a piece with no
		// digits leaves an empty string and parseInt throws NumberFormatException.
		String regEx="[^0-9]";//取出所有数字
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(string);
		String numberStr = m.replaceAll("").trim();
		System.out.println(m.replaceAll("").trim());
		return Integer.parseInt(numberStr);
	}
	
	/**
	 * 保存Bitmap到sd卡中某一路径下
	 * @param f 路径
	 * @param b 图片
	 * @return
	 */
    public static boolean saveBitmap(String f, Bitmap b) {
    	// A null bitmap returns false without touching the disk.
    	if(b==null) return false;
    	File file = new File(f);
    	FileOutputStream fil = null;
        try { 
			if(!file.exists()){
				// Missing parent directories are created so the FileOutputStream below can open
				// the file.
				if(!file.getParentFile().exists()){
					file.getParentFile().mkdirs();
				}
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
            fil = new FileOutputStream(f); 
            // PNG is lossless, so the quality 50 has no effect; the result is compress's success
            // flag, and any exception gives false.
            boolean suss = b.compress(Bitmap.CompressFormat.PNG, 50, fil); 
            fil.close();        
            return suss; 
        } catch (Exception e) { 
            e.printStackTrace(); 
        }finally{
        	try {
        		if(fil!=null){
        			fil.close();
        		}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        return false;
    } 
}
