/*
 * Extracts ZIP archives to disk and looks up entry names inside them. upZip writes every entry
 * under a target directory, rejects any entry whose canonical path leaves that directory, and
 * returns the last directory entry whose name ends in .bundle/. getEndName only scans entry names
 * and returns the first one with a given suffix.
 */
package com.renrilia.decompse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ZIP解压
 */
public class Decopess {

	 /**
	  * bundle 文件在ZIP中的顶级目录路径名称
	  * @param sourcePath
	  * @param targetRootPath
	  * @return
	 * @throws Exception 
	  */
    @SuppressWarnings("unchecked")
  	public static  String upZip(String sourcePath, String targetRootPath) throws Exception
  	{
    	String rootName = null;
	    	// With a null target, the archive is extracted into its own parent folder.
	    	if(targetRootPath == null){
	    		  targetRootPath = new File(sourcePath).getParent();
	    	}
    	  ZipFile zipfile = new ZipFile(sourcePath);
    	  try{
    	  Enumeration<ZipEntry> entrys = (Enumeration<ZipEntry>) zipfile.entries();
    	  byte[]buffers = new byte[1024];
    	  int fileLength = 0;
    	  while(entrys.hasMoreElements())
    	  {
    		++fileLength;
    		ZipEntry entry = entrys.nextElement();
    		// rootName is overwritten on every match, so the last such entry listed wins; it stays
    		// null if there is none.
    		if(entry.getName().endsWith(".bundle/")){
    			rootName = entry.getName();
    		}
    		// Resolved before the directory check, so an escaping entry throws and stops the whole
    		// extraction, leaving files already written in place.
    		File outFile = resolveEntry(targetRootPath, entry.getName());
    		if(entry.isDirectory())
    		    createDirection(entry.getName(), targetRootPath);
    		else{
    		  // Parents are created here because a file entry may come before its directory entry,
    		  // or without one.
    		  outFile.getParentFile().mkdirs();
    		  InputStream ins = zipfile.getInputStream(entry);
    		  try{
    		  OutputStream ous = new FileOutputStream(outFile);
    		  try{
    		  while(true){
    		    int len = ins.read(buffers);
    		    if(len == -1)break;
    		    ous.write(buffers,0,len);
    		  }
    		  }finally{
    		  ous.close();
    		  }
    		  }finally{
    		  ins.close();
    		  }
    		}
    	  }
    	  }finally{
    	  zipfile.close();
    	  }
    	return rootName;
    }
    
    private static File resolveEntry(String targetPath, String name) throws IOException
    {
    	// Both paths are made canonical so that .. segments are resolved before the comparison.
    	// With target /sd/books, a/b.txt becomes /sd/books/a/b.txt and passes, while ../x becomes
    	// /sd/x and throws; the trailing separator keeps /sd/booksX from matching.
    	File base = new File(targetPath == null ? "" : targetPath).getCanonicalFile();
    	File out = new File(base, name).getCanonicalFile();
    	String basePath = base.getPath();
    	String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    	if(!out.getPath().equals(basePath) && !out.getPath().startsWith(prefix)){
    		throw new IOException("Zip entry outside target directory: " + name);
    	}
    	return out;
    }
    
    private static void createDirection(String path, String targetPath)
    {
    	File f = new File(targetPath, path);
    	f.mkdirs();
    }
    
    @SuppressWarnings("unchecked")
    public static String getEndName(String sourcePath, String endName){
	    	String rootName = null;
	    	ZipFile zipfile = null;
	    	try {
	    				// If the archive cannot be opened, the error is printed and null is
	    				// returned.
	    				zipfile = new ZipFile(sourcePath);
	        	Enumeration<ZipEntry> entrys = (Enumeration<ZipEntry>) zipfile.entries();
	        	while(entrys.hasMoreElements())
      	  {
	        		ZipEntry entry = entrys.nextElement();
	        		if(entry.getName().endsWith(endName)){
	        			rootName = entry.getName();
	        			break;
	        		}
      	  }
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(zipfile != null)
				   try{zipfile.close();}catch(Exception e){}
			}
	    	return rootName;
    }

}
