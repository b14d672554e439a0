package com.talvalor.documentation.instance;

import com.talvalor.documentation.IInformation;
import com.st.util.labels.LabelManager;

/**
 * Bean basica para los elementos del ambiente de información
 */
public abstract class InfBasicVo implements IInformation {

    /**
     * padre del elemento
     */
    private IInformation parent;

    /**
     * idioma del elemento
     */
    private Integer langId;

    /**
     * label set del elemento
     */
    private Integer labelSet;

    /**
     * Indica si el elemento tiene documentos
     *
     * @see com.talvalor.documentation.IInformation#hasDocuments()
     */
    public boolean hasDocuments() {
        // Default for every element; a subclass that has documents must override this.
        return false;
    }

    /**
     * @see com.talvalor.documentation.IInformation#getLabelSet()
     */
    public Integer getLabelSet() {
        return labelSet;
    }

    /**
     * @see com.talvalor.documentation.IInformation#getLangId()
     */
    public Integer getLangId() {
        return langId;
    }

    /**
     * Obtiene el texto de un label segun el label set y el idioma del elemento
     *
     * @param label Nombre del label
     * @return El texto del label
     */
    protected String getLabel(String label) {
        // The label set and language are passed exactly as set, including null. Set both before
        // the first label lookup.
        return LabelManager.getName(this.labelSet, this.langId, label);
    }

    /**
     * Obtiene el valor del padre
     *
     * @return El padre
     */
    public IInformation getParent() {
        // Subclasses test this object's concrete type to resolve labels. It is null until
        // setParent is called.
        return parent;
    }

    /**
     * Asigna el valor del idioma
     *
     * @param langId El idioma a asignar
     */
    public void setLangId(Integer langId) {
        this.langId = langId;
    }

    /**
     * Asigna el valor del padre
     *
     * @param parent El padre a asignar
     */
    public void setParent(IInformation parent) {
        this.parent = parent;
    }

    /**
     * Asigna el valor del labelSet
     *
     * @param labelSet El labelSet a asignar
     */
    public void setLabelSet(Integer labelSet) {
        this.labelSet = labelSet;
    }

}
