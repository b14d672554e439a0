/*
 * Fills the option list of the field that raised the event, for the firing row, with instances of
 * a business entity chosen by name. The entity is looked up in the current environment, and then
 * an EntInstFilterForComboVo is built from up to ten string, eight numeric and six date filter
 * parameters read for that row. The row's list is cleared. Depending on FireWhenNOFilters, the
 * method may stop there. Otherwise it queries EntityInstanceService, adds an optional blank
 * option, optionally sorts the results and adds one PossibleValue per instance. DAOException and
 * DogmaException are rethrown wrapped in BusClassException.
 */
package com.talvalor.busClass;

import com.talvalor.DogmaException;
import com.talvalor.busClass.object.Attribute;
import com.talvalor.busClass.object.Field;
import com.talvalor.busClass.object.Parameter;
import com.talvalor.busClass.object.PossibleValue;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.IProperty;
import com.talvalor.vo.filter.EntInstFilterForComboVo;
import com.st.db.dataAccess.DAOException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Must run from an event whose source is a Field, because getEvtSource() is cast to Field here and
 * again further down.
 */
public class EntityComboLoad extends ApiaAbstractClass {

	protected void executeClass() throws BusClassException {
		try {
			// EntityName is the only required parameter; a null value aborts before anything is
			// queried or cleared.
			String entityName = getParameter("EntityName").getValueAsString();
			if (entityName == null) {
				throw new BusClassException("EntityComboLoad - No EntityName suplied");
			}
			
			// This index selects the row for every parameter read below and for the possible-value
			// list that is cleared and refilled.
			int rowID = ((Field)getEvtSource()).getFireIndex();
			
			// The environment id is set now, but the entity id can only be set after the name
			// lookup succeeds.
			EntInstFilterForComboVo cmbFilter = new EntInstFilterForComboVo();
			cmbFilter.setEnvId(getEnvId());
			 
			
			
			BusEntityVo busEntity = BusEntityDAO.getInstance().getBusEntityByName(getApiaConn(), getEnvId(), entityName);
			 
			// An unknown name is raised as BusClassException, so the field's current options are
			// left untouched.
			if (busEntity == null) {
				throw new BusClassException("EntityComboLoad - No entity with name ["+entityName+"] was found");
			}
			cmbFilter.setBusEntId(busEntity.getBusEntId());
			
			// Becomes true when any filter parameter bound to an attribute yields null for this
			// row; it is combined with FireWhenNOFilters later on.
			boolean hasSomeFilterNull = false;
			
			Parameter param;
			// Every string filter follows the same pattern. A missing parameter is skipped. A
			// String value is copied as is, while a Double is passed as param.getValueAsString()
			// rather than the row value. Any other type leaves the slot unset. For example, a row
			// value of "ABC" becomes setAttValue1("ABC").
			param = getParameter("FilterStr1");
			if (param != null) {
				Object o = param.getValue(rowID);
				// A null only counts as a missing filter when the parameter has an attribute; a
				// null from a parameter without one is ignored.
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof String) {
					cmbFilter.setAttValue1((String)o);
				} else if (o instanceof Double) {
					cmbFilter.setAttValue1(param.getValueAsString());
				}
			}
			param = getParameter("FilterStr2");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof String) {
					cmbFilter.setAttValue2( (String) o );
				} else if (o instanceof Double) {
					cmbFilter.setAttValue2(param.getValueAsString());
				}
			}
			param = getParameter("FilterStr3");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof String) {
					cmbFilter.setAttValue3( (String) o );
				} else if (o instanceof Double) {
					cmbFilter.setAttValue3(param.getValueAsString());
				}
			}
			param = getParameter("FilterStr4");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof String) {
					cmbFilter.setAttValue4( (String) o );
				} else if (o instanceof Double) {
					cmbFilter.setAttValue4(param.getValueAsString());
				}
			}
			param = getParameter("FilterStr5");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof String) {
					cmbFilter.setAttValue5( (String) o );
				} else if (o instanceof Double) {
					cmbFilter.setAttValue5(param.getValueAsString());
				}
			}
			param = getParameter("FilterStr6");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof String) {
					cmbFilter.setAttValue6( (String) o );
				} else if (o instanceof Double) {
					cmbFilter.setAttValue6(param.getValueAsString());
				}
			}
			param = getParameter("FilterStr7");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof String) {
					cmbFilter.setAttValue7( (String) o );
				} else if (o instanceof Double) {
					cmbFilter.setAttValue7(param.getValueAsString());
				}
			}
			param = getParameter("FilterStr8");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof String) {
					cmbFilter.setAttValue8( (String) o );
				} else if (o instanceof Double) {
					cmbFilter.setAttValue8(param.getValueAsString());
				}
			}
			param = getParameter("FilterStr9");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof String) {
					cmbFilter.setAttValue9( (String) o );
				} else if (o instanceof Double) {
					cmbFilter.setAttValue9(param.getValueAsString());
				}
			}
			param = getParameter("FilterStr10");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof String) {
					cmbFilter.setAttValue10( (String) o );
				} else if (o instanceof Double) {
					cmbFilter.setAttValue10(param.getValueAsString());
				}
			}
					
			
			// Numeric filters accept only Double and are truncated by intValue(), so 3.9 becomes
			// 3, -2.7 becomes -2 and values beyond the int range saturate at Integer.MIN_VALUE or
			// MAX_VALUE. Strings are ignored here.
			param = getParameter("FilterNum1");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof Double) {
					cmbFilter.setAttValueNum1( ((Double) o).intValue() );
				}
			}
			param = getParameter("FilterNum2");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof Double) {
					cmbFilter.setAttValueNum2( ((Double) o).intValue() );
				}
			}
			param = getParameter("FilterNum3");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof Double) {
					cmbFilter.setAttValueNum3( ((Double) o).intValue() );
				}
			}
			param = getParameter("FilterNum4");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof Double) {
					cmbFilter.setAttValueNum4( ((Double) o).intValue() );
				}
			}
			param = getParameter("FilterNum5");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof Double) {
					cmbFilter.setAttValueNum5( ((Double) o).intValue() );
				}
			}
			param = getParameter("FilterNum6");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof Double) {
					cmbFilter.setAttValueNum6( ((Double) o).intValue() );
				}
			}
			param = getParameter("FilterNum7");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof Double) {
					cmbFilter.setAttValueNum7( ((Double) o).intValue() );
				}
			}
			param = getParameter("FilterNum8");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof Double) {
					cmbFilter.setAttValueNum8( ((Double) o).intValue() );
				}
			}
			
			// Date filters only take values that are instances of java.util.Date; anything else
			// leaves the slot unset.
			param = getParameter("FilterDte1");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof Date) {
					cmbFilter.setAttValueDte1((Date) o);
				} 
			}
			param = getParameter("FilterDte2");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof Date) {
					cmbFilter.setAttValueDte2( (Date)o );
				} 
			}
			param = getParameter("FilterDte3");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof Date) {
					cmbFilter.setAttValueDte3( (Date)o );
				}  
			}
			param = getParameter("FilterDte4");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof Date) {
					cmbFilter.setAttValueDte4( (Date)o );
				} 
			}
			param = getParameter("FilterDte5");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof Date) { 
					cmbFilter.setAttValueDte5( (Date)o );
				} 
			}
			param = getParameter("FilterDte6");
			if (param != null) {
				Object o = param.getValue(rowID);
				if (param.hasAttribute() && o==null) {
					hasSomeFilterNull = true;
				}
				if (o instanceof Date) {
					cmbFilter.setAttValueDte6( (Date)o );
				}
			}
			
			
		    Field thiz = (Field)getEvtSource();
			Attribute attThiz = thiz.getAttribute();
			// The list is cleared before the possible early return, so a return there leaves the
			// combo completely empty, without even the blank option.
			attThiz.clearPossibleValues(rowID);
			
			
			// The early exit only applies when the flag is exactly "N" or "false"
			// (case-sensitive). In that case it returns if the filter holds no value or a bound
			// attribute was null. For example, with "N" and FilterStr1 bound but null, nothing is
			// loaded. Any other value, or an empty one, always queries.
			if (getParameter("FireWhenNOFilters").getValueAsString() != null && 
					getParameter("FireWhenNOFilters").getValueAsString().length() > 0) {
				if (("N".equals(getParameter("FireWhenNOFilters").getValueAsString())
						|| "false".equals(getParameter("FireWhenNOFilters").getValueAsString())) 
						&& (!cmbFilter.hasFilter() || hasSomeFilterNull) ) {
					return;
				}
			}
			
			// The result must be an ArrayList or null, because of this cast and because
			// Collections.sort mutates it further down.
			ArrayList col = (ArrayList)EntityInstanceService.getInstance().getEntInstancesForCombo(cmbFilter);
			 
			// Logica para agregarle la opcion vacia o no
			String propFrmFldIncEmpty = null; 
			// When the property is absent, a blank option is added. When it is present, the blank
			// option is added only for "T" or "true" in any case, so "F" adds none. The blank
			// option is added before the instances and is never part of the sorted list, so it
			// stays first.
			if (null != (propFrmFldIncEmpty = thiz.getProperty(IProperty.PROPERTY_CMB_NO_NULL_VALUE))) {
				if ("T".equalsIgnoreCase(propFrmFldIncEmpty) ||
					"true".equalsIgnoreCase(propFrmFldIncEmpty) ){
					attThiz.addPossibleValues(rowID, new PossibleValue( "","" ) );
				}
			} else {
				// el default es que SI tenga la opcion vacia
				attThiz.addPossibleValues(rowID, new PossibleValue( "","" ) );
			}
			
			
			// A null result leaves only the blank option, if one was added.
			if (col!=null) {
				String sFrmFldSrtOnLoad = thiz.getProperty(IProperty.PROPERTY_SORTED);
				// Sorting is enabled by "true" or "y" in any case, by "1", or by an uppercase "T"
				// only; a lowercase "t" or "yes" leaves the service's order.
				if (sFrmFldSrtOnLoad!=null && 
						("true".equalsIgnoreCase(sFrmFldSrtOnLoad) || "y".equalsIgnoreCase(sFrmFldSrtOnLoad)
							|| "1".equals(sFrmFldSrtOnLoad)
							|| "T".equals(sFrmFldSrtOnLoad))) {
					Collections.sort(col, new CmbValueComparator());
				}
				
				// Each instance becomes one option built from its name-number and its combo
				// attribute value, in the order the list now has.
				for (BusEntInstanceVo bei : (ArrayList<BusEntInstanceVo>) col) {
					attThiz.addPossibleValues(rowID, new PossibleValue( bei.getBusEntInstNameNum(),bei.getAttValueCmb() ) );
				}
			}
		} catch(DAOException e) {
			throw new BusClassException(e);
		} catch(DogmaException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	* Comparador de entidades instacias y utilizadas para los combos.
	*/
	private static class CmbValueComparator implements Comparator<BusEntInstanceVo> {

		/**
		 * Entries whose combo value is null sort first, and two nulls compare equal. Otherwise the
		 * values' own compareTo decides, so [null, "B", "A"] sorts to [null, "A", "B"].
		 */
		public int compare(BusEntInstanceVo o1, BusEntInstanceVo o2) {
			// Primero los null s, para que queden al frente
			if (o1.getAttValueCmb() == null) {
				return o2.getAttValueCmb() == null ? 0 : -1;
			} else if (o2.getAttValueCmb() == null) {
				return 1;
			} else {
				return o1.getAttValueCmb().compareTo(o2.getAttValueCmb());
			}
		}
		
	} // Comparador
}
