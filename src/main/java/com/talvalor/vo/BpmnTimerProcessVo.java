/*
 * Concrete value object that adds only a constructor and a fixed serialVersionUID to the generated
 * timer process mapping.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBpmnTimerProcessVo;

/**
 * Timer Process mapping.
 * 
 */
public class BpmnTimerProcessVo extends AbstractBpmnTimerProcessVo {

	private static final long serialVersionUID = 5236100114992368799L;
   
   public BpmnTimerProcessVo() {
	   super();
   }
}
