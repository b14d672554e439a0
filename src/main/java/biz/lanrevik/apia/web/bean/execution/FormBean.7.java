package biz.lanrevik.apia.web.bean.execution;

import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentWebDavBean;
import biz.lanrevik.apia.web.bean.monitor.EntitiesBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.FrmPropertyVo;
import com.talvalor.vo.custom.EvtBusClassVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FormBean extends BasicBean implements EventExecuter, Comparable<FormBean>, IDocumentBean, IDocumentWebDavBean, Serializable{

	private FormVo formDefinition;
	private ExecutionBean executionBean;
	//Whether the form has already been loaded once (a later load is a reload)
	private boolean formLoaded = false;
	//Whether the form has been processed
	private boolean fromEntQuery = false;

	private int multipliedIndex = 0;
	private boolean beenMultiplied = false;

	/**
	 * Current values keyed by attribute id, each holding one value per row for multi-row fields.
	 */
	HashMap<Integer, FrmFldValueVo> attributes;

	@SuppressWarnings("unused")
	private void addRow(FrmFieldVo attachedTo, UserData ud) throws DogmaException {
		// The current count is the index of the new row. For example, 3 rows give new row index 3
		// and a row count of 4.
		int lastRow = computeRowCount(attachedTo);
		for (FrmFieldVo cAt : attachedTo.getFormFieldChilds()) {
			cAt.setForceSynch(true);
			Integer attId=cAt.getAttId();
			if (attId != null) {
				FrmFldValueVo fieldValueVo = attributes.get(attId);
				if (fieldValueVo == null) {
					fieldValueVo = new FrmFldValueVo();
					FrmFieldVo aField = this.getFormFieldByAttribute(attId);
					if (aField  != null) {
						fieldValueVo.setAttLabel(aField.getLabel());
						fieldValueVo.setAttMask(aField.getMask());
						fieldValueVo.setAttType(aField.getAttType());
						fieldValueVo.setAttName(aField.getAttName());
					}
					fieldValueVo.setAttTransient(hasFieldProperty(aField, 33));
					fieldValueVo.setAttId(attId);
					fieldValueVo.setValues(new ArrayList<Object>());
					attributes.put(attId, fieldValueVo);
				}

				// Fills the new row from a null submit value, so the row gets whatever
				// setFieldValueFromSubmit produces for null.
				setFieldValueFromSubmit(null, lastRow, fieldValueVo, ud, false);
				fieldValueVo.setDirty(true);
				fieldValueVo.unsetAjaxDirty();
			}
		}
		attachedTo.setRowCount(lastRow + 1);
		attachedTo.setQuery(null);
		attachedTo.setFireIndex(lastRow);
		attachedTo.setFormBean(this);
		attachedTo.setOwnerVo(this.getFormDefinition());
		attachedTo.setFieldOwner(getParentBeanDesc());

		EventVo ev = new EventVo();
		ev.setEvtId(60);
		ev.setEvtSource(attachedTo);
		ev.setEvtFrmOwner(getParentBeanDesc());
		// Event 60 is fired after the row count and fire index are set, so handlers see the new
		// row.
		fireEvent(ev, ud, attributes);

		return;
	}

	private void removeRow(FrmFieldVo attachedTo, Integer rowNum, UserData ud) throws DogmaException {
		int lastRow = computeRowCount(attachedTo);
		for (FrmFieldVo cAt : attachedTo.getFormFieldChilds()) {
			Integer attId=cAt.getAttId();
			if (attId != null) {
				FrmFldValueVo fieldValueVo = attributes.get(attId);
				if (fieldValueVo != null) {
					// The signature requirement is dropped before removeIndex, while the document
					// value at this row can still be read. The value is either a DocumentVo or its
					// id as a String.
					if (fieldValueVo.isDocument() && mustCheckRequiredSignature()) {
						Object oDid = fieldValueVo.getValue(rowNum.intValue());
						if (oDid != null) {
							Integer dId = null;
							if (oDid instanceof DocumentVo) {
								dId = ((DocumentVo)oDid).getDocId();
							} else {
								dId = Integer.valueOf((String)oDid);
							}
							executionBean.removeRequiredSignature(dId);
						}
					}
					fieldValueVo.removeIndex(rowNum);
					fieldValueVo.setDirty(true);
					fieldValueVo.unsetAjaxDirty();
					// Translations are removed at the same index to keep them aligned with the
					// values.
					fieldValueVo.removeTranslations(rowNum);
				}
			}
		}
		// Assumes rowNum was a real row; the count drops by one regardless.
		attachedTo.setRowCount(lastRow - 1);
		attachedTo.setQuery(null);
		attachedTo.setFireIndex(rowNum);

		EventVo ev = new EventVo();
		ev.setEvtId(61);
		ev.setEvtSource(attachedTo);
		ev.setEvtFrmOwner(getParentBeanDesc());
		fireEvent(ev, ud, attributes);

		return;
	}

	private void moveRowUp(FrmFieldVo attachedTo, Integer rowNumS, UserData ud) throws DogmaException {
		int lastRow = computeRowCount(attachedTo);
		int rowNum = rowNumS.intValue();
		// Only swaps when there is a row above. Event 62 is still fired when nothing moved.
		if ( (rowNum > 0) && (lastRow > 1)) {
			for (FrmFieldVo cAt : attachedTo.getFormFieldChilds()) {
				Integer attId=cAt.getAttId();
				if (attId != null) {
					FrmFldValueVo fieldValueVo = attributes.get(attId);
					if (fieldValueVo != null) {
						fieldValueVo.swapIndex(rowNum, rowNum-1);
						fieldValueVo.setDirty(true);
						fieldValueVo.unsetAjaxDirty();
						fieldValueVo.swapTranslationIndex(rowNum, rowNum-1);
					}
				}
			}
		}
		attachedTo.setQuery(null);
		attachedTo.setFireIndex(rowNumS);

		EventVo ev = new EventVo();
		ev.setEvtId(62);
		ev.setEvtSource(attachedTo);
		ev.setEvtFrmOwner(getParentBeanDesc());
		fireEvent(ev, ud, attributes);

		return;
	}

	private void moveRowDown(FrmFieldVo attachedTo, Integer rowNumS, UserData ud) throws DogmaException {
		int lastRow = computeRowCount(attachedTo);
		int rowNum = rowNumS.intValue();
		// Only swaps when there is a row below. Event 62 is still fired when nothing moved.
		if ( (lastRow > 1) && (rowNum < (lastRow - 1)) ) {
			for (FrmFieldVo cAt : attachedTo.getFormFieldChilds()) {
				Integer attId=cAt.getAttId();
				if (attId != null) {
					FrmFldValueVo fieldValueVo = attributes.get(attId);
					if (fieldValueVo != null) {
						fieldValueVo.swapIndex(rowNum, rowNum+1);
						fieldValueVo.setDirty(true);
						fieldValueVo.unsetAjaxDirty();
						fieldValueVo.swapTranslationIndex(rowNum, rowNum+1);
					}
				}
			}
		}

		attachedTo.setQuery(null);
		attachedTo.setFireIndex(rowNumS);

		EventVo ev = new EventVo();
		ev.setEvtId(62);
		ev.setEvtSource(attachedTo);
		ev.setEvtFrmOwner(getParentBeanDesc());
		fireEvent(ev, ud, attributes);

		return;
	}

	/**
	 * Swaps the row with the one shift places above it and leaves the rows in between untouched.
	 * For example, row 5 with shift 2 swaps rows 5 and 3. Nothing happens if the target would be
	 * negative.
	 */
	private void shiftRowValues(FrmFieldVo attachedTo, Integer rowNumS, int shift) {
		int rowNum = rowNumS.intValue();
		if ( (rowNum-shift) >= 0) {
			for (FrmFieldVo cAt : attachedTo.getFormFieldChilds()) {
				Integer attId=cAt.getAttId();
				if (attId != null) {
					FrmFldValueVo fieldValueVo = attributes.get(attId);
					if (fieldValueVo != null) {
						fieldValueVo.swapIndex(rowNum, rowNum-shift);
						fieldValueVo.setDirty(true);
						fieldValueVo.unsetAjaxDirty();
						fieldValueVo.swapTranslationIndex(rowNum, rowNum-shift);
					}
				}
			}
		}
		return;
	}

	/**
	 * Returns true only when the target is past the end and the row was moved to the last
	 * position. For example, with 4 rows, row 1 with shift 5 ends at row 3.
	 */
	private boolean moveRowBy(FrmFieldVo attachedTo, Integer rowNumS, int shift) {
		int lastRow = computeRowCount(attachedTo);
		int rowNum = rowNumS.intValue();
		if ( (lastRow > 1) && ( (rowNum+shift) <= (lastRow - 1)) ) {
			for (FrmFieldVo cAt : attachedTo.getFormFieldChilds()) {
				Integer attId=cAt.getAttId();
				if (attId != null) {
					FrmFldValueVo fieldValueVo = attributes.get(attId);
					if (fieldValueVo != null) {
						fieldValueVo.swapIndex(rowNum, rowNum+shift);
						fieldValueVo.setDirty(true);
						fieldValueVo.unsetAjaxDirty();
						fieldValueVo.swapTranslationIndex(rowNum, rowNum+shift);
					}
				}
			}
		} else if (lastRow > 1) {
			// Moving past the end: the row becomes the last one
			for (FrmFieldVo cAt : attachedTo.getFormFieldChilds()) {
				Integer attId=cAt.getAttId();
				if (attId != null) {
					FrmFldValueVo fieldValueVo = attributes.get(attId);
					if (fieldValueVo != null) {
						Object o = fieldValueVo.getValue(rowNum);
						fieldValueVo.removeIndex(rowNum);
						// After removeIndex the list is one shorter, so lastRow-1 is the end
						// position.
						fieldValueVo.addValue(o, lastRow-1);
						fieldValueVo.setDirty(true);
					}
				}
			}
			return true;
		}

		return false;
	}

	/**
	 * stopRow acts as a count rather than an end index. For example, start 2 and stop 3 clears
	 * rows 2, 3 and 4, capped at the row count.
	 */
	private void clearRowRange(FrmFieldVo attachedTo, int startRow, int stopRow) {
		int lastRow = computeRowCount(attachedTo);

		for (FrmFieldVo cAt : attachedTo.getFormFieldChilds()) {
			Integer attId=cAt.getAttId();
			if (attId != null) {
				FrmFldValueVo fieldValueVo = attributes.get(attId);
				if (fieldValueVo != null) {
					for (int i=startRow; (i<(startRow+stopRow)) && (i<lastRow); i++) {
						fieldValueVo.setNullValue(i);
					}
					fieldValueVo.setDirty(true);
				}
			}
		}

		return;
	}

	private void clearFieldValues(FrmFieldVo attachedTo, boolean forced) {
		int lastRow = computeRowCount(attachedTo);
		for (FrmFieldVo cAt : attachedTo.getFormFieldChilds()) {
			Integer attId=cAt.getAttId();
			if (attId != null) {
				FrmFldValueVo fieldValueVo = attributes.get(attId);
				if (fieldValueVo != null) {
					if (forced) {
						for (int i=0; i<lastRow; i++) {
							fieldValueVo.setNullValue(i);
						}
						fieldValueVo.setDirty(true);
					} else {
						FrmFldPropertyVo ffp = cAt.getProperty(2);
						// Without forcing, fields whose property 2 is "true" or "T" keep their
						// values.
						if ( (ffp==null) || (ffp.getFrmFldPrpStrValue()==null) || (!(ffp.getFrmFldPrpStrValue().equals("true") || ffp.getFrmFldPrpStrValue().equals("T"))) ) {
							for (int i=0; i<lastRow; i++) {
								fieldValueVo.setNullValue(i);
							}
							fieldValueVo.setDirty(true);
						}
					}
				}
			}
		}
		return;
	}

	@Override
	public void fireEvent(EventVo event, UserData ud) throws DogmaException {
		// No-op when the form is not attached to an execution bean. The same applies to the
		// overload and to addMessage.
		if(executionBean!=null){
			executionBean.fireEvent(event, ud);
		}
	}

	@Override
	public void fireEvent(EventVo event, UserData ud,	HashMap<Integer, FrmFldValueVo> attributes) throws DogmaException {
		if(executionBean!=null){
			executionBean.fireEvent(event, ud, attributes);
		}
	}

	@Override
	public BasicVo getEventData() {
		return null;
	}

	@Override
	public void setEventData(BasicVo vo) {}

	//Script code built for the form events
	StringBuilder formScripting = new StringBuilder();

	/**
	 * Get form field (or child if exits) by att id
	 * @param id
	 * @return
	 */
	public FrmFieldVo getFormFieldByAttribute(Integer id) {
		// Children are searched only under top-level fields that do not match, and only one level
		// deep. The first match in definition order wins.
		Collection<FrmFieldVo> collection = this.getFormDefinition().getFormFields();
		if (collection != null) {
			for (FrmFieldVo cAtt : collection) {
				if (cAtt.getAttId() != null && cAtt.getAttId().equals(id)) {
					return cAtt;
				} else {
					if (null != cAtt.getFormFieldChilds()) {
						for (FrmFieldVo cAtt1 : cAtt.getFormFieldChilds()) {
							if (cAtt1.getAttId() != null && cAtt1.getAttId().equals(id)) {
								return cAtt1;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Get form field (or child if exits) by field id
	 * @param id
	 * @return
	 */
	public FrmFieldVo getFormFieldById(Integer id) {
		Collection<FrmFieldVo> collection =this.getFormDefinition().getFormFields();
		if (collection != null) {
			for (FrmFieldVo cAtt : collection) {
				if (cAtt.getFrmFldId() != null && cAtt.getFrmFldId().equals(id)) {
					return cAtt;
				} else {
					Collection<FrmFieldVo> collectionChilds =cAtt.getFormFieldChilds();
					if (null != collectionChilds) {
						for (FrmFieldVo cAtt1 : collectionChilds) {
							if (cAtt1.getFrmFldId() != null && cAtt1.getFrmFldId().equals(id)) {
								return cAtt1;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Get a collection of att ids (of form field or child)
	 * @return
	 */
	public ArrayList<Integer> getFormFieldAttIds() {
		ArrayList<Integer> al = new ArrayList<Integer>();
		Collection<FrmFieldVo> collection = getFormDefinition().getFormFields();
		if (collection != null) {
			for (FrmFieldVo cAtt : collection) {
				// Children are listed only when their parent has no attribute id.
				if (cAtt.getAttId() != null) {
					al.add(cAtt.getAttId());
				} else {
					if (null != cAtt.getFormFieldChilds()) {
						for (FrmFieldVo cAtt1 : cAtt.getFormFieldChilds()) {
							if (cAtt1.getAttId() != null) {
								al.add(cAtt1.getAttId());
							}
						}
					}
				}
			}
		}
		return al;
	}

	/**
	 * Get description for parent bean
	 * @return
	 */
	public String getParentBeanDesc() {
		// The returned letter is appended to generated JavaScript names such as currentClassP. It
		// is empty for any other owner type.
		if (executionBean instanceof ProInstanceBean) {
			return "P";
		} else if (executionBean instanceof EntInstanceBean) {
			return "E";
		} else if (executionBean instanceof EntitiesBean) {
			return "E";
		}
		return "";
	}

	/**
	 * get the form headers with action onload or onreload
	 * @return String with the headers
	 */
	private String buildFormEventHeaders() {
		String evt = "";
		Collection<EvtBusClassVo> formEventsClsOnForm = getFormDefinition().getFormEventsClasses();
		if (formEventsClsOnForm != null) {
			for (EvtBusClassVo ev : formEventsClsOnForm) {
				// Emits onload only before the first load and onreload only afterwards, matching
				// the Java events that handleFormEvents fires.
				if ((ev.getEvtId() == 2) && !formLoaded) {
					evt += " onload = '"+this.getOnLoadHeader()+"' ";
				} else if ((ev.getEvtId() == 19) && formLoaded) {
					evt += " onreload = '"+this.getOnReloadHeader()+"' ";
				}
			}
		}
		return evt;	
	}

	/**
	 * Fires the form's java load/reload events and builds the javascript functions of the form events
	 */
	public void handleFormEvents(HttpServletRequest request, HttpServletResponse response) {
		UserData ud = this.getUserData(request);
		if (getFormDefinition().getFormEventsClasses()!=null) {
			for (EvtBusClassVo evt : getFormDefinition().getFormEventsClasses()) {
				if ((evt.getEvtId() == 2) || (evt.getEvtId() == 19)) {
					if (evt.getBusClassesJava()!=null) {
						EventVo event = new EventVo();
						event.setEvtId(evt.getEvtId());
						// The fire index is zero-based while the multiplied index is not. For
						// example, multiplied index 3 gives fire index 2, and the default 0 gives
						// -1.
						getFormDefinition().setFireIndex(getMultipliedIndex()-1);
						getFormDefinition().setParentBeanDesc(getParentBeanDesc());
						getFormDefinition().setNewFormBean(this);
						
						event.setEvtSource(getFormDefinition());
						event.setFromMonitor("true".equals(request.getParameter("isFromMonitor")));
						// Onload Java classes run only on the first load and onreload classes only
						// on later loads. The JavaScript function is built in both cases.
						if (!formLoaded && evt.getEvtId() == 2) {
							try {
								fireEvent(event, ud);
							} catch (DogmaException e) {
								executionBean.processException(new HttpServletRequestResponse(request, response), e);
							}
						}
						if (formLoaded && evt.getEvtId() == 19) {
							try {
								fireEvent(event, ud);
							} catch (DogmaException e) {
								executionBean.processException(new HttpServletRequestResponse(request, response), e);
							}
						}
						if (evt.getEvtId() == 3) {
							try {
								fireEvent(event, ud);
							} catch (DogmaException e) {
								executionBean.processException(new HttpServletRequestResponse(request, response), e);
							}
						}
					}
					if (evt.getEvtId() == 2) {
						buildEventFunction(2, evt.getBusClassesJS(), ud);
					}
					if (evt.getEvtId() == 19) {
						buildEventFunction(19, evt.getBusClassesJS(), ud);
					}
				}
				if (evt.getEvtId() == 3) {
					buildEventFunction(3, evt.getBusClassesJS(), ud);
				}
				if (evt.getEvtId() == 63) {
					buildEventFunction(63, evt.getBusClassesJS(), ud);
				}
				if (evt.getEvtId() == 64) {
					buildEventFunction(64, evt.getBusClassesJS(), ud);
				}
			}

			// Ajax-updated values are collected only when the form has event classes.
			getAjaxUpdatedValues(new HttpServletRequestResponse(request, response), ud.getEnvironmentId());
		}
	}

	/**
	 * Build the event action function code for javascript
	 * @param typeEvent depends of the event: on submit, on load, on reload, before print or after print
	 * @param classes list of classes for that form event
	 */
	private void buildEventFunction(int typeEvent, Collection<BusClassVo> classes, UserData ud) {
		//if there are no classes there aren't added actions
		boolean isOnSubmit = false;
		// Only one of these flags is set, according to typeEvent.
		boolean isOnLoad = false;
		boolean isOnReload = false;
		boolean isOnBeforePrint = false;
		boolean isOnAfterPrint = false;
		StringBuilder eventHeader = new StringBuilder();
		if(typeEvent == 2){
			eventHeader.append("\nfunction "+getOnLoadName()+" {\n");
			isOnLoad = true;
		} else if(typeEvent == 3) {
			eventHeader.append("\nfunction "+getOnSubmitName()+" {\n");
			isOnSubmit = true;
		} else if(typeEvent == 19) {
			eventHeader.append("\nfunction "+getOnReloadName()+" {\n");
			isOnReload = true;
		} else if(typeEvent == 63) {
			eventHeader.append("\nfunction "+getOnBeforePrintName()+" {\n");
			isOnBeforePrint = true;
		} else if(typeEvent == 64) {
			eventHeader.append("\nfunction "+getOnAfterPrintName()+" {\n");
			isOnAfterPrint = true;
		} 
		
		//Build event action
		if(classes!=null && classes.size()>0 && !hasProperty(3)){
			eventHeader.append("\tvar blnReturn = true;\n");
			eventHeader.append("\tcurrentClass"+getParentBeanDesc()+"=\"\";\n");
			eventHeader.append("\tSynchronizeFields.preJSexec();\n");
			for(BusClassVo bus : classes){
				// Classes with flag 0 set get no call and no script include.
				if(!bus.getFlagValue(0)){
					eventHeader.append("\tcurrentClass"+getParentBeanDesc()+"=\""+bus.getBusClaName()+"\";\n");	
					eventHeader.append("\ttry {\n");
					// JavaScript's & does not short-circuit, so every class still runs after one
					// returns false. The result is a 0/1 number rather than a boolean.
					eventHeader.append("\t\tblnReturn = blnReturn & ");
					// The five known event types receive the form object from
					// ApiaFunctions.getForm. "this" is passed only for any other type.
					eventHeader.append(bus.getBusClaScriptFncHeader(this.getParentBeanDesc(), (isOnSubmit||isOnLoad||isOnReload||isOnAfterPrint||isOnBeforePrint)?"ApiaFunctions.getForm('"+getFormDefinition().getFrmName()+"', '"+getParentBeanDesc()+"')":"this"));
					eventHeader.append("\t} catch(error) {\n");
					//The following line is to popup an alert with the error message from java Script imported.		      					
					Collection<String> map = new ArrayList<String>();
					map.add(bus.getBusClaName());
					eventHeader.append("\t\tvar msg = '"+StringUtil.parseMessage(LabelManager.getName(ud, "msgErrWidUsrBusCla"), map)+"';\n");
					// The label text is split on <TOK2>, and the script error message is inserted
					// between the two halves.
					eventHeader.append("\t\tvar split_msg = msg.split('<TOK2>');\n");
					eventHeader.append("\t\talert(split_msg[0] + error.message + split_msg[1]);\n");
					eventHeader.append("\t\tif(console) console.log(error.stack);\n");
					eventHeader.append("\t}\n");

					//JS classes are included as scripts
					addScriptInclude("<script defer src='"+Parameters.ROOT_PATH+"/customScripts/"+bus.getBusClaExecutable()+".js'></script>");
				}
			}
			
			eventHeader.append("\tSynchronizeFields.posJSexec();\n");
			eventHeader.append("\treturn blnReturn;\n");
		} else{
			//If no scripts return true anyhow
			eventHeader.append("\treturn true;\n");
		}
		eventHeader.append("}\n");

		// Each call appends another function, so the script grows with every call.
		formScripting.append(eventHeader.toString());
	}

	public boolean hasProperty(int propertyId) {
		if (getFormDefinition().getFormProperties()!=null) {
			for (FrmPropertyVo prop1 : getFormDefinition().getFormProperties()) {
				if (prop1.getPrpId()==propertyId) {
					if ("T".equals(prop1.getFrmPrpStrValue()) || "true".equals(prop1.getFrmPrpStrValue())) {
						return true;
					}
				}
			}
		}
		return false;
	}
	public boolean hasOnload = false;	
	public String getOnLoadName() {
		// Any call marks the event as present, including the calls made only to build headers.
		hasOnload = true;
		return "form_" + this.getFormDefinition().getFrmId() + "_OnLoad()";
	}
	public String getOnLoadHeader() {
		String tmp = getOnLoadName();
		// Drops the trailing "()", so "form_12_OnLoad()" becomes "form_12_OnLoad". Because it goes
		// through getOnLoadName, calling it also sets hasOnload.
		return (tmp!=null && tmp.length()>0)?tmp.substring(0, tmp.length()-2):"";
	}

	public boolean hasOnReload = false;
	public String getOnReloadName() {
		hasOnReload = true;
		return "form_" + this.getFormDefinition().getFrmId() + "_OnReload()";
	}
	public String getOnReloadHeader() {
		String tmp = getOnReloadName();
		return (tmp!=null && tmp.length()>0)?tmp.substring(0, tmp.length()-2):"";
	}

	public boolean hasOnSubmit = false;
	public String getOnSubmitName() {
		hasOnSubmit = true;
		return "form_" + this.getFormDefinition().getFrmId() + "_OnSubmit()";
	}

	public boolean hasOnBeforePrint = false;
	public String getOnBeforePrintName() {
		hasOnBeforePrint = true;
		return "form_" + this.getFormDefinition().getFrmId() + "_OnBeforePrint()";
	}

	public boolean hasOnAfterPrint = false;
	public String getOnAfterPrintName() {
		hasOnAfterPrint = true;
		return "form_" + this.getFormDefinition().getFrmId() + "_OnAfterPrint()";
	}

	public FormVo getFormDefinition() {
		return formDefinition;
	}

	public int getMultipliedIndex() {
		return multipliedIndex;
	}

	public void setMultipliedIndex(int multipliedIndex) {
		this.multipliedIndex = multipliedIndex;
	}

	public boolean hasBeenMultiplied() {
		return beenMultiplied;
	}

	public void setHasBeenMultiplied(boolean beenMultiplied) {
		this.beenMultiplied = beenMultiplied;
	}

	@Override
	public int compareTo(FormBean o) {
		Integer stepId1 = 0;
		Integer stepId2 = 0;
		if (this.getFormDefinition().getFrmStepId() != null) {
			stepId1 = this.getFormDefinition().getFrmStepId();
		}
		if (o.getFormDefinition().getFrmStepId() != null) {
			stepId2 = o.getFormDefinition().getFrmStepId();
		}
		// Sorts by step first, then by order within the step. For example, step 2 with order 5
		// gives 2005, and step 1 with order 999 gives 1999, which sorts first. A missing step id
		// counts as step 0. The grouping by step only holds while orders stay below 1000.
		Integer i1 = (stepId1)*1000 + this.getFormDefinition().getFrmOrder();
		Integer i2 = (stepId2)*1000 + o.getFormDefinition().getFrmOrder();
		return i1.compareTo(i2);
	}

	/**
	 * Whether the form has been processed
	 * @return
	 */
	public boolean isProcessed() {
		return fromEntQuery;
	}

	public void setProcessed(boolean processed) {
		this.fromEntQuery = processed;
	}

	public Integer getFormStepId() {
		return this.getFormDefinition().getFrmStepId();
	}
	
	@Override
	public boolean equals(Object o) {
		// Equality looks only at the form id. Multiplied copies of the same form are equal
		// whatever their multiplied index.
		if (o instanceof FormBean) {
			FormBean fb = (FormBean) o;
			if (fb.getFormDefinition().getFrmId().equals(this.getFormDefinition().getFrmId())){
				return true;
			}
		}
		return false;
	}

	@Override
	public void addMessage(DogmaException dogmaException) {
		if (executionBean!=null) {
			executionBean.addMessage(dogmaException);
		}
	}

	
	  
}
