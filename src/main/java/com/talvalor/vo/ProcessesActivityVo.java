/*
 * Holds an activity state code and a locale for display. getTypeName compares the code with the
 * ESTADO_ACTIVIDAD_ATRASADO and ESTADO_ACTIVIDAD_ALARMA constants of MonitorProcessFilterVo and
 * uses lblMonInstProActEnFec for any other code. It then resolves the key for the locale and
 * overwrites typeName on every call.
 */
package com.talvalor.vo;

import com.talvalor.vo.filter.MonitorProcessFilterVo;
import com.st.util.labels.LabelManager;

public class ProcessesActivityVo{
	private String type;
	private String typeName;
	private String locale;
	
	public ProcessesActivityVo(String type, String locale) {
		this.type = type;
		this.locale = locale;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTypeName() {
		String labelName="lblMonInstProActEnFec";
		if(type.equals(MonitorProcessFilterVo.ESTADO_ACTIVIDAD_ATRASADO))
			labelName="lblMonInstProActAtr";
		else if(type.equals(MonitorProcessFilterVo.ESTADO_ACTIVIDAD_ALARMA))
			labelName="lblMonInstProActAla";
		typeName=LabelManager.getName(locale,labelName);
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
