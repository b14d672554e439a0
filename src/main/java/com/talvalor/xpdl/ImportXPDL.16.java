package com.talvalor.xpdl;
import biz.lanrevik.x2009.apiaXPDL21.ActivityDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormRefDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormsRefDocument;
import biz.lanrevik.x2009.apiaXPDL21.ProcessType;
import biz.lanrevik.x2009.apiaXPDL21.TaskDocument;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.custom.TskDefinitionVo;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Imports forms and their attributes from an activity's XML text, located by plain string splits
 * on tag and attribute markers rather than by an XML parser.
 */
public class ImportXPDL {

	private ArrayList<TskDefinitionVo> taskDefinitions			= new ArrayList<TskDefinitionVo>();
	private HashMap<String, ArrayList<ArrayList<String>>> attributeNameLists = new HashMap<String, ArrayList<ArrayList<String>>>();
	private HashMap<String, String> generatedIds = new HashMap<String, String>();
	private boolean loaded = false;

	/**
	 * Builds one FORM_FIELD per non-grid attribute into xmlPart, plus one group field per grid,
	 * and stores the plain field list on vo. Field ids are the zero-based attribute ordinal t-1.
	 */
	private String buildAttributeFields(String activityXML, UserData userdata, String xmlPart, FormVo vo, ActivityDocument.Activity activity, Integer environmentId) throws DogmaException {
		String[] attributesContent = activityXML.split("<attribute ");
		if (attributesContent == null || attributesContent.length <= 0) {
			return xmlPart;
		}

		int fieldPosX = 0;
		int fieldPosY = 0;
		HashMap<Integer, Integer> gridHor = new HashMap<Integer, Integer>();
		// For each grid attribute keep its FORM_FIELD, by attribute id
		HashMap<Integer, FrmFieldVo> grp2FrmFld = new HashMap<Integer, FrmFieldVo>();
		// Up to 10 groups for Text grid
		ArrayList<ArrayList<AttributeVo>> grps = new ArrayList<ArrayList<AttributeVo>>();
		for (int it=0; it<10; it++) {
			grps.add(new ArrayList<AttributeVo>());
		}
		Collection<FrmFieldVo> listFrmField = new ArrayList<FrmFieldVo>();
		// Element 0 is the text before the first attribute tag, so attributes start at index 1.
		for (int t=1; t<attributesContent.length; t++) {
			boolean hasName = false;
			boolean hasLabel = false;
			AttributeVo attVo = new AttributeVo();
			String attribute = attributesContent[t];
			FrmFieldVo frmField = new FrmFieldVo();
			String attName = null;
			String attLabel = null;

			// Each attribute must carry attName, attLabel, regExp, datatype and fieldtype; index 1
			// of each split is read unchecked. Only attTooltip and grid are optional.
			String[] attNameSplit = attribute.split("attName=\"");
			int comillas = attNameSplit[1].indexOf("\"");
			attName = attNameSplit[1].substring(0, comillas);
			attName = toDbName(attName);
			if (attName.length() > 0) {
				hasName = true;
			}
			String[] attLabelSplit = attribute.split("attLabel=\"");
			comillas = attLabelSplit[1].indexOf("\"");
			attLabel = attLabelSplit[1].substring(0, comillas);
			if (attLabel.length() > 0) {
				hasLabel = true;
			}

			// An empty name falls back to the label, and an empty label to the name. An attribute
			// with neither is skipped, but t still advances, so field ids keep gaps.
			if (!hasName && hasLabel) {
				attName = toDbName(attLabel);
				hasName = true;
			}
			if (!hasName) {
				continue;
			}
			if (!hasLabel) {
				attLabel = attName;
			}
			attVo.setAttName(attName);
			attVo.setAttLabel(attLabel);

			String[] attRegExpSplit = attribute.split("regExp=\"");
			comillas = attRegExpSplit[1].indexOf("\"");
			attVo.setAttRegExp(attRegExpSplit[1].substring(0, comillas));

			String[] attTooltipSplit = attribute.split("attTooltip=\"");
			if (attTooltipSplit.length > 1) {
				comillas = attTooltipSplit[1].indexOf("\"");
				attVo.setAttDesc(attTooltipSplit[1].substring(0, comillas));
			}

			String[] attTypeSplit = attribute.split("datatype=\"");
			comillas = attTypeSplit[1].indexOf("\"");
			String attType = attTypeSplit[1].substring(0, comillas);
			// Datatypes other than String, Number or Date are stored unchanged.
			if (attType.equalsIgnoreCase("String")) {
				attType = "S";
			} else if (attType.equalsIgnoreCase("Number")) {
				attType = "N";
			} else if (attType.equalsIgnoreCase("Date")) {
				attType = "D";
			}
			attVo.setAttType(attType);

			// A stored attribute with the same name wins. Its id, label and name replace the
			// parsed ones from here on.
			AttributeVo existingAtt = CoreFacade.getInstance().getAttribute(userdata.getEnvironmentId(), attName);
			if (existingAtt == null) {
				attVo.setPrjId(environmentId);
				CoreFacade.getInstance().insertAttribute(attVo, null, userdata);
				// Newly inserted attributes are also added to the thread's permsProjVo collection
				// when one is set.
				@SuppressWarnings("unchecked") Collection<Object> list = (Collection<Object>)ThreadData.get("permsProjVo");
				if (list != null) {
					list.add(attVo);
				}
			} else {
				attVo = existingAtt;
			}
			String[] fieldTypeIdSplit = attribute.split("fieldtype=\"");
			comillas = fieldTypeIdSplit[1].indexOf("\"");
			String fieldTypeName = fieldTypeIdSplit[1].substring(0, comillas);
			Integer fieldTypeId = toFieldTypeId(fieldTypeName);

			boolean addField = true;
			String grpName = "";
			String[] grpSplit = attribute.split("grid=\"");
			if (grpSplit.length > 1) {
				comillas = grpSplit[1].indexOf("\"");
				grpName = grpSplit[1].substring(0, comillas);
			}
			if (grpName.length() > 0) {
				// The grid value must be 1 to 10 to index the ten prepared groups.
				int grp = Integer.valueOf(grpName);
				ArrayList<AttributeVo> attrs = grps.get(grp-1);
				attrs.add(attVo);
				FrmFieldVo frmFld = new FrmFieldVo();
				// Only the first attribute of a grid takes a row, as a type-14 group placeholder.
				// Later members only record their id and type for the grid children.
				if (gridHor.get(grp) == null) {
					frmFld.setFrmFldPosY(fieldPosY);
					frmFld.setFldTypId(fieldTypeId);
					frmFld.setFrmFldId(t-1);
					gridHor.put(grp, fieldPosY);
					fieldTypeId = 14;
					frmField.setAttName("");
					frmField.setLabel("");
					frmField.setFldTypId(fieldTypeId);
					frmField.setFrmFldId(t-1);
					frmField.setFrmFldPosX(fieldPosX);
					frmField.setFrmFldPosY(fieldPosY);
				} else {
					addField = false;
					frmFld.setFrmFldPosY(fieldPosY);
					frmFld.setFldTypId(fieldTypeId);
					frmFld.setFrmFldId(t-1);
				}
				// Keyed by attribute id, so the same attribute in two grids keeps only its last
				// entry.
				grp2FrmFld.put(attVo.getAttId(), frmFld);
			} else {
				frmField.setAttName(attName);
				frmField.setLabel(attLabel);
				frmField.setAttType(attType);
				frmField.setAttId(attVo.getAttId());
				frmField.setFldTypId(fieldTypeId);
				frmField.setFrmFldId(t-1);
				frmField.setFrmFldPosX(fieldPosX);
				frmField.setFrmFldPosY(fieldPosY);

				String generatedXML =
					xmlPart +
					"<FORM_FIELD " +
					"fieldId=\"" + (t-1) + "\" " +
					"fieldLabel=\"" + attLabel + "\" " +
					"fieldType=\"" + fieldTypeId + "\" " +
					"attId=\"" + attVo.getAttId() + "\" " +
					"attName=\"" + attName + "\" " +
					"x=\"" + fieldPosX + "\" " +
					"y=\"" + fieldPosY + "\" " +
					">";
				generatedXML += "</FORM_FIELD>";
				xmlPart = generatedXML;
			}

			if (addField) {
				listFrmField.add(frmField);
				// Rows consumed per field: Editor 5, Text Area, ListBox and group 3, others 1. For
				// example, Input, Text Area, Input get y = 0, 1, 4.
				if (fieldTypeId.intValue() == 16) { // Editor
					fieldPosY+=5;
				} else if (fieldTypeId.intValue() == 6 || fieldTypeId.intValue() == 10 || fieldTypeId.intValue() == 14) { // Text Area, ListBox, Group
					fieldPosY += 3;
				} else {
					fieldPosY++;
				}
			}
		}

		// The attribute count is passed as the first grid field id, so grid ids follow the
		// attribute ids. With 4 attributes, ids 0 to 3 are attributes and the first grid is 4.
		xmlPart = buildFormLayout(grps, gridHor, xmlPart, attributesContent.length-1, grp2FrmFld);

		vo.setFormFields(listFrmField);
		return xmlPart;
	}

	/**
	 * Text with no form tag is handled as an event handler instead.
	 */
	private void importForms(String activityXML, UserData userdata, ActivityDocument.Activity activity, Boolean busEntForm, Integer busEntityId, ProcessType process, Integer environmentId) throws DogmaException {
		if (activityXML == null || activityXML.length() <=0) {
			return;
		}
		String[] formsSplit = activityXML.split("<form ");
		if (formsSplit != null && formsSplit.length > 1) {
			FormsRefDocument.FormsRef formsRef = null;
			TaskDocument.Task task = null;
			FormRefDocument.FormRef formRef = null;
			// Form references are only attached when the activity is implemented as a task.
			if (activity.getImplementation() != null && activity.getImplementation().getTask() != null) {
				task = activity.getImplementation().getTask();
				task.addNewApiaExtensions();
				formsRef = task.addNewFormsRef();
			}
			for (int it=1;it<formsSplit.length;it++) {
				String formSplit = formsSplit[it];
				String[] formIdSplit = formSplit.split("frmId=\"");
				if (formIdSplit.length > 1 ) {
					int comillas = formIdSplit[1].indexOf("\"");
					String formId = formIdSplit[1].substring(0, comillas);
					// Once a form carries a non-empty frmId, the whole list goes to the id-based
					// overload and this method returns. Forms before it have already been imported
					// here.
					if (formId.length() > 0) {
						importForms(formsSplit, process, userdata, activity, busEntForm, busEntityId, environmentId);
						return;
					}
				}
				String[] formNameSplit = formSplit.split("frmName=\"");
				String frmName = null;
				String frmTitle = null;
				boolean hasName = false;
				boolean hasTitle = false;
				int comillas = -1;
				if (formNameSplit.length > 1) {
					comillas = formNameSplit[1].indexOf("\"");
					frmName = formNameSplit[1].substring(0, comillas);
					frmName = toDbName(frmName);
					if (frmName.length() > 0) {
						hasName = true;
					}
					String[] frmTitleSplit = formSplit.split("frmTitle=\"");
					comillas = frmTitleSplit[1].indexOf("\"");
					frmTitle = frmTitleSplit[1].substring(0, comillas);
					if (frmTitle.length() > 0) {
						hasTitle = true;
					}
					
					if (!hasName && hasTitle) {
						frmName = toDbName(frmTitle);
						hasName = true;
					}
					if (!hasName) {
						continue;
					}
					if (!hasTitle) {
						frmTitle = frmName;
					}
					// The layout is assembled as header, FORM_LAYOUT, fields, optional events,
					// then the closing tag.
					formRef = formsRef.addNewFormRef();
					String generatedXML =
						XMLTags.XML_HEAD + 
						"<FORM_LAYOUT>";
	
					FormVo formVo = new FormVo();
					formVo.setFrmName(frmName);
					formVo.setFrmTitle(frmTitle);
					generatedXML = buildAttributeFields(formSplit, userdata, generatedXML, formVo, activity, environmentId);
					String[] formEvtsSplit = formSplit.split("<events");
					if (formEvtsSplit != null && formEvtsSplit.length > 1) {
						generatedXML = importFormEvents(formVo, formSplit, generatedXML, userdata, activity, false, environmentId);					
					}
	
					generatedXML += "</FORM_LAYOUT>";
					formVo.setGeneratedXML(generatedXML);
	
					// An existing form with the same name is reused, and its id goes into the
					// reference.
					FormVo existingForm = CoreFacade.getInstance().getForm(userdata.getEnvironmentId(), frmName);
					if (existingForm == null) {
						formVo.setPrjId(environmentId);
						CoreFacade.getInstance().includeForm(formVo, generatedXML, null, null, userdata);
						@SuppressWarnings("unchecked") Collection<Object> list = (Collection<Object>)ThreadData.get("permsProjVo");
						if (list != null) {
							list.add(formVo);
						}
					} else {
						formVo = existingForm;
					}
	
					if (formRef != null) {
						formRef.setFrmId(BigInteger.valueOf(formVo.getFrmId().intValue()));
						formRef.setFrmName(frmName);
	
						String[] frmStepIdSplit = formSplit.split("frmStepId=\"");
						// Defaults: step 1, order equal to the zero-based position among the
						// forms, type E.
						Integer frmStepId = 1;
						if (frmStepIdSplit.length > 1) {
							comillas = frmStepIdSplit[1].indexOf("\"");
							String stepSplit = frmStepIdSplit[1].substring(0, comillas);
							if (stepSplit.length() > 0) {
								frmStepId = Integer.valueOf(stepSplit);
							}
						}
						formRef.setProEleFrmStepId(BigInteger.valueOf(frmStepId.intValue()));
						String[] frmOrderSplit = formSplit.split("frmOrder=\"");
						Integer frmOrder = it - 1;
						if (frmOrderSplit.length > 1) {
							comillas = frmOrderSplit[1].indexOf("\"");
							String stepSplit = frmOrderSplit[1].substring(0, comillas);
							if (stepSplit.length() > 0) {
								frmOrder = Integer.valueOf(stepSplit);
							}
						}
						formRef.setProEleFrmOrder(BigInteger.valueOf(frmOrder.intValue()));
						String[] frmTypeSplit = formSplit.split("frmType=\"");
						String frmType = "E";
						if (frmTypeSplit.length > 1) {
							comillas = frmTypeSplit[1].indexOf("\"");
							String stepSplit = frmTypeSplit[1].substring(0, comillas);
							if (stepSplit.length() > 0) {
								frmType = stepSplit;
							}
						}
						// Forms become entity forms unless typed P. busEntityId must then be
						// non-null, since it is unboxed.
						if (busEntForm != null && busEntForm && !frmType.equals("P")) {
							formRef.setFrmType(FormRefDocument.FormRef.FrmType.E);
							formRef.setBusEntId(BigInteger.valueOf(busEntityId.intValue()));
							// Only forms with id 1000 or above are linked to the business entity,
							// and never twice.
							if (formVo.getFrmId().intValue() >= 1000) {
								BusEntFormVo busEntFormVo = new BusEntFormVo();
								busEntFormVo.setEntitySyncType(1);
								busEntFormVo.setEnvId(userdata.getEnvironmentId());
								busEntFormVo.setBusEntId(busEntityId);
								busEntFormVo.setFrmId(formVo.getFrmId());
								busEntFormVo.setBusEntFrmOrder(it-1);
								boolean includeForm = true;
								@SuppressWarnings("unchecked") Collection<BusEntFormVo> forms = CoreFacade.getInstance().getBusEntityForms(userdata.getEnvironmentId(), busEntityId);
								if (forms != null && forms.size() > 0) {
									for (BusEntFormVo form : forms) {
										if (form.getFrmId().equals(formVo.getFrmId())) {
											includeForm = false;
											break;
										}
									}
								}
								if (includeForm) {
									CoreFacade.getInstance().insertBusEntForm(busEntFormVo, userdata);
								}
							}
						} else {
							formRef.setFrmType(FormRefDocument.FormRef.FrmType.P);
						}
					}
				}
			}
		} else {
			// EventHandler
			importEvents(activityXML, userdata, true, null, activity, environmentId);
		}
		
	}

	/**
	 * Matching is case-insensitive. Unknown names map to 1, the Input type.
	 */
	private int toFieldTypeId(String fieldTypeName) {
		int fieldTypeId = 1;
		if (fieldTypeName.equalsIgnoreCase("Input")) {
			fieldTypeId = 1;
		} else if (fieldTypeName.equalsIgnoreCase("ComboBox")) {
			fieldTypeId = 2;
		} else if (fieldTypeName.equalsIgnoreCase("CheckBox")) {
			fieldTypeId = 3;
		} else if (fieldTypeName.equalsIgnoreCase("Radio Button")) {
			fieldTypeId = 4;
		} else if (fieldTypeName.equalsIgnoreCase("Text Area")) {
			fieldTypeId = 6;
		} else if (fieldTypeName.equalsIgnoreCase("File Input")) {
			fieldTypeId = 9;
		} else if (fieldTypeName.equalsIgnoreCase("ListBox")) {
			fieldTypeId = 10;
		} else if (fieldTypeName.equalsIgnoreCase("Password")) {
			fieldTypeId = 12;
		} else if (fieldTypeName.equalsIgnoreCase("Editor")) {
			fieldTypeId = 16;
		}
		return fieldTypeId;
	}

	/**
	 * Emits one type-14 FORM_FIELD per used grid, in grid order 1 to 10, holding its attributes as
	 * FORM_FIELD_CHILD entries.
	 */
	private String buildFormLayout(ArrayList<ArrayList<AttributeVo>> grps, HashMap<Integer, Integer> gridHor, String xmlPart, int fieldIndex, HashMap<Integer, FrmFieldVo> grp2FrmFld) {
		// x is not reset between grids, so children are numbered 1, 2, 3 and onward across all
		// grids together.
		int x = 1;
		// For each horizontal create a Field GRID with the proper elements
		for (int h=1;h<=10;h++) {
			Integer posY = gridHor.get(h);
			if (posY != null) {
				// Create a FORM_FIELD
				String generatedXML =
					xmlPart +
					"<FORM_FIELD " +
					"fieldId=\"" + fieldIndex + "\" " +
					"fieldLabel=\"\" " +
					"fieldType=\"14\" " +
					"attName=\"\" " +
					"x=\"0\" " +
					"y=\"" + posY + "\" " +
					">";
				ArrayList<AttributeVo> list = grps.get(h-1);
				if(list != null) {
					for (AttributeVo vo : list) {
						FrmFieldVo frmField = grp2FrmFld.get(vo.getAttId());
						int fieldId = frmField.getFrmFldId();
						int fieldType = frmField.getFldTypId();
						generatedXML +=
							"<FORM_FIELD_CHILD " +
							"fieldId=\"" + fieldId + "\" " +
							"fieldLabel=\"" + vo.getAttLabel() + "\" " +
							"fieldType=\"" + fieldType + "\" " +
							"attId=\"" + vo.getAttId() + "\" " +
							"attName=\"" + vo.getAttName() + "\" " +
							"x=\"" + x + "\" " +
							"y=\"0\" " +
							"/>";
						x++;
					}
				}
				generatedXML += "</FORM_FIELD>";
				xmlPart = generatedXML;
				// Each grid takes the next free field id.
				fieldIndex ++;
			}
		}
		return xmlPart;
	}

}
