package com.talvalor.busClass.object.def;

import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.vo.AttributeVo;

/**
 * This class returns the information about an attribute.
 */
public class AttributeDef extends BusClaObjectDef {

    private static final long serialVersionUID = 7216071109085165889L;

    /**
     * Atributo para almacenar el VO con la información del attribute.
     */
    private AttributeVo attribute = null;

    /**
     *
     * @param envId
     * @param attributeVo
     * @param userData
     */
    AttributeDef(Integer envId,
                 AttributeVo attributeVo,
                 UserData userData) {
        super(userData);

        // Every getter reads this VO, so a null VO makes each of them throw NullPointerException.
        this.attribute = attributeVo;
        this.setEnvId(envId);
    }

    /**
     * @return name
     */
    public String getAttName() {
        return this.attribute.getAttName();
    }

    /**
     * @return label
     */
    public String getLabel() {
        return this.attribute.getAttLabel();
    }

    /**
     * @return type
     */
    public String getType() {
        return this.attribute.getAttType();
    }

    /**
     * @return length
     */
    public Integer getLength() {
        return this.attribute.getAttLength();
    }

    /**
     * @return description
     */
    public String getDescription() {
        return this.attribute.getAttDesc();
    }

    /**
     * @return mask
     */
    public String getMask() {
        return this.attribute.getAttMask();
    }

    /**
     * @return AttRegExp.
     */
    public String getAttRegExp() {
        return this.attribute.getAttRegExp();
    }



    /**
     * Passes type code "A", the attribute name and the stored label to the inherited getTitle.
     */
    public String getLabel(String lang) throws BusClassException {
        return this.getTitle(lang, "A", this.getAttName(), this.getLabel());
    }


    /**
     * Uses the same "A" code and name key as getLabel(lang), with the stored description as the
     * last argument.
     */
    public String getDescription(String lang) throws BusClassException {
        return this.getDescription(lang, "A", this.getAttName(), this.getDescription());
    }
}
