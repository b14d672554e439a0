package com.st.util.email;

/**
 * Represents an extern document wich will be included in emailForUpdate as attached file.
 *
 */
public class EmailDocument {

	private String fullPath;
	private String fileName;
	
	/**
	 * Constructs an object indicating name of file and path to that file
	 * @param fullPath External file absolute path
	 * @param fileName Name that compoents should try to give to the file contents
	 */
	public EmailDocument(String fullPath, String fileName) {
		this.fullPath = fullPath;
		this.fileName = fileName;
	}

	/**
	 * Constructs an object using the path as absolute path of file and it's filename
	 * @param fullPath External file absolute path
	 */
	public EmailDocument(String fullPath) {
		this.fullPath = fullPath;
		this.fileName = null;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final EmailDocument other = (EmailDocument) obj;
		if (fullPath == null) {
			if (other.fullPath != null)
				return false;
		} else if (!fullPath.equals(other.fullPath))
			return false;
		return true;
	}

	/**
	 * @return the fullPath
	 */
	public String getFullPath() {
		return fullPath;
	}

	/**
	 * @param fullPath the fullPath to set
	 */
	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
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
}
