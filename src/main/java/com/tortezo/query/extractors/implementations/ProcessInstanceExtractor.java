/*
 * Builds the view of one process instance: its record, then related elements, then optional
 * dependency properties. Related elements come from six fixed lookups, unless the filter maps
 * query kind 4 for the instance's parent process; in that case the configured query replaces all
 * six. Kind 7 for the same parent adds dependency properties. Text search is not supported and
 * returns null.
 */
package com.tortezo.query.extractors.implementations;

import com.tortezo.query.extractors.ElementVo;
import com.tortezo.query.extractors.IExtractor;
import com.tortezo.query.extractors.MainExtractor;
import com.tortezo.query.extractors.retrievers.EntityInstanceRetriever;
import com.tortezo.query.extractors.retrievers.ProcessInstanceRetriever;
import com.tortezo.query.extractors.retrievers.ProcessRetriever;
import com.talvalor.DogmaException;
import com.talvalor.vo.filter.MonBusinessSecurityFilter;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

public class ProcessInstanceExtractor implements IExtractor
{
	@Override
	public ElementVo retrieve(DBConnection pDbConn, Integer pManagerId, String pId, MonBusinessSecurityFilter pFilter) throws DogmaException
	{
		Integer processInstanceId = Integer.valueOf(pId);
		ElementVo vo = ProcessInstanceRetriever.getInstance().retrieve(pDbConn, pManagerId, processInstanceId, pFilter);
		
		// IN: proceso
		// OUT: instancias creadas por esta
		// IN: instancia padre
		// OUT: instancia de entidad correspondiente
		// OUT / IN: instancias relacionadas
		Integer fatherId = ProcessInstanceRetriever.getInstance().getFatherId(pDbConn, pManagerId, processInstanceId);
		// The query lookup uses the parent process id, so all instances of one process share the
		// same configured queries.
		Integer queryProcessId = pFilter.getQryIdForProcess(fatherId, 4);
		if (queryProcessId==null) // usa el manager que la recupera de la base.
		{
			vo.addElement("in", ProcessRetriever.getInstance().getFatherOf(pDbConn, pManagerId, processInstanceId, pFilter));			
			vo.addElements("out", ProcessInstanceRetriever.getInstance().getCreatedBy(pDbConn, pManagerId, processInstanceId, pFilter));
			// Both the defining process and the parent instance are added as single "in" elements,
			// next to the instances this one created.
			vo.addElement("in", ProcessInstanceRetriever.getInstance().getFatherOf(pDbConn, pManagerId, processInstanceId, pFilter));
			vo.addElement("out", EntityInstanceRetriever.getInstance().getOfInstance(pDbConn, pManagerId, processInstanceId, pFilter));
			// The same related-instances lookup runs twice, with true filling "out" and false
			// filling "in".
			vo.addElements("out", ProcessInstanceRetriever.getInstance().getInstancesRelated(pDbConn, pManagerId, processInstanceId, true, pFilter));
			vo.addElements("in", ProcessInstanceRetriever.getInstance().getInstancesRelated(pDbConn, pManagerId, processInstanceId, false, pFilter));
		}
		else
		{
			vo.addElements( MainExtractor.getInstance().executeQueryElementRelated(pDbConn, queryProcessId, pManagerId, processInstanceId, pFilter));
		}
		
		// MANAGER: 7 - Propiedades utilizadas (Dependencias)
		Integer queryPropertiesId = pFilter.getQryIdForProcess(fatherId, 7);
		// Dependency properties need both a kind-7 query and a non-null element map; otherwise the
		// vo is returned as built.
		if ((queryPropertiesId!=null) && (vo.getElements()!=null))
		{
			MainExtractor.getInstance().executeQueryDependenciesProperties(pDbConn, queryPropertiesId, pManagerId, processInstanceId, vo.getAllElements(), pFilter);
		}
		return vo;
	}

	@Override
	public Collection<ElementVo> search(DBConnection pDbConn, Integer pManagerId, String pText, MonBusinessSecurityFilter pFilter) throws DogmaException
	{
		return null; // No aplicable, las instancias no se buscan por texto.
	}

	@Override
	public void addProperties(DBConnection pDbConn, Integer pManagerId, ElementVo pVo, MonBusinessSecurityFilter pFilter) throws DogmaException
	{
		ProcessInstanceRetriever.getInstance().addProperties(pDbConn, pManagerId, pVo, pFilter);
	}
	

}
