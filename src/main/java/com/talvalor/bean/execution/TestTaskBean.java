/*
 * Builds a TaskBean already wired with new entity and process instance beans, a current element
 * for a task named "Task", and an empty list of entity relations.
 */
package com.talvalor.bean.execution;

import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;

import java.util.ArrayList;

public class TestTaskBean extends TaskBean{

	public TestTaskBean() {
		super();
		setEntInstanceBean(new EntInstanceBean(this));
		setProInstanceBean(new ProInstanceBean(this));
		ProElementVo pro = new ProElementVo();
		pro.setTskName("Task");
		currentElement = new ExtProEleInstanceVo(pro);
		getEntInstanceBean().setEntityPossibleRelations(new ArrayList());
	}
}
