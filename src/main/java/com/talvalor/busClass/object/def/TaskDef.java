/*
 * Wraps one task record, exposing its durations, name, title and description, and loads the
 * documents linked to the task. Documents are found through task-document link rows and then
 * fetched one by one, and the result is cached. The localized texts pass type code "T" to the
 * inherited helpers.
 */
package com.talvalor.busClass.object.def;

import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.BusClaObjFactory;
import com.talvalor.busClass.object.Document;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.dao.TskDocumentDAO;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TskDocumentVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class TaskDef extends BusClaObjectDef{

	private static final long serialVersionUID = -8762758832912444848L;

	private TaskVo taskVo;

	private DBConnection dbConnection;

	/**
	 * Cache for getDocuments; null until the first full load succeeds.
	 */
	private Collection<Document> documents = null;
	
	TaskDef(DBConnection dbConnection, Integer envId, TaskVo taskVo, UserData userData){
		
		super(userData);
				
		this.dbConnection = dbConnection;				
		this.taskVo = taskVo;		
		setEnvId(envId);
		
	}
	
	public Integer getMaxDuration() throws BusClassException {
		
		return taskVo.getTskMaxDuration();
		
	}
	
	public Integer getAlertDuration() throws BusClassException {
		
		return taskVo.getTskAlertDuration();
		
	}
	
	public String getName() throws BusClassException {
		
		return taskVo.getTskName();
		
	}
	
	public Collection<Document> getDocuments() throws BusClassException {
		
		try {
		
			// The list is assigned to the field only after every document is loaded. A DAO failure
			// leaves the cache null, so the next call queries again.
			if(documents == null) {
				
				// Link rows are selected by task id; each one then costs a further document query.
				Collection<TskDocumentVo> tskDocVos = TskDocumentDAO.getInstance().getTskDocumentByTskId(dbConnection, getEnvId(), taskVo.getTskId());
				
				Collection<Document> docs = new ArrayList<Document>();
				
				Iterator<TskDocumentVo> tskDocVoIt = tskDocVos.iterator();
				
				while (tskDocVoIt.hasNext()) {
					
					TskDocumentVo tskDocVo = tskDocVoIt.next();
					
					DocumentVo docVo = DocumentDAO.getInstance().getDocumentVo(dbConnection, getEnvId(), tskDocVo.getDocId());
					
					// Each document is built with this task record as its owner.
					Document doc = BusClaObjFactory.getDocument(dbConnection, docVo, taskVo, getUserData());
					
					docs.add(doc);
					
				}
				
				documents = docs;
				
			}
			
			return documents;
			
		} catch (DAOException e) {
			
			throw new BusClassException(e);
			
		}
	
	}
	
	public String getTitle() throws BusClassException {
		
		return taskVo.getTskTitle();

	}
	
	public String getDescription() throws BusClassException {
		
		return taskVo.getTskDesc();
 
	}
	
	public String getTitle(String lang) throws BusClassException {
		
		// Passes type code "T" with the task name and the plain title; getDescription(lang) does
		// the same with the plain description.
		return getTitle(lang, "T", getName(), getTitle());
		
	}
	
	public String getDescription(String lang) throws BusClassException {
		
		return getDescription(lang, "T", getName(), getDescription());
		
	}

}
