package com.tortezo.query.extractors;

import com.talvalor.DogmaException;
import com.talvalor.vo.filter.MonBusinessSecurityFilter;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

/**
 * Loads ElementVo data from a DBConnection for a user code, limited by a
 * MonBusinessSecurityFilter. addProperties fills the given ElementVo in place and returns nothing.
 */
public interface IExtractor {

	public static final int PROPERTY_TITLE = 1;
	public static final int PROPERTY_INSTANCES = 2;
	public static final int PROPERTY_ATTRIBUTE = 3;
	public static final int PROPERTY_AMOUNT = 4;

	public static final int PROPERTY_STATUS = 5;
	public static final int PROPERTY_DATE_CREATED = 6;
	public static final int PROPERTY_DATE_COMPLETED = 7;
	public static final int PROPERTY_NAME = 8;


	/**
	 * Reads an element and returns it as an ElementVo.
	 */
	public ElementVo retrieve(DBConnection con, Integer id, String userCode, MonBusinessSecurityFilter filter)
			throws DogmaException;


	/**
	 * Returns the ElementVos that match the given search token.
	 */
	public Collection<ElementVo> search(
			DBConnection con, Integer searchToken, String userCode, MonBusinessSecurityFilter filter)
			throws DogmaException;


	/**
	 * Adds properties to the given ElementVo.
	 */
	public void addProperties(DBConnection con, Integer id, ElementVo e, MonBusinessSecurityFilter f) 
			throws DogmaException;
}
