/*
 * Holds every attribute slot for one environment, process instance and business-entity instance.
 * The constructor builds a fixed list in three blocks, string slots first, then numeric, then
 * date, each sized by a count on EnvDwAttributeVo. setValue maps a per-type index onto that list
 * and getAttIdValue finds a slot by attribute id, so setValue's offsets depend on this block
 * order.
 */
package com.talvalor.automatic.export.vo.custom;

import com.talvalor.vo.EnvDwAttributeVo;

import java.util.ArrayList;
import java.util.Date;

public class DwAttributeVo {
	private Integer envId;
	private Integer proInstId;
	private Integer busEntInstId;
	
	private ArrayList<DwAttributeValueVo> values;
	
	public DwAttributeVo() {
		// With counts of 2, 3 and 1, for example, positions 0-1 are S slots, 2-4 are N slots and 5
		// is the D slot.
		values = new ArrayList<DwAttributeValueVo>();
		DwAttributeValueVo attValue = null;
		//Generar tantos de tipo String
		for (int i = 0; i < EnvDwAttributeVo.TYPE_STRING_COUNT; i++) {
			attValue = new DwAttributeValueVo();
			attValue.setAttType(DwAttributeValueVo.TYPE_STRING);
			values.add(attValue);
		}
		//Generar tantos de tipo Numero
		for (int i = 0; i < EnvDwAttributeVo.TYPE_NUMERIC_COUNT; i++) {
			attValue = new DwAttributeValueVo();
			attValue.setAttType(DwAttributeValueVo.TYPE_NUMERIC);
			values.add(attValue);
		}
		//Generar tantos de tipo Date
		for (int i = 0; i < EnvDwAttributeVo.TYPE_DATE_COUNT; i++) {
			attValue = new DwAttributeValueVo();
			attValue.setAttType(DwAttributeValueVo.TYPE_DATE);
			values.add(attValue);
		}
	}
	
	/**
	 * index counts from zero within its own type: with the counts above, numeric index 1 becomes
	 * 2+1 = 3 and date index 0 becomes 2+3 = 5; an index past the list end throws
	 * IndexOutOfBoundsException.
	 */
	public void setValue(int index, Integer attId, String type, String from, String strValue, Double numValue, Date dteValue) {
		if (DwAttributeValueVo.TYPE_NUMERIC.equals(type)) {
			index += EnvDwAttributeVo.TYPE_STRING_COUNT;
		} else if (DwAttributeValueVo.TYPE_DATE.equals(type)) {
			index += EnvDwAttributeVo.TYPE_STRING_COUNT + EnvDwAttributeVo.TYPE_NUMERIC_COUNT;
		}
		
		DwAttributeValueVo attValue = getValues().get(index); 
		// An unknown or null type adds no offset and fails this check, so nothing is written.
		if (attValue.getAttType().equals(type)) {
			attValue.setAttFrom(from);
			attValue.setAttId(attId);
			attValue.setAttStrValue(strValue);
			attValue.setAttNumValue(numValue);
			attValue.setAttDteValue(dteValue);
		}
	}
	
	/**
	 * Scans in list order and returns the first slot whose attId equals the argument, or null if
	 * none does; unset slots have a null attId and never match, and a null argument throws
	 * NullPointerException.
	 */
	public DwAttributeValueVo getAttIdValue(Integer attId) {
		DwAttributeValueVo attValue = null;
		for (int i = 0; i < values.size() && attValue == null; i++) {
			attValue = values.get(i);
			if (!attId.equals(attValue.getAttId())) {
				attValue = null;
			}
		}
		return attValue;
	}

	public Integer getBusEntInstId() {
		return busEntInstId;
	}

	public void setBusEntInstId(Integer busEntInstId) {
		this.busEntInstId = busEntInstId;
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public Integer getProInstId() {
		return proInstId;
	}

	public void setProInstId(Integer proInstId) {
		this.proInstId = proInstId;
	}

	public ArrayList<DwAttributeValueVo> getValues() {
		return values;
	}
}
