/*
 * Describes a stored query-result file by parsing its name, which must begin with epoch
 * milliseconds. The constructor reads the date from that prefix, a one-letter type from the
 * extension, and a page number when an html or xls name carries a "_p" marker. isPart matches
 * other files by the same millisecond prefix, and getFileNameDownload turns the date into a
 * readable name.
 */
package com.talvalor.vo.custom;

import com.st.util.DateFormatException;
import com.st.util.DateUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

public class QryResultFileVo implements Serializable{
	
	private static final long serialVersionUID = 6514006066549974732L;

	private Date date;
	
	private String filePath;
	
	private Integer page;
	
	private String fileName;
	
	private String fileType;
	
	private boolean htmlPage;
	
	private String fileExtension;

	/**
	 * A name with no "/" gives slashIndex -1, so every substring below starts at 0. Example:
	 * "12345.pdf" gives extension "pdf", type "P", page null and date 12345 ms.
	 */
	public QryResultFileVo(File file){
		this.filePath = file.getAbsolutePath();
		this.fileName = file.getName();
		
		this.htmlPage = false;
		
		this.fileExtension = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length());
		
		// The type is the first letter of the upper-cased extension, and "X" is folded into "E".
		// So "12345.xlsx" gets type "E", and the ".xls" test below also matches it.
		this.fileType = this.fileExtension.toUpperCase().substring(0,1);;
		if ("X".equals(this.fileType)){
			this.fileType = "E";
		}
		
		int dotIndex = 0;
		int slashIndex = file.getName().lastIndexOf("/");

		// Example "12345_2_p.html": pageIndex is 9, the prefix is "12345_7" style text "12345_2",
		// dotIndex becomes 5, page is 2, htmlPage is true and the date is read from "12345".
		if (file.getName().lastIndexOf(".html") != -1 || file.getName().lastIndexOf(".xls") != -1) {
			int pageIndex = file.getName().lastIndexOf("_p");
			if (pageIndex == -1){
				dotIndex = file.getName().lastIndexOf(".");
				this.page = null;
			} else {
				String filenameWithoutExtension = file.getName().substring(slashIndex + 1, pageIndex);
				dotIndex = filenameWithoutExtension.lastIndexOf("_");
				
				this.htmlPage = file.getName().lastIndexOf(".html") != -1;
				
				this.page = Integer.valueOf(filenameWithoutExtension.substring(dotIndex + 1, filenameWithoutExtension.length()));
			}
		} else {
			dotIndex = file.getName().lastIndexOf(".");
		}

		// The text before dotIndex must parse as a long, or NumberFormatException leaves the
		// object unbuilt.
		this.date = new Date(Long.parseLong(file.getName().substring(slashIndex + 1, dotIndex)));
		
	}

	public QryResultFileVo(){};
	
	/**
	 * Returns true when vo's file name starts with this date's millisecond text, so a date of
	 * 12345 matches "12345_2_p.html". this.date must be set because getTime is called on it.
	 */
	public boolean isPart(QryResultFileVo vo){
		if (vo == null){
			return false;
		} else if (vo.getFileName() != null){
			return vo.getFileName().startsWith(Long.toString(this.getDate().getTime()));
		}
		else {
			return false;
		}
	}
	
	/**
	 * Falls back to the stored file name when the date cannot be formatted.
	 */
	public String getFileNameDownload(){
		try {
			return DateUtil.dateToStringAMPM(this.getDate(), '_', false) + "." + fileExtension;
		} catch (DateFormatException e) {
			return this.getFileName();
		}
	}
	
	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * @return the filePath
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @param filePath the filePath to set
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * @return the page
	 */
	public Integer getPage() {
		return page;
	}

	/**
	 * @param page the page to set
	 */
	public void setPage(Integer page) {
		this.page = page;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	
	public boolean isHtmlPage() {
		return htmlPage;
	}

	public void setHtmlPage(boolean htmlPage) {
		this.htmlPage = htmlPage;
	}
}
