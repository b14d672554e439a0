package com.talvalor.ws.object;

/**
 * Answer of the task lists: the result and the tasks as xml.
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class TaskListResult implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Result result;

    private java.lang.String taskListData;

    public TaskListResult() {
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public java.lang.String getTaskListData() {
        return taskListData;
    }

    public void setTaskListData(java.lang.String taskListData) {
        this.taskListData = taskListData;
    }

}
