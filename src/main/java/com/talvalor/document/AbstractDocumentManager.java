/*
 * Provides the database-side behaviour shared by document managers. It reads and writes
 * per-document locks and version history through DAOs on one shared connection. It maps an owning
 * value object to a nested storage path and creates local directories. It also registers events
 * that run when that connection commits, rolls back or closes. A subclass such as
 * CMISDocumentManager sets conn and supplies the storage-specific upload, download and removal.
 * Locks are keyed by environment id and document id and belong to one user login, which lock and
 * unlock compare with the caller's user id before changing anything.
 */
package com.talvalor.document;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.DocLockDAO;
import com.talvalor.dao.DocVersionDAO;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocVersionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ProInstAttributeVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.io.File;
import java.util.Collection;
import java.util.Date;

/**
 * Implementación de un Manager de Documentos 
 * 
 * @see		com.talvalor.document.CMISDocumentManager
 *
 */
abstract public class AbstractDocumentManager implements DocumentManager {

	/**
	 * Connection used by every DAO call and event registration here; it is null until a subclass
	 * assigns it, so these methods need it set first.
	 */
	DBConnection conn = null;
	
	/**
	 * Folder names for the first level of a stored path, one per kind of owning object. Both
	 * getDocumentPath and CMISDocumentManager.uploadDocument build paths from them, so changing a
	 * value sends new documents to a different folder than the paths already saved in version
	 * rows.
	 */
	public static final String DIR_DOC_TYPE_PROCESS = "processes";
	public static final String DIR_DOC_TYPE_TASK = "tasks";
	public static final String DIR_DOC_TYPE_ENTITY = "entities";
	public static final String DIR_DOC_TYPE_FORM = "forms";
	public static final String DIR_DOC_TYPE_PRO_INSTANCE = "proInstances";
	public static final String DIR_DOC_TYPE_ENT_INSTANCE = "entInstaces";
	public static final String DIR_DOC_TYPE_ENT_INST_ATT = "entInstAtt";
	public static final String DIR_DOC_TYPE_PRO_INST_ATT = "proInttAtt";
	public static final String DIR_DOC_TYPE_ABM_DOCUMENTS = "abmUpload";
	
	/**
	 * Returns the lock row for the document, or null when none exists, which is how lock and
	 * unlock detect an unlocked document. DAO failures become a DocumentException with the generic
	 * message key.
	 */
	@Override
	public DocLockVo getLockStatus(DocumentVo docu, UserData u)
			throws DogmaException {
		try {
			return DocLockDAO.getInstance().getDocLockVo(conn, docu.getEnvId(), docu.getDocId());
		} catch (DAOException e) {
			throw new DocumentException(e, "msgFilManGenErr");
		}
	}

	@Override
	public void lock(DocumentVo docu, UserData u) throws DogmaException {
		try {
			DocLockVo docLockVo = DocLockDAO.getInstance().getDocLockVo(conn, docu.getEnvId(), docu.getDocId());
			// Taking a lock the caller already holds does nothing, so repeated calls by the same
			// user succeed; a lock held by another login is rejected.
			if ( docLockVo == null ){
				// No hay lock, realizo el lock (1 = insert)
				DocLockVo lockVo = new DocLockVo();
				lockVo.setEnvId(docu.getEnvId());
				lockVo.setDocId(docu.getDocId());
				lockVo.setDocLockDate(new Date());
				lockVo.setUsrLogin(u.getUserId());
				lockVo.setEntitySyncType(1);
				DocLockDAO.getInstance().synchronizeDB(conn, lockVo, u.getUserId());	 				
			} else {
				if(!docLockVo.getUsrLogin().equals(u.getUserId()))
					throw new DocumentException("msgDocLocOthUsr");
			}
		} catch (DAOException e) {
			throw new DocumentException(e, "msgFilManGenErr");
		}
	}

	@Override
	public void unlock(DocumentVo docu, UserData u) throws DogmaException {
		try {
			DocLockVo docLockVo = DocLockDAO.getInstance().getDocLockVo(conn, docu.getEnvId(), docu.getDocId());
			// With no lock present this returns quietly; only the login that owns the lock may
			// delete it.
			if ( docLockVo != null ){
				if(!docLockVo.getUsrLogin().equals(u.getUserId()))
					throw new DocumentException("msgDocLocOthUsr");
				// quita el lock (5 = delete)
				docLockVo.setEntitySyncType(5);
				DocLockDAO.getInstance().synchronizeDB(conn, docLockVo, u.getUserId());	 				
			}
		} catch (DAOException e) {
			throw new DocumentException(e, "msgFilManGenErr");
		}
	}

	/**
	 * Same as unlock but without the owner check, so any caller can clear a lock held by another
	 * user.
	 */
	@Override
	public void unlockAdmin(DocumentVo docu, UserData u) throws DogmaException {
		try {
			DocLockVo docLockVo = DocLockDAO.getInstance().getDocLockVo(conn, docu.getEnvId(), docu.getDocId());
			if ( docLockVo != null ){
				// quita el lock (5 = delete)
				docLockVo.setEntitySyncType(5);
				DocLockDAO.getInstance().synchronizeDB(conn, docLockVo, u.getUserId());	 				
			}
		} catch (DAOException e) {
			throw new DocumentException(e, "msgFilManGenErr");
		}
	}

	/**
	 * Obtiene el directorio destino del documento 
	 * 
	 * @param dependantVo dependant vo
	 * @return directory
	 */
	public String getDocumentPath( BasicVo dependantVo ){
		// The path is type folder, then bucket, then environment-and-id name. The bucket is the id
		// divided by Parameters.MAX_FILES_PER_DIRECTORY with integer division. If that limit were
		// 1000, a BusEntityVo with envId 1 and busEntId 2345 would give entities/2/1-2345 with '/'
		// as separator. A value of any other type leaves the result empty.
		String dir = "";
		if (dependantVo instanceof BusEntityVo){
			dir += DIR_DOC_TYPE_ENTITY + File.separator +
				   ((((BusEntityVo) dependantVo).getBusEntId().intValue() / Parameters.MAX_FILES_PER_DIRECTORY)) + File.separator +
				   ((BusEntityVo) dependantVo).getEnvId() + "-" + ((BusEntityVo) dependantVo).getBusEntId();
		} else if (dependantVo instanceof BusEntInstanceVo){
			dir += DIR_DOC_TYPE_ENT_INSTANCE + File.separator +
				   ((((BusEntInstanceVo) dependantVo).getBusEntInstId().intValue() / Parameters.MAX_FILES_PER_DIRECTORY)) + File.separator +
				   ((BusEntInstanceVo) dependantVo).getEnvId() + "-" + ((BusEntInstanceVo) dependantVo).getBusEntInstId();
		} else if (dependantVo instanceof ProcessVo){
			  dir += DIR_DOC_TYPE_PROCESS + File.separator +
				  ((((ProcessVo) dependantVo).getProId().intValue() / Parameters.MAX_FILES_PER_DIRECTORY)) + File.separator +
				  ((ProcessVo) dependantVo).getEnvId() + "-" + ((ProcessVo) dependantVo).getProId();
		} else if (dependantVo instanceof ProInstanceVo){
			dir += DIR_DOC_TYPE_PRO_INSTANCE + File.separator +
				   ((((ProInstanceVo) dependantVo).getProInstId().intValue() / Parameters.MAX_FILES_PER_DIRECTORY)) + File.separator +
				   ((ProInstanceVo) dependantVo).getEnvId() + "-" + ((ProInstanceVo) dependantVo).getProInstId();
		} else if (dependantVo instanceof TaskVo){
			dir += DIR_DOC_TYPE_TASK + File.separator +
				   ((((TaskVo) dependantVo).getTskId().intValue() / Parameters.MAX_FILES_PER_DIRECTORY)) + File.separator + 
				   ((TaskVo) dependantVo).getEnvId() + "-" + ((TaskVo) dependantVo).getTskId();
		} else if (dependantVo instanceof FormVo){
			dir += DIR_DOC_TYPE_FORM + File.separator +
				   ((((FormVo) dependantVo).getFrmId().intValue() / Parameters.MAX_FILES_PER_DIRECTORY)) + File.separator + 
				   ((FormVo) dependantVo).getEnvId() + "-" + ((FormVo) dependantVo).getFrmId();

		} else if (dependantVo instanceof ProInstAttributeVo){
			// Attribute folders bucket by the owning instance id and append the attribute id, so
			// env 1, instance 2345 and attribute 7 give 1-2345-7 as the last level.
			dir += DIR_DOC_TYPE_PRO_INST_ATT + File.separator +
				   ((((ProInstAttributeVo) dependantVo).getProInstId().intValue() / Parameters.MAX_FILES_PER_DIRECTORY)) + File.separator + 
				   ((ProInstAttributeVo) dependantVo).getEnvId() + "-" + ((ProInstAttributeVo) dependantVo).getProInstId().intValue() + "-" + ((ProInstAttributeVo) dependantVo).getAttId();
		} else if (dependantVo instanceof BusEntInstAttributeVo){
			dir += DIR_DOC_TYPE_ENT_INST_ATT + File.separator +
				   ((((BusEntInstAttributeVo) dependantVo).getBusEntInstId().intValue() / Parameters.MAX_FILES_PER_DIRECTORY)) + File.separator + 
				   ((BusEntInstAttributeVo) dependantVo).getEnvId() + "-" + ((BusEntInstAttributeVo) dependantVo).getBusEntInstId().intValue() + "-" + ((BusEntInstAttributeVo) dependantVo).getAttId();
		} else if ( dependantVo instanceof DocumentVo ){
			dir += DIR_DOC_TYPE_ABM_DOCUMENTS + File.separator + 
					((((DocumentVo) dependantVo).getDocId().intValue() / Parameters.MAX_FILES_PER_DIRECTORY)) + File.separator +  
					((DocumentVo) dependantVo).getEnvId() + "-" + ((int)((DocumentVo) dependantVo).getDocId());
		}
		
		return dir;
	}

    /**
     * Crea un directorio y todos sus faltantes 
     * 
     * @param	dirPath
     * @return	true si todos los directorios faltantes se pudieron crear
     */
	boolean makeDirs( String dirPath ){
		boolean ok = true;
		// Scanning starts at index 1 so that the leading separator of an absolute path does not
		// yield an empty prefix. Each prefix ending before a separator is created in turn, parents
		// before children, because File.mkdir creates only one level.
		int firstSep = dirPath.indexOf(File.separator, 1);
		File dir = null;
		while ( firstSep != -1 ){
			dir = new File(dirPath.substring(0,firstSep));
			if ( !dir.exists() ){
				// Once one mkdir fails, ok stays false and the short-circuit skips every later
				// mkdir, so deeper levels are not attempted.
				ok = ok && dir.mkdir();
			}
			firstSep = dirPath.indexOf(File.separator, firstSep+1);
		}
		// The last segment has no trailing separator, so the loop never reaches it and it is
		// created here.
		dir = new File(dirPath);
		if ( !dir.exists() ){
			ok = ok && dir.mkdir();
		}
		return ok;
	}
	
	@Override
	public Collection<DocVersionVo> getDocumentHistory(DocumentVo docu, UserData u)
			throws DogmaException {
		try {
			// Loads every version row of the document, keyed by environment and document id.
			return DocVersionDAO.getInstance().getAllVersions(conn, docu.getEnvId(), docu.getDocId(), u.getUserId());
		} catch (DAOException e) {
			throw new DocumentException(e, "msgFilManGenErr");
		}
	}
	
	/**
     * Add action on commit of connection
     * @param event
     */
    public void addActionOnCommit(DBConnection.IEvent event){
    	addAction(event, true, false, false);
    }
    
    /**
     * Add action on rollback of connection
     * @param event
     */
    public void addActionOnRollback(DBConnection.IEvent event){
    	addAction(event, false, true, false);
    }
    
    /**
     * Add action on close of connection
     * @param event
     */
    public void addActionOnClose(DBConnection.IEvent event){
    	addAction(event, false, false, true);
    }
    
    /**
     * Add action on connection
     * @param event
     */
    public void addAction(DBConnection.IEvent event, boolean commit, boolean rollback, boolean close){
    	// The flags are independent, so one event can be registered for several connection
    	// outcomes; the event runs when conn fires that outcome, not now.
    	if (commit){
    		conn.addEventCommit(event);
    	}
    	if (rollback){
        	conn.addEventRollback(event);
    	}
    	if (close){
        	conn.addEventClose(event);
    	}
    }
}
