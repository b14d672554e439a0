/*
 * Builds SQL WHERE and ORDER BY fragments for listing folders or the documents inside one folder.
 * In normal mode getSQLFilter matches the folder name and a registration date range. In modal mode
 * it instead selects documents of folderId visible to usrLogin in envId, optionally narrowed to a
 * set of document types. init must run first to take the environment and user from the request;
 * setFilter then reads the name, dates, folder id and loaded-document count from parameters.
 * getSQLOrder picks a sort column from the docSearch flag and the boolean order flags.
 */
package com.talvalor.vo.filter;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.util.SQLUtil;

import java.util.Collection;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class FoldersFilterVo extends BasicFilterVo {

	private static final long serialVersionUID = -849364698845634650L;

	/**
	 * Sort direction for getSQLOrder; it starts false, so listings sort descending unless a caller
	 * changes it.
	 */
	private boolean orderAsc = false;
	
	private boolean orderByFolderName = false;
	private boolean orderByFolderDate = false;
	
	private boolean orderByFileName = false;
	private boolean orderByFileDate = false;
	private boolean orderByFileSize = false;
	
	private String name;
	private Integer envId;
	private Date dteStart;
	private Date dteEnd;
	
	private boolean modalMode = false;
	private boolean docSearch = false;

	private String usrLogin;
	private Integer folderId;
	
	/**
	 * Count of documents already loaded, read from txtCantDoc by setFilter; it does not enter the
	 * SQL.
	 */
	private Integer loadedDocs = 0;

	/**
	 * Optional document type ids for modal mode; when CollectionUtil.notEmpty rejects it, no
	 * doc_type_id condition is added.
	 */
	private Collection<Integer> docTypesFilter = null;

	public static final int FILTER_NAME = 0;
	public static final int FILTER_DTE_START = 1;
	public static final int FILTER_DTE_END = 2;
	public static final int FILTER_USR_LOGIN = 3;
	public static final int FILTER_FOLDER_ID = 4;

	public FoldersFilterVo() {
	}

	/**
	 * Unknown indexes fall back to name.
	 */
	public Object getFilterFieldValue(int fld) {
		switch (fld) {
		case FILTER_NAME:
			return name;
		case FILTER_DTE_START:
			return dteStart;
		case FILTER_DTE_END:
			return dteEnd;
		case FILTER_USR_LOGIN:
			return usrLogin;
		case FILTER_FOLDER_ID:
			return folderId;
		}
		return name;
	}

	public String getSQLFilter() {
		StringBuffer srcSQL = new StringBuffer();

		// Normal mode uses only the name and the two dates; envId, usrLogin, folderId and the type
		// list apply only in modal mode.
		if (!modalMode) {
			if (StringUtil.notEmpty(name)) {
				addToAndBuffer(srcSQL, " lower(folder_name) like '%"
						+ com.st.util.StringUtil.escapeSQL(name) + "%' ");
			}

			if (dteStart != null) {
				// Both bounds compare the date-converted reg_date with getSQLDate(date, true), so
				// start and end can be set independently to form an open range.
				addToAndBuffer(srcSQL, " " + SQLUtil.getInstance().timeStampToDate("reg_date")
						+ " >= " + SQLUtil.getInstance().getSQLDate(dteStart, true));				
			}
			if (dteEnd != null) {
				addToAndBuffer(srcSQL, " " + SQLUtil.getInstance().timeStampToDate("reg_date")
						+ " <= " + SQLUtil.getInstance().getSQLDate(dteEnd, true));
			}
		} else {
			// documents of the folder that are shared with everyone or assigned to this user
			srcSQL.append("(((doc_allow_all = 'M' or doc_allow_all = 'R') and usr_login is null) " +
					"or ((doc_allow_all = '' or doc_allow_all is null) and usr_login = '"+usrLogin+"')) " +
					"and env_id = "+ envId+ " and folder_id = "+folderId);
			
			if (CollectionUtil.notEmpty(docTypesFilter)) {
				srcSQL.append(" and doc_type_id in (");
				// The counter adds a comma after every id except the last, so ids 5, 7 and 9 give
				// (5, 7, 9). A null element is written as null.
				Integer i = 1;
				for (Integer d : docTypesFilter) {
					srcSQL.append(String.valueOf(d)+(i<docTypesFilter.size()?", ":""));
					i++;
				}
				srcSQL.append(")");
			}
		}

		return srcSQL.toString();
	} // getSQLFilter

	public String getSQLOrder() {
		String fld = null;
		// In document search, file name takes precedence over file date, and doc_size is used when
		// neither is set. In folder listings doc_folder_name is used only when orderByFolderName
		// is set, and reg_date otherwise.
		if (docSearch) {
			fld = orderByFileName ? "doc_name" : (orderByFileDate ? "reg_date" : "doc_size"); 
		} else {
			fld = orderByFolderName ? "doc_folder_name" : "reg_date"; 
		}
		
		// Returns the column followed by the direction with no leading space, for example reg_date
		// DESC.
		return fld+(orderAsc ? " ASC " : " DESC ");
	} // getSQLOrder

	public void setFilter(HttpServletRequest req) {
		name = getParString(req, "txtName");
		dteStart = getParDate(req, "dteSt");
		dteEnd = getParDate(req, "dteEnd");

		folderId = getParInt(req, "txtFld");

		// Overwrites loadedDocs with whatever getParInt returns for txtCantDoc, replacing the
		// initial 0.
		loadedDocs = getParInt(req, "txtCantDoc");
	} // setFilter

	public void clearFilter() {
		// Resets only the name and the date range; name becomes an empty string rather than null,
		// and the folder, user, modes, ordering and document types are kept.
		name = "";
		dteStart = null;
		dteEnd = null;
	} // clearFilter

	public void init(HttpServletRequest req) {
		envId = getEnvId(req);
		usrLogin = getUserId(req);
	} // init

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public Date getDteStart() {
		return dteStart;
	}

	public void setDteStart(Date dteStart) {
		this.dteStart = dteStart;
	}

	public Date getDteEnd() {
		return dteEnd;
	}

	public void setDteEnd(Date dteEnd) {
		this.dteEnd = dteEnd;
	}

	public String getUsrLogin() {
		return usrLogin;
	}

	public void setUsrLogin(String usrLogin) {
		this.usrLogin = usrLogin;
	}

	public Integer getFolderId() {
		return folderId;
	}

	public void setFolderId(Integer folderId) {
		this.folderId = folderId;
	}

	public void setModalMode(boolean modalMode) {
		this.modalMode = modalMode;
	}



	public Integer getLoadedDocs() {
		return loadedDocs;
	}

	public void setLoadedDocs(Integer loadedDocs) {
		this.loadedDocs = loadedDocs;
	}

	public boolean isOrderAsc() {
		return orderAsc;
	}

	public void setOrderAsc(boolean orderAsc) {
		this.orderAsc = orderAsc;
	}

	public boolean isOrderByFolderName() {
		return orderByFolderName;
	}

	public void setOrderByFolderName(boolean orderByFolderName) {
		this.orderByFolderName = orderByFolderName;
	}

	public boolean isOrderByFolderDate() {
		return orderByFolderDate;
	}

	public void setOrderByFolderDate(boolean orderByFolderDate) {
		this.orderByFolderDate = orderByFolderDate;
	}

	public boolean isOrderByFileName() {
		return orderByFileName;
	}

	public void setOrderByFileName(boolean orderByFileName) {
		this.orderByFileName = orderByFileName;
	}

	public boolean isOrderByFileDate() {
		return orderByFileDate;
	}

	public void setOrderByFileDate(boolean orderByFileDate) {
		this.orderByFileDate = orderByFileDate;
	}

	public boolean isOrderByFileSize() {
		return orderByFileSize;
	}

	public void setOrderByFileSize(boolean orderByFileSize) {
		this.orderByFileSize = orderByFileSize;
	}

	public boolean isDocSearch() {
		return docSearch;
	}

	public void setDocSearch(boolean docSearch) {
		this.docSearch = docSearch;
	}

	public Collection<Integer> getDocTypesFilter() {
		return docTypesFilter;
	}

	public void setDocTypesFilter(Collection<Integer> docTypesFilter) {
		this.docTypesFilter = docTypesFilter;
	}

	
}
