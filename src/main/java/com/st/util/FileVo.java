/*
 * Serializable holder of one file name, set through the constructor or the setter and read with
 * the getter.
 */
package com.st.util;

import java.io.Serializable;

public class FileVo  implements Serializable
{	
	private static final long serialVersionUID = 8615096696444273873L;

	private String fileName ;
	
	public  void setFileName(String fileName)
	{ 
		this.fileName = fileName;
	}

	public  FileVo(String fileName)
	{
		this.fileName = fileName;
	}
	

	public FileVo()
	{
	
	}
	
	
	public String getFileName()
	{
		return this.fileName;
	}
	
}
