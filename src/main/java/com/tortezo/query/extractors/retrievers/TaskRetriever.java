/*
 * Turns task rows fetched through TaskDAO into ElementVo entries tagged "T", keeping only tasks
 * the security filter lets the caller see. Lookups run by token, by pool, by process or by single
 * task id. The pool, process and single-id paths also attach a name property through
 * addProperties, while the token search does not. Every lookup uses the caller's connection and
 * rethrows DAOException wrapped in DogmaException.
 */
package com.tortezo.query.extractors.retrievers;

import com.tortezo.query.extractors.ElementVo;
import com.talvalor.DogmaException;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.filter.MonBusinessSecurityFilter;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class TaskRetriever {

	/**
	 * Created eagerly when the class loads; the class has no other fields, so this one instance
	 * can serve any number of callers.
	 */
	private static TaskRetriever instance = new TaskRetriever();
	
	private TaskRetriever () {}

	public static TaskRetriever getInstance () {
		return instance;
	}

	/**
	 * Returns an empty list, never null, when the DAO gives null or every task is filtered out;
	 * entries here carry only id and title, with no image path or properties.
	 */
	public Collection<ElementVo> search(DBConnection con, Integer envId, String token, MonBusinessSecurityFilter secFilter) throws DogmaException {
		try {
			Collection<TaskVo> tasks = TaskDAO.getInstance().getAllTasks(con, envId, token);
			Collection<ElementVo> result = new ArrayList<ElementVo>();
			if (tasks != null) {
				for (TaskVo vo : tasks) {
					if (secFilter.canShowTask(vo.getTskId())) {
						result.add(new ElementVo("T", vo.getTskId(), vo.getTskTitle()));
					}
				}
			}
			return result;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<ElementVo> getForPool(DBConnection con, Integer envId, Integer poolId, MonBusinessSecurityFilter secFilter) throws DogmaException {
        try {
            // Keyed by task id so that a task which is both a notification and a work task of the
            // pool appears once; the first load wins, so for such a task the notification row is
            // the one kept.
            HashMap<Integer, TaskVo> tasks = new HashMap<Integer, TaskVo>();

            // Obtengo las tareas del pool para notificación.
            Collection<TaskVo> fullTasks = TaskDAO.getInstance().getTaskForPoolForNotification(con, poolId, envId);
            if (fullTasks != null) {
            	for (TaskVo vo : fullTasks) {
                    if (!tasks.containsKey(vo.getTskId()))
                    	tasks.put(vo.getTskId(), vo);
                }
			}

            // Obtengo las tareas del pool para trabajo.
            fullTasks = TaskDAO.getInstance().getTaskForPoolForWork(con, poolId, envId);
            if (fullTasks != null) {
            	for (TaskVo vo : fullTasks) {
                    if (!tasks.containsKey(vo.getTskId()))
                    	tasks.put(vo.getTskId(), vo);
                }
			}

            Collection<ElementVo> result = new ArrayList<ElementVo>();
            // Output order follows the map's hash order, not the order in which either DAO call
            // returned its rows.
            for (TaskVo vo : tasks.values()) {
                if (secFilter.canShowTask(vo.getTskId())) {
                	ElementVo elem = new ElementVo("T", vo.getTskId(), vo.getTskTitle(), vo.getImgPath());

            		// Passing false skips the title property, so only the name is added.
            		addProperties(con, envId, elem, vo, secFilter, false);
                	
                	result.add(elem);
                }
            }
            return result;
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
	}

	public Collection<ElementVo> getForProcess(DBConnection con, Integer envId, Integer processId, MonBusinessSecurityFilter secFilter) throws DogmaException {
		try {
	        Collection<ElementVo> result = new ArrayList<ElementVo>();

			// A hidden process yields an empty list without querying the database.
			if (secFilter.canShowProcess(processId)) {
				// Only tasks of the process's last active version are listed.
				Integer version = ProcessDAO.getInstance().getLastActiveProVersion(con, envId, processId);
				Collection<TaskVo> tasks = TaskDAO.getInstance().getTaskForProcess(con, envId, processId, version, false, null);
				if (tasks != null) {
					for (TaskVo vo : tasks) {
						if (secFilter.canShowTask(vo.getTskId())) {
							ElementVo elem = new ElementVo("T", vo.getTskId(), vo.getTskTitle(), vo.getImgPath());

							addProperties(con, envId, elem, vo, secFilter, false);
							
							result.add(elem);
						}
					}
				}
			}
			return result;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public ElementVo retrieve(DBConnection con, Integer envId, Integer taskId, MonBusinessSecurityFilter secFilter) throws DogmaException {
		try {
			ElementVo elem = null;
			TaskVo vo = TaskDAO.getInstance().getTaskVo(con, envId, taskId);
			if (secFilter.canShowTask(vo.getTskId())) {
				elem = new ElementVo("T", vo.getTskId(), vo.getTskTitle(), vo.getImgPath());
				addProperties(con, envId, elem, vo, secFilter, false);
			}
			// Null when the filter hides the task.
			return elem;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} catch (DogmaException e) {
			throw new DogmaException(e);
		}
	}

	public void addProperties(DBConnection con, Integer envId, ElementVo elem, MonBusinessSecurityFilter secFilter, boolean consultaTitulo) throws DogmaException {
		try {
			// Reloads the task by the element's id, so the element must already hold a task id.
			TaskVo vo = TaskDAO.getInstance().getTaskVo(con, envId, Integer.valueOf(elem.getId()));
			addProperties(con, envId, elem, vo, secFilter, consultaTitulo);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Adds the title property before the name only when consultaTitulo is true; both labels come
	 * from the filter's getLabelText.
	 */
	public void addProperties(DBConnection con, Integer envId, ElementVo elem, TaskVo vo, MonBusinessSecurityFilter secFilter, boolean consultaTitulo) throws DogmaException {

		// Consulto el titulo
		if (consultaTitulo)
			elem.addProperty(8, secFilter.getLabelText("lblBusMonPrpTitle"), vo.getTskTitle());
		// Propiedades comunes

		elem.addProperty(8, secFilter.getLabelText("lblBusMonPrpName"), vo.getTskName());
	}
}
