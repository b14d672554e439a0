/*
 * Extends a form value object with the names of the process, task and business entity that use the
 * form, for showing a form dependency. The form name is kept in this class's own field, frmName2,
 * which the getFrmName and setFrmName overrides read and write. toString builds a readable line
 * from label texts fetched through LabelManager.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.ProEleBusEntFormVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ProEleBusEntFormDepVo extends ProEleBusEntFormVo{
	private static final long serialVersionUID223 = -257962289090221666L;

	private String processName;
	private String busEntName;
	private String taskName;
	private String frmName2;
	
	
	
	/**
	 * Returns frmName2, so only values passed to this class's setFrmName come back.
	 */
	@Override
	public String getFrmName() {
		return frmName2;
	}

	@Override
	public void setFrmName(String frmName) {
		this.frmName2 = frmName;
	}

	public String getProcessName() {
		return processName;
	}
	
	public String getTaskName() {
		return taskName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	
	public String getBusEntName() {
		return busEntName;
	}

	public void setBusEntName(String busEntName) {
		this.busEntName = busEntName;
	}

	/**
	 * Reads the BUS_ENT_NAME column of the row the ResultSet is on. A null column keeps the
	 * previous value instead of clearing it.
	 */
	public void setBusEntName(DBConnection con ,ResultSet rs) throws SQLException {
		if (rs.getString("BUS_ENT_NAME") != null)
			this.busEntName = rs.getString("BUS_ENT_NAME");
	}
	
	@Override
	public String toString(){
		String name1 = LabelManager.getName("lblPro") + ": " + getProcessName();
		// The version part is added only when getProVerId is not null.
		if ( getProVerId() != null )
			name1 = name1 + " (" + LabelManager.getName("lblVer") + ": " +  getProVerId() + ")";
		String name2 = LabelManager.getName("lblTask") + ": " + getTaskName();
		String name3 = LabelManager.getName("lblEntB") + ": " + getBusEntName();
		// For example, process "Sales", version 3, task "Approve" and entity "Order" give
		// "<lblPro>: Sales (<lblVer>: 3) - <lblTask>: Approve - <lblEntB>: Order", where each
		// bracket holds the label text. The entity part is dropped when the entity name is null,
		// but a null process or task name still prints as "null".
		if(getBusEntName() != null)		
			return name1 + " - " + name2 + " - " + name3;
		else
			return name1 + " - " + name2;
		}
}
