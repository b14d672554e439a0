/*
 * Reads a multipart HTTP request, saves an uploaded file under a destination directory with a
 * timestamp-based name, and returns an UploadDataX. The result carries the original name, stored
 * name, path, size and the plain form fields. upload parses with Apache Commons FileUpload and
 * uploadX with the MultipartParser of com.oreilly.servlet. Both take the size limit from
 * DocumentService and report failures as DogmaException with a message key. They differ in how
 * repeated fields are kept, which file parts are saved, how the stored file is named, and whether
 * a parse error is thrown or only logged.
 */
package com.talvalor.util;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.business.DocumentService;
import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.ParamPart;
import com.oreilly.servlet.multipart.Part;
import com.st.util.log.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 *  This class deals with the file upload, parsing
 *  the parameters, and returning them back.
 */
public class FileUpload {
    public static final long KILOBYTE = 1024;
    public static final long MEGABYTE = KILOBYTE*1024;
    public static final long GIGABYTE = 1099511627776L;


	public static UploadDataX upload(HttpServletRequest _req, String _inputName, String _destinationDir) throws DogmaException {
		// Declares the UploadData Item
		UploadDataX  uploadedData = new UploadDataX();

		// Parameters used to retrieving the other fields of the request
        HashMap fields = new HashMap();
	
        try {
            ServletFileUpload.isMultipartContent(_req);

            // Create a factory for disk-based file items
            DiskFileItemFactory factory = new DiskFileItemFactory();
    
            // Set factory constraints
            factory.setSizeThreshold(4096);
            // Items larger than the 4096-byte threshold set above are kept in files under this
            // directory during parsing instead of in memory.
            factory.setRepository(new File(Parameters.TMP_FILE_STORAGE));
    
            // Create a new file upload handler
            ServletFileUpload upload = new ServletFileUpload(factory);

            // Set before parsing so that _req.getCharacterEncoding(), used below to decode form
            // fields, returns the application encoding.
            _req.setCharacterEncoding(Parameters.APP_ENCODING);
            upload.setHeaderEncoding(Parameters.APP_ENCODING);

            // Set overall request size constraint
            upload.setSizeMax(DocumentService.getInstance().getMaxFileSize().intValue());
        
        	// Parse the request
            List items = upload.parseRequest(_req);
            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                FileItem item = (FileItem) iter.next();

                if (item.isFormField()) {
                    String fieldName = item.getFieldName();

                    String fieldValue = null;
                    try {
                        item.getString();
                        fieldValue = item.getString(_req.getCharacterEncoding());
                    }
                    catch (Exception exc) {
                        fieldValue = item.getString(); // lets try with the default java encoding
                    }
                
                    // Repeated names are collected: the first value is stored as a String, the
                    // second turns the entry into an ArrayList of both, and later ones are
                    // appended, so a=1, a=2, a=3 yields [1, 2, 3].
                    if ( fields.get(fieldName) == null ) {
                        fields.put( fieldName , fieldValue );
                    } else {
                        Object oFieldData = fields.get(fieldName);
                        if (oFieldData instanceof String) {
                            ArrayList alValues = new ArrayList();
                            String sValue = (String)oFieldData;
                            alValues.add(sValue);
                            alValues.add(fieldValue);
                            
                            fields.put(fieldName, alValues);
                        }
                        else if (oFieldData instanceof ArrayList) {
                            ArrayList alValues = (ArrayList)fields.get(fieldName);
                            alValues.add(fieldValue);
                        }
                    }
                } else {
                    String fieldName = item.getName();
                    // Keeps only the file name, including its extension, dropping any
                    // preceding path.
                    int slash = fieldName.lastIndexOf( "\\" );
                    // With no backslash, lastIndexOf returns -1 and substring(0) keeps the whole
                    // name; C:\docs\a.pdf gives a.pdf.
                    String fileName = fieldName.substring(slash +1);
                    // Millisecond time, a dash and the hash code of the original name, so the
                    // stored file has no extension; the original name is kept separately in the
                    // result.
                    String uniquefileName = System.currentTimeMillis() + "-" + fileName.hashCode() ;
                    try {
                        File dir = new File(_destinationDir);
                        if ( ! dir.exists() ){
                            dir.mkdirs();
                        }
                        File file = new File(_destinationDir+File.separator+uniquefileName);
                        item.write(file);
                        uploadedData.setFileSize(new Long(file.length()));
                        
                    } catch (IOException e) {
                        e.printStackTrace();
                        // This exception is thrown inside the outer try, so one of the catches
                        // below wraps it in another DogmaException.
                        throw new DogmaException("msgErrWriDis");
                    }
        
                    // Updates the UploadData with the information depending of the request.
                    uploadedData.setFileName(fileName);
                    // Each file item overwrites these properties, so with several files the result
                    // describes the last one, although all of them are written to disk.
                    uploadedData.setUploadedFileName(uniquefileName);
                    uploadedData.setUploadedFilePath(_destinationDir+File.separator+uniquefileName);
                    // Replaces the size read from the written file with the size the parser
                    // counted.
                    uploadedData.setFileSize(new Long(item.getSize()));
        
                }
            }
            // Fields are attached only after every item is processed without error.
            uploadedData.setFields(fields);
		} catch (FileUploadException exc) {
            // A request over the limit gets a user message key with the limit as its parameter;
            // other parse failures are wrapped as they are.
            if (exc instanceof FileUploadBase.SizeLimitExceededException) {
                ArrayList lParam = new ArrayList();
                lParam.add(Integer.toString(DocumentService.getInstance().getMaxFileSize().intValue()));
                throw new DogmaException("msgFilSizExc", lParam);
            }
            else {
                exc.printStackTrace();
                throw new DogmaException(exc);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new DogmaException(e);
        } catch (Throwable t) {
            t.printStackTrace();
            throw new DogmaException( t );
        }
		return uploadedData;
	}

    public static UploadDataX uploadX(HttpServletRequest _req, String _inputName, String _destinationDir) throws DogmaException {
        // Declares the UploadData Item
        UploadDataX  uploadedData = new UploadDataX();

        // Parameters used to retrieving the other fields of the request
        HashMap fields = new HashMap();
    
        MultipartParser parser = null;
        try {
            // The flags after the limit turn on buffering and length limiting, and JAVA_ENCODING
            // decodes parameter values; a request whose declared length exceeds the limit fails
            // here with an IOException.
            parser = new MultipartParser(_req, DocumentService.getInstance().getMaxFileSize().intValue(), true, true, Parameters.JAVA_ENCODING);
        }
        catch (IOException exc) {
            exc.printStackTrace();
            // The size case is recognised only by the message text; any other failure becomes the
            // generic upload error key.
            if (exc.getMessage().toLowerCase().indexOf("posted content length") >= 0) {
                ArrayList lParam = new ArrayList();
                lParam.add(Integer.toString(DocumentService.getInstance().getMaxFileSize().intValue()));
                throw new DogmaException("msgFilSizExc", lParam);
            }
            else {
                throw new DogmaException("msgFilUplErr");
            }
        }

        Part part;
        try {
            while ((part = parser.readNextPart()) != null) {
                String name = part.getName();

                if (part.isParam()) {		
                    // it's a parameter
                    String value = ((ParamPart) part).getStringValue();
                    // put replaces any earlier value, so a=1, a=2 leaves only 2, unlike upload,
                    // which keeps both.
                    fields.put(name, value);
            
                } else if (part.isFile() && name.equalsIgnoreCase(_inputName)) {
                    // it's a file part
                    FilePart filePart = (FilePart) part;
                    String fileName = filePart.getFileName();
                    if (fileName == null) {
                        // the file input was left empty
                        continue;
                    }
                    // Keeps only the file name, including its extension, dropping any
                    // preceding path.
                    int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
                    // Both separators are searched, so C:\docs\a.pdf and /home/u/a.pdf both give
                    // a.pdf; with neither present, slash is -1 and the whole name is kept.
                    fileName = fileName.substring(slash + 1);
                    // Unlike upload, the stored name keeps the original name and extension after
                    // the timestamp.
                    String uniquefileName = System.currentTimeMillis() + "-" + fileName ;
                    try {
                        File dir = new File(_destinationDir);
                        if ( ! dir.exists() ){
                            dir.mkdirs();
                        }
                        File file = new File(_destinationDir+File.separator+uniquefileName);
                        filePart.writeTo(file);
                        uploadedData.setFileSize(new Long(file.length()));
                    } catch (IOException e) {
                        throw new DogmaException("msgErrWriDis");
                    } 

                    // Updates the UploadData with the information depending of the request.
                    uploadedData.setFileName(fileName);
                    uploadedData.setUploadedFileName(uniquefileName);
                    uploadedData.setUploadedFilePath(_destinationDir+File.separator+uniquefileName);
                }
            }
            uploadedData.setFields(fields);
        }
        catch (IOException e) {
            // A read error during part parsing is only logged; the partly filled result is
            // returned without fields, because setFields is skipped.
            Log.notice(e.getMessage());
        }

        return uploadedData;
    }

}
