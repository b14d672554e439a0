/*
 * Holds one query-result row as a list of cell values and turns chosen cells into a JavaScript
 * snippet, request query strings and late/alert flags. Callers pass column indexes, and -1 marks a
 * column they do not have, which gives a null value (an empty quoted value in the cancel script).
 * Numeric cells are read as Double and cut to Integer before TasksListVo, MonitorProcessVo,
 * MonitorTaskVo, ProcessUtil or TaskUtil build the real result. The row must be filled through
 * setColumnas before any method that reads columnValues without a null check.
 */
package com.talvalor.vo;

import com.talvalor.util.ProcessUtil;
import com.talvalor.util.TaskUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class QryRowShowVo extends com.talvalor.vo.gen.BasicVo implements Serializable {
	private static final long serialVersionUID = -7874571559011746010L;
	/**
	 * Cell values in column order; numeric cells are expected as Double and dates as Date.
	 */
	private ArrayList<Object> columnValues;
	
	/**
	 * Builds a click handler that copies the row's instance id and action into two page fields and
	 * then calls selectOneChk(this); for id 42 and action X the fields get '42' and 'X'. A null
	 * cell is appended by StringBuffer as the text null.
	 */
	public String getQryProCancelString(int idProInstCol,int proActionCol) {
		StringBuffer qryStr=new StringBuffer();
		
		qryStr.append("document.getElementById(\"proInstCancelId\").value='");
		if (idProInstCol>=0)
			qryStr.append(getValueInt(idProInstCol,false));
		else
			qryStr.append("");
		qryStr.append("';document.getElementById(\"proInstCancelAction\").value='");
		if (proActionCol>=0)
			qryStr.append(getValueStr(proActionCol,false));
		else
			qryStr.append("");
		qryStr.append("';selectOneChk(this);");

		return qryStr.toString();
	}
	
	

	/**
	 * Each id cell is truncated, so 7.9 becomes 7, and a negative index or null cell passes null.
	 */
	public String getTaskListQueryString(int colActId,int colFncId) {
		return TasksListVo.getQueryString((colActId>=0 && columnValues.get(colActId)!=null)?Integer.valueOf(((Double)columnValues.get(colActId)).intValue()):null,
										  (colFncId>=0 && columnValues.get(colFncId)!=null)?Integer.valueOf(((Double)columnValues.get(colFncId)).intValue()):null);
	}


	/**
	 * colDefId is accepted but not read here.
	 */
	public String getProcessMonitorQueryString(int colDefId,int colInstId,int colPorInstId,int colInstStatus, int masFilterCol, int colUsrId,int colGrpUsrId) {
		Integer instId;
		Integer porInstId;
		Integer instStatus;
		Integer masFilterStatus;
		Integer usrId;
		Integer grpUsrId;
		
		instId =(colInstId>=0 && columnValues.get(colInstId)!=null) ?Integer.valueOf(((Double)columnValues.get(colInstId)).intValue()):null;
		porInstId =(colPorInstId>=0 && columnValues.get(colPorInstId)!=null) ?Integer.valueOf(((Double)columnValues.get(colPorInstId)).intValue()):null;
		instStatus =(colInstStatus>=0 && columnValues.get(colInstStatus)!=null) ?Integer.valueOf(((Double)columnValues.get(colInstStatus)).intValue()):null;
		masFilterStatus =(masFilterCol>=0 && columnValues.get(masFilterCol)!=null) ?Integer.valueOf(((Double)columnValues.get(masFilterCol)).intValue()):null;
		usrId =(colUsrId>=0 && columnValues.get(colUsrId)!=null) ?Integer.valueOf(((Double)columnValues.get(colUsrId)).intValue()):null;
		grpUsrId =null;
		// Only -1 skips this column, so any other index is read directly from the list.
		if (colGrpUsrId!=-1) {
			grpUsrId =(columnValues.get(colGrpUsrId)!=null) ?Integer.valueOf(((Double)columnValues.get(colGrpUsrId)).intValue()):null;
		}
		return MonitorProcessVo.getReqString(instId, porInstId, instStatus, usrId, masFilterStatus, grpUsrId);
	}
	
	/**
	 * The id is truncated from its Double cell, so 15.0 gives &busEntInstId=15.
	 */
	public String getBusEntityMonitorQueryString(int colBusEntInstId) {
		Integer busEntInstId = (colBusEntInstId>=0 && columnValues.get(colBusEntInstId)!=null) ? Integer.valueOf(((Double)columnValues.get(colBusEntInstId)).intValue()) : null;
		return "&busEntInstId="+busEntInstId.intValue();
	}

	/**
	 * The environment id and the last argument go to MonitorTaskVo as null, and colEnvId is not
	 * read.
	 */
	public String getTaskMonitorQueryString(int colEnvId, int colDefId, int colInstId, int colPorInstId, int colTaskInstId, int colInstStatus,int colSubStatus,int colUsrId,int colGrpUsrId) {
			
			Integer defId;
			Integer instId;
			Integer porInstId;
			Integer taskInstId;
			Integer instStatus;
			Integer subStatus;
			Integer usrId;
			Integer grpUsrId;
			
			defId =(colDefId>=0 && columnValues.get(colDefId)!=null) ?Integer.valueOf(((Double)columnValues.get(colDefId)).intValue()):null;
			instId =(colInstId>=0 && columnValues.get(colInstId)!=null) ?Integer.valueOf(((Double)columnValues.get(colInstId)).intValue()):null;
			porInstId =(colPorInstId>=0 && columnValues.get(colPorInstId)!=null) ?Integer.valueOf(((Double)columnValues.get(colPorInstId)).intValue()):null;
			taskInstId =(colTaskInstId>=0 && columnValues.get(colTaskInstId)!=null) ?Integer.valueOf(((Double)columnValues.get(colTaskInstId)).intValue()):null;
			instStatus =(colInstStatus>=0 && columnValues.get(colInstStatus)!=null) ?Integer.valueOf(((Double)columnValues.get(colInstStatus)).intValue()):null;
			subStatus =(colSubStatus>=0 && columnValues.get(colSubStatus)!=null) ?Integer.valueOf(((Double)columnValues.get(colSubStatus)).intValue()):null;
			usrId =null;
			if (colUsrId!=-1) {
				usrId =(columnValues.get(colUsrId)!=null) ?Integer.valueOf(((Double)columnValues.get(colUsrId)).intValue()):null;
			}
			grpUsrId =null;
			if (colGrpUsrId!=-1) {
				grpUsrId =(columnValues.get(colGrpUsrId)!=null) ?Integer.valueOf(((Double)columnValues.get(colGrpUsrId)).intValue()):null;
			}
			return MonitorTaskVo.getReqString(null, defId, instId, porInstId, taskInstId, instStatus, subStatus, usrId, grpUsrId, null);
		}
	
	/**
	 * The date cells are cast straight to Date; the time-units cell is truncated from Double, so
	 * 3.0 gives 3.
	 */
	public boolean isProLate(int colStartNode, int colDueDate, int colDueTimeUnits) {
		Date startNode=null;
		Date dueDate=null;
		Integer dueTimeUnits=null;
		
		if (colStartNode!=-1)
			startNode=(Date)columnValues.get(colStartNode);
		if (colDueDate!=-1)
			dueDate=(Date)columnValues.get(colDueDate);
		if (colDueTimeUnits!=-1) {
			dueTimeUnits=(columnValues.get(colDueTimeUnits)!=null) ?Integer.valueOf(((Double)columnValues.get(colDueTimeUnits)).intValue()):null;
		}

		return ProcessUtil.isLate(startNode, dueDate, dueTimeUnits);
	}
	

	/**
	 * Reads the due date and the alert cell as Date and the time units as a truncated Integer,
	 * then lets ProcessUtil decide.
	 */
	public boolean isProInAlert(int colDueDate, int colAlertPercentage, int colAlertTimeUnits) {
		Date dueDate=null;
		Date alertPorcentage=null;
		Integer alertTimeUnits=null;
		
		if (colDueDate!=-1) 
			dueDate=(Date)columnValues.get(colDueDate);
		if (colAlertPercentage!=-1) 
			alertPorcentage=(Date)columnValues.get(colAlertPercentage);
		if (colAlertTimeUnits!=-1) {
			alertTimeUnits=(columnValues.get(colAlertTimeUnits)!=null) ?Integer.valueOf(((Double)columnValues.get(colAlertTimeUnits)).intValue()):null;
		}
		
		return ProcessUtil.isInAlert(dueDate, alertPorcentage, alertTimeUnits);
	}

	/**
	 * Same column reading as isProLate, but the decision is made by TaskUtil.
	 */
	public boolean isTskLate(int colStartNode, int colDueDate, int colDueTimeUnits) {
		Date startNode=null;
		Date dueDate=null;
		Integer dueTimeUnits=null;
		
		if (colStartNode!=-1)
			startNode=(Date)columnValues.get(colStartNode);
		if (colDueDate!=-1)
			dueDate=(Date)columnValues.get(colDueDate);
		if (colDueTimeUnits!=-1) {
			dueTimeUnits=(columnValues.get(colDueTimeUnits)!=null) ?Integer.valueOf(((Double)columnValues.get(colDueTimeUnits)).intValue()):null;
		}

		return TaskUtil.isLate(startNode, dueDate, dueTimeUnits);
	}

	public boolean isTskInAlert(int colStartNode, int colDueDate, int colDueTimeUnits) {
		Date startNode=null;
		Date dueDate=null;
		Integer dueTimeUnits=null;
		
		if (colStartNode!=-1)
			startNode=(Date)columnValues.get(colStartNode);
		if (colDueDate!=-1)
			dueDate=(Date)columnValues.get(colDueDate);
		if (colDueTimeUnits!=-1) {
			dueTimeUnits=(columnValues.get(colDueTimeUnits)!=null) ?Integer.valueOf(((Double)columnValues.get(colDueTimeUnits)).intValue()):null;
		}

		return TaskUtil.isLate(startNode, dueDate, dueTimeUnits);
	}

	/**
	 * check if the parameterized columns have equal values
	 * @param colId1
	 * @param colId2
	 * @return
	 */
	public boolean equalsCols(int colId1,int colId2, boolean caseSensitive) {
		// Plain equals is used, so the Double 5.0 and the String "5" differ, and a null in either
		// cell gives false.
		Object obj1=columnValues.get(colId1);
		Object obj2=columnValues.get(colId2);
		if (obj1!=null && obj2!=null) {
			return obj1.equals(obj2);
		} else {
			return false;
		}
	}

	/**
	 * check if the parameterized column has a value equal to the given string
	 * @param obj2
	 * @param colId1
	 * @return
	 */
	public boolean equalsCols(String obj2,int colId1) {
		// Compares the cell's toString, so a Double cell holding 5 reads as "5.0" and does not
		// equal "5".
		Object obj1=columnValues.get(colId1);
		if (obj1!=null) {
			return obj1.toString().equals(obj2);
		} else {
			return false;
		}
	}
	
	/**
	 * obtain the int value of the action col
	 * 
	 * @param colId the id of the column
	 * @return
	 */
	public Integer getValueInt(int colId, boolean caseSensitive) {
		// A Double is truncated, a String is parsed by Integer.valueOf (throwing
		// NumberFormatException on text like "abc"), and any other type gives null.
		if (columnValues!=null && columnValues.get(colId)!=null) {
			if (columnValues.get(colId) instanceof Double) {
				return ((Double)columnValues.get(colId)).intValue();
			} else if (columnValues.get(colId) instanceof String) {
				return Integer.valueOf((String)columnValues.get(colId));
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	public String getValueStr(int colId, boolean caseSensitive) {
		if (columnValues!=null && columnValues.get(colId)!=null) {
			return columnValues.get(colId).toString();
		} else {
			return null;
		}
	}
	
	/**
	 * Replaces only a cell that already holds a non-null value; writing into a null cell leaves it
	 * unchanged.
	 */
	public void setValue(int colId,Object value) {
		if (columnValues!=null && columnValues.get(colId)!=null) {
			columnValues.set(colId,value);
		}
	}
	
	public Object getValue(int colId, boolean caseSensitive) {
		if (columnValues!=null && columnValues.get(colId)!=null) {
			return columnValues.get(colId);
		} else {
			return null;
		}
	}
	
	/**
	 * @return the columnas
	 */
	public ArrayList<Object> getColumnas() {
		// Returns the internal list itself, so changes made by the caller change this row.
		return columnValues;
	}

	/**
	 * @param columnas the columnas to set
	 */
	public void setColumnas(Collection<Object> columnas) {
		// Copies the given collection into a new list, so later changes to the source do not reach
		// the row.
		columnValues=new ArrayList<Object>();
		columnValues.addAll(columnas);
	}

	
}
