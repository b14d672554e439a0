/*
 * Builds the view of one pool by fetching its record, then attaching the tasks and processes that
 * reference it as incoming and its member users as outgoing. Unlike the entity and process
 * extractors, it consults no configured queries.
 */
package com.tortezo.query.extractors.implementations;

import com.tortezo.query.extractors.ElementVo;
import com.tortezo.query.extractors.IExtractor;
import com.tortezo.query.extractors.retrievers.PoolRetriever;
import com.tortezo.query.extractors.retrievers.ProcessRetriever;
import com.tortezo.query.extractors.retrievers.TaskRetriever;
import com.tortezo.query.extractors.retrievers.UserRetriever;
import com.talvalor.DogmaException;
import com.talvalor.vo.filter.MonBusinessSecurityFilter;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

public class PoolExtractor implements IExtractor
{

	@Override
	public ElementVo retrieve(DBConnection pDbConn, Integer pManagerId, String pId, MonBusinessSecurityFilter pFilter) throws DogmaException
	{
		// Integer.valueOf throws NumberFormatException for a non-numeric id before any query runs.
		Integer poolId = Integer.valueOf(pId);
		// The pool record and its properties are fetched without the manager id, while the related
		// lookups below are scoped by it.
		ElementVo vo = PoolRetriever.getInstance().retrieve(pDbConn, poolId, pFilter);
		
		// IN: tareas
		// IN: procesos
		// OUT: usuarios que forman el pool. 
		vo.addElements("in", TaskRetriever.getInstance().getForPool(pDbConn, pManagerId, poolId, pFilter));
		vo.addElements("in", ProcessRetriever.getInstance().getForPool(pDbConn, pManagerId, poolId, pFilter));
		vo.addElements("out", UserRetriever.getInstance().getForPool(pDbConn, pManagerId, poolId, pFilter));
		return vo;
	}

	@Override
	public Collection<ElementVo> search(DBConnection pDbConn, Integer pManagerId, String pText, MonBusinessSecurityFilter pFilter) throws DogmaException
	{
		return PoolRetriever.getInstance().search(pDbConn, pManagerId, pText, pFilter);
	}

	@Override
	public void addProperties(DBConnection pDbConn, Integer pManagerId, ElementVo pVo, MonBusinessSecurityFilter pFilter) throws DogmaException
	{
		PoolRetriever.getInstance().addProperties(pDbConn, pVo, pFilter);
	}

}
