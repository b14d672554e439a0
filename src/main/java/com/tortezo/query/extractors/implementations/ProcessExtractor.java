package com.tortezo.query.extractors.implementations;

import com.tortezo.query.extractors.ElementVo;
import com.tortezo.query.extractors.IExtractor;
import com.tortezo.query.extractors.MainExtractor;
import com.tortezo.query.extractors.retrievers.EntityRetriever;
import com.tortezo.query.extractors.retrievers.PoolRetriever;
import com.tortezo.query.extractors.retrievers.ProcessInstanceRetriever;
import com.tortezo.query.extractors.retrievers.ProcessRetriever;
import com.tortezo.query.extractors.retrievers.TaskRetriever;
import com.talvalor.DogmaException;
import com.talvalor.vo.filter.MonBusinessSecurityFilter;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

/**
 * Extractor que trae toda la información de un proceso Retrieves & Read information
 */
public class ProcessExtractor implements IExtractor
{
	@Override
	public ElementVo retrieve(DBConnection pDbConn, Integer pManagerId, String pId, MonBusinessSecurityFilter pFilter) throws DogmaException
	{
		// The query overrides for sections 1, 3 and 7 are looked up with getQryIdForProcess by
		// this process's own id.
		Integer processId = Integer.valueOf(pId);
		ElementVo vo = ProcessRetriever.getInstance().retrieve(pDbConn, pManagerId, processId, pFilter);
		
		// IN: procesos que utilizan este
		// OUT: procesos que utiliza
		// OUT: entidad del proceso
		// OUT: tareas y pools de notificacion
		// MANAGER: 1 - Entidades (Elementos) relacionadas	
		Integer queryEntityId = pFilter.getQryIdForProcess(processId, 1);
		if (queryEntityId==null) // usa el manager que la recupera de la base.
		{
			// By default the process's entity, the processes it uses, its tasks and its
			// notification pools are "out". Only the processes that use this one are "in".
			vo.addElement("out", EntityRetriever.getInstance().retrieveForProcess(pDbConn, pManagerId, processId, pFilter));			
			vo.addElements("out", ProcessRetriever.getInstance().getProcessesUsedBy(pDbConn, pManagerId, processId, pFilter));
			vo.addElements("in", ProcessRetriever.getInstance().getProcessesUseing(pDbConn, pManagerId, processId, pFilter));
			vo.addElements("out", TaskRetriever.getInstance().getForProcess(pDbConn, pManagerId, processId, pFilter));
			vo.addElements("out", PoolRetriever.getInstance().getProcessNotification(pDbConn, pManagerId, processId, pFilter));
		}
		else // usa el query para traer elementos
		{
			vo.addElements( MainExtractor.getInstance().executeQueryElementRelated(pDbConn, queryEntityId, pManagerId, processId, pFilter));
		}
		
		// MANAGER: 3 - Instancias de este proceso
		Integer queryInstanceId = pFilter.getQryIdForProcess(processId, 3);
		if (queryInstanceId==null) // usa el manager que la recupera de la base.
		{
			vo.addInstances( ProcessInstanceRetriever.getInstance().getInstances(pDbConn, pManagerId, processId, pFilter));
		}
		else // usa el query para traer elementos
		{
			// "PI" is passed where EntityExtractor passes "EI".
			vo.addInstances( MainExtractor.getInstance().executeQueryElementInstances(pDbConn, "PI", queryInstanceId, pManagerId, processId, pFilter));
		}
		
		// MANAGER: 7 - DEPENDENCIAS
		Integer queryPropertiesId = pFilter.getQryIdForProcess(processId, 7);
		// This works over the elements gathered in sections 1 and 3, so it must run after them. It
		// is skipped while getElements returns null.
		if ((queryPropertiesId!=null) && (vo.getElements()!=null))
		{
			MainExtractor.getInstance().executeQueryDependenciesProperties(pDbConn, queryPropertiesId, pManagerId, processId, vo.getAllElements(), pFilter);
		}
		
		return vo;
	}

	@Override
	public Collection<ElementVo> search(DBConnection pDbConn, Integer pManagerId, String pText, MonBusinessSecurityFilter pFilter) throws DogmaException
	{
		return ProcessRetriever.getInstance().search(pDbConn, pManagerId, pText, pFilter);
	}

	/**
	 * Left empty on purpose, so processes add no properties.
	 */
	@Override
	public void addProperties(DBConnection pDbConn, Integer pManagerId, ElementVo pVo, MonBusinessSecurityFilter pFilter) throws DogmaException
	{
		// Los procesos no agregan propiedades
	}
}
