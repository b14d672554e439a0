/*
 * Provides the common base for form-field renderers. A factory picks a concrete tag subclass from
 * a field type code, and each tag then reads its value, display properties and events from shared
 * state to produce HTML, portlet HTML or PDF cells. Values come from attRef, a map from attribute
 * id to FrmFldValueVo, read at a row given either by the tag's own index in a grid or by the
 * FormBean's multiplied index minus one. Properties are looked up in a per-row map and a shared
 * list, with boolean flags read from "T"/"true" and "F"/"false" strings. Events are kept in
 * execution order and turned into inline JavaScript handler attributes, and populate events are
 * fired back through the FormBean to fill option lists.
 */
package com.talvalor.bean.execution.formHelpers;

import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.execution.EntInstanceBean;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.bean.execution.InitTaskBean;
import com.talvalor.bean.execution.ProInstanceBean;
import com.talvalor.bean.execution.TaskBean;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.IFldType;
import com.talvalor.vo.IProperty;
import com.talvalor.vo.comparator.EventExecutionOrderComparator;
import com.talvalor.vo.custom.BusEntInstCmbVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.EvtBusClassVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.pdf.PdfPTable;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Implements Serializable, so its non-transient fields, including the FormBean, UserData and
 * parent bean references, are written along with an instance when it is serialized.
 */
public abstract class HTMLTag implements Serializable {
    public static final String BTN_TAG_NAME_PREFIX = "btn";
    public static final String LBL_TAG_NAME_PREFIX = "lbl";
    public static final String TIT_TAG_NAME_PREFIX = "tit";
    public static final String IMG_TAG_NAME_PREFIX = "img";

    /**
     * Environment id used to look up the date format, the numeric format parameters and the HTML
     * date mask.
     */
    protected Integer envId;
    protected Integer frmId;
    protected Integer fldId;
    /**
     * Key into attRef for this tag's values and into the FormBean's field lookup; it is also part
     * of the generated input name.
     */
    protected Integer attId;
    /**
     * Single-letter type checked throughout: "N" adds number validation and numeric default
     * checks, "D" switches to date masks and date checks, and "S" is required for the user,
     * environment and identifier default tokens.
     */
    protected String valueType;
    protected String label;
    protected String desc;
    protected String length;
    protected String mask;
    protected String APImask;
    protected String regularExpression;
    protected String APIRegExp;
    protected String regExp;
    protected String name;
    protected String frmName;
    /**
     * Field type code appended to the input name; getInstance takes the same kind of code to
     * choose the subclass.
     */
    protected int tagType;
    protected UserData userData;
    /**
     * When set and no onchange event is configured, addScript still emits an onchange handler
     * calling the field's function for id 1.
     */
    protected boolean hasEntityBind = false;
    protected Integer entityBindEntId;
    /**
     * In grid mode, values and option lists are read at this tag's own index, and input names end
     * in _T instead of _F.
     */
    protected boolean forGrid = false;
    protected boolean forGridFormPopulated = false;
    /**
     * Current row index, the default row for property lookups and for grid value and option
     * access.
     */
    protected int index;
    protected Collection childFields;
    protected boolean formReadOnly = false;
    protected boolean gridReadOnly = false;
    /**
     * Maps attribute id to FrmFldValueVo, which carries the value list, row ids, option lists and
     * label override read and written here.
     */
    protected HashMap attRef;
    protected FormBean fBean;
    protected boolean htmlPrinted = false;
    /**
     * Properties that apply to every row; getProperty and hasObjectProperty search them after the
     * per-row list, getPropertyForHeader searches them first.
     */
    protected Collection properties;
    /**
     * Kept in execution order lazily by getEvents; eventsSorted records that the current list has
     * been sorted, and addEvent clears it.
     */
    protected Collection events;
    protected boolean eventsSorted = false;
    /**
     * Per-row properties keyed by Integer row index, each value an ArrayList of FrmFldPropertyVo.
     */
    protected HashMap propertiesByIndex = new HashMap();
    /**
     * getTagValue and getDefaultValue walk from this bean to the process or entity instance to
     * resolve the identifier tokens.
     */
    private DogmaAbstractBean parentBean = null;
    /**
     * Set through setNameLess; adds _XX to the input and row-id names and _hidden to the element
     * id.
     */
    protected boolean hiddenRow = false;

    public int rows = 0;
    public int cols = 0;
    /**
     * Row range stored by setIndexRange.
     */
    int startIndex = 0;
    int endIndex = 0;

    /**
     * Needed for the <CURRENT_PROCESS_IDENTIFIER> and <CURRENT_ENTITY_IDENTIFIER> defaults; with
     * no parent bean those tokens fall through to the empty-string return.
     */
    public void setParentBean(DogmaAbstractBean parentBean) {
        this.parentBean = parentBean;
    }

	abstract public String getHtml();

	abstract public String getHtmlPortlet(String instId);

	abstract public void getHtmlPrint(PdfPTable table) throws BadElementException;

    /**
     * Clears htmlPrinted so the same tag instance starts a render pass marked as not yet printed.
     */
    public void initTag(){
        setHtmlPrinted(false);
    }

	/**
	 * Maps an IFldType code to a fresh subclass instance that the caller must still configure with
	 * ids, FormBean, value map and properties; a code not listed yields HTMLEmpty rather than
	 * null.
	 */
	public static HTMLTag getInstance(int tagType) {
		switch (tagType) {
			case IFldType.TYPE_INPUT:
				return new HTMLInput();
			case IFldType.TYPE_SELECT:
				return new HTMLSelect();
			case IFldType.TYPE_CHECK:
				return new HTMLCheck();
			case IFldType.TYPE_RADIO:
				return new HTMLRadio();
            case IFldType.TYPE_BUTTON:
                return new HTMLButton();
			case IFldType.TYPE_AREA:
				return new HTMLArea();
			case IFldType.TYPE_LABEL:
				return new HTMLLabel();
			case IFldType.TYPE_TITLE:
				return new HTMLTitle();
			case IFldType.TYPE_FILE:
				return new HTMLFile();
			case IFldType.TYPE_MULIPLE:
				return new HTMLMultipleSelect();
			case IFldType.TYPE_HIDDEN:
				return new HTMLHidden();
			case IFldType.TYPE_PASSWORD:
				return new HTMLPassword();
			case IFldType.TYPE_IMAGE:
				return new HTMLImage();
			case IFldType.TYPE_GRID:
				return new HTMLGrid();
			case IFldType.TYPE_HREF:
				return new HTMLHref();
   		    case IFldType.TYPE_EDITOR:
				return new HTMLEditor();
			default:
				return new HTMLEmpty();
		}
	}

	/**
	 * True as soon as an event other than the modal-return one has at least one Java business
	 * class; events with a null or empty Java list are skipped. It reads the raw list, so no
	 * sorting happens.
	 */
	public boolean hasServerEvents() {
		if (events != null) {
            EvtBusClassVo vo = null;
			for (Iterator i = events.iterator(); i.hasNext();) {
				vo = (EvtBusClassVo) i.next();
				// event 37 is not counted
				if (EventVo.EVENT_FLD_ONMODALRETURN != vo.getEvtId().intValue() && vo.getBusClassesJava() != null && vo.getBusClassesJava().size() != 0)
						return true;
			}
		}
		return false;
	}

	/**
	 * Same scan as hasServerEvents but over the JavaScript business classes, so a tag can have
	 * client events, server events, both or neither.
	 */
	public boolean hasClientEvents() {
		if (events != null) {
            EvtBusClassVo vo = null;
			for (Iterator i = events.iterator(); i.hasNext();) {
				vo = (EvtBusClassVo) i.next();
				// event 37 is not counted
				if (EventVo.EVENT_FLD_ONMODALRETURN != vo.getEvtId().intValue() && vo.getBusClassesJS() != null && vo.getBusClassesJS().size() != 0)
						return true;
			}
		}
		return false;
	}

	/**
	 * Updates the first shared property with this id in place, or appends a new one, creating the
	 * list when it is null. Only the shared list is touched, so a per-row entry for the same id
	 * still wins in getProperty and, when decisive, in hasObjectProperty.
	 */
	public void setProperty(int propertyId, String value) {
		if (properties != null) {
            FrmFldPropertyVo vo = null;
			for (Iterator i = properties.iterator(); i.hasNext();) {
				vo = (FrmFldPropertyVo) i.next();
				if (vo.getPrpId().intValue() == propertyId) {
					vo.setFrmFldPrpStrValue(value);
					return;
				}
			}
		}else{
			properties = new ArrayList();
		}

		// Reached only when no existing entry matched.
		FrmFldPropertyVo vo = new FrmFldPropertyVo();
		vo.setPrpId(propertyId);
		vo.setFrmFldPrpStrValue(value);
		properties.add(vo);
	}

	/**
	 * Numeric counterpart of the string setter; it sets only the numeric value, so an existing
	 * entry that also has a string value still reports that string first in getPropertyValue.
	 */
	public void setProperty(int propertyId, Long value) {

		if (properties != null) {
            FrmFldPropertyVo vo = null;
			for (Iterator i = properties.iterator(); i.hasNext();) {
				vo = (FrmFldPropertyVo) i.next();
				if (vo.getPrpId().intValue() == propertyId) {
					vo.setFrmFldPrpNumValue(value);
					return;
				}
			}
		}else{
			properties = new ArrayList();
		}
		FrmFldPropertyVo vo = new FrmFldPropertyVo();
		vo.setPrpId(propertyId);
		vo.setFrmFldPrpNumValue(value);
		properties.add(vo);
	}


	/**
	 * Stores flags as "T" or "F", the exact strings the flag branches of hasProperty and
	 * hasObjectProperty map to true and false.
	 */
	public void setProperty(int propertyId,boolean exists) {
		if (exists) {
			setProperty(propertyId, "T");
		} else {
			setProperty(propertyId, "F");
		}
	}

	/**
	 * Looks only at the per-row list for the given index, never the shared one. For the listed
	 * flag ids an entry counts only when its string is "T" or "true" in any case; another value
	 * breaks out of the switch and the scan goes on. Any other id counts as present whatever its
	 * value. Example: PROPERTY_BOLD with "F" gives false, while a non-flag id with "F" gives true.
	 */
	public boolean hasProperty(int index, int propertyId) {
        Collection props = (Collection) getPropertiesByIndex().get(Integer.valueOf(index));
		if (props != null) {
            FrmFldPropertyVo vo = null;
			for (Iterator i = props.iterator(); i.hasNext();) {
				vo = (FrmFldPropertyVo) i.next();
				if (vo.getPrpId().intValue() == propertyId) {

					switch (vo.getPrpId().intValue()) {
					case IProperty.PROPERTY_READONLY:
					case IProperty.PROPERTY_FORM_INVISIBLE:
					case IProperty.PROPERTY_DISABLED:
					case IProperty.PROPERTY_REQUIRED:
					case IProperty.PROPERTY_BOLD:
					case IProperty.PROPERTY_UNDERLINED:
					case IProperty.PROPERTY_CHECKED:
					case IProperty.PROPERTY_SORTED:
					case IProperty.PROPERTY_FORM_HIDDEN:
					case IProperty.PROPERTY_FORM_CLOSED:
					case IProperty.PROPERTY_HIDE_GRID_BTN:
					case IProperty.PROPERTY_VISIBILITY_HIDDEN:
					case IProperty.PROPERTY_INPUT_AS_TEXT:
					case IProperty.PROPERTY_NO_DOWNLOAD:
					case IProperty.PROPERTY_NO_ERASE:
					case IProperty.PROPERTY_NO_LOCK:
					case IProperty.PROPERTY_NO_HISTORY:
					case IProperty.PROPERTY_CMB_NO_NULL_VALUE:
					case IProperty.PROPERTY_GRID_HIDE_BTN_ORDER:
					case IProperty.PROPERTY_GRID_HIDE_BTN_INCLUDE:
					case IProperty.PROPERTY_PAGED_GRID:
					case IProperty.PROPERTY_NO_MODIFY:
					case IProperty.PROPERTY_HIDE_SIGN_ICONS:
					case IProperty.PROPERTY_RADIOBUTTON_DONT_BREAK_LINE:
					case IProperty.PROPERTY_HIDE_DOC_PERMISSIONS:
					case IProperty.PROPERTY_VERIFY_SIGNATURE_ONLY:
					case IProperty.PROPERTY_GRID_HIDE_BTN_ADD:
					case IProperty.PROPERTY_GRID_HIDE_BTN_DEL:
					case IProperty.PROPERTY_HIDE_DOC_UPLOAD:
					case IProperty.PROPERTY_HIDE_DOC_DOWNLOAD:
					case IProperty.PROPERTY_HIDE_DOC_ERASE:
					case IProperty.PROPERTY_HIDE_DOC_LOCK:
					case IProperty.PROPERTY_HIDE_DOC_HISTORY:
					case IProperty.PROPERTY_DISPLAY_NONE:
					case IProperty._CAN_DELETE_LINE:
					case IProperty._CAN_ADD_LINE:
					case IProperty._CAN_ALTER_ORDER:
					case IProperty._CAN_DELETE_LINES:
					case IProperty.PROPERTY_MODAL_DISABLED:
							if (vo.getFrmFldPrpStrValue() != null && ("T".equals(vo.getFrmFldPrpStrValue()) || "true".equalsIgnoreCase(vo.getFrmFldPrpStrValue()))) {
								return true;
							}else{
								break;
							}
						default:
							return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Tri-state lookup at the current row, collapsed so that an undecided property reads as false.
	 */
	public boolean hasProperty(int propertyId) {
        Boolean hp = hasObjectProperty(propertyId);
        if (hp == null)
            return false;
        return hp.booleanValue();
    }


    /**
     * Resolves the entry through getProperty, so a per-row entry beats a shared one. The string
     * value wins; otherwise a numeric value is narrowed with intValue, so 42L gives "42"; an entry
     * with neither, or no entry, yields defaultValue.
     */
    public String getPropertyValue(int propertyId, String defaultValue) {
        FrmFldPropertyVo vo = getProperty(propertyId);
		if (vo != null && vo.getFrmFldPrpStrValue() != null) {
            return vo.getFrmFldPrpStrValue();
		}else{
            if (vo != null && vo.getFrmFldPrpNumValue() != null) {
                return Integer.toString(vo.getFrmFldPrpNumValue().intValue());
		}

        }
        return defaultValue;
	}


    /**
     * True only when every value row of this tag's attribute gives a decided TRUE; the loop stops
     * at the first FALSE or null. With no value entry or a null value list it returns true. attRef
     * is dereferenced directly, so it must be set first. Example: rows answering TRUE, TRUE, null
     * give false.
     */
    public boolean allIndexHasProperty(int propertyId) {
        FrmFldValueVo fbv = null;
        boolean res = true;
        fbv=(FrmFldValueVo)attRef.get(this.attId);
        if (fbv == null || fbv.getValues() == null)
          return res;
        int iSize = fbv.getValues().size();
        for (int i = 0; i < iSize; i++) {
            Boolean hp = hasObjectProperty(propertyId, i);
            if (hp == null)
                return false;
            else {
                res = res && hp.booleanValue();
                if (res == false)
                    return false;
            }
        }
        return res;
    }

	/**
	 * Tri-state lookup at the current row index.
	 */
	public Boolean hasObjectProperty(int propertyId) {
        return hasObjectProperty(propertyId, this.index);
	}

    /**
     * Searches in order and returns at the first decisive match: the row's list in
     * propertiesByIndex, the shared list, then the properties of the FrmFieldVo attached to each
     * shared entry. For listed flag ids "T" or "true" (any case) decide TRUE, and "F", "false" or
     * the empty string decide FALSE; a null or other string keeps searching. Any other id is TRUE
     * once an entry with it exists. Null means nothing was decisive.
     */
    public Boolean hasObjectProperty(int propertyId, int index) {
		Collection props = (Collection) getPropertiesByIndex().get(Integer.valueOf(index));
		if (props != null) {
            FrmFldPropertyVo vo = null;
			for (Iterator i = props.iterator(); i.hasNext();) {
				vo = (FrmFldPropertyVo) i.next();
				if (vo.getPrpId().intValue() == propertyId) {

					switch (vo.getPrpId().intValue()) {
						case IProperty.PROPERTY_READONLY:
						case IProperty.PROPERTY_FORM_INVISIBLE:
						case IProperty.PROPERTY_DISABLED:
						case IProperty.PROPERTY_REQUIRED:
						case IProperty.PROPERTY_BOLD:
						case IProperty.PROPERTY_UNDERLINED:
						case IProperty.PROPERTY_CHECKED:
						case IProperty.PROPERTY_SORTED:
						case IProperty.PROPERTY_FORM_HIDDEN:
						case IProperty.PROPERTY_FORM_CLOSED:
						case IProperty.PROPERTY_HIDE_GRID_BTN:
						case IProperty.PROPERTY_VISIBILITY_HIDDEN:
						case IProperty.PROPERTY_INPUT_AS_TEXT:
						case IProperty.PROPERTY_NO_DOWNLOAD:
						case IProperty.PROPERTY_NO_ERASE:
						case IProperty.PROPERTY_NO_LOCK:
						case IProperty.PROPERTY_NO_HISTORY:
						case IProperty.PROPERTY_CMB_NO_NULL_VALUE:
						case IProperty.PROPERTY_GRID_HIDE_BTN_ORDER:
						case IProperty.PROPERTY_GRID_HIDE_BTN_INCLUDE:
						case IProperty.PROPERTY_PAGED_GRID:
						case IProperty.PROPERTY_NO_MODIFY:
						case IProperty.PROPERTY_HIDE_SIGN_ICONS:
						case IProperty.PROPERTY_RADIOBUTTON_DONT_BREAK_LINE:
						case IProperty.PROPERTY_HIDE_DOC_PERMISSIONS:
						case IProperty.PROPERTY_VERIFY_SIGNATURE_ONLY:
						case IProperty.PROPERTY_GRID_HIDE_BTN_ADD:
						case IProperty.PROPERTY_GRID_HIDE_BTN_DEL:
						case IProperty.PROPERTY_HIDE_DOC_UPLOAD:
						case IProperty.PROPERTY_HIDE_DOC_DOWNLOAD:
						case IProperty.PROPERTY_HIDE_DOC_ERASE:
						case IProperty.PROPERTY_HIDE_DOC_LOCK:
						case IProperty.PROPERTY_HIDE_DOC_HISTORY:
						case IProperty.PROPERTY_DISPLAY_NONE:
						case IProperty._CAN_DELETE_LINE:
						case IProperty._CAN_ADD_LINE:
						case IProperty._CAN_ALTER_ORDER:
						case IProperty._CAN_DELETE_LINES:
						case IProperty.PROPERTY_MODAL_DISABLED:
							if (vo.getFrmFldPrpStrValue() != null && ("T".equals(vo.getFrmFldPrpStrValue()) || "true".equalsIgnoreCase(vo.getFrmFldPrpStrValue()))) {
								return Boolean.TRUE;
							}else if (vo.getFrmFldPrpStrValue() != null && ("F".equals(vo.getFrmFldPrpStrValue()) || "false".equalsIgnoreCase(vo.getFrmFldPrpStrValue()) || "".equalsIgnoreCase(vo.getFrmFldPrpStrValue()))){
								return Boolean.FALSE;
							}else{
								// break leaves only the switch, so later entries of the same row
								// are still examined.
								break;
							}
						default:
							return Boolean.TRUE;
					}
				}
			}
		}
		// Reached only when the per-row list gave no answer.
		if (properties != null) {
            FrmFldPropertyVo vo = null;
			for (Iterator i = properties.iterator(); i.hasNext();) {
				vo = (FrmFldPropertyVo) i.next();
				if (vo.getPrpId().intValue() == propertyId) {

					switch (vo.getPrpId().intValue()) {
						case IProperty.PROPERTY_READONLY:
						case IProperty.PROPERTY_FORM_INVISIBLE:
						case IProperty.PROPERTY_DISABLED:
						case IProperty.PROPERTY_REQUIRED:
						case IProperty.PROPERTY_BOLD:
						case IProperty.PROPERTY_UNDERLINED:
						case IProperty.PROPERTY_CHECKED:
						case IProperty.PROPERTY_SORTED:
						case IProperty.PROPERTY_FORM_HIDDEN:
						case IProperty.PROPERTY_FORM_CLOSED:
						case IProperty.PROPERTY_HIDE_GRID_BTN:
						case IProperty.PROPERTY_VISIBILITY_HIDDEN:
						case IProperty.PROPERTY_INPUT_AS_TEXT:
						case IProperty.PROPERTY_NO_DOWNLOAD:
						case IProperty.PROPERTY_NO_ERASE:
						case IProperty.PROPERTY_NO_LOCK:
						case IProperty.PROPERTY_NO_HISTORY:
						case IProperty.PROPERTY_CMB_NO_NULL_VALUE:
						case IProperty.PROPERTY_GRID_HIDE_BTN_ORDER:
						case IProperty.PROPERTY_GRID_HIDE_BTN_INCLUDE:
						case IProperty.PROPERTY_PAGED_GRID:
						case IProperty.PROPERTY_NO_MODIFY:
						case IProperty.PROPERTY_HIDE_SIGN_ICONS:
						case IProperty.PROPERTY_RADIOBUTTON_DONT_BREAK_LINE:
						case IProperty.PROPERTY_HIDE_DOC_PERMISSIONS:
						case IProperty.PROPERTY_VERIFY_SIGNATURE_ONLY:
						case IProperty.PROPERTY_GRID_HIDE_BTN_ADD:
						case IProperty.PROPERTY_GRID_HIDE_BTN_DEL:
						case IProperty.PROPERTY_HIDE_DOC_UPLOAD:
						case IProperty.PROPERTY_HIDE_DOC_DOWNLOAD:
						case IProperty.PROPERTY_HIDE_DOC_ERASE:
						case IProperty.PROPERTY_HIDE_DOC_LOCK:
						case IProperty.PROPERTY_HIDE_DOC_HISTORY:
						case IProperty.PROPERTY_DISPLAY_NONE:
						case IProperty._CAN_DELETE_LINE:
						case IProperty._CAN_ADD_LINE:
						case IProperty._CAN_ALTER_ORDER:
						case IProperty._CAN_DELETE_LINES:
						case IProperty.PROPERTY_MODAL_DISABLED:
							if (vo.getFrmFldPrpStrValue() != null && ("T".equals(vo.getFrmFldPrpStrValue()) || "true".equalsIgnoreCase(vo.getFrmFldPrpStrValue()))) {
								return Boolean.TRUE;
							}else if (vo.getFrmFldPrpStrValue() != null && ("F".equals(vo.getFrmFldPrpStrValue()) || "false".equalsIgnoreCase(vo.getFrmFldPrpStrValue()) || "".equalsIgnoreCase(vo.getFrmFldPrpStrValue()))){
								return Boolean.FALSE;
							}else{
								// continue moves on to the next shared entry, so the nested
								// field-properties search below is skipped for this entry.
								continue;
							}
						default:
							return Boolean.TRUE;
					}



				}
				// Reached only for shared entries whose id differs from propertyId, since a
				// matching entry either returns or continues; that entry's field-definition
				// properties are searched with the same rules.
				if(vo.getFrmFieldVo()!=null&&vo.getFrmFieldVo().getFormFieldsProperties()!=null){

        			FrmFldPropertyVo vo1 = null;
					for (Iterator j = vo.getFrmFieldVo().getFormFieldsProperties().iterator(); j.hasNext();) {
						vo1 = (FrmFldPropertyVo) j.next();
						if (vo1.getPrpId().intValue() == propertyId) {

							switch (vo1.getPrpId().intValue()) {
								case IProperty.PROPERTY_READONLY:
								case IProperty.PROPERTY_FORM_INVISIBLE:
								case IProperty.PROPERTY_DISABLED:
								case IProperty.PROPERTY_REQUIRED:
								case IProperty.PROPERTY_BOLD:
								case IProperty.PROPERTY_UNDERLINED:
								case IProperty.PROPERTY_CHECKED:
								case IProperty.PROPERTY_SORTED:
								case IProperty.PROPERTY_FORM_HIDDEN:
								case IProperty.PROPERTY_FORM_CLOSED:
								case IProperty.PROPERTY_HIDE_GRID_BTN:
								case IProperty.PROPERTY_VISIBILITY_HIDDEN:
								case IProperty.PROPERTY_INPUT_AS_TEXT:
								case IProperty.PROPERTY_NO_DOWNLOAD:
								case IProperty.PROPERTY_NO_ERASE:
								case IProperty.PROPERTY_NO_LOCK:
								case IProperty.PROPERTY_NO_HISTORY:
								case IProperty.PROPERTY_CMB_NO_NULL_VALUE:
								case IProperty.PROPERTY_GRID_HIDE_BTN_ORDER:
								case IProperty.PROPERTY_GRID_HIDE_BTN_INCLUDE:
								case IProperty.PROPERTY_PAGED_GRID:
								case IProperty.PROPERTY_NO_MODIFY:
								case IProperty.PROPERTY_HIDE_SIGN_ICONS:
								case IProperty.PROPERTY_RADIOBUTTON_DONT_BREAK_LINE:
								case IProperty.PROPERTY_HIDE_DOC_PERMISSIONS:
								case IProperty.PROPERTY_VERIFY_SIGNATURE_ONLY:
								case IProperty.PROPERTY_GRID_HIDE_BTN_ADD:
								case IProperty.PROPERTY_GRID_HIDE_BTN_DEL:
								case IProperty.PROPERTY_HIDE_DOC_UPLOAD:
								case IProperty.PROPERTY_HIDE_DOC_DOWNLOAD:
								case IProperty.PROPERTY_HIDE_DOC_ERASE:
								case IProperty.PROPERTY_HIDE_DOC_LOCK:
								case IProperty.PROPERTY_HIDE_DOC_HISTORY:
								case IProperty.PROPERTY_DISPLAY_NONE:
								case IProperty._CAN_DELETE_LINE:
								case IProperty._CAN_ADD_LINE:
								case IProperty._CAN_ALTER_ORDER:
								case IProperty._CAN_DELETE_LINES:
								case IProperty.PROPERTY_MODAL_DISABLED:
									if (vo1.getFrmFldPrpStrValue() != null && ("T".equals(vo1.getFrmFldPrpStrValue()) || "true".equalsIgnoreCase(vo1.getFrmFldPrpStrValue()))) {
										return Boolean.TRUE;
									}else if (vo1.getFrmFldPrpStrValue() != null && ("F".equals(vo1.getFrmFldPrpStrValue()) || "false".equalsIgnoreCase(vo1.getFrmFldPrpStrValue()) || "".equalsIgnoreCase(vo1.getFrmFldPrpStrValue()))){
										return Boolean.FALSE;
									}else{
										// An undecided nested entry lets the nested scan, and then
										// the outer scan, carry on.
										break;
									}
								default:
									return Boolean.TRUE;
							}
						}
					}


				}
			}
		}
		return null;
	}

	/**
	 * Returns the raw entry at the current row index, per-row list first and shared list second,
	 * without looking at its value.
	 */
	public FrmFldPropertyVo getProperty(int propertyId) {
		Collection props = (Collection) propertiesByIndex.get(Integer.valueOf(index));
		if (props != null) {
            FrmFldPropertyVo vo = null;
			for (Iterator i = props.iterator(); i.hasNext();) {
				vo = (FrmFldPropertyVo) i.next();
				if (vo.getPrpId().intValue() == propertyId) {
					return vo;
				}
			}
		}if (properties != null) {
            FrmFldPropertyVo vo = null;
			for (Iterator i = properties.iterator(); i.hasNext();) {
				vo = (FrmFldPropertyVo) i.next();
				if (vo.getPrpId().intValue() == propertyId) {
					return vo;
				}
			}
		}
		return null;
	}

	/* Looks in the shared properties first, then in the current index */
	public FrmFldPropertyVo getPropertyForHeader(int propertyId) {
		// Shared entries win here, so a setting for the whole field outranks an override at the
		// current row.
		if (properties != null) {
            FrmFldPropertyVo vo = null;
			for (Iterator i = properties.iterator(); i.hasNext();) {
				vo = (FrmFldPropertyVo) i.next();
				if (vo.getPrpId().intValue() == propertyId) {
					return vo;
				}
			}
		}
		Collection props = (Collection) propertiesByIndex.get(Integer.valueOf(index));
		if (props != null) {
            FrmFldPropertyVo vo = null;
			for (Iterator i = props.iterator(); i.hasNext();) {
				vo = (FrmFldPropertyVo) i.next();
				if (vo.getPrpId().intValue() == propertyId) {
					return vo;
				}
			}
		}


		return null;
	}

	/* returns a valid prop only if it exists in all rows(from, to) */
	public FrmFldPropertyVo getPropertyForHeader(int from, int to, int propertyId) {
		// A shared entry is returned immediately whatever its value. Otherwise the entry at row
		// from must read "T" or "true" (case-sensitive here), and so must every row from from+1 to
		// to-1; a missing or other value gives null. Example: from 2, to 5 checks rows 2, 3 and 4
		// and returns row 2's entry.
		if (properties != null) {
            FrmFldPropertyVo vo = null;
			for (Iterator i = properties.iterator(); i.hasNext();) {
				vo = (FrmFldPropertyVo) i.next();
				if (vo.getPrpId().intValue() == propertyId) {
					return vo;
				}
			}
		}
		FrmFldPropertyVo vo = getProperty(from, propertyId);
		if (vo != null) {
			if ("T".equals(vo.getFrmFldPrpStrValue()) || "true".equals(vo.getFrmFldPrpStrValue())) {
				for (int i = from + 1; i < to; i++) {
					FrmFldPropertyVo rowVo = getProperty(i, propertyId);
					if (rowVo != null) {
						if (!"T".equals(rowVo.getFrmFldPrpStrValue()) && !"true".equals(rowVo.getFrmFldPrpStrValue())) {
							return null;
						}
					} else {
						return null;
					}
				}
				return vo;
			}
		}
		return null;
	}

	/**
	 * Per-row lookup with no fallback to the shared list, used by the range check above.
	 */
	public FrmFldPropertyVo getProperty(int index, int propertyId) {
		Collection props = (Collection) propertiesByIndex.get(Integer.valueOf(index));
		if (props != null) {
            FrmFldPropertyVo vo = null;
			for (Iterator i = props.iterator(); i.hasNext();) {
				vo = (FrmFldPropertyVo) i.next();
				if (vo.getPrpId().intValue() == propertyId) {
					return vo;
				}
			}
		}
		return null;
	}


	/**
	 * Sorts at most once per change: lists of zero or one events are never sorted, and addEvent
	 * clears eventsSorted so the next call sorts again. The ArrayList cast matches addEvent, which
	 * is where this class creates the list.
	 */
	public Collection getEvents() {
		if (events != null && events.size() > 1 && !eventsSorted) {
			eventsSorted = true;
			// The sort reorders the stored list in place, so callers holding the returned
			// collection see the new order.
			Collections.sort((ArrayList)events, EventExecutionOrderComparator.getInstance());
		}
		return events;
	}

	/**
	 * While the map is null, getTagValue falls back to defaults, getRowId returns "0" and the
	 * other readers return null or an empty list; allIndexHasProperty and populateEntity
	 * dereference it directly.
	 */
	public void setAttRef(HashMap attRef) {
		this.attRef = attRef;
	}

   	public String getInputName() {
		return getInputName(false);
	}

	/**
	 * Builds the parameter name in the pattern shown; ignoreHidden leaves out _XX even for a
	 * hidden row. Example: parent description "E", frmId 5, attId 12, type "S", tagType 1, outside
	 * a grid, gives "frm_E_5_12_S_1_F", or "frm_E_5_12_S_1_F_XX" for a hidden row. fBean must be
	 * set.
	 */
	public String getInputName(boolean ignoreHidden) {
		//frm_parentBeanDesc_frmId_attId_valueType_tagType_T|F[_XX]
		StringBuffer sb = new StringBuffer();
		sb.append("frm");
		sb.append("_");
		sb.append(fBean.getParentBeanDesc());
		sb.append("_");
		sb.append(getFrmId());
		sb.append("_");
		sb.append(getAttId());
		sb.append("_");
		sb.append(getValueType());
		sb.append("_");
		sb.append(getTagType());
		if(forGrid){
			sb.append("_T");
		}else{
			sb.append("_F");
		}
		if(!ignoreHidden&&hiddenRow){
			sb.append("_XX");
		}
		return sb.toString();
	}

	/**
	 * Shares the input name's prefix but ends in _ROWID; with the same values as above it gives
	 * "frm_E_5_12_ROWID".
	 */
	public String getRowIdInputName() {
		//frm_parentBeanDesc_frmId_attId_ROWID
		//frm_parentBeanDesc_frmId_attId_ROWID_XX(hidden)
		StringBuffer sb = new StringBuffer();
		sb.append("frm");
		sb.append("_");
		sb.append(fBean.getParentBeanDesc());
		sb.append("_");
		sb.append(getFrmId());
		sb.append("_");
		sb.append(getAttId());
		sb.append("_ROWID");
		if(hiddenRow){
			sb.append("_XX");
		}
		return sb.toString();
	}




	/**
	 * Form name "My Form" and field name "First Name" give "My_Form_First_Name", or
	 * "My_Form_First_Name_hidden" for a hidden row.
	 */
	public String getInputId() {
		StringBuffer sb = new StringBuffer();
		sb.append(StringUtil.replace(frmName, " ", "_"));
		sb.append("_");
		sb.append(StringUtil.replace(name, " ", "_"));
		if (hiddenRow) {
			sb.append("_hidden");
		}
		return sb.toString();
	}

	public Collection getProperties() {
		return properties;
	}

	/**
	 * Chooses the option list. In a grid: the row's own list, then the list at the multiplied
	 * index minus one, then the list stored under Integer.MAX_VALUE, returned even if null.
	 * Outside a grid: the multiplied index minus one raised to 0 if negative, then the
	 * Integer.MAX_VALUE list, then the no-argument getter. A missing map or entry gives a new
	 * empty list.
	 */
	protected Collection getMultipleValues() {
		FrmFldValueVo fbv = null;
		if (attRef != null) {
			if ((fbv = (FrmFldValueVo) attRef.get(getAttId())) != null) {
				if (forGrid) {
					if (fbv.getPossibleValuesGrid(this.index) != null) {
						return fbv.getPossibleValuesGrid(this.index);
					} else {
						Collection tmp = fbv.getPossibleValues(fBean.getMultipliedIndex() - 1);
						if(tmp==null){
							return fbv.getPossibleValues(Integer.MAX_VALUE);		
						}
						return tmp;
					}
				} else {
					int index = 0;
					index = fBean.getMultipliedIndex() - 1;
					if (index < 0){
						index = 0;
					}
					Collection tmp =fbv.getPossibleValues(index);
					if(tmp==null){
						tmp=fbv.getPossibleValues(Integer.MAX_VALUE);
						if(tmp==null){
							tmp = fbv.getPossibleValues();
						}
					}
					return tmp;
				}
			}
		}
		return new ArrayList();
	}

	/**
	 * Reads slot 0 when the form is not multiplied, otherwise the slot at the multiplied index
	 * minus one, so a multiplied index of 3 reads slot 2.
	 */
	protected String getTagValue() {
		if (!fBean.hasBeenMultiplied()) {
			return getTagValue(0);
		} else {
			return getTagValue(fBean.getMultipliedIndex()-1);
		}
	}
	
	/**
	 * Same slot choice as getTagValue, returning the stored object unformatted.
	 */
	protected Object getTagValueAsObject() {
		if (!fBean.hasBeenMultiplied()) {
			return getTagValueAsObject(0);
		} else {
			return getTagValueAsObject(fBean.getMultipliedIndex()-1);
		}
	}
	
	/**
	 * Returns the stored value at index, or null when the map, the entry, the list or the slot is
	 * missing. Unlike getTagValue it does not clamp a negative index, which then reaches
	 * ArrayList.get.
	 */
	protected Object getTagValueAsObject(int index) {
		java.util.ArrayList values = null;
		FrmFldValueVo fbv = null;
		if (attRef != null) {
			if ((fbv = (FrmFldValueVo) attRef.get(getAttId())) != null) {
				values = fbv.getValues();
				if (values != null && values.size() > 0) {
					if (values.size() > index) {
						Integer docId= null;
						try{
							// For an entry already marked as a document, a value that parses as an
							// integer is taken as a document id; a non-integer value leaves docId
							// null through the caught NumberFormatException.
							if(values.get(index) != null && fbv.isDocument()){
								docId=Integer.valueOf(values.get(index).toString());
							}
						}catch(NumberFormatException e){
							
						}
						// The document flag is set again when the FormBean holds a document for
						// that id; the stored value is returned either way.
						if(docId!=null&&getFBean().getDocument(docId)!=null){
							fbv.setDocument(true);
						}
																			
						return values.get(index);
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Applied to String values in getTagValue and returns them unchanged; being protected, a
	 * subclass can override it.
	 */
	protected String escapeTagValue(String initialValue) {
		return initialValue;
	}

	/**
	 * Returns the changed attribute label.
	 * If the label was not changed, returns null.
	 */
	protected String getChangedLabel() {
		FrmFldValueVo fbv = null;
		if (attRef != null) {
			if ((fbv = (FrmFldValueVo) attRef.get(getAttId())) != null) {
				if (fbv.isChangedLabel()) {
					return fbv.getAttLabel();
				}
			}
		}
		return null;
	}

	/**
	 * Writes newValue into slot index of the value entry, creating the entry from the form field
	 * definition with an empty value list when missing. Index Integer.MAX_VALUE never writes a
	 * value, though a missing entry is still created; with a null attRef nothing happens.
	 */
	protected void setTagValue(int index, Object newValue) {
		ArrayList values = null;
		FrmFldValueVo fbv = null;
		if (attRef != null) {
			if ((fbv = (FrmFldValueVo) attRef.get(getAttId())) != null) {
				if(index!=Integer.MAX_VALUE){
					fbv.updateValue(newValue, index);
				}
			} else {
				FrmFldValueVo fbv2 = new FrmFldValueVo();
				FrmFieldVo fieldVo = fBean.getFormFieldByAttribute(attId);
				if (fieldVo != null) {
					fbv2.setAttLabel(fieldVo.getLabel());
					fbv2.setAttMask(fieldVo.getMask());
					fbv2.setAttType(fieldVo.getAttType());
					fbv2.setAttName(fieldVo.getAttName());
				}
				fbv2.setAttId(attId);
				values = new ArrayList();
				fbv2.setValues(values);
				// Stored under this tag's attId so later reads find it.
				attRef.put(attId, fbv2);

				if(index!=Integer.MAX_VALUE){
					fbv2.updateValue(newValue, index);
				}
			}
		}
	}

	/**
	 * Does nothing when the map or the entry is missing.
	 */
	protected void setModeGrid(boolean gridMode) {
		FrmFldValueVo fbv = null;
		if (attRef != null) {
			if ((fbv = (FrmFldValueVo) attRef.get(getAttId())) != null) {
				fbv.setGridMode(gridMode);
			}
		}
	}

	/**
	 * Formats the stored value at index, clamping a negative index to 0. Strings go through
	 * escapeTagValue, Dates use the environment date format, Doubles use the mask or the
	 * environment numeric format. Any other type, or no value at index, falls to the default-value
	 * path below.
	 */
	protected String getTagValue(int index) {
		if (index < 0) {
			index = 0;
		}
		ArrayList values = null;
		FrmFldValueVo fbv = null;
		if (attRef != null) {
			if ((fbv = (FrmFldValueVo) attRef.get(getAttId())) != null) {
				values = fbv.getValues();
				if (values != null && values.size() > 0) {
					if (values.size() > index) {
						if (values.get(index) instanceof String) {
							String value = (String) values.get(index);
							return escapeTagValue(value);
						}else if (values.get(index) instanceof Date) {
							Date newValue = (Date)values.get(index);
							return DogmaUtil.dateToString(envId, newValue);
						}else if (values.get(index) instanceof Double) {
							Double newValue = (Double)values.get(index);
				 			String numeric = EnvParameters.getEnvParameter(envId, "prmtEnvFmtNumeric");
				 			// The decimal separator is char 0 when its parameter is absent; the
				 			// thousands separator is char 0 unless its parameter is present and
				 			// non-empty.
				 			char decimal = EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep") != null ? EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep").charAt(0) : 0;
				 			char thousand = 0;
							if((EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep") != null) &&
							(EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").length() != 0))
				 				thousand = EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").charAt(0);
							// With a mask, e.g. "#,##0.00" with "," as decimal and "." as
							// thousands separator, 1234.5 formats as "1.234,50"; without one
							// ApiaTranslator.getDouble formats using the environment numeric
							// format and separators.
							if ((values.get(index) != null) && (getMask() != null && getMask().length() > 0)) {
				 				DecimalFormatSymbols dfs = new DecimalFormatSymbols();
				 				dfs.setDecimalSeparator(decimal);
				 				dfs.setGroupingSeparator(thousand);
				 				DecimalFormat df = new DecimalFormat(getMask(), dfs);

				 				return df.format(((Double)values.get(index)).doubleValue());
				 			} else if (values.get(index) != null)

				 				return ApiaTranslator.getDouble((Double)values.get(index), numeric, decimal, thousand);
				 			else{
								return "";
							}
						}
					}
				}
			}
		}
		// Default path, used only by HTMLInput and HTMLHidden tags with a non-empty default
		// property; every other tag gets an empty string. The token handling matches
		// getDefaultValue.
		FrmFldPropertyVo vo =  getProperty(IProperty.PROPERTY_DEFAULT);
		if((this instanceof HTMLInput || this instanceof HTMLHidden) && vo != null && vo.getValue().length()>0){
			// <TODAY> applies to any non-numeric type; the user, environment and identifier tokens
			// need type "S", and with another type they reach the literal branch below.
			if("<TODAY>".equals(vo.getValue()) && !"N".equals(valueType)){
				return DogmaUtil.dateToString(envId, new java.util.Date());
			}else if("<CURRENT_USER>".equals(vo.getValue()) && "S".equals(valueType)){
				return getUserData().getUserId();
			}else if("<CURRENT_ENVIRONMENT>".equals(vo.getValue()) && "S".equals(valueType)){
				return getUserData().getEnvironmentName();
			}else if("<CURRENT_PROCESS_IDENTIFIER>".equals(vo.getValue()) && "S".equals(valueType)){
				// The process identifier comes from a ProInstanceBean parent, or from the task
				// bean above an EntInstanceBean parent; any other chain ends in the empty-string
				// return.
				if(this.parentBean instanceof ProInstanceBean){
					return ((ProInstanceBean)this.parentBean).getCompleteProcess().getProcInstance().getIdentification();
				}else if(this.parentBean instanceof EntInstanceBean){
					if(((EntInstanceBean)parentBean).getParentBean() instanceof InitTaskBean){
						return ((InitTaskBean)((EntInstanceBean)parentBean).getParentBean()).getProInstanceBean().getCompleteProcess().getProcInstance().getIdentification();
					}else if(((EntInstanceBean)parentBean).getParentBean() instanceof TaskBean){
						return ((TaskBean)((EntInstanceBean)parentBean).getParentBean()).getProInstanceBean().getCompleteProcess().getProcInstance().getIdentification();
					}
				}
			}else if("<CURRENT_ENTITY_IDENTIFIER>".equals(vo.getValue()) && "S".equals(valueType)){
				// The entity identifier comes from the task bean above a ProInstanceBean parent,
				// or directly from an EntInstanceBean parent.
				if(this.parentBean instanceof ProInstanceBean){
					if(((ProInstanceBean)this.parentBean).getParentBean() instanceof InitTaskBean){
						return ((InitTaskBean)((ProInstanceBean)this.parentBean).getParentBean()).getEntInstanceBean().getCompleteEntity().getEntInstanceVo().getEntityIdentification();
					}else if(((ProInstanceBean)this.parentBean).getParentBean() instanceof TaskBean){
						return ((TaskBean)((ProInstanceBean)this.parentBean).getParentBean()).getEntInstanceBean().getCompleteEntity().getEntInstanceVo().getEntityIdentification();
					}
				}else if(this.parentBean instanceof EntInstanceBean){
					return ((EntInstanceBean)this.parentBean).getCompleteEntity().getEntInstanceVo().getEntityIdentification();
				}
			}else {

				// A numeric default is kept only if Double.parseDouble accepts it: "12.5" is
				// returned as is, "abc" yields an empty string.
				if("N".equals(valueType) ){
					try {
						Double.parseDouble(vo.getValue());
						return vo.getValue();
					}catch(NumberFormatException e){
						return "";
					}
				}else{
					return vo.getValue();
				}

			}
		}
		return "";

	}
	/**
	 * Same default resolution as the end of getTagValue, but for any tag type and without reading
	 * stored values.
	 */
	protected String getDefaultValue() {
		FrmFldPropertyVo vo =  getProperty(IProperty.PROPERTY_DEFAULT);
		if(vo != null && vo.getValue().length()>0){
			if("<TODAY>".equals(vo.getValue()) && !"N".equals(valueType)){
				return DogmaUtil.dateToString(envId, new java.util.Date());
			}else if("<CURRENT_USER>".equals(vo.getValue()) && "S".equals(valueType)){
				return getUserData().getUserId();
			}else if("<CURRENT_ENVIRONMENT>".equals(vo.getValue()) && "S".equals(valueType)){
				return getUserData().getEnvironmentName();
			}else if("<CURRENT_PROCESS_IDENTIFIER>".equals(vo.getValue()) && "S".equals(valueType)){
				if(this.parentBean instanceof ProInstanceBean){
					return ((ProInstanceBean)this.parentBean).getCompleteProcess().getProcInstance().getIdentification();
				}else if(this.parentBean instanceof EntInstanceBean){
					if(((EntInstanceBean)parentBean).getParentBean() instanceof InitTaskBean){
						return ((InitTaskBean)((EntInstanceBean)parentBean).getParentBean()).getProInstanceBean().getCompleteProcess().getProcInstance().getIdentification();
					}else if(((EntInstanceBean)parentBean).getParentBean() instanceof TaskBean){
						return ((TaskBean)((EntInstanceBean)parentBean).getParentBean()).getProInstanceBean().getCompleteProcess().getProcInstance().getIdentification();
					}
				}
			}else if("<CURRENT_ENTITY_IDENTIFIER>".equals(vo.getValue()) && "S".equals(valueType)){
				if(this.parentBean instanceof ProInstanceBean){
					if(((ProInstanceBean)this.parentBean).getParentBean() instanceof InitTaskBean){
						return ((InitTaskBean)((ProInstanceBean)this.parentBean).getParentBean()).getEntInstanceBean().getCompleteEntity().getEntInstanceVo().getEntityIdentification();
					}else if(((ProInstanceBean)this.parentBean).getParentBean() instanceof TaskBean){
						return ((TaskBean)((ProInstanceBean)this.parentBean).getParentBean()).getEntInstanceBean().getCompleteEntity().getEntInstanceVo().getEntityIdentification();
					}
				}else if(this.parentBean instanceof EntInstanceBean){
					return ((EntInstanceBean)this.parentBean).getCompleteEntity().getEntInstanceVo().getEntityIdentification();
				}
			}else {

				if("N".equals(valueType) ){
					try {
						Double.parseDouble(vo.getValue());
						return vo.getValue();
					}catch(NumberFormatException e){
						return "";
					}
				}else{
					return vo.getValue();
				}

			}
		}
		return "";

	}
	
	/**
	 * Returns the stored row id at index when present. Otherwise, with a value entry, it returns
	 * index - index - index - 10, that is -index - 10: index 3 gives "-13", index 0 gives "-10".
	 * Integer.MAX_VALUE with no stored id, or a missing map or entry, gives "0".
	 */
	protected String getRowId(int index) {
		ArrayList rowIds = null;
		FrmFldValueVo fbv = null;
		if (attRef != null) {
			if ((fbv = (FrmFldValueVo) attRef.get(getAttId())) != null) {
				rowIds = fbv.getRowIds();
				if (rowIds != null && rowIds.size() > 0) {
					if (rowIds.size() > index) {
						//Return actual rowId
						if(rowIds.get(index) != null)
							return rowIds.get(index).toString();
					}
				}
						
				//return a unique rowId
				if(index != Integer.MAX_VALUE)
					return String.valueOf(index - index - index - 10);
			}
		}
		return "0";
	}

	/**
	 * Returns the entry's value list as stored, or a new empty list when the map or entry is
	 * missing; adding to that new list stores nothing.
	 */
	protected Collection getTagValues() {
		if (attRef != null) {
			FrmFldValueVo fbv = (FrmFldValueVo) attRef.get(getAttId());
			if (fbv != null)
				return fbv.getValues();
			else
				return new ArrayList(1);
		} else {
			return new ArrayList(1);
		}
	}

	/**
	 * Appends even when an entry with the same id exists; the lookups take the first match, so the
	 * earlier entry wins.
	 */
	public void addProperty(FrmFldPropertyVo vo) {
		if (properties == null){
			properties = new ArrayList();

		}

		properties.add(vo);
	}

	/**
	 * The local list hides the shared properties field, so only that row's map entry changes;
	 * putting the list back is what stores a newly created one.
	 */
	public void addProperty(int index, FrmFldPropertyVo vo) {
		ArrayList properties = (ArrayList) propertiesByIndex.get(Integer.valueOf(index));
		if (properties == null) {
			properties = new ArrayList();
		}
		properties.add(vo);
		propertiesByIndex.put(Integer.valueOf(index), properties);
	}

	/**
	 * Clearing eventsSorted makes the next getEvents call sort the list again.
	 */
	public void addEvent(EvtBusClassVo vo) {
		if (events == null){
			events = new ArrayList();
		}
		events.add(vo);
		eventsSorted = false;

	}

	/**
	 * Goes through getEvents, so the check may trigger the sort.
	 */
	public boolean hasEvent(int eventId) {
		if (getEvents() != null) {
            EvtBusClassVo vo = null;
			for (Iterator i = getEvents().iterator(); i.hasNext();) {
				vo = (EvtBusClassVo) i.next();
				if (eventId == vo.getEvtId().intValue())
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first matching event in execution order, since getEvents sorts before the scan.
	 */
	public EvtBusClassVo getEvent(int eventId) {
		if (getEvents() != null) {
            EvtBusClassVo vo = null;
			for (Iterator i = getEvents().iterator(); i.hasNext();) {
				vo = (EvtBusClassVo) i.next();
				if (eventId == vo.getEvtId().intValue())
					return vo;
			}
		}
		return null;
	}

	/**
	 * Builds inline handler attributes. Each distinct event id other than populate and modal
	 * return adds a call fnc_<frmId>_<fldId>_<evtId>(this), guarded by validateNumber for type "N"
	 * and by isDate for type "D". For frmId 5, fldId 7, event 4 and type "N", a non-checkbox gets
	 * the name from EventVo.getHTMLEvent followed by =" if(!validateNumber(this)){return;}
	 * fnc_5_7_4(this); ".
	 */
	public String addScript() {
		boolean bInsertedEvent = false;
		StringBuffer sb = new StringBuffer();
		// We keep the list of added events to avoid duplicates.
		ArrayList alEvents = new ArrayList();
		// A checkbox gets one onclick attribute that first copies the checked state into the next
		// sibling's value; every event call is appended inside it without its own attribute name,
		// and the closing quote comes after the loop.
		if(this instanceof HTMLCheck){
			sb.append("onclick=\"this.nextSibling.value=this.checked; ");
		}
		if (getEvents() != null) {
            EvtBusClassVo vo = null;
			for (Iterator i = getEvents().iterator(); i.hasNext();) {
				vo = (EvtBusClassVo) i.next();
				if (!alEvents.contains(vo.getEvtId())) {
					alEvents.add(vo.getEvtId());
					if (EventVo.EVENT_FLD_POPULATE != vo.getEvtId().intValue() && EventVo.EVENT_FLD_ONMODALRETURN != vo.getEvtId().intValue()) {
						if(!(this instanceof HTMLCheck)){
							sb.append(EventVo.getHTMLEvent(vo.getEvtId().intValue()));
							sb.append("=\"");
						}
						if ("N".equals(valueType)) {
							sb.append(" if(!validateNumber(this)){return;} ");
						}
						// For type "D" the call runs only inside if(valDate[0]!=false){, which the
						// "}; " after the call closes.
						if ("D".equals(valueType)) {
							sb.append(" valDate = isDate(this.value,'');\tif(valDate[0]!=false){");
						}

						sb.append("fnc");
						sb.append("_");
						sb.append(frmId);
						sb.append("_");
						sb.append(fldId);
						sb.append("_");
						sb.append(vo.getEvtId());
						if ("D".equals(valueType)) {
							sb.append("(this); ");
							sb.append("}; ");
						} else {
							sb.append("(this); ");
						}
						// Records that an onchange handler was emitted, which suppresses both
						// fallbacks after the loop.
						if (EventVo.EVENT_FLD_ONCHANGE == vo.getEvtId().intValue()) {
							bInsertedEvent = true;
						}
						if(!(this instanceof HTMLCheck)){
							sb.append("\" ");
						}

					}
				}

			}
		}
		if(this instanceof HTMLCheck){
			sb.append("\" ");
		}
		// Fallback for a bound entity: an onchange attribute calling the field function for id 1,
		// with the number check for type "N".
		if (!bInsertedEvent && hasEntityBind) {
			sb.append(EventVo.getHTMLEvent(EventVo.EVENT_FLD_ONCHANGE));
			sb.append("=\"");
			if ("N".equals(valueType)) {
				sb.append(" if(!validateNumber(this)){return;} ");
			}
			sb.append("fnc");
			sb.append("_");
			sb.append(frmId);
			sb.append("_");
			sb.append(fldId);
			sb.append("_");
			sb.append(1);
			sb.append("(this)\" ");

		} else if (!bInsertedEvent && "N".equals(valueType)) {
			// Fallback for a numeric field: the onchange attribute only runs validateNumber.
			sb.append(EventVo.getHTMLEvent(EventVo.EVENT_FLD_ONCHANGE));
			sb.append("=\"");
			if ("N".equals(valueType)) {
				sb.append(" if(!validateNumber(this)){return;} ");
			}
			sb.append("\"");


		}
		return sb.toString();
	}

	/**
	 * Portlet variant: every event, checkboxes included, gets its own attribute, suffixName
	 * follows the event id in the function name, and the fallbacks cover numeric and date types
	 * but not entity binding. Example: frmId 5, fldId 7, event 4, suffix "_p1", type "S" gives
	 * ="fnc_5_7_4_p1(this)" after the attribute name.
	 */
	public String addScriptPortlet(String suffixName) {
		boolean bInsertedEvent = false;
		StringBuffer sb = new StringBuffer();
		// We keep the list of added events to avoid duplicates.
		ArrayList alEvents = new ArrayList();
		if (getEvents() != null) {
			for (Iterator i = getEvents().iterator(); i.hasNext();) {
                EvtBusClassVo vo = (EvtBusClassVo) i.next();
				if (!alEvents.contains(vo.getEvtId())) {
					alEvents.add(vo.getEvtId());
					if ( EventVo.EVENT_FLD_POPULATE != vo.getEvtId().intValue() &&
						 EventVo.EVENT_FLD_ONMODALRETURN != vo.getEvtId().intValue()) {

						sb.append(EventVo.getHTMLEvent(vo.getEvtId().intValue()));
						sb.append("=\"");

						if(this instanceof HTMLCheck) {	
							// checkboxes move the focus to their container first
							if(EventVo.EVENT_FLD_ONCHANGE == vo.getEvtId().intValue() 					 ||			
							   EventVo.EVENT_FLD_ONCLICK == vo.getEvtId().intValue()) {
								
							   sb.append("this.parentNode.focus();");
							}	
						}
									
						if ("N".equals(valueType)) {
							sb.append(" if(!validateNumber(this)){return;} ");
						}
						if ("D".equals(valueType)) {
							sb.append(" valDate = isDate(this.value,'');\tif(valDate[0]!=false){");
						}

						sb.append("fnc");
						sb.append("_");
						sb.append(frmId);
						sb.append("_");
						sb.append(fldId);
						sb.append("_");
						sb.append(vo.getEvtId());
						sb.append(suffixName);
						if ("D".equals(valueType)) {
							sb.append("(this); ");
							sb.append("} \" ");
						} else {
							sb.append("(this)\" ");
						}
						if (EventVo.EVENT_FLD_ONCHANGE == vo.getEvtId().intValue()) {
							bInsertedEvent = true;
						}
					}
				}

			}
		}

		if (!bInsertedEvent && "N".equals(valueType)) {
			sb.append(EventVo.getHTMLEvent(EventVo.EVENT_FLD_ONCHANGE));
			sb.append("=\"");

			if ("N".equals(valueType)) {
				sb.append(" if(!validateNumber(this)){return;} ");
			}

			sb.append("\"");


		}else if (!bInsertedEvent && "D".equals(valueType)) {
			// Date fallback: returns early when isDate reports an invalid value; no field function
			// is called.
			sb.append(EventVo.getHTMLEvent(EventVo.EVENT_FLD_ONCHANGE));
			sb.append("=\"");

			sb.append(" if(!isDate(this)[0]){return;} ");

			sb.append("\"");
		}
		return sb.toString();
	}

	/**
	 * Fires each populate event through the FormBean after setting on the field definition the
	 * fire index (multiplied index minus one, or this tag's index), the owner description, the
	 * FormBean and its form definition. A DogmaException is added to the FormBean's messages
	 * instead of propagating, and since the catch is outside the loop, later populate events of
	 * this tag are not fired.
	 */
	protected void populate() {
		try {
			if (getEvents() != null) {
				Iterator i = getEvents().iterator();
				EvtBusClassVo vo = null;
				for (vo = null; i.hasNext();) {
					vo = (EvtBusClassVo) i.next();
					if (vo.getEvtId().intValue() == EventVo.EVENT_FLD_POPULATE) {
						// The field definition for this tag's attId is the event source and must
						// exist.
						FrmFieldVo field = getFBean().getFormFieldByAttribute(attId);
						if (getFBean().hasBeenMultiplied()) {
							field.setFireIndex(getFBean().getMultipliedIndex() - 1);
						} else {
							field.setFireIndex(this.index);
						}
						field.setFieldOwner(fBean.getParentBeanDesc());
						EventVo event = new EventVo();
						event.setEvtId(vo.getEvtId());
						event.setEvtSource(field);
						field.setFormBean(getFBean());
						field.setOwnerVo(getFBean().getFormDef());
						getFBean().fireEvent(event, userData);
					}
				}
			}
		} catch (DogmaException e) {
			//this is an error message
			fBean.addMessage(e);
		}
	}

	/**
	 * Adds a leading empty option unless the no-null-value flag is set.
	 */
	protected void populateEntity(String attId) {
		populateEntity(attId, !this.hasProperty(IProperty.PROPERTY_CMB_NO_NULL_VALUE));
	}

	/**
	 * Fills the option list from entity instances. The parameter attId picks the entities, as an
	 * Integer when it parses and as a string otherwise; the field attId picks the value entry.
	 */
	protected void populateEntity(String attId, boolean addEmptyRow) {
		FrmFldValueVo fbv = (FrmFldValueVo) (attRef.get(getAttId()));
		// A missing value entry is built from the field definition, given the list from
		// getTagValues and stored in the FormBean's attribute map.
		if (fbv == null) {
			fbv = new FrmFldValueVo();
			FrmFieldVo fieldVo = fBean.getFormFieldByAttribute(this.attId);
			if (fieldVo != null) {
				fbv.setAttLabel(fieldVo.getLabel());
				fbv.setAttMask(fieldVo.getMask());
				fbv.setAttType(fieldVo.getAttType());
				fbv.setAttName(fieldVo.getAttName());
			}

			fbv.setAttId(this.attId);
			fbv.setValues(getTagValues());
			fBean.getAttributes().put(this.attId, fbv);
		}

		Collection entities = null;
		try {
			entities = fBean.getEntityInstances(Integer.valueOf(attId));
		} catch (NumberFormatException ex) {
			entities = fBean.getEntityInstances(attId);
		}
			// Option lists are reset before filling, even when no entities come back: in a grid
			// only this row's list, otherwise the no-index list plus the slot at the multiplied
			// index minus one, or slot 0 when not multiplied.
			if(forGrid){
				fbv.setPossibleValues(index, new ArrayList());
			}else{
				fbv.setPossibleValues(new ArrayList());
				if(fBean.hasBeenMultiplied()){
					fbv.setPossibleValues(fBean.getMultipliedIndex() - 1, new ArrayList());
				}else{
					fbv.setPossibleValues(0, new ArrayList());
				}
			}
            if (entities != null) {
                // The empty option goes first, with "" as both text and value.
                if (addEmptyRow) {
                    CmbDataVo auxCmb = new CmbDataVo();
                    auxCmb.setText("");
                    auxCmb.setValue("");
					if(forGrid){
						fbv.addGridPossibleValue(this.index, auxCmb);
					}else{
                    fbv.addGridPossibleValue(fBean.getMultipliedIndex() - 1, auxCmb);
					}
                }

				// Sorts the returned collection in place, so it must be an ArrayList:
				// compareToSort when the sorted flag is set, compareToSortByNum otherwise.
				if (hasProperty(IProperty.PROPERTY_SORTED)) {
					Collections.sort((ArrayList) entities, new Comparator() {
					  public int compare(Object o1, Object o2) {
						BusEntInstCmbVo busEntInstCmbVo01 = (BusEntInstCmbVo) o1;
						BusEntInstCmbVo busEntInstCmbVo02 = (BusEntInstCmbVo) o2;
						return busEntInstCmbVo01.compareToSort(busEntInstCmbVo02);
					  }});
				} else {
				   Collections.sort((ArrayList) entities, new Comparator() {
					  public int compare(Object o1, Object o2) {
						BusEntInstCmbVo busEntInstCmbVo01 = (BusEntInstCmbVo) o1;
						BusEntInstCmbVo busEntInstCmbVo02 = (BusEntInstCmbVo) o2;
						return busEntInstCmbVo01.compareToSortByNum(busEntInstCmbVo02);
					  }});
				}

                CmbDataVo auxCmb = null;
                BusEntInstCmbVo auxEntCmb = null;
				// Each entity becomes one option with its value, and its own text or, when that is
				// null or empty, the identification built from prefix, number and postfix.
				for (Iterator iEnt = entities.iterator(); iEnt.hasNext();) {
                    auxEntCmb = (BusEntInstCmbVo) iEnt.next();
                    auxCmb = new CmbDataVo();
                    auxCmb.setValue(auxEntCmb.getValue());
                    if (auxEntCmb.getText() != null && !"".equals(auxEntCmb.getText())) {
                        auxCmb.setText(auxEntCmb.getText());
                    } else {
                        auxCmb.setText(BusEntInstanceVo.getEntityIdentification(auxEntCmb.getPrefix(),
                                auxEntCmb.getNumber(), auxEntCmb.getPostfix()));
                    }
					if(forGrid){
						fbv.addGridPossibleValue(this.index, auxCmb);
					}else{
                    	fbv.addGridPossibleValue(fBean.getMultipliedIndex() - 1, auxCmb);
					}
                    // Set once per option, so the last entity processed decides the stored related
                    // entity.
                    fbv.setEntityRelated(auxEntCmb.getBusEntId());
                }
            }
        }

	/**
	 * Refreshes APIRegExp from the field definition on every call, then emits sRegExp with an
	 * onblur testRegExp call, preferring that value over regExp, plus an HTML-escaped
	 * regExpMessage when the property has a string. The field definition for attId must exist.
	 */
	protected String addRegExp() {
		StringBuffer strbRes = new StringBuffer();

            APIRegExp = this.getFBean().getFormFieldByAttribute(this.attId).getAPIRegularExpression();
		if(APIRegExp!=null){
			strbRes.append(" sRegExp =\"" + APIRegExp + "\" onblur='testRegExp(this)' ");
        }else if (this.regExp != null) {
            strbRes.append(" sRegExp =\"" + this.regExp + "\" onblur='testRegExp(this)' ");
            }
		FrmFldPropertyVo vo = getProperty(IProperty.PROPERTY_REGEXP_MESSAGE);
		if (vo != null && vo.getFrmFldPrpStrValue() != null)
			strbRes.append("  regExpMessage='").append(StringUtil.escapeHTML(vo.getFrmFldPrpStrValue())).append("' ");

		return strbRes.toString();

	}

	public int getCols() {
		return cols;
	}

	public int getRows() {
		return rows;
	}

	public void setCols(int i) {
		cols = i;
	}

	public void setRows(int i) {
		rows = i;
	}

	/**
	 * Prefers the label override from the value entry and appends a colon either way.
	 */
	public String getLabel() {
		if (getChangedLabel() != null) {
			return StringUtil.escapeHTML(getChangedLabel() + ":");

		} else {
			return StringUtil.escapeHTML(label) + ":";
		}
	}

	/**
	 * Same override rule as getLabel, without the colon.
	 */
	public String getLabelForGrid() {
		if (getChangedLabel() != null) {
			return StringUtil.escapeHTML(getChangedLabel());

		} else {
			return StringUtil.escapeHTML(label);
		}
	}

	public void setLabel(String string) {
		label = string;
	}

	public Integer getFldId() {
		return fldId;
	}

	public Integer getFrmId() {
		return frmId;
	}

	public String getValueType() {
		return valueType;
	}

	public void setFldId(Integer integer) {
		fldId = integer;
	}

	public void setFrmId(Integer integer) {
		frmId = integer;
	}

	public void setValueType(String string) {
		valueType = string;
	}

	public boolean isHtmlPrinted() {
		return htmlPrinted;
	}

	public void setHtmlPrinted(boolean b) {
		htmlPrinted = b;
	}

	/**
	 * Null, empty or above 255 becomes Parameters.MAX_STRING_LENGTH and is written back into the
	 * field: "300" is replaced, "80" kept. A non-numeric string makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public String getLength() {
		if (length == null || length.length() == 0 || Integer.parseInt(length) > 255) {
			length = Integer.toString(Parameters.MAX_STRING_LENGTH);
		}

		return length;
	}

	/**
	 * Date fields always use the environment's HTML date mask; other types use APImask when set,
	 * else mask. getTagValue uses this as the DecimalFormat pattern for Doubles.
	 */
	public String getMask() {
		if(!"D".equals(this.getValueType())){
		if (APImask != null) {
			return APImask;

		}else{
			return mask;
		}
		}

		return DogmaUtil.getHTMLDateMask(envId);
	}
	
	/**
	 * The API-supplied expression wins over regularExpression; addRegExp emits regExp, a separate
	 * field, as its fallback.
	 */
	public String getRegularExpression() {
		if(APIRegExp!=null){
			return APIRegExp;
		}else{
			return regularExpression;
		}
	}

	public void setLength(String string) {
		length = string;
	}

	public void setMask(String string) {
		mask = string;
	}
	
	/**
	 * While non-null, overrides mask in getMask for non-date types.
	 */
	public void setAPIMask(String string) {
		APImask = string;
	}
	
	public void setAPIRegularExpression(String string) {
		APIRegExp = string;
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer integer) {
		envId = integer;
	}

	public FormBean getFBean() {
		return fBean;
	}

	public void setFBean(FormBean bean) {
		fBean = bean;
	}

	public Integer getAttId() {
		return attId;
	}

	public void setAttId(Integer integer) {
		attId = integer;
	}

	public String getRegExp() {
		return regExp;
	}

	public void setRegExp(String string) {
		regExp = string;
	}

	public boolean isFormReadOnly() {
		return formReadOnly;
	}

	public void setFormReadOnly(boolean b) {
		formReadOnly = b;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String string) {
		desc = string;
	}

	public String getName() {
		return name;
	}

	public void setName(String string) {
		name = string;
	}

	public String getFrmName() {
		return frmName;
	}

	public void setFrmName(String string) {
		frmName = string;
	}

	public int getTagType() {
		return tagType;
	}

	public void setTagType(int i) {
		tagType = i;
	}

	public UserData getUserData() {
		return userData;
	}

	public void setUserData(UserData data) {
		userData = data;
	}

	public Collection getChildFields() {
		return childFields;
	}

	public void setChildFields(Collection collection) {
		childFields = collection;
	}

	public boolean isForGrid() {
		return forGrid;
	}

	public void setForGrid(boolean b) {
		forGrid = b;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int i) {
		index = i;
	}

	public boolean isHasEntityBind() {
		return hasEntityBind;
	}

	public void setHasEntityBind(boolean b) {
		hasEntityBind = b;
	}

	public Integer getEntityBindEntId() {
		return entityBindEntId;
	}

	public void setEntityBindEntId(Integer integer) {
		entityBindEntId = integer;
	}

	public void setProperties(Collection collection) {
		properties = collection;
	}

	public void setPropertiesByIndex(HashMap map) {
		propertiesByIndex = map;
	}
	public HashMap getPropertiesByIndex() {
		return propertiesByIndex;
	}
	/**
	 * Marks the tag as a hidden row, which changes the input name, the row-id name and the element
	 * id.
	 */
	public void setNameLess(boolean b) {
		hiddenRow = b;
	}

	public boolean isGridReadOnly() {
		return gridReadOnly;
	}

	public void setGridReadOnly(boolean b) {
		gridReadOnly = b;
	}

	public boolean isForGridForm() {
		return forGridFormPopulated;
	}

	public void setForGridForm(boolean b) {
		forGridFormPopulated = b;
	}

	/**
	 * Stores the row range in startIndex and endIndex.
	 */
	public void setIndexRange(int iStart, int iEnd) {
		this.startIndex = iStart;
		this.endIndex = iEnd;
	}
}
