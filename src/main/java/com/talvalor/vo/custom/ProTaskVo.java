/*
 * Serializable pairing of a task's id and name with the id and name of its process.
 */
package com.talvalor.vo.custom;

import java.io.Serializable;

public class ProTaskVo implements Serializable  {
    private static final long serialVersionUID = 7022745705095219746L;

    private Integer taskId;
    private String taskName;
    private Integer proId;
    private String proName;


	/**
	 * Leaves all four fields null, for code that fills the object later through the setters.
	 */
	public ProTaskVo() {
		super();
	}
	/**
	 * Assigns through the setters rather than the fields, so a setter overridden in a subclass
	 * also runs during construction. Null arguments are stored as null.
	 */
	public ProTaskVo(Integer taskId, String taskName, Integer proId, String proName) {
		this.setTaskId(taskId);
		this.setTaskName(taskName);
		this.setProId(proId);
		this.setProName(proName);
	}
    public Integer getProId() {
        return proId;
    }
    public void setProId(Integer proId) {
        this.proId = proId;
    }

    public String getProName() {
        return proName;
    }
    public void setProName(String proName) {
        this.proName = proName;
    }
	public Integer getTaskId() {
        return taskId;
    }
    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }
    public String getTaskName() {
        return taskName;
    }
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
    

}
