package biz.lanrevik.sdk.http.upload;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;

/**
 * Request wrapper that reads a multipart request with commons-fileupload. After
 * startUploadOfFiles, the form fields are request parameters like any other, and each file field
 * is a parameter whose value is the path of the stored file (getFileName gives the name the
 * client sent). Files are stored in the temporary folder as prefix + "_" + name, where the
 * prefix is the session id, so a later request of the same session can find them. In
 * getParameterMap a field maps to its value (a String, or the File for a file field), or to an
 * ArrayList of its values when it has several. The progress goes to a
 * HttpServletRequestFileListener kept in the session under the listener name (an existing one
 * is reused).
 */
public class HttpServletRequestFile extends HttpServletRequestWrapper {

	private final String tmpFolder;
	private final String listenerName;
	private long maxSizeSupported = -1;
	private IHttpServletRequestFileValidation validation;
	private String encoding;
	private final LinkedHashMap<String, List<Object>> fields = new LinkedHashMap<String, List<Object>>();
	private final HashMap<String, String> fileNames = new HashMap<String, String>();
	private boolean uploaded;

	/**
	 * @param request the request (multipart, for startUploadOfFiles)
	 * @param tmpFolder folder where the files are stored
	 * @param listenerName session attribute of the progress listener (null: no listener)
	 */
	public HttpServletRequestFile(HttpServletRequest request, String tmpFolder, String listenerName) {
		super(request);
		this.tmpFolder = tmpFolder;
		this.listenerName = listenerName;
	}

	/**
	 * The start of the stored file names of this session: the session id.
	 */
	public String getPrefix() {
		return getSession().getId();
	}

	/**
	 * The largest request accepted, in bytes (-1: no limit); a larger one fails with a
	 * FileUploadBase.SizeLimitExceededException as cause.
	 */
	public void setMaxSizeSupported(long maxSizeSupported) {
		this.maxSizeSupported = maxSizeSupported;
	}

	public void setValidation(IHttpServletRequestFileValidation validation) {
		this.validation = validation;
	}

	@Override
	public void setCharacterEncoding(String encoding) throws UnsupportedEncodingException {
		this.encoding = encoding;
		super.setCharacterEncoding(encoding);
	}

	/**
	 * Reads the request: stores the files, keeps the fields, and runs the validation on each
	 * file. A failure removes the files stored so far. Runs once; later calls do nothing.
	 */
	public void startUploadOfFiles() throws HttpServletRequestFileException {
		if (uploaded) {
			return;
		}
		uploaded = true;
		if (!ServletFileUpload.isMultipartContent((HttpServletRequest) getRequest())) {
			throw new HttpServletRequestFileException("The request is not a multipart request");
		}
		HttpServletRequestFileListener listener = getListener();
		List<File> stored = new ArrayList<File>();
		try {
			ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
			upload.setSizeMax(maxSizeSupported);
			if (encoding != null) {
				upload.setHeaderEncoding(encoding);
			}
			if (listener != null) {
				listener.setStatus(HttpServletRequestFileListener.STATUS_UPLOADING);
				upload.setProgressListener(listener);
			}
			List<FileItem> items = upload.parseRequest((HttpServletRequest) getRequest());
			File folder = new File(tmpFolder);
			for (FileItem item : items) {
				if (item.isFormField()) {
					addField(item.getFieldName(), encoding != null ? item.getString(encoding) : item.getString());
				} else if (item.getName() != null && item.getName().length() > 0) {
					String fileName = FilenameUtils.getName(item.getName());
					if (!folder.isDirectory() && !folder.mkdirs()) {
						throw new HttpServletRequestFileException("Could not create " + folder.getAbsolutePath());
					}
					File file = new File(folder, getPrefix() + "_" + fileName);
					item.write(file);
					stored.add(file);
					if (validation != null) {
						validation.validate(fileName, file);
					}
					addField(item.getFieldName(), file);
					fileNames.put(item.getFieldName(), fileName);
				}
				item.delete();
			}
		} catch (HttpServletRequestFileException e) {
			removeFiles(stored);
			throw e;
		} catch (FileUploadException e) {
			removeFiles(stored);
			throw new HttpServletRequestFileException(e.getMessage(), e);
		} catch (Exception e) {
			removeFiles(stored);
			throw new HttpServletRequestFileException(e.getMessage(), e);
		}
	}

	/**
	 * The name the client sent for the file of the field (without folders); null when the field
	 * held no file.
	 */
	public String getFileName(String field) {
		return fileNames.get(field);
	}

	@Override
	public String getParameter(String name) {
		List<Object> values = fields.get(name);
		if (values != null && !values.isEmpty()) {
			return toText(values.get(0));
		}
		return super.getParameter(name);
	}

	@Override
	public String[] getParameterValues(String name) {
		List<Object> values = fields.get(name);
		if (values != null) {
			String[] result = new String[values.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = toText(values.get(i));
			}
			return result;
		}
		return super.getParameterValues(name);
	}

	@Override
	public Enumeration<String> getParameterNames() {
		List<String> names = new ArrayList<String>(fields.keySet());
		for (Enumeration<String> e = super.getParameterNames(); e.hasMoreElements();) {
			String name = e.nextElement();
			if (!names.contains(name)) {
				names.add(name);
			}
		}
		return Collections.enumeration(names);
	}

	/**
	 * A HashMap from each parameter to its value (String, or File for a file field) or, when it
	 * has several, to an ArrayList of them.
	 */
	@Override
	@SuppressWarnings({ "rawtypes" })
	public Map getParameterMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Map<String, String[]> original = super.getParameterMap();
		for (Map.Entry<String, String[]> entry : original.entrySet()) {
			String[] values = entry.getValue();
			map.put(entry.getKey(), values.length == 1 ? values[0] : new ArrayList<Object>(Arrays.asList((Object[]) values)));
		}
		for (Map.Entry<String, List<Object>> entry : fields.entrySet()) {
			List<Object> values = entry.getValue();
			map.put(entry.getKey(), values.size() == 1 ? values.get(0) : new ArrayList<Object>(values));
		}
		return map;
	}

	private static String toText(Object value) {
		return value instanceof File ? ((File) value).getAbsolutePath() : (String) value;
	}

	private void addField(String name, Object value) {
		List<Object> values = fields.get(name);
		if (values == null) {
			values = new ArrayList<Object>();
			fields.put(name, values);
		}
		values.add(value);
	}

	private HttpServletRequestFileListener getListener() {
		if (listenerName == null) {
			return null;
		}
		HttpSession session = getSession();
		Object current = session.getAttribute(listenerName);
		if (current instanceof HttpServletRequestFileListener) {
			return (HttpServletRequestFileListener) current;
		}
		HttpServletRequestFileListener listener = new HttpServletRequestFileListener();
		session.setAttribute(listenerName, listener);
		return listener;
	}

	private static void removeFiles(List<File> files) {
		for (File file : files) {
			file.delete();
		}
	}
}
