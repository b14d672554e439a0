/*
 * Holds one monitored row, which is a process element instance with its process instance, business
 * entity and timing data, and derives display values from those fields. Elapsed time, start
 * deviation and execution deviation are computed in milliseconds from the ready, end and expected
 * dates, then rendered by formatDuration as signed HH:MM:SS strings. isLate and isInAlert compare
 * the stored overdue and warning deadlines with the current clock. getReqString turns ids and
 * durations into a query string whose keys depend on monFor. Equality and hashing use only monFor
 * and proEleInstId. setExpectedEnd reads expectedStart, so expectedStart must be set first.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.Date;

public class MonitorTaskVo extends BasicVo {
  private static final long serialVersionUID = 8044881926202269307L;

  /**
   * Values for monFor: "S" and "A" both make isForSubProcess true, "T" selects the task branch of
   * getReqString, and any other non-null value falls into its last branch.
   */
  public static String FOR_PROCESS_SYNC = "S";
  public static String FOR_PROCESS_ASYNC = "A";
  public static String FOR_TASK = "T";
  public static String FOR_REL_A = "R";
  public static String FOR_REL_B = "B";

  /**
   * Row kind code drawn from the FOR_ constants; it picks the getReqString branch and is half of
   * the equals/hashCode key.
   */
  private String monFor;
  private Integer envId;
  private Integer busEntInstId;
  private Integer busEntId;
  private Integer proId;
  private Integer proInstId;
  private Integer proEleInstId;
  private String  proEleInstStatus;
  /**
   * Start of the running interval; elapsedMillis and the deviation methods dereference it, so it
   * must be non-null before any duration getter is called.
   */
  private Date    proEleInstDateReady;
  /**
   * Null while the element is still running, which makes elapsedMillis measure up to the current
   * time and executionDeviationMillis return 0.
   */
  private Date    proEleInstDateEnd;
  private String  proEleInstUserAcquired;
  private Integer proEleInstFather;
  private Integer proEleId;
  private String  tskName;
  private String  tskTitle;
  /**
   * Read as hours: executionDeviationMillis multiplies it by 3,600,000 to get milliseconds.
   */
  private Integer tskMaxDuration;
  private Integer tskAlertDuration;
  private String taskImage;
  

  private String  proName;
  private String  proTitle;
  private Integer proMaxDuration;
  private Integer proVerId;
  private Date proInstCreateDate;
  private Date proInstEndDate;
  private String proInstStatus;
  private String proUserName;
  private String proInstNamePre;
  private Integer proInstNameNum;
  private String proInstNamePos;
  private String proInstFullName;

  private Integer proPriority;
  private String tskUserAcquired;

  private String poolName;
	private Date   htyDate;
	private String htyEvent;
  private String usrLogin;
  private Date  expectedEnd;
  private Date  expectedStart;
  private Integer proInstEleIdFather;
  /**
   * Warning deadline checked against the current time by isInAlert.
   */
  private Date taskWarnEnd;
  /**
   * Overdue deadline checked against the current time by isLate and returned by
   * calculatedExceptedEnd.
   */
  private Date taskOverEnd;
  
  /**
   * True only for the ready or acquired status; the status must be non-null, because equals is
   * called on it.
   */
  public boolean isAlive() {
  	return proEleInstStatus.equals(ProEleInstanceVo.ELE_STATUS_READY) || proEleInstStatus.equals(ProEleInstanceVo.ELE_STATUS_ACQUIRED); 
  }
	/**
	 * End time, or now while unfinished, minus ready time; e.g. ready 10:00 and end 11:30 give
	 * 5,400,000 ms, shown as "01:30:00".
	 */
	private long elapsedMillis() {
    return (proEleInstDateEnd == null ? System.currentTimeMillis() : proEleInstDateEnd.getTime() ) - proEleInstDateReady.getTime();
  }

	/**
	 * Expected start minus actual ready time, so it is negative when the element became ready
	 * late; e.g. expected 09:00 and ready 09:30 give -1,800,000 ms, shown as "-00:30:00". It is 0
	 * when no expected start is known.
	 */
	private long startDeviationMillis() {
    if(expectedStart != null){
      return expectedStart.getTime() -  proEleInstDateReady.getTime();
    }else{
      return 0;
    }
  }

  /**
   * Allowed time minus actual run time, negative when the task overran; e.g. a 2 hour limit and a
   * 2.5 hour run give 7,200,000 - 9,000,000 = -1,800,000 ms.
   */
  private long executionDeviationMillis() {
  	// An unfinished task or one with no limit reports no deviation.
  	if (proEleInstDateEnd == null || tskMaxDuration == null) {
  		return 0;
  	}
    return tskMaxDuration * 60 * 60 * 1000 - (proEleInstDateEnd.getTime() - proEleInstDateReady.getTime());
  }

  /**
   * Splits the absolute value into hours, minutes and seconds and drops the sub-second remainder.
   * Hours are not wrapped at 24, so 90,061,000 ms gives "25:01:01". A negative input gets a
   * leading "-".
   */
  private String formatDuration(long time){
    long abs = Math.abs(time);
    long hours = abs / 3600000L;
    int minutes = (int) (abs / 60000L % 60);
    int seconds = (int) (abs / 1000L % 60);
    
    StringBuffer sb = new StringBuffer();
    if (time<0) {
    	sb.append("-");
    }
    // Each part is zero-padded only when below 10; hours of 100 or more print with three or more
    // digits.
    sb.append((hours < 10 ? "0" : "") + hours);
    sb.append(":");
    sb.append((minutes < 10 ? "0" : "") + minutes);
    sb.append(":");
    sb.append((seconds < 10 ? "0" : "") + seconds);
    return  sb.toString();
  }

  /**
   * Performs no calculation; it returns the stored overdue deadline, the same value as
   * getTaskOverEnd.
   */
  public Date calculatedExceptedEnd(){
    return taskOverEnd;
  }
  
	/**
	 * No padding is applied: null gives "00:00:00" and 5 gives "5:00:00".
	 */
	public String hourToString(Integer hour){
		return (hour!=null? hour  : "00") + ":00:00"; 
	}
	
  public String getDuration() {
  	return formatDuration(elapsedMillis());
  }
  

  public String getDesvioInicial() {
    return formatDuration(startDeviationMillis());
  }

  public String getDesvioEjecucion() {
    return formatDuration(executionDeviationMillis());
  }

  /**
   * Sum of both deviations; a start 30 minutes late plus a 30 minute overrun gives "-01:00:00".
   */
  public String getDesvioTotal() {
    return formatDuration(startDeviationMillis() + executionDeviationMillis());
  }

  /**
   * True once the overdue deadline is in the past; false when no deadline is stored.
   */
  public boolean isLate(){
    if(getTaskOverEnd() != null){
      return getTaskOverEnd().before(new Date());
    }else{
      return false;
    }
  }

	/**
	 * Same rule as isLate, but against the warning deadline.
	 */
	public boolean isInAlert() {
		if(getTaskWarnEnd() != null){
      return getTaskWarnEnd().before(new Date());
    }else{
      return false;
    }
	}

  	/**
  	 * Passes this row's fields to the static builder; the end date goes in as the htyDate
  	 * argument, so in task mode a finished element adds its end time to the string.
  	 */
  	public String getReqString(){
 
      return getReqString(monFor,proInstId,proEleInstId,proId,proVerId,busEntId,busEntInstId,proMaxDuration,tskMaxDuration,proEleInstDateEnd);
  	}


	  /**
	   * Builds an unencoded query string in one of three shapes. With monFor null it holds the
	   * task limit, both instance ids, the process id with a fixed suffix, and the version id.
	   * With "T" it adds the entity instance and entity ids, plus htyDate in epoch milliseconds
	   * when that date is non-null. Any other monFor uses the process limit and puts the element
	   * instance id under proInstId. A null id becomes an empty value.
	   */
	  public static String getReqString(String monFor,Integer proInstId,Integer proEleInstId,Integer proId,Integer proVerId,Integer busEntId,Integer busEntInstId,Integer proMaxDurationVar,Integer tskMaxDurationVar,Date htyDate){

		  Integer tskMaxDuration = tskMaxDurationVar;
		  Integer proMaxDuration = proMaxDurationVar;

		  // Null limits become 0, so the string reads "proMaxDur=0" and the toString calls below
		  // cannot fail.
		  if(tskMaxDuration == null) tskMaxDuration = 0;
		  if(proMaxDuration == null) proMaxDuration = 0;

		  if(monFor == null){
		      // In this branch the proMaxDur key carries the task limit, not the process limit.
		      String reqString = "proMaxDur=" + tskMaxDuration + "&" +
		      "proInstId=" + (proInstId!=null?proInstId.toString():"") + "&" +
		      "proEleInstId=" + (proEleInstId!=null? proEleInstId.toString() : "") + "&" +
		      "txtProId=" + (proId != null? proId.toString() : "") + "\u00b7-1&" + ("txtProVerId=" + (proVerId != null? proVerId.toString() : ""));
		      return reqString;
		  }else if (FOR_TASK.equals(monFor)) {

			  // The history timestamp is appended only when a date was given.
			  if(htyDate != null){
				  String reqString = "proMaxDur=" + tskMaxDuration.toString() + "&" +
				  "proInstId=" + (proInstId!=null?proInstId.toString():"") + "&" +
				  "proEleInstId=" + (proEleInstId!=null? proEleInstId.toString() : "") + "&" +
				  "txtProId=" + (proId != null? proId.toString() : "") + "\u00b7-1&" + ("txtProVerId=" + (proVerId != null? proVerId.toString() : "")) + "&" +
				  "txtEntId=" + (busEntInstId != null? busEntInstId.toString() : "") + "&" +
				  "txtBusEntId=" + (busEntId != null? busEntId.toString() : "")+ "&" +
				  "htyDate=" + htyDate.getTime();
				  return reqString;		
			  }else{
				  String reqString = "proMaxDur=" + tskMaxDuration.toString() + "&" +
				  "proInstId=" + (proInstId!=null?proInstId.toString():"") + "&" +
				  "proEleInstId=" + (proEleInstId!=null? proEleInstId.toString() : "") + "&" +
				  "txtProId=" + (proId != null? proId.toString() : "") + "\u00b7-1&" + ("txtProVerId=" + (proVerId != null? proVerId.toString() : "")) + "&" +
				  "txtEntId=" + (busEntInstId != null? busEntInstId.toString() : "") + "&" +
				  "txtBusEntId=" + (busEntId != null? busEntId.toString() : "");
				  return reqString;		  		  
			  }		  
		  }else{		
			  // For sub-process and other monitor kinds: proMaxDur uses the process limit, and the
			  // proInstId key carries proEleInstId; there is no separate proEleInstId key.
			  StringBuffer reqString = new StringBuffer();
			  reqString.append(
					  "proMaxDur=" + proMaxDuration.toString() + "&" +
					  "proInstId=" + (proEleInstId!=null ? proEleInstId.toString() : "") + "&" +
					  "txtProId=" + (proId != null? proId.toString() : "") + "\u00b7-1&" + ("txtProVerId=" + (proVerId != null? proVerId.toString() : "")) + "&" +
					  "txtEntId=" + (busEntInstId != null? busEntInstId.toString() : "") + "&" +
					  "txtBusEntId=" + (busEntId != null? busEntId.toString() : ""));
			  return reqString.toString();
		  }
	}
	
	/**
	 * Delegates to ProInstanceVo with the stored prefix, number and suffix of the instance name.
	 */
	public String getProInstIdentification(){
    return ProInstanceVo.getEntityIdentification(proInstNamePre,proInstNameNum,proInstNamePos);
  }  
  
	/**
	 * Two rows are equal when both monFor and proEleInstId match, so the same element instance
	 * seen under different monitor kinds stays distinct. This object's monFor and proEleInstId
	 * must be non-null, because equals is called on them.
	 */
	@Override
	public boolean equals(Object obj) {
	    MonitorTaskVo x;
	  
	    if (!(obj instanceof MonitorTaskVo) || obj == null) {
	    	return false;
	    }
	    x = (MonitorTaskVo) obj;
	    if (getMonFor().equals(x.getMonFor()) && getProEleInstId().equals(x.getProEleInstId())) {
	    	return true;
	    }
	    else {
	    	return false;
	    }
	}

	/**
	 * Uses the same two fields as equals and treats null as 0, combining them as 31 * hash(monFor)
	 * + hash(proEleInstId).
	 */
	@Override
	public int hashCode() {
	    int result = (monFor != null ? monFor.hashCode() : 0);
	    return 31 * result + (proEleInstId != null ? proEleInstId.hashCode() : 0);
	}
	
	/**
	 * Maps the element status code to a fixed label key and resolves it through LabelManager. The
	 * constant is on the left of each equals, so a null or unmatched status returns null instead
	 * of throwing.
	 */
	public String getStatusName(Integer langId, Integer addWordType) {
		String result = null;
		
	      if (ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(getProEleInstStatus())) {
	        result = LabelManager.getName(langId, addWordType, "lblMonProEleInstStaAcq");
	      }
	      else if (ProEleInstanceVo.ELE_STATUS_CANCELLED.equals(getProEleInstStatus())) {
	        result = LabelManager.getName(langId, addWordType, "lblMonProEleInstStaCan");
	      }
	      else if (ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(getProEleInstStatus())) {
	        result = LabelManager.getName(langId, addWordType, "lblMonProEleInstStaCom");
	      }
	      else if (ProEleInstanceVo.ELE_STATUS_READY.equals(getProEleInstStatus())) {
	        result = LabelManager.getName(langId, addWordType, "lblMonProEleInstStaRea");
	      }
	      else if (ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(getProEleInstStatus())) {
	        result = LabelManager.getName(langId, addWordType, "lblMonProEleInstStaSki");
	      }
	      else if (ProEleInstanceVo.ELE_STATUS_SUSPENDED.equals(getProEleInstStatus())) {
	        result = LabelManager.getName(langId, addWordType, "lblMonProEleInstStaSus");
	      }
	      else if(ProEleInstanceVo.ELE_STATUS_WAITING.equals(getProEleInstStatus())){
	        result = LabelManager.getName(langId, addWordType, "lblMonProEleInstStaWai");
	      }
		return result;
	}
	


  public boolean isForSubProcess() {
    return isForSubProcess(getMonFor());
  }
  
  /**
   * True only for "S" or "A"; null and every other code give false.
   */
  public static boolean isForSubProcess(String forFlag) {
    return (FOR_PROCESS_SYNC.equals(forFlag) || FOR_PROCESS_ASYNC.equals(forFlag));
  }
  
	public Integer getEnvId() {
		return envId;
	}

	public Date getHtyDate() {
		return htyDate;
	}

	public String getHtyEvent() {
		return htyEvent;
	}

	public String getPoolName() {
		return poolName;
	}

	public Integer getProEleId() {
		return proEleId;
	}

	public Date getProEleInstDateEnd() {
		return proEleInstDateEnd;
	}

	public Date getProEleInstDateReady() {
		return proEleInstDateReady;
	}

	public Integer getProEleInstId() {
		return proEleInstId;
	}

	public String getProEleInstStatus() {
		return proEleInstStatus;
	}

	public String getProEleInstUserAcquired() {
		return proEleInstUserAcquired;
	}

	public Integer getProInstId() {
		return proInstId;
	}

	public Integer getProInstNameNum() {
		return proInstNameNum;
	}

	public String getProInstNamePos() {
		return proInstNamePos;
	}

	public String getProInstNamePre() {
		return proInstNamePre;
	}

	public String getProName() {
		return proName;
	}

	public Integer getProVerId() {
		return proVerId;
	}

	public Integer getTskAlertDuration() {
		return tskAlertDuration;
	}

	public Integer getTskMaxDuration() {
		return tskMaxDuration;
	}

	public String getTskName() {
		return tskName;
	}

	public String getUsrLogin() {
		return usrLogin;
	}


	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public void setHtyDate(Date htyDate) {
		this.htyDate = htyDate;
	}

	public void setHtyEvent(String htyEvent) {
		this.htyEvent = htyEvent;
	}

	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	public void setProEleId(Integer proEleId) {
		this.proEleId = proEleId;
	}

	public void setProEleInstDateEnd(Date proEleInstDateEnd) {
		this.proEleInstDateEnd = proEleInstDateEnd;
	}

	public void setProEleInstDateReady(Date proEleInstDateReady) {
		this.proEleInstDateReady = proEleInstDateReady;
	}

	public void setProEleInstId(Integer proEleInstId) {
		this.proEleInstId = proEleInstId;
	}

	public void setProEleInstStatus(String proEleInstStatus) {
		this.proEleInstStatus = proEleInstStatus;
	}

	public void setProEleInstUserAcquired(String proEleInstUserAcquired) {
		this.proEleInstUserAcquired = proEleInstUserAcquired;
	}

	public void setProInstId(Integer proInstId) {
		this.proInstId = proInstId;
	}

	public void setProInstNameNum(Integer proInstNameNum) {
		this.proInstNameNum = proInstNameNum;
	}

	public void setProInstNamePos(String proInstNamePos) {
		this.proInstNamePos = proInstNamePos;
	}

	public void setProInstNamePre(String proInstNamePre) {
		this.proInstNamePre = proInstNamePre;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public void setProVerId(Integer proVerId) {
		this.proVerId = proVerId;
	}

	public void setTskAlertDuration(Integer tskAlertDuration) {
		this.tskAlertDuration = tskAlertDuration;
	}

	public void setTskMaxDuration(Integer tskMaxDuration) {
		this.tskMaxDuration = tskMaxDuration;
	}

	public void setTskName(String tskName) {
		this.tskName = tskName;
	}

	public void setUsrLogin(String usrLogin) {
		this.usrLogin = usrLogin;
	}
	public Integer getBusEntId() {
		return busEntId;
	}
	
	public void setBusEntId(Integer busEntId) {
		this.busEntId = busEntId;
	}
	
	public Integer getBusEntInstId() {
		return busEntInstId;
	}
	
	public void setBusEntInstId(Integer busEntInstId) {
		this.busEntInstId = busEntInstId;
	}

	public Integer getProId() {
		return proId;
	}

	public void setProId(Integer proId) {
		this.proId = proId;
	}

	public Date getProInstCreateDate() {
		return proInstCreateDate;
	}

	public void setProInstCreateDate(Date proInstCreateDate) {
		this.proInstCreateDate = proInstCreateDate;
	}

	public Date getProInstEndDate() {
		return proInstEndDate;
	}

	public void setProInstEndDate(Date proInstEndDate) {
		this.proInstEndDate = proInstEndDate;
	}

	public String getProInstStatus() {
		return proInstStatus;
	}

	public void setProInstStatus(String proInstStatus) {
		this.proInstStatus = proInstStatus;
	}

	public String getProUserName() {
		return proUserName;
	}

	public void setProUserName(String proUserName) {
		this.proUserName = proUserName;
	}

	public String getTskTitle() {
		return tskTitle;
	}

	public void setTskTitle(String tskTitle) {
		this.tskTitle = tskTitle;
	}

	public String getProTitle() {
		return proTitle;
	}

	public void setProTitle(String proTitle) {
		this.proTitle = proTitle;
	}

	public String getMonFor() {
		return monFor;
	}

	public void setMonFor(String monFor) {
		this.monFor = monFor;
	}

	public Integer getProMaxDuration() {
		return proMaxDuration;
	}

	public void setProMaxDuration(Integer proMaxDuration) {
		this.proMaxDuration = proMaxDuration;
	}

	public Date getExpectedEnd() {
		return expectedEnd;
	}

	/**
	 * Clamps the end so it is never before the expected start: start 10:00 with end 09:00 stores
	 * 10:00. Both the argument and expectedStart must be non-null, since Date.before throws on
	 * null.
	 */
	public void setExpectedEnd(final Date expectedEnd) {
		if(expectedEnd.before(this.expectedStart)){
			this.expectedEnd = this.expectedStart;
		}else{
			this.expectedEnd = expectedEnd;
		}
	}

	public Date getExpectedStart() {
		return expectedStart;
	}

	public void setExpectedStart(Date expectedStart) {
		this.expectedStart = expectedStart;
	}

	public Integer getProInstEleIdFather() {
		return proInstEleIdFather;
	}

	public void setProInstEleIdFather(Integer proInstEleIdFather) {
		this.proInstEleIdFather = proInstEleIdFather;
	}


	public Date getTaskOverEnd() {
		return taskOverEnd;
	}

	public void setTaskOverEnd(final Date taskOverEnd) {
		this.taskOverEnd = taskOverEnd;
	}

	public Date getTaskWarnEnd() {
		return taskWarnEnd;
	}

	public void setTaskWarnEnd(final Date taskWarnEnd) {
		this.taskWarnEnd = taskWarnEnd;
	}

	  public Integer getProPriority() {
	    return proPriority;
	  }

	  public void setProPriority(Integer proPriority) {
	    this.proPriority = proPriority;
	  }

	  public String getTskUserAcquired() {
	    return tskUserAcquired;
	  }

	  public void setTskUserAcquired(String tskUserAcquired) {
	    this.tskUserAcquired = tskUserAcquired;
	  }

	  public Integer getProEleInstFather() {
	    return proEleInstFather;
	  }

	  public void setProEleInstFather(Integer proEleInstFather) {
	    this.proEleInstFather = proEleInstFather;
	  }
	  
	  public String getTaskImage() {
		    return taskImage;
		  }

		  public void setTaskImage(String taskImage) {
		    this.taskImage = taskImage;
		  }
	  public String getProInstFullName() {
		return proInstFullName;
	}

	public void setProInstFullName(String proInstFullName) {
		this.proInstFullName = proInstFullName;
	}
	
}
