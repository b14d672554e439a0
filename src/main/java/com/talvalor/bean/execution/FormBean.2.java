package com.talvalor.bean.execution;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.execution.formHelpers.HTMLForm;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Bean containing all the information needed to show a form in the portal and
 * to collect all the data inserted on the form when it was running.
 */

public class FormBean extends DogmaAbstractBean implements EventExecuter, Comparable<FormBean> {

	/** Rendered HTML content and script for this form */
	private HTMLForm htmlForm;
	/** Form definition for this form bean */
	private FormVo formDef;
	/** User details related with this form */
	private UserData userData;
	/** Environment identifier used to resolve related business entities */
	private Integer envId;
	/** The DogmaAbstractBean related with the FormBean */
	private DogmaAbstractBean parentBean;
	/** Set of values collected from the form fields */
	private HashMap fieldValues;
	/** A collection of HTML input names */
	private Collection<String> inputNames = new ArrayList<String>();

	/** Indicates if the form has already been rendered */
	public boolean formExecuted = false;

	/** Page of the paged grid being populated, if any */
	public Integer populatePagedGrid = null;
	
	/** Indicates if the form is closed */
	private boolean closed = false;

	/**
	 * @see com.talvalor.bean.execution.EventExecuter#setRequestData(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	public void setRequestData(HttpServletRequest request) {
		// When the parent task's form condition is false the request is ignored entirely: inputs
		// are not reloaded and the closed and hidden flags stay as they were.
		if (parentBean != null) {
			TaskBean parentTask = null;
			if (this.parentBean instanceof EntInstanceBean) {
				EntInstanceBean entBean = (EntInstanceBean)this.parentBean;
				if (entBean != null && entBean.getParentBean() instanceof TaskBean) {
					parentTask = (TaskBean)entBean.getParentBean();
				}
			} else if (this.parentBean instanceof ProInstanceBean) {
				ProInstanceBean procInstBean = (ProInstanceBean)this.parentBean;
				if (procInstBean != null  && procInstBean.getParentBean() instanceof TaskBean) {
					parentTask = (TaskBean)procInstBean.getParentBean();
				}
			} else if (this.parentBean instanceof TaskBean) {
				parentTask = (TaskBean)this.parentBean;
			}
			if (parentTask != null) {
				boolean showForm = parentTask.evaluateFormCondition(formDef, request);
				if (!showForm) {
					return;
				}
			}
		}
		reloadFormInputs();
		userData = getUserData(request);

		//Close or open form
		String closableFormVar = null;
		// Only the exact texts "true" and "false" change the closed state; for form 12 the input
		// is "hidFrm12Closed", and an absent input leaves the state unchanged.
		closableFormVar = getParStr(request, "hidFrm" + getFormId().toString() + "Closed");
		if (closableFormVar != null && "true".equals(closableFormVar)) {
			setClosed(true);
		} else if (closableFormVar != null && "false".equals(closableFormVar)) {
			setClosed(false);
		}
		//set the form into mark to sign mode
		String signFormVar = null;
		signFormVar = getParStr(request, "hid_" + getParentBeanDesc() + "_" + getFormId().toString() + "_DigitalSign");
		if (signFormVar != null && "true".equals(signFormVar)) {
			setMarkedToSign (true);
		}

		//Hide or show form
		String hidableFormVar = null;
		hidableFormVar = getParStr(request, "hidFrm" + getFormId().toString() + "Hidden");
		if (hidableFormVar != null && "true".equals(hidableFormVar)) {
			htmlForm.setProperty(28, "true");
		} else if (hidableFormVar != null && "false".equals(hidableFormVar)) {
			htmlForm.setProperty(28, "false");
		}
		// The close, sign and hide flags above are applied even when no field values are read
		// below.
		if (htmlForm.hasProperty(3)) {
			return;
		}
		if (closed || isHTMLFormReadOnly()) {
			return;
		}

		if (inputNames != null){
			FrmFldValueVo fieldValue = null;
			String[] currentInput = null;
			for (String inputName : inputNames) {
				//avoid to execute the button inputs
				if (inputName.indexOf("btn") != -1 || inputName.indexOf("tit") != -1 || inputName.indexOf("img") != -1 || inputName.indexOf("lbl") != -1) {
					continue;
				}
				// The input name splits on "_": part 3 is the attribute id, 4 the key, 5 the field
				// type and 6 the grid flag "T"; "a_b_c_42_V_1_T" gives attribute 42, key "V", type
				// 1, grid field.
				currentInput = StringUtil.decodeString(inputName, "_");
				// These are skipped before part 3 is parsed as an attribute id, so a type 14 input
				// whose attribute part is the text "null" never reaches the parse.
				if ((14 == Integer.parseInt(currentInput[5]) && "null".equals(currentInput[3])) || Integer.parseInt(currentInput[5]) == 9) {
					continue;
				}
				Integer attId = Integer.valueOf(currentInput[3]);
				String key = currentInput[4];
				int fieldType = Integer.parseInt(currentInput[5]);
				//Check properties of the parent field
				int fatherHidden = 0;
				int lockedByFather = 0;
				FrmFieldVo fieldDef = getFormFieldByAttribute(attId);
				// The field definition for the attribute must exist, since it is dereferenced here
				// without a check.
				FrmFieldVo fatherFieldDef = getFormFieldById(fieldDef.getFrmFldIdFather());

				if (fatherFieldDef != null && fatherFieldDef.hasProperty(55)) {
					fatherHidden = 1;
				}
				if (fatherFieldDef != null && fatherFieldDef.hasProperty(38)) {
					lockedByFather = 1;
				}
				//Avoid to execute fields that has been already executed in a rule - beanRandomName - form
				if (request.getParameter("frmId") != null && request.getParameter("fldId") != null) {
					// The field named by frmId and fldId is skipped when the request targets this
					// form; frmId must parse as an integer.
					if (getFormId().equals(Integer.valueOf(request.getParameter("frmId"))) && fieldDef.getFrmFldId().toString().equals(request.getParameter("fldId"))) {
						continue;
					}
				}

				boolean isGridField = false;
				if ("T".equals(currentInput[6])) {
					isGridField = true;
				}

				//Avoid to execute fields that doesn't exist on the request, not if is from a grid
				if (request.getParameter(inputName) == null && (fieldType != 10 || !"-1".equals(request.getParameter(inputName + "_aux"))) && fatherHidden == 0 && !isGridField) {
					continue;
				}

				fieldValue = (FrmFldValueVo)this.fieldValues.get(attId);

				// Grid fields, or any field while a paged grid is being populated
				if ("T".equals(currentInput[6]) || populatePagedGrid != null) {
					isGridField = true;

					//Grid fields missing from the request are not updated in these cases
					if ((fatherHidden != 0 && request.getParameterValues(inputName) == null && lockedByFather != 0) || (isGridField && request.getParameterValues(inputName) == null && getFormFieldByAttribute(attId).hasProperty(4))) {
						continue;
					}
					//If the grid information does not exists in form field values, create the instance of the field value
					if (fieldValue == null) {
						fieldValue = new FrmFldValueVo();
						FrmFieldVo fieldVo = getFormFieldByAttribute(attId);
						if (fieldVo != null) {
							fieldValue.setAttLabel(fieldVo.getLabel());
							fieldValue.setAttMask(fieldVo.getMask());
							fieldValue.setAttType(fieldVo.getAttType());
							fieldValue.setAttName(fieldVo.getAttName());
						}
						fieldValue.setAttId(attId);
						fieldValue.setValues(new ArrayList<String>());
						this.fieldValues.put(attId,fieldValue);
					}

					//reload the grid - removes all rows values and saves row id's
					fieldValue.setGridMode(true);
					//If the grid has hidden or read only property, avoid to send it
					FrmFieldVo fdef = getFormFieldByAttribute(attId);
					if (fdef.hasProperty(39)) {
						continue;
					}
					FrmFieldVo fatherFdef = getFormFieldById(fdef.getFrmFldIdFather());
					if ((fatherHidden != 0 && fatherFdef != null && fatherFdef.hasProperty(38)) || (fatherFdef != null && fatherFdef.hasProperty(2, true))) {
						continue;
					}

					if (fatherFdef != null && fatherFdef.hasProperty(55)) {
						updateGridRows(request, inputName, attId, fatherFdef.getFrmFldId());
						continue;
					} else if (populatePagedGrid != null) {
						updateGridRow(request, inputName, attId, populatePagedGrid);
						continue;
					} else if (fieldValue != null) {
						// Row ids known before this request are recorded as changed before the
						// list is reset, so rows that are not resubmitted are still reported.
						if (fieldValue.getRowIds() != null) {
							fieldValue.getChangedIndexes().addAll(fieldValue.getRowIds());
						}
						fieldValue.setRowIds(new ArrayList<Integer>());
					}
				}
				if (fieldValue != null) {
					// In populate-grid mode the existing values are kept and the new ones are
					// appended; otherwise they are cleared first.
					if (!isPopulateGrid()) {
						fieldValue.setValues(new ArrayList<String>());
						fieldValue.setDirty(true);
					}
				} else {
					fieldValue = new FrmFldValueVo();
					FrmFieldVo fieldVo = getFormFieldByAttribute(attId);
					if (fieldVo != null) {
						fieldValue.setAttLabel(fieldVo.getLabel());
						fieldValue.setAttMask(fieldVo.getMask());
						fieldValue.setAttType(fieldVo.getAttType());
						fieldValue.setAttName(fieldVo.getAttName());
					}
					fieldValue.setAttId(attId);
					fieldValue.setValues(new ArrayList<String>());
					this.fieldValues.put(attId, fieldValue);
				}

				// A type 10 field missing from the request keeps its cleared value list and gets
				// no new value.
				if (request.getParameter(inputName) == null && fieldType == 10) {
					this.fieldValues.put(attId, fieldValue);
					continue;
				}
				String[] valuesArray = request.getParameterValues(inputName);

				//if is a checkbox continue - the text field will be updated and the checkbox append the request will only update non-checked fields
				if (request.getParameter(inputName) == null && fieldType == 3) {
					continue;
				}

				//Checks if the field is related with a diagram or a modal
				boolean isEntityRelated = false;
				FrmFieldVo fld = getFormFieldByAttribute(attId);
				if (fld != null && fld.getFormFieldsProperties() != null) {
					for (FrmFldPropertyVo prop : fld.getFormFieldsProperties()) {
						if (10 == prop.getPrpId().intValue()) {
							isEntityRelated = true;
							try {
								// The four leading characters are cut off to get the entity name,
								// so "MDL_Client" looks up "Client"; a failed lookup only skips
								// this property.
								if (prop.getFrmFldPrpStrValue() != null && prop.getFrmFldPrpStrValue().indexOf("MDL_") > -1) {
									fieldValue.setEntityRelated(EntityFormService.getInstance().getBusEntityIdByName(this.envId, prop.getFrmFldPrpStrValue().substring(4, prop.getFrmFldPrpStrValue().length())));
									if (!isGridField) {
										fieldValue.setEntityRelatedOnlyIndexZero(true);
									} else {
										fieldValue.setEntityRelatedOnlyIndexZero(false);
									}
								}
							} catch (DogmaException e) {
								continue;
							}
						} else if (16 == prop.getPrpId().intValue() && prop.getFrmFldPrpStrValue() != null && prop.getFrmFldPrpStrValue().equals("<CURRENT_ENTITY_IDENTIFIER>")) {
							fieldValue.isEntityIdentifier(true);
						}
					}
				}
				// only the first position of valuesArray holds the value; a second one comes from the extra hidden input used to identify the field in the request

				if (isEntityRelated && (!isEntityRelated || !isGridField)) {
					if (!isPopulateGrid()) {
						this.addFieldValue(fieldValue, key, valuesArray[0], isGridField);
						this.addFieldValue(fieldValue, "S", valuesArray[1], isGridField);
					} else {
						this.addFieldValue(fieldValue, key, valuesArray[0], isGridField);
					}
				} else if (!this.hasBeenMultiplied()) {
					if (valuesArray != null) {
						for (int valueIndex=0; valueIndex< valuesArray.length; valueIndex++) {
							if (fieldType != 6 && fieldType != 16) {
								//Form field removal
								if (fieldType != 9) {
									Integer fldId = Integer.valueOf("-1");
									if(request.getParameter("fldId") != null) {
										fldId = Integer.valueOf(request.getParameter("fldId"));
									}
									if ("removeIndexes".equals(request.getParameter("action")) && fldId.intValue() != -1 && fatherFieldDef != null && fldId.equals(fatherFieldDef.getFrmFldId())) {
										// Indexes arrive dash separated, such as "2-5"; any value
										// whose 1-based position is listed is left out, which
										// removes that row from the field.
										String[] indexes = StringUtil.split(request.getParameter("indexes"), "-");
										//Remove just one row to persist flow
										boolean removeField = true;
										if ("true".equals(request.getParameter("pagedGrid"))) {
											FrmFldPropertyVo pageProp = getFormFieldById(fldId).getProperty(56);
											// Page size falls back to 5 without property 56 and
											// the page to 1 when none is stored under the
											// "formId-fldId" key, such as "12-7".
											int maxRows =5;
											if (pageProp != null && pageProp.getFrmFldPrpNumValue() != null) {
												maxRows = pageProp.getFrmFldPrpNumValue().intValue();
											}
											Integer page = (Integer)getGridPages().get(getFormId().toString() + "-" + fldId.toString());
											int currentPage = 1;
											if (page != null) {
												currentPage = page;
											}
											// Row positions in a paged grid are absolute and the
											// removal indexes are 1-based: on page 3 with 5 rows
											// per page the start is 10, so valueIndex 1 is row 11
											// and is dropped when "12" is among the indexes.
											int startValue= currentPage *  maxRows - maxRows;
											int rowIndex = startValue + valueIndex;
											for (int i=0; i< indexes.length; i++) {
												if (rowIndex+1 == Integer.parseInt(indexes[i])) {
													removeField =false;
												}
											}
										} else {
											for (int i=0; i< indexes.length; i++) {
												if (valueIndex+1 == Integer.parseInt(indexes[i])) {
													removeField =false;
												}
											}
										}
										if (removeField) {
											this.addFieldValue(fieldValue,key,valuesArray[valueIndex],isGridField);
										}
									} else if ("removeIndexes".equals(request.getParameter("action")) && "true".equals(request.getParameter("hasFiles"))) {
										String[] indexes = StringUtil.split(request.getParameter("indexes"), "-");
										//Remove just one row to persist flow
										if (fldId.equals(getFormFieldByAttribute(attId).getFrmFldIdFather()) && indexes != null) {
											boolean removeField = true;
											for (String indexe : indexes) {
												if (indexe.equals(String.valueOf(valueIndex + 1))) {
													removeField = false;
													break;
												}
											}
											if (removeField) {
												this.addFieldValue(fieldValue, key, valuesArray[valueIndex], isGridField);
											}
										} else {
											this.addFieldValue(fieldValue, key, valuesArray[valueIndex], isGridField);
										}
									} else {
										this.addFieldValue(fieldValue, key, valuesArray[valueIndex], isGridField);
									}
								}
							} else {
								fieldValue.setValues(new ArrayList<String>());
								// Values of types 6 and 16 are stored in chunks of at most 255
								// characters; a 600-character value gives ceil(600/255) = 3 chunks
								// of 255, 255 and 90.
								int maxSize = 255;
								if (valuesArray[valueIndex].length() > maxSize) {
									double times = (float)valuesArray[valueIndex].length() / (float)maxSize;
									times = Math.ceil(times);
									String longStr = valuesArray[valueIndex];
									for (int x = 0; x< times; x++) {
										String add = null;
										if (longStr.length() > maxSize) {
											add = longStr.substring(0, maxSize);
											longStr = longStr.substring(maxSize, longStr.length());
										} else {
											add = longStr;
										}
										this.addFieldValue(fieldValue, key, add, isGridField);
									}
								} else {
									this.addFieldValue(fieldValue, key, valuesArray[valueIndex], isGridField);
								}
								// Each pass either drops a trailing null row id or pads one empty
								// value, so the loop ends with the row ids no longer outnumbering
								// the values and the lists staying aligned by index.
								int x = 0;
								while (fieldValue.getRowIds() != null && (fieldValue.getRowIds().size() - x) > fieldValue.getValues().size()) {
									if (fieldValue.getRowIds().get(fieldValue.getRowIds().size() - 1) == null) {
										fieldValue.getRowIds().remove(fieldValue.getRowIds().size() - 1);
									} else {
										fieldValue.getValues().add("");
									}
								}
							}
							if (isGridField) {
								//Update the row id in the collection
								String[] rowIdsValues = request.getParameterValues(currentInput[0] + "_" + currentInput[1] + "_" + currentInput[2] + "_" + currentInput[3] + "_ROWID");
								if (rowIdsValues != null) {
									for (int v=0; v < rowIdsValues.length; v++) {
										String rowIdValue = rowIdsValues[v];
										// Empty, "0", "undefined" or non-numeric row ids leave a
										// null at that position; numeric ones are stored and also
										// marked as changed.
										if (rowIdValue != null && rowIdValue.length() > 0 && !"".equals(rowIdValue) && !"0".equals(rowIdValue) && !"undefined".equals(rowIdValue)) {
											try {
												fieldValue.addRowId(Integer.valueOf(rowIdValue), v);
												fieldValue.getChangedIndexes().add(Integer.valueOf(rowIdValue));
											} catch (NumberFormatException e) {
												fieldValue.addRowId(null, v);
											}
										} else {
											fieldValue.addRowId(null, v);
										}
									}
								}
							}
						}
					}
				} else {
					this.addFieldValue(fieldValue, key, valuesArray[0], isGridField);
				}
				// Both "true" and "True" are accepted.
				if ("true".equals(request.getParameter("inModal")) || "True".equals(request.getParameter("inModal"))) {
					fieldValue.removeModeIndex();
				}

				//Tells rules post processors that the field has been updated in the request and need to have priority against rule values
				fieldValue.setDirty(true);
				this.fieldValues.put(attId, fieldValue);
			}
		}
	}

	/**
	 * Gets the form rendered HTML and script
	 * @param request Request object
	 * @return The form HTML and script
	 */
	public String getForm(HttpServletRequest request) {
		Log.debug("<--EXECUTE FORM : " + getFormDef().getFrmName() + "---->");
		String perfProbeId = Log.startTimer(301005, getFormDef().getFrmName(), getFormDef().getFrmName());
		try {
			final long before = System.currentTimeMillis();
			formExecuted = true;
			StringBuffer strbuf = new StringBuffer();
			this.setAjaxRefresh("true".equals(request.getParameter("ajax")));
			strbuf.append(this.htmlForm.getForm());
			// Scripts accumulate in the request across forms, so they come out in the order the
			// forms are rendered.
			String scripts = (String)request.getAttribute("FORM_SCRIPTS");
			if (scripts == null) {
				scripts = "";
			}
			request.setAttribute("FORM_SCRIPTS", scripts + htmlForm.getScript());
			final long after = System.currentTimeMillis();
			Log.perfDebug(after - before, "FRM," + getFormDef().getFrmName());
			Log.debug("<--END EXECUTE FORM : " + getFormDef().getFrmName() + "---->");
			return strbuf.toString();
		} finally {
			Log.stopTimer(301005, perfProbeId);
		}
	}

	/**
	 * Gets the form rendered HTML and script
	 * @param request Request object
	 * @return The form HTML and script
	 */
	public String getFormPortlet(HttpServletRequest request) {
		Log.debug("<--EXECUTE FORM PORTLET : " + getFormDef().getFrmName() + "---->");
		String perfProbeId = Log.startTimer(301005, getFormDef().getFrmName(), getFormDef().getFrmName());
		try {
			final long before = System.currentTimeMillis();
			formExecuted = true;
			StringBuffer strbuf = new StringBuffer();
			this.setAjaxRefresh("true".equals(request.getParameter("ajax")));
			// The session id is passed to the renderer; getSession() creates a session when none
			// exists.
			strbuf.append(this.htmlForm.getFormPortlet(request.getSession().getId()));
			String scripts = (String) request.getAttribute("FORM_SCRIPTS");
			if (scripts == null) {
				scripts = "";
			}
			request.setAttribute("FORM_SCRIPTS", scripts + htmlForm.getScript());
			final long after = System.currentTimeMillis();
			Log.perfDebug(after - before, "FRM," + getFormDef().getFrmName());
			Log.debug("<--END EXECUTE FORM PORTLET : " + getFormDef().getFrmName() + "---->");
			return strbuf.toString();
		} finally {
			Log.stopTimer(301005, perfProbeId);
		}
	}

	/**
	 * Gets the rendered form for documentation
	 * @return Rendered form
	 */
	public String getFormForDocumentation() {
		// Print mode stays set on this bean after the call.
		this.setForPrint(true);
		return this.htmlForm.getForm();
	}

	/**
	 * Gets the rendered form for printing
	 * @param document Base document for the form
	 * @throws DocumentException Detailed messages for document assembling exceptions
	 */
	public void getFormForPrint(Document document) throws DocumentException {
		this.htmlForm.getFormForPrint(document);
	}

	/**
	 * Stores the value of one row of a paged grid field, inserting it when the
	 * row has no row id yet and updating it otherwise
	 * @param request Request object
	 * @param param Name of the HTML input
	 * @param attId Attribute identifier of the field
	 * @param fldId Identifier of the parent field
	 */
	private void updateGridRow(HttpServletRequest request, String param, Integer attId, Integer fldId) {
		Integer rowIndex = null;
		String fldValue = null;
		String rowId = null;
		FrmFldValueVo fieldValue = null;
		String rowIndexStr = request.getParameter("rowIndex");
		// A leading "-" is dropped, so "-3" and "3" address the same row; the rowIndex parameter
		// must be present.
		if (rowIndexStr.startsWith("-")) {
			rowIndexStr = rowIndexStr.substring(1);
		}
		rowIndex = Integer.valueOf(rowIndexStr);
		fldValue = request.getParameter(param);
		String[] currentInput = StringUtil.decodeString(param, "_");
		rowId = request.getParameter(currentInput[0] + "_" + currentInput[1] + "_" + currentInput[2] + "_" + currentInput[3] + "_ROWID");

		fieldValue = (FrmFldValueVo)this.fieldValues.get(attId);
		FrmFieldVo fieldVo = this.getFormFieldByAttribute(attId);
		this.getFormFieldById(fldId);
		if (fieldValue == null) {
			fieldValue = new FrmFldValueVo();
			if (fieldVo != null) {
				fieldValue.setAttLabel(fieldVo.getLabel());
				fieldValue.setAttMask(fieldVo.getMask());
				fieldValue.setAttType(fieldVo.getAttType());
				fieldValue.setAttName(fieldVo.getAttName());
			}
			fieldValue.setAttId(attId);
			fieldValue.setValues(new ArrayList<String>());
			fieldValue.setRowIds(new ArrayList<Integer>());
			this.fieldValues.put(attId,fieldValue);
		}

		String key = currentInput[4];

		// A missing, empty or "0" row id means the row is new and its value is inserted rather
		// than updated.
		if (rowId == null || "".equals(rowId) || "0".equals(rowId)) {
			this.insertFormattedValue(fieldValue,key,fldValue, rowIndex);
			return;
		}
		this.updateFormattedValue(fieldValue, key, fldValue, rowIndex);
	}

}
