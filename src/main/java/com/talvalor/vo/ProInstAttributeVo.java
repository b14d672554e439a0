/*
 * Wraps a process-instance attribute value. It adds per-run processing markers and string setters
 * that cap stored text at Parameters.MAX_STRING_LENGTH characters.
 */
package com.talvalor.vo;

import com.talvalor.Parameters;
import com.talvalor.vo.gen.AbstractProInstAttributeVo;

public class ProInstAttributeVo extends AbstractProInstAttributeVo {
  
  private static final long serialVersionUID = 3824731824205180944L;

  /**
   * Defaults to true, so an attribute counts as needing processing until a caller clears it.
   */
  private boolean mustBeProcessed = true;
  private boolean modeIndex = false;
  private int currentIndex;
  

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
  
  
  
  /**
   * The first non-null value wins, checked in order date, number, string. If both a date and a
   * number are set, only the date is returned; if all are null, the string getter's result is
   * returned.
   */
  public Object getValueAsObject() {
    if (this.getProInstAttDteValue()!=null) {
      return this.getProInstAttDteValue();
    } else if (this.getProInstAttNumValue()!=null) {
      return this.getProInstAttNumValue();
    } else {
      return this.getProInstAttStrValue();
    }
  }
  
  
  @Override
  public void setProInstAttStrValue(String value) {
    // Keeps the first MAX_STRING_LENGTH characters and passes null through unchanged; the
    // comparison-value setter below follows the same rule.
    if (value!=null && value.length()>Parameters.MAX_STRING_LENGTH) {
      value = value.substring(0, Parameters.MAX_STRING_LENGTH);
    }
    super.setProInstAttStrValue(value);
  }
  
  
  @Override
  public void setProInstAttStrValueCmp(String value) {
    if (value!=null && value.length()>Parameters.MAX_STRING_LENGTH) {
      value = value.substring(0, Parameters.MAX_STRING_LENGTH);
    }
    super.setProInstAttStrValueCmp(value);
  }

  
  public boolean isMustBeProcessed() {
    return mustBeProcessed;
  }

  
  public void setMustBeProcessed(boolean mustBeProcessed) {
    this.mustBeProcessed = mustBeProcessed;
  }


  /**
   * Returns a fixed label key instead of the base class value.
   */
  @Override
  public String getLblDeps() {
    return "sbtDepInsPro";
  }

}
