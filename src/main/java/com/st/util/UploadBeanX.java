/*
 * Bean for multipart uploads that splits a request into form fields and one stored file, and
 * reports the outcome in an UploadDataX. upload is the main path. It runs an optional
 * Content-Length check against fileSizeLimit, then makes one pass over the parts that collects
 * every parameter into a map and writes the part named by key into folderStore, under an optional
 * prefix. getParameters and getUploadFileName each build their own MultipartParser over the
 * request for a narrower pass. folderStore and storedFileName are instance state written by
 * upload, so a reused bean keeps the folder chosen or defaulted earlier.
 */
package com.st.util;

import com.talvalor.Parameters;
import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.ParamPart;
import com.oreilly.servlet.multipart.Part;
import com.st.mvc.bean.AbstractBean;
import com.st.util.log.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * This is a bean to deal with the file upload process in o structured form.
 * this bean should be able to handle with single and multi file upload
 *
 */
public class UploadBeanX extends AbstractBean {

	//The collection to add the files in a multi upload system
	private Collection files = null;

	/**
	 * Byte limit for both the Content-Length check and the parser. Left at its default it equals
	 * NO_MAX_FILE_SIZE, which turns the check in upload off.
	 */
	private int fileSizeLimit = Integer.MAX_VALUE;
	private String folderStore = null;
	private String storedFileName = null;
	private Integer totalSizeToDisplay = null;

	//this is the default folder that will be used in the server.
	private static String defaultFolder = "C:"; 

	public static int NO_MAX_FILE_SIZE = Integer.MAX_VALUE;

  	public static final long KILOBYTE = 1024;
  	public static final long MEGABYTE = 1048576;
  	public static final long GIGABYTE = 1099511627776L;

  	
	public UploadBeanX() {
		initFiles();
	}

	public UploadBeanX(HttpServletRequest request) {
		initFiles();
	}

	private void initFiles(){
		files = new ArrayList();
	}

	public void setFilesizelimit(int val){
		this.fileSizeLimit = val;
	}

	/**
	 * Returns the bean's own list, not a copy, so callers share it with the bean.
	 */
	public ArrayList getFiles(){
		return (ArrayList) this.files;
	}

	/**
	 * this setter can be used to set a new storage for the files.
	 */
	public void setFolderstore(String folder){
		this.folderStore = folder;
	}

	public String getFolderstore(){
		return this.folderStore;
	}

	public void setTotalSizeToDisplay(Integer totalSizeToDisplay) {
		this.totalSizeToDisplay = totalSizeToDisplay;
	}

	public Integer getTotalSizeToDisplay() {
		return this.totalSizeToDisplay;
	}

	/**
	 * Scans every part using the default encoding and returns the file name of the last file part
	 * whose name matches key, ignoring case. It returns null when none matches or reading fails.
	 */
	public String getUploadFileName(HttpServletRequest request, String key){
		String fileName = null;
		//wrap the HttpServletRequest in a Multipart Parser
		try {
			MultipartParser parser = new MultipartParser(request, this.fileSizeLimit);
			Part part;
			while ((part = parser.readNextPart()) != null) {
				if (part.getName().equalsIgnoreCase(key)) {
					if (part.isFile()) {
						FilePart filePart = (FilePart) part;
						fileName = filePart.getFileName();
					}
				}
			}
		} catch(IOException ioe) {
			return null;
		}
		return fileName;
	}

	
	public HttpServletRequest getParametersAsRequest(HttpServletRequest request){
		return null;
	}
	
	/**
	 * Applies no size limit and collects only parameter parts, so a repeated name keeps its last
	 * value. Any exception is printed, and whatever was collected up to that point is returned.
	 */
	public HashMap getParameters(HttpServletRequest request){
		HashMap resultMap = new HashMap();
		String encoding;
		try {
			encoding = Parameters.JAVA_ENCODING;

			MultipartParser parser = new MultipartParser(request, Integer.MAX_VALUE, true, true, encoding);

			Part part;
			while ((part = parser.readNextPart()) != null) {
				String name = part.getName();
				if (part.isParam()) {
					ParamPart paramPart = (ParamPart) part;
					//put the field value into the map
					resultMap.put(name, paramPart.getStringValue());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultMap;
	}
	
	public UploadDataX upload(HttpServletRequest request, String key, String prefix, String datePattern, Collection filesCollection) throws Exception {

		UploadDataX uploadData = new UploadDataX();
		Part part;
		//form fields collected while parsing
		HashMap resultMap = new HashMap();

		// The check runs only when a limit was set. An oversize request is not thrown; it returns
		// an UploadDataX with the fields from getParameters, a null file name and an
		// UPLOAD_SIZELIMIT_EXCEDED exception.
		if(this.fileSizeLimit != UploadBeanX.NO_MAX_FILE_SIZE){
			if (request.getContentLength() > this.fileSizeLimit) {
				uploadData.setFields(getParameters(request));
				uploadData.setFileName(null);
	
				Collection dataVector = new ArrayList();
				if(this.totalSizeToDisplay == null){
					dataVector.add(toKilobytes(this.fileSizeLimit));
				}
				else{
					dataVector.add(toKilobytes(this.totalSizeToDisplay.intValue()));
				}
				uploadData.setException(new Exception("UPLOAD_SIZELIMIT_EXCEDED"));
				return uploadData;
			}
		}

		MultipartParser parser = null;

		try {
			String encoding = Parameters.JAVA_ENCODING;
			//parse the request for file upload
			parser = new MultipartParser(request, this.fileSizeLimit, true, true, encoding);
		} catch (IOException ioe) {
			// The parser's own size error is recognised only by this message text; unlike the
			// check above, this case is thrown.
			if (ioe.getMessage().toLowerCase().indexOf("posted content length") >= 0) {
				Collection dataVector = new ArrayList();
				if(this.totalSizeToDisplay == null){
					dataVector.add(toKilobytes( this.fileSizeLimit));
				}
				else{
					dataVector.add(toKilobytes( this.totalSizeToDisplay.intValue()));
				}
				throw new Exception("UPLOAD_SIZELIMIT_EXCEDED");
			}
			throw new Exception("UNABLE_TO_UPLOAD_FILE");
		}
		try {
			while ((part = parser.readNextPart()) != null) {
				String name = part.getName();
				if (part.isParam()) {
					ParamPart paramPart = (ParamPart) part;
					//put the field value into the map
					resultMap.put(name, paramPart.getStringValue());
				} else if (part.isFile()) {
					//If at this parameter in the HTML form this is a File Upload....
					if (name.equalsIgnoreCase(key)) {
						FilePart filePart = (FilePart) part;
						String uploadFileName = filePart.getFileName();
						// The duplicate check runs before anything is written: a name already in
						// filesCollection, compared ignoring case, aborts with
						// FILE_ALREADY_INCLUDED. filesCollection must be non-null and hold FileVo
						// items once a matching file part arrives.
						for(Iterator it = filesCollection.iterator();it.hasNext();){
							FileVo fileVo = (FileVo) it.next();
							if(fileVo.getFileName().equalsIgnoreCase(uploadFileName)){
								throw new Exception("FILE_ALREADY_INCLUDED");
							}
						}

						if (uploadFileName != null) {
							//this helps to store the file
							storedFileName = uploadFileName;

							if(prefix != null){
								// datePattern is concatenated as-is, not formatted: "f.txt" with
								// prefix "a_" and pattern "b_" becomes "a_b_f.txt".
								storedFileName = prefix + datePattern + storedFileName;
							}

							// The default is stored back into folderStore, so later calls on this
							// bean keep using it.
							if(this.folderStore == null){
								this.folderStore = UploadBeanX.defaultFolder;
							}

							try {
								File file =  resolveInFolder(this.folderStore, storedFileName);
								filePart.writeTo(file);
								// The reported size is read from the file as written on disk.
								uploadData.setFileSize(new Long(file.length()));
							} catch (IOException ioe) {
								throw new Exception("UPLOADX_ERROR_WRITING_TO_DISK");
							}
							
							uploadData.setFileName(uploadFileName);
							uploadData.setUploadedFileName(storedFileName);
							// The recorded path joins folderStore and the stored name as given,
							// not the canonical path that resolveInFolder wrote to.
							uploadData.setUploadedFilePath(this.folderStore + File.separator + storedFileName);
						}
					}
				}
			}
			uploadData.setFields(resultMap);
		}
		catch(IOException ioe) {
			// An IOException while reading parts is only logged, and setFields is then skipped, so
			// the result carries no fields.
			Log.notice(ioe.getMessage());
		}
		return uploadData;
	}

	public UploadDataX uploadWithRequest(HttpServletRequest request, String key, String prefix, String datePattern, Collection filesCollection) throws Exception {
		UploadDataX uploadData = new UploadDataX();
		return uploadData;
	}

	private static File resolveInFolder(String folder, String fileName) throws IOException {
		File base = new File(folder + File.separator).getCanonicalFile();
		File target = new File(folder + File.separator + fileName).getCanonicalFile();
		// Canonical paths make "../x", or a name that resolves to the folder itself, fail with an
		// IOException, which upload reports as UPLOADX_ERROR_WRITING_TO_DISK.
		if (target.equals(base) || !target.toPath().startsWith(base.toPath())) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return target;
	}

	/**
	 * Values below one kilobyte count as one. The division is done on longs, so the fraction is
	 * dropped before widening to double: 1536 gives 1.0.
	 */
	private double toKilobytes(long x) {
  	double y = 0;
  	if (x < KILOBYTE) {
  		x = KILOBYTE;
  	}
  	return x / KILOBYTE;
	}
}
