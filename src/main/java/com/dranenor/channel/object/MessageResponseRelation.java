/*
 * Links an initial message id to its response message id within an environment, as a row of
 * mt_message_response_relation whose declared key is the initial message id alone. There are no
 * accessors, so values are set only through the three-argument constructor.
 */
package com.dranenor.channel.object;

import com.dranenor.persistance.ref.e.ADBColumn;
import com.dranenor.persistance.ref.e.ADBColumn.TypeColumn;
import com.dranenor.persistance.ref.e.ADBTable;

@ADBTable(name = "mt_message_response_relation")
public class MessageResponseRelation {
	@ADBColumn(name = "env_id", type = TypeColumn.DOUBLE, isNull = false)
	private Integer env_id = null;

	@ADBColumn(name = "send_info_id_message_initial", type = TypeColumn.STRING, isNull = false, isPK = true)
	private String idMsgInitial = null;

	@ADBColumn(name = "send_info_id_message_response", type = TypeColumn.STRING, isNull = false)
	private String idMsgResponse = null;

	public MessageResponseRelation() {
	}

	public MessageResponseRelation(Integer env_id, String idMsgInitial, String idMsgResponse) {
		this.env_id = env_id;
		this.idMsgInitial = idMsgInitial;
		this.idMsgResponse = idMsgResponse;
	}

}
