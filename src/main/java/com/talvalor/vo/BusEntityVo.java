/*
 * Holds one business entity's settings on top of its generated base class, with one-character
 * codes and two position-based flag strings that are read and written one character at a time.
 * Twenty-four slots hold attribute ids (ten string, eight numeric, six date), and one index range
 * links the slot getters, the unique-constraint flags and the ordered attribute list. Status,
 * process and form collections are indexed by id into maps that are built on first use and then
 * cached. Some setters reset their cache but others do not, so the order in which collections are
 * set matters.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.vo.gen.AbstractBusEntityVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Also implements IFlags, whose getFlags and setFlags near the end act on the same busEntFlags
 * string used by getFlagValue and setFlagValue.
 */
public class BusEntityVo extends AbstractBusEntityVo implements IFlags {

	private static final long serialVersionUID = -8888908221007824850L;
	/**
	 * Administration type codes. Each is one character, and it is distinct only within this group.
	 */
	public static final String ADMIN_FUNCT = "F";
	public static final String ADMIN_PROCESS = "P";
	public static final String ADMIN_BOTH = "B";
	/**
	 * Cardinality labels stored as plain text, not parsed as numbers anywhere in this class.
	 */
	public static final String CARD_1 = "1";   
	public static final String CARD_0_1 = "0..1";   
	public static final String CARD_1_N = "1..N";   
	public static final String CARD_0_N = "0..N";   
	public static final String CARD_N_N = "N..N";   
	/**
	 * Text identifier modes. "W" is also used by IDENTIFIER_NUM_WRITE, so the group a value
	 * belongs to must be known from context.
	 */
	public static final String IDENTIFIER_TXT_NOT_USE = "N";   
	public static final String IDENTIFIER_TXT_WRITE = "W";   
	public static final String IDENTIFIER_TXT_FIXED = "F";   
	/**
	 * Numeric identifier modes, each a distinct single character within this group.
	 */
	public static final String IDENTIFIER_NUM_AUTO = "A";   
	public static final String IDENTIFIER_NUM_WRITE = "W";   
	public static final String IDENTIFIER_NUM_BOTH = "B";   
	public static final String IDENTIFIER_NUM_SAME_PROCESS = "P";   
	/**
	 * Y/N code for whether instances may be updated.
	 */
	public static final String ALLOW_UPDATE_INSTANCE = "Y"; 
	
	public static final String ALLOW_NOT_UPDATE_INSTANCE = "N"; 
	
	/**
	 * Number of attribute slots (10 string + 8 numeric + 6 date). It is also the list position
	 * that setBusEntAttributes uses for the item-title attribute, with the description one
	 * position after it.
	 */
	public static final int AMOUNT_OF_REDUNDANT_ATTS = 24;
	/**
	 * Slot indices 0 to 9 are the string slots, read by getAttId1 to getAttId10. getAttByIndex,
	 * getAttTextCmbIndex and setBusEntAttributes all rely on this numbering.
	 */
	public static final int CMB_TEXT_STR_1 = 0;
	public static final int CMB_TEXT_STR_2 = 1;
	public static final int CMB_TEXT_STR_3 = 2;
	public static final int CMB_TEXT_STR_4 = 3;
	public static final int CMB_TEXT_STR_5 = 4;
	public static final int CMB_TEXT_STR_6 = 5;
	public static final int CMB_TEXT_STR_7 = 6;
	public static final int CMB_TEXT_STR_8 = 7;
	public static final int CMB_TEXT_STR_9 = 8;
	public static final int CMB_TEXT_STR_10 = 9;
	/**
	 * Slot indices 10 to 17 are the numeric slots. getRedundantIntegerAttributeIndex subtracts
	 * CMB_TEXT_NUM_1 from them to get a 1-based position.
	 */
	public static final int CMB_TEXT_NUM_1 = 10;
	public static final int CMB_TEXT_NUM_2 = 11;
	public static final int CMB_TEXT_NUM_3 = 12;
	public static final int CMB_TEXT_NUM_4 = 13;
	public static final int CMB_TEXT_NUM_5 = 14;
	public static final int CMB_TEXT_NUM_6 = 15;
	public static final int CMB_TEXT_NUM_7 = 16;
	public static final int CMB_TEXT_NUM_8 = 17;
	/**
	 * Slot indices 18 to 23 are the date slots. getRedundantDateAttributeIndex turns them into
	 * 1-based positions 1 to 6.
	 */
	public static final int CMB_TEXT_DTE_1 = 18;
	public static final int CMB_TEXT_DTE_2 = 19;
	public static final int CMB_TEXT_DTE_3 = 20;
	public static final int CMB_TEXT_DTE_4 = 21;
	public static final int CMB_TEXT_DTE_5 = 22;
	public static final int CMB_TEXT_DTE_6 = 23;
	/**
	 * Positions in the attUcsFlags string. They match the CMB_TEXT_* slot indices, so position i
	 * marks whether slot i is part of the unique key (see getUKAttributes).
	 */
	public static final int FLAG_STR_ATT_1_UC = 0; 
	public static final int FLAG_STR_ATT_2_UC = 1; 
	public static final int FLAG_STR_ATT_3_UC = 2; 
	public static final int FLAG_STR_ATT_4_UC = 3; 
	public static final int FLAG_STR_ATT_5_UC = 4; 
	public static final int FLAG_STR_ATT_6_UC = 5; 
	public static final int FLAG_STR_ATT_7_UC = 6; 
	public static final int FLAG_STR_ATT_8_UC = 7; 
	public static final int FLAG_STR_ATT_9_UC = 8; 
	public static final int FLAG_STR_ATT_10_UC = 9; 
	public static final int FLAG_NUM_ATT_1_UC = 10; 
	public static final int FLAG_NUM_ATT_2_UC = 11; 
	public static final int FLAG_NUM_ATT_3_UC = 12; 
	public static final int FLAG_NUM_ATT_4_UC = 13; 
	public static final int FLAG_NUM_ATT_5_UC = 14; 
	public static final int FLAG_NUM_ATT_6_UC = 15; 
	public static final int FLAG_NUM_ATT_7_UC = 16; 
	public static final int FLAG_NUM_ATT_8_UC = 17; 
	public static final int FLAG_DTE_ATT_1_UC = 18; 
	public static final int FLAG_DTE_ATT_2_UC = 19; 
	public static final int FLAG_DTE_ATT_3_UC = 20; 
	public static final int FLAG_DTE_ATT_4_UC = 21; 
	public static final int FLAG_DTE_ATT_5_UC = 22; 
	public static final int FLAG_DTE_ATT_6_UC = 23; 

	
	/**
	 * Public related collections, written either directly or through their setters. The setters do
	 * no copying.
	 */
	public Collection<BusEntFormVo> busEntForms;
	
	public Collection<MonBusEntFormVo> monBusEntForms;
	public Collection<BusEntPanelFormVo> panelBusEntForms;
	public Collection<BusEntProcessVo> busEntProcesses;
	public Collection<AttributeVo> busEntAttributes;
	public Collection<BusEntStatusVo> busEntStatus;
	public Collection<BusEntStatusVo> busEntInstStatus;
	public Collection<ProcessVo> busEntInstProcess;
	public Collection<ProEleBusEntStatusVo> busEntProEleStatus;
	public Collection<FormVo> busEntFormProcess;
	public Collection<BusEntEvtBusClassVo> busEntEvents;
	public Collection<BusEntEvtEntStatusVo> busEntEvtEntStatus;
	
	/**
	 * List of combo attribute entries, reached only through its plain getter and setter.
	 */
	private Collection<BusEntAttCmbVo> colBusEntAttCmb;
	public Collection<ProcessVo> processes;
	public Collection<FormVo> forms;
	
	private boolean hasInstance;
	
	private boolean modalDependency;
	
	/**
	 * Lazily built lookup caches. Each stays null until its getter first runs and then holds the
	 * built map.
	 */
	private Map<String, ProcessVo> busEntInstProcessMap;
	private Map<Integer, BusEntStatusVo> busEntInstStatusMap;
	private Map<Integer, ProEleBusEntStatusVo> busEntProEleStatusMap;
	private Map<Integer, FormVo> busEntFormProcessMap;
	
	/**
	 * Forms that filter getBusEntFormProcessMap: only process forms found in this collection go
	 * into that map.
	 */
	private Collection<FormVo> busEntFormsProDeps;
	
	private Integer busEntInstCount;
	
	private Integer busEntInstRelCount;
	
	private String oldName;
	
	private String prjName;
	
	
	private Integer language;
	

	
	/**
	 * Positions in the busEntFlags string, read through getFlagValue and written through
	 * setFlagValue. A position past the string's end reads as false.
	 */
	public static final int FLAG_HAS_QUERY_MODAL = 0;
	public static final int FLAG_USER_ENTITY = 1;
	public static final int FLAG_HAS_AUTOMATIC_QUERY = 2;
	public static final int FLAG_IS_CODER = 3;
	public static final int FLAG_DISABLE_INIT = 4;
	public static final int FLAG_HAS_MON_ENTITY = 5;
	public static final int FLAG_IS_TREE_NODE = 6;	
	public static final int FLAG_FORCE_EMBED_SIGNATURE = 7;
	public static final int FLAG_EMBED_SIGNATURE = 8;
	public static final int FLAG_NOT_CREATE_NEW_INST = 9;
	public static final int FLAG_NOT_EDIT_INSTANCES = 10;
	public static final int FLAG_NOT_DELETE_INSTANCES = 11;
	public static final int FLAG_HIDDE_FUNCTIONALITY = 12;
	public static final int FLAG_ALLOW_MONITOR_DOCUMENT = 13;	
	public static final int FLAG_HIDE_PERMISSIONS = 14;	
	
	public static final int FLAG_HIDE_METADATA = 15;	
	public static final int FLAG_SHOW_FOLDER_STRUCTURE = 16;
	public static final int FLAG_SHOW_FOLDER_BUTTON = 17;
	public static final int FLAG_COLLAPSE_PERMITS = 18;
	public static final int FLAG_COLLAPSE_FLD_STRUCTURE = 19;
	public static final int FLAG_COLLAPSE_METADATA = 20;
	/**
	 * Y/N code pair, not used elsewhere in this class.
	 */
	public static final String CUBE_YES = "Y";
	public static final String CUBE_NO = "N";
	
	
	/**
	 * Keys each instance process by proId + "-" + proVerId, so process 7 version 2 is stored under
	 * "7-2". A later process with the same key replaces an earlier one. busEntInstProcess must be
	 * non-null on the first call. The map is then cached until setBusEntInstProcess resets it.
	 */
	public Map<String, ProcessVo> getBusEntInstProcessMap(){
	    if(this.busEntInstProcessMap == null){
		this.busEntInstProcessMap = new HashMap<String, ProcessVo>();
		for(ProcessVo proVo : busEntInstProcess){
		    this.busEntInstProcessMap.put(proVo.getProId()+"-"+proVo.getProVerId(), proVo);
		}
	    }
	    return this.busEntInstProcessMap;
	}
	
	/**
	 * Keys process-element statuses by entity status id. A null source collection gives an empty
	 * map. The map is built once, and setBusEntProEleStatus does not clear it, so a collection set
	 * after the first call is not seen.
	 */
	public Map<Integer, ProEleBusEntStatusVo> getProEleBusEntStatusMap() {
	    if (this.busEntProEleStatusMap == null) {
		this.busEntProEleStatusMap = new HashMap<Integer, ProEleBusEntStatusVo>();
		if (this.busEntProEleStatus != null) {
		    for (ProEleBusEntStatusVo proEleEntStaVo : this.busEntProEleStatus) {
			this.busEntProEleStatusMap.put(proEleEntStaVo.getEntStaId(), proEleEntStaVo);
		    }
		}
	    }
	    return this.busEntProEleStatusMap;
	}
	
	/**
	 * Set this before the first getBusEntFormProcessMap call, because that map is cached and only
	 * includes forms that are present here.
	 */
	public void setBusEntFormsProDeps(Collection<FormVo> busEntFormsProDeps)
	{
		this.busEntFormsProDeps = busEntFormsProDeps;
	}
	public Collection<FormVo> getBusEntFormsProDeps()
	{
		return this.busEntFormsProDeps;
	}
	
	/**
	 * Keeps only the process forms that are also in busEntFormsProDeps, tested with
	 * FormVo.contains/equals, and keys them by form id. If busEntFormsProDeps is null the map is
	 * empty. busEntFormProcess must be non-null on the first call. Neither setter resets the
	 * cached map.
	 */
	public Map<Integer, FormVo> getBusEntFormProcessMap() {
		if (this.busEntFormProcessMap == null) {
			this.busEntFormProcessMap = new HashMap<Integer, FormVo>();

			for (FormVo formVo : this.busEntFormProcess) {
				if (this.busEntFormsProDeps != null
						&& this.busEntFormsProDeps.contains(formVo)) {
					this.busEntFormProcessMap.put(formVo.getFrmId(), formVo);
				}
			}

		}
		return this.busEntFormProcessMap;
	}
	
	/**
	 * Keys instance statuses by status id, and a duplicate id keeps the last entry.
	 * busEntInstStatus must be non-null on the first call. setBusEntInstStatus clears the cache so
	 * the map is rebuilt.
	 */
	public Map<Integer, BusEntStatusVo> getBusEntInstStatusMap(){
	    if(this.busEntInstStatusMap == null){
		this.busEntInstStatusMap = new HashMap<Integer, BusEntStatusVo>();
		for(BusEntStatusVo entSta : busEntInstStatus){
		    this.busEntInstStatusMap.put(entSta.getEntStaId(), entSta);
		}
	    }
	    return this.busEntInstStatusMap;
	}
	
	/**
	 * True when the id is a key in either the instance-status map or the process-element status
	 * map. Calling this builds both caches if they are not built yet. A null status is looked up
	 * like any other key and normally gives false.
	 */
	public boolean isStatusBeingUse(Integer status){
	    return  ((getBusEntInstStatusMap().get(status)!=null) || (getProEleBusEntStatusMap().get(status)!=null) ? true : false); 
	}
	
	
	
	
	
	/**
	 * True only for a non-null, non-empty instance process collection. This does not touch the
	 * cached map.
	 */
	public boolean hasInstanceProcess(){
		return (busEntInstProcess != null && busEntInstProcess.size()>0);
	}
	

	
	/**
	 * Turns the stored combo slot index into the attribute id held in that slot. For example,
	 * index 12 (CMB_TEXT_NUM_3) returns getAttIdNum3().
	 */
	public Integer getAttIdTextCmb(){
	    
	    // No combo slot chosen means no attribute id. This check also keeps the unboxing below
	    // from failing on null.
	    if(getBusEntAttCmb()==null){
		return null;
	    }
	    // Any index outside 0 to 23 falls past the switch and gives null.
	    int index=getBusEntAttCmb();
	    
		switch(index){
		case BusEntityVo.CMB_TEXT_STR_1:return getAttId1();
		case BusEntityVo.CMB_TEXT_STR_2:return getAttId2();
		case BusEntityVo.CMB_TEXT_STR_3:return getAttId3();
		case BusEntityVo.CMB_TEXT_STR_4:return getAttId4();
		case BusEntityVo.CMB_TEXT_STR_5:return getAttId5();
		case BusEntityVo.CMB_TEXT_STR_6:return getAttId6();
		case BusEntityVo.CMB_TEXT_STR_7:return getAttId7();
		case BusEntityVo.CMB_TEXT_STR_8:return getAttId8();
		case BusEntityVo.CMB_TEXT_STR_9:return getAttId9();
		case BusEntityVo.CMB_TEXT_STR_10:return getAttId10();
		case BusEntityVo.CMB_TEXT_NUM_1:return getAttIdNum1();
		case BusEntityVo.CMB_TEXT_NUM_2:return getAttIdNum2();
		case BusEntityVo.CMB_TEXT_NUM_3:return getAttIdNum3();
		case BusEntityVo.CMB_TEXT_NUM_4:return getAttIdNum4();
		case BusEntityVo.CMB_TEXT_NUM_5:return getAttIdNum5();
		case BusEntityVo.CMB_TEXT_NUM_6:return getAttIdNum6();
		case BusEntityVo.CMB_TEXT_NUM_7:return getAttIdNum7();
		case BusEntityVo.CMB_TEXT_NUM_8:return getAttIdNum8();
		case BusEntityVo.CMB_TEXT_DTE_1:return getAttIdDte1();
		case BusEntityVo.CMB_TEXT_DTE_2:return getAttIdDte2();
		case BusEntityVo.CMB_TEXT_DTE_3:return getAttIdDte3();
		case BusEntityVo.CMB_TEXT_DTE_4:return getAttIdDte4();
		case BusEntityVo.CMB_TEXT_DTE_5:return getAttIdDte5();
		case BusEntityVo.CMB_TEXT_DTE_6:return getAttIdDte6();
		}
		return null;
	}
	
	/**
	 * Reverse of getAttByIndex: checks string, then numeric, then date slots, and returns the
	 * first slot whose id equals the attribute's. A null attribute, or an id held by no slot,
	 * returns -1. An empty slot never matches, because equals against null is false.
	 */
	public int getAttTextCmbIndex(AttributeVo a){
		if(a!=null){
			if(a.getAttId().equals(getAttId1()))return BusEntityVo.CMB_TEXT_STR_1;
			if(a.getAttId().equals(getAttId2()))return BusEntityVo.CMB_TEXT_STR_2;
			if(a.getAttId().equals(getAttId3()))return BusEntityVo.CMB_TEXT_STR_3;
			if(a.getAttId().equals(getAttId4()))return BusEntityVo.CMB_TEXT_STR_4;
			if(a.getAttId().equals(getAttId5()))return BusEntityVo.CMB_TEXT_STR_5;
			if(a.getAttId().equals(getAttId6()))return BusEntityVo.CMB_TEXT_STR_6;
			if(a.getAttId().equals(getAttId7()))return BusEntityVo.CMB_TEXT_STR_7;
			if(a.getAttId().equals(getAttId8()))return BusEntityVo.CMB_TEXT_STR_8;
			if(a.getAttId().equals(getAttId9()))return BusEntityVo.CMB_TEXT_STR_9;
			if(a.getAttId().equals(getAttId10()))return BusEntityVo.CMB_TEXT_STR_10;
			if(a.getAttId().equals(getAttIdNum1()))return BusEntityVo.CMB_TEXT_NUM_1;
			if(a.getAttId().equals(getAttIdNum2()))return BusEntityVo.CMB_TEXT_NUM_2;
			if(a.getAttId().equals(getAttIdNum3()))return BusEntityVo.CMB_TEXT_NUM_3;
			if(a.getAttId().equals(getAttIdNum4()))return BusEntityVo.CMB_TEXT_NUM_4;
			if(a.getAttId().equals(getAttIdNum5()))return BusEntityVo.CMB_TEXT_NUM_5;
			if(a.getAttId().equals(getAttIdNum6()))return BusEntityVo.CMB_TEXT_NUM_6;
			if(a.getAttId().equals(getAttIdNum7()))return BusEntityVo.CMB_TEXT_NUM_7;
			if(a.getAttId().equals(getAttIdNum8()))return BusEntityVo.CMB_TEXT_NUM_8;
			if(a.getAttId().equals(getAttIdDte1()))return BusEntityVo.CMB_TEXT_DTE_1;
			if(a.getAttId().equals(getAttIdDte2()))return BusEntityVo.CMB_TEXT_DTE_2;
			if(a.getAttId().equals(getAttIdDte3()))return BusEntityVo.CMB_TEXT_DTE_3;
			if(a.getAttId().equals(getAttIdDte4()))return BusEntityVo.CMB_TEXT_DTE_4;
			if(a.getAttId().equals(getAttIdDte5()))return BusEntityVo.CMB_TEXT_DTE_5;
			if(a.getAttId().equals(getAttIdDte6()))return BusEntityVo.CMB_TEXT_DTE_6;
		}
		return -1;
	}
	
	
	/**
	 * Builds busEntAttributes so that each attribute sits at the list position of the slot holding
	 * its id, with the item title at 24 and the description at 25. Attributes matching no slot are
	 * dropped, and gaps are left as null. The slot ids must therefore be set before this call. A
	 * null argument sets the list to null.
	 */
	public void setBusEntAttributes(Collection<AttributeVo> collB){
		if(collB!=null){
			// A fresh ArrayList is created every time, which is what makes the ArrayList casts in
			// the chain below hold.
			this.busEntAttributes = new ArrayList<AttributeVo>();
			for(AttributeVo iBusBusiBusinessAttributeVo : collB){
				// The else-if chain gives each attribute at most one position, the first matching
				// slot in index order. A later attribute with the same id overwrites the earlier
				// one through setAttributeAt's set branch.
				if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttId1()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_STR_1, 			iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttId2()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_STR_2, 		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttId3()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_STR_3, 		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttId4()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_STR_4, 		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttId5()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_STR_5,		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttId6()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_STR_6,		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttId7()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_STR_7,		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttId8()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_STR_8,		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttId9()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_STR_9,		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttId10()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_STR_10,		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttIdNum1()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_NUM_1,		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttIdNum2()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_NUM_2,		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttIdNum3()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_NUM_3,		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttIdNum4()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_NUM_4,		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttIdNum5()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_NUM_5,		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttIdNum6()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_NUM_6,		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttIdNum7()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_NUM_7,		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttIdNum8()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_NUM_8,		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttIdDte1()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_DTE_1,		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttIdDte2()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_DTE_2,		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttIdDte3()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_DTE_3,		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttIdDte4()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_DTE_4,		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttIdDte5()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_DTE_5,		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttIdDte6()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,CMB_TEXT_DTE_6,		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttItemTitle()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,AMOUNT_OF_REDUNDANT_ATTS,		iBusBusiBusinessAttributeVo);
				else if(iBusBusiBusinessAttributeVo.getAttId().equals(getAttItemDesc()))setAttributeAt((ArrayList<AttributeVo>)busEntAttributes,AMOUNT_OF_REDUNDANT_ATTS+1,		iBusBusiBusinessAttributeVo);
			}
		}else busEntAttributes = null;
	}

	/**
	 * Puts the attribute at exactly index posX, whatever the list size. At size == posX it
	 * appends. Below posX it pads with nulls first: size 2, posX 5 adds nulls at 2, 3 and 4, then
	 * the attribute at 5. Above posX it replaces the existing element.
	 */
	private void setAttributeAt(ArrayList<AttributeVo> listAttributeVo,int posX,AttributeVo iAttributeVo){
		if(listAttributeVo.size() == posX){
			listAttributeVo.add(iAttributeVo);
		}
		else if(listAttributeVo.size() < posX){
			while(listAttributeVo.size() < posX){
				listAttributeVo.add(listAttributeVo.size(), null);
			}
			listAttributeVo.add(iAttributeVo);
		}
		else 
			listAttributeVo.set(posX, iAttributeVo);

	}
	
	/**
	 * A flag is on only when the character at byPos is '1'. A null string, or a position at or
	 * past its end, reads as off. For example, "010" at 1 is true and at 5 is false.
	 */
	private boolean isFlagSet(String objFlags,int byPos){
		if(objFlags!=null && objFlags.length()>=byPos+1){
			return objFlags.charAt(byPos)=='1';
		}
		return false;
	}
	
	/**
	 * Returns the raw character at byPos as a string, or "0" when the string is null or too short.
	 * Unlike isFlagSet, characters other than '0' and '1' are returned as they are.
	 */
	private String getFlagChar(String flags,int byPos){
		if(flags!=null && flags.length()>=byPos+1){
			return String.valueOf(flags.charAt(byPos));
		}
		return "0";
	}
	/**
	 * Returns a copy of flags with position byPos set to "1" or "0", growing the string with '0'
	 * as needed. For example, flags "10" at byPos 4 becomes "1000" and then "10001". Null at byPos
	 * 2 starts as "000" and becomes "001".
	 */
	private String withFlag(String flags,int byPos,boolean objVal){

		String charVal;
		
		if(objVal==true){
			charVal="1";
		} else{
			charVal = "0";
		}

		// A null string becomes byPos+1 zeros, so the substring after byPos below is empty.
		if(flags==null){
			StringBuffer objZV=new StringBuffer();
			for(int i=0;i<=byPos;i++){
				objZV.append("0");
			}
			flags=objZV.toString();
		}
		else{
			// Padding stops at length byPos, not byPos+1. The ternary below then appends nothing
			// after the new character, which makes it the last one.
			while(flags.length()<byPos){
				flags+="0";
			}
		}
		// Keeps everything before byPos, puts the new character at byPos, and keeps everything
		// after it, so other flags keep their positions.
		return flags.substring(0,byPos)+charVal+(byPos>=flags.length()?"":flags.substring(byPos+1));
	}
	
	/**
	 * Same growth and splice as withFlag, but objVal is inserted as given. A value longer than one
	 * character replaces only the character at byPos and shifts every later position to the right.
	 * A null objVal is appended as the text "null".
	 */
	private String withFlagString(String flags,int byPos,String objVal){


		if(flags==null){
			StringBuffer objZV=new StringBuffer();
			for(int i=0;i<=byPos;i++){
				objZV.append("0");
			}
			flags=objZV.toString();
		}
		else{
			while(flags.length()<byPos){
				flags+="0";
			}
		}
		// Replaces only the single character at byPos, so the string's length changes by
		// objVal.length() - 1.
		return flags.substring(0, byPos)+objVal+(byPos>=flags.length()?"":flags.substring(byPos+1));
	}
	
	/**
	 * Index is a slot index 0 to 23 (FLAG_*_UC), read from attUcsFlags.
	 */
	public boolean isUniqueConstraint(int index) {
		return isFlagSet(this.getAttUcsFlags(),index);
	}

	/**
	 * Writes the flag back through setAttUcsFlags, growing the string with zeros when the index
	 * lies past its end.
	 */
	public void setUniqueConstraint(int index,boolean objValue) {
		this.setAttUcsFlags(withFlag(this.getAttUcsFlags(),index,objValue));
	}

	/**
	 * Index is one of the FLAG_* positions 0 to 20 in busEntFlags.
	 */
	public boolean getFlagValue(int index) {
		return isFlagSet(this.getBusEntFlags(),index);
	}
	
	/**
	 * Read-modify-write of busEntFlags: fetches the current string, replaces one position and
	 * stores the result.
	 */
	public void setFlagValue(int index,boolean objval){
		this.setBusEntFlags(withFlag(this.getBusEntFlags(),index,objval));
	}
	
	/**
	 * Raw character at the position, with "0" when the position is absent.
	 */
	public String getFlagStringValue(int index){
		return getFlagChar(this.getBusEntFlags(),index);
	}
	
	/**
	 * Stores objVal at the position. See withFlagString for what happens when objVal is longer
	 * than one character.
	 */
	public void setFlagStringValue(int index, String objVal){
		this.setBusEntFlags(withFlagString(this.getBusEntFlags(),index,objVal));
	}
	
	/**
	 * Stored as bit FLAG_USER_ENTITY of busEntFlags, not as a field of its own.
	 */
	public void setBusEntUserAdminType(boolean isBusinessTypeUserAdminVersion) {
		this.setFlagValue(FLAG_USER_ENTITY,isBusinessTypeUserAdminVersion);
	}
	
	public Collection<BusEntFormVo> getBusEntForms() {
		return busEntForms;
	}
	
	
	public void setBusEntForms(Collection<BusEntFormVo> busEntForms) {
		this.busEntForms = busEntForms;
	}
	
	
	public void setBusEntProcesses(Collection<BusEntProcessVo> busEntProcesses) {
		this.busEntProcesses = busEntProcesses;
	}

	public Collection<BusEntProcessVo> getBusEntProcesses() {
		return busEntProcesses;
	}

	public Collection<AttributeVo> getBusEntAttributes() {
		return busEntAttributes;
	}

	/**
	 * Plain value set from outside. It is not derived from the instance counts or collections.
	 */
	public boolean getHasInstance() {
		return hasInstance;
	}

	public void setHasInstance(boolean value_hasInstance_boolean) {
		hasInstance = value_hasInstance_boolean;
	}

	public Collection<BusEntStatusVo> getBusEntStatus() {
		return busEntStatus;
	}

	public void setBusEntStatus(Collection<BusEntStatusVo> busEntStatus) {
		this.busEntStatus = busEntStatus;
	}
	
	public Collection<BusEntStatusVo> getBusEntInstStatus() {
		return busEntInstStatus;
	}

	/**
	 * Clearing the cached map first makes the next getBusEntInstStatusMap call rebuild it from the
	 * new collection.
	 */
	public void setBusEntInstStatus(Collection<BusEntStatusVo> busEntInstStatus) {
		// Reset to null, not cleared, so a map returned earlier to a caller keeps its old
		// contents.
		this.busEntInstStatusMap = null;
		this.busEntInstStatus = busEntInstStatus;
	}

	public Collection<ProcessVo> getBusEntInstProcess() {
		return busEntInstProcess;
	}

	/**
	 * Same cache reset as setBusEntInstStatus, here for the process map keyed "proId-proVerId".
	 */
	public void setBusEntInstProcess(Collection<ProcessVo> busEntInstProcess) {
		this.busEntInstProcessMap = null;
		this.busEntInstProcess = busEntInstProcess;
	
	}
	
	/**
	 * Finds a slot's attribute name by a linear search of busEntAttributes. It returns "" for a
	 * null id, an empty or null list, or an id not found. Null entries left by setBusEntAttributes
	 * padding are skipped.
	 */
	private String getAttNameById(Integer attId) {
		if (attId == null) {
			return "";
		} else {
			Collection<AttributeVo> attributes = this.getBusEntAttributes();

			// busEntAttributes is filled by setBusEntAttributes, so names only resolve after that
			// call has run with the slot ids already set.
			if (CollectionUtil.notEmpty(attributes)) {
				for (AttributeVo attribute : attributes) {
					// The first attribute with a matching id wins.
					if (attribute != null && attribute.getAttId().equals(attId)) {
						return attribute.getAttName();
					}
				}
			}
			return "";
		}

	}

	/**
	 * Each getAttName* below resolves the id of one slot through getAttNameById, so an empty slot
	 * yields "".
	 */
	public String getAttName1() {
		return getAttNameById(getAttId1());
	}
	public String getAttName2() {
		return getAttNameById(getAttId2());
	}
	public String getAttName3() {
		return getAttNameById(getAttId3());
	}
	public String getAttName4() {
		return getAttNameById(getAttId4());
	}
	public String getAttName5() {
		return getAttNameById(getAttId5());
	}
	public String getAttName6() {
		return getAttNameById(getAttId6());
	}
	public String getAttName7() {
		return getAttNameById(getAttId7());
	}
	public String getAttName8() {
		return getAttNameById(getAttId8());
	}
	public String getAttName9() {
		return getAttNameById(getAttId9());
	}
	public String getAttName10() {
		return getAttNameById(getAttId10());
	}
	public String getAttNameNum1() {
		return getAttNameById(getAttIdNum1());
	}
	public String getAttNameNum2() {
		return getAttNameById(getAttIdNum2());
	}
	public String getAttNameNum3() {
		return getAttNameById(getAttIdNum3());
	}
	public String getAttNameNum4() {
		return getAttNameById(getAttIdNum4());
	}
	public String getAttNameNum5() {
		return getAttNameById(getAttIdNum5());
	}
	public String getAttNameNum6() {
		return getAttNameById(getAttIdNum6());
	}
	public String getAttNameNum7() {
		return getAttNameById(getAttIdNum7());
	}
	public String getAttNameNum8() {
		return getAttNameById(getAttIdNum8());
	}
	public String getAttNameDte1() {
		return getAttNameById(getAttIdDte1());
	}
	public String getAttNameDte2() {
		return getAttNameById(getAttIdDte2());
	}
	public String getAttNameDte3() {
		return getAttNameById(getAttIdDte3());
	}
	public String getAttNameDte4() {
		return getAttNameById(getAttIdDte4());
	}
	public String getAttNameDte5() {
		return getAttNameById(getAttIdDte5());
	}
	public String getAttNameDte6() {
		return getAttNameById(getAttIdDte6());
	}

	/**
	 * Name of the item-title attribute, which setBusEntAttributes stores at position
	 * AMOUNT_OF_REDUNDANT_ATTS.
	 */
	public String getAttItemTitleName(){
		return getAttNameById(getAttItemTitle());
	}
	
	public String getAttItemDescName(){
		return getAttNameById(getAttItemDesc());

	}

	public Collection<BusEntEvtBusClassVo> getBusEntEvents() {
		return busEntEvents;
	}

	public void setBusEntEvents(Collection<BusEntEvtBusClassVo> busEntEvents) {
		this.busEntEvents = busEntEvents;
	}

	public Collection<BusEntEvtEntStatusVo> getBusEntEvtEntStatus() {
		return busEntEvtEntStatus;
	}

	public void setBusEntEvtEntStatus(
			Collection<BusEntEvtEntStatusVo> busEntEvtEntStatus) {
		this.busEntEvtEntStatus = busEntEvtEntStatus;
	}
	
	


	/**
	 * Does not reset busEntFormProcessMap, so set this before the first getBusEntFormProcessMap
	 * call.
	 */
	public void setBusEntFormProcess(Collection<FormVo> busEntFormProcess) {
		this.busEntFormProcess = busEntFormProcess;
	}

	/**
	 * Source for getProEleBusEntStatusMap.
	 */
	public Collection<ProEleBusEntStatusVo> getBusEntProEleStatus() {
		return busEntProEleStatus;
	}

	/**
	 * Does not reset busEntProEleStatusMap, so a map already built keeps the old entries.
	 */
	public void setBusEntProEleStatus(Collection<ProEleBusEntStatusVo> busEntProEleStatus) {
		this.busEntProEleStatus = busEntProEleStatus;
	}

	public boolean isModalDependency() {
		return modalDependency;
	}

	public void setModalDependency(boolean modalDependency) {
		this.modalDependency = modalDependency;
	}

	public Integer getBusEntInstCount() {
		return busEntInstCount;
	}

	public void setBusEntInstCount(Integer busEntInstCount) {
		this.busEntInstCount = busEntInstCount;
	}
	public Integer getBusEntInstRelCount() {
		return busEntInstRelCount;
	}

	public void setBusEntInstRelCount(Integer busEntInstRelCount) {
		this.busEntInstRelCount = busEntInstRelCount;
	}
	
	public String getOldName()
	{
		return this.oldName;
	}
	public void setOldName(String oldName)
	{
		this.oldName = oldName;
	}
	public Collection<MonBusEntFormVo> getMonBusEntForms()
	{
		return this.monBusEntForms;
	}

	public void setMonBusEntForms(Collection<MonBusEntFormVo> monBusEntForms) {
		this.monBusEntForms = monBusEntForms;
	}

	public Collection<BusEntPanelFormVo> getPanelBusEntForms() {
		return panelBusEntForms;
	}

	public void setPanelBusEntForms(Collection<BusEntPanelFormVo> panelBusEntForms) {
		this.panelBusEntForms = panelBusEntForms;
	}

	public Integer getLanguage() {
		return language;
	}

	public void setLanguage(Integer language) {
		this.language = language;
	}

	public Collection<ProcessVo> getProcesses() {
		return processes;
	}

	public void setProcesses(Collection<ProcessVo> processes) {
		this.processes = processes;
	}

	public Collection<FormVo> getForms() {
		return forms;
	}

	public void setForms(Collection<FormVo> forms) {
		this.forms = forms;
	}
	
	/**
	 * Collects the ids of slots whose position in attUcsFlags is '1', in slot order. For example,
	 * flags "0010000000100" give the ids in AttId3 and AttIdNum3. Empty slots and positions past
	 * 23, for which getAttByIndex returns null, are skipped.
	 */
	public Collection<Integer> getUKAttributes()
	{
		Collection<Integer> attributes = new ArrayList<Integer>();
		String flagUC = getAttUcsFlags();
		if(flagUC!=null && flagUC.length()>0)
		{
			for(int i =0;i<flagUC.length();i++)
			{
				// getAttByIndex is called twice, once to test and once to add. Both calls return
				// the same slot id.
				if('1'==flagUC.charAt(i) && getAttByIndex(i)!=null)
				{
					attributes.add(getAttByIndex(i));
				}
			}
		}
		return attributes;
	}
	
	/**
	 * Ids of all non-empty slots in index order: string, then numeric, then date.
	 */
	public Collection<Integer> getRedundantAttributes()
	{
		Collection<Integer> attributes = new ArrayList<Integer>();
		for(int i =0;i<BusEntityVo.AMOUNT_OF_REDUNDANT_ATTS;i++)
		{
			if(getAttByIndex(i)!=null)
			{
				attributes.add(getAttByIndex(i));
			}
		}
		return attributes;
	}
	
	/**
	 * 1-based position among the ten string slots, or null when the id is null or in no string
	 * slot. For example, an id held in AttId3 (index 2) returns 3.
	 */
	public Integer getRedundantStringAttributeIndex(Integer attId)
	{
		if (attId == null) {
				return null;
			} 
			else {
				// x always equals i here, so the result is i+1.
				Integer x = 0;
				for(int i = 0;i<BusEntityVo.CMB_TEXT_STR_10+1;i++){
					if(attId.equals(getAttByIndex(i))){
						return x+1;
					}else{
						x++;
					}
				}
			return null;
		}
	}	
	
	/**
	 * 1-based position among the eight numeric slots. For example, an id in AttIdNum3 is found at
	 * index 12, and 12-10+1 gives 3. A null id, or an id held by no numeric slot, gives null.
	 */
	public Integer getRedundantIntegerAttributeIndex(Integer attId)
	{
		if (attId == null) {
				return null;
			} 
			else {
				for(int i = BusEntityVo.CMB_TEXT_NUM_1;i<BusEntityVo.CMB_TEXT_NUM_8+1;i++){
					if(attId.equals(getAttByIndex(i))){
						// Subtracting the first numeric index makes the numbering start at 1
						// within this group only.
						return i-BusEntityVo.CMB_TEXT_NUM_1+1;
					}
				}
			return null;
		}
	}	
	
	/**
	 * 1-based position among the six date slots. For example, an id in AttIdDte2 sits at index 19,
	 * and 19-18+1 gives 2. A null id, or an id held by no date slot, gives null.
	 */
	public Integer getRedundantDateAttributeIndex(Integer attId)
	{
		if (attId == null) {
				return null;
			} 
			else {
				for(int i = BusEntityVo.CMB_TEXT_DTE_1;i<BusEntityVo.CMB_TEXT_DTE_6+1;i++){
					if(attId.equals(getAttByIndex(i))){
						// The first matching date slot wins if two slots hold the same id.
						return i-BusEntityVo.CMB_TEXT_DTE_1+1;
					}
				}
			return null;
		}
	}

	
	/**
	 * Central mapping from slot index to slot getter, used by the redundant-attribute and
	 * unique-key methods.
	 */
	public Integer getAttByIndex(int index)
	{
		switch (index) {
		case BusEntityVo.CMB_TEXT_STR_1:
			return getAttId1();
		case BusEntityVo.CMB_TEXT_STR_2:
			return getAttId2();
		case BusEntityVo.CMB_TEXT_STR_3:
			return getAttId3();
		case BusEntityVo.CMB_TEXT_STR_4:
			return getAttId4();
		case BusEntityVo.CMB_TEXT_STR_5:
			return getAttId5();
		case BusEntityVo.CMB_TEXT_STR_6:
			return getAttId6();
		case BusEntityVo.CMB_TEXT_STR_7:
			return getAttId7();
		case BusEntityVo.CMB_TEXT_STR_8:
			return getAttId8();
		case BusEntityVo.CMB_TEXT_STR_9:
			return getAttId9();
		case BusEntityVo.CMB_TEXT_STR_10:
			return getAttId10();
		case BusEntityVo.CMB_TEXT_NUM_1:
			return getAttIdNum1();
		case BusEntityVo.CMB_TEXT_NUM_2:
			return getAttIdNum2();
		case BusEntityVo.CMB_TEXT_NUM_3:
			return getAttIdNum3();
		case BusEntityVo.CMB_TEXT_NUM_4:
			return getAttIdNum4();
		case BusEntityVo.CMB_TEXT_NUM_5:
			return getAttIdNum5();
		case BusEntityVo.CMB_TEXT_NUM_6:
			return getAttIdNum6();
		case BusEntityVo.CMB_TEXT_NUM_7:
			return getAttIdNum7();
		case BusEntityVo.CMB_TEXT_NUM_8:
			return getAttIdNum8();
		case BusEntityVo.CMB_TEXT_DTE_1:
			return getAttIdDte1();
		case BusEntityVo.CMB_TEXT_DTE_2:
			return getAttIdDte2();
		case BusEntityVo.CMB_TEXT_DTE_3:
			return getAttIdDte3();
		case BusEntityVo.CMB_TEXT_DTE_4:
			return getAttIdDte4();
		case BusEntityVo.CMB_TEXT_DTE_5:
			return getAttIdDte5();
		case BusEntityVo.CMB_TEXT_DTE_6:
			return getAttIdDte6();
		// Indices outside 0 to 23, including -1 from getAttTextCmbIndex, give null.
		default:
			return null;
		}
	}

	public Collection<BusEntAttCmbVo> getColBusEntAttCmb() {
		return colBusEntAttCmb;
	}

	public void setColBusEntAttCmb(
			Collection<BusEntAttCmbVo> colBusEntAttCmb) {
		this.colBusEntAttCmb = colBusEntAttCmb;
	}

	/**
	 * Returns the entity name, which may be null.
	 */
	@Override
	public String toString() {
		return this.getBusEntName();
	}
	
	/**
	 * Returns a fixed label key, the same for every instance.
	 */
	@Override
	public String getLblDeps() {
	    return "sbtDepBusEnt";
	}
	
	
	/**
	 * IFlags accessors: both act on busEntFlags, the same string used by getFlagValue and
	 * setFlagValue.
	 */
	public String getFlags() {
		return this.getBusEntFlags();
	}
	public void setFlags(String flags) {
		this.setBusEntFlags(flags);
	}
	/**
	 * Orders by name with a null name first. When this name is null the result is -1 even if the
	 * other name is also null. When only the other name is null the result is 1. Otherwise it uses
	 * String.compareTo. The argument must not be null.
	 */
	public int compareToSortByName(BusEntityVo ent){
		if(this.getBusEntName()!=null)
			return ent.getBusEntName()==null ? 1 : this.getBusEntName().compareTo(ent.getBusEntName());
		else return -1;
	}
	
	public String getPrjName()
	{
	    return prjName;
	}
	
	public void setPrjName(String prjName)
	{
	    this.prjName = prjName;
	}


}
