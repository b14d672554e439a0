/*
 * Holds one attribute value of an entity instance, with extra working state such as the attribute
 * definition, an attached document and processing flags. getValueAsObject picks whichever typed
 * value is present, compareTo orders values by registration date, then label, then index, and the
 * string setters truncate before storing. The numbered Tran values are reached by position through
 * reflection on the base type's accessors.
 */
package com.talvalor.vo;

import com.talvalor.Parameters;
import com.talvalor.vo.gen.AbstractBusEntInstAttributeVo;

import java.lang.reflect.Method;

public class BusEntInstAttributeVo extends AbstractBusEntInstAttributeVo implements Comparable<BusEntInstAttributeVo> {
	private static final long serialVersionUID = 5730507933275869965L;
	/**
	 * Starts true, while modeIndex and transDirty start false.
	 */
	private boolean mustBeProcessed = true;
	private boolean modeIndex = false;
	private int currentIndex;
	private AttributeVo attributeVo;
	private String opId;
	private DocumentVo documentVo;
	private boolean transDirty = false;

	public Object getValueAsObject() {
		// Order decides the result: a date wins over a number, a number over a document name, and
		// the string value comes last, even when it is null.
		if (getEntInstAttDteValue() != null) {
			return getEntInstAttDteValue();
		}
		if (getEntInstAttNumValue() != null) {
			return getEntInstAttNumValue();
		}
		if (documentVo != null) {
			return documentVo.getDocName();
		}
		return getEntInstAttStrValue();
	}

	/**
	 * <b>The atributes must be ordered by date and attribute label</b>.
	 */
	@Override
	public int compareTo(BusEntInstAttributeVo o) {
		// A null argument sorts after this one.
		if (o == null) {
			return -1;
		}
		// Example: with equal dates, the labels Amount and Date give a negative result; with equal
		// dates and equal labels, the attribute index ids decide.
		int result = this.getRegDate()
				.compareTo(o.getRegDate());
		if (result != 0) {
			return result;
		}
		// Labels are compared when both attributes have one; a missing label ranks after a present one.
		String label = attributeVo != null ? attributeVo.getAttLabel() : null;
		String otherLabel = o.attributeVo != null ? o.attributeVo.getAttLabel() : null;
		if (label != null && otherLabel != null) {
			result = label.compareTo(
					otherLabel);
			if (result != 0) {
				return result;
			}
		} else if (label != null || otherLabel != null) {
			return label == null ? 1 : -1;
		}
		return this.getAttIndexId().compareTo(o.getAttIndexId());
	}

	/**
	 * Truncates the value to Parameters.MAX_STRING_LENGTH.
	 */
	@Override
	public void setEntInstAttStrValue(String entInstAttStrValue) {
		// A string longer than Parameters.MAX_STRING_LENGTH keeps only its first MAX_STRING_LENGTH
		// characters; null passes through unchanged.
		if (entInstAttStrValue != null
				&& entInstAttStrValue.length() > Parameters.MAX_STRING_LENGTH) {
			entInstAttStrValue = entInstAttStrValue.substring(0,Parameters.MAX_STRING_LENGTH);
		}
		super.setEntInstAttStrValue(entInstAttStrValue);
	}

	/**
	 * Truncates the value to Parameters.MAX_STRING_LENGTH.
	 */
	@Override
	public void setEntInstAttStrValueCmp(String entInstAttStrValueCmp) {
		if (entInstAttStrValueCmp != null
				&& entInstAttStrValueCmp.length() > Parameters.MAX_STRING_LENGTH) {
			entInstAttStrValueCmp = entInstAttStrValueCmp.substring(0,
					Parameters.MAX_STRING_LENGTH);
		}
		super.setEntInstAttStrValueCmp(entInstAttStrValueCmp);
	}

	public void setEntInstAttTran(int pos, String value) {
		try {
			// Position 3 resolves setEntInstAttTran3 declared on the base type; a missing method
			// or a failed call is printed and otherwise ignored.
			Method method = AbstractBusEntInstAttributeVo.class.getDeclaredMethod("setEntInstAttTran" + pos, String.class);
			method.invoke(this, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getEntInstAttTran(int pos) {
		try {
			// Same lookup for the getter; on any failure null is returned, which cannot be told
			// apart from a stored null.
			Method method = AbstractBusEntInstAttributeVo.class.getDeclaredMethod("getEntInstAttTran" + pos);
			return (String) method.invoke(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public boolean isModeIndex() {
		return modeIndex;
	}

	public void setModeIndex(boolean modeIndex) {
		this.modeIndex = modeIndex;
	}

	public boolean isMustBeProcessed() {
		return mustBeProcessed;
	}

	public void setMustBeProcessed(boolean mustBeProcessed) {
		this.mustBeProcessed = mustBeProcessed;
	}

	public AttributeVo getAttributeVo() {
		return attributeVo;
	}

	public void setAttributeVo(AttributeVo attributeVo) {
		this.attributeVo = attributeVo;
	}

	public String getOpId() {
		return opId;
	}

	public void setOpId(String opId) {
		this.opId = opId;
	}

	public DocumentVo getDocumentVo() {
		return documentVo;
	}

	public void setDocumentVo(DocumentVo documentVo) {
		this.documentVo = documentVo;
	}

	public boolean isTransDirty() {
		return transDirty;
	}

	public void setTransDirty(boolean transDirty) {
		this.transDirty = transDirty;
	}

	public static final int MAX_ATT_TRANS_COLUMN_INDEX = 30;
}
