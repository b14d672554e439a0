package biz.lanrevik.apia.web.bean.execution;

import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentWebDavBean;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.custom.BusEntInstCmbVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Form bean that renders field values from its attribute map and evaluates field formulas against
 * the instance that owns the form.
 */
public class FormBean extends BasicBean
		implements EventExecuter, Comparable<FormBean>, IDocumentBean, IDocumentWebDavBean, Serializable {

	private ExecutionBean executionBean;

	/**
	 * Values keyed by attribute id; each entry holds a list indexed by grid row. May be null, and
	 * every reader below checks that before use.
	 */
	HashMap<Integer, FrmFldValueVo> attributes;

	/**
	 * Evaluates a formula against the data of the owning entity or process instance.
	 */
	public Double executeFormula(String formula) throws DogmaException {
		Integer environmentId = ThreadData.getUserData().getEnvironmentId();
		if (executionBean instanceof EntInstanceBean) {
			EntInstanceBean entInstanceBean = (EntInstanceBean) executionBean;
			// An entity form has no process instance, so the process id and process attributes are
			// passed as null.
			return EntityFormService.getInstance().computeFormResult(environmentId, formula, null,
					entInstanceBean.getCompEntity().getBusEntInstId(), entInstanceBean.getEntityAttributes(), null);
		} else if (executionBean instanceof ProInstanceBean) {
			ProInstanceBean proInstanceBean = (ProInstanceBean) executionBean;
			if (proInstanceBean.getParentBean() instanceof TaskBean) {
				TaskBean taskBean = (TaskBean) proInstanceBean.getParentBean();
				CompleteEntityVo entityCmp = taskBean.executionVo.getEntityVo();
				CompleteProcessVo pspVo = taskBean.executionVo.getProcessVo();
				return EntityFormService.getInstance().computeFormResult(environmentId, formula,
						pspVo.getProInstId(), entityCmp.getBusEntInstId(), entityCmp.getAttributes(),
						pspVo.getAttributes());
			}
		}
		// Reached when the owner is neither an entity instance nor a process instance under a
		// TaskBean. Callers then get 0 rather than null, so a formula field still shows and stores
		// 0.
		return 0.00;
	}

	/**
	 * This function gives the given field a correct rendering.
	 * The rendering depends on environment settings, the field type, attribute type, etc.
	 * @param f the given field
	 * @param rowNum the row number, if the field belongs to a grid
	 * @param skipXmlCheck whether string values are escaped with escapeXML3 instead of escapeXML4
	 * @param userData the current user's data
	 * @param avoidHtml whether string values are returned without escaping
	 * @return the value to display
	 */
	private String getFieldDisplayValue(FrmFieldVo f, int rowNum, boolean skipXmlCheck, UserData userData, boolean avoidHtml) {
		Double fieldFormula = null;
		// if the field is a formula we want to show the result of the formula
		FrmFldPropertyVo fieldFormulaProp = this.getFormFieldProperty(f, 53);
		if (fieldFormulaProp != null && fieldFormulaProp.getFrmFldPrpStrValue() != null
				&& fieldFormulaProp.getFrmFldPrpStrValue().length() > 0) {
			try {
				// A DogmaException is only printed; fieldFormula stays null and the field falls
				// back to its stored value or its default.
				fieldFormula = this.executeFormula(fieldFormulaProp.getFrmFldPrpStrValue());
			} catch (DogmaException e) {
				e.printStackTrace();
			}
		}

		// A formula result is written back into the attribute map, so every render of a formula
		// field recomputes and overwrites the stored value.
		if (fieldFormula != null) {
			String dateFormat = EnvParameters.getEnvParameter(userData.getEnvironmentId(),
					"prmtEnvFmtNumeric");
			// A missing decimal separator parameter becomes char 0. The thousands separator below
			// also falls back to 0 when its parameter is empty.
			char decimalSep = EnvParameters.getEnvParameter(userData.getEnvironmentId(),
					"prmtEnvFmtDeimalSep") != null ? EnvParameters.getEnvParameter(userData
					.getEnvironmentId(), "prmtEnvFmtDeimalSep").charAt(0) : 0;
			char thousSep = EnvParameters.getEnvParameter(userData.getEnvironmentId(),
					"prmtEnvFmtThousSep") != null
					&& EnvParameters.getEnvParameter(userData.getEnvironmentId(),
					"prmtEnvFmtThousSep").length() != 0 ? EnvParameters
					.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep").charAt(
					0) : 0;
			if (this.attributes != null) {
				FrmFldValueVo fValVo = this.attributes.get(f.getAttId());
				// Creates the value holder on first use, copying the field's metadata, so the
				// formula result can be stored even if the attribute was never loaded.
				if (fValVo == null) {
					fValVo = new FrmFldValueVo();

					if (f != null) {
						fValVo.setAttLabel(f.getLabel());
						fValVo.setAttMask(f.getMask());
						fValVo.setAttType(f.getAttType());
						fValVo.setAttName(f.getAttName());
					}
					fValVo.setAttTransient(this.hasPropertyFlag(f, 33));
					fValVo.setAttId(f.getAttId());
					fValVo.setValues(new ArrayList<Object>());
					this.attributes.put(f.getAttId(), fValVo);
				}
				// Marked dirty so the computed value is treated as changed.
				fValVo.setDirty(true);
				fValVo.addValue(fieldFormula, rowNum);
			}
			// Formats with the environment's numeric format, not the field mask. Only stored
			// Double values below use the mask.
			return StringUtil.escapeXML3(ApiaTranslator.getDouble(fieldFormula, dateFormat, decimalSep, thousSep));
		} else if (this.attributes != null) {
			FrmFldValueVo fValVo = this.attributes.get(f.getAttId());
			if (fValVo != null) {
				ArrayList<Object> ll = fValVo.getValues();
				// Values of types other than String, Date or Double, and rows beyond the list,
				// fall through to the default-value handling below.
				if (ll != null && ll.size() > 0 && ll.size() > rowNum) {
					// text areas and editors: all stored values are joined
					if (f.getFldTypId().intValue() == 6
							|| f.getFldTypId().intValue() == 16) {
						// Every stored chunk is joined regardless of rowNum, skipping nulls. For
						// example, ["ab", null, "cd"] renders as "abcd".
						String ret = "";
						for (Object s : ll) {
							if (s != null) {
								ret += s.toString();
							}
						}
						return StringUtil.escapeXML3(ret);
					}
					Object obj = ll.get(rowNum);
					if (obj instanceof String) {
						// avoidHtml wins over skipXmlCheck and returns the raw text.
						if (avoidHtml)
							return obj.toString();
						else {
							if (skipXmlCheck) {
								return StringUtil.escapeXML3(obj.toString());
							} else {
								return StringUtil.escapeXML4(obj.toString());
							}
						}
					} else if (obj instanceof Date) {
						return StringUtil.escapeXML3(DogmaUtil.dateToString(userData.getEnvironmentId(),
								(Date) obj));
					} else if (obj instanceof Double) {
						String dateFormat = EnvParameters.getEnvParameter(userData.getEnvironmentId(),
								"prmtEnvFmtNumeric");
						char decimalSep = EnvParameters.getEnvParameter(userData.getEnvironmentId(),
								"prmtEnvFmtDeimalSep") != null ? EnvParameters.getEnvParameter(userData
								.getEnvironmentId(), "prmtEnvFmtDeimalSep").charAt(0) : 0;
						char thousSep = EnvParameters.getEnvParameter(userData.getEnvironmentId(),
								"prmtEnvFmtThousSep") != null
								&& EnvParameters.getEnvParameter(userData.getEnvironmentId(),
								"prmtEnvFmtThousSep").length() != 0 ? EnvParameters
								.getEnvParameter(userData.getEnvironmentId(),
										"prmtEnvFmtThousSep").charAt(0) : 0;
						// When a mask is set it takes precedence, using the environment separators
						// as symbols. For example, mask "#,##0.00" with ',' as decimal and '.' as
						// thousands formats 1234.5 as "1.234,50".
						if (obj != null && f.getMask() != null && f.getMask().length() > 0) {
							DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
							decimalFormatSymbols.setDecimalSeparator(decimalSep);
							decimalFormatSymbols.setGroupingSeparator(thousSep);

							DecimalFormat decimalFormat = new DecimalFormat(f.getMask(),
									decimalFormatSymbols);
							return StringUtil.escapeXML3((decimalFormat.format(((Double) obj).doubleValue())));
						} else if (obj != null) {
							return StringUtil.escapeXML3(ApiaTranslator.getDouble(((Double) obj),
									dateFormat, decimalSep, thousSep));
						}
					}
				}
			}
		}

		// default value property, applied to inputs, hidden fields and text areas
		FrmFldPropertyVo fieldDefaultProp = this.getFormFieldProperty(f, 16);
		// Default values apply only to field types 1, 11 and 6, and only when nothing was returned
		// above.
		if ((f.getFldTypId().intValue() == 1
				|| f.getFldTypId().intValue() == 11 || f.getFldTypId().intValue() == 6)
				&& fieldDefaultProp != null && fieldDefaultProp.getValue().length() > 0) {
			// <TODAY> applies to any attribute type except "N"; the other tokens need type "S". A
			// token whose type test fails is not matched here. It then reaches the "N" branch,
			// where it fails to parse and yields "", or the last branch, where it is shown
			// literally.
			if ("<TODAY>".equals(fieldDefaultProp.getValue()) && !"N".equals(f.getAttType())) {
				return StringUtil.escapeXML3(DogmaUtil.dateToString(userData.getEnvironmentId(), new Date()));
			} else if ("<CURRENT_USER>".equals(fieldDefaultProp.getValue()) && "S".equals(f.getAttType())) {
				return StringUtil.escapeXML3(userData.getUserId());
			} else if ("<CURRENT_ENVIRONMENT>".equals(fieldDefaultProp.getValue()) && "S".equals(f.getAttType())) {
				return StringUtil.escapeXML3(userData.getEnvironmentName());
			} else if ("<CURRENT_PROCESS_IDENTIFIER>".equals(fieldDefaultProp.getValue())
					&& "S".equals(f.getAttType())) {
				// If the owner, or the entity's parent, is none of the handled bean types, no
				// branch returns and the method yields "".
				if (this.executionBean instanceof ProInstanceBean) {
					return StringUtil.escapeXML3(((ProInstanceBean) this.executionBean).getCompProcess()
							.getProcInstance().getIdentification());
				} else if (this.executionBean instanceof EntInstanceBean) {
					EntInstanceBean entInstanceBean = (EntInstanceBean) this.executionBean;
					if (entInstanceBean.getParentBean() instanceof InitTaskBean) {
						return StringUtil.escapeXML3(((InitTaskBean) entInstanceBean.getParentBean())
								.getProInstanceBean().getCompProcess().getProcInstance().getIdentification());
					} else if (entInstanceBean.getParentBean() instanceof TaskBean) {
						return StringUtil.escapeXML3(((TaskBean) entInstanceBean.getParentBean())
								.getProInstanceBean().getCompProcess().getProcInstance().getIdentification());
					}
				}
			} else if ("<CURRENT_ENTITY_IDENTIFIER>".equals(fieldDefaultProp.getValue())
					&& "S".equals(f.getAttType())) {
				// Mirrors the process identifier case, taking the entity from the task that owns
				// the process instance.
				if (this.executionBean instanceof ProInstanceBean) {
					ProInstanceBean proInstanceBean = (ProInstanceBean) this.executionBean;
					if (proInstanceBean.getParentBean() instanceof InitTaskBean) {
						return StringUtil.escapeXML3(((InitTaskBean) proInstanceBean.getParentBean())
								.getEntInstanceBean().getCompEntity().getEntInstanceVo().getEntityIdentification());
					} else if (proInstanceBean.getParentBean() instanceof TaskBean) {
						return StringUtil.escapeXML3(((TaskBean) proInstanceBean.getParentBean())
								.getEntInstanceBean().getCompEntity().getEntInstanceVo().getEntityIdentification());
					}
				} else if (this.executionBean instanceof EntInstanceBean) {
					return StringUtil.escapeXML3(((EntInstanceBean) this.executionBean).getCompEntity()
							.getEntInstanceVo().getEntityIdentification());
				}
			} else if ("N".equals(f.getAttType())) {
				// A numeric default is shown as written, not reformatted, and only if it parses as
				// a double; otherwise nothing is shown.
				try {
					Double.parseDouble(fieldDefaultProp.getValue());
					return StringUtil.escapeXML3((fieldDefaultProp.getValue()));
				} catch (NumberFormatException nfe) {
					return "";
				}
			} else {
				return StringUtil.escapeXML3(fieldDefaultProp.getValue());
			}
		}
		return "";
	}

	/**
	 * Returns null rather than "" when no translation exists for the user's language and row, so
	 * callers can tell a missing translation from an empty one.
	 */
	private String getTranslatedValue(FrmFieldVo fieldDefinition, int rowNum,
			boolean skipXmlCheck, UserData userData) {
		if (this.attributes != null) {
			FrmFldValueVo fValVo = this.attributes.get(fieldDefinition.getAttId());
			if (fValVo != null && fValVo.getTranslations() != null) {
				// liste mit den übersetzten feldern
				ArrayList<String> transList = (ArrayList<String>) fValVo.getTranslations().get(userData.getLangId());
				// Even for text areas and editors, which join all rows, the entry at rowNum must
				// be non-null for the translation to be used.
				if (transList != null && transList.size() > 0 && transList.size() > rowNum
						&& transList.get(rowNum) != null) {
					if (fieldDefinition.getFldTypId().intValue() == 6
							|| fieldDefinition.getFldTypId().intValue() == 16) {
						// line for text field
						String ret = "";
						for (String s : transList) {
							if (s != null) {
								ret += s;
							}
						}
						return StringUtil.escapeXML3(ret);
					} else {
						if (skipXmlCheck) {
							return StringUtil.escapeXML3((transList.get(rowNum)));
						} else {
							return StringUtil.escapeXML4((transList.get(rowNum)));
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * this method gets the value of an attribute, considering the row number
	 * @param f the field
	 * @param rowNum the row number
	 * @return the stored value, or an empty string if there is none
	 */
	private Object getAttributeValue(FrmFieldVo f, int rowNum) {
		if (this.attributes != null) {
			FrmFldValueVo fValVo = this.attributes.get(f.getAttId());
			if (fValVo != null) {
				ArrayList<Object> ll = fValVo.getValues();
				if (ll != null && ll.size() > 0 && ll.size() > rowNum) {
					return ll.get(rowNum);
				}
			}
		}
		return "";
	}

	/**
	 * Method which delivers if a certain property has a true value.
	 * 
	 * @param f the field
	 * @param propertyId the property id
	 * @return true if the property is set to a true value, false otherwise
	 */
	private boolean hasPropertyFlag(FrmFieldVo f, int propertyId) {
		// A null result counts as false.
		Boolean b = this.hasObjectProperty(f, propertyId);
		if (b == null)
			return false;
		return b;
	}

	/**
	 * Returns the entity instance combo values of the entity given by entityId, filtered by the named field.
	 * On error the message is added and null is returned.
	 * @param entityId the entity id
	 * @param evalName the field name
	 * @return the combo values
	 */
	public Collection<BusEntInstCmbVo> getEntityInstances(Integer entityId, String evalName) {
		try {
			return EntityFormService.getInstance().getEntityInstanceCombos(entityId, evalName);
		} catch (DogmaException ex) {
			this.addMessage(ex);
			return null;
		}
	}
	
	/**
	 * Returns the entity instance combo values of the entity given by entityId, filtered by the field with the given id.
	 * On error the message is added and null is returned.
	 * @param entityId the entity id
	 * @param fieldId the field id
	 * @return the combo values
	 */
	public Collection<BusEntInstCmbVo> getEntityInstances(Integer entityId, Integer fieldId) {
		try {
			return EntityFormService.getInstance().getEntityInstanceCombosById(entityId, fieldId);
		} catch (DogmaException ex) {
			this.addMessage(ex);
			return null;
		}
	}


	public Collection<BusEntInstCmbVo> getTranslatedEntityCmbValue(Integer entityId,
			Integer entityFragmentId) {

		try {
			return EntityFormService.getInstance()
					.getCachedEntityCombos(entityId, entityFragmentId);
		} catch (DogmaException ex) {
			this.addMessage(ex);
			return null;
		}
	}

	/**
	 * A field argument that parses as an integer is used as a field id, and anything else as a
	 * field name. For example, "12" and "012" both look up id 12, while "code" looks up by name.
	 */
	public Collection<BusEntInstCmbVo> getTranslatedEntityCmbValue(Integer entityId, String field) {

		Integer fieldId = null;
		try {
			fieldId = Integer.valueOf(field);
		} catch (NumberFormatException ex) {
		}
		try {
			if (fieldId == null) {
				return EntityFormService.getInstance().getCachedEntityCombosByName(entityId, field);
			} else {
				return EntityFormService.getInstance().getCachedEntityCombos(entityId, fieldId);
			}
		} catch (DogmaException ex) {
			this.addMessage(ex);
			return null;
		}
	}

	/**
	 * Looks up a flag without a grid row.
	 */
	public Boolean hasObjectProperty(FrmFieldVo f, int propertyId) {
		return this.hasObjectProperty(f, propertyId, 0);
	}

	/**
	 * The first property with a matching id decides, with one exception listed below.
	 */
	public Boolean hasObjectProperty(FrmFieldVo f, int propertyId, int rowId) {
		if (f.getFormFieldsProperties() != null) {
			for (FrmFldPropertyVo p : f.getFormFieldsProperties()) {
				if (p.getPrpId().intValue() == propertyId) {
					switch (p.getPrpId()) {
						// boolean properties: "T"/"true" is set, "F"/"false"/"" is not set
						case 2:
						case 3:
						case 4:
						case 7:
						case 13:
						case 14:
						case 17:
						case 18:
						case 28:
						case 29:
						case 30:
						case 31:
						case 39:
						case 42:
						case 43:
						case 44:
						case 45:
						case 47:
						case 51:
						case 52:
						case 55:
						case 59:
						case 60:
						case 64:
						case 66:
						case 67:
						case 68:
						case 69:
						case 72:
						case 73:
						case 74:
						case 75:
						case 76:
						case 99:
						case 103:
						case 1000:
						case 1001:
						case 1002:
						case 1003:
						case 1004:
							// For the listed boolean properties, "T" or "true" means set, and "F",
							// "false" or "" means unset. Any other value, including null, skips to
							// the next property with the same id; if none decides, the result is
							// FALSE.
							if (("T").equals(p.getFrmFldPrpStrValue())
									|| "true".equalsIgnoreCase(p.getFrmFldPrpStrValue())) {
								return true;
							} else if ("F".equals(p.getFrmFldPrpStrValue())
									|| "false".equalsIgnoreCase(p.getFrmFldPrpStrValue())
									|| "".equalsIgnoreCase(p.getFrmFldPrpStrValue())) {
								return false;
							} else {
								continue;
							}
						// For any other property id, presence alone means set, whatever its value.
						default:
							return true;
					}
				}
			}
		}
		return Boolean.FALSE;
	}
	
	private FrmFldPropertyVo getFormFieldProperty(FrmFieldVo f, int propertyId) {
		// Row -1 skips the per-row lookup and searches only field-wide properties.
		return this.getFieldProperty(f, propertyId, -1);
	}

	/**
	 * Row-specific properties take precedence over field-wide ones, and within each group the
	 * first match wins.
	 */
	private FrmFldPropertyVo getFieldProperty(FrmFieldVo f, int propertyId, int rowId) {
		if (rowId >= 0) {
			Collection<FrmFldPropertyVo> props = (Collection<FrmFldPropertyVo>) f.getPropertiesByIndex().get(rowId);
			if (props != null) {
				for (FrmFldPropertyVo p : props) {
					if (p.getPrpId().intValue() == propertyId) {
						return p;
					}
				}
			}
		}
		if (f.getFormFieldsProperties() != null) {
			for (FrmFldPropertyVo p : f.getFormFieldsProperties()) {
				if (p.getPrpId().intValue() == propertyId) {
					return p;
				}
			}
		}
		return null;
	}

	/**
	 * Unknown element types map to "", while unknown property ids in getPropertyName map to null.
	 */
	private String getElementTypeName(int elementtype) {
		switch (elementtype) {
			case 1:
				return "input";

			case 10:
				return "multiple";

			case 3:
				return "check";

			case 4:
				return "radio";

			case 2:
				return "select";

			case 5:
				return "button";

			case 6:
				return "area";

			case 8:
				return "title";

			case 7:
				return "label";

			case 11:
				return "hidden";

			case 12:
				return "password";
			case 14:
				return "grid";
			case 9:
				return "file";
			case 13:
				return "image";
			case 15:
				return "href";
			case 16:
				return "editor";
			case 17:
				return "tree";
			case 18:
				return "captcha";
		}

		return "";
	}

	private String getPropertyName(int propertyId) {

		switch (propertyId) {
			case 1:
				return "size";
			case 8:
				return "colspan";
			case 9:
				return "rowspan";
			case 6:
				return "value";
			case 10:
				return "modal";
			case 2:
				return "readonly";
			case 4:
				return "disabled";
			case 17:
				return "checked";
			case 7:
				return "required";
			case 13:
				return "bold";
			case 14:
				return "underlined";
			case 15:
				return "alignment";
			case 12:
				return "fieldRows";
			case 5:
				return "fontColor";
			case 22:
				return "imageUrl";
			case 25:
				return "gridQuery";
			case 24:
				return "colWidth";
			case 31:
				return "visibilityHidden";
			case 27:
				return "gridHeight";
			case 3:
				return "frmInvisible";
			case 28:
				return "frmHidden";
			case 29:
				return "frmClosed";
			case 30:
				return "hideGridButtons";
			case 65:
				return "gridColTitle";
			case 33:
				return "transient";
			case 34:
				return "gridTitle";
			case 35:
				return "tooltip";
			case 36:
				return "frmTab";
			case 37:
				return "valueColor";
			case 38:
				return "gridForm";

			case 55:
				return "paged";
			case 56:
				return "pagedGridSize";
			case 57:
				return "alterOnlyLastPage";
			case 51:
				return "hideOrderButton";
			case 52:
				return "hideIncludeButton";
			case 46:
				return "url";
			case 40:
				return "noPrint";
			case 42:
				return "noDownload";
			case 43:
				return "noErase";
			case 44:
				return "noLock";
			case 45:
				return "noHistory";

			case 54:
				return "regExpMessage";

			case 39:
				return "inputAsText";

			case 59:
				return "noModify";

			case 64:
				return "dontBreakRadio";

			case 68:
				return "hideAddButton";
			case 69:
				return "hideDelButton";
			case 60:
				return "hideSignButtons";
			case 66:
				return "hideDocPermissions";
			case 67:
				return "verifySignatureOnly";
			case 72:
				return "hideDocUpload";
			case 73:
				return "hideDocDownload";
			case 74:
				return "hideDocErase";
			case 75:
				return "hideDocLock";
			case 76:
				return "hideDocHistory";
			case 61:
				return "maxRecords";

			case 93:
				return "reqTrad";
			case 94:
				return "reqSign";

			case 70:
				return "frmHighlight";
			case 71:
				return "frmDontFire";

			case 81:
				return "printHorizontal";
			case 82:
				return "storeMdlQryResult";
			case 83:
				return "includeFirstRow";
			case 84:
				return "filePreview";
			case 85:
				return "height";

			case 86:
				return "multiselect";
			case 87:
				return "selParent";
			case 88:
				return "parentIcon";
			case 89:
				return "leafIcon";
			case 90:
				return "cssClass";
			case 91:
				return "docType";
			case 92:
				return "hideDocMetadata";
			case 95:
				return "tooltipHelp";
			case 99:
				return "displayNone";
			case 103:
				return "allowEdition";
			
			case 1004:
				return "modalDisabled";
				
			// File Dialog properties 
			case 105:
				return "fileShwFoldTreeBtn";
			case 106:
				return "fileNoAllwDnD";
			case 107:
				return "fileDntShwDocMdlOnDrop";
			case 108:
				return "fileShowDesc";
			case 109:
				return "fileShwFoldTreeStr";
			case 110:
				return "fileRootFolder";
			case 111:
				return "fileDefFolder";
			case 112:
				return "fileExpDate";
			case 113:
				return "fileNotShowDocMon";
			case 114:
				return "fileCollapsePermission";
			case 115:
				return "fileCollapseMetadata";
			case 116:
				return "fileCollapseFldStrc";
			default:
				return null;
		}
	}
}
