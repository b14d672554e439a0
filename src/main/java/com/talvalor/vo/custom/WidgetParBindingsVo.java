/*
 * Groups one widget's query filter bindings and business class parameter bindings in a
 * serializable holder. Both collections start as empty ArrayLists, so the getters return non-null
 * values until a setter is passed null.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.WidQryFilterVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * WidgetParBindings VO.
 *
 */
public class WidgetParBindingsVo implements Serializable {

	private static final long serialVersionUID = -5713158191703219957L;

	/**
	 * The getters return these same collections, so adding through a getter changes this VO
	 * directly.
	 */
	Collection<WidQryFilterVo> queryBindings = new ArrayList<WidQryFilterVo>();
	Collection<BusClaParBindingVo> busClassBindings = new ArrayList<BusClaParBindingVo>();
	
	/**
	 * @return the busClassBindings
	 */
	public Collection<BusClaParBindingVo> getBusClassBindings() {
		return busClassBindings;
	}
	
	/**
	 * @param busClassBindings the busClassBindings to set
	 */
	public void setBusClassBingingsVo(
			Collection<BusClaParBindingVo> busClassBindings) {
		// Stores the caller's collection itself, so later changes the caller makes to it show up
		// here.
		this.busClassBindings = busClassBindings;
	}

	/**
	 * @return the queryBindings
	 */
	public Collection<WidQryFilterVo> getQueryBindings() {
		return queryBindings;
	}
	
	/**
	 * @param queryBindings the queryBindings to set
	 */
	public void setQueryBindingsVo(Collection<WidQryFilterVo> queryBindings) {
		this.queryBindings = queryBindings;
	}
}
