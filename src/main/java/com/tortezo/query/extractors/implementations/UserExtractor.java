/*
 * User-side extractor behind the IExtractor interface; none of its methods touches the session,
 * context or filter, so every call completes without database access or security checks.
 */
package com.tortezo.query.extractors.implementations;

import com.tortezo.query.extractors.ElementVo;
import com.tortezo.query.extractors.IExtractor;
import com.talvalor.DogmaException;
import com.talvalor.vo.filter.MonBusinessSecurityFilter;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

public class UserExtractor implements IExtractor {

	@Override
	public ElementVo retrieve(DBConnection session, Integer contextId, String id, MonBusinessSecurityFilter filter)
			throws DogmaException {
		//not implemented
		return null;
	}

	@Override
	public void addProperties(DBConnection session, Integer contextId, ElementVo element,
			MonBusinessSecurityFilter filter) throws DogmaException {
		//not implemented
	}
	
	/**
	 * Callers receive null here rather than an empty collection, so any caller that iterates the
	 * result must check for null first.
	 */
	@Override
	public Collection<ElementVo> search(DBConnection session, Integer contextId, String name,
			MonBusinessSecurityFilter filter) throws DogmaException {
		//not implemented
		return null;
	}

}
