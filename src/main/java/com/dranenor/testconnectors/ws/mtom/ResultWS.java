package com.dranenor.testconnectors.ws.mtom;

import com.dranenor.exception.TransferException;

import java.io.File;
import java.io.IOException;

/**
 * Answer of the file transfer web service (FileTransferer.upload): the status code and its error
 * text, and the answer file (name and bytes) when the receiver sent one back.
 */
public class ResultWS {

	private String code;
	private String desc_error;
	private String fileName;
	private byte[] dataBytes;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc_error() {
		return desc_error;
	}

	public void setDesc_error(String desc_error) {
		this.desc_error = desc_error;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public byte[] getDataBytes() {
		return dataBytes;
	}

	public void setDataBytes(byte[] dataBytes) {
		this.dataBytes = dataBytes;
	}

	/**
	 * Writes the answer file into the directory, under its name.
	 */
	public File generateFile(String dir) throws TransferException {
		File file = new File(dir, new File(fileName).getName());
		try {
			FileHelper.generateFileFromBytes(file.getPath(), dataBytes != null ? dataBytes : new byte[0]);
		} catch (IOException e) {
			throw new TransferException(e);
		}
		return file;
	}
}
