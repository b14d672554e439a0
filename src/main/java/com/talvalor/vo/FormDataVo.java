/*
 * Carries a form's id, environment id and name together with its attribute values keyed by
 * form-field id. The constructor copies the identifying fields from a FormVo, and the static
 * getAttributesValues builds a map of the kind the constructor takes.
 */
package com.talvalor.vo;

import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Value Object para representar la asignacion de atributos a un formulario.
 */
public class FormDataVo extends BasicVo {

	private static final long serialVersionUID = 4307426316621928285L;

	// <frmFldId,value>
	private HashMap<Integer, FrmFldValueVo> attValues;

	private Integer frmId;

	private Integer envId;

	private String frmName;

	/**
	 * form must not be null, because its getters are called unguarded; the map is stored by
	 * reference.
	 */
	public FormDataVo(FormVo form, HashMap<Integer, FrmFldValueVo> attValues) {
		this.setAttValues(attValues);
		this.setFrmId(form.getFrmId());
		this.setEnvId(form.getEnvId());
		this.setFrmName(form.getFrmName());
	}

	/**
	 * Re-keys values from attribute id to form-field id, so a field with attId 7 and frmFldId 3
	 * puts values.get(7) under key 3; values must be non-null whenever the form has fields.
	 */
	public static HashMap<Integer, FrmFldValueVo> getAttributesValues(
			FormVo form, HashMap<Integer, FrmFldValueVo> values) {

		HashMap<Integer, FrmFldValueVo> attValues = new HashMap<Integer, FrmFldValueVo>();

		if (form != null) {
			Collection<FrmFieldVo> fields = form.getFormFields();

			if (fields != null) {

				FrmFldValueVo value;

				for (FrmFieldVo field : fields) {

					value = values.get(field.getAttId());

					// A field with no stored value gets a placeholder holding its attribute id and
					// an empty list, so every field has an entry.
					if (value == null) {
						// TODO ver que valor colocar para que no aparezcan
						// valores nulls en los listar
						value = new FrmFldValueVo();
						value.setAttId(field.getAttId());
						value.setValues(new ArrayList<Object>(1));
					}

					// Fields that share an attribute id and have a stored value get the same value
					// object under their own keys.
					attValues.put(field.getFrmFldId(), value);
				}
			}
		}

		return attValues;
	}

	public HashMap<Integer, FrmFldValueVo> getAttValues() {
		return attValues;
	}

	public Integer getFrmId() {
		return frmId;
	}

	public void setAttValues(HashMap<Integer, FrmFldValueVo> attValues) {
		this.attValues = attValues;
	}

	public void setFrmId(Integer frmId) {
		this.frmId = frmId;
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public String getFrmName() {
		return frmName;
	}

	public void setFrmName(String frmName) {
		this.frmName = frmName;
	}

}
