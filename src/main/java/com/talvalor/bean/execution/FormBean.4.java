package com.talvalor.bean.execution;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.FrmPropertyVo;
import com.talvalor.vo.custom.EvtBusClassVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class FormBean extends DogmaAbstractBean implements EventExecuter, Comparable<FormBean> {
	private Integer envId;
	private HashMap documentMaps = new HashMap();
	private FormVo formDef;
	private Integer formId;
	private HashMap fieldValues;
	
	public boolean hasOnload = false;
	public boolean hasOnReload = false;
	public boolean hasOnSubmit = false;
	public boolean hasOnBeforePrint = false;
	public boolean hasOnAfterPrint = false;
	
	
	/**
	 * Calling any of these getters sets the matching has... flag, so a caller that only renders
	 * the name also marks the handler as present. For form 12 this returns "form_12_OnLoad()".
	 */
	public String getOnLoadName() {
		hasOnload = true;
		return "form_" + formId + "_OnLoad()";
	}
	
	public String getOnReloadName() {
		hasOnReload = true;
		return "form_" + formId + "_OnReload()";
	}
	
	public String getOnSubmitName() {
		hasOnSubmit = true;
		return "form_" + formId + "_OnSubmit()";
	}
	
	public String getOnBeforePrintName() {
		hasOnBeforePrint = true;
		return "form_" + formId + "_OnBeforePrint()";
	}
	
	public String getOnAfterPrintName() {
		hasOnAfterPrint = true;
		return "form_" + formId + "_OnAfterPrint()";
	}
	
	public void fireOnSubmit(boolean fireBySave, boolean fireByConfirm, boolean fireByNextStep, boolean fireByPrevStep) throws DogmaException {
		if (getFormDef() != null) {
			// A form with both properties 71 and 3 fires no submit handling at all, including the
			// required check.
			if (getFormDef().hasProperty(71) && getFormDef().hasProperty(3)) {
				return;
			}
			
			// Required fields are checked only on confirm or next step, never on save or previous
			// step.
			if (fireByConfirm || fireByNextStep)
				checkRequiredFields();
			
			Collection formEventsClasses = getFormDef().getFormEventsClasses();
			if (formEventsClasses != null) {
				EventVo eventVo = null;
				Collection classesJava = null;
				EvtBusClassVo evtClass = null;
				for (Iterator iterator = formEventsClasses.iterator(); iterator.hasNext();) {
					evtClass = (EvtBusClassVo) iterator.next();
					classesJava = evtClass.getBusClassesJava();
					// Only event classes for event 3 that have Java classes attached are fired.
					// The form definition carries the trigger flags and this bean as the event
					// source.
					if (classesJava != null && classesJava.size() != 0 && evtClass.getEvtId().intValue() == 3) {
						 eventVo = new EventVo();
						 eventVo.setEvtId(3);
						 formDef.setParentBeanDesc(getParentBeanDesc());
						 formDef.setFireByConfirm(fireByConfirm);
						 formDef.setFireBySave(fireBySave);
						 formDef.setFireByNextStep(fireByNextStep);
						 formDef.setFireByPrevStep(fireByPrevStep);
						 formDef.setFormBean(this);
						 eventVo.setEvtSource(formDef);
						 fireEvent(eventVo, getUserData());
					}
				}
			}
		}
	}
	
	private void checkRequiredFields() throws DogmaException {
		if (formDef.getFormProperties() != null) {
			FrmPropertyVo property = null;
			for (Iterator iterator = formDef.getFormProperties().iterator(); iterator.hasNext();) {
				property = (FrmPropertyVo) iterator.next();
				// Property 28 or property 3 set to "T" or "true" skips the whole required check.
				// The first such property ends the scan.
				if (property.getPrpId().intValue() == 28 && ("T".equals(property.getFrmPrpStrValue()) || "true".equals(property.getFrmPrpStrValue()))) {
					return;
				}
				
				if (property.getPrpId().intValue() == 3 && ("T".equals(property.getFrmPrpStrValue()) || "true".equals(property.getFrmPrpStrValue()))) {
					return;
				}
			}
		}
		Collection formFields = formDef.getFormFields();
		if (formFields != null) {
			FrmFieldVo field = null;
			FrmFieldVo childField = null;
			int row = 0;
			for (Iterator iterator = formFields.iterator(); iterator.hasNext();) {
				field = (FrmFieldVo) iterator.next();
				// Only grids (type 14) with property 55 true and property 58 not true are checked.
				if (field.getFldTypId().intValue() == 14 &&  field.getFormFieldChilds() != null 
						&& field.hasProperty(55, true) && !field.hasProperty(58, true)) {
					int rowsCount = getMaxChildRowCount(field);
					if (rowsCount > 0) {
						for (Iterator iterator1 = field.getFormFieldChilds().iterator(); iterator1.hasNext();) {
							childField = (FrmFieldVo) iterator1.next();
							if (childField.hasProperty(7, true) && childField.getAttId() != null) {
								// Only children with property 7 and an attribute are checked. The
								// first empty one aborts the check with an exception.
								row = findFirstEmptyIndex(childField, rowsCount);
								if (row != -1) {
									// show the grid page that holds the first empty row
									FrmFldPropertyVo prop1 = field.getProperty(56);
									int iCol = prop1.getFrmFldPrpNumValue() == null ? 5 : prop1.getFrmFldPrpNumValue().intValue();
									int page = 1;
									// Turns the zero-based empty index into a one-based row and
									// rounds up to its page. With index 11 and 5 rows per page,
									// row 12 gives 12 / 5 = 2, and the remainder 2 adds one, so
									// page 3. Rows up to iCol stay on page 1.
									if (++row > iCol) {
										page = (row) / iCol;
										if ((row) % iCol > 0)
											page++;
									}
									getGrid(field.getFrmFldId()).setCurrentPage(page);
									Collection params = new ArrayList();
									// The message parameter is "form title.attribute description".
									params.add(getFormDef().getFrmTitle() + "." + childField.getAttDesc());
									throw new DogmaException("msgReq", params);
								}
							}
						}
					}
				}
				
			}
		}
	}
	
	/**
	 * Returns the longest values list among the grid's child fields. Children without an attribute
	 * or without stored values count as 0.
	 */
	private int getMaxChildRowCount(FrmFieldVo field) {
		int rowCount = 0;
		FrmFieldVo childField = null;
		FrmFldValueVo fieldValue = null;
		if (field.getFormFieldChilds() != null) {
			for (Iterator iterator = field.getFormFieldChilds().iterator(); iterator.hasNext();) {
				childField = (FrmFieldVo) iterator.next();
				if (childField.getAttId() != null) {
					fieldValue = (FrmFldValueVo) fieldValues.get(childField.getAttId());
					if (fieldValue != null && fieldValue.getValues() != null && 
								fieldValue.getValues().size() > rowCount) {
						rowCount = fieldValue.getValues().size();
					}
				}
			}
		}
		return rowCount;
	}
	
	/**
	 * Returns the first row whose value is null or empty, unless the row's own property 7 is
	 * false. If every stored row is filled but fewer than maxRows exist, the next missing index
	 * counts as empty. Returns -1 when all maxRows are filled. Returns 0 when no values are
	 * stored.
	 */
	private int findFirstEmptyIndex(FrmFieldVo field, int maxRows) {
		Integer attId = field.getAttId();
		int i = 0;
		FrmFldValueVo fieldValue = (FrmFldValueVo) fieldValues.get(attId);
		if (fieldValue.getValues() != null && fieldValue.getValues().size() > 0) {
			boolean bool;
			for (Iterator iterator2 = fieldValue.getValues().iterator(); iterator2
					.hasNext(); i++) {
				Object obj = iterator2.next();
				bool = true;
				// Without a per-row value for property 7 the row is treated as required.
				if (field.hasProperty(7, i)) {
					bool = field.getPropertyValue(7, i);
				}
				if (obj == null || obj.toString().length() == 0) {
					if (bool)
						return i;
				}
			}

			// i now equals the stored row count.
			if (i < maxRows) {
				return i;
			}
			return -1;
		}
		return 0;
	}
	
	public void removeIndexes(HttpServletRequest request) {
		// "indexes" holds one-based on-page row numbers separated by "-". Entries of 0 are
		// ignored.
		if ("true".equals(request.getParameter("pagedGrid"))) {
			String[] tmpIndexes = StringUtil.split(request.getParameter("indexes"), "-");
			Arrays.sort(tmpIndexes, Collections.reverseOrder());
			Integer fldId = Integer.valueOf(request.getParameter("fldId"));
			FrmFieldVo field = getFormFieldById(fldId);
			FrmFldPropertyVo property = field.getProperty(56);
			// Rows per page come from property 56 and default to 5.
			int iCol = 5;
			if (property != null && 	property.getFrmFldPrpNumValue() != null) {
				iCol = property.getFrmFldPrpNumValue().intValue();
			}
			// The current page is stored under "formId-fldId" and defaults to 1.
			Integer page = (Integer) getGridPages().get(getFormId().toString() + "-" + fldId.toString());
			int iPage = 1;
			if (page != null) {
				iPage = page.intValue();
			}
			// Equals (iPage - 1) * iCol, the number of rows on earlier pages. With page 3 and 5
			// rows per page the offset is 10, so on-page index 2 maps to row 11.
			int offset = (iPage) * iCol - iCol;
			FrmFldValueVo fieldValue = null;
			Collection gridFields = field.getFormFieldChilds();
			if (gridFields != null) {
				FrmFieldVo gridField = null;
				HashMap docs = null;
				boolean deleted = false;
				int rowNumber = 0;
				for (Iterator iterator = gridFields.iterator(); iterator.hasNext();) {
					gridField = (FrmFieldVo) iterator.next();
					if (gridField.getAttId() != null) {
						deleted = false;
						fieldValue = (FrmFldValueVo) fieldValues.get(gridField.getAttId());
						docs = (HashMap) documentMaps.get(gridField.getAttId());
						if (fieldValue != null) {
							fieldValue.setDirty(true);
							for (int i = 0; i < tmpIndexes.length; i++) {
								// The row's id is recorded as changed before the row is removed.
								// The bounds check for values is separate, so an out-of-range id
								// is still recorded when rowIds is long enough.
								if (Integer.parseInt(tmpIndexes[i]) != 0) {
									rowNumber = (Integer.parseInt(tmpIndexes[i]) - 1) + offset;
									if (fieldValue.getRowIds().size() > rowNumber) {
										fieldValue.getChangedIndexes().add(fieldValue.getRowIds().get(rowNumber));
									}
									if (fieldValue.getValues() != null && 
											fieldValue.getValues().size() > rowNumber && rowNumber >= 0) {
										if (fieldValue.isDocument()) {
											collapseDocuments(docs, Integer.valueOf(rowNumber), fieldValue.getValues().size());
											fireFileEvent(fieldValue.getAttId(), rowNumber, getUserData());
										}
										fieldValue.getValues().remove(rowNumber);
										if (fieldValue.getRowIds().size() > rowNumber) {
											fieldValue.getChangedIndexes().add(fieldValue.getRowIds().get(rowNumber));
											fieldValue.getRowIds().remove(rowNumber);
										}
										deleted = true;
									}
								}
							}
							if (deleted) {
								// After any deletion, every remaining row id is marked changed
								// because their positions have shifted. This is added to the ids
								// of the removed rows recorded above.
								fieldValue.getChangedIndexes().addAll(fieldValue.getRowIds());
							}
						}
					}
				}
			}
		}
		else {
			String[] tmpIndexes = StringUtil.split(request.getParameter("indexes"), "-");
			FrmFieldVo field = getFormFieldById(Integer.valueOf(request.getParameter("fldId")));
			FrmFldValueVo fieldValue = null;
			Collection gridFields = field.getFormFieldChilds();
			if (gridFields != null) {
				FrmFieldVo gridField = null;
				HashMap docs = null;
				boolean deleted = false;
				int rowNumber = 0;
				for (Iterator iterator = gridFields.iterator(); iterator.hasNext();) {
					gridField = (FrmFieldVo) iterator.next();
					if (gridField.getAttId() != null) {
						deleted = false;
						fieldValue = (FrmFldValueVo) fieldValues.get(gridField.getAttId());
						docs = (HashMap) documentMaps.get(gridField.getAttId());
						if (fieldValue != null) {
							fieldValue.setDirty(true);
							for (int i = 0; i < tmpIndexes.length; i++) {
								if (Integer.parseInt(tmpIndexes[i]) != 0) {
									// Here the number is used as a direct one-based row without a
									// page offset.
									rowNumber = Integer.parseInt(tmpIndexes[i]) - 1;
									if (fieldValue.getRowIds().size() > rowNumber) {
										fieldValue.getChangedIndexes().add(fieldValue.getRowIds().get(rowNumber));
									}
									if (fieldValue.getValues() != null && 
											fieldValue.getValues().size() > rowNumber && rowNumber >= 0) {
										if (fieldValue.isDocument()) {
											Integer docId = null;
											// The document id is read from the map before
											// collapseDocuments runs on this row.
											if ((HashMap) documentMaps.get(gridField.getAttId()) != null
													&& ((HashMap) documentMaps.get(gridField.getAttId())).get(rowNumber) != null) {
												docId = ((DocumentVo) ((HashMap) documentMaps.get(gridField.getAttId())).get(rowNumber)).getDocId();
											}
											fireFileEvent(fieldValue.getAttId(), rowNumber, getUserData());
											collapseDocuments(docs, Integer.valueOf(rowNumber), fieldValue.getValues().size());
											// A failed attribute removal is reported through
											// addMessage and does not stop the loop. The row is
											// still removed from values and rowIds below.
											if (getParentBean() instanceof EntInstanceBean&&docId!=null) {
												try {
													EntityFormService.getInstance().removeAttributeValue(envId, ((EntInstanceBean) getParentBean()).getBusEntInstId(), docId);
												}
												catch (DogmaException e) {
													addMessage(e);
												}
											}
										}
										fieldValue.getValues().remove(rowNumber);
										if (fieldValue.getRowIds().size() > rowNumber) {
											fieldValue.getRowIds().remove(rowNumber);
										}
										deleted = true;
									}
								}
							}
							if (deleted) {
								fieldValue.getChangedIndexes().addAll(fieldValue.getRowIds());
							}
						}
					}
				}
			}
		}
	}
	
	public void removeIndexesOnlyDocs(HttpServletRequest request) {
		if ("true".equals(request.getParameter("pagedGrid"))) {
			String[] tmpIndexes = StringUtil.split(request.getParameter("indexes"), "-");
			Arrays.sort(tmpIndexes, Collections.reverseOrder());
			Integer fldId = Integer.valueOf(request.getParameter("fldId"));
			FrmFieldVo field = getFormFieldById(fldId);
			FrmFldPropertyVo property = field.getProperty(56);
			int iCol = 5;
			if (property != null && 	property.getFrmFldPrpNumValue() != null) {
				iCol = property.getFrmFldPrpNumValue().intValue();
			}
			Integer page = (Integer) getGridPages().get(getFormId().toString() + "-" + fldId.toString());
			int iPage = 1;
			if (page != null) {
				iPage = page.intValue();
			}
			int offset = (iPage) * iCol - iCol;
			FrmFldValueVo fieldValue = null;
			Collection gridFields = field.getFormFieldChilds();
			if (gridFields != null) {
				FrmFieldVo gridField = null;
				HashMap docs = null;
				boolean deleted = false;
				int rowNumber = 0;
				for (Iterator iterator = gridFields.iterator(); iterator.hasNext();) {
					gridField = (FrmFieldVo) iterator.next();
					if (gridField.getAttId() != null) {
						deleted = false;
						fieldValue = (FrmFldValueVo) fieldValues.get(gridField.getAttId());
						docs = (HashMap) documentMaps.get(gridField.getAttId());
						if (fieldValue != null) {
							fieldValue.setDirty(true);
							for (int i = 0; i < tmpIndexes.length; i++) {
								if (Integer.parseInt(tmpIndexes[i]) != 0) {
									rowNumber = (Integer.parseInt(tmpIndexes[i]) - 1) + offset;
									if (fieldValue.getRowIds().size() > rowNumber) {
										fieldValue.getChangedIndexes().add(fieldValue.getRowIds().get(rowNumber));
									}
									if (fieldValue.getValues() != null && 
											fieldValue.getValues().size() > rowNumber && rowNumber >= 0) {
										if (fieldValue.isDocument()) {
											collapseDocuments(docs, Integer.valueOf(rowNumber), fieldValue.getValues().size());
											fireFileEvent(fieldValue.getAttId(), rowNumber, getUserData());
										}
										fieldValue.getValues().remove(rowNumber);
										if (fieldValue.getRowIds().size() > rowNumber) {
											fieldValue.getChangedIndexes().add(fieldValue.getRowIds().get(rowNumber));
											fieldValue.getRowIds().remove(rowNumber);
										}
										deleted = true;
									}
								}
							}
							if (deleted) {
								fieldValue.getChangedIndexes().addAll(fieldValue.getRowIds());
							}
						}
					}
				}
			}
		}
		else {
			String[] tmpIndexes = StringUtil.split(request.getParameter("indexes"), "-");
			FrmFieldVo field = getFormFieldById(Integer.valueOf(request.getParameter("fldId")));
			FrmFldValueVo fieldValue = null;
			Collection gridFields = field.getFormFieldChilds();
			if (gridFields != null) {
				FrmFieldVo gridField = null;
				HashMap docs = null;
				boolean deleted = false;
				int rowNumber = 0;
				for (Iterator iterator = gridFields.iterator(); iterator.hasNext();) {
					gridField = (FrmFieldVo) iterator.next();
					if (gridField.getAttId() != null) {
						deleted = false;
						fieldValue = (FrmFldValueVo) fieldValues.get(gridField.getAttId());
						docs = (HashMap) documentMaps.get(gridField.getAttId());
						if (fieldValue != null) {
							fieldValue.setDirty(true);
							for (int i = 0; i < tmpIndexes.length; i++) {
								if (Integer.parseInt(tmpIndexes[i]) != 0) {
									rowNumber = Integer.parseInt(tmpIndexes[i]) - 1;
									if (fieldValue.getRowIds().size() > rowNumber) {
										fieldValue.getChangedIndexes().add(fieldValue.getRowIds().get(rowNumber));
									}
									if (fieldValue.getValues() != null && 
											fieldValue.getValues().size() > rowNumber && rowNumber >= 0 && fieldValue.isDocument()) {
										Integer docId = null;
										if ((HashMap) documentMaps.get(gridField.getAttId()) != null
												&& ((HashMap) documentMaps.get(gridField.getAttId())).get(rowNumber) != null) {
											docId = ((DocumentVo) ((HashMap) documentMaps.get(gridField.getAttId())).get(rowNumber)).getDocId();
										}
										fireFileEvent(fieldValue.getAttId(), rowNumber, getUserData());
										collapseDocuments(docs, Integer.valueOf(rowNumber), fieldValue.getValues().size());
										if (getParentBean() instanceof EntInstanceBean&&docId!=null) {
											try {
												EntityFormService.getInstance().removeAttributeValue(envId, ((EntInstanceBean) getParentBean()).getBusEntInstId(), docId);
											}
											catch (DogmaException e) {
												addMessage(e);
											}
										}
										fieldValue.getValues().remove(rowNumber);
										if (fieldValue.getRowIds().size() > rowNumber) {
											fieldValue.getRowIds().remove(rowNumber);
										}
										deleted = true;
									}
								}
							}
							if (deleted) {
								fieldValue.getChangedIndexes().addAll(fieldValue.getRowIds());
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Fires event 1 for the field bound to attId at row index, with its query cleared and ajax
	 * submit turned off. A DogmaException is reported through addMessage, not thrown.
	 */
	public void fireFileEvent(Integer attId, int index, UserData data) {
		try {
			FrmFieldVo field = null;
			field = getFormFieldByAttribute(attId);
			field.setFireIndex(index);
			field.setQuery(null);
			EventVo eventVo = new EventVo();
			eventVo.setEvtId(1);
			eventVo.setEvtSource(field);
			field.setFormBean(this);
			field.setOwnerVo(getFormDef());
			field.setFieldOwner(getParentBeanDesc());
			eventVo.setEvtFrmOwner(getParentBeanDesc());
			setAjaxSubmit(false);
			fireEvent(eventVo, data, getAttributes());
		}
		catch (DogmaException e) {
			addMessage(e);
		}
	}
	
}
