/*
 * Holds one process instance's monitoring data and derives display values from it: the
 * identification text, late and alert checks, a request query string, and elapsed and remaining
 * times. The time values all start from proInstCreateDate, proInstEndDate and proMaxDuration,
 * which counts hours, so the create date must be set before any duration getter is called.
 * getDuration and getDesvio pass through the private elapsed and remaining helpers and share one
 * HH:mm:ss formatter.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.BasicVo;
import com.st.util.DateUtil;

import java.util.Date;

public class MonitorProcessVo extends BasicVo {

	private static final long serialVersionUID = 2908991387220017452L;
	private Integer proMaxDuration;
	private Integer proAlertDuration;
	private String proName;
	private Integer proPriority;
	private String proTitle;
	private String proType;
	private String proAction;
	private Integer proInstId;
	private Integer proId;
	private Integer proVerId;
	private Integer busEntId;
	private Integer busEntInstId;
	private Date proInstCreateDate;
	private Date proInstEndDate;
	private String proInstStatus;
	private String proInstNamePre;
	private Integer proInstNameNum;
	private String proInstNamePos;
	private String proUserName;
	private String proImage;
	private String processIdentification;
	private Date proInstWarnDate;
	private Date proInstOverdueDate;
	private Integer envId;
	
	/**
	 * Rebuilt on every call from the three name parts, overwriting the field before returning it.
	 */
	public String getProcessIdentification() {
		processIdentification = ProInstanceVo.getEntityIdentification(proInstNamePre, proInstNameNum, proInstNamePos);
		return processIdentification;
	}
	
	/**
	 * True only when an overdue date exists and lies strictly before the current time.
	 */
	public boolean isLate() {
		if (getProInstOverdueDate() != null)
			return getProInstOverdueDate().before(new Date());
		return false;
	}
	/**
	 * Same check as isLate, against the warning date.
	 */
	public boolean isInAlert() {
		if (getProInstWarnDate() != null)
			return getProInstWarnDate().before(new Date());
		return false;
	}

	public String getReqString() {
		return getReqString(proInstId, proId, proVerId, busEntInstId, busEntId,
				proMaxDuration);
	}

	/**
	 * Null ids become empty values and a null duration becomes 0, so (10, 3, null, 7, 2, null)
	 * gives "proInstId=10&txtProId=3&txtProVerId=&txtEntId=7&txtBusEntId=2&proMaxDur=0"; txtEntId
	 * carries the entity instance id.
	 */
	public static String getReqString(Integer proInstanceId, Integer processId,
			Integer processVersionId, Integer busEntInstId, Integer busEntId,
			Integer proMaxDuration) {
		StringBuffer sb = new StringBuffer();
		sb
				.append("proInstId="
						+ ((proInstanceId != null) ? proInstanceId.toString()
								: ""));
		sb
				.append("&txtProId="
						+ ((processId != null) ? processId.toString() : ""));
		sb.append("&txtProVerId="
				+ ((processVersionId != null) ? processVersionId.toString()
						: ""));
		sb.append("&txtEntId="
				+ ((busEntInstId != null) ? busEntInstId.toString() : ""));
		sb.append("&txtBusEntId="
				+ ((busEntId != null) ? busEntId.toString() : ""));

		if (proMaxDuration == null) {
			sb.append("&proMaxDur=0");

		} else {
			sb.append("&proMaxDur=" + (proMaxDuration.intValue()));
		}

		return sb.toString();
	}

	// Formats a duration as HH:mm:ss, with hours that may exceed 24
	private String formatDuration(long millis) {
		// The sign is taken off first and written once in front, so -3,725,000 ms gives 1 h, 2
		// min, 5 s and "-01:02:05".
		long abs = Math.abs(millis);
		// Hours do not wrap at 24 and print every digit, so 100 hours gives "100:00:00".
		long h = abs / 3600000L;
		int m = (int) (abs / 60000L % 60);
		int s = (int) (abs / 1000L % 60);

		StringBuffer sbDuration = new StringBuffer();
		if (millis < 0) {
			sbDuration.append("-");
		}
		sbDuration.append((h < 10 ? "0" : "") + h);
		sbDuration.append(":");
		sbDuration.append((m < 10 ? "0" : "") + m);
		sbDuration.append(":");
		sbDuration.append((s < 10 ? "0" : "") + s);
		return sbDuration.toString();
	}

	/**
	 * Still-running instances are measured up to now and finished ones up to their end date.
	 */
	private long elapsedMillis() {
		return (proInstEndDate == null ? System.currentTimeMillis()
				: proInstEndDate.getTime())
				- proInstCreateDate.getTime();
	}

	private long remainingMillis() {
		// The 60L makes the product long, so large limits do not overflow int: 1000 hours is
		// 3,600,000,000 ms. The result is negative once elapsed time passes the limit, and the
		// callers check that proMaxDuration is not null first.
		return proMaxDuration.intValue() * 60L * 60 * 1000 - elapsedMillis();
	}

	public String getDuration() {
		return formatDuration(elapsedMillis());
	}

	/**
	 * The hours are written unpadded, so a limit of 5 gives "5:00:00", while a missing or
	 * non-positive limit gives "00:00:00".
	 */
	public String getDurationExpected() {
		if ((proMaxDuration == null) || (proMaxDuration.intValue() <= 0)) {
			return "00:00:00";
		} else {
			return (proMaxDuration.intValue() + ":00:00");
		}
	}

	/**
	 * Without a positive limit the actual end date is returned, which is null while the instance
	 * runs; otherwise the create date plus the limit in hours.
	 */
	public Date getProInstEndDateExpected() {
		if ((proMaxDuration == null) || (proMaxDuration.intValue() <= 0)) {
			return proInstEndDate;
		} else {
			return DateUtil.addHour(proInstCreateDate,
					proMaxDuration.intValue());
		}
	}

	/**
	 * Time left before the limit, negative once exceeded: a 2 hour limit after 2 h 30 min of
	 * running gives "-00:30:00".
	 */
	public String getDesvio() {
		if ((proMaxDuration == null) || (proMaxDuration.intValue() <= 0)) {
			return "00:00:00";
		} else {
			return formatDuration(remainingMillis());
		}
	}

	public Date getProInstCreateDate() {
		return proInstCreateDate;
	}

	public Date getProInstEndDate() {
		return proInstEndDate;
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

	public void setProInstCreateDate(Date setProInstCreateDate) {
		this.proInstCreateDate = setProInstCreateDate;
	}

	public void setProInstEndDate(Date setProInstEndDate) {
		this.proInstEndDate = setProInstEndDate;
	}

	public void setProInstId(Integer proInstId) {
		this.proInstId = proInstId;
	}

	public void setProInstNameNum(Integer proInstNameNum) {
		this.proInstNameNum = proInstNameNum;
	}

	public void setProInstNamePos(String setProInstNamePos) {
		this.proInstNamePos = setProInstNamePos;
	}

	public void setProInstNamePre(String setProInstNamePre) {
		this.proInstNamePre = setProInstNamePre;
	}

	public String getProUserName() {
		return proUserName;
	}

	public void setProUserName(String proUserName) {
		this.proUserName = proUserName;
	}

	public String getProInstStatus() {
		return proInstStatus;
	}

	public void setProInstStatus(String proInstStatus) {
		this.proInstStatus = proInstStatus;
	}

	public Integer getProMaxDuration() {
		return proMaxDuration;
	}
	public String getProName() {
		return proName;
	}
	public Integer getProPriority() {
		return proPriority;
	}
	public String getProType() {
		return proType;
	}

	public void setProPriority(Integer processPriority) {
		this.proPriority = processPriority;
	}
	public void setProMaxDuration(Integer proMaxDuration) {
		this.proMaxDuration = proMaxDuration;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
	public void setProType(String proType) {
		this.proType = proType;
	}

	public Integer getProAlertDuration() {
		return proAlertDuration;
	}

	public void setProAlertDuration(Integer processDurationMax) {
		this.proAlertDuration = processDurationMax;
	}

	public String getProAction() {
		return proAction;
	}

	public void setProAction(String proAlarm) {
		this.proAction = proAlarm;
	}

	public Integer getBusEntId() {
		return busEntId;
	}

	public Integer getBusEntInstId() {
		return busEntInstId;
	}

	public Integer getProId() {
		return proId;
	}

	public Integer getProVerId() {
		return proVerId;
	}

	public void setBusEntId(Integer busEntId) {
		this.busEntId = busEntId;
	}

	public void setBusEntInstId(Integer busEntInstId) {
		this.busEntInstId = busEntInstId;
	}

	public void setProId(Integer proId) {
		this.proId = proId;
	}

	public void setProVerId(Integer proVerId) {
		this.proVerId = proVerId;
	}

	public String getProTitle() {
		return proTitle;
	}

	public void setProTitle(String proTitle) {
		this.proTitle = proTitle;
	}


	public Date getProInstOverdueDate() {
		return proInstOverdueDate;
	}

	public void setProInstOverdueDate(Date proInstOverdueDate) {
		this.proInstOverdueDate = proInstOverdueDate;
	}

	public Date getProInstWarnDate() {
		return proInstWarnDate;
	}

	public void setProInstWarnDate(Date proInstWarnDate) {
		this.proInstWarnDate = proInstWarnDate;
	}

	public String getProImage() {
		return proImage;
	}

	public void setProImage(String proImage) {
		this.proImage = proImage;
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

}
