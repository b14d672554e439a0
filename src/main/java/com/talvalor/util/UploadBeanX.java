/*
 * Bean that reads multipart requests with the MultipartParser from com.oreilly.servlet.multipart.
 * One method returns an uploaded file's name, one collects the form fields, and upload collects
 * the fields and writes one named file part to disk. Each of these methods builds its own parser
 * over the request. upload keeps the target folder and the saved file name in the bean's fields,
 * so a folder defaulted during one upload stays set for later calls. The size limit set with
 * setFilesizelimit applies only to the parser in getUploadFileName and upload.
 */
package com.talvalor.util;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.vo.FileVo;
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

import javax.servlet.http.HttpServletRequest;



public class UploadBeanX extends AbstractBean {

	private static final long serialVersionUID = -634010417687270871L;

    private Collection<FilePart> files = null;

    /**
     * The limit is in bytes, and the default Integer.MAX_VALUE equals NO_MAX_FILE_SIZE, which
     * turns off the early content-length check in upload.
     */
    private int fileSizeLimit = Integer.MAX_VALUE;

    private String folderStore = null;
    
    private String savedFileName = null;
    
    /**
     * When set, this size is shown in place of fileSizeLimit when a size-limit message is built.
     */
    private Integer totalSizeToDisplay = null;
    
    private static String defaultFolderStore = "C:";
    
    public static int NO_MAX_FILE_SIZE = Integer.MAX_VALUE;

    public static final long KILOBYTE = 1024;

    public static final long MEGABYTE = KILOBYTE * 1024;

    public static final long GIGABYTE = 1099511627776L;

    public UploadBeanX() {
        init();
    }

    /**
     * The request is not used, so this behaves like the no-argument constructor.
     */
    public UploadBeanX(HttpServletRequest request) {
        init();
    }

    private void init() {
        files = new ArrayList<FilePart>();
    }


    public void setFilesizelimit(int size) {
    	fileSizeLimit = size;
    }

    public ArrayList<FilePart> getFiles() {
        return (ArrayList<FilePart>) files;
    }

    public void setFolderstore(String folder) {
        folderStore = folder;
    }

    public String getFolderstore() {
        return folderStore;
    }

    public void setTotalSizeToDisplay(Integer sizeKB) {
        totalSizeToDisplay = sizeKB;
    }

    public Integer getTotalSizeToDisplay() {
        return totalSizeToDisplay;
    }

    /**
     * The whole request is read part by part, and the file name of the last file part whose field
     * name matches fileName, ignoring case, is returned. It is null when there is no such part or
     * when reading fails.
     */
    public String getUploadFileName(HttpServletRequest request, String fileName) {

        String fileName2 = null;
        try {
            MultipartParser mp = new MultipartParser(request, this.fileSizeLimit);
            Part part;
            while ((part = mp.readNextPart()) != null) {
                String name = part.getName();
                if (name.equalsIgnoreCase(fileName) && part.isFile()) {
                    FilePart filePart = (FilePart) part;
                    fileName2 = filePart.getFileName();
                }
            }
            return fileName2;

        } catch (IOException e) {
            return null;
        }
    }




    public HttpServletRequest getParametersAsRequest(HttpServletRequest request) {
         return null;
    }

    public HashMap<String, Object> getParameters(HttpServletRequest request) {

        HashMap<String, Object> fields = new HashMap<String, Object>();
        try {
            String encode = Parameters.JAVA_ENCODING;
            // This parser has no size limit. Only plain form fields are kept, and a repeated field
            // name keeps its last value.
            MultipartParser mp = new MultipartParser(request, 2147483647, true, true, encode);
            Part part;
            while ((part = mp.readNextPart()) != null) {
                String name = part.getName();
                if (part.isParam()) {
                    ParamPart paramPart = (ParamPart) part;
                    String value = paramPart.getStringValue();
                    fields.put(name, value);
                }
            }
            return fields;

        } catch (Exception e) {
        	// On any failure the fields read so far are still returned.
        	e.printStackTrace();
            return fields;
        }
    }

    /**
     * Reads every form field and writes the file part named fileName, ignoring case, to
     * folderStore. A repeated form field collects its values into an ArrayList, for example a=1
     * then a=2 gives ["1", "2"]. Failures while reading parts come back in the result's exception,
     * while duplicates, disk errors and parser setup errors are thrown as DogmaException.
     */
    public UploadDataX upload(HttpServletRequest request, String fileName, String prefix, String suffix, Collection<FileVo> existingFiles)
            throws DogmaException {

        UploadDataX uploadData = new UploadDataX();
        HashMap<String, Object> fields = new HashMap<String, Object>();
        // A declared content length over the limit is answered before any file is written. The
        // fields are still read through getParameters, and the size-limit error is set on the
        // result instead of being thrown.
        if (fileSizeLimit != NO_MAX_FILE_SIZE && request.getContentLength() > fileSizeLimit) {
            uploadData.setFields(getParameters(request));
            uploadData.setFileName(null);
            Collection<Double> vars = new ArrayList<Double>();
            if (totalSizeToDisplay == null)
                vars.add(new Double(toKilobytes(fileSizeLimit)));
            else
                vars.add(new Double(toKilobytes(totalSizeToDisplay.intValue())));
            uploadData.setException(new DogmaException("UPLOAD_SIZELIMIT_EXCEDED"));
            return uploadData;
        }
        String fileName2 = null;
        MultipartParser mp = null;
        try {
            String encode = Parameters.JAVA_ENCODING;
            mp = new MultipartParser(request, fileSizeLimit, true, true, encode);
        } catch (IOException e) {
        	e.printStackTrace();
            // The parser reports an oversized body in its IOException message, and a message
            // containing "posted content length" is mapped to the size-limit error. Any other
            // error becomes UNABLE_TO_UPLOAD_FILE.
            if (e.getMessage().toLowerCase().indexOf("posted content length") >= 0) {
                Collection<Double> vars = new ArrayList<Double>();
                if (totalSizeToDisplay == null)
                    vars.add(new Double(toKilobytes(fileSizeLimit)));
                else
                    vars.add(new Double(toKilobytes(totalSizeToDisplay.intValue())));

                throw new DogmaException("UPLOAD_SIZELIMIT_EXCEDED");
            }

            throw new DogmaException("UNABLE_TO_UPLOAD_FILE");
        }

        try {
            Part part;
            while ((part = mp.readNextPart()) != null) {
                String name = part.getName();
                if (part.isParam()) {
                    ParamPart paramPart = (ParamPart) part;
                    String value = paramPart.getStringValue();
                    if (fields.get(name) == null) {
                        fields.put(name, value);
                    } else {
                        if (!(fields.get(name) instanceof ArrayList)) {
                            String value2 = (String) fields.get(name);
                            fields.put(name, new ArrayList<String>());
                            ((ArrayList<String>) fields.get(name)).add(value2);
                        }
                        ((ArrayList<String>) fields.get(name)).add(value);
                    }
                } else if (part.isFile() && name.equalsIgnoreCase(fileName)) {

                    FilePart filePart = (FilePart) part;
                    fileName2 = filePart.getFileName();
                    // A file whose name matches an existing file, ignoring case, stops the upload
                    // before anything is written to disk.
                    for (FileVo file : existingFiles) {
                        if (file.getFileName().equalsIgnoreCase(fileName2)) {
                            throw new DogmaException("FILE_ALREADY_INCLUDED");
                        }
                    }

                    if (fileName2 != null) {
                        savedFileName = fileName2;
                        // The prefix and suffix are added only when prefix is non-null, so prefix
                        // "T1" with suffix "_" saves a.txt as "T1_a.txt". The result keeps the
                        // original name in fileName and the saved name in uploadedFileName.
                        if (prefix != null) {
                            savedFileName = prefix + suffix + savedFileName;
                        }
                        if (folderStore == null) {
                            folderStore = defaultFolderStore;
                        }

                        File file;
                        try {
                            // The path is folderStore, the platform separator and the saved name.
                            // The reported file size is read back from disk after writing.
                            file = new File(folderStore + File.separator + savedFileName);
                            filePart.writeTo(file);
                            uploadData.setFileSize(new Long(file.length()));
                        } catch (IOException localIOException1) {
                            throw new DogmaException("UPLOADX_ERROR_WRITING_TO_DISK");
                        }
                        uploadData.setFileName(fileName2);
                        uploadData.setUploadedFileName(savedFileName);
                        uploadData.setUploadedFilePath(folderStore + File.separator + savedFileName);
                    }
                }
            }
            uploadData.setFields(fields);
        } catch (IOException e) {
            // A read failure part-way still returns the fields collected so far, together with
            // UNABLE_TO_UPLOAD_FILE.
            Log.notice(e.getMessage());
            uploadData.setFields(fields);
            uploadData.setException(new DogmaException("UNABLE_TO_UPLOAD_FILE"));
        }
        return uploadData;
    }
    
    
    public UploadDataX uploadWithRequest(HttpServletRequest request, String fileName, String prefix, String suffix, Collection<FileVo> existingFiles)
    throws DogmaException{
    	return new UploadDataX();
    }

    /**
     * Sizes under 1024 bytes are raised to 1024, and the division is done on longs, so the result
     * is a whole number of kilobytes: 500 bytes gives 1.0, and 1500 bytes also gives 1.0.
     */
    private double toKilobytes(long bytes)
    {       
        double kb = 0;
        if (bytes < 1024) bytes = 1024;

        kb = (bytes / KILOBYTE ); 
        return kb;
    }
}
