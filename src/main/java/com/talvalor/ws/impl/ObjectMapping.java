package com.talvalor.ws.impl;

import com.tortezo.query.QueryFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BusClassDAO;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.QueryDAO;
import com.talvalor.dao.UserDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.ws.object.Attribute;
import com.talvalor.ws.object.Attributes;
import com.talvalor.ws.object.Creator;
import com.talvalor.ws.object.EntInstance;
import com.talvalor.ws.object.Entity;
import com.talvalor.ws.object.Identifier;
import com.talvalor.ws.object.Parameter;
import com.talvalor.ws.object.Parameters;
import com.talvalor.ws.object.ProInstance;
import com.talvalor.ws.object.User;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The object mapping helper for WS objects handling
 */
public class ObjectMapping {
	/**
	 * Get an environment
	 */
	public static EnvironmentVo getEnvironment(DBConnection dbCon, String envName)
			throws DAOException, ApiaWSException {

		// Retrieve the environment
		EnvironmentVo environmentVo = EnvironmentDAO.getInstance().getEnvironment(
				dbCon, envName);

		// Check the environment id
		if ((environmentVo == null) || (environmentVo.getEnvId() == null)) {

			// Build the exception message
			Collection msgArgs = new ArrayList();
			msgArgs.add(envName);

			// The environment doesn't exist
			throw new ApiaWSException(ApiaWSException.WS_ENV_NOT_EXISTS, msgArgs);
		}

		return environmentVo;
	}

	/**
	 * Create a new BusEntInstanceVo to com.talvalor.ws.object.EntInstance
	 * 
	 * @param dbCon
	 *          A connection to the DB
	 * @param instance
	 *          The com.talvalor.ws.object.EntInstance supplying the data for the VO
	 * @param userData
	 *          The user data
	 * @return a BusEntInstanceVo instance
	 * @throws DAOException
	 */
	public static BusEntInstanceVo createEntInstance(DBConnection dbCon,
			EntInstance instance, UserData userData) throws DAOException {

		BusEntInstanceVo entInstVo = new BusEntInstanceVo();
		entInstVo.setEnvId(userData.getEnvironmentId());
		if (instance == null) {
			entInstVo.setBusEntInstCreateUser(userData.getUserId());
			return entInstVo;
		}
		if ((null != instance.getCreator())
				&& (null != instance.getCreator().getUser())) {
			entInstVo.setBusEntInstCreateUser(instance.getCreator().getUser()
					.getName());
		} else {
			entInstVo.setBusEntInstCreateUser(userData.getUserId());
		}
		if (instance.getIdentifier().get_value() != 0) {
			entInstVo.setBusEntInstNameNum(instance.getIdentifier().get_value());
		}
		entInstVo.setBusEntInstNamePos(instance.getIdentifier().getPostfix());
		entInstVo.setBusEntInstNamePre(instance.getIdentifier().getPrefix());
		try {
			entInstVo.setBusEntInstCreateData(DateUtil.stringToDate(instance
					.getCreateDate(), '/', ':', false));
		} catch (DateFormatException dfe) {
			entInstVo.setBusEntInstCreateData(null);
		}
		return entInstVo;
	}

	/**
	 * Create a new ProInstanceVo to com.talvalor.ws.object.ProInstance
	 * 
	 * @param dbCon
	 *          A connection to the DB
	 * @param instance
	 *          The com.talvalor.ws.object.ProInstance supplying the data for the VO
	 * @param userData
	 *          The user data
	 * @return a ProInstanceVo instance
	 * @throws DAOException
	 */
	public static ProInstanceVo createProInstance(DBConnection dbCon,
			ProInstance instance, UserData userData) throws DAOException {

		ProInstanceVo proInstVo = new ProInstanceVo();
		proInstVo.setEnvId(userData.getEnvironmentId());
		if ((null != instance.getCreator())
				&& (null != instance.getCreator().getUser())) {
			proInstVo.setProInstCreateUser(instance.getCreator().getUser().getName());
		} else {
			proInstVo.setProInstCreateUser(userData.getUserId());
		}
		if (instance.getIdentifier().get_value() != 0) {
			proInstVo.setProInstNameNum(instance.getIdentifier().get_value());
		}
		proInstVo.setProInstNamePos(instance.getIdentifier().getPostfix());
		proInstVo.setProInstNamePre(instance.getIdentifier().getPrefix());
		try {
			proInstVo.setProInstCreateDate(DateUtil.stringToDate(instance
					.getCreateDate(), '/', ':', false));
		} catch (DateFormatException dfe) {
			proInstVo.setProInstCreateDate(null);
		}
		return proInstVo;
	}

	/**
	 * Get the attributes wrapped within an attribute set
	 * 
	 * @param dbCon
	 *          The DB connection
	 * @param envId
	 *          The environment Id
	 * @param attributeSet
	 *          The attribue set
	 * @return A map containing the resolved attributes, keyed by attribute id
	 * @throws DAOException
	 *           Unable to load the specified attributes
	 * @throws ApiaWSException
	 */
	public static HashMap getAttributes(DBConnection dbCon, Integer envId,
			Attributes attributeSet) throws DAOException, ApiaWSException {
		// Check the parameter
		if ((attributeSet == null) || (attributeSet.getAttribute() == null)) {
			return null;
		}

		// Check if we have something to do
		Attribute[] wsAttribute = attributeSet.getAttribute();
		HashMap newAttValues = null;
		FrmFldValueVo formField = null;

		// Resolve the attributes
		for (int i = 0; i < wsAttribute.length; i++) {
			// Check the attribute value
			if (wsAttribute[i] != null) {
				// Check the map
				if (newAttValues == null) {
					newAttValues = new HashMap();
				}

				// Resolve the attribute
				formField = resolveAttribute(dbCon, envId, wsAttribute[i]);

				// Check if we have already handle the field
				if (newAttValues.get(formField.getAttId()) == null) {
					// Add the attribute
					newAttValues.put(formField.getAttId(), formField);
				} else {
					// Add the field value to the already found field
					FrmFldValueVo oldFormField = (FrmFldValueVo) newAttValues
							.get(formField.getAttId());
					oldFormField.addValue(formField.getValue());

					// Set the field in the map
					newAttValues.put(formField.getAttId(), oldFormField);
				}
			}
		}

		// Return the resolved attributes
		return newAttValues;
	}

	public static BusEntInstanceVo loadEntInstance(DBConnection dbCon,
			Integer envId, String entName, Identifier id) throws DAOException,
			ApiaWSException {

		// Retrieve the entity instance by the specified criterias
		BusEntInstanceVo entityInstanceVo = BusEntInstanceDAO.getInstance()
				.getBusEntByDesig(dbCon, envId, entName, id.getPrefix(),
						Integer.valueOf(id.get_value()), id.getPostfix());

		// Check the entity instance id
		if ((entityInstanceVo == null) || (entityInstanceVo.getBusEntId() == null)) {
			// Create the argument collection
			Collection args = new ArrayList();
			args.add(entName);
			args.add(Integer.toString(id.get_value()));

			// The entity instance was not found
			throw new ApiaWSException(ApiaWSException.WS_ENT_INS_NOT_EXISTS, args);
		}

		return entityInstanceVo;
	}

	/**
	 * Load a business class by its name
	 * 
	 * @param dbCon
	 *          The DB connection
	 * @param envId
	 *          The environment Id
	 * @param busClassName
	 *          The business clas name
	 * @return The coresponding business class
	 * @throws DAOException
	 * @throws ApiaWSException
	 */
	public static BusClassVo loadBusClass(DBConnection dbCon, Integer envId,
			String busClassName) throws DAOException, ApiaWSException {

		// Retrieve the business class by the specified criteria
		BusClassVo busClassVo = BusClassDAO.getInstance().getBusClassByName(dbCon,
				envId, busClassName);

		// Check the business class
		if ((busClassVo == null) || (busClassVo.getBusClaId() == null)) {
			// Create the argument collection
			Collection args = new ArrayList();
			args.add(busClassName);

			// The business class was not found
			throw new ApiaWSException(ApiaWSException.WS_BUS_CLA_NOT_EXISTS, args);
		}

		return busClassVo;
	}

	/**
	 * Load the specified query
	 * 
	 * @param dbCon
	 *          The DB connection
	 * @param queryName
	 *          The query name
	 * @param userData
	 *          The use data
	 * @return The coresponding query VO
	 * @throws DAOException
	 * @throws ApiaWSException
	 * @throws DogmaException
	 */
	public static QueryVo loadQuery(DBConnection dbCon, String queryName,
			UserData userData) throws DogmaException, DAOException, ApiaWSException {

		// Load the query
		QueryVo queryVo = QueryFacade.getInstance().getQueryFor(dbCon,
				8, null, null, userData.getEnvironmentId(),
				queryName, userData);

		// Check the query
		if ((queryVo == null) || (queryVo.getQryId() == null)) {
			// Create the argument collection
			Collection msgArgs = new ArrayList();
			msgArgs.add(queryName);

			// The query doesn't exist
			throw new ApiaWSException(ApiaWSException.WS_QRY_NOT_EXISTS, msgArgs);
		}

		return queryVo;
	}

	/**
	 * Load an exit query.
	 * 
	 * @param dbCon
	 *          The DB connection
	 * @param envId
	 *          The environment Id
	 * @param queryName
	 *          The query name
	 * @return The coresponding exit query
	 * @throws DAOException
	 * @throws ApiaWSException
	 */
	public static QueryVo loadQuery(DBConnection dbCon, Integer envId,
			String queryName) throws DAOException, ApiaWSException {

		QueryVo queryVo = null;
		Collection queries = QueryDAO.getInstance().getQueryByName(dbCon, envId,
				queryName, "Q", null);

		// Check the query list
		if ((queries == null) || (queries.size() == 0)) {
			// Create the argument collection
			Collection msgArgs = new ArrayList();
			msgArgs.add(queryName);

			// The query doesn't exist
			throw new ApiaWSException(ApiaWSException.WS_QRY_NOT_EXISTS, msgArgs);
		} else {
			queryVo = (QueryVo) queries.iterator().next();
		}

		return queryVo;
	}

	public static ProInstanceVo loadProInstance(DBConnection dbCon, Integer envId,
			String proName, Identifier id) throws DAOException, ApiaWSException {

		// Retrieve the process instance by the specified criterias
		ProInstanceVo proInstanceVo = ProInstanceDAO.getInstance().getProByDesig(
				dbCon, envId, proName, id.getPrefix(), Integer.valueOf(id.get_value()),
				id.getPostfix());

		// Check the process instance id
		if ((proInstanceVo == null) || (proInstanceVo.getProInstId() == null)) {
			// Create the argument collection
			Collection args = new ArrayList();
			args.add(proName);
			args.add(Integer.toString(id.get_value()));

			// The process instance was not found
			throw new ApiaWSException(ApiaWSException.WS_PRO_INS_NOT_EXISTS, args);
		}

		return proInstanceVo;
	}

	public static ProInstanceVo getProInstance(DBConnection dbCon, Integer envId,
			String proName, Identifier id) throws DAOException {

		// Retrieve the process instance by the specified criterias
		ProInstanceVo proInstanceVo = ProInstanceDAO.getInstance().getProByDesig(
				dbCon, envId, proName, id.getPrefix(), Integer.valueOf(id.get_value()),
				id.getPostfix());

		return proInstanceVo;
	}

	public static ProcessVo loadProcess(DBConnection dbCon, Integer envId,
			com.talvalor.ws.object.Process process) throws DAOException, ApiaWSException {
		ProcessVo proVo = ProcessDAO.getInstance().getProcessByName(dbCon, envId,
				process.getName());

		// Check the process
		if ((proVo == null) || (proVo.getProId() == null)) {
			// Create the argument collection
			Collection args = new ArrayList();
			args.add(process.getName());

			// The process doesn't exist
			throw new ApiaWSException(ApiaWSException.WS_PRO_NOT_EXISTS, args);
		}

		return proVo;
	}

	public static BusEntityVo loadEntity(DBConnection dbCon, Integer envId,
			Entity entity) throws DAOException, ApiaWSException {
		BusEntityVo entVo = BusEntityDAO.getInstance().getBusEntityByName(dbCon,
				envId, entity.getName());

		// Check the entity
		if ((entVo == null) || (entVo.getBusEntId() == null)) {
			// Create the argument collection
			Collection args = new ArrayList();
			args.add(entity.getName());

			// The entity doesn't exist
			throw new ApiaWSException(ApiaWSException.WS_ENT_NOT_EXISTS, args);
		}

		return entVo;
	}

	public static FrmFldValueVo getAttribute(DBConnection dbCon, Integer envId,
			String attName) throws DAOException {
		return AttributeDAO.getInstance().getAttributeByName(dbCon, envId, attName);
	}

	/**
	 * Get a user
	 * 
	 * @param dbCon
	 *          The DB connection
	 * @param user
	 *          The user to find
	 * @return The coresponding user
	 * @throws DAOException
	 *           Unable to find the user
	 */
	public static UserVo getUserVo(DBConnection dbCon, com.talvalor.ws.object.UserData user)
			throws DAOException {

		return UserDAO.getInstance().getUserVo(dbCon, user.getUsrLogin());
	}

	/**
	 * Create a WS based entity instance from a EntInstanceVo
	 * 
	 * @param vo
	 *          The VO to be converted
	 * @return The converted WS based entity instance
	 */
	public static EntInstance getWSEntInstance(CompleteEntityVo vo) {
		// Create the entity instance to return
		EntInstance instance = new EntInstance();
		instance.setIdentifier(getWSIdentifier(vo.getEntInstanceVo()));
		instance.setCreator(new Creator(new User(vo.getEntInstanceVo()
				.getBusEntInstCreateUser())));
		try {
			instance.setCreateDate(DateUtil.dateToString(vo.getEntInstanceVo()
					.getBusEntInstCreateData(), '/', true));
		} catch (DateFormatException dfe) {
		}

		// Set the entity
		instance.setEntity(getWSEntity(vo.getEntityVo()));

		return instance;
	}

	public static ProInstance getWSProInstance(CompleteProcessVo vo) {
		// Create the process instance to return
		ProInstance instance = new ProInstance();
		instance.setIdentifier(getWSIdentifier(vo.getProcInstance()));
		instance
				.setCreator(new Creator(new User(vo.getProcInstance()
						.getProInstCreateUser())));
		try {
			instance.setCreateDate(DateUtil.dateToString(vo.getProcInstance()
					.getProInstCreateDate(), '/', true));
		} catch (DateFormatException dfe) {
		}

		// Set the process
		instance.setProcess(getWSProcess(vo.getProcess()));

		return instance;
	}

	public static Entity getWSEntity(BusEntityVo vo) {
		Entity entity = new Entity();
		entity.setName(vo.getBusEntName());
		return entity;
	}

	public static com.talvalor.ws.object.Process getWSProcess(ProcessVo vo) {
		com.talvalor.ws.object.Process process = new com.talvalor.ws.object.Process();
		process.setName(vo.getProName());
		return process;
	}

	public static Identifier getWSIdentifier(BusEntInstanceVo vo) {
		Identifier identificator = new Identifier();
		identificator.setPrefix(vo.getBusEntInstNamePre());
		identificator.set_value(vo.getBusEntInstNameNum().intValue());
		identificator.setPostfix(vo.getBusEntInstNamePos());
		return identificator;
	}

	/**
	 * Create a WS based business class parameter collection from a VO based one
	 * 
	 * @param voColl
	 *          The colleciton to be converted
	 * @return The converted collecdtion
	 */
	public static Parameters getWSParameters(Collection voColl) {
		Parameter[] parArray = null;
		if ((voColl != null) && voColl.size() > 0) {
			parArray = new Parameter[voColl.size()];
			BusClaParameterVo vo = null;
			Parameter par = null;
			int i = 0;
			for (Iterator iterator = voColl.iterator(); iterator.hasNext();) {
				vo = (BusClaParameterVo) iterator.next();
				par = new Parameter();
				par.setName(vo.getBusClaParName());
				if ((vo != null) && (vo.getBusClaParBinding() != null)) {
					par.set_value(vo.getBusClaParBinding().getValueAsString());
				} else {
					par.set_value(null);
				}
				parArray[i] = par;
				i++;
			}
		}
		Parameters parameters = new Parameters();
		parameters.setParameter(parArray);
		return parameters;
	}

	public static Identifier getWSIdentifier(ProInstanceVo vo) {
		Identifier identificator = new Identifier();
		identificator.setPrefix(vo.getProInstNamePre());
		identificator.set_value(vo.getProInstNameNum().intValue());
		identificator.setPostfix(vo.getProInstNamePos());
		return identificator;
	}

	/**
	 * Resolve the specified attribute by retrieving the form field value linked to
	 * it
	 * 
	 * @param dbCon
	 *          The DB connection
	 * @param envId
	 *          The environment Id
	 * @param wsAttribute
	 *          The attribute to resolve
	 * @return The coresponding form field value vo
	 * @throws DAOException
	 *           Unable to retrieve the attribute
	 * @throws ApiaWSException
	 */
	private static FrmFldValueVo resolveAttribute(DBConnection dbCon,
			Integer envId, Attribute wsAttribute) throws DAOException,
			ApiaWSException {

		FrmFldValueVo formField = AttributeDAO.getInstance().getAttributeByName(
				dbCon, envId, wsAttribute.getName());

		// Check the attribute Id
		if ((formField == null) || (formField.getAttId() == null)) {

			// The specified attribute is invalid
			Collection args = new ArrayList();
			args.add(wsAttribute.getName());
			throw new ApiaWSException(ApiaWSException.WS_ATT_NOT_EXISTS, args);
		}

		// Check the attribute value
		String[] wsValues = StringUtil.decodeString(wsAttribute.get_value());

		// Set the value
		Collection values = new ArrayList();

		// Check if we have empty values
		if (wsValues != null) {
			// Add the values to the from field vo (S: string, D: date, N: number)
			for (int i = 0; i < wsValues.length; i++) {
				if ("S"
						.equals(formField.getAttType())) {
					values.add(wsValues[i]);

				} else
					if (AttributeVo.TYPE_DATE.equals(formField.getAttType())) {
						values.add(DogmaUtil.stringToDate(envId, wsValues[i]));

					} else
						if ("N".equals(formField
								.getAttType())) {
							values.add(DogmaUtil.stringToDouble(envId, wsValues[i]));
						}
			}
		}

		// Set the values
		formField.setValues(values);
		formField.setDirty(true);
		return formField;
	}
}
