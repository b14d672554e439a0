/*
 * Extends a business entity instance row with its process instance and a display label for each of
 * its 24 attribute slots. Slots are numbered 0 to 23: ten text attributes, then eight numeric,
 * then six date. getAttLabel and getAttValue use the same numbering, so a caller can walk one
 * index and read a label beside its value. Labels are plain strings set from outside. Values come
 * from the inherited getters unless a mapped value overrides them.
 */
package com.talvalor.vo;

public class ConsultBusEntInstancesVo extends BusEntInstanceVo {

	private static final long serialVersionUID = -1002184074399168043L;
	/**
	 * Process instance carried with this row; it is set and read only through its accessors.
	 */
	private ProInstanceVo processInstance;
	/**
	 * Text attribute labels; busEntAttLabel1 answers slot 0 and busEntAttLabel10 answers slot 9.
	 */
	private String busEntAttLabel1;
	private String busEntAttLabel2;
	private String busEntAttLabel3;
	private String busEntAttLabel4;
	private String busEntAttLabel5;
	private String busEntAttLabel6;
	private String busEntAttLabel7;
	private String busEntAttLabel8;
	private String busEntAttLabel9;
	private String busEntAttLabel10;
	/**
	 * Numeric attribute labels, slots 10 to 17.
	 */
	private String busEntAttLabelNum1;
	private String busEntAttLabelNum2;
	private String busEntAttLabelNum3;
	private String busEntAttLabelNum4;
	private String busEntAttLabelNum5;
	private String busEntAttLabelNum6;
	private String busEntAttLabelNum7;
	private String busEntAttLabelNum8;
	/**
	 * Date attribute labels, slots 18 to 23.
	 */
	private String busEntAttLabelDte1;
	private String busEntAttLabelDte2;
	private String busEntAttLabelDte3;
	private String busEntAttLabelDte4;
	private String busEntAttLabelDte5;
	private String busEntAttLabelDte6;

	/**
	 * Maps a slot to its label by position, for example 12 to busEntAttLabelNum3. Any index
	 * outside 0 to 23 yields an empty string, not null, so callers can print it directly.
	 */
	public String getAttLabel(int attId){
		switch(attId){
		  case 0: return this.busEntAttLabel1;
		  case 1: return this.busEntAttLabel2;
		  case 2: return this.busEntAttLabel3;
		  case 3: return this.busEntAttLabel4;
		  case 4: return this.busEntAttLabel5;
		  case 5: return this.busEntAttLabel6;
		  case 6: return this.busEntAttLabel7;
		  case 7: return this.busEntAttLabel8;
		  case 8: return this.busEntAttLabel9;
		  case 9: return this.busEntAttLabel10;
		  // The numeric run starts here: subtracting 9 from the slot gives the Num suffix.
		  case 10: return this.busEntAttLabelNum1;
		  case 11: return this.busEntAttLabelNum2;
		  case 12: return this.busEntAttLabelNum3;
		  case 13: return this.busEntAttLabelNum4;
		  case 14: return this.busEntAttLabelNum5;
		  case 15: return this.busEntAttLabelNum6;
		  case 16: return this.busEntAttLabelNum7;
		  case 17: return this.busEntAttLabelNum8;
		  // The date run starts here: subtracting 17 from the slot gives the Dte suffix.
		  case 18: return this.busEntAttLabelDte1;
		  case 19: return this.busEntAttLabelDte2;
		  case 20: return this.busEntAttLabelDte3;
		  case 21: return this.busEntAttLabelDte4;
		  case 22: return this.busEntAttLabelDte5;
		  case 23: return this.busEntAttLabelDte6;
		  default: return "";
		}
	}

	@Override
	public Object getAttValue(int attId){
		// A non-null mapped value wins over the slot's own field, so the switch below is only the
		// fallback.
		String ret = getAttValueMapping(attId);
		if (ret != null){
			return ret;
		}
		// This switch must keep the same slot order as getAttLabel; moving a case in one switch
		// pairs labels with the wrong values.
		switch(attId){
		  case 0: return this.getAttValue1();
		  case 1: return this.getAttValue2();
		  case 2: return this.getAttValue3();
		  case 3: return this.getAttValue4();
		  case 4: return this.getAttValue5();
		  case 5: return this.getAttValue6();
		  case 6: return this.getAttValue7();
		  case 7: return this.getAttValue8();
		  case 8: return this.getAttValue9();
		  case 9: return this.getAttValue10();
		  case 10: return this.getAttValueNum1();
		  case 11: return this.getAttValueNum2();
		  case 12: return this.getAttValueNum3();
		  case 13: return this.getAttValueNum4();
		  case 14: return this.getAttValueNum5();
		  case 15: return this.getAttValueNum6();
		  case 16: return this.getAttValueNum7();
		  case 17: return this.getAttValueNum8();
		  case 18: return this.getAttValueDte1();
		  case 19: return this.getAttValueDte2();
		  case 20: return this.getAttValueDte3();
		  case 21: return this.getAttValueDte4();
		  case 22: return this.getAttValueDte5();
		  case 23: return this.getAttValueDte6();
		  // Unlike getAttLabel, an unknown slot gives null here.
		  default: return null;
		}
	}

    /**
     * Returns the same reference that was set, or null if setProcessInstance was never called.
     */
    public ProInstanceVo getProcessInstance() {
    	return this.processInstance;
    }

    public void setProcessInstance(ProInstanceVo aProcessInstance) {
    	this.processInstance = aProcessInstance;
    }

	/**
	 * The accessors from here on read and write one field each with no checks, so a null label
	 * passes straight through to getAttLabel.
	 */
	public String getBusEntAttLabel1() {
		return this.busEntAttLabel1;
	}

	/**
	 * Slot 0's label; getAttLabel(0) returns whatever is stored here.
	 */
	public void setBusEntAttLabel1(String aBusEntAttLabel1) {
		this.busEntAttLabel1 = aBusEntAttLabel1;
	}

	public String getBusEntAttLabel2() {
		return this.busEntAttLabel2;
	}

	public void setBusEntAttLabel2(String aBusEntAttLabel2) {
		this.busEntAttLabel2 = aBusEntAttLabel2;
	}

	public String getBusEntAttLabel3() {
		return this.busEntAttLabel3;
	}

	public void setBusEntAttLabel3(String aBusEntAttLabel3) {
		this.busEntAttLabel3 = aBusEntAttLabel3;
	}

	public String getBusEntAttLabel4() {
		return this.busEntAttLabel4;
	}

	public void setBusEntAttLabel4(String aBusEntAttLabel4) {
		this.busEntAttLabel4 = aBusEntAttLabel4;
	}

	public String getBusEntAttLabel5() {
		return this.busEntAttLabel5;
	}

	/**
	 * busEntAttLabel6 through busEntAttLabel10 cover slots 5 through 9.
	 */
	public String getBusEntAttLabel6() {
		return this.busEntAttLabel6;
	}

	public String getBusEntAttLabel7() {
		return this.busEntAttLabel7;
	}

	public String getBusEntAttLabel8() {
		return this.busEntAttLabel8;
	}

	public String getBusEntAttLabel9() {
		return this.busEntAttLabel9;
	}

	public String getBusEntAttLabel10() {
		return this.busEntAttLabel10;
	}

	public void setBusEntAttLabel6(String aBusEntAttLabel6) {
		this.busEntAttLabel6 = aBusEntAttLabel6;
	}

	public void setBusEntAttLabel7(String aBusEntAttLabel7) {
		this.busEntAttLabel7 = aBusEntAttLabel7;
	}

	public void setBusEntAttLabel8(String aBusEntAttLabel8) {
		this.busEntAttLabel8 = aBusEntAttLabel8;
	}

	public void setBusEntAttLabel9(String aBusEntAttLabel9) {
		this.busEntAttLabel9 = aBusEntAttLabel9;
	}

	public void setBusEntAttLabel10(String aBusEntAttLabel10) {
		this.busEntAttLabel10 = aBusEntAttLabel10;
	}

	public void setBusEntAttLabel5(String aBusEntAttLabel5) {
		this.busEntAttLabel5 = aBusEntAttLabel5;
	}

	/**
	 * Dte1 and Dte2 back slots 18 and 19.
	 */
	public String getBusEntAttLabelDte1() {
		return this.busEntAttLabelDte1;
	}

	public void setBusEntAttLabelDte1(String aBusEntAttLabelDte1) {
		this.busEntAttLabelDte1 = aBusEntAttLabelDte1;
	}

	public String getBusEntAttLabelDte2() {
		return this.busEntAttLabelDte2;
	}

	public void setBusEntAttLabelDte2(String aBusEntAttLabelDte2) {
		this.busEntAttLabelDte2 = aBusEntAttLabelDte2;
	}

	/**
	 * Num1 and Num2 back slots 10 and 11.
	 */
	public String getBusEntAttLabelNum1() {
		return this.busEntAttLabelNum1;
	}

	public void setBusEntAttLabelNum1(String aBusEntAttLabelNum1) {
		this.busEntAttLabelNum1 = aBusEntAttLabelNum1;
	}

	public String getBusEntAttLabelNum2() {
		return this.busEntAttLabelNum2;
	}

	public void setBusEntAttLabelNum2(String aBusEntAttLabelNum2) {
		this.busEntAttLabelNum2 = aBusEntAttLabelNum2;
	}

	public String getBusEntAttLabelNum3() {
		return this.busEntAttLabelNum3;
	}

	/**
	 * Num3 to Num8 back slots 12 to 17.
	 */
	public String getBusEntAttLabelNum4() {
		return this.busEntAttLabelNum4;
	}

	public String getBusEntAttLabelNum5() {
		return this.busEntAttLabelNum5;
	}

	public String getBusEntAttLabelNum6() {
		return this.busEntAttLabelNum6;
	}

	public String getBusEntAttLabelNum7() {
		return this.busEntAttLabelNum7;
	}

	public String getBusEntAttLabelNum8() {
		return this.busEntAttLabelNum8;
	}

	public void setBusEntAttLabelNum3(String aBusEntAttLabelNum3) {
		this.busEntAttLabelNum3 = aBusEntAttLabelNum3;
	}

	public void setBusEntAttLabelNum4(String aBusEntAttLabelNum4) {
		this.busEntAttLabelNum4 = aBusEntAttLabelNum4;
	}

	public void setBusEntAttLabelNum5(String aBusEntAttLabelNum5) {
		this.busEntAttLabelNum5 = aBusEntAttLabelNum5;
	}

	public void setBusEntAttLabelNum6(String aBusEntAttLabelNum6) {
		this.busEntAttLabelNum6 = aBusEntAttLabelNum6;
	}

	public void setBusEntAttLabelNum7(String aBusEntAttLabelNum7) {
		this.busEntAttLabelNum7 = aBusEntAttLabelNum7;
	}

	public void setBusEntAttLabelNum8(String aBusEntAttLabelNum8) {
		this.busEntAttLabelNum8 = aBusEntAttLabelNum8;
	}

	/**
	 * Dte3 to Dte6 back slots 20 to 23, the last ones getAttLabel knows.
	 */
	public String getBusEntAttLabelDte3() {
		return this.busEntAttLabelDte3;
	}

	public String getBusEntAttLabelDte4() {
		return this.busEntAttLabelDte4;
	}

	public String getBusEntAttLabelDte5() {
		return this.busEntAttLabelDte5;
	}

	public String getBusEntAttLabelDte6() {
		return this.busEntAttLabelDte6;
	}

	public void setBusEntAttLabelDte3(String aBusEntAttLabelDte3) {
		this.busEntAttLabelDte3 = aBusEntAttLabelDte3;
	}

	public void setBusEntAttLabelDte4(String aBusEntAttLabelDte4) {
		this.busEntAttLabelDte4 = aBusEntAttLabelDte4;
	}

	public void setBusEntAttLabelDte5(String aBusEntAttLabelDte5) {
		this.busEntAttLabelDte5 = aBusEntAttLabelDte5;
	}

	/**
	 * Slot 23 is the last label slot; adding a slot means a new field, its accessors and a new
	 * case in both switches.
	 */
	public void setBusEntAttLabelDte6(String aBusEntAttLabelDte6) {
		this.busEntAttLabelDte6 = aBusEntAttLabelDte6;
	}


}
