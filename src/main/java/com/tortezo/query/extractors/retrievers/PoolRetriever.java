package com.tortezo.query.extractors.retrievers;

import com.tortezo.query.extractors.ElementVo;
import com.talvalor.DogmaException;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.UsrPoolDAO;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.filter.MonBusinessSecurityFilter;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Single shared instance with no state; all data comes through the parameters.
 */
public class PoolRetriever {
	
	/**
	 * unica instancia de la clase
	 */
	private static PoolRetriever instance = new PoolRetriever();
	
	/**
	 * restringido para que se pueda crear desde getters
	 */
	private PoolRetriever() {
		
	}
	
	/**
	 * devuelve la instancia  
	 * @return
	 */
	public static PoolRetriever getInstance() {
		return instance;
	}
	

	
	
	/**
	 * devuelve los pools a partir de un like, comparando los nombres de los pools 
	 * @param session
	 * @param contextId
	 * @param like parametro para realizar el like contra los nombres de los pools
	 * @param filter
	 * @throws DogmaException
	 */	
	public Collection<ElementVo> search(DBConnection session, Integer contextId, String like, MonBusinessSecurityFilter filter) throws DogmaException {
		try {
			// PoolDAO takes the name pattern before the context id here, unlike the other pool
			// lookups.
			Collection<PoolVo> pools = PoolDAO.getInstance().getAllPoolsByName(session, like, contextId);
			//arma la colleccion para devolver
			Collection<ElementVo> resultPools = new ArrayList<ElementVo>();
			// Empty list, never null, when the DAO returns nothing or the filter hides every pool;
			// the other list lookups below behave the same.
			if (pools != null) {
				for (PoolVo pool : pools) {
					if (filter.canShowPool(pool.getPoolId())) {
						// Search elements have no image path, unlike those from retrieve and the
						// task and notification lookups.
						ElementVo ve = new ElementVo("O", pool.getPoolId(), pool.getPoolName());		
						// The pool already loaded is passed, so filling its properties needs no
						// second pool read.
						addProperties(session, ve, pool, filter);
						resultPools.add(ve);
					}
				}
			}
			return resultPools;
		} 
		catch (DAOException ex) {
			throw new DogmaException(ex);
		} 

	}	

	
	/**
	 * @param session
	 * @param id id del pool
	 * @param filter
	 * @return retorna un elemento O con las propiedades setadas, el title,  id e imagePath
	 * @throws DogmaException
	 */
	public ElementVo retrieve(DBConnection session, Integer id, MonBusinessSecurityFilter filter) throws DogmaException {
		try{
			PoolVo poolVo= PoolDAO.getInstance().getPoolVo(session, id);
			// A hidden pool falls through to the null return below instead of raising an error.
			if (filter.canShowPool(poolVo.getPoolId()) ) {
				ElementVo ve = new ElementVo("O", poolVo.getPoolId(), poolVo.getPoolName(), poolVo.getImgPath());
				addProperties(session, ve, poolVo, filter);
				return ve;
			}
		}
		catch (DAOException ex) {
			throw new DogmaException(ex);
		} 
		return null;
	}
	
	
	/**
	 * @param session
	 * @param POOvo
	 * @param filter
	 * @throws DogmaException
	 */
	public void addProperties(DBConnection session, ElementVo POOvo, MonBusinessSecurityFilter filter) throws DogmaException {
		try {
			//obtengo los datos del oid del pool
			PoolVo poVo = PoolDAO.getInstance().getPoolVo(session, Integer.valueOf(POOvo.getId()));
			addProperties(session, POOvo, poVo, filter);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	
	/**
	 * rellena el POOvo con las propiedades 
	 * @param session
	 * @param POOvo
	 * @param poVo
	 * @param filter
	 * @throws DogmaException
	 */
	public void addProperties(DBConnection session, ElementVo POOvo, PoolVo poVo, MonBusinessSecurityFilter filter) throws DogmaException {
		try {
			//cantidad de usuarios del pool
			Collection users = UsrPoolDAO.getInstance().getUsersForPool(session, poVo.getPoolId());
			// The amount property is the number of users in the pool; the whole user collection is
			// fetched just to count it.
			POOvo.addProperty(4, filter.getLabelText("lblBusMonPrpAmount"), users.size());
		 	
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		
	}
	
	
	/**
	 * busca el pool para trabajar con las tareas del proid enviado
	 * @param session
	 * @param contextId
	 * @param proId
	 * @param filter
	 * @throws DogmaException
	 */
	public Collection<ElementVo> getTaskWork(DBConnection session, Integer contextId, Integer proId, MonBusinessSecurityFilter filter) throws DogmaException {
		try {
			Collection<PoolVo> pools = PoolDAO.getInstance().getTaskWorkPools(session, contextId, proId);
			//arma la colleccion para devolver
			Collection<ElementVo> resultPools = new ArrayList<ElementVo>();
			if (pools != null) {
				for (PoolVo pool : pools) {
					if (filter.canShowPool(pool.getPoolId())) {
						ElementVo ve = new ElementVo("O", pool.getPoolId(), pool.getPoolName(), pool.getImgPath());
						addProperties(session, ve, pool, filter);
						resultPools.add(ve);
					}
				}
			}
			return resultPools;
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		} 
		
	}
	
	
	/**
	 * devuelve los pool con permiso a proNOT del proDefId indicado
	 * @param session
	 * @param contextId
	 * @param proID
	 * @param filter
	 * @return
	 * @throws DogmaException
	 */
	public Collection<ElementVo> getProcessNotification(DBConnection session, Integer contextId, Integer proID, MonBusinessSecurityFilter filter) throws DogmaException {
		try {
			// Pools come from the last active version of the process, while the task notification
			// lookup below needs no version.
			Integer version = ProcessDAO.getInstance().getLastActiveProVersion(session, contextId, proID);
			Collection<PoolVo> pools = PoolDAO.getInstance().getProNotificationPools(session, contextId, proID, version);
			//arma la colleccion para devolver
			Collection<ElementVo> resultPools = new ArrayList<ElementVo>();
			if (pools != null) {
				for (PoolVo pool : pools) {
					if (filter.canShowPool(pool.getPoolId())) {
						ElementVo ve = new ElementVo("O", pool.getPoolId(), pool.getPoolName(), pool.getImgPath());
						addProperties(session, ve, pool, filter);
						resultPools.add(ve);
					}
				}
			}
			return resultPools;
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		} 
		
		
	}
	
	/**
	 * devuelve los pool con permiso a tskNOT del tskDefId indicado
	 * @param session
	 * @param contextId
	 * @param tskDefId
	 * @param filter
	 * @return
	 * @throws DogmaException
	 */
	public Collection<ElementVo> getTaskNotification(DBConnection session, Integer contextId, Integer tskDefId, MonBusinessSecurityFilter filter) throws DogmaException {
		try {
			Collection<PoolVo> pools = PoolDAO.getInstance().getTskNotificationPools(session, contextId, tskDefId);
			//a un arraylist
			Collection<ElementVo> resultPools = new ArrayList<ElementVo>();
			if (pools != null) {
				for (PoolVo pool : pools) {
					if (filter.canShowPool(pool.getPoolId())) {
						ElementVo ve = new ElementVo("O", pool.getPoolId(), pool.getPoolName(), pool.getImgPath());
						addProperties(session, ve, pool, filter);
						resultPools.add(ve);
					}
				}
			}
			return resultPools;
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		} 
	}
	
	
}
