/*
 * Plain holder for one connection parameter: its environment id, remote channel id, parameter id
 * and value. Accessors use underscore names such as getEnv_id, each reading or writing the
 * matching camel-case field; nothing is checked, so any field may be null.
 */
package com.talvalor.busClass.object;

public class RemoteConnectionInfoParameter {
    
	private Integer envId = null;
    private Integer remoteChannelId = null;
    private String parameterId = null;
    private String parameterValue = null;
    
    /**
     * All four fields stay null until set.
     */
    public RemoteConnectionInfoParameter(){}
    /**
     * Constructor
     */
    public RemoteConnectionInfoParameter(Integer envId, Integer remoteChannelId, String parameterId, String parameterValue){
        // Arguments are assigned in order, so callers must pass the environment id before the
        // channel id; both are Integer, so a swap would still compile.
        this.envId = envId;
        this.remoteChannelId = remoteChannelId;
        this.parameterId = parameterId;
        this.parameterValue = parameterValue;
    }
    
    public Integer getEnv_id(){
        return envId;
    }
    
    public void setEnv_id(Integer env_id){
        this.envId = env_id;
    }
    
    public Integer getRemote_channel_id(){
        return remoteChannelId;
    }
    
    public void setRemote_channel_id(Integer remote_channel_id){
        this.remoteChannelId = remote_channel_id;
    }
    
    public String getParameter_id(){
        return parameterId;
    }
    
    public void setParameter_id(String parameter_id){
        this.parameterId = parameter_id;
    }
    
    public String getParameter_value(){
        return parameterValue;
    }
    
    public void setParameter_value(String parameter_value){
        this.parameterValue = parameter_value;
    }
}
