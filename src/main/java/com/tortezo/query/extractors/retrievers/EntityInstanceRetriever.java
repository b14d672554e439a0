/*
 * Builds display items for entity instances from rows read through the DAO singletons, checking
 * the security filter against each instance's entity before it is shown. Lookups, relation walks
 * and searches all build the same label: the instance identification, plus " - " and the combo
 * value when there is one. addProperties then attaches the group-by element and either the
 * properties of a query configured for the entity or one property per defined attribute slot.
 * Combo attribute definitions are cached per entity inside the filter, so reusing one filter
 * across calls avoids reloading them. Every DAOException reaches callers wrapped in a
 * DogmaException.
 */
package com.tortezo.query.extractors.retrievers;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.query.extractors.ElementVo;
import com.tortezo.query.extractors.MainExtractor;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.dao.BusEntAttCmbDAO;
import com.talvalor.dao.BusEntInstRelationDAO;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntStatusDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.vo.BusEntAttCmbVo;
import com.talvalor.vo.BusEntInstRelationVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.custom.BusEntInstCmbVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.ExtBusEntInstanceVo;
import com.talvalor.vo.filter.EntInstFilterForComboVo;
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

public class EntityInstanceRetriever
{
	/**
	 * Created eagerly; the class has no other fields, so the shared instance carries no per-call
	 * state and all caching lives in the filter passed in.
	 */
	private static EntityInstanceRetriever instance = new EntityInstanceRetriever();

	private EntityInstanceRetriever()
	{
	}

	public static EntityInstanceRetriever getInstance()
	{
		return EntityInstanceRetriever.instance;
	}

	/**
	 * Returns "" for a null date; if DateUtil cannot format the date, its Date.toString() text is
	 * used so a value is still shown.
	 */
	private String dateToText(Date date)
	{
		if (date != null)
		{
			try
			{
				return DateUtil.dateToString(date, '/', true);
			}
			catch (DateFormatException e)
			{
				return date.toString();
			}
		}
		return "";
	}

	// Loads the combo attributes of the entity, keyed by attribute id, and caches them in the filter
	private HashMap<Integer, BusEntAttCmbVo> loadAttCmbMapping(DBConnection con, Integer envId, Integer busEntId, MonBusinessSecurityFilter filter) throws DogmaException
	{
		// The outer map, keyed by entity id, is created lazily on the filter and so lives as long
		// as the caller keeps that filter.
		if (filter.getMapping() == null)
		{
			filter.setMapping(new HashMap<Integer, HashMap<Integer, BusEntAttCmbVo>>(1));
		}
		
		try
		{
			// The DAO is queried only the first time an entity id is seen; an entity with no combo
			// attributes is stored as an empty map, so later calls for it also skip the database.
			if(!filter.getMapping().containsKey(busEntId))
			{
				Collection<BusEntAttCmbVo> attCmbVos = BusEntAttCmbDAO.getInstance().getBusEntAttCmbForEntity(con, envId, busEntId);
				HashMap<Integer, BusEntAttCmbVo> attCmbMap = new HashMap<Integer, BusEntAttCmbVo>(CollectionUtil.size(attCmbVos));
				if (CollectionUtil.notEmpty(attCmbVos))
				{
					for(BusEntAttCmbVo attCmb : attCmbVos)
					{
						attCmbMap.put(attCmb.getAttId(), attCmb);
					}
				}
				filter.getMapping().put(busEntId, attCmbMap);
			}
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
		
		// Returns the per-entity map from the filter cache, whether it was just loaded or already
		// present.
		return filter.getMapping().get(busEntId);
	}
	
	// For a combo attribute, replaces the stored value with the related entity instance it refers to
	private Object resolveRelatedInstance(DBConnection con, Integer envId, Integer attId, Object value, HashMap<Integer, BusEntAttCmbVo> attCmbMap) throws DogmaException
	{
		// A null value passes through unchanged.
		if(value == null)
			return value;
		
		// Only attributes that appear in the entity's combo map are resolved; any other attribute
		// keeps its stored value.
		if (attCmbMap.containsKey(attId))
		{
			Integer index = null;
			
			// A numeric string becomes the index, e.g. "12" gives 12; a non-numeric string such as
			// "abc" leaves index null and is returned as it was.
			if(value instanceof String)
			{
				try
				{
					index = Integer.valueOf((String)value);
				}
				catch(NumberFormatException e)
				{
				}
			}
			
			// Doubles are truncated by intValue, so 7.9 looks up index 7; values of any other type
			// leave index null.
			if(value instanceof Double)
			{
				index = ((Double)value).intValue();
			}

			try
			{
				if(index == null)
					return value;
					
				BusEntAttCmbVo attCmb = attCmbMap.get(attId);
				// The instance is fetched only when containsFor reports nothing for this index,
				// and the result is stored on attCmb; that object sits in the filter cache, so
				// later calls for the same index with the same filter skip the DAO.
				if (!attCmb.containsFor(index))
				{
					BusEntInstanceVo busEntInstance = BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(con, envId, attCmb.getBusEntIdCmb(), index);
					attCmb.set(index, busEntInstance);
				}

				// When has reports no text for the index, the raw stored value is shown instead.
				if (attCmb.has(index))
				{
					String attCmbInstance = attCmb.get(index);
					return attCmbInstance;
				}
				else
					return value;
			}
			catch (DAOException e)
			{
				throw new DogmaException(e);
			}
		}
		else
			return value;
	}

	/**
	 * Follows relations to the instance on the other side: with giveInstanceA true it reads
	 * relations A and shows each relation's B instance, otherwise it reads relations B and shows
	 * A. Each related instance is loaded on its own and filtered by its own entity, then gets full
	 * properties through addProperties, so the cost grows with the number of relations.
	 */
	public Collection<ElementVo> getEinstancesWhereMode(DBConnection con, Integer envId, Integer busEntId, boolean giveInstanceA, MonBusinessSecurityFilter filter) throws DogmaException
	{
		try
		{

		    Collection<BusEntInstRelationVo> entitiesA = null;
		    if (giveInstanceA)
		    {
		        entitiesA = BusEntInstRelationDAO.getInstance().getEntityRelationsA(con, envId, busEntId);
		    }
            else
            {
                entitiesA = BusEntInstRelationDAO.getInstance().getEntityRelationsB(con, envId, busEntId);
            }

			Collection<ElementVo> entities = new ArrayList<ElementVo>();

			for (BusEntInstRelationVo ir : entitiesA)
			{
				BusEntInstanceDAO dao = BusEntInstanceDAO.getInstance();

				// Picks the instance opposite to the side chosen by giveInstanceA.
				Integer newIdent = giveInstanceA ? ir.getBusEntInsIdB() : ir.getBusEntInsIdA();
				BusEntInstanceVo entity = dao.getBusEntInstanceVo(con, envId, newIdent);
				
				if (!filter.canShowEntInstance(entity.getBusEntId()))
					continue;
				
				ElementVo item = new ElementVo("EI", entity.getBusEntInstId(), entity.getEntityIdentification() + " - " + entity.getAttValueCmb());
				addProperties(con, envId, item, entity, filter);
				entities.add(item);
			}

			return entities;
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * Returns the DAO count directly; unlike the listing methods, no security filter is applied.
	 */
	public Integer getAmountInstances(DBConnection con, Integer envId, Integer busEntId) throws DogmaException {
		try {
			return BusEntInstanceDAO.getInstance().getBusEntInstancesCount(con, envId, busEntId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}


	/**
	 * Lists an entity's instances with their combo text resolved where the level allows it; no
	 * properties are attached.
	 */
	public Collection<ElementVo.Instance> getInstances(DBConnection con, Integer envId, Integer busEntId, MonBusinessSecurityFilter filter) throws DogmaException
	{
		try
		{
			Collection<ElementVo.Instance> entitiesInstances = new ArrayList<ElementVo.Instance>();
			// Access is checked once for the whole entity, before any database read; a denied
			// entity yields an empty list.
			if (!filter.canShowEntInstance(busEntId))
				return entitiesInstances;

			BusEntityVo entity = BusEntityDAO.getInstance().getBusEntityVo(con, envId, busEntId);
			// Derives the level passed to resolveInstanceValue: the entity's stored value plus
			// one, 11 when that value is null, and 1 when the entity row is missing. For example,
			// a stored 3 gives 4 and is resolved, a stored 10 gives 11 and is not, and a null
			// gives 11 and is not.
			Integer busEntAttCmb = 1;
			if (entity != null)
			{
				if (entity.getBusEntAttCmb() != null)
				{
					busEntAttCmb = entity.getBusEntAttCmb() + 1;
				}
				else
				{
					busEntAttCmb = 11;
				}
			}

			BusEntInstanceDAO dao = BusEntInstanceDAO.getInstance();
			Collection<? extends BusEntInstanceVo> entities = dao.getExtBusEntInstances(con, envId, busEntId);

			if(entities != null)
			{
				for (BusEntInstanceVo entityVo : entities)
				{
					String attValueCmb = "";
					if (entityVo.getAttValueCmb() != null)
					{
						// At levels up to 10 the value goes through the service; above 10 the raw
						// combo text is used.
						if (busEntAttCmb <= 10)
						{
							Object value = resolveInstanceValue(entityVo.getBusEntInstId(), busEntAttCmb, entityVo.getAttValueCmb());
							// Strings, Doubles and Dates are turned into text; any other result
							// type leaves the text as "".
							if (value instanceof String)
								attValueCmb = (String) value;
							else if (value instanceof Double)
								attValueCmb = ((Double) value).toString();
							else if (value instanceof Date)
								attValueCmb = ((Date) value).toString();
						}
						else
							attValueCmb = entityVo.getAttValueCmb();
					}
					entitiesInstances.add(new ElementVo.Instance(entityVo.getBusEntInstId(), entityVo.getEntityIdentification(), attValueCmb));
				}
			}
			return entitiesInstances;
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}
	

	
	/**
	 * Asks the instance service for the combo value at the given level, passing the stored value
	 * parsed as an int. A value that is not an integer, such as "abc" or "7.5", is returned
	 * unchanged. A service failure is printed and turns into "", so one bad instance yields empty
	 * text instead of aborting the whole listing.
	 */
	private Object resolveInstanceValue(Integer instanceId, Integer level, Object value)
	{
		
		try
		{
			if (value == null)
				return null;
			return EntityInstanceService.getInstance().getAttCmbValue(instanceId, level, Integer.valueOf(Integer.parseInt(value.toString())));
		}
		catch (NumberFormatException e1)
		{
			return value;
		}
		catch (DogmaException e)
		{
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Loads one instance with its image path and full properties; returns null when the filter
	 * denies its entity.
	 */
	public ElementVo retrieve(DBConnection con, Integer envId, Integer busEntInstanceId, MonBusinessSecurityFilter filter) throws DogmaException
	{
		try
		{
			BusEntInstanceDAO dao = BusEntInstanceDAO.getInstance();
			final ExtBusEntInstanceVo ei = dao.getExtBusEntInstanceVo(con, envId, busEntInstanceId);
			if (!filter.canShowEntInstance(ei.getBusEntId()))
				return null;
			
			// The " - combo" suffix is added only when a combo value exists, so an instance
			// without one shows only its identification.
			ElementVo item = new ElementVo("EI", ei.getBusEntInstId(), ei.getEntityIdentification() + (ei.getAttValueCmb() != null ? " - " + ei.getAttValueCmb() : ""), ei.getImgPath());

			addProperties(con, envId, item, ei, filter);

			return item;
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * Returns the entity id of the given instance, with no security filter applied.
	 */
	public Integer getFatherId(DBConnection con, Integer envId, Integer busEntInstanceId) throws DogmaException
	{
		try
		{
			BusEntInstanceDAO dao = BusEntInstanceDAO.getInstance();
			return dao.getExtBusEntInstanceVo(con, envId, busEntInstanceId).getBusEntId();
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * Reloads the instance named by the item's id and then delegates; a null item or an id with no
	 * instance row adds nothing.
	 */
	public void addProperties(DBConnection con, Integer envId, ElementVo item, MonBusinessSecurityFilter filter) throws DogmaException
	{
		if (item == null)
			return;
		BusEntInstanceDAO dao;
		try
		{
			dao = BusEntInstanceDAO.getInstance();
			final ExtBusEntInstanceVo ei = dao.getExtBusEntInstanceVo(con, envId, Integer.valueOf(item.getId()));
			if (ei == null)
				return;
			addProperties(con, envId, item, ei, filter);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * The group-by element is always set first. The entity's properties then come from exactly one
	 * of two sources: a query the filter associates with the entity, or the entity's attribute
	 * slots read from its definition.
	 */
	public void addProperties(DBConnection con, Integer envId, ElementVo item, BusEntInstanceVo ei, MonBusinessSecurityFilter filter) throws DogmaException
	{

		item.setGroupBy(EntityRetriever.getInstance().getOfInstance(con, envId, ei.getBusEntInstId(), filter));

		// A non-null query id means the configured query supplies the properties, and the
		// attribute slots below are skipped entirely.
		Integer queryId = filter.getQryIdForEntity(ei.getBusEntId(), 2);
		if (queryId == null)
		{
			try
			{
				BusEntityDAO beDAO = BusEntityDAO.getInstance();
				BusEntityVo entity = beDAO.getBusEntityVo(con, envId, ei.getBusEntId());

				// Attribute labels are keyed by attribute id, parsed from each label's value, so
				// each slot below can look up its caption; a slot with no label gets a null
				// caption.
				Collection<CmbDataVo> labels = BusEntityDAO.getInstance().getBusEntityAttsLabels(con, envId, entity.getBusEntId());
				BusEntStatusVo estatus = BusEntStatusDAO.getInstance().getBusEntStatusVo(con, envId, ei.getEntStaId());
				// The creation date is always added; the status is added only when a status row
				// exists for the instance's status id.
				item.addProperty(6, filter.getLabelText("lblBusMonPrpCreated"), ei.getBusEntInstCreateData());
				if (estatus != null)
					item.addProperty(5, filter.getLabelText("lblBusMonPrpStatus"), estatus.getEntStaName());

				HashMap<Integer, String> atts = new HashMap<Integer, String>();
				if (labels != null)
				{
					for (CmbDataVo label : labels)
					{
						atts.put(Integer.valueOf(label.getValue()), label.getText());
					}
				}

				// Loaded once per entity for each filter and shared by every string and numeric
				// slot below.
				HashMap<Integer, BusEntAttCmbVo> attCmbMapping = loadAttCmbMapping(con, ei.getEnvId(), ei.getBusEntId(), filter);

				// Each of the string and numeric slots is shown only when the definition assigns
				// it an attribute id, and its value goes through resolveRelatedInstance so
				// combo-backed attributes show the related instance instead of the raw index.
				if (entity.getAttId1() != null)
					item.addProperty(3, atts.get(entity.getAttId1()), resolveRelatedInstance(con, envId, entity.getAttId1(), ei.getAttValue1(), attCmbMapping));
				if (entity.getAttId2() != null)
					item.addProperty(3, atts.get(entity.getAttId2()), resolveRelatedInstance(con, envId, entity.getAttId2(), ei.getAttValue2(), attCmbMapping));
				if (entity.getAttId3() != null)
					item.addProperty(3, atts.get(entity.getAttId3()), resolveRelatedInstance(con, envId, entity.getAttId3(), ei.getAttValue3(), attCmbMapping));
				if (entity.getAttId4() != null)
					item.addProperty(3, atts.get(entity.getAttId4()), resolveRelatedInstance(con, envId, entity.getAttId4(), ei.getAttValue4(), attCmbMapping));
				if (entity.getAttId5() != null)
					item.addProperty(3, atts.get(entity.getAttId5()), resolveRelatedInstance(con, envId, entity.getAttId5(), ei.getAttValue5(), attCmbMapping));
				if (entity.getAttId6() != null)
					item.addProperty(3, atts.get(entity.getAttId6()), resolveRelatedInstance(con, envId, entity.getAttId6(), ei.getAttValue6(), attCmbMapping));
				if (entity.getAttId7() != null)
					item.addProperty(3, atts.get(entity.getAttId7()), resolveRelatedInstance(con, envId, entity.getAttId7(), ei.getAttValue7(), attCmbMapping));
				if (entity.getAttId8() != null)
					item.addProperty(3, atts.get(entity.getAttId8()), resolveRelatedInstance(con, envId, entity.getAttId8(), ei.getAttValue8(), attCmbMapping));
				if (entity.getAttId9() != null)
					item.addProperty(3, atts.get(entity.getAttId9()), resolveRelatedInstance(con, envId, entity.getAttId9(), ei.getAttValue9(), attCmbMapping));
				if (entity.getAttId10() != null)
					item.addProperty(3, atts.get(entity.getAttId10()), resolveRelatedInstance(con, envId, entity.getAttId10(), ei.getAttValue10(), attCmbMapping));

				if (entity.getAttIdNum1() != null)
					item.addProperty(3, atts.get(entity.getAttIdNum1()), resolveRelatedInstance(con, envId, entity.getAttIdNum1(), ei.getAttValueNum1(), attCmbMapping));
				if (entity.getAttIdNum2() != null)
					item.addProperty(3, atts.get(entity.getAttIdNum2()), resolveRelatedInstance(con, envId, entity.getAttIdNum2(), ei.getAttValueNum2(), attCmbMapping));
				if (entity.getAttIdNum3() != null)
					item.addProperty(3, atts.get(entity.getAttIdNum3()), resolveRelatedInstance(con, envId, entity.getAttIdNum3(), ei.getAttValueNum3(), attCmbMapping));
				if (entity.getAttIdNum4() != null)
					item.addProperty(3, atts.get(entity.getAttIdNum4()), resolveRelatedInstance(con, envId, entity.getAttIdNum4(), ei.getAttValueNum4(), attCmbMapping));
				if (entity.getAttIdNum5() != null)
					item.addProperty(3, atts.get(entity.getAttIdNum5()), resolveRelatedInstance(con, envId, entity.getAttIdNum5(), ei.getAttValueNum5(), attCmbMapping));
				if (entity.getAttIdNum6() != null)
					item.addProperty(3, atts.get(entity.getAttIdNum6()), resolveRelatedInstance(con, envId, entity.getAttIdNum6(), ei.getAttValueNum6(), attCmbMapping));
				if (entity.getAttIdNum7() != null)
					item.addProperty(3, atts.get(entity.getAttIdNum7()), resolveRelatedInstance(con, envId, entity.getAttIdNum7(), ei.getAttValueNum7(), attCmbMapping));
				if (entity.getAttIdNum8() != null)
					item.addProperty(3, atts.get(entity.getAttIdNum8()), resolveRelatedInstance(con, envId, entity.getAttIdNum8(), ei.getAttValueNum8(), attCmbMapping));

				// Date slots are never treated as combos; they are only formatted, and an empty
				// date shows as "".
				if (entity.getAttIdDte1() != null)
					item.addProperty(3, atts.get(entity.getAttIdDte1()), dateToText(ei.getAttValueDte1()));
				if (entity.getAttIdDte2() != null)
					item.addProperty(3, atts.get(entity.getAttIdDte2()), dateToText(ei.getAttValueDte2()));
				if (entity.getAttIdDte3() != null)
					item.addProperty(3, atts.get(entity.getAttIdDte3()), dateToText(ei.getAttValueDte3()));
				if (entity.getAttIdDte4() != null)
					item.addProperty(3, atts.get(entity.getAttIdDte4()), dateToText(ei.getAttValueDte4()));
				if (entity.getAttIdDte5() != null)
					item.addProperty(3, atts.get(entity.getAttIdDte5()), dateToText(ei.getAttValueDte5()));
				if (entity.getAttIdDte6() != null)
					item.addProperty(3, atts.get(entity.getAttIdDte6()), dateToText(ei.getAttValueDte6()));
			}
			catch (DAOException e)
			{
				throw new DogmaException(e);
			}
		}
		else
		{
			// Properties come from the query's results for this instance.
			MainExtractor mainExtractor = MainExtractor.getInstance();
			item.addProperties(mainExtractor.executeQueryElementProperties(con, queryId, envId, ei.getBusEntInstId(), filter));
		}

	}

	/**
	 * Shows the B side of the entity's A relations.
	 */
	public Collection<ElementVo> getInstancesThatRequiere(DBConnection con, Integer envId, Integer busEntId, MonBusinessSecurityFilter filter) throws DogmaException
	{
		return getEinstancesWhereMode(con, envId, busEntId, true, filter);
	}

	/**
	 * Shows the A side of the entity's B relations.
	 */
	public Collection<ElementVo> getInstancesRequiereBy(DBConnection con, Integer envId, Integer busEntId, MonBusinessSecurityFilter filter) throws DogmaException
	{
		return getEinstancesWhereMode(con, envId, busEntId, false, filter);
	}

	/**
	 * The id parameter is used as a process instance id. The method checks the process first, then
	 * loads the entity instance linked to that process and checks its entity, and returns null if
	 * either check fails; otherwise it returns the instance with full properties.
	 */
	public ElementVo getOfInstance(DBConnection con, Integer envId, Integer busEntTypId, MonBusinessSecurityFilter filter) throws DogmaException
	{
		ElementVo item;
		try
		{
			ProInstanceDAO pDAO = ProInstanceDAO.getInstance();
			ProInstanceVo pinstance = pDAO.getProInstanceVo(con, envId, busEntTypId);

			if (!filter.canShowProInstance(pinstance.getProId()))
				return null;

			BusEntInstanceDAO bDAO = BusEntInstanceDAO.getInstance();
			BusEntInstanceVo binstance = bDAO.getBusEntInstanceVo(con, envId, pinstance.getBusEntInstId());

			if (!filter.canShowEntInstance(binstance.getBusEntId()))
				return null;

			item = new ElementVo("EI", binstance.getBusEntInstId(), binstance.getEntityIdentification() + (binstance.getAttValueCmb() != null ? " - " + binstance.getAttValueCmb() : ""));

			addProperties(con, envId, item, binstance, filter);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
		return item;

	}

	/**
	 * A like-search that matches the number against the instance name number and the text against
	 * the combo value; the results are filtered per instance entity and carry no properties.
	 */
	public Collection<ElementVo> search(DBConnection con, Integer envId, Integer busEntId, Integer numOrStr, String search, MonBusinessSecurityFilter filter) throws DogmaException
	{
		try
		{
			EntInstFilterForComboVo filterES = new EntInstFilterForComboVo();
			filterES.setLike(true);
			filterES.setEnvId(envId);
			filterES.setBusEntId(busEntId);
			filterES.setBusEntInstNameNum(numOrStr);
			filterES.setAttValueCmb(search);

			Collection<BusEntInstanceVo> temp = BusEntInstanceDAO.getInstance().getEntInstances(con, filterES);
			Collection<ElementVo> entitiesCol = new ArrayList<ElementVo>();
			if(temp != null)
			{
				for (BusEntInstanceVo vo : temp)
				{
					if (!filter.canShowEntInstance(vo.getBusEntId()))
						continue;
					entitiesCol.add(new ElementVo("EI", vo.getBusEntInstId(), vo.getEntityIdentification() + (vo.getAttValueCmb() != null ? " - " + vo.getAttValueCmb() : "")));
				}
			}
			return entitiesCol;
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}

	/**
	 * An empty or null search lists every instance, building the identification from prefix,
	 * number and postfix. Otherwise the same text is tried as a string, a number and a date, and
	 * all three candidates go to the DAO together with the sort order.
	 */
	public Collection<ElementVo> searchInAllAtt(DBConnection con, Integer envId, Integer busEntId, String search, MonBusinessSecurityFilter filter, String orderBy) throws DogmaException
	{
		try {

			String attStr = null;
			Double attNum = null;
			Date attDate = null;

			if (search == null || "".equals(search))
			{
				Collection<BusEntInstCmbVo> entities = BusEntInstanceDAO.getInstance().getEntitiesInstances(con, envId, busEntId);
				
				Collection<ElementVo> entitiesCol = new ArrayList<ElementVo>();
				if(entities != null)
				{
					for (BusEntInstCmbVo entity : entities)
					{
						if (!filter.canShowEntInstance(entity.getBusEntId()))
							continue;

						String temp = BusEntInstanceVo.getEntityIdentification(entity.getPrefix(), entity.getNumber(), entity.getPostfix()) + (entity.getValue() != null ? " - " + entity.getValue() : "");
						entitiesCol.add(new ElementVo("EI", entity.getBusEntInstId(), temp));
					}
				}
				return entitiesCol;
			}

			// Past the early return the search text is non-empty, so attStr is always set here.
			if (search != null && !"".equals(search))
				attStr = search;

			try
			{
				if (search != null && search.length() > 0)
				{
					String envNumericFormat = EnvParameters.getEnvParameter(envId, "prmtEnvFmtNumeric");
					
					// Separators come from environment parameters; a missing decimal separator, or
					// a missing or empty thousands separator, is passed as char 0.
					char decimalSeparator = (EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep") != null) ? EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep").charAt(0) : (char)0;
					char thousandsSeparator = (EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep") != null && EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").length() != 0) ? EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").charAt(0) : (char)0;
					// When the text does not parse as a number, the exception is swallowed and
					// attNum stays null, so only the string and date candidates are searched.
					attNum =  ApiaTranslator.strToDouble(search, envNumericFormat, decimalSeparator, thousandsSeparator);
				}
			}
			catch (NumberFormatException nfe)
			{}

			String envDateFormat = EnvParameters.getEnvParameter(envId, "prmtEnvFmtDate");
			// The date candidate is parsed with the environment's date format.
			attDate = ApiaTranslator.strToDate(search, envDateFormat);

			Collection<BusEntInstanceVo> instances = BusEntInstanceDAO.getInstance().getEntInstances(con, envId, busEntId, attStr, attNum, attDate, orderBy);

			Collection<ElementVo> entitiesCol = new ArrayList<ElementVo>();
			if(instances != null)
			{
				for (BusEntInstanceVo entity : instances)
				{
					if (!filter.canShowEntInstance(entity.getBusEntId()))
						continue;

					String temp = entity.getEntityIdentification() + (entity.getAttValueCmb() != null ? " - " + entity.getAttValueCmb() : "");
					entitiesCol.add(new ElementVo("EI", entity.getBusEntInstId(), temp));
				}
			}
			return entitiesCol;

		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Searches one named column: the column name is matched to the entity's attribute id so the
	 * DAO knows whether that column is combo-backed.
	 */
	public Collection<ElementVo> searchInColumn(DBConnection con, Integer envId, Integer busEntId, String search, MonBusinessSecurityFilter filter, String attribute, String orderBy) throws DogmaException{
		try {

			String attStr = "";
			Double attNum = null;
			Date attDate = null;
			
			// An empty search reuses getInstances, which already applies the filter and combo
			// resolution, and only rebuilds the label.
			if (search == null || "".equals(search))
			{
				Collection<ElementVo.Instance> entities = getInstances(con, envId, busEntId, filter);

				Collection<ElementVo> entitiesCol = new ArrayList<ElementVo>();
				for (ElementVo.Instance entity : entities)
				{
					String temp = entity.getIdent() + (entity.getName() != null ? " - " + entity.getName() : "");
					entitiesCol.add(new ElementVo("EI", entity.getId(), temp));
				}
				return entitiesCol;
			}
			
			if (search != null && !"".equals(search))
				attStr = search;

			try
			{
				if (search != null && search.length() > 0)
				{
					String envNumericFormat = EnvParameters.getEnvParameter(envId, "prmtEnvFmtNumeric");
					char decimalSeparator = (EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep") != null) ? EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep").charAt(0) : (char)0;
					char thousandsSeparator = (EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep") != null && EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").length() != 0) ? EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").charAt(0) : (char)0;
					attNum =  ApiaTranslator.strToDouble(search, envNumericFormat, decimalSeparator, thousandsSeparator);
				}
			}
			catch (NumberFormatException nfe)
			{}

			String envDateFormat = EnvParameters.getEnvParameter(envId, "prmtEnvFmtDate");	
			attDate = ApiaTranslator.strToDate(search, envDateFormat);

			boolean isCmb = false;
			BusEntityDAO entDAO = BusEntityDAO.getInstance();
			BusEntityVo busEntityVo = entDAO.getBusEntityVo(con, envId, busEntId);
			Integer attId = null;
			// Names other than the listed string, numeric and date column names leave attId null,
			// so isCmb stays false.
			if(attribute.equals("ATT_STR_1"))
				attId = busEntityVo.getAttId1();
			else if(attribute.equals("ATT_STR_2"))
				attId = busEntityVo.getAttId2();
			else if(attribute.equals("ATT_STR_3"))
				attId = busEntityVo.getAttId3();
			else if(attribute.equals("ATT_STR_4"))
				attId = busEntityVo.getAttId4();
			else if(attribute.equals("ATT_STR_5"))
				attId = busEntityVo.getAttId5();
			else if(attribute.equals("ATT_STR_6"))
				attId = busEntityVo.getAttId6();
			else if(attribute.equals("ATT_STR_7"))
				attId = busEntityVo.getAttId7();
			else if(attribute.equals("ATT_STR_8"))
				attId = busEntityVo.getAttId8();
			else if(attribute.equals("ATT_STR_9"))
				attId = busEntityVo.getAttId9();
			else if(attribute.equals("ATT_STR_10"))
				attId = busEntityVo.getAttId10();
			else if(attribute.equals("ATT_NUM_1"))
				attId = busEntityVo.getAttIdNum1();
			else if(attribute.equals("ATT_NUM_2"))
				attId = busEntityVo.getAttIdNum2();
			else if(attribute.equals("ATT_NUM_3"))
				attId = busEntityVo.getAttIdNum3();
			else if(attribute.equals("ATT_NUM_4"))
				attId = busEntityVo.getAttIdNum4();
			else if(attribute.equals("ATT_NUM_5"))
				attId = busEntityVo.getAttIdNum5();
			else if(attribute.equals("ATT_NUM_6"))
				attId = busEntityVo.getAttIdNum6();
			else if(attribute.equals("ATT_NUM_7"))
				attId = busEntityVo.getAttIdNum7();
			else if(attribute.equals("ATT_NUM_8"))
				attId = busEntityVo.getAttIdNum8();
			else if(attribute.equals("ATT_DTE_1"))
				attId = busEntityVo.getAttIdDte1();
			else if(attribute.equals("ATT_DTE_2"))
				attId = busEntityVo.getAttIdDte2();
			else if(attribute.equals("ATT_DTE_3"))
				attId = busEntityVo.getAttIdDte3();
			else if(attribute.equals("ATT_DTE_4"))
				attId = busEntityVo.getAttIdDte4();
			else if(attribute.equals("ATT_DTE_5"))
				attId = busEntityVo.getAttIdDte5();
			else if(attribute.equals("ATT_DTE_6"))
				attId = busEntityVo.getAttIdDte6();
			
			if(attId != null)
			{
				// The column counts as a combo when a combo definition exists for that attribute.
				BusEntAttCmbVo attCmbVo = BusEntAttCmbDAO.getInstance().getBusEntAttCmbVo(con, envId, busEntId, attId);
				if(attCmbVo != null)
					isCmb = true;
			}
			
			// Same level derivation as in getInstances, but here the value goes through
			// resolveInstanceValue at any level, with no check against 10.
			Integer busEntAttCmb = 1;
			if(busEntityVo != null)
			{
				if(busEntityVo.getBusEntAttCmb() != null)
					busEntAttCmb = busEntityVo.getBusEntAttCmb() + 1;
				else
					busEntAttCmb = 11;
			}
			
			Collection<BusEntInstanceVo> attVo = BusEntInstanceDAO.getInstance().getEntInstancesFilterByColumn(con, envId, busEntId, attStr, attNum, attDate, attribute, orderBy, isCmb);
			Collection<ElementVo> entitiesCol = new ArrayList<ElementVo>();
			if(attVo != null)
			{
				for (BusEntInstanceVo entity : attVo)
				{
					if (!filter.canShowEntInstance(entity.getBusEntId()))
						continue;
					String entityCmb = "";
					if(entity.getAttValueCmb() != null)
					{
						Object attCmb = resolveInstanceValue(entity.getBusEntInstId(), busEntAttCmb, entity.getAttValueCmb());
						if(attCmb instanceof String)
							entityCmb = (String)attCmb;
						else if(attCmb instanceof Double)
							entityCmb = ((Double)attCmb).toString();
						else if(attCmb instanceof Date)
							entityCmb = ((Date)attCmb).toString();
					}
					// entityCmb starts as "" and is never null, so the separator is always added;
					// an instance without a combo value shows its identification followed by " -
					// ".
					String temp = entity.getEntityIdentification() + (entityCmb != null ? " - " + entityCmb : "");
					entitiesCol.add(new ElementVo("EI", entity.getBusEntInstId(), temp));
				}
			}
			return entitiesCol;

		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
}
