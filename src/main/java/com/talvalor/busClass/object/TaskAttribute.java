package com.talvalor.busClass.object;

import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.vo.custom.ExtProEleInstAttributeVo;
import com.st.util.DateUtil;

import java.util.Date;

/**
 * This class represents an attribute of a task.
 * 
 */
public class TaskAttribute extends BusClaObject {
	private ExtProEleInstAttributeVo attribute;

	/**
	 * Creates a TaskAttribute with the given attribute.
	 * 
	 * @param attribute
	 *            attribute instance
	 * @param envId
	 *            environment id
	 * @param userData
	 */
	TaskAttribute(ExtProEleInstAttributeVo attribute, Integer envId,
			UserData userData) {
		super(userData);
		this.attribute = attribute;
		setEnvId(envId);
	}

	/**
	 * Gets the value of the attribute.
	 * 
	 * @return the value of the attribute
	 */
	public Object getValue() {
		// The first non-null value wins in the order string, number, date. If more than one is
		// set, the string is returned.
		if (this.attribute.getTskInstAttStrValue() != null)
			return this.attribute.getTskInstAttStrValue();
		if (this.attribute.getTskInstAttNumValue() != null)
			return this.attribute.getTskInstAttNumValue();
		if (this.attribute.getTskInstAttDteValue() != null)
			return this.attribute.getTskInstAttDteValue();
		return null;
	}

	/**
	 * Returns true if the attribute value is empty, false otherwise.
	 * 
	 * @return true if the attribute value is empty, false otherwise
	 */
	public boolean isEmpty() {
		Object value = getValue();
		// A string of only whitespace counts as empty. Numbers and dates count as empty only when
		// null.
		return (value == null) || "".equals(value.toString().trim());
	}

	/**
	 * Gets the value of the attribute as a string. Dates are formatted, any
	 * other value returns its toString().
	 * 
	 * @return String the attribute value
	 */
	public String getValueAsString() {
		Object value = getValue();
		if (value != null) {
			if (value instanceof Date) {
				try {
					// A date is formatted with '/' as separator. Any formatting failure returns
					// the text "Invalid Date" and is not rethrown.
					return DateUtil.dateToString((Date) value, '/', true);
				} catch (Exception e) {
					return "Invalid Date";
				}
			} else
				return value.toString();
		}
		return "";
	}

	/**
	 * Gets the name of the attribute.
	 * 
	 * @return String the name of the attribute
	 */
	public String getName() {
		return this.attribute.getAttName();
	}

	/**
	 * Gets the type of the attribute. Types could be: S - String, N - Number,
	 * D - Date.
	 * 
	 * @return the string type of the attribute.
	 */
	public String getType() {
		return this.attribute.getAttType();
	}

	/**
	 * Gets the label of the attribute
	 * 
	 * @return the label of the attribute
	 */
	public String getLabel() {
		return this.attribute.getAttLabel();
	}

	/**
	 * Sets the value of the attribute.
	 * 
	 * @param value
	 *            the value to set
	 * @throws BusClassException
	 *             If the value type doesn't match the attribute type.
	 */
	public void setValue(Object value) throws BusClassException {
		// The value is checked before anything is set, so a type mismatch leaves the attribute
		// unchanged.
		validateValue(value);
		// Even a null value, which sets no field, still flags the attribute for sync and as dirty.
		// A value that is not a String, Double or Date sets nothing.
		this.attribute.setMustSync(true);
		if (value instanceof String)
			this.attribute.setTskInstAttStrValue((String) value);
		else if (value instanceof Double)
			this.attribute.setTskInstAttNumValue((Double) value);
		else if (value instanceof java.util.Date)
			this.attribute.setTskInstAttDteValue((java.util.Date) value);
		this.attribute.setDirty(true);

	}

	/**
	 * Clear the value of the attribute
	 */
	public void clear() throws BusClassException {
		// All three fields are nulled so that getValue returns null and isEmpty returns true.
		this.attribute.setMustSync(true);
		this.attribute.setTskInstAttStrValue(null);
		this.attribute.setTskInstAttNumValue(null);
		this.attribute.setTskInstAttDteValue(null);
		this.attribute.setDirty(true);

	}

	/**
	 * Validates if the value of the attribute matches the attribute type.
	 * 
	 * @param value
	 *            the value to validate
	 * @throws BusClassException
	 */
	private void validateValue(Object value) throws BusClassException {
		// Null always passes. A type other than S, N or D accepts any value.
		if (value != null) {
			if ("S".equals(this.attribute
					.getAttType())) {
				if (!(value instanceof String))
					throw new BusClassException("The attribute "
							+ this.attribute.getAttName()
							+ " was expecting a String - recived a "
							+ value.getClass().getName());
			} else if ("N"
					.equals(this.attribute.getAttType())) {
				if (!(value instanceof Double))
					throw new BusClassException("The attribute "
							+ this.attribute.getAttName()
							+ " was expecting a Double - recived a "
							+ value.getClass().getName());
			} else if ("D"
					.equals(this.attribute.getAttType())) {
				if (!(value instanceof Date))
					throw new BusClassException("The attribute "
							+ this.attribute.getAttName()
							+ " was expecting a Date - recived a "
							+ value.getClass().getName());
			}
		}
	}
}
