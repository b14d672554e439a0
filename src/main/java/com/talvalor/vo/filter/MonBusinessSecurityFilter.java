package com.talvalor.vo.filter;

import com.talvalor.UserData;
import com.talvalor.vo.BusEntAttCmbVo;
import com.talvalor.vo.MonBusBusEntityVo;
import com.talvalor.vo.MonBusFilterVo;
import com.talvalor.vo.MonBusProcessVo;
import com.talvalor.vo.MonBusinessVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Decides, based on the flags of a MonBusinessVo, which parts of the business
 * monitor a user is allowed to see or use.
 */
public class MonBusinessSecurityFilter {

	/**
	 * View element related rights.
	 */
	public static final int VIEW_ELE_RELATED = 1;

	/**
	 * View element properties.
	 */
	public static final int VIEW_ELE_PROPERTIES = 2;

	/**
	 * View element instaces.
	 */
	public static final int VIEW_ELE_INSTANCES = 3;

	/**
	 * View instance related rights.
	 */
	public static final int VIEW_INST_RELATED = 4;

	/**
	 * View instance properties.
	 */
	public static final int VIEW_INST_PROPERTIES = 5;

	/**
	 * View properties.
	 */
	public static final int VIEW_PROPERTIES = 6;

	/**
	 * View departments properties.
	 */
	public static final int VIEW_DEP_PROPERTIES = 7;

	private MonBusinessVo business;

	private UserData userData;

	private HashMap<Integer, HashMap<Integer, BusEntAttCmbVo>> mapping;

	/**
	 * Copies each filter's stored value into its execution value, so every filter starts from its
	 * configured value. A null business or a null filter list skips this.
	 */
	public MonBusinessSecurityFilter(MonBusinessVo business, UserData aUserData) {
		this.business = business;
		userData = aUserData;
		if ((this.business != null) && (this.business.getFilters() != null)) {
			for (MonBusFilterVo mon : this.business.getFilters()) {
				mon.setExecutionValue(mon.getMonBusFilValue());
			}
		}
	}

	/**
	 * Returns the label for a given key.
	 * 
	 * @param key
	 * @return requested label.
	 */
	public String getLabelText(String key) {
		// Requires userData to be non-null. The same holds for getLabelToolip.
		return LabelManager.getName(userData.getLabelSetId(), userData
				.getLangId(), key);
	}

	/**
	 * Returns the label tooltip for a given key.
	 * 
	 * @param key
	 * @return requested label tooltip.
	 */
	public String getLabelToolip(String key) {
		return LabelManager.getToolTip(userData.getLabelSetId(), userData
				.getLangId(), key);
	}

	/**
	 * Gets the userData
	 * 
	 * @return Returns a UserData
	 */
	public UserData getUserData() {
		return userData;
	}

	/**
	 * Checks if the user is allowed to see the element.
	 * 
	 * @param aType
	 * @param aId
	 */
	public boolean canShow(String aType, String aId) {
		// Maps the element type code to its check. An unknown code, or an id that is not a number,
		// gives false. Only "U" passes the id on as text.
		try {
			if ("E".equals(aType)) {
				return canShowEntity(Integer.valueOf(aId));
			} else if ("EI"
					.equals(aType)) {
				return canShowEntInstance(Integer.valueOf(aId));
			} else if ("O".equals(aType)) {
				return canShowPool(Integer.valueOf(aId));
			} else if ("P".equals(aType)) {
				return canShowProcess(Integer.valueOf(aId));
			} else if ("PI"
					.equals(aType)) {
				return canShowProInstance(Integer.valueOf(aId));
			} else if ("T".equals(aType)) {
				return canShowTask(Integer.valueOf(aId));
			} else if ("U".equals(aType)) {
				return canShowUser(aId);
			}
		} catch (NumberFormatException ex) {
		}
		return false;
	}

	/**
	 * Checks if the user is allowed to see this user. Always true.
	 * 
	 * @param aId
	 * @return true
	 */
	public boolean canShowUser(String aId) {
		return true;
	}

	/**
	 * Checks if the user is allowed to see the task with the specified id.
	 * Always true.
	 * 
	 * @return true
	 */
	public boolean canShowTask(Integer aId) {
		return true;
	}

	/**
	 * Checks if the user is allowed to see the pool.
	 * 
	 * @param aId
	 * @return true
	 */
	public boolean canShowPool(Integer aId) {
		return true;
	}

	/**
	 * Gets the id of the query associated with the passed property for the
	 * given entity if the use is allowed to execute it, null otherwise.
	 * 
	 * Property can be any value of VIEW_ELE_RELATED, VIEW_ELE_PROPERTIES,
	 * VIEW_ELE_INSTANCES, VIEW_INST_RELATED, VIEW_INST_PROPERTIES,
	 * VIEW_DEP_PROPERTIES.
	 * 
	 * @param entityId
	 * @param property
	 */
	public Integer getQryIdForEntity(Integer entityId, int property) {
		if (business == null) {
			return null;
		}

		MonBusBusEntityVo ent = business.getBusEntity(entityId);
		if (ent == null) {
			return null;
		}
		// Flag 2 of the entity gates all of its queries. When it is unset, every property yields
		// null.
		if (!ent.getFlagValue(MonBusBusEntityVo.FLAG_IS_VIEW)) {
			return null;
		}

		Integer result = null;
		// A property without a case here, such as VIEW_PROPERTIES, leaves the result null.
		switch (property) {
		case VIEW_ELE_RELATED:
			result = ent.getQryIdEleRelated();
			break;
		case VIEW_ELE_PROPERTIES:
			result = ent.getQryIdEleProperties();
			break;
		case VIEW_ELE_INSTANCES:
			result = ent.getQryIdEleInstances();
			break;
		case VIEW_INST_RELATED:
			result = ent.getQryIdInstRelated();
			break;
		case VIEW_INST_PROPERTIES:
			result = ent.getQryIdInstProperties();
			break;
		case VIEW_DEP_PROPERTIES:
			result = ent.getQryIdDepProperties();
			break;
		}
		return result;
	}

	/**
	 * Gets the id of the query associated with the passed property for the
	 * given process if the use is allowed to execute it, null otherwise.
	 * 
	 * Property can be any value of VIEW_ELE_RELATED, VIEW_ELE_PROPERTIES,
	 * VIEW_ELE_INSTANCES, VIEW_INST_RELATED, VIEW_INST_PROPERTIES,
	 * VIEW_DEP_PROPERTIES.
	 * 
	 * @param aProId
	 * @param aAction
	 */
	public Integer getQryIdForProcess(Integer aProId, int aAction) {
		if (business == null) {
			return null;
		}

		MonBusProcessVo ent = business.getProcess(aProId);
		if (ent == null) {
			return null;
		}

		// Flag 2 of the process gates all of its queries, as for entities.
		if (!ent.getFlagValue(MonBusProcessVo.FLAG_IS_VIEW)) {
			return null;
		}

		Integer result = null;
		// A property without a case here, such as VIEW_PROPERTIES, leaves the result null.
		switch (aAction) {
		case VIEW_ELE_RELATED:
			result = ent.getQryIdEleRelated();
			break;
		case VIEW_ELE_PROPERTIES:
			result = ent.getQryIdEleProperties();
			break;
		case VIEW_ELE_INSTANCES:
			result = ent.getQryIdEleInstances();
			break;
		case VIEW_INST_RELATED:
			result = ent.getQryIdInstRelated();
			break;
		case VIEW_INST_PROPERTIES:
			result = ent.getQryIdInstProperties();
			break;
		case VIEW_DEP_PROPERTIES:
			result = ent.getQryIdDepProperties();
			break;
		}
		return result;
	}

	/**
	 * Checks if the entity is enabled.
	 * 
	 * @param aEntId
	 *            aEntId
	 * @return boolean
	 */
	public boolean canShowEntity(String aEntId) {
		try {
			return canShowEntity(Integer.valueOf(aEntId));
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Checks if the entity is enabled.
	 * 
	 * @param aEntId
	 * @return boolean
	 */
	public boolean canShowEntity(Integer aEntId) {
		// Without a business, every entity is visible.
		if (business == null) {
			return true;
		}
		// Business flag 0 inverts the meaning of the entity's flag 0. When flag 0 is unset, only
		// flagged entities are shown; when it is set, flagged entities are hidden. For example,
		// business flag true with entity flag true gives false.
		boolean flag = business.getFlagValue(MonBusinessVo.FLAG_ALLOW_ELEMENTS);
		MonBusBusEntityVo entity = business.getBusEntity(aEntId);
		// An entity missing from the business counts as unflagged. It is therefore shown only when
		// business flag 0 is set.
		boolean effFlag = (entity != null)
				&& entity.getFlagValue(MonBusBusEntityVo.FLAG_IS_ELEMENT_EXCEPTION);
		return (flag) ? !effFlag : effFlag;
	}

	/**
	 * Checks if the process is enabled.
	 * 
	 * @param aProId
	 * @return boolean
	 */
	public boolean canShowProcess(Integer aProId) {
		if (business == null) {
			return true;
		}
		// The same inversion applies: business flag 0 decides whether a process's flag 0 includes
		// or excludes it.
		boolean flag = business.getFlagValue(MonBusinessVo.FLAG_ALLOW_ELEMENTS);
		MonBusProcessVo process = business.getProcess(aProId);
		boolean finFlag = (process != null)
				&& process.getFlagValue(MonBusProcessVo.FLAG_IS_ELEMENT_EXCEPTION);
		return (flag) ? !finFlag : finFlag;
	}

	/**
	 * Cheks if the entity instance is enabled.
	 * 
	 * @param aEntId
	 * @return boolean
	 */
	public boolean canShowEntInstance(Integer aEntId) {
		if (business == null) {
			return true;
		}
		// An instance is never shown when its entity is hidden. Flag 1 then applies with the same
		// inversion as flag 0.
		if (!canShowEntity(aEntId)) {
			return false;
		}
		boolean flag = business.getFlagValue(MonBusinessVo.FLAG_ALLOW_ENT_INSTANCES);
		MonBusBusEntityVo entity = business.getBusEntity(aEntId);
		boolean finFlag = (entity != null)
				&& entity.getFlagValue(MonBusBusEntityVo.FLAG_IS_INSTANCE_EXCEPTION);
		return (flag) ? !finFlag : finFlag;
	}

	/**
	 * Checks if the process instance is enabled.
	 * 
	 * @param aProId
	 * @return boolean
	 */
	public boolean canShowProInstance(Integer aProId) {
		if (business == null) {
			return true;
		}
		// A process instance is never shown when its process is hidden. Flag 1 then applies with
		// the inverted meaning.
		if (!canShowProcess(aProId)) {
			return false;
		}
		boolean flag = business.getFlagValue(MonBusinessVo.FLAG_ALLOW_ENT_INSTANCES);
		MonBusProcessVo process = business.getProcess(aProId);
		boolean finFlag = (process != null)
				&& process.getFlagValue(MonBusProcessVo.FLAG_IS_INSTANCE_EXCEPTION);
		return (flag) ? !finFlag : finFlag;
	}

	/**
	 * Tells if the business has initial filters.
	 * 
	 * @return boolean
	 */
	public boolean hasInitialFilters() {
		// Counts only the visible filters, not all filters of the business.
		return getVisibleFilters().size() > 0;
	}

	/**
	 * Tells if the business has queries.
	 * 
	 * @return boolean
	 */
	public boolean hasQuerysDefined() {
		// Requires a business. Unlike the other accessors, this one has no null check.
		return business.hasQuerysDefined();
	}

	/**
	 * Gets all the available initial filters.
	 * 
	 * @return Collection
	 */
	public Collection<MonBusFilterVo> getVisibleFilters() {
		Collection<MonBusFilterVo> result = new ArrayList<MonBusFilterVo>();
		if (business != null) {
			Collection<MonBusFilterVo> f1 = business.getFilters();
			if ((f1 == null) || (f1.size() == 0)) {
				return result;
			}

			for (MonBusFilterVo mon : f1) {
				if (!mon.getFlagValue(MonBusFilterVo.FLAG_HIDDEN)) {
					// Skip filters that have flag 1 set.
					result.add(mon);
				}
			}

		}
		return result;
	}

	/**
	 * Gets the MonBusName.
	 * 
	 * @return String
	 */
	public String getMonBusName() {
		return (business == null) ? null : business.getMonBusName();
	}

	/**
	 * Returns the value of the given flag, false when there is no business.
	 * 
	 * @return boolean
	 */
	public boolean getMonBusFlag(int aFlag) {
		return (business == null) ? false : business.getFlagValue(aFlag);
	}

	/**
	 * Gets all initial filters.
	 * 
	 * @return Collection
	 */
	public Collection<MonBusFilterVo> getAllFilters() {
		// Returns null rather than an empty collection when there is no business. Hidden filters
		// are included.
		return (business == null) ? null : business.getFilters();
	}

	/**
	 * Gets the mapping.
	 * 
	 * @return HashMap<Integer,HashMap<Integer,BusEntAttCmbVo>>
	 */
	public HashMap<Integer, HashMap<Integer, BusEntAttCmbVo>> getMapping() {
		return mapping;
	}

	/**
	 * Sets the mapping.
	 * 
	 * @param mapping
	 *            The mapping to set
	 */
	public void setMapping(
			HashMap<Integer, HashMap<Integer, BusEntAttCmbVo>> mapping) {
		this.mapping = mapping;
	}

}
