/*
 * Carries one typed feedback message from a command run, with an optional id and tab title, and
 * turns mixed collections of messages and instruction exceptions into plain strings. The type
 * constants name the kinds a message can have. Both constructors store the text with the
 * upper-cased type in front.
 */
package biz.lanrevik.apia.framework.command;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 *
 * A message or feedback from a command execution
 */
public class CommandMessage implements Serializable
{
	private static final long serialVersionUID = -1431203072898101259L;

	public static final String TYPE_INFO = "info";
	public static final String TYPE_ERROR = "error";
	public static final String TYPE_WARNING = "warning";
	public static final String TYPE_LOG = "log";
	public static final String TYPE_TRACE = "trace";
	public static final String TYPE_SLAVE_BUTTON = "slaveButton";
	public static final String TYPE_SUCCESS = "success";
	public static final String TYPE_ACTION = "action";

	//region Instance variables

	private String id;
	private String type;
	private String message;
	private String tabTitle;

	//endregion

	//region Constructors

	public CommandMessage(String id, String type, String message, String tabTitle)
	{
		this.id = id;
		// An empty type falls back to info before the text is built, so the prefix is never blank;
		// for type "error" and message "disk full" the stored text is "ERROR: disk full".
		this.type = StringUtil.isEmpty(type)? TYPE_INFO:type;
		this.message = this.type.toUpperCase() + ": " + message;
		this.tabTitle = tabTitle;
	}

	public CommandMessage(String id, String type, String message)
	{
		this.id = id;
		this.type = StringUtil.isEmpty(type)? TYPE_INFO:type;
		this.message = this.type.toUpperCase() + ": " + message;
		this.tabTitle = null;
	}

	//endregion

	//region Static methods

	public static Collection<String> getMessagesAsStringCollection(Collection<?> informations)
	{
		Collection<String> messages = new ArrayList<>();

		if (!CollectionUtil.isEmpty(informations))
		{
			for (Object object : informations)
			{
				if (object instanceof CommandMessage)
				{
					CommandMessage message = (CommandMessage) object;
					messages.add(message.getMessage());
				}
				else if (object instanceof InstructionExecutionException)
				{
					InstructionExecutionException instructionExecutionException = (InstructionExecutionException) object;
					messages.add(instructionExecutionException.getMessage());
				}
			}
		}
		return messages;
	}

	//endregion

	//region Getters and setters

	public String getId()
	{
		return id;
	}

	public String getMessage()
	{
		return message;
	}

	public String getType()
	{
		return type;
	}

	/**
	 * Changing the type afterwards does not rewrite the prefix already stored in the message text.
	 */
	public void setType(String type)
	{
		this.type = type;
	}

	public String getTabTitle()
	{
		return tabTitle;
	}

	public void removeBRs()
	{
		// Each "<br>" in the message is replaced by a single space.
		message = message.replaceAll("<br>"," ");
	}

	//endregion
}
