package biz.lanrevik.apia.web.bean.execution;

import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentWebDavBean;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.FrmPropertyVo;
import com.talvalor.vo.ImagesVo;
import com.talvalor.vo.MonDocumentVo;
import com.talvalor.vo.comparator.EventExecutionOrderComparator;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.EvtBusClassVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.custom.TreeDataVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

/**
 * Builds the markup pieces for one form during execution: option lists, property attributes, event
 * attributes and the script block.
 */
public class FormBean extends BasicBean implements EventExecuter, Comparable<FormBean>, IDocumentBean, IDocumentWebDavBean, Serializable {

  private FormVo formDefinition;
  private ExecutionBean executionBean;
  private int columns = 4;
  HashMap<Integer, FrmFldValueVo> attributes;
  StringBuilder formScripting = new StringBuilder();
  StringBuilder scriptIncludes = new StringBuilder();
  private boolean ajaxCheckedFlag = false;

  public String getSelectValues(HttpServletRequestResponse request, FrmFieldVo fieldVo, boolean grid, int index,
      boolean ajax, UserData data) {
    StringBuilder builder = new StringBuilder();
    // With flag 11, the entity list is reloaded, ordered by property 11, before events run. The
    // fourth argument is false for type 4 fields and for fields with flag 47.
    if (hasFieldFlag(fieldVo, 11)) {
      FrmFldPropertyVo orderBy = getFieldProperty(fieldVo, 11);
      populateEntity(fieldVo, orderBy.getValue(), !(hasFieldFlag(fieldVo, 47))
          && !(fieldVo.getFldTypId().equals(4)), grid, index, data);
    }
    populate(request, fieldVo, index, data);
    FrmFldValueVo fieldValue = this.attributes.get(fieldVo.getAttId());
    Collection possibleValues = null;
    if (fieldValue != null) {
      // A grid row first looks for its own list, then for the multiplied copy's list, then for the
      // list stored under Integer.MAX_VALUE.
      if (grid) {
        possibleValues = fieldValue.getPossibleValuesGrid(index);
        if (possibleValues != null) {
          possibleValues = fieldValue.getPossibleValuesGrid(index);
        } else {
          possibleValues = fieldValue.getPossibleValues(getMultipliedIndex() - 1);
          if (possibleValues == null) {
            possibleValues = fieldValue.getPossibleValues(Integer.MAX_VALUE);
          }
        }
      } else {
        // Position of the current multiplied form, never below 0
        int multipliedIndex = getMultipliedIndex() - 1;
        if (multipliedIndex < 0) {
          multipliedIndex = 0;
        }
        // After the copy's own list, this falls back to the list under Integer.MAX_VALUE, then to
        // the field's plain list.
        possibleValues = fieldValue.getPossibleValues(multipliedIndex);
        if (possibleValues == null) {
          possibleValues = fieldValue.getPossibleValues(Integer.MAX_VALUE);
          if (possibleValues == null) {
            possibleValues = fieldValue.getPossibleValues();
          }
        }
      }
    }
    if (possibleValues != null) {
      ArrayList<Object> values = new ArrayList<Object>();
      if (fieldValue != null) {
        // Types 2 and 4 mark a single current value, taken from the grid row or from the current
        // multiplied copy. Type 10 marks every stored value. Any other type leaves values empty,
        // so no option is selected.
        if ((fieldVo.getFldTypId().equals(2)) || (fieldVo.getFldTypId().equals(4))) {
          if (grid) {
            values.add(getFieldValueAt(fieldVo, index));
          } else {
            values.add(getFieldValue(fieldVo));
          }
        } else if (fieldVo.getFldTypId().equals(10) && (fieldValue.getValues() != null)) {
          values.addAll(fieldValue.getValues());
        }
      }
      Integer envId = data.getEnvironmentId();
      String numericFmt = EnvParameters.getEnvParameter(envId, "prmtEnvFmtNumeric");
      // An unset separator becomes '\0'.
      char decimalSep = EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep") != null
          ? EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep").charAt(0) : '\0';
      // An empty thousands separator is treated like an unset one and also becomes '\0'.
      char thousSep = ((EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep") != null)
          && (EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").length() != 0))
              ? EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").charAt(0) : '\0';
      String dateFmt = EnvParameters.getEnvParameter(envId, "prmtEnvFmtDate");
      for (CmbDataVo select : (Collection<CmbDataVo>) possibleValues) {
        String selected = "";
        // Matching depends on the value's runtime type. A Double is compared after parsing the
        // option with the environment number format. A String must equal the option exactly. A
        // Date is compared after parsing with the environment date format. Values of any other
        // type never select an option.
        for (Object value : values) {
          if (value instanceof Double && select.getValue() != null && select.getValue().length() != 0) {
            selected = (ApiaTranslator.strToDouble(select.getValue(), numericFmt, decimalSep, thousSep)
                .equals((Double) value)) ? "selected='true'" : "";
          }
          if (value instanceof String) {
            selected = (select.getValue().equals((String) value)) ? "selected='true'" : "";
          }
          if (value instanceof Date) {
            Date date = ApiaTranslator.strToDate(select.getValue(), dateFmt);
            selected = ((date != null) && date.equals((Date) value)) ? "selected='true'" : "";
          }
          // This break is what keeps a match. Every later value reassigns selected, so without it
          // a non-matching later value would wipe an earlier match.
          if (!"".equals(selected)) {
            break;
          }
        }
        // AJAX output and full renders use different escaping routines, so any change to the
        // element must be made in both branches.
        if (ajax) {
          builder.append("<possibleValue " + selected + " value='" + StringUtil.escapeXML3(select.getValue()) + "'>"
              + StringUtil.escapeXML3(select.getText()) + "</possibleValue>");
        } else {
          builder.append("<possibleValue " + selected + " value='" + StringUtil.escapeXML4(select.getValue()) + "'>"
              + StringUtil.escapeXML4(select.getText()) + "</possibleValue>");
        }
      }
    }
    // If nothing was written (no list, or an empty one), a single selected empty option is
    // emitted, so callers always get at least one possibleValue element.
    if (builder.toString().length() == 0) {
      builder.append("<possibleValue selected='true' value=''></possibleValue>");
    }
    return builder.toString();
  }

  /**
   * Unlike getSelectValues, this always populates at index 0 and takes every stored value as a
   * selection candidate. It returns an empty string when there is no list.
   */
  public String getTreeSelectValues(HttpServletRequestResponse request, FrmFieldVo fieldVo, UserData data) {
    StringBuilder builder = new StringBuilder();
    Integer envId = data.getEnvironmentId();
    if (hasFieldFlag(fieldVo, 11)) {
      FrmFldPropertyVo orderBy = getFieldProperty(fieldVo, 11);
      treePopulateEntity(envId, fieldVo, orderBy.getValue());
    }
    this.populate(request, fieldVo, 0, data);
    FrmFldValueVo fieldValue = this.attributes.get(fieldVo.getAttId());
    Collection possibleValues = null;
    if (fieldValue != null) {
      possibleValues = fieldValue.getTreePossibleValues();
    }
    if (possibleValues != null) {
      ArrayList values = new ArrayList();
      if ((fieldValue != null) && (fieldValue.getValues() != null)) {
        values.addAll(fieldValue.getValues());
      }
      String numericFmt = EnvParameters.getEnvParameter(envId, "prmtEnvFmtNumeric");
      char decimalSep = EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep") != null
          ? EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep").charAt(0) : '\0';
      char thousSep = '\0';
      if ((EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep") != null)
          && (EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").length() != 0)) {
        thousSep = EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").charAt(0);
      }
      for (TreeDataVo select : (Collection<TreeDataVo>) possibleValues) {
        builder.append(select.formatAsPossibleValues(values, numericFmt, decimalSep, thousSep));
      }
    }
    return builder.toString();
  }

  /**
   * The multiplied index is reduced by one, so multiplied index 3 reads position 2. An
   * unmultiplied form always reads position 0.
   */
  private Object getFieldValue(FrmFieldVo field) {
    return !hasBeenMultiplied() ? this.getFieldValueAt(field, 0) : this.getFieldValueAt(field, getMultipliedIndex() - 1);
  }

  /**
   * Retrieves a string with fields properties.
   */
  public String getFieldProperties(FrmFieldVo fldVo, int index) {
    // Ids written from the index-specific list are recorded here. The form-wide loop skips them,
    // so for the same id the index value wins.
    Collection<Integer> usedProperties = new ArrayList<Integer>();
    String nameFld = "";
    Boolean fldAllWebDav = null;
    boolean fldAltAllFields = false;
    StringBuilder fldProperties = new StringBuilder();
    fldProperties.append("properties='{");
    FrmFldPropertyVo frmFldPropertyVo = getFieldProperty(fldVo, 19);
    // A non-empty property 19 replaces the attribute name as name.
    if (frmFldPropertyVo != null && frmFldPropertyVo.getValue() != null && !"".equals(frmFldPropertyVo.getValue())) {
      nameFld = frmFldPropertyVo.getValue();
    } else {
      nameFld = fldVo.getAttName();
    }
    fldProperties.append("name:&quot;" + StringUtil.escapeXML3(nameFld) + "&quot;");
    Collection<FrmFldPropertyVo> fProperties;
    if (fldVo.getPropertiesByIndex().get(index) != null) {
      fProperties = (Collection<FrmFldPropertyVo>) fldVo.getPropertiesByIndex().get(index);
      if (fProperties != null) {
        for (FrmFldPropertyVo sp : fProperties) {
          // Property 94 is only sent when the form requires a signature check.
          if (sp.getPrpId().equals(94) && !mustCheckRequiredSignature()) {
            continue;
          }
          String propertyName = getPropertyName(sp.getPrpId().intValue());
          if (propertyName != null) {
            fldProperties.append(", ");
            String esc = StringUtil.replaceAll(sp.getValue(), "\"", "&quot;");
            fldProperties.append(propertyName + ":&quot;" + StringUtil.escapeXML3(esc) + "&quot;");
            usedProperties.add(sp.getPrpId());
            // Property 22 names an image, and its description is added as alt. A failed lookup is
            // only printed; the property itself stays written.
            if (sp.getPrpId().equals(22)) {
              try {
                ImagesVo img = CoreFacade.getInstance().getImageVo(sp.getValue());
                if (img != null) {
                  String imgDescription = StringUtil.replaceAll(img.getImgDescription(), "\"", "&quot;");
                  fldProperties.append(", alt:&quot;" + StringUtil.escapeXML3(imgDescription) + "&quot;");
                }
              } catch (DogmaException e1) {
                e1.printStackTrace();
              }
            }
            // When property 35 is present, the fallback alt built from the attribute description
            // is not added at the end.
            if (sp.getPrpId().equals(35)) {
              fldAltAllFields = true;
            }
          }
        }
      }
    }
    // Properties common to all indexes, unless already written above
    if (fldVo.getFormFieldsProperties() != null) {
      fProperties = fldVo.getFormFieldsProperties();
      for (FrmFldPropertyVo frmFldProperty : fProperties) {
        String propertyName = getPropertyName(frmFldProperty.getPrpId().intValue());
        if (propertyName != null && !usedProperties.contains(frmFldProperty.getPrpId())) {
          if (!(frmFldProperty.getPrpId().equals(94)
              && !mustCheckRequiredSignature())) {
            if (this.formDefinition.getFrmId().equals(4)) {
              fldProperties.append(", ");
              fldProperties.append(propertyName + ":&quot;" + frmFldProperty.getValue() + "&quot;");
            } else {
              String esc = StringUtil.replaceAll(frmFldProperty.getValue(), "\"", "&quot;");
              if (103 == frmFldProperty.getPrpId().intValue()) {
                // Property 103 is sent as true or false. "1" gives true, an empty value takes the
                // global WebDAV edition default, and anything else gives false. Setting
                // fldAllWebDav also keeps the type 9 default below from being added.
                fldAllWebDav = "1".equals(esc)
                    || (("".equals(esc) && Parameters.DOCUMENT_ALLOW_WEBDAV_EDITION));
                esc = Boolean.toString(fldAllWebDav.booleanValue());
              }
              // Property 104 is not written as such. For type 9 fields it selects the document
              // monitor further down.
              if (104 != frmFldProperty.getPrpId().intValue()) {
                fldProperties.append(", ");
                fldProperties.append(propertyName + ":&quot;" + StringUtil.escapeXML3(esc) + "&quot;");
              }
            }
            if (frmFldProperty.getPrpId().equals(22)) {
              try {
                ImagesVo img = CoreFacade.getInstance().getImageVo(frmFldProperty.getValue());
                if (img != null) {
                  String imgDescription = StringUtil.replaceAll(img.getImgDescription(), "\"", "&quot;");
                  fldProperties.append(", alt:&quot;" + StringUtil.escapeXML3(imgDescription) + "&quot;");
                }
              } catch (DogmaException e) {
                e.printStackTrace();
              }
            }
            if (frmFldProperty.getPrpId().equals(35)) {
              fldAltAllFields = true;
            }
          }
        }
      }
    }
    // A type 9 field with no form-wide property 103 gets the global WebDAV default.
    if ((9 == fldVo.getFldTypId().intValue()) && (fldAllWebDav == null)) {
      fldProperties
          .append(", " + getPropertyName(103) + ":&quot;" + Parameters.DOCUMENT_ALLOW_WEBDAV_EDITION
              + "&quot;");
    }
    if (!fldAltAllFields) {
      fldProperties.append(", " + getPropertyName(35) + ":&quot;"
          + StringUtil.escapeXML(StringUtil.escapeXML5(fldVo.getAttDesc())) + "&quot;");
    }
    if (9 == fldVo.getFldTypId().intValue()) {
      boolean active = false;
      Integer th = null;
      try {
        // Monitor priority is property 104, then the environment switch, then the global
        // parameter. If property 104 names no existing monitor, th stays null and the default
        // marker is written instead. The global parameter alone yields monitor 1.
        if (fldVo.hasProperty(104)
            || EnvParameters.getEnvParameterBoolean(fldVo.getEnvId(), "prmtEnvAlSelDcInSys")
            || Parameters.DOCUMENT_ALLW_SEL_DOC_FRM_DOC_MON) {
          active = true;
          if (fldVo.hasProperty(104)) {
            FrmFldPropertyVo allAcThPropertyVo = fldVo.getProperty(104);
            MonDocumentVo monitorDoc = CoreFacade.getInstance()
                .getMonitorDocumentVoByName(allAcThPropertyVo.getFrmFldPrpStrValue());
            th = (monitorDoc != null) ? monitorDoc.getMonDocId() : null;
          } else if (EnvParameters.getEnvParameterBoolean(fldVo.getEnvId(), "prmtEnvAlSelDcInSys")) {
            th = EnvParameters.getEnvParameterInteger(fldVo.getEnvId(), "prmtEnvSelDcInSys");
          } else if (Parameters.DOCUMENT_ALLW_SEL_DOC_FRM_DOC_MON) {
            th = 1;
          }
        }
        // Properties 105 to 111 are appended as stored, without quotes or escaping.
        if (fldVo.hasProperty(105)) {
          fldProperties.append(", " + getPropertyName(105) + ":" + fldVo.getProperty(105).getValue());
        }
        if (fldVo.hasProperty(109)) {
          fldProperties.append(", " + getPropertyName(109) + ":" + fldVo.getProperty(109).getValue());
        }
        if (fldVo.hasProperty(106)) {
          fldProperties.append(", " + getPropertyName(106) + ":" + fldVo.getProperty(106).getValue());
        }
        if (fldVo.hasProperty(107)) {
          fldProperties.append(", " + getPropertyName(107) + ":" + fldVo.getProperty(107).getValue());
        }
        if (fldVo.hasProperty(108)) {
          fldProperties.append(", " + getPropertyName(108) + ":" + fldVo.getProperty(108).getValue());
        }
        if (active) {
          fldProperties.append((th != null) ? ", documentMonitorCus:" + th : ", documentMonitorDef:&quot;true&quot;");
        }
        if (fldVo.hasProperty(110)) {
          fldProperties.append(", " + getPropertyName(110) + ":" + fldVo.getProperty(110).getValue());
        }
        if (fldVo.hasProperty(111)) {
          fldProperties.append(", " + getPropertyName(111) + ":" + fldVo.getProperty(111).getValue());
        }
      } catch (DogmaException e) {
        // A DogmaException skips the rest of this block, but the closing "}'" is still appended.
        e.printStackTrace();
      }
    }
    fldProperties.append("}'");
    return fldProperties.toString();
  }

  /**
   * Retrieves form properties indicated.
   */
  public String getFormPropertiesForAjax() {
    // Only properties 29 and 28 with the AJAX dirty flag set are reported, as c and v with "t" or
    // "f". Clearing the flag means each change is sent only once. When nothing is dirty, the
    // result is an empty string.
    String rt = "";
    if (getFormDefinition().getFormProperties() != null) {
      for (FrmPropertyVo p : getFormDefinition().getFormProperties()) {
        if (p.getPrpId().equals(29) && p.getAjaxDirty()) {
          // Keeps the current state of property 29 in ajaxCheckedFlag.
          ajaxCheckedFlag = hasProperty(29);
          p.unsetAjaxDirty();
          if (ajaxCheckedFlag) {
            rt += " c=\"t\"";
          } else {
            rt += " c=\"f\"";
          }
        } else if (p.getPrpId().equals(28) && p.getAjaxDirty()) {
          p.unsetAjaxDirty();
          if (hasProperty(28)) {
            rt += " v=\"t\"";
          } else {
            rt += " v=\"f\"";
          }
        }
      }
    }
    return rt;
  }

  /**
   * Retrieves form properties indicated.
   */
  public String getFormProperties() {
    StringBuilder formProperties = new StringBuilder();
    formProperties.append("properties='{");
    if (getFormDefinition().getFormProperties() != null) {
      boolean first = true;
      for (FrmPropertyVo p : getFormDefinition().getFormProperties()) {
        // Property 29 is left out. Only named properties stored as "T" or "true" are written, and
        // always as true. With none, the result is properties='{}'.
        if (!p.getPrpId().equals(29)
            && (getPropertyName(p.getPrpId().intValue()) != null)
            && ("T".equals(p.getFrmPrpStrValue()) || "true".equals(p.getFrmPrpStrValue()))) {
          if (first) {
            first = false;
          } else {
            formProperties.append(", ");
          }
          String propertyName = getPropertyName(p.getPrpId().intValue());
          formProperties.append(propertyName + ":&quot;true&quot;");
        }
      }
    }
    formProperties.append("}'");
    return formProperties.toString();
  }

  private String getFormScripting() {
    return this.formScripting.toString();
  }

  public String getScript() {
    StringBuilder script = new StringBuilder();
    // Script includes come before the inline block.
    script.append(this.scriptIncludes.toString());
    script.append("\n<script>");
    script.append(getFormScripting());
    script.append("</script>");
    return script.toString();
  }

  /**
   * Fires the field's events with id 5 for the current index; errors go to the execution bean.
   */
  protected void populate(HttpServletRequestResponse request, final FrmFieldVo fieldVo, final int index,
      final UserData data) {
    try {
      if (fieldVo.getEventsBusClasses() != null) {
        for (EvtBusClassVo ee : fieldVo.getEventsBusClasses()) {
          if (ee.getEvtId().intValue() == 5) {
            // A multiplied form fires at its copy's position, the multiplied index minus one, and
            // ignores index.
            if (this.hasBeenMultiplied()) {
              fieldVo.setFireIndex(getMultipliedIndex() - 1);
            } else {
              fieldVo.setFireIndex(index);
            }
            // Owner, bean and form are set on the field before fireEvent, so the event source
            // carries that context.
            fieldVo.setFieldOwner(this.getParentBeanDesc());
            EventVo event = new EventVo();
            event.setEvtId(ee.getEvtId());
            event.setEvtSource(fieldVo);
            fieldVo.setFormBean(this);
            fieldVo.setOwnerVo(this.getFormDefinition());
            fireEvent(event, data);
          }
        }
      }
    } catch (DogmaException e) {
      // The error is handed to the execution bean and not rethrown. Callers continue with whatever
      // the attributes already hold.
      executionBean.processException(request, e);
    }
  }

  /**
   * Retrieves a string with fields size attributes.
   */
  private String getSizeAttributes(FrmFieldVo fldVo) {
    StringBuilder sizeAttribues = new StringBuilder();
    FrmFldPropertyVo fProperty = getFieldProperty(fldVo, 8);
    FrmFldPropertyVo fProperty2 = getFieldProperty(fldVo, 9);
    // Property 8 gives cols and property 9 gives rows. Types 14 and 16 without property 8 fall
    // back to columns, which is 4 by default.
    if ((fProperty != null) && (fProperty.getFrmFldPrpNumValue() != null)) {
      sizeAttribues.append(" cols='" + fProperty.getFrmFldPrpNumValue().intValue() + "' ");
    } else if ((14 == fldVo.getFldTypId().intValue())
        || (16 == fldVo.getFldTypId().intValue())) {
      sizeAttribues.append(" cols='" + this.columns + "' ");
    }
    if ((fProperty2 != null) && (fProperty2.getFrmFldPrpNumValue() != null)) {
      sizeAttribues.append(" rows='" + fProperty2.getFrmFldPrpNumValue().intValue() + "' ");
    }
    return sizeAttribues.toString();
  }

  /**
   * Retrieves a string with fields event attributes.
   */
  private String getEventAttributes(FrmFieldVo fldVo, final UserData user) {
    ArrayList<Integer> usedEvents = new ArrayList<Integer>();
    StringBuilder eventAttribues = new StringBuilder();
    if (fldVo.getEventsBusClasses() != null) {
      // This sorts the field's own event list in place by execution order. The list must be an
      // ArrayList, or the cast fails.
      Collections.sort((ArrayList<EvtBusClassVo>) fldVo.getEventsBusClasses(),
          EventExecutionOrderComparator.getInstance());
      for (EvtBusClassVo evt : fldVo.getEventsBusClasses()) {
        // Only the first occurrence of an event id, in execution order, produces an attribute.
        if (!usedEvents.contains(evt.getEvtId())) {
          usedEvents.add(evt.getEvtId());
          // Only these events are written as HTML event attributes
          if ((4 == evt.getEvtId().intValue())
              || (1 == evt.getEvtId().intValue())
              || (37 == evt.getEvtId().intValue())
              || (60 == evt.getEvtId().intValue())
              || (61 == evt.getEvtId().intValue())
              || (65 == evt.getEvtId().intValue())
              || (62 == evt.getEvtId().intValue())) {
            // The handler name is fnc_<form id>_<field id>_<event id>_<parent bean desc>. Form 12,
            // field 3, event 4 gives fnc_12_3_4_ followed by the description.
            eventAttribues.append(" " + EventVo.getHTMLEvent(evt.getEvtId().intValue()));
            eventAttribues.append("='");
            eventAttribues.append("fnc_");
            eventAttribues.append(fldVo.getFrmId());
            eventAttribues.append("_");
            eventAttribues.append(fldVo.getFrmFldId());
            eventAttribues.append("_");
            eventAttribues.append(evt.getEvtId());
            eventAttribues.append("_");
            eventAttribues.append(this.getParentBeanDesc());
            eventAttribues.append("' ");
          }
        }
      }
    }
    buildFieldEventScripts(fldVo, user);
    // Field type 14: mark the events whose business classes all pass the flag checks
    if (14 == fldVo.getFldTypId().intValue()) {
      for (EvtBusClassVo evt : fldVo.getEventsBusClasses()) {
        if ((60 == evt.getEvtId().intValue())
            || (61 == evt.getEvtId().intValue())
            || (62 == evt.getEvtId().intValue())) {
          // An event with no business classes keeps all true and is marked.
          boolean all = true;
          Collection<BusClassVo> busClasses = evt.getBusClassesJava();
          if (busClasses != null) {
            for (BusClassVo bc : busClasses) {
              all = bc.getFlagValue(7);
              if (!all) {
                break;
              }
              // Every field-event row for this event and class must have flag 0; a single row
              // without it clears all.
              for (FrmFldEvtBusClassVo fe : fldVo.getFormFieldsEvents()) {
                if (fe.getEvtId().equals(evt.getEvtId()) && fe.getBusClaId().equals(bc.getBusClaId())) {
                  all = fe.getFlagValue(0);
                  if (!all) {
                    // This break only leaves the inner loop. The check below leaves the outer one.
                    break;
                  }
                }
              }
              if (!all) {
                break;
              }
            }
          }
          if (all) {
            eventAttribues.append(" allAjax_" + evt.getEvtId().intValue() + "='true'");
          }
        }
      }
    }
    return eventAttribues.toString();
  }

  private boolean hasBusClassEvents(FrmFieldVo fldVo) {
    // Returns true as soon as one event has a non-empty list of Java business classes, and false
    // for a null event list.
    if (fldVo.getEventsBusClasses() != null) {
      for (EvtBusClassVo evt : fldVo.getEventsBusClasses()) {
        if (!CollectionUtil.isEmpty(evt.getBusClassesJava())) {
          return true;
        }
      }
    }
    return false;
  }

}
