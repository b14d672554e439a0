/*
 * Value object for a dependency between two process elements. It adds type code constants, the
 * linked element objects, their reference strings and graph level fields to the generated base.
 * isLoopback reads the stored type code, while isIteration compares the from and to elements, so
 * the two methods answer different questions.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProEleDependencyVo;

public class ProEleDependencyVo extends AbstractProEleDependencyVo {
	private static final long serialVersionUID = -8090140160123697480L;
	
	public static final String DEP_TYPE_LOOP_BACK = "L";
	public static final String DEP_TYPE_NORMAL = "N";
	public static final String DEP_TYPE_TAKE_NEXT = "W";
	
	/**
	 * Set through setLoop and read through hasLoop; it is stored apart from the type code, so it
	 * need not agree with isLoopback.
	 */
	private boolean loop;	
	private ProElementVo fromProElement;
	private ProElementVo toProElement;
	
	private String fromProEleReference;
	private String toProEleReference;	
	private Integer graphLevel;
	private Integer graphLevelCreator;
	
	/**
	 * A null type gives false, and only the loop back code counts, so normal and take next
	 * dependencies are not loopbacks.
	 */
	public boolean isLoopback() {
		if(getProEleDepType() == null) return false;
		if(getProEleDepType().equals(DEP_TYPE_LOOP_BACK)) return true;
		
		return false;
	};
	
	/**
	 * Returns true only when both ends are set and refer to the same element, by identity or by
	 * ProElementVo.equals; either end being null gives false.
	 */
	public boolean isIteration() {
		if(fromProElement == null) return false;
		if(toProElement == null) return false;
		
		// The identity check comes first so equals is not called when both ends hold the same
		// instance.
		if(fromProElement == toProElement) return true;
		
		if(fromProElement.equals(toProElement)) return true;
		
		return false;
	}
	
	public ProElementVo getFromProElement() {
		return fromProElement;
	}

	public ProElementVo getToProElement() {
		return toProElement;
	}

	public void setFromProElement(ProElementVo vo) {
		this.fromProElement=vo;
	}

	public void setToProElement(ProElementVo vo) {
		this.toProElement=vo;
	}
	public String getToProEleReference() {
		return toProEleReference;
	}
	public void setToProEleReference(String toProEleReference) {
		this.toProEleReference = toProEleReference;
	}
	public String getFromProEleReference() {
		return fromProEleReference;
	}
	public void setFromProEleReference(String fromProEleReference) {
		this.fromProEleReference = fromProEleReference;
	}
	
	public boolean hasLoop() {
		return loop;
	}
	
	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public Integer getGraphLevel() {
		return graphLevel;
	}
	
	public void setGraphLevel(Integer graphLevel) {
		this.graphLevel = graphLevel;
	}

	public Integer getGraphLevelCreator() {
		return graphLevelCreator;
	}

	public void setGraphLevelCreator(Integer graphLevelCreator) {
		this.graphLevelCreator = graphLevelCreator;
	};

};
