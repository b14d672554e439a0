/*
 * Wraps one process record and, on demand, resolves the definitions tied to it: its calendar,
 * linked documents, business entity, classification tree, sub-processes and tasks. Each of these
 * is fetched through a DAO singleton on the main connection. Every one except the calendar is kept
 * in a field after it is built, so later calls return the same objects. DAO failures are rethrown
 * wrapped in BusClassException. The localized title and description pass type code "P" to the
 * inherited helpers.
 */
package com.talvalor.busClass.object.def;

import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.BusClaObjFactory;
import com.talvalor.busClass.object.Calendar;
import com.talvalor.busClass.object.Document;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.CalendarDAO;
import com.talvalor.dao.ClaTreeDAO;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.dao.ProDocumentDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.ClaTreeVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.ProDocumentVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ProcessDef extends BusClaObjectDef{ 
	
	private static final long serialVersionUID = 6686015869487090100L;

	private DBConnection dbConnection;
	/**
	 * Not used for queries here; it is only handed on to the EntityDef and to the sub-process
	 * definitions this object builds.
	 */
	private DBConnection auxConnection;
	private ProcessVo processVo;
	
	/**
	 * Cache for getDocuments; null means it has not been loaded yet.
	 */
	private Collection<Document> documents = null;
	private EntityDef entityDef = null;
	private ClasificationDef classificationDef = null;

    /**
     * Package-visible caches for getSubProcesses and getTasks, null until their first call.
     */
    Collection<ProcessDef> subProcess = null;
    Collection<TaskDef> tasks = null;

	/**
	 * Package-private, so instances come from within this package, for example from
	 * getSubProcesses.
	 */
	ProcessDef(DBConnection dbConnection,
			DBConnection auxConnection,
			Integer envId, ProcessVo processVo, UserData userData) {
		
		super(userData);
		
		this.dbConnection = dbConnection;
		this.auxConnection = auxConnection;
		this.processVo = processVo;
		
		setEnvId(envId);
		
	}

	public String getName() throws BusClassException{
		return processVo.getProName();
	}

	public String getTitle() throws BusClassException {
		
		return processVo.getProTitle();
		
	}
	
	public String getDescription() throws BusClassException {
		
		return processVo.getProDesc();
		
	}
	
	public Integer getWarningDuration() {
		
		return processVo.getProAlertDuration();
	}
	
	public Integer getOverdueDuration() {
		
		return processVo.getProMaxDuration();
		
	}
	
	/**
	 * Not cached: each call queries the full calendar by the record's calendar id again. It
	 * returns null when the DAO finds no calendar.
	 */
	public Calendar getCalendar() throws BusClassException {
		
		Integer calId = processVo.getCalendarId();
		
		try {

			CalendarVo v = 	CalendarDAO.getInstance().getFullCalendarVo(dbConnection, calId);
			
			if(v == null)
				return null;
			
			return BusClaObjFactory.getCalendar(dbConnection, v);
			
		} catch (DAOException e) {
			
			throw new BusClassException(e);
			
		}
		
	}
	
	public Collection<Document> getDocuments() throws BusClassException {
		
		try {
		
			// The documents are collected in a local list and stored only after the loop finishes.
			// A DAO failure partway through therefore leaves the cache null, and the next call
			// retries from scratch.
			if(documents == null) {
				
				// Two kinds of query: first the process-document link rows, then one document
				// lookup per link.
				Collection<ProDocumentVo> proDocVos = ProDocumentDAO.getInstance().getProcDocumentByProId(dbConnection, getEnvId(), processVo.getProId());
				
				Collection<Document> docs = new ArrayList<Document>();
				
				Iterator<ProDocumentVo> proDocVoIt = proDocVos.iterator();
				
				while (proDocVoIt.hasNext()) {
					
					ProDocumentVo proDocVo = proDocVoIt.next();
					
					DocumentVo docVo = DocumentDAO.getInstance().getDocumentVo(dbConnection, getEnvId(), proDocVo.getDocId());
				
					// Each document is built with this process record as its owner.
					Document doc = BusClaObjFactory.getDocument(dbConnection, docVo, processVo, getUserData());
					
					docs.add(doc);
					
				}
				
				documents = docs;
				
			}
		
			return documents;
			
		} catch (DAOException e) {
			
			throw new BusClassException(e);
			
		}
		
	}
	
	public EntityDef getEntityDef() throws BusClassException {
		
		if(this.entityDef == null) {
			
			// The entity id is read from the nested entity-process record, so that record must be
			// present on processVo.
			Integer entId = processVo.getEntityProcessVo().getBusEntId();
			
			try {
				
				BusEntityVo entVo = BusEntityDAO.getInstance().getBusEntityVo(dbConnection, getEnvId(), entId);
				
				entityDef= 	new EntityDef(dbConnection, auxConnection, getEnvId(), entVo, getUserData());
				
			} catch (DAOException e) {
				
				throw new BusClassException(e);
				
			}
			
		}
		
		return entityDef;
		
	}
	
	public ClasificationDef getClasificationDef() throws BusClassException {
		
		// If the tree is not found, the field stays null and null is returned. Because null also
		// means "not loaded", the next call queries again.
		if(this.classificationDef == null) {
			
			Integer claTreId = processVo.getClaTreId();
			
			try {
				
				ClaTreeVo claTre = ClaTreeDAO.getInstance().getClaTreeVo(dbConnection, getEnvId(), claTreId);
				
				if(claTre != null)
					classificationDef = new ClasificationDef(dbConnection, getEnvId(), claTre, getUserData());
				
			} catch (DAOException e) {
				throw new BusClassException(e);
			}
			
		}
		
		return classificationDef;
		
	}

    public Collection<ProcessDef> getSubProcesses() throws BusClassException {

        // Lazy load
        if(subProcess == null) {

            // The list is stored before the query runs. After a DAO failure, later calls return
            // whatever was added so far instead of querying again.
            subProcess = new ArrayList<ProcessDef>();

            try {

                // Sub-processes are matched on both the process id and its version id. Each one
                // becomes a ProcessDef sharing this object's connections, environment and user.
                Collection<ProcessVo> subProcedvos = ProcessDAO.getInstance().
                        getSubProcessess(dbConnection, getEnvId(), processVo.getProId(), processVo.getProVerId());

                Iterator<ProcessVo> itProcess = subProcedvos.iterator();

                while (itProcess.hasNext()) {

                    ProcessVo subProcessVo = itProcess.next();

                    subProcess.add(new ProcessDef(dbConnection, auxConnection, getEnvId(), subProcessVo, getUserData()));

                }

            } catch (DAOException e) {

                throw new BusClassException(e);

            }

        }

        return subProcess;

    }

    public Collection<TaskDef> getTasks() throws BusClassException {

        // Lazy load
        if(tasks == null) {

            tasks = new ArrayList<TaskDef>();

            try {

                // Tasks are looked up by the process name rather than by its id.
                Collection<TaskVo> vos = TaskDAO.getInstance().getTasksForProcess(dbConnection, getEnvId(), processVo.getProName(), false);

                Iterator<TaskVo> itTasks = vos.iterator();

                while (itTasks.hasNext()) {

                    TaskVo taskVo = itTasks.next();

                    tasks.add(new TaskDef(dbConnection, getEnvId(), taskVo, getUserData()));

                }

            } catch (DAOException e) {

                throw new BusClassException(e);

            }

        }

        return tasks;

    }

    public boolean hasPrefix() {

        // Any value other than "N", in either case, counts as having a prefix. For example "n"
        // gives false, while "Y" or null gives true, since equalsIgnoreCase(null) is false.
        return !"N".equalsIgnoreCase(processVo.getProIdePre());

    }

    public boolean hasPosfix() {

        return !"N".equalsIgnoreCase(processVo.getProIdePos());

    }

    public String getPrefix() {

        // Returns null when the prefix flag is "N"; otherwise it returns the stored prefix text,
        // which may itself be null.
        if(!hasPrefix())
            return null;

        return processVo.getProIdePreFix();

    }

    public String getPosfix() {

        if(!hasPosfix())
            return null;

        return processVo.getProIdePosFix();

    }

    /**
     * Passes type code "P" along with the process name and the plain title to the inherited
     * lookup.
     */
    public String getTitle(String lang) throws BusClassException {

        return getTitle(lang, "P", getName(), getTitle());

    }

    public String getDescription(String lang) throws BusClassException {

        return getDescription(lang, "P", getName(), getDescription());

    }

}
