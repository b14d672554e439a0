/*
 * Holds one schedule-week record on top of BasicVo: envId, tskSchId, the tskSchWeekDte string,
 * tskSchWeekDay, tskSchWeekHor, tskSchWeekDisp, tskSchWeekFrac, tskSchWeekOvrasgn and three
 * registration fields. Each field has a getter, a setter that always assigns, and a Cmp setter
 * that stores the value and calls setEntitySyncType(3) only when it differs from what is held.
 * equals and hashCode use the same five fields, envId, tskSchId, tskSchWeekDte, tskSchWeekDay and
 * tskSchWeekHor, so equal objects always hash alike. isSame adds tskSchWeekDisp, tskSchWeekFrac
 * and tskSchWeekOvrasgn, and no comparison reads regUser, regStatus or regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * It is the only one of these types in the package to override hashCode, which lets instances work
 * consistently in hash-based collections.
 */
public abstract class AbstractTskSchWeekVo extends BasicVo {

    
    /**
     * 环境标识：ENV
     *
     */
    private Integer envId;
    
    /**
     * 日程标识：TSK_SCH
     *
     */
    private Integer tskSchId;
    
    /**
     * 日程日期
     *
     */
    private String tskSchWeekDte;
    
    /**
     * 日程时长：天
     *
     */
    private Integer tskSchWeekDay;
    
    /**
     * 日程时长：小时
     *
     */
    private Integer tskSchWeekHor;
    
    /**
     * Checked only by isSame. equals and hashCode ignore it, so two rows differing only here are
     * equal and hash alike.
     */
    private Integer tskSchWeekDisp;
    
    /**
     * Like tskSchWeekDisp, it is part of isSame and outside equals and hashCode.
     */
    private Integer tskSchWeekFrac;
    
    /**
     * 日程超额分配
     *
     */
    private Integer tskSchWeekOvrasgn;
    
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
     * With envId 5, passing 5 changes nothing, while passing 6 or null stores it and passes 3 to
     * setEntitySyncType. From null, only a non-null value is stored and flagged, and null
     * replacing null is no change.
     */
    public void setEnvIdCmp(Integer value){
        if(this.envId!=null){
            if(!this.envId.equals(value)){
                this.envId=value;
                setEntitySyncType(3);
            }
        }else{
            if(value!=null){
                this.envId=value;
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
    


    public String getTskSchWeekDte(){
        return this.tskSchWeekDte;
    }

    public void setTskSchWeekDte(String value){
        this.tskSchWeekDte=value;
    }

    /**
     * The date is compared as text with String.equals, so any difference in characters or format
     * counts as a change and is flagged.
     */
    public void setTskSchWeekDteCmp(String value){
        if(this.tskSchWeekDte!=null){
            if(!this.tskSchWeekDte.equals(value)){
                this.tskSchWeekDte=value;
                setEntitySyncType(3);
            }
        }else{
            if(value!=null){
                this.tskSchWeekDte=value;
                setEntitySyncType(3);
            }
        }
    }
    


    public Integer getTskSchWeekDay(){
        return this.tskSchWeekDay;
    }

    public void setTskSchWeekDay(Integer value){
        this.tskSchWeekDay=value;
    }

    public void setTskSchWeekDayCmp(Integer value){
        if(this.tskSchWeekDay!=null){
            if(!this.tskSchWeekDay.equals(value)){
                this.tskSchWeekDay=value;
                setEntitySyncType(3);
            }
        }else{
            if(value!=null){
                this.tskSchWeekDay=value;
                setEntitySyncType(3);
            }
        }
    }
    


    public Integer getTskSchWeekHor(){
        return this.tskSchWeekHor;
    }

    /**
     * Assigns without flagging. Since this field feeds equals and hashCode, changing it also
     * changes equality and the hash.
     */
    public void setTskSchWeekHor(Integer value){
        this.tskSchWeekHor=value;
    }

    public void setTskSchWeekHorCmp(Integer value){
        if(this.tskSchWeekHor!=null){
            if(!this.tskSchWeekHor.equals(value)){
                this.tskSchWeekHor=value;
                setEntitySyncType(3);
            }
        }else{
            if(value!=null){
                this.tskSchWeekHor=value;
                setEntitySyncType(3);
            }
        }
    }
    


    public Integer getTskSchWeekDisp(){
        return this.tskSchWeekDisp;
    }

    public void setTskSchWeekDisp(Integer value){
        this.tskSchWeekDisp=value;
    }

    public void setTskSchWeekDispCmp(Integer value){
        if(this.tskSchWeekDisp!=null){
            if(!this.tskSchWeekDisp.equals(value)){
                this.tskSchWeekDisp=value;
                setEntitySyncType(3);
            }
        }else{
            if(value!=null){
                this.tskSchWeekDisp=value;
                setEntitySyncType(3);
            }
        }
    }
    


    public Integer getTskSchWeekFrac(){
        return this.tskSchWeekFrac;
    }

    public void setTskSchWeekFrac(Integer value){
        this.tskSchWeekFrac=value;
    }

    public void setTskSchWeekFracCmp(Integer value){
        if(this.tskSchWeekFrac!=null){
            if(!this.tskSchWeekFrac.equals(value)){
                this.tskSchWeekFrac=value;
                setEntitySyncType(3);
            }
        }else{
            if(value!=null){
                this.tskSchWeekFrac=value;
                setEntitySyncType(3);
            }
        }
    }
    


    public Integer getTskSchWeekOvrasgn(){
        return this.tskSchWeekOvrasgn;
    }

    public void setTskSchWeekOvrasgn(Integer value){
        this.tskSchWeekOvrasgn=value;
    }

    /**
     * Clearing counts as a change: a field holding 2 that is passed null stores null and passes 3.
     * Passing an equal Integer from a different object does not.
     */
    public void setTskSchWeekOvrasgnCmp(Integer value){
        if(this.tskSchWeekOvrasgn!=null){
            if(!this.tskSchWeekOvrasgn.equals(value)){
                this.tskSchWeekOvrasgn=value;
                setEntitySyncType(3);
            }
        }else{
            if(value!=null){
                this.tskSchWeekOvrasgn=value;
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
     * Declared in a supertype, so a BasicVo reference reaches this row's status through the call.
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
     * Date.equals compares the millisecond instant, so a new Date with the same time leaves the
     * field and the flag as they were.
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
     * Equal when envId, tskSchId, tskSchWeekDte, tskSchWeekDay and tskSchWeekHor all match with
     * null-aware tests. Rows differing only in Disp, Frac, Ovrasgn or registration data are equal.
     * Any subclass instance passes the type check, and null returns false.
     */
    @Override
    public boolean equals(Object obj){
        if(obj instanceof AbstractTskSchWeekVo){
            AbstractTskSchWeekVo vo=(AbstractTskSchWeekVo)obj;

            
            // Passes when both sides are the same reference, which covers both null, or when this
            // side is non-null and equals the other; envId null against 5 fails.
            if(!(this.getEnvId()==vo.getEnvId()||(this.getEnvId()!=null&&this.getEnvId().equals(vo.getEnvId())))){
                return false;
            }
            
            if(!(this.getTskSchId()==vo.getTskSchId()||(this.getTskSchId()!=null&&this.getTskSchId().equals(vo.getTskSchId())))){
                return false;
            }
            
            if(!(this.getTskSchWeekDte()==vo.getTskSchWeekDte()||(this.getTskSchWeekDte()!=null&&this.getTskSchWeekDte().equals(vo.getTskSchWeekDte())))){
                return false;
            }
            
            if(!(this.getTskSchWeekDay()==vo.getTskSchWeekDay()||(this.getTskSchWeekDay()!=null&&this.getTskSchWeekDay().equals(vo.getTskSchWeekDay())))){
                return false;
            }
            
            if(!(this.getTskSchWeekHor()==vo.getTskSchWeekHor()||(this.getTskSchWeekHor()!=null&&this.getTskSchWeekHor().equals(vo.getTskSchWeekHor())))){
                return false;
            }
            
            return true;
        }
        return false;
    }

    /**
     * Hashes the same fields that equals compares.
     */
    @Override
    public int hashCode(){
        // Null fields add 0 and Integer hashes are their values. With all five fields null the
        // result is 17 multiplied by 31 five times, 486695567; with only envId 1 it is 487619088.
        // Larger values wrap silently in int arithmetic. The five fields have public setters, so
        // changing one while the object is held as a HashSet element or a HashMap key leaves it
        // under its old hash.
        int h=17;
        h=31*h+(this.getEnvId()==null?0:this.getEnvId().hashCode());
        h=31*h+(this.getTskSchId()==null?0:this.getTskSchId().hashCode());
        h=31*h+(this.getTskSchWeekDte()==null?0:this.getTskSchWeekDte().hashCode());
        h=31*h+(this.getTskSchWeekDay()==null?0:this.getTskSchWeekDay().hashCode());
        h=31*h+(this.getTskSchWeekHor()==null?0:this.getTskSchWeekHor().hashCode());
        return h;
    }

    /**
     * Stricter than equals: it adds tskSchWeekDisp, tskSchWeekFrac and tskSchWeekOvrasgn, while
     * regUser, regStatus and regDate still never affect the result.
     */
    @Override
    public boolean isSame(Object obj){
        if(obj instanceof AbstractTskSchWeekVo){
            AbstractTskSchWeekVo vo=(AbstractTskSchWeekVo)obj;

            
            if(!(this.getEnvId()==vo.getEnvId()||(this.getEnvId()!=null&&this.getEnvId().equals(vo.getEnvId())))){
                return false;
            }
            
            if(!(this.getTskSchId()==vo.getTskSchId()||(this.getTskSchId()!=null&&this.getTskSchId().equals(vo.getTskSchId())))){
                return false;
            }
            
            if(!(this.getTskSchWeekDte()==vo.getTskSchWeekDte()||(this.getTskSchWeekDte()!=null&&this.getTskSchWeekDte().equals(vo.getTskSchWeekDte())))){
                return false;
            }
            
            if(!(this.getTskSchWeekDay()==vo.getTskSchWeekDay()||(this.getTskSchWeekDay()!=null&&this.getTskSchWeekDay().equals(vo.getTskSchWeekDay())))){
                return false;
            }
            
            if(!(this.getTskSchWeekHor()==vo.getTskSchWeekHor()||(this.getTskSchWeekHor()!=null&&this.getTskSchWeekHor().equals(vo.getTskSchWeekHor())))){
                return false;
            }
            
            if(!(this.getTskSchWeekDisp()==vo.getTskSchWeekDisp()||(this.getTskSchWeekDisp()!=null&&this.getTskSchWeekDisp().equals(vo.getTskSchWeekDisp())))){
                return false;
            }
            
            if(!(this.getTskSchWeekFrac()==vo.getTskSchWeekFrac()||(this.getTskSchWeekFrac()!=null&&this.getTskSchWeekFrac().equals(vo.getTskSchWeekFrac())))){
                return false;
            }
            
            if(!(this.getTskSchWeekOvrasgn()==vo.getTskSchWeekOvrasgn()||(this.getTskSchWeekOvrasgn()!=null&&this.getTskSchWeekOvrasgn().equals(vo.getTskSchWeekOvrasgn())))){
                return false;
            }
            
            return true;
        }
        return false;
    }
  
}
