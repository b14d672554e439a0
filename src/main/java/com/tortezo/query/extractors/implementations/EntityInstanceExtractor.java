/*
 * Builds the view of one entity instance: its record, then related elements, then optional
 * dependency properties. Related elements come from fixed retriever lookups, or from a configured
 * query when the filter maps query kind 4 for the instance's parent. Kind 7 on the same parent
 * adds dependency properties over all collected elements. Search and property loading go to the
 * instance retriever.
 */
package com.tortezo.query.extractors.implementations;

import com.tortezo.query.extractors.ElementVo;
import com.tortezo.query.extractors.IExtractor;
import com.tortezo.query.extractors.MainExtractor;
import com.tortezo.query.extractors.retrievers.EntityInstanceRetriever;
import com.tortezo.query.extractors.retrievers.EntityRetriever;
import com.tortezo.query.extractors.retrievers.ProcessInstanceRetriever;
import com.talvalor.DogmaException;
import com.talvalor.vo.filter.MonBusinessSecurityFilter;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;

import java.util.Collection;

public class EntityInstanceExtractor implements IExtractor
{
	@Override
	public ElementVo retrieve(DBConnection pDbConn, Integer pManagerId, String pId, MonBusinessSecurityFilter pFilter) throws DogmaException
	{
		// Integer.parseInt throws NumberFormatException on a non-numeric id, before any database
		// call.
		Integer instanceId = Integer.parseInt(pId);

		// IN: instancias de entidades que requieren a esta
		// IN: instancias de procesos que la usan
		// OUT: instancias de entidades requeridas por esta
		// OUT: entidad dueña
		
		ElementVo vo = EntityInstanceRetriever.getInstance().retrieve(pDbConn, pManagerId, instanceId, pFilter);
		
		// MANAGER: 4 - Elementos relacionados	
		Integer fatherId = EntityInstanceRetriever.getInstance().getFatherId(pDbConn, pManagerId, instanceId);
		// Query lookups are keyed by the parent id from getFatherId, not by the instance id, so
		// all instances of one parent share the same configured queries.
		Integer queryEntityId = pFilter.getQryIdForEntity(fatherId, 4);
		if (queryEntityId==null) // usa el manager que la recupera de la base.
		{
			vo.addElements("in", EntityInstanceRetriever.getInstance().getInstancesThatRequiere(pDbConn, pManagerId, instanceId, pFilter));			
			vo.addElements("out", EntityInstanceRetriever.getInstance().getInstancesRequiereBy(pDbConn, pManagerId, instanceId, pFilter));			
			vo.addElement("out", EntityRetriever.getInstance().getOfInstance(pDbConn, pManagerId, instanceId, pFilter));			
			vo.addElements("in", ProcessInstanceRetriever.getInstance().getInstancesThatUse(pDbConn, pManagerId, instanceId, pFilter));			
		}
		else // usa el query para traer elementos
		{
			vo.addElements( MainExtractor.getInstance().executeQueryElementRelated(pDbConn, queryEntityId, pManagerId, instanceId, pFilter));
		}
		
		// MANAGER: 7 - Propiedades utilizadas (Dependencias)
		Integer queryPropertiesId = pFilter.getQryIdForEntity(fatherId, 7);
		// Dependencies are resolved only when a kind-7 query exists and the element map is
		// non-null.
		if ((queryPropertiesId!=null) && (vo.getElements()!=null))
		{
			MainExtractor.getInstance().executeQueryDependenciesProperties(pDbConn, queryPropertiesId, pManagerId, instanceId, vo.getAllElements(), pFilter);
		}
		
		return vo;
	}

	@Override
	public Collection<ElementVo> search(DBConnection pDbConn, Integer pManagerId, String pText, MonBusinessSecurityFilter pFilter) throws DogmaException
	{
		// Empty text returns null instead of a collection, so callers must check for null.
		if (!"".equals(pText))
		{
			// The first three parts of the pipe-split text become two Integer.valueOf values and a
			// string, so the first two parts must be numeric.
			String[]q = StringUtil.split(pText,"|"); 
			return EntityInstanceRetriever.getInstance().search(pDbConn, pManagerId, Integer.valueOf(q[0]), Integer.valueOf(q[1]), q[2], pFilter);
		}
		else
		{
			return null;			
		}
	}

	@Override
	public void addProperties(DBConnection pDbConn, Integer pManagerId, ElementVo pVo, MonBusinessSecurityFilter pFilter) throws DogmaException
	{
		// Unica fuente de donde se leen properties: sin query 
		EntityInstanceRetriever.getInstance().addProperties(pDbConn, pManagerId, pVo, pFilter);
	}

}
