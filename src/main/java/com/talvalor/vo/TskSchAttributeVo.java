package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractTskSchAttributeVo;

import java.util.Date;

public class TskSchAttributeVo extends AbstractTskSchAttributeVo {

  public static final String ATT_TYPE_ENTITY = "E";
  public static final String ATT_TYPE_PROCESS = "P";
  public static final String ATT_TYPE_BOTH = "B";
  /**
   * This is a position in the flag string, not a flag value.
   */
  public static final int FLAG_ATT_REQUIRED = 0;

  private String attName;
  private String attDesc;
  private String attLabel;
  private String attType;
  private Integer attNumValue;
  private Date attDteValue;
  private String attStrValue;
  private String filterValue;

  public String getAttName() {
    return attName;
  }

  public void setAttName(String attName) {
    this.attName = attName;
  }

  public Integer getAttNumValue() {
    return attNumValue;
  }

  public void setAttNumValue(Integer attNumValue) {
    this.attNumValue = attNumValue;
  }

  public String getAttStrValue() {
    return attStrValue;
  }

  public void setAttStrValue(String attStrValue) {
    this.attStrValue = attStrValue;
  }

  public String getAttType() {
    return attType;
  }

  public void setAttType(String attType) {
    this.attType = attType;
  }

  public String getAttLabel() {
    return attLabel;
  }

  public void setAttLabel(String attLabel) {
    this.attLabel = attLabel;
  }

  public String getAttDesc() {
    return attDesc;
  }

  public void setAttDesc(String attDesc) {
    this.attDesc = attDesc;
  }

  public Date getAttDteValue() {
    return attDteValue;
  }

  public void setAttDteValue(Date attDteValue) {
    this.attDteValue = attDteValue;
  }

  public String getFilterValue() {
    return filterValue;
  }

  public void setFilterValue(String filterValue) {
    this.filterValue = filterValue;
  }

  /**
   * Get the flag in the specified position
   * 
   * @param bit
   *          int
   * @return boolean
   * @see #getTskSchAttFlag(String bits, int bit)
   */
  public boolean getTskSchAttFlag(int bit) {
    // Reads the stored flag string. A null string gives false for every position.
    return getTskSchAttFlag(getTskSchAttFlag(), bit);
  }

  /**
   * Returns if a flag of a composed string is true (1) or false (0) in the received index.
   * 
   * @param bits
   *          String: Composed string. For example: "10010101110"
   * @param bit
   *          int: Index to search for the info. Base 0. For example in the previous string 3 will
   *          return fals (0) and 4 will return true (1)
   */
  public static boolean getTskSchAttFlag(String bits, int bit) {
    // A null string or a position past the end reads as false, and any character other than '1'
    // also reads as false. A negative bit reaches charAt and throws
    // StringIndexOutOfBoundsException.
    if (bits == null || bits.length() < bit + 1)
      return false;

    return (bits.charAt(bit) == '1') ? true : false;
  }

  /**
   * Cambia el valor del atributo del string de bits, en la posicion bit, por el valor value.
   * 
   * @param value
   * @param bit
   */
  public void setTskSchAttFlag(int bit, boolean value) {
    // Reads the raw stored string through super, so this subclass's int-based overloads are not
    // involved.
    String bits = super.getTskSchAttFlag();
    String newValue = (value) ? "1" : "0";

    // When nothing is stored, this builds bit+1 zeros so the substrings below are in range. For
    // example, bit 2 set true gives "000", then "001".
    if (bits == null) {
      StringBuffer b = new StringBuffer();
      for (int x = 0; x <= bit; x++) {
        b.append("0");
      }
      bits = b.toString();
    } else {
      // Pads only up to length bit, so nothing follows the new character. For example, "1" with
      // bit 3 set true becomes "100", then "1001".
      while (bits.length() < bit) {
        bits += "0";
      }
    }

    // Characters at every other position are kept unchanged.
    setTskSchAttFlag(bits.substring(0, bit) + newValue + ((bit >= bits.length()) ? "" : bits.substring(bit + 1)));
  }

}
