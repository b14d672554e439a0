/*
 * Turns stored process instances into monitoring elements. Instances are loaded through the
 * instance and relation DAOs, and any instance whose process id the filter's canShowProInstance
 * rejects is dropped. The rest become either full ElementVo objects or light ElementVo.Instance
 * objects. The full builders all go through the five-argument addProperties, which sets a group-by
 * element from ProcessRetriever and then adds either default properties or the rows of a
 * filter-chosen custom query. The search methods reload every extended instance for one id and
 * match free text against status labels, identifications and typed attributes, using one-letter
 * operators. DAOExceptions caught in the methods are rethrown wrapped in DogmaException.
 */
package com.tortezo.query.extractors.retrievers;

import com.tortezo.query.extractors.ElementVo;
import com.tortezo.query.extractors.MainExtractor;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.ProInstRelationDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.ProInstRelationVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.IProcess;
import com.talvalor.vo.custom.ExtProInstanceVo;
import com.talvalor.vo.filter.MonBusinessSecurityFilter;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.ApiaTranslator;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Implements and executes the functions needed for extraction of Instance
 * elements.
 */
public class ProcessInstanceRetriever {

	/**
	 * Singleton instance.
	 */
	private static ProcessInstanceRetriever instance;
	static {
		// Created eagerly when the class loads, and the field is never reassigned, so getInstance
		// cannot return null and needs no locking. The class has no other fields, so the shared
		// instance carries no state between calls.
		instance = new ProcessInstanceRetriever();
	}

	/**
	 * Empty private constructor.
	 */
	private ProcessInstanceRetriever() {
	}

	/**
	 * Singleton method.
	 * 
	 * @return the instance of ProcessInstanceRetriever
	 */
	public static ProcessInstanceRetriever getInstance() {
		return instance;
	}

	/**
	 * @param date
	 * @return the formatted date, or an empty string when the date is null
	 */
	private String formatDate(Date date) {
		// A null date gives the empty string. This way an unset date attribute slot still yields a
		// non-null property value in addProperties.
		String strDate = "";
		if (date != null) {
			try {
				// Formats through DateUtil with '/' as the separator. A DateFormatException does
				// not escape: the catch below returns the Date.toString text, so one badly
				// formatted date never aborts a whole property build.
				strDate = DateUtil.dateToString(date, '/', true);

			} catch (DateFormatException dfe) {
				// Error converting date to string: return the date string
				return date.toString();
			}
		}
		return strDate;
	}

	/**
	 * Retrieves the process instances that use the given entity.
	 * 
	 * @param conn
	 *            Connection to data base
	 * @param lng
	 *            Language.
	 * @param entityId
	 * @param filter
	 *            - Filter for the query.
	 * @return Collection of ElementVo elements.
	 * @throws DogmaException
	 */
	public Collection<ElementVo> getInstancesThatUse(DBConnection conn, Integer lng,
			Integer entityId, MonBusinessSecurityFilter filter)
			throws DogmaException {

		try {
			// The DAO returns the instances linked to the entity id. A null collection is handled
			// like an empty one, so the caller gets an empty list and never null.
			Collection proInstances = ProInstanceDAO.getInstance()
					.getProcInstancesForEntity(conn, lng, entityId);
			Collection resultProInstances = new ArrayList();

			if (proInstances != null) {
				Iterator iterator = proInstances.iterator();
				while (iterator.hasNext()) {
					ProInstanceVo proInstanceVo = (ProInstanceVo) iterator
							.next();
					// Visibility is decided by the process id (getProId), not by the instance id,
					// so every instance of a hidden process is dropped. The filter must be
					// non-null as soon as the DAO returns at least one instance.
					if (filter.canShowProInstance(proInstanceVo.getProId())) {
						// Each element is built from the "PI" type code, the instance id and the
						// instance identification. It holds no properties until addProperties runs
						// on the next line.
						ElementVo eVo = new ElementVo("PI", proInstanceVo
								.getProInstId(), proInstanceVo
								.getInstanceIdentification());
						// The five-argument overload reuses the value object that is already
						// loaded instead of reading the instance again. It still runs a father
						// lookup and either the process and attribute queries or a custom query
						// for every kept instance, so the cost grows with the result size.
						addProperties(conn, lng, eVo, proInstanceVo, filter);
						resultProInstances.add(eVo);
					}
				}
			}

			return resultProInstances;
		} catch (DAOException e) {
			// Only DAOException is translated here. A DogmaException raised inside addProperties
			// passes through to the caller unchanged.
			throw new DogmaException(e);
		}
	}

	/**
	 * Retrieves the process instances with their status label.
	 * 
	 * @param conn
	 *            Connection to data base
	 * @param lng
	 *            Language.
	 * @param procInstId
	 * @param filter
	 *            - Filter for the query.
	 * @return Collection of ElementVo.Instance elements.
	 * @throws DogmaException
	 */
	public Collection<ElementVo.Instance> getInstances(DBConnection conn, Integer lng,
			Integer procInstId, MonBusinessSecurityFilter filter)
			throws DogmaException {

		try {
			// Produces the light ElementVo.Instance form: id, identification and translated status
			// label. It never calls addProperties, so the cost is one DAO query plus one
			// getLabelText call per visible instance.
			Collection proInstanceVos = ProInstanceDAO.getInstance()
					.getExtInstances(conn, lng, procInstId);
			Collection resultProInstances = new ArrayList();

			if (proInstanceVos != null) {
				Iterator iterator = proInstanceVos.iterator();
				while (iterator.hasNext()) {
					ProInstanceVo proInstanceVo = (ProInstanceVo) iterator
							.next();
					if (filter.canShowProInstance(proInstanceVo.getProId())) {
						String statusTxt=null;
						// Maps the raw status code to a label key. The checks are separate ifs,
						// not else-ifs. When no constant matches, the key stays null and null is
						// handed to getLabelText, so that method alone decides the status text for
						// an unknown status.
						if(IProcess.PROC_STATUS_RUNNING.equals(proInstanceVo.getProInstStatus())) statusTxt="lblMonInstProStaRun";
						if(IProcess.PROC_STATUS_CANCELLED.equals(proInstanceVo.getProInstStatus())) statusTxt="lblMonInstProStaCan";
						if(IProcess.PROC_STATUS_FINALIZED.equals(proInstanceVo.getProInstStatus())) statusTxt="lblMonInstProStaFin";
						if(IProcess.PROC_STATUS_COMPLETED.equals(proInstanceVo.getProInstStatus())) statusTxt="lblMonInstProStaCom";
						if(IProcess.PROC_STATUS_SUSPENDED.equals(proInstanceVo.getProInstStatus())) statusTxt="lblMonInstProStaSus";
						statusTxt=filter.getLabelText(statusTxt);

						ElementVo.Instance eVo = new ElementVo.Instance(
								proInstanceVo.getProInstId(), proInstanceVo.getInstanceIdentification(),
								statusTxt);
						// Instances come out in the order the DAO returned them. Hidden ones leave
						// no gap and no placeholder.
						resultProInstances.add(eVo);
					}
				}
			}

			return resultProInstances;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Retrieves a single process instance element with its properties.
	 * 
	 * @param conn
	 *            Connection to data base
	 * @param lng
	 *            Language.
	 * @param proInstId
	 * @param filter
	 *            - Filter for the query.
	 * @return the element, or null if the filter does not allow to show it.
	 * @throws DogmaException
	 */
	public ElementVo retrieve(DBConnection conn, Integer lng,
			Integer proInstId, MonBusinessSecurityFilter filter)
			throws DogmaException {

		try {
			// The extended value object is loaded directly by id. This is the same call
			// addProperties(conn, lng, eVo, filter) makes, so passing the result on avoids a
			// second read.
			ExtProInstanceVo proInstanceVo = ProInstanceDAO.getInstance()
					.getExtProInstanceVo(conn, lng, proInstId);
			// An instance that is not found gives null. Elements the filter
			// hides give null, not an exception.
			if (proInstanceVo == null || !filter.canShowProInstance(proInstanceVo.getProId())) {
				return null;
			}
			ElementVo eVo = new ElementVo("PI", proInstanceVo
					.getProInstId(), proInstanceVo
					.getInstanceIdentification());
			// Properties are added only after the visibility check has passed, so a hidden
			// instance never triggers the father or attribute queries.
			addProperties(conn, lng, eVo, proInstanceVo, filter);
			return eVo;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} catch (DogmaException e) {
			// A DogmaException from addProperties is wrapped in a new DogmaException. Callers
			// therefore find the original one as the cause of the outer exception, one level
			// deeper than in the other methods.
			throw new DogmaException(e);
		}
	}

	/**
	 * Fills an element that so far carries only its id. The id goes through Integer.valueOf, the
	 * extended instance is reloaded, and the five-argument overload does the work. A null element
	 * or an id with no stored instance leaves the element untouched and raises nothing.
	 */
	public void addProperties(DBConnection conn, Integer lng, ElementVo eVo,
			MonBusinessSecurityFilter filter)
			throws DogmaException {

		if (eVo == null) {
			return;
		}
		try {
			ExtProInstanceVo iVo = ProInstanceDAO.getInstance()
					.getExtProInstanceVo(conn, lng, Integer.valueOf(eVo.getId()));
			if (iVo == null) {
				return;
			}
			// We have to add the instance properties.
			addProperties(conn, lng, eVo, iVo, filter);

		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Sets the group-by first and then the properties. The group-by is whatever
	 * ProcessRetriever.getFatherOf returns for this instance id, and it is passed to setGroupBy as
	 * is, null included. iVo must be non-null, because its getters are read without a check.
	 */
	public void addProperties(DBConnection conn, Integer lng, ElementVo eVo,
			ProInstanceVo iVo, MonBusinessSecurityFilter filter) throws DogmaException {

		ElementVo fatherProcessVo = ProcessRetriever.getInstance().getFatherOf(
				conn, lng, iVo.getProInstId(), filter);

		eVo.setGroupBy(fatherProcessVo);

		// -new custom query
		Integer qryId = filter.getQryIdForProcess(iVo.getProId(), 5);

		// The filter is asked for a custom query for this process id with the fixed argument 5.
		// When it names one, that query alone supplies the properties (the else branch) and none
		// of the default properties below are added. A null result selects the default set built
		// from the process definition and the instance fields.
		if (qryId == null) { // -use default query

			try {

				// The process definition is read for the exact version the instance runs (proId
				// with proVerId). That version says which attribute ids fill the string, numeric
				// and date slots, and its general attributes supply the labels.
				ProcessVo proVo = ProcessDAO.getInstance().getProcessVo(conn,
						lng, iVo.getProId(), iVo.getProVerId());
				Collection<AttributeVo> processAttributes = AttributeDAO.getInstance()
						.getProcessGenAttributes(conn, lng, proVo.getProId(), proVo.getProVerId());

				String status=null;
				if(IProcess.PROC_STATUS_RUNNING.equals(iVo.getProInstStatus())) status="lblMonInstProStaRun";
				if(IProcess.PROC_STATUS_CANCELLED.equals(iVo.getProInstStatus())) status="lblMonInstProStaCan";
				if(IProcess.PROC_STATUS_FINALIZED.equals(iVo.getProInstStatus())) status="lblMonInstProStaFin";
				if(IProcess.PROC_STATUS_COMPLETED.equals(iVo.getProInstStatus())) status="lblMonInstProStaCom";
				if(IProcess.PROC_STATUS_SUSPENDED.equals(iVo.getProInstStatus())) status="lblMonInstProStaSus";
				status=filter.getLabelText(status);
				// Fixed properties use code 5 for the translated status, 6 for the creation date
				// and 7 for the end date. The end date is added only when it exists. Both dates
				// are passed as Date objects, not through formatDate, unlike the date attribute
				// slots below.
				eVo.addProperty(5, filter.getLabelText("lblBusMonPrpStatus"), status);
				eVo.addProperty(6, filter
						.getLabelText("lblBusMonPrpCreated"), iVo
						.getProInstCreateDate());
				if (iVo.getProInstEndDate() != null) {
					eVo.addProperty(7, filter
							.getLabelText("lblBusMonPrpComplete"), iVo
							.getProInstEndDate());
				}

				// Builds a lookup from attribute id to label out of the process's general
				// attributes. If two attributes share an id, the later label wins. A slot whose id
				// is missing from this map gets a null label.
				java.util.Map labelAttributes = new HashMap();
				for (AttributeVo attributeVo : processAttributes) {
					labelAttributes.put(attributeVo.getAttId(),
							attributeVo.getAttLabel());
				}

				// Each configured slot adds one property under the shared code 3, in a fixed
				// order: five string slots, three numeric, three date. A slot with no attribute id
				// on the process is skipped even if the instance holds a value there. A configured
				// slot with no value on the instance is still added, with a null value.
				if (proVo.getAttId1() != null) {
					eVo.addProperty(3, (String) labelAttributes.get(proVo.getAttId1()),
							iVo.getAttValue1());
				}

				if (proVo.getAttId2() != null) {
					eVo.addProperty(3, (String) labelAttributes.get(proVo.getAttId2()),
							iVo.getAttValue2());
				}

				if (proVo.getAttId3() != null)
					eVo.addProperty(3, (String) labelAttributes.get(proVo.getAttId3()),
							iVo.getAttValue3());

				if (proVo.getAttId4() != null)
					eVo.addProperty(3, (String) labelAttributes.get(proVo.getAttId4()),
							iVo.getAttValue4());

				if (proVo.getAttId5() != null)
					eVo.addProperty(3, (String) labelAttributes.get(proVo.getAttId5()),
							iVo.getAttValue5());

				if (proVo.getAttIdNum1() != null)
					eVo.addProperty(3, (String) labelAttributes.get(proVo
							.getAttIdNum1()), iVo.getAttValueNum1());

				if (proVo.getAttIdNum2() != null)
					eVo.addProperty(3, (String) labelAttributes.get(proVo
							.getAttIdNum2()), iVo.getAttValueNum2());

				if (proVo.getAttIdNum3() != null)
					eVo.addProperty(3, (String) labelAttributes.get(proVo
							.getAttIdNum3()), iVo.getAttValueNum3());

				// Date slots go through formatDate. An unset date becomes the empty string, and a
				// date DateUtil cannot format becomes its Date.toString text.
				if (proVo.getAttIdDte1() != null)
					eVo.addProperty(3, (String) labelAttributes.get(proVo
							.getAttIdDte1()), formatDate(iVo
							.getAttValueDte1()));

				if (proVo.getAttIdDte2() != null)
					eVo.addProperty(3, (String) labelAttributes.get(proVo
							.getAttIdDte2()), formatDate(iVo
							.getAttValueDte2()));

				if (proVo.getAttIdDte3() != null)
					eVo.addProperty(3, (String) labelAttributes.get(proVo
							.getAttIdDte3()), formatDate(iVo
							.getAttValueDte3()));

			} catch (DAOException e) {
				throw new DogmaException(e);
			}
		} else {
			// The custom query runs for this instance id and its whole result is added at once.
			// The status, created and complete properties of the default branch are not added
			// here.
			Collection properties = MainExtractor.getInstance()
					.executeQueryElementProperties(conn, qryId, lng,
							iVo.getProInstId(), filter);
			eVo.addProperties(properties);
		}
	}


	/**
	 * Retrieves the process instances related to the given process instance.
	 * 
	 * @param conn
	 *            Connection to data base
	 * @param lng
	 *            Language.
	 * @param procInstId
	 * @param forward
	 *            - flag indicating if a forward or backwards relation is
	 *            needed.
	 * @param filter
	 *            - Filter for the query.
	 * @return Collection of ElementVo elements.
	 * @throws DogmaException
	 */
	public Collection<ElementVo> getInstancesRelated(DBConnection conn, Integer lng,
			Integer procInstId, boolean forward, MonBusinessSecurityFilter filter)
			throws DogmaException {

		try {

			ProInstRelationDAO relationDAO = ProInstRelationDAO.getInstance();
			// The forward flag goes straight to the relation DAO, which picks the direction. Each
			// relation row carries the related instance as a nested value object, and that nested
			// object is what gets filtered and turned into an element.
			Collection proInstRelations = relationDAO.getInstancesRelated(
					conn, lng, procInstId, forward);
			Collection resultProInstances = new java.util.ArrayList();

			if (proInstRelations != null) {
				Iterator iterator = proInstRelations.iterator();
				while (iterator.hasNext()) {
					ProInstRelationVo proInstRelationVo = (ProInstRelationVo) iterator
							.next();
					ProInstanceVo proInstanceVo = proInstRelationVo
							.getProInstanceVo();

					// The nested value object is read without a null check, so every relation
					// returned must carry one.
					if (filter.canShowProInstance(proInstanceVo.getProId())) {
						ElementVo eVo = new ElementVo("PI",
								proInstanceVo.getProInstId(), proInstanceVo.getInstanceIdentification());
						addProperties(conn, lng, eVo, proInstanceVo, filter);
						resultProInstances.add(eVo);
					}
				}
			}

			return resultProInstances;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Retrieves the sub process instances of the given process instance.
	 * 
	 * @param conn
	 *            Connection to data base
	 * @param lng
	 *            Language.
	 * @param procInstId
	 * @param filter
	 *            - Filter for the query.
	 * @return Collection of ElementVo elements.
	 * @throws DogmaException
	 */
	public Collection<ElementVo> getCreatedBy(DBConnection conn, Integer lng,
			Integer procInstId, MonBusinessSecurityFilter filter)
			throws DogmaException {

		try {
			ProInstanceDAO proInstDAO = ProInstanceDAO.getInstance();
			// getSubProcess returns the instances created by procInstId. Each visible one gets the
			// full property set, just as in getInstancesThatUse.
			Collection proInstances = proInstDAO.getSubProcess(conn, lng,
					procInstId);
			Collection resultProInstances = new java.util.ArrayList();

			if (proInstances != null) {
				Iterator iterator = proInstances.iterator();
				while (iterator.hasNext()) {
					ProInstanceVo proInstanceVo = (ProInstanceVo) iterator
							.next();
					if (filter.canShowProInstance(proInstanceVo.getProId())) {
						ElementVo eVo = new ElementVo("PI", proInstanceVo
								.getProInstId(), proInstanceVo
								.getInstanceIdentification());
						addProperties(conn, lng, eVo, proInstanceVo, filter);
						resultProInstances.add(eVo);
					}
				}
			}

			return resultProInstances;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Retrieve the process instance that is the father of the given process
	 * instance.
	 * 
	 * @param conn
	 *            Connection to data base
	 * @param lng
	 *            Language.
	 * @param proInstId
	 * @param filter
	 *            - Filter for the query.
	 * @return the desired father process instance.
	 * @throws DogmaException
	 */
	public ElementVo getFatherOf(DBConnection conn, Integer lng,
			Integer proInstId, MonBusinessSecurityFilter filter)
			throws DogmaException {

		try {
			ProInstanceDAO proInstDAO = ProInstanceDAO.getInstance();

			// The child instance is read only to get its father id. It must exist, since its value
			// object is used without a null check. With no father id, the method returns null
			// without a second query.
			ExtProInstanceVo proInstanceVo = proInstDAO.getExtProInstanceVo(
					conn, lng, proInstId);
			if (proInstanceVo.getProInstIdFather() == null)
				return null;

			// The father is read as an extended value object. If visible, it gets the full
			// addProperties treatment, which itself asks ProcessRetriever for a father, so this
			// one call can cost several further queries.
			ExtProInstanceVo fatherInstanceVo = ProInstanceDAO.getInstance()
					.getExtProInstanceVo(conn, lng,
							proInstanceVo.getProInstIdFather());

			if (filter.canShowProInstance(fatherInstanceVo.getProId())) {
				ElementVo eVo = new ElementVo("PI", fatherInstanceVo
						.getProInstId(), fatherInstanceVo
						.getInstanceIdentification());
				addProperties(conn, lng, eVo, fatherInstanceVo, filter);
				
					return eVo;
			}
			
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		// Reached when the filter hides the father. A hidden father gives the same null as having
		// no father at all, so callers cannot tell the two cases apart.
		return null;
	}

	/**
	 * Obtains the proId of a process instance
	 * @param conn
	 * @param lng
	 * @param proInstId
	 * @return
	 * @throws DogmaException
	 */
	public Integer getFatherId(DBConnection conn, Integer lng, Integer proInstId) throws DogmaException {
		try {
			// Returns the proId field of the instance identified by proInstId itself, read from
			// the plain value object. No father id is looked up at any point.
			ProInstanceVo proInstVo = ProInstanceDAO.getInstance().getProInstanceVo(conn, lng, proInstId);
			return proInstVo.getProId();
		} catch (DAOException e){
			throw new DogmaException(e);
		}
	}
	

	/**
	 * Retrieves the Instance VO elements using all parameters for filter.
	 * 
	 * @param conn
	 *            Connection to data base
	 * @param lng
	 *            Language.
	 * @param procInstId
	 * @param filterType
	 * @param text
	 *            The String that will be seached in the status or the
	 *            identification of the instance.
	 * @param filter
	 *            - Filter for the query.
	 * @return Collection of ElementVo.Instance objects that fulfill the parameters.
	 * 
	 * 
	 * @throws DogmaException
	 */
	public Collection<ElementVo.Instance> searchInstances(DBConnection conn, Integer lng,
			Integer procInstId,
			Integer filterType, String text, MonBusinessSecurityFilter filter) throws DogmaException {

		try {
			// Uses the same getExtInstances call as getInstances, so both methods work over the
			// same set of instances. This method only adds the text test.
			Collection proInstanceVos = ProInstanceDAO.getInstance()
					.getExtInstances(conn, lng, procInstId);

			Collection resultProInstances = new java.util.ArrayList();

			if (proInstanceVos != null) {
				Iterator iterator = proInstanceVos.iterator();

				//
				// This code does not search in atributes
				//
				while (iterator.hasNext()) {
					ProInstanceVo proInstanceVo = (ProInstanceVo) iterator
							.next();
					
					// The status label is translated before the visibility check, so it is
					// computed for hidden instances too. The search compares against this
					// translated text, never against the raw status code.
					String status=proInstanceVo.getProInstStatus();
					String statusTxt=null;
					if(IProcess.PROC_STATUS_RUNNING.equals(status)) statusTxt="lblMonInstProStaRun";
					if(IProcess.PROC_STATUS_CANCELLED.equals(status)) statusTxt="lblMonInstProStaCan";
					if(IProcess.PROC_STATUS_FINALIZED.equals(status)) statusTxt="lblMonInstProStaFin";
					if(IProcess.PROC_STATUS_COMPLETED.equals(status)) statusTxt="lblMonInstProStaCom";
					if(IProcess.PROC_STATUS_SUSPENDED.equals(status)) statusTxt="lblMonInstProStaSus";
					statusTxt=filter.getLabelText(statusTxt);

					if (filter.canShowProInstance(proInstanceVo.getProId())) {
						
						// The text test is skipped when text is null.
						// Otherwise an instance is kept when the text occurs anywhere in its
						// status label or its identification. The test is case sensitive, and
						// filterType plays no part.
						if(text!=null && 
									((statusTxt.indexOf(text)<0) &&
									 (proInstanceVo.getInstanceIdentification().indexOf(text) < 0)))
						{							
							// For example, with text "Run" and a label that reads "Running", the
							// instance is kept even if its identification lacks "Run". With text
							// "run", that label does not match.
							continue;
						}

						ElementVo.Instance eVo = new ElementVo.Instance(
								proInstanceVo.getProInstId(), proInstanceVo.getInstanceIdentification(),
								statusTxt);
						resultProInstances.add(eVo);
					}
				}
			}

			return resultProInstances;

		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Retrieves the Instance VO elements using all parameters for filter.
	 * 
	 * @param conn
	 *            Connection to data base
	 * @param lng
	 *            Language.
	 * @param procInstId
	 * @param text
	 *            The String that will be seached in the description the
	 *            strings, the numbers and the dates.
	 * @param filter
	 *            - Filter for the query.
	 * @param filterOper
	 *            - The comparison operator.
	 * @return Collection of ElementVo.Instance objects that fulfill the parameters.
	 * 
	 * 
	 * @throws DogmaException
	 */
	public Collection<ElementVo.Instance> searchInAllAtt(DBConnection conn, Integer lng,
			Integer procInstId, String text, MonBusinessSecurityFilter filter,
			String filterOper) throws DogmaException {

		try {
			// Matches text against the fields of each visible instance under one of the operators
			// I, E, D, W, K, M, O, L and S, as the branches below define them. The text is parsed
			// once before the loop, and the parsed date or number drives every numeric and date
			// comparison.
			Collection proInstanceVos = ProInstanceDAO.getInstance()
					.getExtInstances(conn, lng, procInstId);

			Collection resultProInstances = new java.util.ArrayList();

			if (proInstanceVos != null) {

				Iterator iterator = proInstanceVos.iterator();

				// str mirrors text but is never null, so str.equals can be called with null
				// attribute values and simply returns false. num and dte stay null when the text
				// does not parse.
				String str = "";
				Double num = null;
				Date dte = null;

				if (text != null)
					str = text;
				// The date format comes from the language's prmtEnvFmtDate parameter. The number
				// parse below runs only when this returns null, so in this method num and dte are
				// never both set: date text gets only date comparisons, and numeric text only
				// numeric ones.
				dte = ApiaTranslator.strToDate(text, EnvParameters
						.getEnvParameter(lng, "prmtEnvFmtDate"));

				// The text is only parsed as a number when it is not a date
				if (dte == null) {
					try {
						// Separators come from the language parameters. The decimal separator is
						// the first character of prmtEnvFmtDeimalSep, or char 0 when that
						// parameter is null. The thousands separator is the first character of
						// prmtEnvFmtThousSep, or char 0 when it is null or empty. A
						// NumberFormatException is swallowed and leaves num null, so the text is
						// then matched only as a string.
						if (text != null && text.length() > 0)
							num = ApiaTranslator.strToDouble(text, EnvParameters.getEnvParameter(lng,
											"prmtEnvFmtNumeric"), (EnvParameters
											.getEnvParameter(lng, "prmtEnvFmtDeimalSep") != null ? EnvParameters
											.getEnvParameter(lng, "prmtEnvFmtDeimalSep").charAt(0) : 0),
											(EnvParameters.getEnvParameter(lng,
													"prmtEnvFmtThousSep") != null
													&& EnvParameters.getEnvParameter(lng,
															"prmtEnvFmtThousSep").length() != 0 ? EnvParameters.getEnvParameter(lng,
															"prmtEnvFmtThousSep").charAt(0) : 0));

					} catch (NumberFormatException nfe) {
					}
				}

				while (iterator.hasNext()) {
					ProInstanceVo proInstanceVo = (ProInstanceVo) iterator	.next();
					
					String status=proInstanceVo.getProInstStatus();
					String statusTxt=null;
					if(IProcess.PROC_STATUS_RUNNING.equals(status)) statusTxt="lblMonInstProStaRun";
					if(IProcess.PROC_STATUS_CANCELLED.equals(status)) statusTxt="lblMonInstProStaCan";
					if(IProcess.PROC_STATUS_FINALIZED.equals(status)) statusTxt="lblMonInstProStaFin";
					if(IProcess.PROC_STATUS_COMPLETED.equals(status)) statusTxt="lblMonInstProStaCom";
					if(IProcess.PROC_STATUS_SUSPENDED.equals(status)) statusTxt="lblMonInstProStaSus";
					statusTxt=filter.getLabelText(statusTxt);									

					if (filter.canShowProInstance(proInstanceVo.getProId())) {
						// Compare
						if (text == null || text.equals("")) {
							// Null or empty text skips every comparison, and every visible
							// instance is returned whatever filterOper holds. An unknown operator
							// therefore fails only once the text is non-empty.
							ElementVo.Instance instanceVo = new ElementVo.Instance(proInstanceVo.getProInstId(),
									proInstanceVo.getInstanceIdentification(),
									statusTxt);
							resultProInstances.add(instanceVo);
							continue;
						} else if ("I".equals(filterOper)) {
							if (statusTxt.contains(text)
								|| proInstanceVo.getInstanceIdentification().contains(text)
								|| (proInstanceVo.getAttValue1() != null && proInstanceVo
									.getAttValue1().contains(str))
								|| (proInstanceVo.getAttValue2() != null && proInstanceVo
									.getAttValue2().contains(str))
								|| (proInstanceVo.getAttValue3() != null && proInstanceVo
									.getAttValue3().contains(str))
								|| (proInstanceVo.getAttValue4() != null && proInstanceVo
									.getAttValue4().contains(str))
								|| (proInstanceVo.getAttValue5() != null && proInstanceVo
									.getAttValue5().contains(str))
								|| (num != null && (num.equals(proInstanceVo
									.getAttValueNum1())
									|| num.equals(proInstanceVo
									.getAttValueNum2()) || num
									.equals(proInstanceVo
									.getAttValueNum3())))
								|| (dte != null && (dte.equals(proInstanceVo
									.getAttValueDte1())
									|| dte.equals(proInstanceVo
									.getAttValueDte2()) || dte
									.equals(proInstanceVo
									.getAttValueDte3())))) {
								ElementVo.Instance instanceVo = new ElementVo.Instance(
									proInstanceVo.getProInstId(), proInstanceVo
											.getInstanceIdentification(),
									statusTxt);
								resultProInstances.add(instanceVo);
							}
						} else if ("E".equals(filterOper)) {
							// E keeps an instance when any single field equals the text exactly,
							// case included. num.equals is true only for a value of the same
							// wrapper type with the same value, and Date.equals compares the
							// millisecond time.
							if (statusTxt.equals(text)
								|| proInstanceVo.getInstanceIdentification().equals(text)
								|| str.equals(proInstanceVo.getAttValue1())
								|| str.equals(proInstanceVo.getAttValue2())
								|| str.equals(proInstanceVo.getAttValue3())
								|| str.equals(proInstanceVo.getAttValue4())
								|| str.equals(proInstanceVo.getAttValue5())
								|| (num != null && (num.equals(proInstanceVo
									.getAttValueNum1())
									|| num.equals(proInstanceVo
									.getAttValueNum2()) || num
									.equals(proInstanceVo
									.getAttValueNum3())))
								|| (dte != null && (dte.equals(proInstanceVo
									.getAttValueDte1())
									|| dte.equals(proInstanceVo
									.getAttValueDte2()) || dte
									.equals(proInstanceVo
									.getAttValueDte3())))) {
								ElementVo.Instance instanceVo = new ElementVo.Instance(
										proInstanceVo.getProInstId(), proInstanceVo.getInstanceIdentification(),
										statusTxt);
								resultProInstances.add(instanceVo);
							}
						} else if ("D".equals(filterOper)) {
							// D drops an instance only if every field equals the text at the same
							// time: status label, identification, all five string attributes, plus
							// all three numbers when num is set and all three dates when dte is
							// set. One differing field keeps it, so an instance whose
							// identification differs from the text is always returned.
							if (statusTxt.equals(text) &&
									proInstanceVo.getInstanceIdentification().equals(text) &&
									str.equals(proInstanceVo.getAttValue1()) &&
									str.equals(proInstanceVo.getAttValue2()) &&
									str.equals(proInstanceVo.getAttValue3()) &&
									str.equals(proInstanceVo.getAttValue4()) &&
									str.equals(proInstanceVo.getAttValue5()) &&
									(num == null || (num.equals(proInstanceVo.getAttValueNum1()) &&
									num.equals(proInstanceVo.getAttValueNum2()) &&
									num.equals(proInstanceVo.getAttValueNum3()))) 
									&& (dte == null || (dte.equals(proInstanceVo.getAttValueDte1()) &&
									dte.equals(proInstanceVo.getAttValueDte2()) &&
									dte.equals(proInstanceVo.getAttValueDte3()))
									)) {
								continue;
							}
							ElementVo.Instance instanceVo = new ElementVo.Instance(
									proInstanceVo.getProInstId(), proInstanceVo.getInstanceIdentification(),
									statusTxt);
							resultProInstances.add(instanceVo);
						} else if ("W".equals(filterOper)) {
							// W uses a prefix test for the status label, identification and string
							// attributes. Numeric and date fields still need exact equality, as in
							// I, so a numeric prefix does not match a numeric attribute.
							if (statusTxt.startsWith(text)
								|| proInstanceVo.getInstanceIdentification().startsWith(text)
								|| (proInstanceVo.getAttValue1() != null && proInstanceVo
									.getAttValue1().startsWith(str))
								|| (proInstanceVo.getAttValue2() != null && proInstanceVo
									.getAttValue2().startsWith(str))
								|| (proInstanceVo.getAttValue3() != null && proInstanceVo
									.getAttValue3().startsWith(str))
								|| (proInstanceVo.getAttValue4() != null && proInstanceVo
									.getAttValue4().startsWith(str))
								|| (proInstanceVo.getAttValue5() != null && proInstanceVo
									.getAttValue5().startsWith(str))
								|| (num != null && (num.equals(proInstanceVo
									.getAttValueNum1())
									|| num.equals(proInstanceVo
									.getAttValueNum2()) || num
									.equals(proInstanceVo
									.getAttValueNum3())))
								|| (dte != null && (dte.equals(proInstanceVo
									.getAttValueDte1())
									|| dte.equals(proInstanceVo
									.getAttValueDte2()) || dte
									.equals(proInstanceVo
									.getAttValueDte3())))) {
								ElementVo.Instance instanceVo = new ElementVo.Instance(
										proInstanceVo.getProInstId(), proInstanceVo.getInstanceIdentification(),
										statusTxt);
								resultProInstances.add(instanceVo);
							}
						} else if ("K".equals(filterOper)) {
							// K drops an instance only when the status label and identification
							// both equal the text, every string attribute is non-null and contains
							// it, and the numeric and date conditions hold as in D. A single null
							// string attribute is enough to keep the instance.
							if (statusTxt.equals(text) &&
									proInstanceVo.getInstanceIdentification().equals(text) &&
									(proInstanceVo.getAttValue1() != null &&
									proInstanceVo.getAttValue1().contains(str)) &&
									(proInstanceVo.getAttValue2() != null &&
									proInstanceVo.getAttValue2().contains(str)) &&
									(proInstanceVo.getAttValue3() != null &&
									proInstanceVo.getAttValue3().contains(str)) &&
									(proInstanceVo.getAttValue4() != null &&
									proInstanceVo.getAttValue4().contains(str)) &&
									(proInstanceVo.getAttValue5() != null &&
									proInstanceVo.getAttValue5().contains(str)) &&
									(num == null ||
									(num.equals(proInstanceVo.getAttValueNum1()) &&
									num.equals(proInstanceVo.getAttValueNum2()) &&
									num.equals(proInstanceVo.getAttValueNum3())))
									&& (dte == null ||
									(dte.equals(proInstanceVo.getAttValueDte1()) &&
									dte.equals(proInstanceVo.getAttValueDte2()) &&
									dte.equals(proInstanceVo.getAttValueDte3())))
												) {
								continue;
							}
							ElementVo.Instance instanceVo = new ElementVo.Instance(
								proInstanceVo.getProInstId(), proInstanceVo.getInstanceIdentification(),
								statusTxt);
							resultProInstances.add(instanceVo);
						} else if ("M".equals(filterOper)) {
							// M, first pass: the instance is kept when its status label equals the
							// text, any non-null numeric attribute is greater than num, or any
							// non-null date attribute is after dte. The negated block reads "num
							// is set and not every number is null or not greater". For example,
							// with num 10.0 and numeric attributes null, 12.0 and 3.0, the 12.0
							// makes the test true.
							if (statusTxt.equals(text) || !(num == null || (
										(proInstanceVo.getAttValueNum1() == null || !(proInstanceVo.getAttValueNum1() > num)) &&
										(proInstanceVo.getAttValueNum2() == null || !(proInstanceVo.getAttValueNum2() > num)) &&
										(proInstanceVo.getAttValueNum3() == null || !(proInstanceVo.getAttValueNum3() > num))))
									|| (dte != null && ((proInstanceVo.getAttValueDte1() != null && proInstanceVo.getAttValueDte1().after(dte)) ||
										(proInstanceVo.getAttValueDte2() != null && proInstanceVo.getAttValueDte2().after(dte)) ||
										(proInstanceVo.getAttValueDte3() != null && proInstanceVo.getAttValueDte3().after(dte))))) {
								ElementVo.Instance instanceVo = new ElementVo.Instance(
									proInstanceVo.getProInstId(), proInstanceVo
											.getInstanceIdentification(),
											statusTxt);
								resultProInstances.add(instanceVo);
								continue;
							}
							// Fallback when the first pass fails and a number was parsed. The
							// identification and each string attribute are parsed with new Double,
							// each in its own try so one unparsable field does not stop the
							// others. Java's own syntax applies here, with dot decimals and no
							// language separators. For example, num 100.0 with a first string
							// attribute of "150" sets found.
							if (num != null) {
								boolean found = false;
								try {
									if (new Double(proInstanceVo.getInstanceIdentification()).doubleValue() > num.doubleValue())
										found = true;
								} catch (NumberFormatException e) {
								}
								try {
									if (!found && proInstanceVo.getAttValue1() != null && new Double(proInstanceVo.getAttValue1()).doubleValue() > num.doubleValue())
										found = true;
								} catch (NumberFormatException e) {
								}
								try {
									if (!found && proInstanceVo.getAttValue2() != null && new Double(proInstanceVo.getAttValue2()).doubleValue() > num.doubleValue())
										found = true;
								} catch (NumberFormatException e) {
								}
								try {
									if (!found && proInstanceVo.getAttValue3() != null && new Double(proInstanceVo.getAttValue3()).doubleValue() > num.doubleValue())
										found = true;
								} catch (NumberFormatException e) {
								}
								try {
									if (!found && proInstanceVo.getAttValue4() != null && new Double(proInstanceVo.getAttValue4()).doubleValue() > num.doubleValue())
										found = true;
								} catch (NumberFormatException e) {
								}
								try {
									if (!found && proInstanceVo.getAttValue5() != null && new Double(proInstanceVo.getAttValue5()).doubleValue() > num.doubleValue())
										found = true;
								} catch (NumberFormatException e) {
								}
								if (found) {
									ElementVo.Instance instanceVo = new ElementVo.Instance(
											proInstanceVo.getProInstId(), proInstanceVo.getInstanceIdentification(),
											statusTxt);
									resultProInstances.add(instanceVo);
								}
							}
						} else if ("O".equals(filterOper)) {
							// O works in the same two stages as M but with greater-or-equal. A
							// numeric attribute counts when it is greater than num or equal to it,
							// and a date counts when it is after dte or equal to it. Null
							// attributes never count.
							if (statusTxt.equals(text) || !(num == null || (
										(proInstanceVo.getAttValueNum1() == null || (!(proInstanceVo.getAttValueNum1() > num) && !num.equals(proInstanceVo.getAttValueNum1()))) &&
										(proInstanceVo.getAttValueNum2() == null || (!(proInstanceVo.getAttValueNum2() > num) && !num.equals(proInstanceVo.getAttValueNum2()))) &&
										(proInstanceVo.getAttValueNum3() == null || (!(proInstanceVo.getAttValueNum3() > num) && !num.equals(proInstanceVo.getAttValueNum3())))))
										|| !(dte == null || (
										(proInstanceVo.getAttValueDte1() == null || (!proInstanceVo.getAttValueDte1().after(dte) && !dte.equals(proInstanceVo.getAttValueDte1()))) &&
										(proInstanceVo.getAttValueDte2() == null || (!proInstanceVo.getAttValueDte2().after(dte) && !dte.equals(proInstanceVo.getAttValueDte2()))) &&
										(proInstanceVo.getAttValueDte3() == null || (!proInstanceVo.getAttValueDte3().after(dte) && !dte.equals(proInstanceVo.getAttValueDte3())))))) {
								ElementVo.Instance instanceVo = new ElementVo.Instance(
									proInstanceVo.getProInstId(), proInstanceVo.getInstanceIdentification(),
									statusTxt);
								resultProInstances.add(instanceVo);
								continue;
							}
							// The fallback uses >= on the parsed string fields, so an
							// identification of "100" is kept for num 100.0 although M would skip
							// it.
							if (num != null) {
								boolean found = false;
								try {
									if (new Double(proInstanceVo.getInstanceIdentification()).doubleValue() >= num.doubleValue())
										found = true;
								} catch (NumberFormatException e) {
								}
								try {
									if (!found && proInstanceVo.getAttValue1() != null && new Double(proInstanceVo.getAttValue1()).doubleValue() >= num.doubleValue())
										found = true;
								} catch (NumberFormatException e) {
								}
								try {
									if (!found && proInstanceVo.getAttValue2() != null && new Double(proInstanceVo.getAttValue2()).doubleValue() >= num.doubleValue())
										found = true;
								} catch (NumberFormatException e) {
								}
								try {
									if (!found && proInstanceVo.getAttValue3() != null && new Double(proInstanceVo.getAttValue3()).doubleValue() >= num.doubleValue())
										found = true;
								} catch (NumberFormatException e) {
								}
								try {
									if (!found && proInstanceVo.getAttValue4() != null && new Double(proInstanceVo.getAttValue4()).doubleValue() >= num.doubleValue())
										found = true;
								} catch (NumberFormatException e) {
								}
								try {
									if (!found && proInstanceVo.getAttValue5() != null && new Double(proInstanceVo.getAttValue5()).doubleValue() >= num.doubleValue())
										found = true;
								} catch (NumberFormatException	e) {
								}
								if (found) {
									ElementVo.Instance instanceVo = new ElementVo.Instance(
											proInstanceVo.getProInstId(), proInstanceVo.getInstanceIdentification(),
											statusTxt);
									resultProInstances.add(instanceVo);
								}
							}
						} else if ("L".equals(filterOper)) {
							// L is the less-than counterpart of M. Numbers count when smaller than
							// num, and dates count when before dte. A status label equal to the
							// text still keeps the instance, whatever the operator.
							if (statusTxt.equals(text) || !(num == null || (
										(proInstanceVo.getAttValueNum1() == null || !(proInstanceVo.getAttValueNum1() < num)) &&
										(proInstanceVo.getAttValueNum2() == null || !(proInstanceVo.getAttValueNum2() < num)) &&
										(proInstanceVo.getAttValueNum3() == null || !(proInstanceVo.getAttValueNum3() < num))))
										|| !(dte == null || (
										(proInstanceVo.getAttValueDte1() == null || !proInstanceVo.getAttValueDte1().before(dte)) &&
										(proInstanceVo.getAttValueDte2() == null || !proInstanceVo.getAttValueDte2().before(dte)) &&
										(proInstanceVo.getAttValueDte3() == null || !proInstanceVo.getAttValueDte3().before(dte))))) {
								ElementVo.Instance instanceVo = new ElementVo.Instance(
										proInstanceVo.getProInstId(), proInstanceVo.getInstanceIdentification(),
										statusTxt);
								resultProInstances.add(instanceVo);
								continue;
							}
							// The fallback keeps the instance when the identification or a string
							// attribute parses to a value below num. For example, "7.5" against
							// num 10.0 sets found.
							if (num != null) {
								boolean found = false;
								try {
									if (new Double(proInstanceVo.getInstanceIdentification()).doubleValue() < num.doubleValue())
										found= true;
								} catch (NumberFormatException e) {
								}
								try {
									if (!found	&& proInstanceVo.getAttValue1() != null &&	new Double(proInstanceVo.getAttValue1()).doubleValue() < num.doubleValue())
										found= true;
								} catch (NumberFormatException e) {
								}
								try {
									if (!found && proInstanceVo.getAttValue2() != null && new Double(proInstanceVo.getAttValue2()).doubleValue() < num.doubleValue())
										found= true;
								} catch (NumberFormatException e) {
								}
								try {
									if (!found && proInstanceVo.getAttValue3() != null && new Double(proInstanceVo.getAttValue3()).doubleValue() < num.doubleValue())
										found= true;
								} catch (NumberFormatException e) {
								}
								try {
									if (!found && proInstanceVo.getAttValue4() != null && new Double(proInstanceVo.getAttValue4()).doubleValue() < num.doubleValue())
										found= true;
								} catch (NumberFormatException e) {
								}
								try {
									if (!found && proInstanceVo.getAttValue5() != null && new Double(proInstanceVo.getAttValue5()).doubleValue() < num.doubleValue())
										found= true;
								} catch (NumberFormatException e) {
								}
								if (found) {
									ElementVo.Instance instanceVo = new ElementVo.Instance(
											proInstanceVo.getProInstId(), proInstanceVo
													.getInstanceIdentification(),
													statusTxt);
									resultProInstances.add(instanceVo);
								}
							}
						} else if ("S".equals(filterOper)) {
							// S is the less-or-equal counterpart of O. Numbers count when smaller
							// than or equal to num, and dates count when before or equal to dte.
							if (statusTxt.equals(text) || !(num == null || (
										(proInstanceVo.getAttValueNum1() == null || (!(proInstanceVo.getAttValueNum1() < num) && !num.equals(proInstanceVo.getAttValueNum1()))) &&
										(proInstanceVo.getAttValueNum2() == null || (!(proInstanceVo.getAttValueNum2() < num) && !num.equals(proInstanceVo.getAttValueNum2()))) &&
										(proInstanceVo.getAttValueNum3() == null || (!(proInstanceVo.getAttValueNum3() < num) && !num.equals(proInstanceVo.getAttValueNum3())))))
										|| !(dte == null || (
										(proInstanceVo.getAttValueDte1() == null || (!proInstanceVo.getAttValueDte1().before(dte) && !dte.equals(proInstanceVo.getAttValueDte1()))) &&
										(proInstanceVo.getAttValueDte2() == null || (!proInstanceVo.getAttValueDte2().before(dte) && !dte.equals(proInstanceVo.getAttValueDte2()))) &&
										(proInstanceVo.getAttValueDte3() == null || (!proInstanceVo.getAttValueDte3().before(dte) && !dte.equals(proInstanceVo.getAttValueDte3())))))) {
								ElementVo.Instance instanceVo = new ElementVo.Instance(
										proInstanceVo.getProInstId(), proInstanceVo
												.getInstanceIdentification(),
												statusTxt);
								resultProInstances.add(instanceVo);
								continue;
							}
							// The fallback uses <= on the parsed identification and string
							// attributes, so a value equal to num, such as "10" for num 10.0, is
							// kept.
							if (num != null) {
								boolean found = false;
								try {
									if (new Double(proInstanceVo.getInstanceIdentification()).doubleValue() <= num.doubleValue())
										found = true;
								} catch (NumberFormatException e) {
								}
								try {
									if (!found	&& proInstanceVo.getAttValue1() != null	&& new Double(proInstanceVo.getAttValue1()).doubleValue() <= num.doubleValue())
										found = true;
								} catch (NumberFormatException e) {
								}
								try {
									if (!found && proInstanceVo.getAttValue2() != null && new Double(proInstanceVo.getAttValue2()).doubleValue() <= num.doubleValue())
										found = true;
								} catch (NumberFormatException e) {
								}
								try {
									if (!found && proInstanceVo.getAttValue3() != null && new Double(proInstanceVo.getAttValue3()).doubleValue() <= num.doubleValue())
										found = true;
								} catch (NumberFormatException e) {
								}
								try {
									if (!found && proInstanceVo.getAttValue4() != null && new Double(proInstanceVo.getAttValue4()).doubleValue() <= num.doubleValue())
										found = true;
								} catch (NumberFormatException e) {
								}
								try {
									if (!found && proInstanceVo.getAttValue5() != null && new Double(proInstanceVo.getAttValue5()).doubleValue() <= num.doubleValue())
										found = true;
								} catch (NumberFormatException e) {
								}
								if (found) {
									ElementVo.Instance instanceVo = new ElementVo.Instance(
											proInstanceVo.getProInstId(), proInstanceVo
													.getInstanceIdentification(),
													statusTxt);
									resultProInstances.add(instanceVo);
								}
							}
						} else {
							// Any other operator, null included, raises a DAOException. The outer
							// catch turns it into a DogmaException. This point is reached only for
							// a visible instance with non-empty text, so the whole search fails
							// instead of skipping that instance.
							throw new DAOException("FILTRO NO VALIDO");
						}
					}
				}
			}

			return resultProInstances;

		} catch (DAOException e) {
			// Both database failures and the bad-operator DAOException above reach the caller as a
			// DogmaException.
			throw new DogmaException(e);
		}
	}

	/**
	 * Retrieves the Instance VO elements comparing the text with one column.
	 * 
	 * @param conn
	 *            Connection to data base
	 * @param lng
	 *            Language.
	 * @param procInstId
	 * @param text
	 *            The String that will be compared with the given column.
	 * @param filter
	 *            - Filter for the query.
	 * @param column
	 *            - The column to compare.
	 * @param filterOper
	 *            - The comparison operator.
	 * @return Collection of ElementVo.Instance objects that fulfill the parameters.
	 * 
	 * 
	 * @throws DogmaException
	 */
	public Collection<ElementVo.Instance> searchInColumn(DBConnection conn, Integer lng,
			Integer procInstId, String text, MonBusinessSecurityFilter filter,
			String column, String filterOper) throws DogmaException {

		try {
			// Works like searchInAllAtt, but compares only the field named by column: "id",
			// "status", "ATT_STR_1" to "ATT_STR_5", "ATT_NUM_1" to "ATT_NUM_3" or "ATT_DTE_1" to
			// "ATT_DTE_3". Any other column name matches nothing, so with non-empty text a listed
			// operator then returns an empty collection.
			Collection proInstanceVos = ProInstanceDAO.getInstance()
					.getExtInstances(conn, lng, procInstId);

			Collection resultProInstances = new java.util.ArrayList();

			if (proInstanceVos != null) {

				Iterator iterator = proInstanceVos.iterator();

				String str = "";
				Double num = null;
				Date dte = null;

				if (text != null)
					str = text;
				

				// Unlike searchInAllAtt, the number parse runs first and does not depend on the
				// date parse, so one text can set both num and dte. Each value is used only by
				// columns of its own kind, so setting both does no harm. Separators are taken from
				// the same language parameters.
				try {
					if (text != null && text.length() > 0)
						num = ApiaTranslator.strToDouble(
								text,
								EnvParameters.getEnvParameter(lng,
										"prmtEnvFmtNumeric"),
								(EnvParameters
										.getEnvParameter(lng,
												"prmtEnvFmtDeimalSep") != null ? EnvParameters
										.getEnvParameter(lng,
												"prmtEnvFmtDeimalSep")
										.charAt(0)
										: 0),
								(EnvParameters
										.getEnvParameter(lng,
												"prmtEnvFmtThousSep") != null
										&& EnvParameters
												.getEnvParameter(
														lng,
														"prmtEnvFmtThousSep")
												.length() != 0 ? EnvParameters
										.getEnvParameter(lng,
												"prmtEnvFmtThousSep")
										.charAt(0)
										: 0));

				} catch (NumberFormatException nfe) {
				}
				
				// dte uses the language's prmtEnvFmtDate format and is read only by the ATT_DTE
				// columns below.
				dte=ApiaTranslator.strToDate(text, EnvParameters.getEnvParameter(lng, "prmtEnvFmtDate"));

				while (iterator.hasNext()) {
					ProInstanceVo proInstanceVo = (ProInstanceVo) iterator
							.next();
					
					String status=proInstanceVo.getProInstStatus();
					String statusTxt=null;
					if(IProcess.PROC_STATUS_RUNNING.equals(status)) statusTxt="lblMonInstProStaRun";
					if(IProcess.PROC_STATUS_CANCELLED.equals(status)) statusTxt="lblMonInstProStaCan";
					if(IProcess.PROC_STATUS_FINALIZED.equals(status)) statusTxt="lblMonInstProStaFin";
					if(IProcess.PROC_STATUS_COMPLETED.equals(status)) statusTxt="lblMonInstProStaCom";
					if(IProcess.PROC_STATUS_SUSPENDED.equals(status)) statusTxt="lblMonInstProStaSus";
					statusTxt=filter.getLabelText(statusTxt);									

					if (filter.canShowProInstance(proInstanceVo.getProId())) {
						// Compare
						if (text == null || text.equals("")) {
							// As in searchInAllAtt, null or empty text returns every visible
							// instance without looking at column or filterOper.
							ElementVo.Instance instanceVo = new ElementVo.Instance(
									proInstanceVo.getProInstId(), proInstanceVo.getInstanceIdentification(),
									statusTxt);
							resultProInstances.add(instanceVo);
							continue;
						} else if ("I".equals(filterOper)) {
							if ((column.equals("id") && proInstanceVo.getInstanceIdentification().contains(text))
								|| (column.equals("status") && statusTxt.contains(text))
								|| (column.equals("ATT_STR_1") && proInstanceVo.getAttValue1() != null && proInstanceVo
									.getAttValue1().contains(str))
								|| (column.equals("ATT_STR_2") && proInstanceVo.getAttValue2() != null && proInstanceVo
									.getAttValue2().contains(str))
								|| (column.equals("ATT_STR_3") && proInstanceVo.getAttValue3() != null && proInstanceVo
									.getAttValue3().contains(str))
								|| (column.equals("ATT_STR_4") && proInstanceVo.getAttValue4() != null && proInstanceVo
									.getAttValue4().contains(str))
								|| (column.equals("ATT_STR_5") && proInstanceVo.getAttValue5() != null && proInstanceVo
									.getAttValue5().contains(str))
								|| (num != null && column.equals("ATT_NUM_1") && proInstanceVo.getAttValueNum1() != null && (num.equals(proInstanceVo
									.getAttValueNum1()) ))
								|| (num != null && column.equals("ATT_NUM_2") && proInstanceVo.getAttValueNum2() != null && (num.equals(proInstanceVo
									.getAttValueNum2()) ))
								|| (num != null && column.equals("ATT_NUM_3") && proInstanceVo.getAttValueNum3() != null && (num.equals(proInstanceVo
									.getAttValueNum3()) )) 
								|| (dte != null && column.equals("ATT_DTE_1") && proInstanceVo.getAttValueDte1() != null && (dte.equals(proInstanceVo.getAttValueDte1())))
								|| (dte != null && column.equals("ATT_DTE_2") && proInstanceVo.getAttValueDte2() != null && (dte.equals(proInstanceVo.getAttValueDte2()) ))
								|| (dte != null && column.equals("ATT_DTE_3") && proInstanceVo.getAttValueDte3() != null && (dte.equals(proInstanceVo.getAttValueDte3()) ))
									) {
								ElementVo.Instance instanceVo = new ElementVo.Instance(
									proInstanceVo.getProInstId(), proInstanceVo.getInstanceIdentification(),
									statusTxt);
								resultProInstances.add(instanceVo);
							}
						} else if ("E".equals(filterOper)) {
								// E uses exact equality on the chosen column. For "status" it
								// compares the raw code from getProInstStatus, not the translated
								// label that every other operator uses, so the text must be the
								// status code value.
								if ((column.equals("id") && proInstanceVo.getInstanceIdentification().equals(text))
										|| (column.equals("status") && (proInstanceVo.getProInstStatus().equals(text) || "".equals(text)))
										|| (column.equals("ATT_STR_1") && proInstanceVo.getAttValue1() != null && str.equals(proInstanceVo.getAttValue1()))
										|| (column.equals("ATT_STR_2") && proInstanceVo.getAttValue2() != null && str.equals(proInstanceVo.getAttValue2()))
										|| (column.equals("ATT_STR_3") && proInstanceVo.getAttValue3() != null && str.equals(proInstanceVo.getAttValue3()))
										|| (column.equals("ATT_STR_4") && proInstanceVo.getAttValue4() != null && str.equals(proInstanceVo.getAttValue4()))
										|| (column.equals("ATT_STR_5") && proInstanceVo.getAttValue5() != null && str.equals(proInstanceVo.getAttValue5()))
									
										|| (num != null && column.equals("ATT_NUM_1") && proInstanceVo.getAttValueNum1() != null && num.equals(proInstanceVo.getAttValueNum1()))
										|| (num != null && column.equals("ATT_NUM_2") && proInstanceVo.getAttValueNum2() != null && num.equals(proInstanceVo.getAttValueNum2()))
										|| (num != null && column.equals("ATT_NUM_3") && proInstanceVo.getAttValueNum3() != null && num.equals(proInstanceVo.getAttValueNum3()))
									
										|| (dte != null && column.equals("ATT_DTE_1") && proInstanceVo.getAttValueDte1() != null && dte.equals(proInstanceVo.getAttValueDte1()))
										|| (dte != null && column.equals("ATT_DTE_2") && proInstanceVo.getAttValueDte2() != null && dte.equals(proInstanceVo.getAttValueDte2()))
										|| (dte != null && column.equals("ATT_DTE_3") && proInstanceVo.getAttValueDte3() != null && dte.equals(proInstanceVo.getAttValueDte3()))
									) {
									ElementVo.Instance instanceVo = new ElementVo.Instance(
											proInstanceVo.getProInstId(), proInstanceVo.getInstanceIdentification(),
											statusTxt);
									resultProInstances.add(instanceVo);
								}
						} else if ("D".equals(filterOper)) {
							// D keeps the instance when the chosen field differs from the text. A
							// null attribute never counts as different, so an instance with that
							// attribute unset is left out of the result.
							if ((column.equals("id") && !proInstanceVo.getInstanceIdentification().equals(text))
								|| (column.equals("status") && !statusTxt.equals(text))
								|| (column.equals("ATT_STR_1") && proInstanceVo.getAttValue1() != null && !str.equals(proInstanceVo.getAttValue1()))
								|| (column.equals("ATT_STR_2") && proInstanceVo.getAttValue2() != null && !str.equals(proInstanceVo.getAttValue2()))
								|| (column.equals("ATT_STR_3") && proInstanceVo.getAttValue3() != null && !str.equals(proInstanceVo.getAttValue3()))
								|| (column.equals("ATT_STR_4") && proInstanceVo.getAttValue4() != null && !str.equals(proInstanceVo.getAttValue4()))
								|| (column.equals("ATT_STR_5") && proInstanceVo.getAttValue5() != null && !str.equals(proInstanceVo.getAttValue5()))
								
								|| (num != null && column.equals("ATT_NUM_1") && proInstanceVo.getAttValueNum1() != null && !num.equals(proInstanceVo.getAttValueNum1()))
								|| (num != null && column.equals("ATT_NUM_2") && proInstanceVo.getAttValueNum2() != null && !num.equals(proInstanceVo.getAttValueNum2()))
								|| (num != null && column.equals("ATT_NUM_3") && proInstanceVo.getAttValueNum3() != null && !num.equals(proInstanceVo.getAttValueNum3()))
								
								|| (dte != null && column.equals("ATT_DTE_1") && proInstanceVo.getAttValueDte1() != null && !dte.equals(proInstanceVo.getAttValueDte1()))
								|| (dte != null && column.equals("ATT_DTE_2") && proInstanceVo.getAttValueDte2() != null && !dte.equals(proInstanceVo.getAttValueDte2()))
								|| (dte != null && column.equals("ATT_DTE_3") && proInstanceVo.getAttValueDte3() != null && !dte.equals(proInstanceVo.getAttValueDte3()))
									) {
								ElementVo.Instance instanceVo = new ElementVo.Instance(
									proInstanceVo.getProInstId(), proInstanceVo.getInstanceIdentification(),
									statusTxt);
								resultProInstances.add(instanceVo);
							}
						} else if ("W".equals(filterOper)) {
							// W uses a prefix test for id, status label and string columns. Number
							// and date columns still need exact equality, as in I.
							if ((column.equals("id") && proInstanceVo.getInstanceIdentification().startsWith(text))
								|| (column.equals("status") && statusTxt.startsWith(text))
								|| (column.equals("ATT_STR_1") && proInstanceVo.getAttValue1() != null && proInstanceVo
									.getAttValue1().startsWith(str))
								|| (column.equals("ATT_STR_2") && proInstanceVo.getAttValue2() != null && proInstanceVo
									.getAttValue2().startsWith(str))
								|| (column.equals("ATT_STR_3") && proInstanceVo.getAttValue3() != null && proInstanceVo
									.getAttValue3().startsWith(str))
								|| (column.equals("ATT_STR_4") && proInstanceVo.getAttValue4() != null && proInstanceVo
									.getAttValue4().startsWith(str))
								|| (column.equals("ATT_STR_5") && proInstanceVo.getAttValue5() != null && proInstanceVo
									.getAttValue5().startsWith(str))
								
								|| (num != null && column.equals("ATT_NUM_1") && proInstanceVo.getAttValueNum1() != null && num.equals(proInstanceVo.getAttValueNum1()))
								|| (num != null && column.equals("ATT_NUM_2") && proInstanceVo.getAttValueNum2() != null && num.equals(proInstanceVo.getAttValueNum2()))
								|| (num != null && column.equals("ATT_NUM_3") && proInstanceVo.getAttValueNum3() != null && num.equals(proInstanceVo.getAttValueNum3()))
									
								|| (dte != null && column.equals("ATT_DTE_1") && proInstanceVo.getAttValueDte1() != null && dte.equals(proInstanceVo.getAttValueDte1()))
								|| (dte != null && column.equals("ATT_DTE_2") && proInstanceVo.getAttValueDte2() != null && dte.equals(proInstanceVo.getAttValueDte2()))
								|| (dte != null && column.equals("ATT_DTE_3") && proInstanceVo.getAttValueDte3() != null && dte.equals(proInstanceVo.getAttValueDte3()))
									) {
								ElementVo.Instance instanceVo = new ElementVo.Instance(
										proInstanceVo.getProInstId(), proInstanceVo.getInstanceIdentification(),
										statusTxt);
								resultProInstances.add(instanceVo);
							}
						} else if ("K".equals(filterOper)) {
							// K keeps instances whose chosen field does not contain the text. For
							// number and date columns this is plain inequality, and null
							// attributes are left out, as in D.
							if ((column.equals("id") && !proInstanceVo.getInstanceIdentification().contains(text))
								|| (column.equals("status") && !statusTxt.contains(text))
								|| (column.equals("ATT_STR_1") && proInstanceVo.getAttValue1() != null && !proInstanceVo
									.getAttValue1().contains(str))
								|| (column.equals("ATT_STR_2") && proInstanceVo.getAttValue2() != null && !proInstanceVo
									.getAttValue2().contains(str))
								|| (column.equals("ATT_STR_3") && proInstanceVo.getAttValue3() != null && !proInstanceVo
									.getAttValue3().contains(str))
								|| (column.equals("ATT_STR_4") && proInstanceVo.getAttValue4() != null && !proInstanceVo
									.getAttValue4().contains(str))
								|| (column.equals("ATT_STR_5") && proInstanceVo.getAttValue5() != null && !proInstanceVo
									.getAttValue5().contains(str))
								
								|| (num != null && column.equals("ATT_NUM_1") && proInstanceVo.getAttValueNum1() != null && !num.equals(proInstanceVo.getAttValueNum1()))
								|| (num != null && column.equals("ATT_NUM_2") && proInstanceVo.getAttValueNum2() != null && !num.equals(proInstanceVo.getAttValueNum2()))
								|| (num != null && column.equals("ATT_NUM_3") && proInstanceVo.getAttValueNum3() != null && !num.equals(proInstanceVo.getAttValueNum3()))
									
								|| (dte != null && column.equals("ATT_DTE_1") && proInstanceVo.getAttValueDte1() != null && !dte.equals(proInstanceVo.getAttValueDte1()))
								|| (dte != null && column.equals("ATT_DTE_2") && proInstanceVo.getAttValueDte2() != null && !dte.equals(proInstanceVo.getAttValueDte2()))
								|| (dte != null && column.equals("ATT_DTE_3") && proInstanceVo.getAttValueDte3() != null && !dte.equals(proInstanceVo.getAttValueDte3()))
									) {
								ElementVo.Instance instanceVo = new ElementVo.Instance(
									proInstanceVo.getProInstId(), proInstanceVo.getInstanceIdentification(),
									statusTxt);
								resultProInstances.add(instanceVo);
							}
						} else if ("M".equals(filterOper)) {
							try {
								// M uses greater-than on the chosen column. The id and string
								// columns are parsed with new Double (dot decimals) and need num
								// to be set. For "status" the test is equality with the translated
								// label. Each clause tests the column first, so only the chosen
								// field is parsed. For example, column ATT_STR_1 holding "abc"
								// throws NumberFormatException and the instance is skipped.
								if ((column.equals("id") && num != null && new Double(proInstanceVo.getInstanceIdentification()).doubleValue() > num.doubleValue()) 
									|| (column.equals("status") && statusTxt.equals(text))
									|| (column.equals("ATT_STR_1") && proInstanceVo.getAttValue1() != null && num != null && new Double(proInstanceVo.getAttValue1()).doubleValue() > num.doubleValue()) 
									|| (column.equals("ATT_STR_2") && proInstanceVo.getAttValue2() != null && num != null && new Double(proInstanceVo.getAttValue2()).doubleValue() > num.doubleValue()) 
									|| (column.equals("ATT_STR_3") && proInstanceVo.getAttValue3() != null && num != null && new Double(proInstanceVo.getAttValue3()).doubleValue() > num.doubleValue())
									|| (column.equals("ATT_STR_4") && proInstanceVo.getAttValue4() != null && num != null && new Double(proInstanceVo.getAttValue4()).doubleValue() > num.doubleValue()) 
									|| (column.equals("ATT_STR_5") && proInstanceVo.getAttValue5() != null && num != null && new Double(proInstanceVo.getAttValue5()).doubleValue() > num.doubleValue())
									
									|| (num != null && column.equals("ATT_NUM_1") && proInstanceVo.getAttValueNum1() != null && (proInstanceVo.getAttValueNum1() > num))
									|| (num != null && column.equals("ATT_NUM_2") && proInstanceVo.getAttValueNum2() != null && (proInstanceVo.getAttValueNum2() > num))
									|| (num != null && column.equals("ATT_NUM_3") && proInstanceVo.getAttValueNum3() != null && (proInstanceVo.getAttValueNum3() > num))

									|| (dte != null && column.equals("ATT_DTE_1") && proInstanceVo.getAttValueDte1() != null && (proInstanceVo.getAttValueDte1().after(dte)))
									|| (dte != null && column.equals("ATT_DTE_2") && proInstanceVo.getAttValueDte2() != null && (proInstanceVo.getAttValueDte2().after(dte)))
									|| (dte != null && column.equals("ATT_DTE_3") && proInstanceVo.getAttValueDte3() != null && (proInstanceVo.getAttValueDte3().after(dte)))
								) {
									ElementVo.Instance instanceVo = new ElementVo.Instance(
										proInstanceVo.getProInstId(), proInstanceVo.getInstanceIdentification(), 
										statusTxt);
									resultProInstances.add(instanceVo);
								}
							} catch (NumberFormatException e) {
								// Does not add the element to the list
							}
							
							
						} else if ("O".equals(filterOper)) {
							
							try {
								
								// O uses greater-or-equal. Numbers count when greater or equal by
								// Double.equals, and dates when after dte or with exactly the same
								// getTime value. The id and string columns are parsed as in M.
								if ((column.equals("id") && num != null && new Double(proInstanceVo.getInstanceIdentification()).doubleValue() >= num.doubleValue())
										|| (column.equals("status") && statusTxt.equals(text))
										|| (column.equals("ATT_STR_1") && proInstanceVo.getAttValue1() != null && num != null && new Double(proInstanceVo.getAttValue1()).doubleValue() >= num.doubleValue()) 
										|| (column.equals("ATT_STR_2") && proInstanceVo.getAttValue2() != null && num != null && new Double(proInstanceVo.getAttValue2()).doubleValue() >= num.doubleValue()) 
										|| (column.equals("ATT_STR_3") && proInstanceVo.getAttValue3() != null && num != null && new Double(proInstanceVo.getAttValue3()).doubleValue() >= num.doubleValue())
										|| (column.equals("ATT_STR_4") && proInstanceVo.getAttValue4() != null && num != null && new Double(proInstanceVo.getAttValue4()).doubleValue() >= num.doubleValue()) 
										|| (column.equals("ATT_STR_5") && proInstanceVo.getAttValue5() != null && num != null && new Double(proInstanceVo.getAttValue5()).doubleValue() >= num.doubleValue())

										|| (num != null && column.equals("ATT_NUM_1") && proInstanceVo.getAttValueNum1() != null && 
												(proInstanceVo.getAttValueNum1() > num || proInstanceVo.getAttValueNum1().equals(num)))
										|| (num != null && column.equals("ATT_NUM_2") && proInstanceVo.getAttValueNum2() != null && 
												(proInstanceVo.getAttValueNum2() > num || proInstanceVo.getAttValueNum2().equals(num)))						
										|| (num != null && column.equals("ATT_NUM_3") && proInstanceVo.getAttValueNum3() != null && 
												(proInstanceVo.getAttValueNum3() > num || proInstanceVo.getAttValueNum3().equals(num)))								
										|| (dte != null && column.equals("ATT_DTE_1") && proInstanceVo.getAttValueDte1() != null 
												&& (proInstanceVo.getAttValueDte1().after(dte) || proInstanceVo.getAttValueDte1().getTime() == dte.getTime()))
										|| (dte != null && column.equals("ATT_DTE_2") && proInstanceVo.getAttValueDte2() != null 
												&& (proInstanceVo.getAttValueDte2().after(dte) || proInstanceVo.getAttValueDte2().getTime() == dte.getTime()))
										|| (dte != null && column.equals("ATT_DTE_3") && proInstanceVo.getAttValueDte3() != null 
												&& (proInstanceVo.getAttValueDte3().after(dte) || proInstanceVo.getAttValueDte3().getTime() == dte.getTime()))
								) {
									ElementVo.Instance instanceVo = new ElementVo.Instance(
											proInstanceVo.getProInstId(), proInstanceVo.getInstanceIdentification(),
											statusTxt);
									resultProInstances.add(instanceVo);
								}
							} catch (NumberFormatException e) {
								// Does not add the element to the list
							}
						} else if ("L".equals(filterOper)) {
							
							try {
								
								// L uses less-than. Numbers count when smaller than num, dates
								// when before dte, and the id and string columns are parsed to
								// doubles as in M.
								if ((column.equals("id") && num != null && new Double(proInstanceVo.getInstanceIdentification()).doubleValue() < num.doubleValue())
										|| (column.equals("status") && statusTxt.equals(text))
										|| (column.equals("ATT_STR_1") && proInstanceVo.getAttValue1() != null && num != null && new Double(proInstanceVo.getAttValue1()).doubleValue() < num.doubleValue()) 
										|| (column.equals("ATT_STR_2") && proInstanceVo.getAttValue2() != null && num != null && new Double(proInstanceVo.getAttValue2()).doubleValue() < num.doubleValue()) 
										|| (column.equals("ATT_STR_3") && proInstanceVo.getAttValue3() != null && num != null && new Double(proInstanceVo.getAttValue3()).doubleValue() < num.doubleValue())
										|| (column.equals("ATT_STR_4") && proInstanceVo.getAttValue4() != null && num != null && new Double(proInstanceVo.getAttValue4()).doubleValue() < num.doubleValue()) 
										|| (column.equals("ATT_STR_5") && proInstanceVo.getAttValue5() != null && num != null && new Double(proInstanceVo.getAttValue5()).doubleValue() < num.doubleValue())

										|| (num != null && column.equals("ATT_NUM_1") && proInstanceVo.getAttValueNum1() != null && (proInstanceVo.getAttValueNum1() < num))
										|| (num != null && column.equals("ATT_NUM_2") && proInstanceVo.getAttValueNum2() != null && (proInstanceVo.getAttValueNum2() < num))
										|| (num != null && column.equals("ATT_NUM_3") && proInstanceVo.getAttValueNum3() != null && (proInstanceVo.getAttValueNum3() < num))
		
										|| (dte != null && column.equals("ATT_DTE_1") && proInstanceVo.getAttValueDte1() != null && (proInstanceVo.getAttValueDte1().before(dte)))
										|| (dte != null && column.equals("ATT_DTE_2") && proInstanceVo.getAttValueDte2() != null && (proInstanceVo.getAttValueDte2().before(dte)))
										|| (dte != null && column.equals("ATT_DTE_3") && proInstanceVo.getAttValueDte3() != null && (proInstanceVo.getAttValueDte3().before(dte)))
								) {
									ElementVo.Instance instanceVo = new ElementVo.Instance(
										proInstanceVo.getProInstId(), proInstanceVo.getInstanceIdentification(),
										statusTxt);
									resultProInstances.add(instanceVo);
								}
							} catch (NumberFormatException e) {
								// Does not add the element to the list
							}
							
						} else if ("S".equals(filterOper)) {
							
							try {
								
								// S uses less-or-equal. Numbers count when smaller or equal, dates
								// when before dte or with the same millisecond time, and the parse
								// failures are handled as in M.
								if ((column.equals("id") && num != null && new Double(proInstanceVo.getInstanceIdentification()).doubleValue() <= num.doubleValue())
										|| (column.equals("status") && statusTxt.equals(text))
										|| (column.equals("ATT_STR_1") && proInstanceVo.getAttValue1() != null && num != null && new Double(proInstanceVo.getAttValue1()).doubleValue() <= num.doubleValue()) 
										|| (column.equals("ATT_STR_2") && proInstanceVo.getAttValue2() != null && num != null && new Double(proInstanceVo.getAttValue2()).doubleValue() <= num.doubleValue()) 
										|| (column.equals("ATT_STR_3") && proInstanceVo.getAttValue3() != null && num != null && new Double(proInstanceVo.getAttValue3()).doubleValue() <= num.doubleValue())
										|| (column.equals("ATT_STR_4") && proInstanceVo.getAttValue4() != null && num != null && new Double(proInstanceVo.getAttValue4()).doubleValue() <= num.doubleValue()) 
										|| (column.equals("ATT_STR_5") && proInstanceVo.getAttValue5() != null && num != null && new Double(proInstanceVo.getAttValue5()).doubleValue() <= num.doubleValue())

										|| (num != null && column.equals("ATT_NUM_1") && proInstanceVo.getAttValueNum1() != null && 
												(proInstanceVo.getAttValueNum1() < num || proInstanceVo.getAttValueNum1().equals(num)))
										|| (num != null && column.equals("ATT_NUM_2") && proInstanceVo.getAttValueNum2() != null && 
												(proInstanceVo.getAttValueNum2() < num || proInstanceVo.getAttValueNum2().equals(num)))						
										|| (num != null && column.equals("ATT_NUM_3") && proInstanceVo.getAttValueNum3() != null && 
												(proInstanceVo.getAttValueNum3() < num || proInstanceVo.getAttValueNum3().equals(num)))								
										|| (dte != null && column.equals("ATT_DTE_1") && proInstanceVo.getAttValueDte1() != null 
												&& (proInstanceVo.getAttValueDte1().before(dte) || proInstanceVo.getAttValueDte1().getTime() == dte.getTime()))
										|| (dte != null && column.equals("ATT_DTE_2") && proInstanceVo.getAttValueDte2() != null 
												&& (proInstanceVo.getAttValueDte2().before(dte) || proInstanceVo.getAttValueDte2().getTime() == dte.getTime()))
										|| (dte != null && column.equals("ATT_DTE_3") && proInstanceVo.getAttValueDte3() != null 
												&& (proInstanceVo.getAttValueDte3().before(dte) || proInstanceVo.getAttValueDte3().getTime() == dte.getTime()))
								) {
										ElementVo.Instance instanceVo = new ElementVo.Instance(
										proInstanceVo.getProInstId(), proInstanceVo.getInstanceIdentification(),
										statusTxt);
									resultProInstances.add(instanceVo);
								}
							} catch (NumberFormatException e) {
								// Does not add the element to the list
							}
							
						} else {
							// An unknown or null operator throws as soon as a visible instance
							// with non-empty text is reached, and the search aborts as a
							// DogmaException.
							throw new DAOException("FILTRO NO VALIDO");
						}
					}
				}
			}
			return resultProInstances;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

}
