/*
 * Extends the generated language record with a display name and description, both held only in
 * this subclass and reached through plain accessors.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractTskLanguagesVo;

public class TskLanguagesVo extends AbstractTskLanguagesVo {

  private static final long serialVersionUID = -5934509819217584382L;
  
  private String langName;
  
  private String langDescription;

  public String getLangName() {
    return langName;
  }

  public void setLangName(String langName) {
    this.langName = langName;
  }

  public String getLangDescription() {
    return langDescription;
  }

  public void setLangDescription(String langDescription) {
    this.langDescription = langDescription;
  }

}
