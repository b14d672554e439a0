package com.st.util;

import com.talvalor.Parameters;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SyncFailedException;
import java.util.HashMap;
import java.util.zip.CRC32;

import org.apache.commons.io.FilenameUtils;

public class FileUtil 
{
    /** Constant representing text file extension: {@value} */
    public static final String TXT_EXTENSION = "txt";
    
    /** Constant representing excel file extension: {@value} */
    public static final String EXCEL_EXTENSION = "xls";
    
    /** Constant representing csv file extension: {@value} */
    public static final String CSV_EXTENSION = "csv";
    
    /** Constant representing Xml document extension: {@value} */
    public static final String XML_EXTENSION = "xml";
	


	/**
	 * Keys are lowercase and matched exactly. "A.PDF" or an unknown extension returns null.
	 */
	private static HashMap<String, String> contentTypes = new HashMap<String, String>(); 
	
	static { 
		
	contentTypes.put("bmp", "image/bmp"); 
		
	contentTypes.put("gif", "image/gif"); 
		
	contentTypes.put("jpe", "image/jpeg"); 		
		
	contentTypes.put("jpeg", "image/jpeg"); 
		
	contentTypes.put("jpg", "image/jpeg"); 
		
	contentTypes.put("png", "image/png"); 
		
	contentTypes.put("tif", "image/tiff"); 
		
	contentTypes.put("tiff", "image/tiff"); 
		
	contentTypes.put("svg", "image/svg+xml"); 
		
	contentTypes.put("swf", "application/x-shockwave-flash"); 
		
	contentTypes.put("flv", "video/x-flv"); 
		
	contentTypes.put("htm", "text/html"); 
		
	contentTypes.put("html", "text/html"); 
		
	contentTypes.put("txt", "text/plain"); 
		
	contentTypes.put("log", "text/plain"); 
		
	contentTypes.put("xml", "text/xml"); 
		
	contentTypes.put("xsl", "text/xml"); 
		
	contentTypes.put("doc", "application/msword"); 
		
	contentTypes.put("ppt", "application/powerpoint"); 
		
	contentTypes.put("pdf", "application/pdf"); 
		
		
	}

	 public static String getContentTypeOfFile(String fileName){
		 	// A name without a dot gives an empty extension, which is not in the map, so null is
		 	// returned.
		 	String ext=FilenameUtils.getExtension(fileName);
		 	return FileUtil.contentTypes.get(ext);
		 	
	 }
	

    
	/**
	 * Read the content of a file as String
	 * @param filePath
	 * @return File contents as a string
	 * @throws IOException
	 */
	public static String readFile(String filePath) throws IOException	{
		return readFile(new File(filePath));
	}
	
	public static String readFileEncoding(File file) throws IOException	{
		InputStreamReader bufr = null;
		
		try {
			// Decodes with Parameters.APP_ENCODING, unlike readFile(File), which uses the platform
			// default.
			bufr = new InputStreamReader(new FileInputStream(file), Parameters.APP_ENCODING);
		
			StringBuffer buffer = new StringBuffer();
		 	
			int intValueOfChar;
	        while ((intValueOfChar = bufr.read()) != -1) {
	            buffer.append((char) intValueOfChar);
	        } 
	        
			return buffer.toString();

		} 
		finally {
			if (bufr != null) {
				bufr.close();
			}
		}
	}
	
	public static String readFileEncoding(File file, String encoding) throws IOException	{
		InputStreamReader bufr = null;
		
		try {
			// An unknown encoding name throws UnsupportedEncodingException before anything is
			// read.
			bufr = new InputStreamReader(new FileInputStream(file), encoding);
		
			StringBuffer buffer = new StringBuffer();
		 	
			int intValueOfChar;
	        while ((intValueOfChar = bufr.read()) != -1) {
	            buffer.append((char) intValueOfChar);
	        } 
	        
			return buffer.toString();

		} 
		finally {
			if (bufr != null) {
				bufr.close();
			}
		}
	}
	
	
	
	/**
	 * Read the content of a file as String
	 * @param file File
	 * @return File contents as a string
	 * @throws IOException
	 */
	public static String readFile(File file) throws IOException	{
		
		FileReader bufr = null;
		
		try {
			StringBuffer buffer = new StringBuffer(); 	
			// FileReader decodes with the platform default charset, so results can differ between
			// machines.
			bufr = new FileReader(file);
			
			int intValueOfChar;
	        while ((intValueOfChar = bufr.read()) != -1) {
	            buffer.append((char) intValueOfChar);
	        }
	        
			return buffer.toString();

		} 
		finally {
			if (bufr != null) {
				bufr.close();
			}
		}
	}

	/**
	 * Read the content of a file as String
	 * @param inputStream InputStream
	 * @return File contents as a string
	 * @throws IOException
	 */
	public static String readFile(InputStream inputStream) throws IOException	{
		
		InputStreamReader bufr = null;
		
	    try {
	    	// Closing the reader in finally also closes the caller's stream.
	    	bufr = new InputStreamReader(inputStream, Parameters.APP_ENCODING);
        	
			StringBuffer buffer = new StringBuffer(); 	
	
			int intValueOfChar;
	        while ((intValueOfChar = bufr.read()) != -1) {
	            buffer.append((char) intValueOfChar);
	        }
	        
			return buffer.toString();

		} 
		finally {
			if (bufr != null) {
				bufr.close();
			}
		}
	}
	
	/**
	 * Save a string to a file
	 * @param content content to save
	 * @param filePath 
	 * @throws IOException
	 */
	public static void saveFile(String content, String filePath) throws IOException {
		
		saveFile(content, new File(filePath));
	}
	
	/**
	 * Save a string to a file
	 * @param content content to save
	 * @param file
	 * @throws IOException
	 */
	public static void saveFile(String content, File file) throws IOException {
		
		FileWriter fwr = null;
		
		 
		try {
			// false truncates an existing file. FileWriter encodes with the platform default
			// charset.
			fwr = new FileWriter(file, false);
			
			fwr.write(content);
			fwr.flush();

		} 
		finally {
			if (fwr != null) {
				fwr.close();
			}
		}
	}
	
	/**
	 * Appends a string to a file
	 * @param content content to append
	 * @param filePath 
	 * @throws IOException
	 */
	public static void appendFile(String content, String filePath) throws IOException {
		
		FileWriter fwr = null;
		
		 
		try {
			// true appends, and the file is created if missing.
			fwr = new FileWriter(filePath, true);
			
			fwr.write(content);
			fwr.flush();

		} 
		finally {
			if (fwr != null) {
				fwr.close();
			}
		}
	}
	
	 /** 
	  * Simple copy of a file 
	  * @param source Source file name 
	  * @param target Target file name 
	  * @param createDirs create the dir hierarchy needed for target 
	  * @throws IOException 
	  */ 
	 public static void copyFile(String source, String target, boolean createDirs) throws IOException  {     
	     
		 if (createDirs) {
			 
			 File destFile = new File(target);
			 
			 File dir = destFile.getParentFile();
			 if (dir != null && !dir.exists()) {
				 // The results of mkdirs and createNewFile are not checked. A failure shows up as
				 // the IOException from opening the target.
				 dir.mkdirs();
			 }
			 
			 if (!destFile.exists()) {
				 destFile.createNewFile();
			 }
		 }
		 
		 copyFile(source, target); 
		 
	} 
	
	 
	 /** 
	     * Copies the content of a file 
	     * @param from Source file  
	     * @param to Target file  
	     * @throws IOException 
	     */ 
	    public static void copyFile(File from, File to) throws IOException { 
	        // Select the streams to use 
	        FileInputStream input = new FileInputStream(from); 
	        FileOutputStream output = new FileOutputStream(to); 
	 
	        try { 
	            // SyncFailedException is ignored, so the copy goes ahead without the sync.
	            input.getFD().sync(); 
	        } catch (SyncFailedException e) { 
	            // not really a problem, just continue 
	        } 
	        byte[] buf = new byte[8192]; 
	        int bytecount = 0; 
	 
	        // The write comes before the read, so the first pass writes zero bytes and the final
	        // -1 count is never written.
	        do { 
	            output.write(buf, 0, bytecount); 
	            bytecount = input.read(buf, 0, buf.length); 
	        } while (bytecount != -1); 
	 
	        try { 
	            output.getFD().sync(); 
	        } catch (SyncFailedException e) { 
	            // not really a problem, just continue 
	        } 
	 
	        input.close(); 
	        output.close(); 
	    } 
 

	/** 
	 * Extracts a filename from a path string.
	 * Eg: /user/app/data/user.txt will return: user.txt
	 * @param aString the path from which to extract the filename
	 * @return the extracted filename
	 */
	public static String getFileNameFromPath(String aString) {
		 int pos1 = aString.lastIndexOf("/");
	     int pos2 = aString.lastIndexOf("\\");
	     // Taking the later of the two separators handles mixed paths, e.g. "C:\data/x.txt" gives
	     // "x.txt".
	     int pos = Math.max(pos1, pos2);
		 if(pos != -1) {
			 return aString.substring(pos + 1);
	      } else {
	         return aString;
	     }
	}
	
	/** 
	 * Deletes a directory
	 * All files and folders under the directory will be deleted
	 * @param dir
	 * @throws IOException
	 */
	public static void deleteDir(String dir) throws IOException {

		File f = new File(dir);
		String[] files = f.list();

		// list() returns null when the path is not a readable directory. Then only the final
		// delete is tried.
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				String curtFile = dir + File.separator + files[i];
				File temp = new File(curtFile);
				if (temp.isFile()) {
					temp.delete();
				} else if (temp.isDirectory()) {
					// Children go first because File.delete only removes an empty directory.
					deleteDir(curtFile);
				}
			}
		}

		// Delete results are ignored, so a leftover file makes this fail silently.
		f.delete();
	}
	 
	 
	 /**
	  * Simple copy of a file
	  * @param source Source file name
	  * @param target Target file name
	  * @throws IOException
	  */
	 public static void copyFile(String source, String target) throws IOException 
	 {	
		FileInputStream fis = new FileInputStream(source);//java.io.InputStream object.
		FileOutputStream fos = new FileOutputStream(new File(target));
		
		// Copies in 1 MiB chunks. The target is truncated or created; its parent directory must
		// already exist.
		byte[] buffer = new byte[1024 * 1024];
		
		int bytesRead = fis.read(buffer);
		
		while(bytesRead != -1) {
			fos.write(buffer, 0, bytesRead); // Write
			bytesRead = fis.read(buffer);
		}
				  
		fis.close();    
		fos.flush();
	   	fos.close();
	 }
	 
	 /**
	  * Simple move of a file
	  * @param source Source file name
	  * @param target Target file name
	  * @throws IOException
	  */
	 public static void moveFile(String source, String target) throws IOException 
	 {			
		FileInputStream fis = new FileInputStream(source);//java.io.InputStream object.
		FileOutputStream fos = new FileOutputStream(new File(target));
		
		byte[] buffer = new byte[1024 * 1024];
		
		int bytesRead = fis.read(buffer);
		
		while(bytesRead != -1) {
			fos.write(buffer, 0, bytesRead); // Write
			bytesRead = fis.read(buffer);
		}
				  
		fis.close();    
		fos.flush();
	   	fos.close();
	   	
	   	// The source is deleted only after the copy completes, and the delete result is ignored,
	   	// so the source may remain.
	   	new File(source).delete();
	 }
	 
	 /**
	  * Deletes the given file
	  * @param filePath Path of file
	  * @throws IOException
	  */
	 public static void deleteFile(String filePath) throws IOException 
	 {			
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	 }

		
	/**
	 * Copies the contents of a directory into another directory.
	 * @param source the source directory to copy from
	 * @param target the target directory to copy to
	 * @throws IOException
	 */
	public static void copyDir (String source, String target) throws IOException
	{
		// The top-level target directory must exist. Subdirectories are created as the walk
		// reaches them.
		String[] files =  new File(source).list();
		
		if (files != null) {
			for (int i = 0; i < files.length; i++){
				File temp = new File(source + "/" + files[i]); 
				
				if (temp.isFile()){
					copyFile (source + "/" + files[i], target + "/" + files[i]);
				} 
				else if (temp.isDirectory()){
					new File (target + "/" + files[i]).mkdirs();
					copyDir (source + "/" + files[i], target + "/" + files[i]);
				}       	
			}
		}
	}
	
	/**
	 * Gets the size in bytes of the file
	 * @param filePath
	 * @return -1 If the path is not a file
	 */
	public static long getSizeInBytes(String filePath) {

		File file = new File(filePath);
		// Both a missing path and a directory give -1.
		if (file.exists() && file.isFile()) {
			return file.length();
		} else {
			return -1;
		}
		
	}
	
	/**
	 * Get the CRC32 checksum value of a file
	 * @param filePath
	 * @return the checksum, or -1 if the file could not be read
	 * @throws IOException
	 */
	public static long checksumCRC32(String filePath) throws IOException {
	    
		InputStream inputStream = null;
		try {			
			inputStream = new BufferedInputStream(new FileInputStream(filePath));
			
			CRC32 checkSum = new CRC32();
		    
		    int cnt;
		    while ((cnt = inputStream.read()) != -1) {
		    	// update(int) uses the low 8 bits of each byte read.
		    	checkSum.update(cnt);
		    }
		    
		    return checkSum.getValue();
	    }
		catch (Exception ex) {
			// Any failure, including a missing file, gives -1. A real CRC32 lies in 0..2^32-1, so
			// it is never -1.
			return -1;
		}
	    finally {
	        if (inputStream != null) {
	        	inputStream.close();
	        }
	    }
	}

}
