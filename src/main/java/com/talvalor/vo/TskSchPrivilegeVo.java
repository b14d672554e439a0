package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractTskSchPrivilegeVo;

public class TskSchPrivilegeVo extends AbstractTskSchPrivilegeVo {

  /**
   * These are positions in the permission string, read and written through getTskSchPrivPerm and
   * setTskSchPrivPerm.
   */
  public static final int FLAG_READ    = 0;
  public static final int FLAG_MODIFY  = 1;
  public static final int FLAG_QUERY   = 2;
  public static final int FLAG_RESCHED = 3;

  private String poolName;
  private String usrName;
  
  public String getUsrName() {
    return usrName;
  }

  public void setUsrName(String usrName) {
    this.usrName = usrName;
  }

  public String getPoolName() {
    return poolName;
  }

  public void setPoolName(String poolName) {
    this.poolName = poolName;
  }
  
  /**
   * Get the permission in the specified position (0..3)
   * 
   * @param bit
   *          int
   * @return boolean
   * @see #getTskSchPrivPerm(String bits, int bit)
   */
  public boolean getTskSchPrivPerm(int bit) {
    return getTskSchPrivPerm(getTskSchPrivPerm(), bit);
  }

  /**
   * Returns if a bit of a composed string is true (1) or false (0) in the received index.
   * 
   * @param bits
   *          String: Composed string. For example: "10010101110"
   * @param bit
   *          int: Index to search for a value. Base 0. For example in the previous string 3 will
   *          return fals (0) and 4 will return true (1)
   */
  public static boolean getTskSchPrivPerm(String bits, int bit) {
    if (bits == null || bits.length() < bit + 1)
      return false;

    return (bits.charAt(bit) == '1') ? true : false;             
  }

  /**
   * Cambia el nivl de permiso del string de permisos, en la posicion bit, por el valor value.
   * 
   * @param value
   * @param bit
   */
  public void setTskSchPrivPerm(int bit, String value) {
    String bits = super.getTskSchPrivPerm();
    // value replaces exactly one character. A value of length n shifts all later positions by n-1.
    String newValue = value;

    // Padding follows the same rules as the attribute flags. For example, null with bit 1 set to
    // "1" becomes "00", then "01".
    if (bits == null) {
      StringBuffer b = new StringBuffer();
      for (int x = 0; x <= bit; x++) {
        b.append("0");
      }
      bits = b.toString();
    } else {
      while (bits.length() < bit) {
        bits += "0";
      }
    }

    setTskSchPrivPerm(bits.substring(0, bit) + newValue + ((bit >= bits.length()) ? "" : bits.substring(bit + 1)));
  }
  
  public void setTskSchPrivPerm(int bit, boolean value) {
    setTskSchPrivPerm(bit, value?"1":"0");
  }

  public boolean useProjectPerms() {
	  // This returns true when nothing is stored, or when the first two characters are both 'P'.
	  // For example, "P1" gives false. getTskSchPrivPerm reads 'P' as false.
	  String bits = getTskSchPrivPerm();
	  if (bits == null)
		  return true;
	  else if (bits.length() >= 2 && "P".equals(String.valueOf(bits.charAt(0))) && "P".equals(String.valueOf(bits.charAt(1))))
		  return true;
	  return false;
  }
  
}
