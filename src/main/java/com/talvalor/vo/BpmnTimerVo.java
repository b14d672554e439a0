/*
 * Concrete timer value object that adds a fixed serialVersionUID and two one-letter timer kind
 * codes, "T" and "P", to the generated mapping.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBpmnTimerVo;

/**
 * Timer mapping.
 * 
 */
public class BpmnTimerVo extends AbstractBpmnTimerVo {

	private static final long serialVersionUID = 4245324717818893208L;
   public static final String TYPE_TASK = "T";
   public static final String TYPE_PROCESS = "P";

   public BpmnTimerVo() {
	   super();
   }
}
