/*
 * Adds to the element-form value object a process name and a task name, two plain strings held as
 * given and reached only through the simple getters and setters below.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.ProEleFormVo;

public class ProEleFormDepVo extends ProEleFormVo
{

    private static final long serialVersionUID = 8444934014601870679L;

    private String processName;
    
    private String taskName;


    public String getProcessName()
    {
        return processName;
    }

    public String getTaskName()
    {
        return taskName;
    }

    public void setProcessName(String processName)
    {
        this.processName = processName;
    }

    public void setTaskName(String taskName)
    {
        this.taskName = taskName;
    }

}
