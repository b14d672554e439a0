/*
 * Single-letter codes for a parameter's direction and data type.
 */
package com.talvalor.vo;

public interface IBusClaParameter {

   public static final String PARAM_IO_IN = "I";
   public static final String PARAM_IO_OUT = "O";
   public static final String PARAM_IO_IN_OUT = "Z";
   public static final String PARAM_DATA_TYPE_STRING = "S";
   public static final String PARAM_DATA_TYPE_DATE = "D";
   public static final String PARAM_DATA_TYPE_NUMBER = "N";
   /**
    * "I" is also the input-direction code, so its meaning depends on which field it is compared
    * with.
    */
   public static final String PARAM_DATA_TYPE_INTEGER = "I";

}//end IBusClaParameter
