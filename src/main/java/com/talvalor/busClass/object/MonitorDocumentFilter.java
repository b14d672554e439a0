/*
 * Collects monitor document search criteria in a MonitorDocumentFilterVo and runs them through
 * DocumentService, turning each returned DocumentVo into a Document business object. The setters
 * only record criteria, and nothing is queried until execute. The getters read back what was
 * stored. The environment given to the constructor is set both on this object and on the filter
 * value object.
 */
package com.talvalor.busClass.object;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.business.DocumentService;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.MonitorDocumentFilterVo;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class MonitorDocumentFilter  extends BusClaObject {

	private static final long serialVersionUID = -2913484162795300864L;
	
	private MonitorDocumentFilterVo filterVo;
	private DBConnection connection;

	MonitorDocumentFilter(DBConnection connection,UserData userData, Integer envId) {
		super(userData);
		setUserData(userData);
		setEnvId(envId);
		this.filterVo = new MonitorDocumentFilterVo();
		filterVo.setEnvId(envId);
		this.connection = connection;
	}
	
	/**
	 * Fetches only page 1, with Parameters.MAX_RESULT_QUERY as the page size, so at most that many
	 * documents come back. Each one is wrapped through the factory with a null third argument and
	 * the current user data. A DogmaException from the service becomes a BusClassException.
	 */
	public Collection<Document> execute() throws BusClassException {
		if (filterVo == null) {
			filterVo = new MonitorDocumentFilterVo();
		}
		Integer pagina = 1;
		Integer registros = Parameters.MAX_RESULT_QUERY;
		try {
			NavigationVo navigationVo = DocumentService.getInstance().getMonitorDocumentsPage(pagina, registros, filterVo, getUserData().getUserId());
			Collection documents = new ArrayList();
			// getData is cast through a raw Collection so that the loop can treat its elements as
			// DocumentVo.
			for (DocumentVo documentVo : (Collection<DocumentVo>) (Collection) navigationVo.getData()) {
				documents.add(BusClaObjFactory.getDocument(connection, documentVo,null, getUserData()));
			}
			return documents;
		} catch (DogmaException ae) {
			throw new BusClassException (ae);
		}
	}

	/**
	 * Resets the criteria through clearFilter on the same value object, which the next execute
	 * reuses.
	 */
	public void clear() {
		filterVo.clearFilter();
	}

	/**
	 * Each setter below overwrites one field of filterVo in place with no checks here, so size
	 * bounds and dates reach the service exactly as given.
	 */
	public void setDocumentName(String docName) {
		filterVo.setDocName(docName);
	}

	public void setDocumentDescription(String docDesc) {
		filterVo.setDocDesc(docDesc);
	}

	public void setDocumentSizeFrom(Integer docSizeFrom) {
		filterVo.setDocSizeFrom(docSizeFrom);
	}

	public void setDocumentSizeTo(Integer docSizeTo) {
		filterVo.setDocSizeTo(docSizeTo);
	}
	
	public void setDocumentType(String docType) {
		filterVo.setDocType(docType);
	}
	
	public void setDocumentUser(String docUser) {
		filterVo.setDocUser(docUser);
	}
	
	public void setDocumentCreate(Date docCreate) {
		filterVo.setDocCreate(docCreate);
	}

	public void setDocumentContent(String docContent) {
		filterVo.setDocContent(docContent);
	}
	
	public void setOwnerName(String ownerName) {
		filterVo.setOwnerName(ownerName);
	}
	
	public void setOwnerNamePre(String ownerNamePre) {
		filterVo.setOwnerNamePre(ownerNamePre);
	}
	
	public void setOwnerNameNum(Integer ownerNameNum) {
		filterVo.setOwnerNameNum(ownerNameNum);
	}
	
	public void setOwnerNamePos(String ownerNamePos) {
		filterVo.setOwnerNamePos(ownerNamePos);
	}
	
	/**
	 * The getters read the same fields back from filterVo, with no defaults applied here.
	 */
	public String getDocumentName() {
		return filterVo.getDocName();
	}

	public String getDocumentDesc() {
		return filterVo.getDocDesc();
	}

	public Integer getDocumentSizeFrom() {
		return filterVo.getDocSizeFrom();
	}

	public Integer getDocumentSizeTo() {
		return filterVo.getDocSizeTo();
	}
	
	public String getDocumentType() {
		return filterVo.getDocType();
	}
	
	public String getDocumentUser() {
		return filterVo.getDocUser();
	}
	
	public Date getDocumentCreate() {
		return filterVo.getDocCreate();
	}

	public String getDocumentContent() {
		return filterVo.getDocContent();
	}
	
	public String getOwnerName() {
		return filterVo.getOwnerName();
	}
	
	public String getOwnerNamePre() {
		return filterVo.getOwnerNamePre();
	}
	
	public Integer getOwnerNameNum() {
		return filterVo.getOwnerNameNum();
	}
	
	public String getOwnerNamePos() {
		return filterVo.getOwnerNamePos();
	}
	
	

	
	
}
