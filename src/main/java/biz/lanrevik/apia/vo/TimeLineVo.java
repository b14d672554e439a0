package biz.lanrevik.apia.vo;

import com.talvalor.vo.MonitorTaskVo;

import java.util.Date;

/**
 * Classe Bean que representa uma atividade na Timeline dos monitores
 */
public class TimeLineVo {
	private String title;
	private Date start;
	private Date end;
	private MonitorTaskVo monitorTask;
	
	/**
	 * The task comes first, then title, start and end. Nothing checks that start precedes end, and
	 * either may be null.
	 */
	public TimeLineVo(MonitorTaskVo mPITVo, String title, Date start, Date end) {
		this.title = title;
		this.start = start;
		this.end = end;
		this.monitorTask = mPITVo;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the start
	 */
	public Date getStart() {
		return start;
	}

	/**
	 * @param start the start to set
	 */
	public void setStart(Date start) {
		this.start = start;
	}

	/**
	 * @return the end
	 */
	public Date getEnd() {
		return end;
	}

	/**
	 * @param end the end to set
	 */
	public void setEnd(Date end) {
		this.end = end;
	}

	/**
	 * @return the mPITVo
	 */
	public MonitorTaskVo getmPITVo() {
		// The accessors are named mPITVo but read and write monitorTask, so bean tools see the
		// property as mPITVo.
		return this.monitorTask;
	}

	/**
	 * @param mPITVo the mPITVo to set
	 */
	public void setmPITVo(MonitorTaskVo mPITVo) {
		this.monitorTask = mPITVo;
	}

}
