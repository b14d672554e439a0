/*
 * Represents a running process instance. It builds a readable identifier from a prefix, number and
 * suffix joined by Parameters.IDENTIFIER_SEPARATOR, and caps every string attribute setter at
 * Parameters.MAX_STRING_LENGTH. It reads attributes by a zero-based index, where an optional
 * mapping array takes precedence over stored values. Static helpers convert priority between its
 * numeric and text forms.
 */
package com.talvalor.vo;

import com.talvalor.Parameters;
import com.talvalor.vo.gen.AbstractProInstanceVo;

public class ProInstanceVo extends AbstractProInstanceVo implements IProcess {

  private static final long serialVersionUID = 732385410591476117L;

  private ProcessVo process;
  private ProEleInstanceVo firstTask;
  
  /**
   * Priority runs from 1 (low) to 4 (urgent), and each value is paired with a text name used by
   * the two converters at the end.
   */
  public static final int PRO_PRIORITY_NORMAL = 2;
  public static final int PRO_PRIORITY_LOW = 1;
  public static final int PRO_PRIORITY_HIGH = 3;
  public static final int PRO_PRIORITY_URGENT = 4;

  public static final String PRO_PRIORITY_LOW_STR = "LOW";
  public static final String PRO_PRIORITY_NORMAL_STR = "NORMAL";
  public static final String PRO_PRIORITY_HIGH_STR = "HIGH";
  public static final String PRO_PRIORITY_URGENT_STR = "URGENT";


  private String attName;

  private String proName;
  
  /**
   * Optional per-index overrides read by getAttValue; when the array is null there are no
   * overrides.
   */
  private String[] attValueMappings;
  
  
  /**
   * Gives the same result as getInstanceIdentification.
   */
  public String getIdentification() {
    return getEntityIdentification(this.getProInstNamePre(), this.getProInstNameNum(), this.getProInstNamePos());
  }
  
  
  public ProcessVo getProcess() {
    return this.process;
  }
  
  
  public void setProcess(final ProcessVo vo) {
    this.process = vo;
  }
  
  
  public String getInstanceIdentification() {
    return getEntityIdentification(this.getProInstNamePre(), this.getProInstNameNum(), this.getProInstNamePos());
  }
  

  /**
   * A null instance yields "n/a" instead of throwing.
   */
  public static String getEntityIdentification(final ProInstanceVo pro) {
    if (pro!=null) {
      return getEntityIdentification(pro.getProInstNamePre(), pro.getProInstNameNum(), pro.getProInstNamePos());
    } else {
      return "n/a";
    }
  }

  
  /**
   * Passes the instance, process, version and business entity ids, plus two nulls, to
   * MonitorProcessVo.getReqString.
   */
  public String getReqString() {
    return MonitorProcessVo.getReqString(
             getProInstId(), 
             getProId(), 
             getProVerId(),
             getBusEntInstId(), 
             null,
             null);
  }
  
  /**
   * Each part is added only when present. If the result ends with the separator, its last
   * character is cut. For example, prefix "INV" with number 42 gives "INV", then the separator,
   * then "42", while all-null input gives "".
   */
  public static String getEntityIdentification(final String prefix, final Integer base, final String suffix) {
    String sIni = "";
    if (prefix!=null && prefix.length()>0) {
      sIni = prefix+Parameters.IDENTIFIER_SEPARATOR;
    }
    sIni += base!=null? base.toString():"";
    sIni += (suffix!=null && suffix.length()>0)? Parameters.IDENTIFIER_SEPARATOR+suffix :"";
    if (sIni.endsWith(Parameters.IDENTIFIER_SEPARATOR)) {
      sIni = sIni.substring(0, sIni.length()-1);
    }
    return sIni;
  }


  
  public ProEleInstanceVo getFirstTask() {
    return firstTask;
  }


  
  public void setFirstTask(ProEleInstanceVo firstTask) {
    this.firstTask = firstTask;
  }


  
  /**
   * Every string attribute setter below, including the Cmp variants, keeps only the first
   * MAX_STRING_LENGTH characters and passes null through.
   */
  @Override
  public void setAttValue1(String value) {
    if (value!=null && value.length()>Parameters.MAX_STRING_LENGTH) {
      value = value.substring(0, Parameters.MAX_STRING_LENGTH);
    }
    super.setAttValue1(value);
  }


  
  @Override
  public void setAttValue1Cmp(String value) {
    if (value!=null && value.length()>Parameters.MAX_STRING_LENGTH) {
      value = value.substring(0, Parameters.MAX_STRING_LENGTH);
    }
    super.setAttValue1Cmp(value);
  }


  
  @Override
  public void setAttValue2(String value) {
    if (value!=null && value.length()>Parameters.MAX_STRING_LENGTH) {
      value = value.substring(0, Parameters.MAX_STRING_LENGTH);
    }
    super.setAttValue2(value);
  }


  
  @Override
  public void setAttValue2Cmp(String value) {
    if (value!=null && value.length()>Parameters.MAX_STRING_LENGTH) {
      value = value.substring(0, Parameters.MAX_STRING_LENGTH);
    }
    super.setAttValue2Cmp(value);
  }


  
  @Override
  public void setAttValue3(String value) {
    if (value!=null && value.length()>Parameters.MAX_STRING_LENGTH) {
      value = value.substring(0, Parameters.MAX_STRING_LENGTH);
    }
    super.setAttValue3(value);
  }


  
  @Override
  public void setAttValue3Cmp(String value) {
    if (value!=null && value.length()>Parameters.MAX_STRING_LENGTH) {
      value = value.substring(0, Parameters.MAX_STRING_LENGTH);
    }
    super.setAttValue3Cmp(value);
  }


  
  @Override
  public void setAttValue4(String value) {
    if (value!=null && value.length()>Parameters.MAX_STRING_LENGTH) {
      value = value.substring(0, Parameters.MAX_STRING_LENGTH);
    }
    super.setAttValue4(value);
  }


  
  @Override
  public void setAttValue4Cmp(String value) {
    if (value!=null && value.length()>Parameters.MAX_STRING_LENGTH) {
      value = value.substring(0, Parameters.MAX_STRING_LENGTH);
    }
    super.setAttValue4Cmp(value);
  }


  
  @Override
  public void setAttValue5(String value) {
    if (value!=null && value.length()>Parameters.MAX_STRING_LENGTH) {
      value = value.substring(0, Parameters.MAX_STRING_LENGTH);
    }
    super.setAttValue5(value);
  }


  
  @Override
  public void setAttValue5Cmp(String value) {
    if (value!=null && value.length()>Parameters.MAX_STRING_LENGTH) {
      value = value.substring(0, Parameters.MAX_STRING_LENGTH);
    }
    super.setAttValue5Cmp(value);
  }


  
  @Override
  public void setAttValueCmb(String value) {
    if (value!=null && value.length()>Parameters.MAX_STRING_LENGTH) {
      value = value.substring(0, Parameters.MAX_STRING_LENGTH);
    }
    super.setAttValueCmb(value);
  }


  
  
  @Override
  public void setAttValueCmbCmp(String value) {
    if (value!=null && value.length()>Parameters.MAX_STRING_LENGTH) {
      value = value.substring(0, Parameters.MAX_STRING_LENGTH);
    }
    super.setAttValueCmbCmp(value);
  }


  
  public String getAttName() {
    return attName;
  }


  
  public void setAttName(String attName) {
    this.attName = attName;
  }


  
  public String getProName() {
    return proName;
  }


  
  public void setProName(String proName) {
    this.proName = proName;
  }
  

  
  @Override
  public String toString() {
    // Uses the instance's own process name when set and appends the attribute name if present.
    // Otherwise it falls back to the process definition's name, so process must be set in that
    // case.
    if (this.getProName()!=null) {
      return getIdentification()+" ("+this.getProName()+")"+(this.getAttName()!=null? " ("+this.getAttName()+")":"");
    } else {
      return getIdentification()+" ("+this.getProcess().getProName()+")";
    }
  }


  @Override
  public String getLblDeps() {
    return "sbtDepInsPro";
  }


  public String getAttValueMapping(int i) {
    if (attValueMappings==null) {
      return null;
    }
    // Indexes of 24 and above return null without touching the array. Smaller indexes must be
    // non-negative and within the array's length.
    if (i>=24) {
      return null;
    }
    return attValueMappings[i];
  }


  /* A mapped value takes precedence over the stored attribute value */
  public Object getAttValue(int i) {
    Object value = getAttValueMapping(i);
    if (value!=null) {
      return value;
    }
    // Indexes 0 to 4 read the text attributes, 5 to 7 the numeric ones and 8 to 10 the dates. For
    // example, i = 6 returns getAttValueNum2(), and any other index returns null.
    switch (i) {
      case 0:
        value = getAttValue1();
        break;
      case 1:
        value = getAttValue2();
        break;
      case 2:
        value = getAttValue3();
        break;
      case 3:
        value = getAttValue4();
        break;
      case 4:
        value = getAttValue5();
        break;
      case 5:
        value = getAttValueNum1();
        break;
      case 6:
        value = getAttValueNum2();
        break;
      case 7:
        value = getAttValueNum3();
        break;
      case 8:
        value = getAttValueDte1();
        break;
      case 9:
        value = getAttValueDte2();
        break;
      case 10:
        value = getAttValueDte3();
        break;
      default:
        value = null;
    }
    return value;
  }


  /**
   * Any number outside 1 to 4, such as 0 or 5, gives null.
   */
  public static String priorityToString(final int priority) {
    switch (priority) {
    case PRO_PRIORITY_LOW:
      return PRO_PRIORITY_LOW_STR;
    case PRO_PRIORITY_NORMAL:
      return PRO_PRIORITY_NORMAL_STR;
    case PRO_PRIORITY_HIGH:
      return PRO_PRIORITY_HIGH_STR;
    case PRO_PRIORITY_URGENT:
      return PRO_PRIORITY_URGENT_STR;
    default:
      return null;
    }
  }
  
  public static Integer priorityToInteger(final String priority) {
    if (priority==null) {
      return null;
    }
    // Matching ignores case, so "high" returns 3. Unknown text gives null.
    switch (priority.toUpperCase()) {
    case PRO_PRIORITY_LOW_STR:
      return PRO_PRIORITY_LOW;
    case PRO_PRIORITY_NORMAL_STR:
      return PRO_PRIORITY_NORMAL;
    case PRO_PRIORITY_HIGH_STR:
      return PRO_PRIORITY_HIGH;
    case PRO_PRIORITY_URGENT_STR:
      return PRO_PRIORITY_URGENT;
    default:
      return null;
    }
  }
  
  
}
