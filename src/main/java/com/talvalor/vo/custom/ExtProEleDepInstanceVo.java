/*
 * Models one runtime instance of a dependency between two process elements. The dependency
 * definition given to the constructor supplies the environment, process and from/to element ids,
 * and the overridden getters read those from it instead of from the inherited fields. The target
 * element wrapper is built at construction and gets its instance ids lazily in getToElement, while
 * the source element must be set by the caller.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.ProEleDepInstanceVo;
import com.talvalor.vo.ProEleDependencyVo;
import com.talvalor.vo.ProElementVo;
import com.st.util.StringUtil;

public class ExtProEleDepInstanceVo extends ProEleDepInstanceVo
{	
	private static final long serialVersionUID = 1400899398993985346L;
	private ProEleDependencyVo proEleDependency;
	private ExtProEleInstanceVo toElement;
	private ExtProEleInstanceVo fromElement;
	private boolean activated = false;
	private boolean mustEvalFalse = false;
	
	/**
	 * The dependency must be non-null; its environment, process, version and target element id
	 * seed a new element that becomes toElement.
	 */
	public ExtProEleDepInstanceVo(ProEleDependencyVo proEleDependency)
	{
		this.proEleDependency = proEleDependency;
		
		ProElementVo proEleVo = new ProElementVo();
		proEleVo.setEnvId(proEleDependency.getEnvId());
		proEleVo.setProId(proEleDependency.getProId());
		proEleVo.setProVerId(proEleDependency.getProVerId());
		proEleVo.setProEleId(proEleDependency.getProEleIdTo());
		
		toElement = new ExtProEleInstanceVo(proEleVo);
	}
	
	public String getDepStrIdentifier(){
		//identifica el origen y el destino
		if(getProEleInstIdTo()!=null){
			return StringUtil.encodeString(new String[]{
				this.getEnvId().toString(),
				"",
				this.getProInstId().toString(),
				this.getProEleInstIdFrom().toString(),
				this.getProEleInstIdTo().toString()
			},"-");
		}else{
			return StringUtil.encodeString(new String[]{
				this.getEnvId().toString(),
				this.getProId().toString(),
				"",
				this.getProEleIdFrom().toString(),
				this.getProEleIdTo().toString()
			},"-");		
		}		
	}
	
	public boolean isDepEvaluated(){
		// A null status and the waiting status both count as not evaluated; any other status
		// counts as evaluated.
		return getProEleDepInstStatus()!=null && !getProEleDepInstStatus().equals(DEP_STATUS_WAITING); 		
	}
	
	//$GETTERS_SETTERS_BEGIN$ Non-Transient Variables -------------------------
	public ExtProEleInstanceVo getFromElement(){ return fromElement; }	
	public ExtProEleInstanceVo getToElement(){ 
		// Copies the instance ids only while the wrapper still lacks one. A target instance id
		// assigned later is therefore picked up on the next call, and an id already on the wrapper
		// is never overwritten.
		if(toElement.getProEleInstId()==null && this.getProEleInstIdTo()!=null){
			toElement.setProEleInstId(this.getProEleInstIdTo());
			toElement.setProInstId(this.getProInstId());
		}
		return toElement; 
	}	
	public void setFromElement(ExtProEleInstanceVo fromElement){ this.fromElement=fromElement; }
	public void setToElement(ExtProEleInstanceVo toElement){ this.toElement=toElement; }
	
	public ProEleDependencyVo getProEleDependency(){ return proEleDependency; }
	//$GETTERS_SETTERS_END$
	
	//$GETTERS_SETTERS_BEGIN$ Non-Transient Variables -------------------------
	public String getProEleDepName(){ return proEleDependency.getProEleDepName(); }	
	@Override
	public Integer getEnvId(){ return proEleDependency.getEnvId(); }	
	@Override
	public Integer getProId(){ return proEleDependency.getProId(); }	
	@Override
	public Integer getProEleIdFrom(){ return proEleDependency.getProEleIdFrom(); }	
	@Override
	public Integer getProEleIdTo(){ return proEleDependency.getProEleIdTo(); }	
	public String getProEleDepType(){ return proEleDependency.getProEleDepType(); }
	//$GETTERS_SETTERS_END$
	
	//$GETTERS_SETTERS_BEGIN$ Non-Transient Variables -------------------------	
	public boolean isActivated(){ return this.activated; }
	public void setActivated(boolean activated){ this.activated=activated; }
	//$GETTERS_SETTERS_END$

	//$GETTERS_SETTERS_BEGIN$ Non-Transient Variables -------------------------	
	public boolean isMustEvalFalse(){ return this.mustEvalFalse; }
	public void setMustEvalFalse(boolean mustEvalFalse){ this.mustEvalFalse=mustEvalFalse; }
	//$GETTERS_SETTERS_END$
}
