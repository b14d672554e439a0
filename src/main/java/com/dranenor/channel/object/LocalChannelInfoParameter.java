/*
 * Represents one connection parameter of a published channel, mapped through the ADBTable and
 * ADBColumn annotations to mt_local_channel_info_parameter. Environment id, published channel id
 * and parameter id are all marked isPK, so together they form the declared key, while
 * ConnectionInfo keeps entries distinct within one list by parameter id alone. Instances are built
 * either at once by the five-argument constructor or field by field through the setters, as the
 * DAO load in ConnectionInfo does.
 */
package com.dranenor.channel.object;

import com.dranenor.persistance.ref.e.ADBColumn;
import com.dranenor.persistance.ref.e.ADBColumn.TypeColumn;
import com.dranenor.persistance.ref.e.ADBTable;

@ADBTable(name = "mt_local_channel_info_parameter")
public class LocalChannelInfoParameter {

	@ADBColumn(name = "env_id", type = TypeColumn.DOUBLE, isNull = false, isPK = true)
	private Integer env_id = null;

	@ADBColumn(name = "published_channel_id", type = TypeColumn.DOUBLE, isNull = false, isPK = true)
	private Integer published_channel_id = null;

	@ADBColumn(name = "parameter_id", type = TypeColumn.STRING, isNull = false, isPK = true)
	private String parameter_id = null;

	@ADBColumn(name = "parameter_value", type = TypeColumn.STRING, isNull = false)
	private String parameter_value = null;
	
	@ADBColumn(name = "parameter_share_value", type = TypeColumn.STRING, isNull = false)
	private String parameter_share_value = "false";

	public LocalChannelInfoParameter() {
	}
	
	public LocalChannelInfoParameter(Integer env_id, Integer published_channel_id, String parameter_id, String parameter_value, String parameter_share_value) {
		this.env_id = env_id;
		this.published_channel_id = published_channel_id;
		this.parameter_id = parameter_id;
		this.parameter_value = parameter_value;
		this.parameter_share_value = parameter_share_value;
	}
	
	public Integer getEnv_id() {
		return env_id;
	}

	public void setEnv_id(Integer env_id) {
		this.env_id = env_id;
	}

	public Integer getPublished_channel_id() {
		return published_channel_id;
	}

	public void setPublished_channel_id(Integer published_channel_id) {
		this.published_channel_id = published_channel_id;
	}

	public String getParameter_id() {
		return parameter_id;
	}

	public void setParameter_id(String parameter_id) {
		this.parameter_id = parameter_id;
	}

	public String getParameter_value() {
		return parameter_value;
	}

	public void setParameter_value(String parameter_value) {
		this.parameter_value = parameter_value;
	}

	public String getParameter_share_value() {
		return parameter_share_value;
	}

	public void setParameter_share_value(String parameter_share_value) {
		this.parameter_share_value = parameter_share_value;
	}

}
