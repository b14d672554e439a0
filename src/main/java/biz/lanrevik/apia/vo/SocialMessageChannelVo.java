package biz.lanrevik.apia.vo;

import biz.lanrevik.apia.utils.FormatUtils;

import com.talvalor.vo.SocMesChannelsVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.Date;

/**
 * Value object for one channel message and the object it refers to. Its only logic is the two
 * formatting getters.
 */
public class SocialMessageChannelVo extends BasicVo {
	/**
	 * Keep this value when adding fields so earlier serialized instances still deserialize.
	 */
	private static final long serialVersionUID = 6283942570057910660L;

	private String messageText;
	private Date messageDate;
	private String messageAuthor;
	private String objType;
	private String objId;
	private String objTitle;
	private Integer messageId;

	/**
	 * Yields the label for objType, then " - ", then the title. A null title is concatenated as
	 * "null" rather than failing.
	 */
	public String getChannelText() {
		return SocMesChannelsVo.getChannelTypeLabel(this.getObjType()) + " - " + this.getObjTitle();
	}

	public String getMessageDateWithFormat() {
		// Returns null without a date, so callers must handle null instead of a formatted string.
		if (this.getMessageDate() != null) {
			return FormatUtils.fmtDateTime(this.getMessageDate());
		}
		return null;
	}

	/**
	 * @return the messageText
	 */
	public String getMessageText() {
		return this.messageText;
	}

	/**
	 * @return the messageDate
	 */
	public Date getMessageDate() {
		return this.messageDate;
	}

	/**
	 * @return the messageAuthor
	 */
	public String getMessageAuthor() {
		return this.messageAuthor;
	}

	/**
	 * @return the objType
	 */
	public String getObjType() {
		return this.objType;
	}

	/**
	 * @return the objId
	 */
	public String getObjId() {
		return this.objId;
	}

	/**
	 * @return the objTitle
	 */
	public String getObjTitle() {
		return this.objTitle;
	}

	/**
	 * @param messageText
	 *            the messageText to set
	 */
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	/**
	 * @param messageDate
	 *            the messageDate to set
	 */
	public void setMessageDate(Date messageDate) {
		this.messageDate = messageDate;
	}

	/**
	 * @param messageAuthor
	 *            the messageAuthor to set
	 */
	public void setMessageAuthor(String messageAuthor) {
		this.messageAuthor = messageAuthor;
	}

	/**
	 * @param objType
	 *            the objType to set
	 */
	public void setObjType(String objType) {
		this.objType = objType;
	}

	/**
	 * @param objId
	 *            the objId to set
	 */
	public void setObjId(String objId) {
		this.objId = objId;
	}

	/**
	 * @param objTitle
	 *            the objTitle to set
	 */
	public void setObjTitle(String objTitle) {
		this.objTitle = objTitle;
	}

	/**
	 * @return the messageId
	 */
	public Integer getMessageId() {
		return this.messageId;
	}

	/**
	 * @param messageId
	 *            the messageId to set
	 */
	public void setMessageId(Integer messageId) {
		this.messageId = messageId;
	}
}
