/*
 * Serializable holder for one file name, set either through the one-argument constructor or
 * through the setter after the no-argument constructor.
 */
package com.talvalor.vo;

import java.io.Serializable;

public class FileVo implements Serializable{

	private static final long serialVersionUID = -3697532293825489954L;
	
	private String fileName;
	
	public FileVo(final String fileName){
		this.fileName = fileName;
	}
	
	public FileVo(){
		
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	
	public String getFileName() {
		return fileName;
	}

	
}
