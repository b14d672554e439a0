/*
 * Holds one schedule-template record on top of BasicVo: tskSchTemId, the tskSchTemName string,
 * tskSchTemHor, tskSchTemDay, tskSchTemDisp, tskSchTemFrac and three registration fields. Every
 * field has a getter, a plain setter that always assigns, and a Cmp setter that assigns and calls
 * setEntitySyncType(3) only when the value actually changes, leaving the flag alone otherwise.
 * equals treats two templates as equal when id, hour and day fields match, ignoring the name.
 * isSame further compares the name, tskSchTemDisp and tskSchTemFrac, and neither comparison reads
 * regUser, regStatus or regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Unlike the privilege and week types in this package, it has no envId, so neither comparison
 * involves an environment.
 */
public abstract class AbstractTskSchTemplateVo extends BasicVo {

    
    /**
     * 日程模板标识
     *
     */
    private Integer tskSchTemId;
    
    /**
     * 日程模板名称
     *
     */
    private String tskSchTemName;
    
    /**
     * 日程时长：小时
     *
     */
    private Integer tskSchTemHor;
    
    /**
     * 日程时长：天
     *
     */
    private Integer tskSchTemDay;
    
    /**
     * Compared only by isSame, not by equals, so two templates that differ in this value alone are
     * equal but not the same.
     */
    private Integer tskSchTemDisp;
    
    /**
     * Like tskSchTemDisp, it is checked by isSame but ignored by equals.
     */
    private Integer tskSchTemFrac;
    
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
    


    

    


    public Integer getTskSchTemId(){
        return this.tskSchTemId;
    }

    public void setTskSchTemId(Integer value){
        this.tskSchTemId=value;
    }

    /**
     * With tskSchTemId 4, passing 4 does nothing, while passing 9 or null stores the value and
     * passes 3 to setEntitySyncType. With the field null, passing null does nothing and any
     * non-null value is stored and flagged.
     */
    public void setTskSchTemIdCmp(Integer value){
        if(this.tskSchTemId!=null){
            if(!this.tskSchTemId.equals(value)){
                this.tskSchTemId=value;
                setEntitySyncType(3);
            }
        }else{
            if(value!=null){
                this.tskSchTemId=value;
                setEntitySyncType(3);
            }
        }
    }
    


    public String getTskSchTemName(){
        return this.tskSchTemName;
    }

    public void setTskSchTemName(String value){
        this.tskSchTemName=value;
    }

    /**
     * String.equals is exact, so a rename from "A" to "a" is stored and flagged. An equal string
     * held in a different object is not flagged.
     */
    public void setTskSchTemNameCmp(String value){
        if(this.tskSchTemName!=null){
            if(!this.tskSchTemName.equals(value)){
                this.tskSchTemName=value;
                setEntitySyncType(3);
            }
        }else{
            if(value!=null){
                this.tskSchTemName=value;
                setEntitySyncType(3);
            }
        }
    }
    


    public Integer getTskSchTemHor(){
        return this.tskSchTemHor;
    }

    /**
     * Assigns without flagging, so only setTskSchTemHorCmp records a change in the sync type.
     */
    public void setTskSchTemHor(Integer value){
        this.tskSchTemHor=value;
    }

    public void setTskSchTemHorCmp(Integer value){
        if(this.tskSchTemHor!=null){
            if(!this.tskSchTemHor.equals(value)){
                this.tskSchTemHor=value;
                setEntitySyncType(3);
            }
        }else{
            if(value!=null){
                this.tskSchTemHor=value;
                setEntitySyncType(3);
            }
        }
    }
    


    public Integer getTskSchTemDay(){
        return this.tskSchTemDay;
    }

    public void setTskSchTemDay(Integer value){
        this.tskSchTemDay=value;
    }

    public void setTskSchTemDayCmp(Integer value){
        if(this.tskSchTemDay!=null){
            if(!this.tskSchTemDay.equals(value)){
                this.tskSchTemDay=value;
                setEntitySyncType(3);
            }
        }else{
            if(value!=null){
                this.tskSchTemDay=value;
                setEntitySyncType(3);
            }
        }
    }
    


    public Integer getTskSchTemDisp(){
        return this.tskSchTemDisp;
    }

    public void setTskSchTemDisp(Integer value){
        this.tskSchTemDisp=value;
    }

    public void setTskSchTemDispCmp(Integer value){
        if(this.tskSchTemDisp!=null){
            if(!this.tskSchTemDisp.equals(value)){
                this.tskSchTemDisp=value;
                setEntitySyncType(3);
            }
        }else{
            if(value!=null){
                this.tskSchTemDisp=value;
                setEntitySyncType(3);
            }
        }
    }
    


    public Integer getTskSchTemFrac(){
        return this.tskSchTemFrac;
    }

    public void setTskSchTemFrac(Integer value){
        this.tskSchTemFrac=value;
    }

    public void setTskSchTemFracCmp(Integer value){
        if(this.tskSchTemFrac!=null){
            if(!this.tskSchTemFrac.equals(value)){
                this.tskSchTemFrac=value;
                setEntitySyncType(3);
            }
        }else{
            if(value!=null){
                this.tskSchTemFrac=value;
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
     * Declared in a supertype, so a BasicVo reference reaches this template's status through the
     * call.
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
     * The field keeps the caller's Date object itself, so later mutating that object alters this
     * field without any Cmp check or flag.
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
     * Equality uses tskSchTemId, tskSchTemHor and tskSchTemDay. Templates with id 2, hour 8 and
     * day 1 are equal even with different names, while id 2 with day 1 against id 2 with day 2 are
     * not. Any subclass instance passes the type check, and null returns false.
     */
    @Override
    public boolean equals(Object obj){
        if(obj instanceof AbstractTskSchTemplateVo){
            AbstractTskSchTemplateVo vo=(AbstractTskSchTemplateVo)obj;

            
            // Either both values are the same reference, which covers both null, or this side is
            // non-null and equals the other; a null id against 3 therefore fails.
            if(!(this.getTskSchTemId()==vo.getTskSchTemId()||(this.getTskSchTemId()!=null&&this.getTskSchTemId().equals(vo.getTskSchTemId())))){
                return false;
            }
            
            if(!(this.getTskSchTemHor()==vo.getTskSchTemHor()||(this.getTskSchTemHor()!=null&&this.getTskSchTemHor().equals(vo.getTskSchTemHor())))){
                return false;
            }
            
            if(!(this.getTskSchTemDay()==vo.getTskSchTemDay()||(this.getTskSchTemDay()!=null&&this.getTskSchTemDay().equals(vo.getTskSchTemDay())))){
                return false;
            }
            
            return true;
        }
        return false;
    }

    /**
     * Adds tskSchTemName, tskSchTemDisp and tskSchTemFrac to the fields equals checks.
     * Registration data is still skipped, so records that differ only in regUser, regStatus or
     * regDate count as the same.
     */
    @Override
    public boolean isSame(Object obj){
        if(obj instanceof AbstractTskSchTemplateVo){
            AbstractTskSchTemplateVo vo=(AbstractTskSchTemplateVo)obj;

            
            if(!(this.getTskSchTemId()==vo.getTskSchTemId()||(this.getTskSchTemId()!=null&&this.getTskSchTemId().equals(vo.getTskSchTemId())))){
                return false;
            }
            
            if(!(this.getTskSchTemName()==vo.getTskSchTemName()||(this.getTskSchTemName()!=null&&this.getTskSchTemName().equals(vo.getTskSchTemName())))){
                return false;
            }
            
            if(!(this.getTskSchTemHor()==vo.getTskSchTemHor()||(this.getTskSchTemHor()!=null&&this.getTskSchTemHor().equals(vo.getTskSchTemHor())))){
                return false;
            }
            
            if(!(this.getTskSchTemDay()==vo.getTskSchTemDay()||(this.getTskSchTemDay()!=null&&this.getTskSchTemDay().equals(vo.getTskSchTemDay())))){
                return false;
            }
            
            if(!(this.getTskSchTemDisp()==vo.getTskSchTemDisp()||(this.getTskSchTemDisp()!=null&&this.getTskSchTemDisp().equals(vo.getTskSchTemDisp())))){
                return false;
            }
            
            if(!(this.getTskSchTemFrac()==vo.getTskSchTemFrac()||(this.getTskSchTemFrac()!=null&&this.getTskSchTemFrac().equals(vo.getTskSchTemFrac())))){
                return false;
            }
            
            return true;
        }
        return false;
    }
  
}
