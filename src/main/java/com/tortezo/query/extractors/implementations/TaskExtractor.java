/*
 * Builds the view of one task by fetching its record, then attaching the processes that hold it as
 * incoming and its work and notification pools as outgoing. Search and property loading go to the
 * task retriever.
 */
package com.tortezo.query.extractors.implementations;

import com.tortezo.query.extractors.ElementVo;
import com.tortezo.query.extractors.IExtractor;
import com.tortezo.query.extractors.retrievers.PoolRetriever;
import com.tortezo.query.extractors.retrievers.ProcessRetriever;
import com.tortezo.query.extractors.retrievers.TaskRetriever;
import com.talvalor.DogmaException;
import com.talvalor.vo.filter.MonBusinessSecurityFilter;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

public class TaskExtractor implements IExtractor
{
	@Override
	public ElementVo retrieve(DBConnection pDbConn, Integer pManagerId, String pId, MonBusinessSecurityFilter pFilter) throws DogmaException
	{
		// Integer.parseInt rejects a non-numeric id with NumberFormatException before any query.
		Integer taskId = Integer.parseInt(pId);

		// IN: proceso
		// OUT: pools de trabajo
		// OUT: pools de notificacion
		ElementVo vo = TaskRetriever.getInstance().retrieve(pDbConn, pManagerId, taskId, pFilter);
		// Processes come back as a collection, so one task may show several incoming processes.
		vo.addElements("in", ProcessRetriever.getInstance().getOfTask(pDbConn, pManagerId, taskId, pFilter));			
		vo.addElements("out", PoolRetriever.getInstance().getTaskWork(pDbConn, pManagerId, taskId, pFilter));			
		// Work and notification pools share the "out" key, so the key alone does not tell the two
		// groups apart.
		vo.addElements("out", PoolRetriever.getInstance().getTaskNotification(pDbConn, pManagerId, taskId, pFilter));			
		return vo;
	}

	@Override
	public Collection<ElementVo> search(DBConnection pDbConn, Integer pManagerId, String pText, MonBusinessSecurityFilter pFilter) throws DogmaException
	{
		return TaskRetriever.getInstance().search(pDbConn, pManagerId, pText, pFilter);
	}

	@Override
	public void addProperties(DBConnection pDbConn, Integer pManagerId, ElementVo pVo, MonBusinessSecurityFilter pFilter) throws DogmaException
	{
		TaskRetriever.getInstance().addProperties(pDbConn, pManagerId, pVo, pFilter, true);
	}
	
}
