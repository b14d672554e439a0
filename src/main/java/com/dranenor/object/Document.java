/*
 * Holds a file path and a display name for one document. Instances are built from a bus-class
 * document (which is downloaded to obtain the path), from a path alone (name taken from its last
 * segment), or from an explicit name and path. The name can later be replaced with changeName.
 */
package com.dranenor.object;

import com.talvalor.busClass.BusClassException;

public class Document {
	private String path;
	private String name;
	
	public Document() {
		path=null;
		name=null;
		}
	
	/**
	 * Calls download() and keeps the returned value as the path. A null argument yields empty
	 * strings, unlike the no-argument constructor, which leaves both fields null.
	 */
	public Document(com.talvalor.busClass.object.Document busClassDocument) throws BusClassException{
		if(busClassDocument !=null){
			this.path=busClassDocument.download();
			this.name=busClassDocument.getName();
		}
		else{
			this.path="";
			this.name="";
		}
			
	}

	public Document(String absolutePath) {
		path=absolutePath;
		// Backslashes become slashes only to find the last separator. The name is cut from the
		// original string, which has the same length, e.g. "C:\dir\a.zip" gives "a.zip". A path
		// with no separator becomes the name itself.
		String cleanPath=absolutePath.replaceAll("\\\\", "/");
		int index=cleanPath.lastIndexOf("/");
		if(index>=0){
			this.name=absolutePath.substring(index+1);
		}
		else{
			this.name=absolutePath;
		}
	}
	public Document(String documentName, String absolutePath){
		this.path=absolutePath;
		this.name=documentName;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public void changeName(String newWebName) {
		this.name=newWebName;
	}
	
	
		
}
