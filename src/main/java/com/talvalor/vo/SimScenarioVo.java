/*
 * Simulation scenario holding its processes, pools and calendar. getSimType derives how the
 * simulation ends from which end field is non-null. addProcesses ensures every given process has a
 * scenario entry, creating missing ones as disabled. setFkToChilds then copies each process's ids
 * plus this scenario's id down through the element tree. The SCE_MAP_XML_ERROR_* codes are the
 * contiguous values 1 to 17 for problems found in a scenario map XML.
 */
package com.talvalor.vo;

import com.talvalor.Parameters;
import com.talvalor.vo.gen.AbstractSimScenarioVo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

public class SimScenarioVo extends AbstractSimScenarioVo {
	
	/**
	 * Ending modes returned by getSimType. SIMULATION_END_NA means no end field is set.
	 */
	public static final int SIMULATION_END_NA = -1;
	public static final int SIMULATION_END_BY_TIME = 0;
	public static final int SIMULATION_END_BY_AMOUNT_GLOBAL = 1;
	public static final int SIMULATION_END_BY_AMOUNT_PROCESS = 2;
	public static final int SIMULATION_END_BY_DATE = 3;
	

	private static final long serialVersionUID = 8178581892459627996L;
	
	//Para el xml de mapas
	public static final int SCE_MAP_XML_ERROR_WRNG_FRECUENCY = 1;
	/**
	 * From code 5 onward the codes come in groups of three per item: negative value, value above
	 * 100, and probabilities not summing to 100.
	 */
	public static final int SCE_MAP_XML_ERROR_MISS_FREC_VAL1 = 2;
	public static final int SCE_MAP_XML_ERROR_MISS_FREC_VAL2 = 3;
	public static final int SCE_MAP_XML_ERROR_WRNG_QUEUE_TYPE = 4; //Valor no soportado
	
	public static final int SCE_MAP_XML_ERROR_POOL_PROB_NEG = 5; //Numero negativo
	public static final int SCE_MAP_XML_ERROR_POOL_PROB_MAY_100 = 6; //Numero Mayor a 100
	public static final int SCE_MAP_XML_ERROR_POOL_PROBS = 7; //Suma distinta a 100
	
	public static final int SCE_MAP_XML_ERROR_ROL_PROB_NEG = 8; //Numero negativo
	public static final int SCE_MAP_XML_ERROR_ROL_PROB_MAY_100 = 9; //Numero Mayor a 100
	public static final int SCE_MAP_XML_ERROR_ROL_PROBS = 10; //Suma distinta a 100
	
	public static final int SCE_MAP_XML_ERROR_MULT_WRNG_VAL = 11; //Debe contener true o false
	public static final int SCE_MAP_XML_ERROR_MULT_PROB_NEG = 12; //Numero negativo
	public static final int SCE_MAP_XML_ERROR_MULT_PROB_MAY_100 = 13; //Numero Mayor a 100
	public static final int SCE_MAP_XML_ERROR_MULT_PROBS = 14; //Suma distinta a 100
	
	public static final int SCE_MAP_XML_ERROR_OUT_DEP_PROB_NEG = 15; //Numero negativo
	public static final int SCE_MAP_XML_ERROR_OUT_DEP_PROB_MAY_100 = 16; //Numero Mayor a 100
	public static final int SCE_MAP_XML_ERROR_OUT_DEP_PROBS = 17; //Suma distinta a 100
		
	

	
	
	private Collection<SimScePoolVo> pools;
	private Collection<SimSceProcessVo> processes;
	private CalendarVo calendarVo;
	
	
	
	
	/**
	 * Checked in a fixed priority order, and the first non-null field wins. If both end instances
	 * and an end date are set, the result is SIMULATION_END_BY_AMOUNT_GLOBAL. The end-days field
	 * maps to BY_DATE, while the end-date field maps to BY_TIME.
	 */
	public int getSimType(){
		if(getSimSceEndInsts() != null){
			return SIMULATION_END_BY_AMOUNT_GLOBAL;
		}
		if(getSimSceEndProInsts() != null){
			return SIMULATION_END_BY_AMOUNT_PROCESS;
		}
		if(getSimSceEndDays() != null){
			return SIMULATION_END_BY_DATE;
		}
		if(getSimSceEndDate() != null){
			return SIMULATION_END_BY_TIME;
		}
		return SIMULATION_END_NA;
	}
	
	
	
	/**
	 * Uses the default time zone through Calendar.getInstance(). Hour is 0 to 23, and both parts
	 * are zero-padded to two digits, so 9:05 gives "09" + TIME_SEPARATOR + "05". A null date gives
	 * "".
	 */
	public String getHourMinute(Date date){
		if(date != null){
		
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
		
			String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
			String minute = String.valueOf(cal.get(Calendar.MINUTE));
		
			if(hour.length() == 1){
				hour = "0" + hour;
			}
			if(minute.length() == 1){
				minute = "0" + minute;
			}
		
			return hour + Parameters.TIME_SEPARATOR + minute;
		}else{
			return "";
		}
	}
	

	/**
	 * Linear scan that returns the first entry with an equal proId, or null. An entry with a null
	 * proId would throw here.
	 */
	public SimSceProcessVo getProcess(Integer proId){
		if(processes != null){
			for (SimSceProcessVo simSceProcessVo : processes) {
				if(simSceProcessVo.getProId().equals(proId)){
					return simSceProcessVo;
				}
			}
		}
		return null;
	}
	
	public void addProcess(SimSceProcessVo simSceProcessVo){
		// Builds the list lazily. Nothing here stops two entries from sharing a proId.
		if(processes == null){
			processes = new ArrayList<SimSceProcessVo>();
		}
		processes.add(simSceProcessVo);
	}
	
	/**
	 * Only adds entries and never changes existing ones. Each new entry is appended before the
	 * next input is checked, so an input with the same proId twice yields one entry. A null
	 * collection throws.
	 */
	public void addProcesses(Collection<ProcessVo> processesVo){
		
		
		boolean found = false;
		for (ProcessVo processVo : processesVo) {
			// Reset for each input process so that a match on an earlier one does not suppress the
			// next.
			found = false;
			
			
			if(processes != null){
				for (SimSceProcessVo simSceProcessVo : processes) {
					if(processVo.getProId().equals(simSceProcessVo.getProId())){
						found = true;
						break;
					}
				}
			}
			
			if(!found){
				SimSceProcessVo simSceProcessVo = new SimSceProcessVo();
				simSceProcessVo.setProId(processVo.getProId());
				// Newly covered processes start with generation disabled.
				simSceProcessVo.setSsproGenType(SimSceProcessVo.GEN_DISABLED);
				addProcess(simSceProcessVo);
			}
			
		}
		
	}
	
	
	
	/**
	 * Copies the scenario id as it is at call time, so the call must be repeated after that id
	 * changes. The other three ids come from each process entry itself.
	 */
	public void setFkToChilds() {
		
		if(processes == null){
			return;
		}
		
		for (SimSceProcessVo simSceProcessVo : processes) {
			
			simSceProcessVo.setFkToChilds(simSceProcessVo.getEnvId(), simSceProcessVo.getProId(), simSceProcessVo.getProVerId(), this.getSimSceId());
			
		}
		
		
		
	}
	
	
	@Override
	public String toString() {
		// May return null when no name is set.
		return getSimSceName();
	}

	@Override
	public String getLblDeps(){
		// Fixed label key for this type's dependency list.
		return "sbtDepSimSce";
	}
	
	
	
	//Accesor
	public Collection<SimSceProcessVo> getProcesses() {
		return processes;
	}



	public void setProcesses(Collection<SimSceProcessVo> processes) {
		this.processes = processes;
	}



	public Collection<SimScePoolVo> getPools() {
		return pools;
	}



	public void setPools(Collection<SimScePoolVo> pools) {
		this.pools = pools;
	}



	public CalendarVo getCalendarVo() {
		return calendarVo;
	}



	public void setCalendarVo(CalendarVo calendarVo) {
		this.calendarVo = calendarVo;
	}



	
	
}//CLASS
