/*
 * Adds typed access to a business class parameter binding whose value is always stored as a
 * string. The parameter name and type are copied in by BusClaParameterVo.setBusClaParBinding.
 * getValueAsObject decodes the stored string according to that type code. getValueAsString renders
 * it back as text, and the overloaded setBusClaParBndValue methods encode Double, Date and
 * GregorianCalendar values into it. For dates, whether an environment id is set decides between a
 * formatted string and epoch milliseconds, so the setters and getters must agree on getEnvId.
 */
package com.talvalor.vo;

import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.gen.AbstractBusClaParBindingVo;

import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Business Class parameter binding mapping.
 */
public class BusClaParBindingVo extends AbstractBusClaParBindingVo {


   private static final long serialVersionUID = 8720344078543141295L;
   public static final String BND_TYPE_VALUE = "V";
   public static final String BND_TYPE_ENT_ATT = "E";
   public static final String BND_TYPE_PRO_ATT = "P";

   private String attName;
	private String attLabel;
	private String busClaParName;
	private String busClaParDesc;
	private String busClaParType;
	private String busClaName;
	
	/**
	 * Plain holder for a collection of values; none of the conversion methods here read or write
	 * it.
	 */
	private Collection<Object> multipleValues;
	
   public String getBusClaParName() {
   
      return busClaParName;
   }

   public void setBusClaParName(String busClaParName) {
   
      this.busClaParName = busClaParName;
   }

   public String getBusClaParDesc() {
   
      return busClaParDesc;
   }

   public void setBusClaParDesc(String busClaParDesc) {
   
      this.busClaParDesc = busClaParDesc;
   }

   public String getBusClaParType() {
   
      return busClaParType;
   }

   public void setBusClaParType(String busClaParType) {
   
      this.busClaParType = busClaParType;
   }

   /**
    * Converts the busClaParBndValue value to an object of the parameter's type.
	*/
	public Object getValueAsObject() {
		
       // A missing type or missing value yields null, and so does any type code other than S, D, N
       // or I.
       if (busClaParType != null && getBusClaParBndValue() != null) {
       	if ("S".equals(busClaParType)) {
	       	return getBusClaParBndValue();
	      } else if ("D".equals(busClaParType)) {
			  // With an environment id, an empty string yields null. Otherwise the value is first
			  // read as epoch milliseconds, so "0" becomes the 1970-01-01T00:00Z instant. Any
			  // failure falls back to parsing it as a date string for that environment.
			  if (getEnvId() != null) {
				  if (getBusClaParBndValue()!=null && getBusClaParBndValue().length() != 0) {
				  	// the value may be stored either as a 'long' value or as a date string
					 try {
						 Long convertedValue = Long.valueOf(getBusClaParBndValue()); // try to convert to 'long' value
						 return new Date(convertedValue.longValue());
					 } catch (Exception e) { 
						 // otherwise, parse it as a date string
					  	 return DogmaUtil.stringToDate(getEnvId(), getBusClaParBndValue());
					 }
				  } else {
	      			return null;
				  }
	      	} else {
	      		// Without an environment id, only epoch milliseconds are accepted. Empty or
	      		// non-numeric text throws NumberFormatException.
	      		return new Date(Long.parseLong(getBusClaParBndValue()));	      			
	      	}
       	} else if ("N".equals(busClaParType)) {
       		return new Double(getBusClaParBndValue());
   		} else if ("I".equals(busClaParType)) {
   			return new Double(getBusClaParBndValue());
      	}
       }
       return null;
	}
	
	public String getValueAsString() {
		
		// A null or empty value gives "" rather than null.
		if (busClaParType != null && getBusClaParBndValue() != null && getBusClaParBndValue().length() > 0) {
	       	if ("D".equals(busClaParType)) {
	       		// The date is decoded by getValueAsObject and formatted again, so a value stored
	       		// as milliseconds comes out as an environment date string.
	       		return DogmaUtil.dateToString(getEnvId(), (Date) getValueAsObject());
			} else if ("I".equals(busClaParType)) {
				// The value is parsed as a double and truncated toward zero, so "42.0" gives "42"
				// and "3.9" gives "3". S and N values are returned unchanged.
				int intValue = Double.valueOf(getBusClaParBndValue()).intValue();
	       		return String.valueOf(intValue);
			} else {
				return getBusClaParBndValue();
			}
		} else {
			return "";
		}
		
	}
	
	public void setBusClaParBndValue(Double value) {
		
		if (value != null) {
			setBusClaParBndValue(value.toString());	
		}
	}
	
	/**
	 * Stores a formatted string when an environment id exists and epoch milliseconds otherwise,
	 * matching the two date branches of getValueAsObject. With no environment id, a null date
	 * throws NullPointerException.
	 */
	public void setBusClaParBndValue(java.util.Date date) {
		
		if (getEnvId() != null) {
			setBusClaParBndValue(DogmaUtil.dateToString(getEnvId(), date));	
		} else {
			setBusClaParBndValue(Long.valueOf(date.getTime()).toString());
		}
	}
	
	/**
	 * Same encoding rule as the Date overload, applied to the calendar's instant.
	 */
	public void setBusClaParBndValue(GregorianCalendar calendar) {
		
		if (getEnvId() != null) {
			setBusClaParBndValue(DogmaUtil.dateToString(getEnvId(), calendar.getTime()));	
		} else {
			setBusClaParBndValue(Long.valueOf(calendar.getTime().getTime()).toString());
		}
	}

	public String getAttName() {
		return attName;
	}

	public void setAttName(String attName) {
		this.attName = attName;
	}
	
	public String getAttLabel() {
		return attLabel;
	}

	public void setAttLabel(String attLabel) {
		this.attLabel = attLabel;
	}
	
	public String getBusClaName() {
		return busClaName;
	}

	public void setBusClaName(String busClaName) {
		this.busClaName = busClaName;
	}

	/**
	 * Either part prints as "null" when unset.
	 */
	public String toString(){
		return this.getBusClaName()+" - "+this.getBusClaParName();
	}

	@Override
	public String getLblDeps() {
		return "sbtDepParBnd";
	}
	/**
	 * @param multipleValues the multipleValues to set
	 */
	public void setMultipleValues(Collection<Object> multipleValues) {
		this.multipleValues = multipleValues;
	}
	/**
	 * @return the multipleValues
	 */
	public Collection<Object> getMultipleValues() {
		return multipleValues;
	}
	
	
}
