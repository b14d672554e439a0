/*
 * Holds one schedule-privilege record on top of BasicVo: envId, tskSchPrivId, tskSchId, usrLogin,
 * poolId, the tskSchPrivPerm string and three registration fields. Each field has a getter, a
 * plain setter that always assigns, and a Cmp setter that assigns and calls setEntitySyncType(3)
 * only when the new value differs from the stored one. A Cmp setter compares against whatever the
 * field currently holds, so values put in earlier through the plain setters are the baseline for
 * detecting a change. equals matches on envId and tskSchPrivId alone, while isSame also checks the
 * schedule, login, pool and permission fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractTskSchPrivilegeVo extends BasicVo {

    
    /**
     * 环境标识：ENV
     *
     */
    private Integer envId;
    
    /**
     * 权限标识
     *
     */
    private Integer tskSchPrivId;
    
    /**
     * 日程标识：TSK_SCH
     *
     */
    private Integer tskSchId;
    
    /**
     * 用户登录名：USR
     *
     */
    private String usrLogin;
    
    /**
     * 任务池标识
     *
     */
    private Integer poolId;
    
    /**
     * 日程权限
     *
     */
    private String tskSchPrivPerm;
    
    /**
     * 登记人
     *
     */
    private String regUser;
    
    /**
     * 有效状态
     *
     */
    private Integer regStatus;
    
    /**
     * 登记时间
     *
     */
    private Date regDate;
    


    

    


    public Integer getEnvId(){
        return this.envId;
    }

    public void setEnvId(Integer value){
        this.envId=value;
    }

    /**
     * Null-aware change check: with envId 5, passing 5 leaves the field and the sync type alone,
     * while passing 7 or null stores it and passes 3 to setEntitySyncType; with envId null, only a
     * non-null value is stored and flagged. This method never clears the flag once it has been
     * set.
     */
    public void setEnvIdCmp(Integer value){
        if(this.envId!=null){
            if(!this.envId.equals(value)){
                this.envId=value;
                setEntitySyncType(3);
            }
        }else{
            // A null field cannot call equals, so this branch covers the null baseline, and null
            // replacing null counts as no change.
            if(value!=null){
                this.envId=value;
                setEntitySyncType(3);
            }
        }
    }
    


    public Integer getTskSchPrivId(){
        return this.tskSchPrivId;
    }

    /**
     * Assigns without touching the sync type, so a change made here is not flagged.
     */
    public void setTskSchPrivId(Integer value){
        this.tskSchPrivId=value;
    }

    public void setTskSchPrivIdCmp(Integer value){
        if(this.tskSchPrivId!=null){
            if(!this.tskSchPrivId.equals(value)){
                this.tskSchPrivId=value;
                setEntitySyncType(3);
            }
        }else{
            if(value!=null){
                this.tskSchPrivId=value;
                setEntitySyncType(3);
            }
        }
    }
    


    public Integer getTskSchId(){
        return this.tskSchId;
    }

    public void setTskSchId(Integer value){
        this.tskSchId=value;
    }

    public void setTskSchIdCmp(Integer value){
        if(this.tskSchId!=null){
            if(!this.tskSchId.equals(value)){
                this.tskSchId=value;
                setEntitySyncType(3);
            }
        }else{
            if(value!=null){
                this.tskSchId=value;
                setEntitySyncType(3);
            }
        }
    }
    


    public String getUsrLogin(){
        return this.usrLogin;
    }

    public void setUsrLogin(String value){
        this.usrLogin=value;
    }

    /**
     * String.equals is exact and case-sensitive, so changing only the letter case of the login
     * still stores it and passes 3.
     */
    public void setUsrLoginCmp(String value){
        if(this.usrLogin!=null){
            if(!this.usrLogin.equals(value)){
                this.usrLogin=value;
                setEntitySyncType(3);
            }
        }else{
            if(value!=null){
                this.usrLogin=value;
                setEntitySyncType(3);
            }
        }
    }
    


    public Integer getPoolId(){
        return this.poolId;
    }

    public void setPoolId(Integer value){
        this.poolId=value;
    }

    public void setPoolIdCmp(Integer value){
        if(this.poolId!=null){
            if(!this.poolId.equals(value)){
                this.poolId=value;
                setEntitySyncType(3);
            }
        }else{
            if(value!=null){
                this.poolId=value;
                setEntitySyncType(3);
            }
        }
    }
    


    public String getTskSchPrivPerm(){
        return this.tskSchPrivPerm;
    }

    public void setTskSchPrivPerm(String value){
        this.tskSchPrivPerm=value;
    }

    public void setTskSchPrivPermCmp(String value){
        if(this.tskSchPrivPerm!=null){
            if(!this.tskSchPrivPerm.equals(value)){
                this.tskSchPrivPerm=value;
                setEntitySyncType(3);
            }
        }else{
            if(value!=null){
                this.tskSchPrivPerm=value;
                setEntitySyncType(3);
            }
        }
    }
    


    public String getRegUser(){
        return this.regUser;
    }

    public void setRegUser(String value){
        this.regUser=value;
    }

    public void setRegUserCmp(String value){
        if(this.regUser!=null){
            if(!this.regUser.equals(value)){
                this.regUser=value;
                setEntitySyncType(3);
            }
        }else{
            if(value!=null){
                this.regUser=value;
                setEntitySyncType(3);
            }
        }
    }
    


    /**
     * Declared in a supertype, so code holding a BasicVo reference reaches this subclass field
     * through the call.
     */
    @Override
    public Integer getRegStatus(){
        return this.regStatus;
    }

    public void setRegStatus(Integer value){
        this.regStatus=value;
    }

    public void setRegStatusCmp(Integer value){
        if(this.regStatus!=null){
            if(!this.regStatus.equals(value)){
                this.regStatus=value;
                setEntitySyncType(3);
            }
        }else{
            if(value!=null){
                this.regStatus=value;
                setEntitySyncType(3);
            }
        }
    }
    


    public Date getRegDate(){
        return this.regDate;
    }

    public void setRegDate(Date value){
        this.regDate=value;
    }

    /**
     * Date.equals compares the millisecond instant, so a different Date object holding the same
     * time is not treated as a change.
     */
    public void setRegDateCmp(Date value){
        if(this.regDate!=null){
            if(!this.regDate.equals(value)){
                this.regDate=value;
                setEntitySyncType(3);
            }
        }else{
            if(value!=null){
                this.regDate=value;
                setEntitySyncType(3);
            }
        }
    }
    



  
    /**
     * Identity rests on envId and tskSchPrivId only: two objects with envId 1 and tskSchPrivId 10
     * are equal even if their logins or permissions differ. Any instance of this abstract type
     * passes the type check, whatever its concrete subclass, and null or other types return false.
     */
    @Override
    public boolean equals(Object obj){
        if(obj instanceof AbstractTskSchPrivilegeVo){
            AbstractTskSchPrivilegeVo vo=(AbstractTskSchPrivilegeVo)obj;

            
            // A test passes when both sides are the same reference, which covers both null, or
            // when this side is non-null and equals the other; envId null against 5 fails both and
            // returns false.
            if(!(this.getEnvId()==vo.getEnvId()||(this.getEnvId()!=null&&this.getEnvId().equals(vo.getEnvId())))){
                return false;
            }
            
            if(!(this.getTskSchPrivId()==vo.getTskSchPrivId()||(this.getTskSchPrivId()!=null&&this.getTskSchPrivId().equals(vo.getTskSchPrivId())))){
                return false;
            }
            
            return true;
        }
        return false;
    }

    /**
     * Stricter than equals: it adds tskSchId, usrLogin, poolId and tskSchPrivPerm but skips
     * regUser, regStatus and regDate, so records that differ only in registration data still count
     * as the same.
     */
    @Override
    public boolean isSame(Object obj){
        if(obj instanceof AbstractTskSchPrivilegeVo){
            AbstractTskSchPrivilegeVo vo=(AbstractTskSchPrivilegeVo)obj;

            
            if(!(this.getEnvId()==vo.getEnvId()||(this.getEnvId()!=null&&this.getEnvId().equals(vo.getEnvId())))){
                return false;
            }
            
            if(!(this.getTskSchPrivId()==vo.getTskSchPrivId()||(this.getTskSchPrivId()!=null&&this.getTskSchPrivId().equals(vo.getTskSchPrivId())))){
                return false;
            }
            
            if(!(this.getTskSchId()==vo.getTskSchId()||(this.getTskSchId()!=null&&this.getTskSchId().equals(vo.getTskSchId())))){
                return false;
            }
            
            if(!(this.getUsrLogin()==vo.getUsrLogin()||(this.getUsrLogin()!=null&&this.getUsrLogin().equals(vo.getUsrLogin())))){
                return false;
            }
            
            if(!(this.getPoolId()==vo.getPoolId()||(this.getPoolId()!=null&&this.getPoolId().equals(vo.getPoolId())))){
                return false;
            }
            
            if(!(this.getTskSchPrivPerm()==vo.getTskSchPrivPerm()||(this.getTskSchPrivPerm()!=null&&this.getTskSchPrivPerm().equals(vo.getTskSchPrivPerm())))){
                return false;
            }
            
            return true;
        }
        return false;
    }
  
}
