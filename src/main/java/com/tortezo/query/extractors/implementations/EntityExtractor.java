package com.tortezo.query.extractors.implementations;

import com.tortezo.query.extractors.ElementVo;
import com.tortezo.query.extractors.IExtractor;
import com.tortezo.query.extractors.MainExtractor;
import com.tortezo.query.extractors.retrievers.EntityInstanceRetriever;
import com.tortezo.query.extractors.retrievers.EntityRetriever;
import com.tortezo.query.extractors.retrievers.ProcessRetriever;
import com.talvalor.DogmaException;
import com.talvalor.vo.filter.MonBusinessSecurityFilter;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

/**
 * Extractor que trae toda la información de una entidad Retrieves & Read information
 */
public class EntityExtractor implements IExtractor
{
	/**
	 * pId must parse as an integer, or NumberFormatException is thrown. For sections 1, 3 and 7, a
	 * query id configured in the filter for this entity replaces the default retrievers.
	 */
	@Override
	public ElementVo retrieve(DBConnection pDbConn, Integer pManagerId, String pId, MonBusinessSecurityFilter pFilter) throws DogmaException
	{
		Integer entityId = Integer.valueOf(pId);
		ElementVo vo = EntityRetriever.getInstance().retrieve(pDbConn, pManagerId, entityId, pFilter);
		
		// IN: entidades que requieren a esta
		// OUT: entidades requeridas por esta
		// IN: procesos que usan esta entidad
		// Instancias de esta entidad
		
		// MANAGER: 1 - Entidades (Elementos) relacionadas	
		Integer queryEntityId = pFilter.getQryIdForEntity(entityId, 1);
		// The query branch uses the single-argument addElements, so no "in" or "out" label is
		// assigned here.
		if (queryEntityId==null) // usa el manager que la recupera de la base.
		{
			vo.addElements("in", EntityRetriever.getInstance().getEntitiesThatRequire(pDbConn, pManagerId, entityId, pFilter));
			vo.addElements("out", EntityRetriever.getInstance().getEntitiesRequireBy(pDbConn, pManagerId, entityId, pFilter));			
			vo.addElements("in", ProcessRetriever.getInstance().getUseEntity(pDbConn, pManagerId, entityId, pFilter));
		}
		else // usa el query para traer elementos
		{
			vo.addElements( MainExtractor.getInstance().executeQueryElementRelated(pDbConn, queryEntityId, pManagerId, entityId, pFilter));
		}
		
		// MANAGER: 3 - Instancias
		Integer queryInstanceId = pFilter.getQryIdForEntity(entityId, 3);
		if (queryInstanceId==null) // usa el manager que la recupera de la base.
		{
			vo.addInstances( EntityInstanceRetriever.getInstance().getInstances(pDbConn, pManagerId, entityId, pFilter));
		}
		else // usa el query para traer elementos
		{
			// The query variant receives "EI" here, where ProcessExtractor passes "PI".
			vo.addInstances( MainExtractor.getInstance().executeQueryElementInstances(pDbConn, "EI", queryInstanceId, pManagerId, entityId, pFilter));
		}
		
		// MANAGER: 7 - Propiedades utilizadas (Dependencias)
		Integer queryPropertiesId = pFilter.getQryIdForEntity(entityId, 7);
		// This works over all elements already gathered, so it must run after sections 1 and 3. It
		// is skipped while getElements returns null.
		if ((queryPropertiesId!=null) && (vo.getElements()!=null))
		{
			MainExtractor.getInstance().executeQueryDependenciesProperties(pDbConn, queryPropertiesId, pManagerId, entityId, vo.getAllElements(), pFilter);
		}
		
		return vo;
	}

	@Override
	public Collection<ElementVo> search(DBConnection pDbConn, Integer pManagerId, String pText, MonBusinessSecurityFilter pFilter) throws DogmaException
	{
		return EntityRetriever.getInstance().search(pDbConn, pManagerId, pText, pFilter);
	}

	@Override
	public void addProperties(DBConnection pDbConn, Integer pManagerId, ElementVo pVo, MonBusinessSecurityFilter pFilter) throws DogmaException
	{
		EntityRetriever.getInstance().addProperties(pDbConn, pManagerId, pVo, pFilter, true);
	}

}
