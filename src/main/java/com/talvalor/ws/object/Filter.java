/*
 * Carries the criteria of a task-list query as a plain bean: each private field has a getter and a
 * setter that store or return it unchanged, with no checks or defaults beyond Java's own. Two
 * groups of prefix, number and postfix have the same shape as Identifier, and the rest are two
 * titles, a group name and two dates.
 */
package com.talvalor.ws.object;

/**
 * Filter of the task lists: zero numbers and empty texts do not filter.
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class Filter implements java.io.Serializable {

    /**
     * Fixed so that Java serialization can still read objects written before a compatible change
     * to the fields.
     */
    private static final long serialVersionUID = 1L;

    private java.lang.String entPrefix;

    /**
     * A Java int starts at 0, so a filter built with the no-argument constructor and never given
     * this number does not filter on it; the same holds for proNumber.
     */
    private int entNumber;

    private java.lang.String entPostfix;

    private java.lang.String proPrefix;

    private int proNumber;

    private java.lang.String proPostfix;

    private java.lang.String taskTitle;

    private java.lang.String processTitle;

    private java.lang.String groupName;

    /**
     * Unlike the numbers, the dates have no zero value: left unset they stay null.
     */
    private java.util.Date processCreationDate;

    private java.util.Date taskReadyDate;

    /**
     * The public no-argument constructor lets the bean serializer create the object first and then
     * fill it through the setters.
     */
    public Filter() {
    }

    public java.lang.String getEntPrefix() {
        return entPrefix;
    }

    public void setEntPrefix(java.lang.String entPrefix) {
        this.entPrefix = entPrefix;
    }

    public int getEntNumber() {
        return entNumber;
    }

    /**
     * Any int is stored as given, negatives included; nothing here checks the range.
     */
    public void setEntNumber(int entNumber) {
        this.entNumber = entNumber;
    }

    public java.lang.String getEntPostfix() {
        return entPostfix;
    }

    public void setEntPostfix(java.lang.String entPostfix) {
        this.entPostfix = entPostfix;
    }

    public java.lang.String getProPrefix() {
        return proPrefix;
    }

    public void setProPrefix(java.lang.String proPrefix) {
        this.proPrefix = proPrefix;
    }

    public int getProNumber() {
        return proNumber;
    }

    public void setProNumber(int proNumber) {
        this.proNumber = proNumber;
    }

    public java.lang.String getProPostfix() {
        return proPostfix;
    }

    public void setProPostfix(java.lang.String proPostfix) {
        this.proPostfix = proPostfix;
    }

    public java.lang.String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(java.lang.String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public java.lang.String getProcessTitle() {
        return processTitle;
    }

    public void setProcessTitle(java.lang.String processTitle) {
        this.processTitle = processTitle;
    }

    public java.lang.String getGroupName() {
        return groupName;
    }

    public void setGroupName(java.lang.String groupName) {
        this.groupName = groupName;
    }

    public java.util.Date getProcessCreationDate() {
        return processCreationDate;
    }

    public void setProcessCreationDate(java.util.Date processCreationDate) {
        this.processCreationDate = processCreationDate;
    }

    public java.util.Date getTaskReadyDate() {
        return taskReadyDate;
    }

    public void setTaskReadyDate(java.util.Date taskReadyDate) {
        this.taskReadyDate = taskReadyDate;
    }

}
