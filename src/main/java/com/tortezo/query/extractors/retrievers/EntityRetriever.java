package com.tortezo.query.extractors.retrievers;

import com.tortezo.query.extractors.ElementVo;
import com.tortezo.query.extractors.MainExtractor;
import com.talvalor.DogmaException;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntProcessDAO;
import com.talvalor.dao.BusEntRelatedDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntRelExtendedVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.filter.MonBusinessSecurityFilter;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Single shared instance that holds no state. Every call gets its connection, context and security
 * filter as parameters.
 */
public class EntityRetriever {
	
	/**
	 * unica instancia de la clase
	 */
	private static EntityRetriever instance = new EntityRetriever();
	
	/**
	 * restringido para que se pueda crear desde getters
	 */
	private EntityRetriever() {
		
	}
	
	/**
	 * retorna la instancia  
	 */
	public static EntityRetriever getInstance() {
		return instance;
	}
	
	
	/**
	 * devuelve los elementos E que estan relacionados con una entidad
	 * 
	 * @param session
	 * @param contextId
	 * @param id id de la entidad 
	 * @param forward true para devolver las entidades del rol B, false para las del rol A
	 * @param filter
	 * @return
	 * @throws DogmaException
	 */
	private Collection<ElementVo> getRelatedEntities(DBConnection session, Integer contextId, Integer id, boolean forward, MonBusinessSecurityFilter filter) throws DogmaException {
		// Returns an empty list, never null, when there are no relations or none pass the filter.
		// DAO failures come out as DogmaException.
		try {
			
			//obtengo las entidades relacionadas con salida hacia la otra
			Collection<BusEntRelExtendedVo> relations = BusEntRelatedDAO.getInstance().getAllBusEntitiesRelated(session, contextId, id, forward); 
			
			Collection<ElementVo> results = new ArrayList<ElementVo>();	
			
			if (relations != null) {
				for (BusEntRelExtendedVo relationVo : relations) {
					// forward selects the role B side of each relation, otherwise role A. The
					// label below follows the same side.
					Integer relEntId = forward ? relationVo.getBusEntIdRoleB()	: relationVo.getBusEntIdRoleA();
					// Visibility is checked before the entity load, so hidden entities cost no
					// query and never reach the result.
					if (filter.canShowEntity(relEntId) ) {
						BusEntityVo relEntVo = BusEntityDAO.getInstance().getBusEntityVo(session, contextId, relEntId);	
						// The title comes from the relation row, while the image path comes from
						// the loaded entity.
						ElementVo vo = new ElementVo("E", relEntId, relationVo.getEntityTitle(), relEntVo.getImgPath());
						String label = forward	? relationVo.getBusEntRelNameRoleB() : relationVo.getBusEntRelNameRoleA();
						vo.setDepLabel(label);
						
						// The entity already loaded is passed so it is not read a second time.
						// debugMode false leaves the title property out.
						addProperties(session, contextId, vo, relEntVo, filter, false);
						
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
	 * busca entidades por titulo y devuelve las que el filtro permite ver
	 * @param session
	 * @param contextId
	 * @param name
	 * @param filter
	 * @return
	 * @throws DogmaException
	 */
	public Collection<ElementVo> search(DBConnection session, Integer contextId, String name, MonBusinessSecurityFilter filter) throws DogmaException {
		try {
			
			//busco entidades por nombre
			Collection<CmbDataVo> entities = BusEntityDAO.getInstance().getAllBusEntitiesByTitle(session, contextId, name); 
			
			//a un arraylist
			Collection<ElementVo> results = new ArrayList<ElementVo>();	
			
			// Empty list, never null, when nothing matches or every entity is hidden.
			if (entities != null) {
				for (CmbDataVo entityVo : entities) {
					if (filter.canShowEntity(entityVo.getValue()) ) {
						// Search elements carry only id and title: no image path and no
						// properties, unlike retrieve.
						ElementVo vo = new ElementVo("E", entityVo.getValue(), entityVo.getText());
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
	 * @param session
	 * @param contextId
	 * @param id id de la entidad 
	 * @param filter
	 * @return devuelve un collection de elementsvo de entidades a las que la entidad <b>Id</b> require s
	 * @throws DogmaException
	 */
	public Collection<ElementVo> getEntitiesThatRequire(DBConnection session, Integer contextId, Integer id, MonBusinessSecurityFilter filter) throws DogmaException {
		// forward true: returns the role B entities of the relations of id.
		return getRelatedEntities(session, contextId, id, true, filter);
	}
	
	/**
	 * @param session
	 * @param contextId
	 * @param id id de la entidad 
	 * @param filter
	 * @return devuelve un collection de elementsvo de entidades que require la entidad <b>Id</b>
	 * @throws DogmaException
	 */
	public Collection<ElementVo> getEntitiesRequireBy(DBConnection session, Integer contextId, Integer id, MonBusinessSecurityFilter filter) throws DogmaException {
		// forward false: returns the role A entities of the relations of id.
		return getRelatedEntities(session, contextId, id, false, filter);
	}
	
	
	/**
	 * devuelve la entidad de la instancia id
	 * @param session
	 * @param contextId
	 * @param id id de instancia
	 * @param filter
	 * @return
	 * @throws DogmaException
	 */
	public ElementVo getOfInstance(DBConnection session, Integer contextId, Integer id, MonBusinessSecurityFilter filter) throws DogmaException {
		try {
			BusEntInstanceVo entityInstanceVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(session, contextId, id);
			//validacion para q no se vean las ids de bus que no nos permiten ver
			if (!filter.canShowEntInstance(entityInstanceVo.getBusEntId()) ){
				return null;
			}
			return retrieve(session, contextId, entityInstanceVo.getBusEntId(), filter);
		}
		catch (DAOException ex) {
			throw new DogmaException(ex);
		} 

	}

	
	/**
	 * devuelve la entidades a partir de su id
	 * @param session
	 * @param contextId
	 * @param id
	 * @param filter
	 * @return
	 * @throws DogmaException si ocurre un error
	 */
	public ElementVo retrieve(DBConnection session, Integer contextId, Integer id, MonBusinessSecurityFilter filter) throws DogmaException {
		try {					
			
			//validacion para q no se vean las ids de bus que no nos permiten ver
			if (!filter.canShowEntity(id) ){
				// A hidden entity gives null rather than an exception, so callers must test for
				// null.
				return null;
			}
			BusEntityVo entityVo = BusEntityDAO.getInstance().getBusEntityVo(session, contextId, id);
			//objeto entidad para ser devuelto con su formato correspondiente
			ElementVo ve = new ElementVo("E", entityVo.getBusEntId(), entityVo.getBusEntTitle(), entityVo.getImgPath());
			addProperties(session, contextId, ve, entityVo, filter, false);
			return ve;
		}
		catch (DAOException ex) {
			throw new DogmaException(ex);
		} 
		catch (DogmaException e) {
			throw new DogmaException(e);
		}	
	}
	
	/**
	 * agrega las propiedades al elemento
	 * @param session
	 * @param contextId
	 * @param ve
	 * @param filter
	 * @param debugMode
	 * @throws DogmaException
	 */
	public void addProperties(DBConnection session, Integer contextId, ElementVo ve, MonBusinessSecurityFilter filter, boolean debugMode) throws DogmaException {
		// A null element is ignored, so the result of retrieve can be passed straight in.
		if (ve == null){
			return;
		}
		
		try {
			// Reloads the entity from the element id before delegating to the overload below.
			BusEntityVo entityVo = BusEntityDAO.getInstance().getBusEntityVo(session, contextId, Integer.valueOf(ve.getId()));
			addProperties(session, contextId, ve, entityVo, filter, debugMode);
		}
		catch (DAOException ex) {
			throw new DogmaException(ex);
		} 
	}
	
	
	
	/**
	 * agrega las propiedades al elemento 
	 * @param session
	 * @param contextId
	 * @param ve
	 * @param entityVo
	 * @param filter
	 * @param debugMode
	 * @throws DogmaException
	 */
	public void addProperties(DBConnection session, Integer contextId, ElementVo ve, BusEntityVo entityVo, MonBusinessSecurityFilter filter, boolean debugMode)  throws DogmaException{
		//obtengo el id de la query de entidad q tiene el usuario para entidades en general si posee alguna
		//si la posee ejecuto esa query sino utilizo las propiedades por defecto
		Integer queryId = filter.getQryIdForEntity(entityVo.getBusEntId(), 2);
		// A query set in the filter for this entity replaces the default properties entirely. The
		// defaults are name and instance count, plus the title only in debug mode.
		if (queryId==null){
			//title solo si se indica
			if (debugMode) {
				String label = filter.getLabelText("lblBusMonPrpTitle");
				ve.addProperty(1, label, entityVo.getBusEntTitle());
			}
			//name
			String label = filter.getLabelText("lblBusMonPrpName");
			ve.addProperty(8, label, entityVo.getBusEntName());
			//instancias
			label = filter.getLabelText("lblBusMonPrpInstances");
			// Counting instances costs one more query per element.
			ve.addProperty(2, label, EntityInstanceRetriever.getInstance().getAmountInstances(session, contextId, entityVo.getBusEntId()));
		}
		else{
			//devuelve las propiedades asociadas de la query, dado el queryId					
			Collection<ElementVo.Property> voWithPpts = MainExtractor.getInstance().executeQueryElementProperties(session, queryId, contextId, entityVo.getBusEntId(), filter);
			ve.addProperties(voWithPpts);
		}		
	}
	
	
	/**
	 * devuelve el objeto entidad con titulo, id e imagePath si posee
	 * @param session
	 * @param contextId
	 * @param id
	 * @param filter
	 * @return
	 * @throws DogmaException
	 */
	public ElementVo retrieveForProcess(DBConnection session, Integer contextId, Integer id, MonBusinessSecurityFilter filter) throws DogmaException {
		BusEntProcessVo tempVo;
		try {
			tempVo = BusEntProcessDAO.getInstance().getBusEntityByProcess(session, contextId, id);
			// Null when the process has no entity. Visibility is checked here and again inside
			// retrieve.
			if(tempVo != null && filter.canShowEntity(tempVo.getBusEntId()) )
				return retrieve(session, contextId, tempVo.getBusEntId(), filter);
			return null;
		} catch (DAOException ex) {
			throw new DogmaException(ex);
		} 
	}
	
	
	
}
