/*
 * Links a form field event to a business class and carries display names plus parameter bindings.
 * Per-event options live in a string of '0' and '1' characters where position n is flag n;
 * getFlagValue reads one position, and setFlagValue rewrites one position, padding with '0' so
 * that position exists.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractFrmFldEvtBusClassVo;

import java.util.Collection;

public class FrmFldEvtBusClassVo extends AbstractFrmFldEvtBusClassVo {

	private static final long serialVersionUID = 8904327205573202503L;
	public static final int FLAG_AJAX = 0;
	
	private String evtName,busClaName,formName,frmFldLabel;
	private Collection<BusClaParBindingVo> bindings;
	
	public String getBusClaName() {
		return busClaName;
	}
	public String getEvtName() {
		return evtName;
	}
	public void setBusClaName(String busClaName) {
		this.busClaName = busClaName;
	}
	public void setEvtName(String evtName) {
		this.evtName = evtName;
	}
	public String getFormName() {
		return formName;
	}
	public void setFormName(String formName) {
		this.formName = formName;
	}
	public Collection<BusClaParBindingVo> getBindings() {
		return bindings;
	}
	public void setBindings(Collection<BusClaParBindingVo> bindings) {
		this.bindings = bindings;
	}
	
	/**
	 * Joins form name and field label; a null part prints as "null".
	 */
	public String toString(){
		return getFormName() + " - " + getFrmFldLabel();
	}
	
	public String getLblDeps(){
		return "sbtDepFrmFld";
	}
	public String getFrmFldLabel() {
		return frmFldLabel;
	}
	public void setFrmFldLabel(String frmFldLabel) {
		this.frmFldLabel = frmFldLabel;
	}
	
	public boolean getFlagValue(int index){
		return getFlagValue(getFrmFldEvtBusClassFlags(), index);
	}
	
	/**
	 * A null string or a position past its end reads as false; only the character '1' reads as
	 * true.
	 */
	public static boolean getFlagValue(String flags, int index){
		if(flags != null && flags.length() >= index + 1){
			return flags.charAt(index) == '1';
		}else
			return false;
	}
	
	
	/**
	 * True when the string is null or too short to hold position index, meaning that flag was
	 * never written.
	 */
	public boolean isFlagNull(String flags, int index){
		if(flags != null){
			if(flags.length() < index + 1)
				return true;
			else
				return false;
		}else
			return true;
	}
	
	/**
	 * Null flags become index+1 zeros; a shorter string is padded with '0' up to length index, so
	 * the new character is appended. For example "10" with index 5 and true pads to "10000" and
	 * becomes "100001"; "101" with index 1 and true becomes "111".
	 */
	public void setFlagValue(int index, boolean value){
		String flags = super.getFrmFldEvtBusClassFlags();
		String flagS = value?"1":"0";
		
		if(flags == null){
			StringBuffer sBuffer = new StringBuffer();
			for(int i = 0; i <= index; i++){
				sBuffer.append("0");
			}
			flags = sBuffer.toString();
		}else
			for( ;flags.length() < index;)
				flags += "0"; 
		
		
		String firstPiece,endPiece;

		firstPiece = flags.substring(0,index);
		endPiece = index >= flags.length()?"":flags.substring(index + 1);
		
		String newFlags = firstPiece + flagS + endPiece;
		setFrmFldEvtBusClassFlags(newFlags);
	}
	
	/**
	 * Same rewrite as setFlagValue, but it starts from the base flag string and stores the result
	 * through setFrmFldEvtBusClassFlagsCmp, so the Cmp string becomes a copy of the base flags
	 * with this one position changed.
	 */
	public void setFlagValueCmp(int index, boolean value){
		String flags = super.getFrmFldEvtBusClassFlags();
		String flagS = value?"1":"0";
		
		if(flags == null){
			StringBuffer sBuffer = new StringBuffer();
			for(int i = 0; i <= index; i++){
				sBuffer.append("0");
			}
			flags = sBuffer.toString();
		}else
			for( ;flags.length() < index;)
				flags += "0"; 
		
		
		String firstPiece,endPiece;

		firstPiece = flags.substring(0,index);
		endPiece = index >= flags.length()?"":flags.substring(index + 1);
		
		String newFlags = firstPiece + flagS + endPiece;
		setFrmFldEvtBusClassFlagsCmp(newFlags);
	}
	
}
