/*
 * Extends the generated business class parameter mapping with per-use state: a read-only flag, a
 * binding flag, an in/out read-only flag, a checked flag, an execution value and the associated
 * binding. Direction is read from the in/out code, which setBusClaParInOut trims before storing.
 * Option flags live in a string of '0'/'1' characters, one per position. getFlagValue reads a
 * position and setFlagValue rewrites one, padding the string as needed. Setting a binding copies
 * this parameter's type and name into it, so the binding can convert its value.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBusClaParameterVo;

public class BusClaParameterVo extends AbstractBusClaParameterVo implements IBusClaParameter {

   private static final long serialVersionUID = -5876820270688996184L;
   /**
    * Character positions within the flags string, used with getFlagValue and setFlagValue.
    */
   public static final int FLAG_MULTIVALUATED = 0;
   public static final int FLAG_TYPE_DATETIME = 1;
   
   // Auxiliary fields:
   private boolean readOnly; // Use when only read permission
   private boolean binding;  // Indiciate if it has binding
	private boolean parInOutReadOnly; // Whether the in/out parameter is read only
   private boolean checked; // It defines if the parameter was 'checked'
   private Object execValue; // Value set for execution

   // Associated values:
   private BusClaParBindingVo busClaParBinding;
	
	/**
	 * Prefixes the parameter name, so "amount" becomes "par_amount" and a null name becomes
	 * "par_null".
	 */
	public String getNameForScripting() {
		return "par_"+getBusClaParName();
	}

   public boolean isReadOnly() {
      return readOnly;
   }

   public void setReadOnly(boolean readOnly) {
      this.readOnly = readOnly;
   }

   public boolean isParInOutReadOnly() {
			
		return parInOutReadOnly;
	}

	public void setParInOutReadOnly(boolean parInOutReadOnly) {
			
		this.parInOutReadOnly = parInOutReadOnly;
	}

	public boolean hasBinding() {
   
      return binding;
   }

   public void setBinding(boolean binding) {
   
      this.binding = binding;
   }
   
   /**
    * "Z" counts as both input and output, so it is accepted here and in isOutput; any other code
    * is neither.
    */
   public boolean isInput() {
      return "I".equals(getBusClaParInOut()) || "Z".equals(getBusClaParInOut());
   }
   
   public boolean isOutput() {
      return "O".equals(getBusClaParInOut()) || "Z".equals(getBusClaParInOut());
   }

   public BusClaParBindingVo getBusClaParBinding() {
   
      return busClaParBinding;
   }

   /**
    * The type and name are copied at call time only. If this parameter's type changes later, the
    * binding keeps the old one and converts its value by it.
    */
   public void setBusClaParBinding(BusClaParBindingVo busClaParBinding) {
   
      this.busClaParBinding = busClaParBinding;
      
      // Set binding fixed values
      if (busClaParBinding != null) {
	      busClaParBinding.setBusClaParType(getBusClaParType());
	      busClaParBinding.setBusClaParName(getBusClaParName());
      }
   }

   public Object getExecValue() {
   
      return execValue;
   }

   public void setExecValue(Object execValue) {
   
      this.execValue = execValue;
   }
	
	public void setBusClaParInOut(String busClaParInOut) {
		// Trimming makes a padded code such as "I " still match the exact comparisons in isInput
		// and isOutput.
		super.setBusClaParInOut(busClaParInOut != null ? busClaParInOut.trim() : null);
	}
	
	public static boolean getFlagValue(String flags, int pos) {
		
		// Positions beyond the string's end read as false. For flags "10", position 1 gives false
		// from '0', and position 2 gives false because the string is too short.
		if (flags == null || flags.length() < pos + 1) {
			return false;
		}
		return flags.charAt(pos)=='1';
	}
	
	/**
	 * Pads the string with '0' until position pos exists, then replaces the character there. A
	 * null string set at position 1 to true becomes "00" and then "01". "1" set at position 3 to
	 * true becomes "100" and then "1001". pos must be non-negative, or substring throws.
	 */
	public void setFlagValue(int pos, boolean value) {

		String flags = super.getFlags();
		String flagValue = value?"1":"0";
		int i;
		if (flags == null) {
			StringBuffer parInOutFlags = new StringBuffer();
			for (i = 0;i<=pos;i++) {
				parInOutFlags.append("0");
			}
			flags = parInOutFlags.toString();
		} else {
			for (i = flags.length(); i<pos;i++) {
				flags+="0";
			}
		}
		flags = 
			flags.substring(0, pos) +
			flagValue +
			(pos < flags.length() ? flags.substring(pos+1) : "");
		this.setFlags(flags);
	}

	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
   
}
