/*
 * Value object for a publication attribute with two ways to compare instances: isSame checks seven
 * fields and equals checks four of them, so two objects can be equal yet not the same. It also
 * carries fields outside both checks (attName, wsPubRefId, wsName) and single-letter string
 * constants.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractWsPubAttributeVo;

/**
 * This is only an extension of the auto-generated POJO class.<br>
 * Please, do not use the code below.
 * 
 *
 */
public class WsPubAttributeVo extends AbstractWsPubAttributeVo {

	private static final long serialVersionUID = -2636495718210700600L;

	public static final String MULTIVALUATED = "M";
	
	public static final String NOT_MULTIVALUATED = "N";
	
	public static final String TYPE_PROCESS = "P";
	
	public static final String TYPE_ENTYTY = "E";

	public static final String TYPE_BUS_CLASS = "C";
	
	public static final String TYPE_QUERY = "Q";
	
	/**
	 * proEleId counts in isSame but not in equals.
	 */
	private Integer proEleId;
	
	private String attName;
	
	private Integer wsPubRefId;
	private String wsName;
	
	
	public void setProEleId(Integer proEleId) {
		this.proEleId = proEleId;
	}

	public Integer getProEleId() {
		return this.proEleId;
	}
	
    /**
     * The stricter match, where every compared field must agree, including wsAttUk, multivaluated
     * and proEleId; an argument that is null or of another type gives false.
     */
    @Override
	public boolean isSame(Object obj) {
    	if(obj instanceof WsPubAttributeVo) {
    		WsPubAttributeVo attObj = (WsPubAttributeVo) obj; 
    		
    		// Each test fails only when the two values differ: the first part lets through the
    		// same reference, including both null, and the second catches one side null or two
    		// unequal values. Example: null against 5 fails, and 5 against 5 passes.
    		if(getWsPubId()!=attObj.getWsPubId() && (getWsPubId()==null || (getWsPubId()!=null && !getWsPubId().equals(attObj.getWsPubId()))))
    			return false;
    		
    		if(getEnvId()!=attObj.getEnvId() && (getEnvId()==null || (getEnvId()!=null && !getEnvId().equals(attObj.getEnvId()))))
    			return false;
    		
    		if(getAttId()!=attObj.getAttId() && (getAttId()==null || (getAttId()!=null && !getAttId().equals(attObj.getAttId()))))
    			return false;
    		
    		if(getWsAttType()!=attObj.getWsAttType() && (getWsAttType()==null || (getWsAttType()!=null && !getWsAttType().equals(attObj.getWsAttType()))))
    			return false;
    		
    		if(getWsAttUk()!=attObj.getWsAttUk() && (getWsAttUk()==null || (getWsAttUk()!=null && !getWsAttUk().equals(attObj.getWsAttUk()))))
    			return false;
    		
    		if(getMultivaluated()!=attObj.getMultivaluated() && (getMultivaluated()==null || (getMultivaluated()!=null && !getMultivaluated().equals(attObj.getMultivaluated()))))
    			return false;
    		
    		if(getProEleId()!=attObj.getProEleId() && (getProEleId()==null || (getProEleId()!=null && !getProEleId().equals(attObj.getProEleId()))))
    			return false;    		
    		
    		return true;
    	}

    	return false;
    }; 	
	
    /**
     * Identity rests on envId, wsPubId, attId and wsAttType only, each compared null-safely, so a
     * difference in wsAttUk, multivaluated or proEleId still leaves two objects equal.
     */
    @Override
    public boolean equals(Object object) {
    	if (object instanceof WsPubAttributeVo) {
    		WsPubAttributeVo objAtt = (WsPubAttributeVo) object;
    		// When this side is null and the other is not, both clauses are false and the match
    		// fails.
    		if ((this.getEnvId()==objAtt.getEnvId()) || (this.getEnvId()!=null && this.getEnvId().equals(objAtt.getEnvId()))) {
	    		if ((this.getWsPubId()==objAtt.getWsPubId()) || (this.getWsPubId()!=null && this.getWsPubId().equals(objAtt.getWsPubId()))) {
	    			if ((this.getAttId()==objAtt.getAttId()) || (this.getAttId()!=null && this.getAttId().equals(objAtt.getAttId()))) {
	    				if ((this.getWsAttType()==objAtt.getWsAttType()) || (this.getWsAttType()!=null && this.getWsAttType().equals(objAtt.getWsAttType()))) {
	    					return true;
	    				}
	    			}
	    		}
    		}
    	}
    	
    	return false;
    }

	public void setAttName(String attName) {
		this.attName = attName;
	}

	public String getAttName() {
		return attName;
	}
	
	public Integer getWsPubRefId() {
		return wsPubRefId;
	}

	public void setWsPubRefId(Integer wsPubRefId) {
		this.wsPubRefId = wsPubRefId;
	}

	public String getWsName() {
		return wsName;
	}

	public void setWsName(String wsName) {
		this.wsName = wsName;
	}
	
}
