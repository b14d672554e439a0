package com.talvalor.bean.execution;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.execution.formHelpers.HTMLTag;
import com.talvalor.bean.execution.formHelpers.HTMLTitle;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.custom.EvtBusClassVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Controlador application fachada de formulario
 *
 */
public class FormBean extends DogmaAbstractBean implements EventExecuter, Comparable<FormBean> {

    /**
     * definicion del formulario
     */
    private FormVo formDef;
    /** id entorno */
    private Integer envId;
    /** id formulario */
    private Integer formId;
    /** bean propietario del formulario */
    private DogmaAbstractBean parentBean;
    /** valores fisicos de los atributos del formulario */
    private HashMap fieldValues;
    /** grilla de tags del formulario por fila y columna */
    private HTMLTag[][] fieldGrid;
    /** datos del usuario */
    private UserData userData;
    /** readonly */
    private boolean closed = false;
    /** nombres de los inputs del formulario */
    private Collection<String> inputNames = new ArrayList<String>();
    private Collection<String> inputIds = new ArrayList<String>();
    private int count = 0;
    private HashMap attributeMap = new HashMap();

    private void updateGridRows(HttpServletRequest request, String currentParam, Integer attId, Integer frmFldId) {
        String[] currentValues = request.getParameterValues(currentParam);
        String[] cDensions = StringUtil.decodeString(currentParam, "_");
        String[] lastRowIds = request.getParameterValues(cDensions[0] + "_" + cDensions[1] + "_" + cDensions[2] + "_" + cDensions[3] + "_ROWID");
        FrmFldValueVo value = (FrmFldValueVo) fieldValues.get(attId);
        FrmFieldVo f = getFormFieldByAttribute(attId);
        FrmFieldVo gf = getFormFieldById(frmFldId);
        if (gf.hasProperty(38)) return;
        if (f.hasProperty(39, true)) return;

        if (value == null) {
            value = new FrmFldValueVo();
            if (f != null) {
                value.setAttLabel(f.getLabel());
                value.setAttMask(f.getMask());
                value.setAttType(f.getAttType());
                value.setAttName(f.getAttName());
            }
            value.setAttId(attId);
            value.setValues(new ArrayList());
            value.setRowIds(new ArrayList());
            fieldValues.put(attId, value);
        }
        FrmFldPropertyVo rSize = gf.getProperty(56);
        int rowSize = 5;
        if (rSize != null && rSize.getFrmFldPrpNumValue() != null) {
            rowSize = rSize.getFrmFldPrpNumValue().intValue();
        }
        Integer lPage = (Integer) getGridPages().get(getFormId().toString() + "-" + gf.getFrmFldId().toString());
        int cPage = 1;
        if (lPage != null) {
            cPage = lPage.intValue();
        }
        int startRowIndex = cPage * rowSize - rowSize;

        String type = cDensions[4];

        //agrega el valor ingresado
        if (currentValues == null) {
            //fue eliminado, lo removemos de la Collection
            for (int i = startRowIndex + rowSize - 1; i >= startRowIndex; i--) {
                if (value.getValues() != null && value.getValues().size() > i) {
                    value.getValues().remove(i);
                    value.getRowIds().remove(i);
                    value.setDirty(true);
                }
            }
            return;
        } else {
            //va dentro de la Collection en la posicion indicada
            for (int i = 0; i < currentValues.length; i++) {
                int index = startRowIndex + i;
                if (lastRowIds[i] == null || "0".equals(lastRowIds[i])) {    //viene null, lo agregamos normal
                    //buscarlo en el servidor
                    int finalIndex = findRowIdIndexInPage(index, rowSize, value, lastRowIds[i]);
                    if (finalIndex == -1) {
                        finalIndex = index;
                    }

                    insertFormattedValue(value, type, currentValues[i], finalIndex);
                    lastRowIds[i] = String.valueOf(value.getRowIds().get(index));
                }
            }
            //actualizo los valores de la propia instancia
            for (int i = 0; i < currentValues.length; i++) {
                int index = startRowIndex + i;
                if (lastRowIds[i] != null && !"".equals(lastRowIds[i]) && !"0".equals(lastRowIds[i])) {
                    int finalIndex = findRowIdIndexInPage(startRowIndex, rowSize, value, lastRowIds[i]);
                    if (finalIndex == -1) {
                        finalIndex = index;
                    }
                    updateFormattedValue(value, type, currentValues[i], finalIndex);
                }
            }
            //verifico si fue eliminada alguna columna
            Collection toDelete = new ArrayList();
            Object[] rowIds = value.getRowIds().toArray();
            for (int i = startRowIndex; i < startRowIndex + rowSize; i++) {
                if (i < rowIds.length) {
                    boolean exist = false;
                    for (int j = 0; j < currentValues.length; j++) {
                        if (!"".equals(lastRowIds[j]) && !"0".equals(lastRowIds[j]) && rowIds[i] != null && rowIds[i].equals(Integer.valueOf(lastRowIds[j]))) {
                            exist = true;
                        }
                    }
                    if (!exist) {
                        toDelete.add(i);
                    }
                }
            }
            Object[] td = toDelete.toArray();
            for (int i = (td.length - 1); i >= 0; i--) {
                int remIndex = ((Integer) td[i]).intValue();
                if (remIndex < value.getValues().size()) {
                    value.getValues().remove(remIndex);
                }
                value.getRowIds().remove(((Integer) td[i]).intValue());
            }
            //verifica si se movieron las columnas 
            for (int i = startRowIndex; i < startRowIndex + rowSize; i++) {
                if (value.getRowIds().size() > i) {
                    Integer rowId = (Integer) value.getRowIds().get(i);
                    int nIndex = startRowIndex + findRowIdIndex(lastRowIds, rowId);
                    if (findRowIdIndex(lastRowIds, rowId) != -1 && nIndex > 0 && nIndex != i && nIndex < value.getRowIds().size() && nIndex < value.getValues().size()) {
                        Collections.swap(value.getValues(), i, nIndex);
                        Collections.swap(value.getRowIds(), i, nIndex);
                    }

                }
            }
        }
    }

    private int findRowIdIndex(String[] rowIds, Integer rowId) {
        for (int i = 0; i < rowIds.length; i++) {
            if (rowIds[i].equals(String.valueOf(rowId))) {
                return i;
            }
        }
        return -1;
    }

    private int findRowIdIndexInPage(int cPage, int rowSize, FrmFldValueVo value, String rowId) {
        if ("".equals(rowId) || "0".equals(rowId) || value.getRowIds() == null) {
            return -1;
        }
        Object[] rowIds = value.getRowIds().toArray();
        for (int i = cPage; i < cPage + rowSize; i++) {
            if (i < rowIds.length && rowIds[i] != null && rowIds[i].equals(Integer.valueOf(rowId))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * utilizado por updateGridRows()
     * 
     * @param value
     * @param type
     * @param nVal
     * @param index
     */
    private void insertFormattedValue(FrmFldValueVo value, String type, String nVal, int index) {
        if ("N".equals(type)) {
            if (nVal != null && nVal.length() > 0) {
                String  mask = EnvParameters.getEnvParameter(
                        envId, "prmtEnvFmtNumeric");
                if (value.getAttMask()!=null && value.getAttMask().length() != 0) {
                    mask = value.getAttMask();
                }
                char dsep = EnvParameters.getEnvParameter(envId,"prmtEnvFmtDeimalSep")!=null ? EnvParameters.getEnvParameter(envId,"prmtEnvFmtDeimalSep").charAt(0):'\u0000';
                char tsep = EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep")!=null&&EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep").length()!= 0 ? EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep").charAt(0): '\u0000';
                value.insertValue(ApiaTranslator.strToDouble(nVal, mask, dsep , tsep), index);
            }else if (nVal!= null && nVal.length() == 0){
                value.insertValue(null,index);
            }
        }
        if ("S".equals(type)) {
            if ((nVal != null && nVal.length() > 0) || nVal!= null) {
                value.insertValue(nVal, index);
            } else {
                value.insertValue(null, index);
            }
        }
        if ("D".equals(type)) {
            value.insertValue(ApiaTranslator.strToDate(nVal, EnvParameters.getEnvParameter(envId,"prmtEnvFmtDate")), index);
        }
        value.setDirty(true);
    }

    /**
     * utilizado por updateGridRows()
     * 
     * @param value
     * @param type
     * @param nVal
     * @param index
     */
    private void updateFormattedValue(FrmFldValueVo value, String type, String nVal, int index) {
        if ("N".equals(type)) {
            if (nVal != null && nVal.length() > 0) {
                String  mask = EnvParameters.getEnvParameter(
                        envId, "prmtEnvFmtNumeric");
                if (value.getAttMask()!=null && value.getAttMask().length() != 0) {
                    mask = value.getAttMask();
                }
                char dsep = EnvParameters.getEnvParameter(envId,"prmtEnvFmtDeimalSep")!=null ? EnvParameters.getEnvParameter(envId,"prmtEnvFmtDeimalSep").charAt(0):'\u0000';
                char tsep = EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep")!=null&&EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep").length()!= 0 ? EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep").charAt(0): '\u0000';
                value.updateValue(ApiaTranslator.strToDouble(nVal, mask, dsep , tsep), index);
            }else if (nVal!= null && nVal.length() == 0){
                value.updateValue(null,index);
            }
        }
        if ("S".equals(type)) {
            if ( (nVal != null && nVal.length() > 0) || nVal!= null) {
                value.updateValue(nVal, index);
            } else {
                value.updateValue(null, index);
            }
        }
        if ("D".equals(type)) {
            value.updateValue(ApiaTranslator.strToDate(nVal, EnvParameters.getEnvParameter(envId,"prmtEnvFmtDate")), index);
        }

        ArrayList rowIds = value.getRowIds();
        if (rowIds != null && rowIds.size() > index && rowIds.get(index) == null) {
            rowIds.set(index, (index - index - index - 10));//un identificador negativo para evitar que se pierda un dato por no ser null
        }
        value.setDirty(true);
    }

    public FrmFieldVo getFormFieldByAttribute(Integer atribId) {
        Collection listFlds = formDef.getFormFields();
        if (listFlds != null) {
            for (FrmFieldVo fldVo : (Collection<FrmFieldVo>) listFlds) {
                if (fldVo.getAttId() != null && fldVo.getAttId().equals(atribId)) {
                    return fldVo;
                }
                if (fldVo.getFormFieldChilds() != null) {
                    for (FrmFieldVo cf : fldVo.getFormFieldChilds()) {
                        if (cf.getAttId() != null && cf.getAttId().equals(atribId)) {
                            return cf;
                        }
                    }
                }
            }
        }
        return null;
    }

    public FrmFieldVo getFormFieldById(Integer fldId) {
        Collection listFlds = formDef.getFormFields();
        FrmFieldVo sGrd = null;
        if (listFlds != null) {
            for (FrmFieldVo fldVo : (Collection<FrmFieldVo>) listFlds) {
                if (fldVo.getFrmFldId().equals(fldId)) {
                    sGrd = fldVo;
                }
                Collection childs = fldVo.getFormFieldChilds();
                if (childs != null) {
                    for (FrmFieldVo cf : (Collection<FrmFieldVo>) childs) {
                        if (cf.getFrmFldId().equals(fldId)) {
                            sGrd = cf;
                        }
                    }
                }
            }
        }
        if (sGrd != null) {
            HTMLTag ht = (HTMLTag) attributeMap.get(fldId);
            if (sGrd.getHTMLTag() == null && ht != null || sGrd.getHTMLTag() != ht) {
                sGrd.setHTMLTag(ht);
            }
        }
        return sGrd;
    }

    public void loadFormFields() {
        Collection listFlds = formDef.getFormFields();
        if (listFlds != null) {
            inputNames = new ArrayList<String>();
            inputIds = new ArrayList<String>();
            count = countFormRows(listFlds);
            fieldGrid = new HTMLTag[count][8];
            HTMLTag tag = null;
            for (FrmFieldVo fldVo : (Collection<FrmFieldVo>) listFlds) {
                fldVo.setFieldOwner(getParentBeanDesc());
                tag = createHtmlTag(fldVo);
                if (!isFormReadonly()) {
                    inputNames.add(tag.getInputName());
                    inputIds.add(tag.getInputId());
                    if (tag.getChildFields() != null) {
                        for (HTMLTag ctag : (Collection<HTMLTag>) tag.getChildFields()) {
                            inputNames.add(ctag.getInputName());
                            inputIds.add(ctag.getInputId());
                        }
                    }
                }
                attributeMap.put(fldVo.getFrmFldId(), tag);
                fieldGrid[fldVo.getFrmFldPosY().intValue()][fldVo.getFrmFldPosX().intValue()] = tag;
            }
        }
    }

    /**
     * Este metodo recarga solo las properties de los campos
     * a partir del formulario (formDef).
     * 
     */
    public void reloadFormFieldsProperties() {
        Collection listFlds = formDef.getFormFields();
        if (listFlds != null) {
            HTMLTag tag = null;
            int count = countFormRows(listFlds);
            if (this.fieldGrid != null) {
                for (int i = 0; i < count; i++) {
                    for (int j = 0; j < 8; j++) {
                        tag = fieldGrid[i][j];
                        if (tag != null) {
                            FrmFieldVo fldVo = getFormFieldById(tag.getFldId());
                            tag.setProperties(fldVo.getFormFieldsProperties());
                            tag.setPropertiesByIndex(fldVo.getPropertiesByIndex());
                            if (tag.getChildFields() != null) {
                                for (HTMLTag ctag : (Collection<HTMLTag>) tag.getChildFields()) {
                                    fldVo = getFormFieldById(ctag.getFldId());
                                    ctag.setProperties(fldVo.getFormFieldsProperties());
                                    ctag.setPropertiesByIndex(fldVo.getPropertiesByIndex());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void applyFieldProperties(FrmFieldVo fld, HTMLTag tag) {
        /* estilos y apariencia */
        Collection props = fld.getFormFieldsProperties();
        if (props != null) {
            for (FrmFldPropertyVo p : (Collection<FrmFldPropertyVo>) props) {
                tag.addProperty(p);
                if (p.getPrpId().intValue() == 8 && !(tag instanceof HTMLTitle)) {
                    tag.cols = p.getFrmFldPrpNumValue().intValue();
                }
                if (p.getPrpId().intValue() == 9 && !(tag instanceof HTMLTitle)) {
                    tag.rows = p.getFrmFldPrpNumValue().intValue();
                }
            }
        }
        /* clases que responden los eventos */
        Collection evts = fld.getEventsBusClasses();
        if (evts != null) {
            for (EvtBusClassVo cEv : (Collection<EvtBusClassVo>) evts) {
                tag.addEvent(cEv);
            }
        }
        if (fld.isEntityBind()) {
            tag.setHasEntityBind(true);
            tag.setEntityBindEntId(fld.getEntityBindEntId());
        }
    }

    private HTMLTag createHtmlTag(FrmFieldVo field) {
        HTMLTag htmlTag = HTMLTag.getInstance(field.getFldTypId());
        htmlTag.setParentBean(getParentBean());

        /* Translations */
        TranslationManager.setFormFieldTranslations(field, userData.getLangId(), field.getEnvId());
        
        htmlTag.setEnvId(envId);
        htmlTag.setFrmId(field.getFrmId());
        htmlTag.setFldId(field.getFrmFldId());
        htmlTag.setAttId(field.getAttId());
        htmlTag.setLabel(field.getLabel());
        htmlTag.setMask(field.getMask());
        htmlTag.setAPIMask(field.getAPIMask());
        htmlTag.setRegExp(field.getRegExp());
        htmlTag.setAPIRegularExpression(field.getAPIRegularExpression());
        htmlTag.setLength(field.getLength());
        htmlTag.setDesc(field.getAttDesc());
        htmlTag.setValueType(field.getAttType());
        htmlTag.setName(field.getAttName());
        htmlTag.setFrmName(formDef.getFrmName());
        htmlTag.setAttRef(fieldValues);
        htmlTag.setFBean(this);
        htmlTag.setFormReadOnly(this.closed);
        htmlTag.setUserData(userData);
        field.setHTMLTag(htmlTag);
        this.applyFieldProperties(field, htmlTag);
        createChildTags(htmlTag, field);
        if (htmlTag.getProperties() == null) {
            htmlTag.setProperties(new ArrayList());
        }
        htmlTag.getProperties().addAll(field.getFormFieldsProperties());
        htmlTag.setPropertiesByIndex(field.getPropertiesByIndex());
        return htmlTag;
    }

    private void createChildTags(HTMLTag htmlTag, FrmFieldVo formFld) {
        if (formFld.getFormFieldChilds() != null) {
            HTMLTag cTag = null;
            for (FrmFieldVo cf : formFld.getFormFieldChilds()) {
                //crea el tag de cada campo hijo de la grilla
                cTag = HTMLTag.getInstance(cf.getFldTypId());
                cTag.setParentBean(getParentBean());
                cTag.setEnvId(envId);
                cTag.setFrmId(cf.getFrmId());
                cTag.setFldId(cf.getFrmFldId());
                cTag.setAttId(cf.getAttId());
                cTag.setLabel(cf.getLabel());
                cTag.setMask(cf.getMask());
                cTag.setAPIMask(cf.getAPIMask());
                cTag.setRegExp(cf.getRegExp());
                cTag.setAPIRegularExpression(cf.getAPIRegularExpression());
                cTag.setLength(cf.getLength());
                cTag.setDesc(cf.getAttDesc());
                cTag.setValueType(cf.getAttType());
                cTag.setName(cf.getAttName());
                cTag.setFrmName(formDef.getFrmName());
                cTag.setAttRef(fieldValues);
                cTag.setFBean(this);
                cTag.setFormReadOnly(this.closed);
                cTag.setUserData(userData);
                cTag.setForGrid(true);
                this.applyFieldProperties(cf, cTag);
                if (cTag.getProperties() == null) {
                    cTag.setProperties(new ArrayList());
                }
                cTag.getProperties().addAll(cf.getFormFieldsProperties());
                cTag.setPropertiesByIndex(cf.getPropertiesByIndex());
                if (htmlTag.getChildFields() == null) {
                    htmlTag.setChildFields(new ArrayList());
                }
                htmlTag.getChildFields().add(cTag);
            }
        }
    }

    // cantidad de filas que ocupa el formulario, segun la posicion y altura de cada campo
    private int countFormRows(Collection listFlds) {
        int newCount = 0;
        for (FrmFieldVo fldVo : (Collection<FrmFieldVo>) listFlds) {
            int h = 0;
            if (fldVo.getFldTypId().intValue() == 6 || fldVo.getFldTypId().intValue() == 10 || fldVo.getFldTypId().intValue() == 13) {
                h = 2;
            } else if (fldVo.getFldTypId().intValue() == 16) {
                h = 5;
            }
            Collection props = fldVo.getFormFieldsProperties();
            if (props != null) {
                for (FrmFldPropertyVo p : (Collection<FrmFldPropertyVo>) props) {
                    if (9 == p.getPrpId().intValue()) {
                        h = p.getFrmFldPrpNumValue().intValue();
                    }
                }
            }
            if (fldVo.getFrmFldPosY().intValue() + h > newCount) {
                newCount = fldVo.getFrmFldPosY().intValue() + h;
            }
        }
        newCount++;
        return newCount;
    }

    /**
     * Return the set of strings representing the combo instances for the given
     * entity.
     * 
     * @param entityName Name of the entity that fills the combo
     * @return The list of instances values
     */
    public Collection getEntityInstances(String entityName) {
        try {
            return EntityFormService.getInstance().getEntityInstanceCombos(envId, entityName);
        } catch (DogmaException e) {
            this.addMessage(e);
        }
        return null;
    }

    public String getEntityModalId(Integer entId) {
        try {
            return EntityFormService.getInstance().getOneEntityQueryId(envId, entId);
        } catch (DogmaException e) {
            this.addMessage(e);
        }
        return null;
    }

    public String getEntityModalReturnType(Integer entId) {
        try {
            return EntityFormService.getInstance().getQueryColumnDataType(envId, entId);
        } catch (DogmaException e) {
            this.addMessage(e);
        }
        return null;
    }

    /**
     * Return the set of strings representing the combo instances for the given
     * entity.
     * 
     * @param entId Id of the entity that fills the combo
     * @return The list of instances values
     */
    public Collection getEntityInstances(Integer entId) {
        try {
            return EntityFormService.getInstance().getEntityInstanceCombosById(envId, entId);
        } catch (DogmaException e) {
            this.addMessage(e);
        }
        return null;
    }

    public QueryVo getQueryByName(DogmaAbstractBean bean, HashMap params, String queryName) {
        try {
            return CoreFacade.getInstance().getQueryFor(2,
                    null, params, this.envId, queryName, this.userData);
        } catch (DogmaException e) {
            this.addMessage(e);
        }
        return null;
    }

    public void getQueryData(DogmaAbstractBean bean, QueryVo query, Collection params) {
    }

    public FormVo getFormDef() {
        return formDef;
    }

    public Integer getFormId() {
        return formId;
    }

    public HTMLTag[][] getFormFields() {
        return fieldGrid;
    }

    @Override
    public void addMessage(DogmaException e) {
        if (this.parentBean != null) {
            parentBean.addMessage(e);
        }
    }
}
