package com.tortezo.query.extractors.retrievers;

import com.tortezo.query.extractors.ElementVo;
import com.tortezo.query.extractors.MainExtractor;
import com.talvalor.DogmaException;
import com.talvalor.dao.BusEntProcessDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.filter.MonBusinessSecurityFilter;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Single shared instance without state; connection, context and filter arrive with each call.
 */
public class ProcessRetriever {
	

	/**
	 * unica instancia de la clase
	 */
	private static ProcessRetriever instance = new ProcessRetriever();
	
	/**
	 * restringido para que se pueda crear desde getters
	 */
	private ProcessRetriever() {
		
	}
	
	/**
	 * devuelve la instancia  
	 */
	public static ProcessRetriever getInstance() {
		return instance;
	}
	
	

	/**
	 * @param session
	 * @param contextId
	 * @param name
	 * @param filter
	 * @return
	 * @throws DogmaException
	 */
	public Collection<ElementVo> search(DBConnection session, Integer contextId, String name, MonBusinessSecurityFilter filter) throws DogmaException {
		try {
			// Search elements have no image path, unlike the other lookups here, but they do get
			// properties.
			Collection<ProcessVo> processes = ProcessDAO.getInstance().getFinderProcessesByTitle(session, contextId, name); 
			//a un arraylist
			Collection<ElementVo> results = new ArrayList<ElementVo>();	
			// Empty list, never null, when nothing is found or every process is hidden; the other
			// list lookups here behave the same.
			if (processes != null) {
				for (ProcessVo processVo : processes) {
					if (filter.canShowProcess(processVo.getProId())){
						ElementVo vo = new ElementVo("P", processVo.getProId(), processVo.getProTitle());		
						addProperties(session, contextId, vo, processVo, filter, false);
						results.add(vo);				
					}				
				}
			}
			return results;
		}
		catch (DAOException ex) {
			throw new DogmaException(ex);
		} 
				
	}
	
	
	/**
	 * respondera con los elementos 'P' objetos proceso que requieren la entidad contextId, id 
	 */
	public Collection<ElementVo> getUseEntity(DBConnection session, Integer contextId, Integer id, MonBusinessSecurityFilter filter) throws DogmaException {
		try {
			Collection<BusEntProcessVo> procesess = BusEntProcessDAO.getInstance().getBusEntityProcesses(session, contextId, id, true);
			//a un arraylist
			Collection<ElementVo> results = new ArrayList<ElementVo>();	
			if (procesess != null) {
				for (BusEntProcessVo processEntVo : procesess) {
					if (filter.canShowProcess(processEntVo.getProId()) ) {
						ElementVo vo = new ElementVo("P", processEntVo.getProId(), processEntVo.getProTitle());		
						// Properties are built from the process version recorded in the entity
						// relation, not from the latest version.
						ProcessVo procVo = ProcessDAO.getInstance().getProcessVo(session, contextId, processEntVo.getProId(), processEntVo.getProVerId());
						addProperties(session, contextId, vo, procVo, filter, false);
						results.add(vo);				
					}
				}							
			}
			return results;
		}
		catch (DAOException ex) {
			throw new DogmaException(ex);
		} 
				
	}
	
	/**
	 * responde con los procesos que pool indicado tiene permisos de trabajo 
	 */
	public Collection<ElementVo> getForPool(DBConnection session, Integer contextId, Integer poolId, MonBusinessSecurityFilter filter) throws DogmaException {
		try {
			//si es un pool de proceso tengo todos los procesos que incluyen tareas abstraidas para ese pool
			//pero deberia mostrar solo si el pool puede acceder a la tarea de ese proceso, por lo cual tambien es posible que llegue duplicados de procVo por las diferentes tareas que puede llegar a acceder el pool pero dentro del mismo proceso
			HashMap<Integer, ProcessVo> processes = new HashMap<Integer, ProcessVo>();
			// This DAO call takes the pool id before the context id.
			Collection<ProcessVo> procAux = ProcessDAO.getInstance().getProcessForPool(session, poolId, contextId);
			if (procAux != null) {
				for (ProcessVo procVo : procAux) {
					//valido que lo pueda ver, si es que el proceso no estaba ya cargado anteriormente
					if (!processes.containsKey(procVo.getProId()) && filter.canShowProcess(procVo.getProId())) {
							processes.put(procVo.getProId(), procVo);
					}
				}
			}
			//cargo a un arraylist
			Collection<ElementVo> results = new ArrayList<ElementVo>();	
			//recorro los procesos resultantes
			for (ProcessVo procVo : processes.values()) {
				//valido que pueda acceder a la tarea antes de cargar el vo				
				if (filter.canShowTask(procVo.getProId()) ) {
					ElementVo vo = new ElementVo("P", procVo.getProId(), procVo.getProTitle(), procVo.getImgPath());
					//agrego las propiedades y labels al proceso
					addProperties(session, contextId, vo, procVo, filter, false);					
					results.add(vo);				
				}
			}
			return results;
		}
		catch (DAOException ex) {
			throw new DogmaException(ex);
		} 
	}
	
	/**
	 * busca un proceso con su version mas nueva
	 * @param session
	 * @param contextId
	 * @param id
	 * @param filter
	 * @return
	 * @throws DogmaException
	 */
	public ElementVo retrieve(DBConnection session, Integer contextId, Integer id, MonBusinessSecurityFilter filter) throws DogmaException {
		try {					
			
			//validacion para q no se vean las ids de bus que no nos permiten ver
			if (!filter.canShowProcess(id) ){
				return null;
			}
						
			//traigo la version nueva
			Integer version = ProcessDAO.getInstance().getLastProVersion(session, contextId, id);
			ProcessVo procVo = ProcessDAO.getInstance().getProcessVo(session, contextId, id, version);
			
			//guardo en el result 
			ElementVo vo = new ElementVo("P", procVo.getProId(), procVo.getProTitle(), procVo.getImgPath());
			addProperties(session, contextId, vo, procVo, filter, false);	
			return vo;
			
		}
		catch (DAOException ex) {
			throw new DogmaException(ex);
		} 
		catch (DogmaException e) {
			throw new DogmaException(e);
		}
		
		
	}
	
	/**
	 *  agrega las propiedades del proceso al elemento
	 * @param session
	 * @param contextId
	 * @param result
	 * @param procVo
	 * @param filter
	 * @param debugMode
	 * @throws DogmaException
	 */
	public void addProperties(DBConnection session, Integer contextId, ElementVo result, ProcessVo procVo, MonBusinessSecurityFilter filter, boolean debugMode) throws DogmaException{		
		//obtengo el id de la query de proceso q tiene el usuario si posee alguna
		//si la posee ejecuto esa query sino utilizo las propiedades por defecto
		Integer queryId = filter.getQryIdForProcess(procVo.getProId(), 2);
		// A query set in the filter for this process replaces the default properties entirely. The
		// defaults are name and one count per instance status, plus the title in debug mode.
		if (queryId==null){
			//title solo si se indica
			try {
				if (debugMode) {
					String label = filter.getLabelText("lblBusMonPrpTitle");					
					// In debug mode the title is added under the same property type as the name.
					result.addProperty(8, label, procVo.getProTitle());
				}
				
				String label = filter.getLabelText("lblBusMonPrpName");
				result.addProperty(8, label, procVo.getProName());
				
				// One property is added per status returned. The label key is the prefix plus the
				// status key, so key "A" gives "lblBusMonPrpProStatusA". A map with no entries
				// adds no status properties.
				Map<String, Integer> result2 = ProInstanceDAO.getInstance().countInstancesByStatus(session, contextId, procVo.getProId());
				for (Map.Entry<String, Integer> entry : result2.entrySet()) {

					String key = entry.getKey();
					Integer count = entry.getValue();								
					label = filter.getLabelText("lblBusMonPrpProStatus" + key);
					result.addProperty(4, label, count);
					
				}
				
			} catch (DAOException e) {
				throw new DogmaException(e);
			}
		}
		else{
			//devuelve las propiedades asociadas de la query, dado el queryId					
			Collection<ElementVo.Property> poVo = MainExtractor.getInstance().executeQueryElementProperties(session, queryId, contextId, procVo.getProId(), filter);			
			result.addProperties(poVo);
		}	
	}
	
	
	/**
	 * proceso padre del backTskInstanceId enviado
	 */
	public ElementVo getFatherOf(DBConnection session, Integer contextId, Integer backTskInstanceId, MonBusinessSecurityFilter filter) throws DogmaException{		
		try {
			// The id is looked up as a process instance, and the process is read at that
			// instance's version rather than the latest.
			ProInstanceVo instProVo = ProInstanceDAO.getInstance().getProInstanceVo(session, contextId, backTskInstanceId);			
			//validacion para q no se vean las ids de bus que no nos permiten ver
			if (!filter.canShowProInstance(instProVo.getProId()) ){
				return null;
			}				
			
			ProcessVo procVo = ProcessDAO.getInstance().getProcessVo(session, contextId, instProVo.getProId(), instProVo.getProVerId());
		
			//guardo en el result 
			ElementVo vo = new ElementVo("P", procVo.getProId(), procVo.getProTitle(), procVo.getImgPath());
			
			//propiedades
			addProperties(session, contextId, vo, procVo, filter, false);
			
			return vo;
			
		}
		catch (DAOException ex) {
			throw new DogmaException(ex);
		} 
		
	}
	
	
	/**
	 * responde con los subprocesos de la ultima version activa del proceso procVersionDI
	 * @param session
	 * @param contextId
	 * @param procVersionDI
	 * @return
	 * @throws DogmaException
	 */
	public Collection<ElementVo> getProcessesUsedBy(DBConnection session, Integer contextId, Integer procVersionDI, MonBusinessSecurityFilter filter) throws DogmaException {
		try {
			// Subprocesses are read from the last active version only.
			Integer version = ProcessDAO.getInstance().getLastActiveProVersion(session, contextId, procVersionDI);
			Collection<ProcessVo> processes = ProcessDAO.getInstance().getSubProcessess(session, contextId, procVersionDI, version);
			//a un arraylist
			Collection<ElementVo> results = new ArrayList<ElementVo>();	
			if (processes != null) {
				for (ProcessVo processVo : processes) {
					if (filter.canShowProcess(processVo.getProId())) {
						ElementVo vo = new ElementVo("P", processVo.getProId(), processVo.getProTitle(), processVo.getImgPath());		
						addProperties(session, contextId, vo, processVo, filter, false);
						results.add(vo);				
					}
				}
			}
			return results;
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		} 
	}
	
	
	/**
	 * responde con los procesos que utiilizan al proDefId como subproceso
	 * @param session
	 * @param contextId
	 * @param proId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<ElementVo> getProcessesUseing(DBConnection session, Integer contextId, Integer proId, MonBusinessSecurityFilter filter) throws DogmaException {
		try {
			Collection<ProcessVo> processes = ProcessDAO.getInstance().getProcDependencies(session, contextId, proId);
			//a un arraylist
			Collection<ElementVo> results = new ArrayList<ElementVo>();	
			if (processes != null) {
				for (ProcessVo processVo : processes) {
					if (filter.canShowProcess(processVo.getProId())) {
						ElementVo vo = new ElementVo("P", processVo.getProId(), processVo.getProTitle(), processVo.getImgPath());
						addProperties(session, contextId, vo, processVo, filter, false);
						results.add(vo);				
					}
				}
			}
			return results;
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		} 
	}
	
	
	/**
	 * responde con el proceso de la tarea tskDefId
	 * @param session
	 * @param contextId
	 * @param tskDefId
	 * @return
	 * @throws DogmaException
	 */
	public Collection<ElementVo> getOfTask(DBConnection session, Integer contextId, Integer tskDefId, MonBusinessSecurityFilter filter) throws DogmaException {
		try {
			Collection<ProcessVo> processes = ProcessDAO.getInstance().getTaskDependencies(session, contextId, tskDefId);
			//a un arraylist
			Collection<ElementVo> results = new ArrayList<ElementVo>();	
			if (processes != null) {
				for (ProcessVo processVo : processes) {
					if (filter.canShowProcess(processVo.getProId()) ) {
						ElementVo vo = new ElementVo("P", processVo.getProId(), processVo.getProTitle(), processVo.getImgPath());
						addProperties(session, contextId, vo, processVo, filter, false);
						results.add(vo);				
					}
				}
			}
			return results;
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		} 
	}
	
}
