package biz.lanrevik.apia.vo.other;

import chat.commands.engine.SearchResult;

import com.talvalor.vo.gen.BasicVo;

import java.io.Serializable;

/**
 * A vo used to pass chat info to the monitor
 */
public class MonitorChatVo
extends BasicVo
implements Serializable
{

	private static final long serialVersionUID = 8311273473840184226L;

	/***********************************************************
	 ****************** DATA ********************
	 ***********************************************************/
	/**The result */
	private SearchResult result;
		
	/***********************************************************
	 ****************** CONSTRUCTOR **********************
	 ***********************************************************/	
	
	public MonitorChatVo(SearchResult result) {
		this.result = result;
	}
	
	/***********************************************************
	 ****************** GETTERS & SETTERS ********************
	 ***********************************************************/
	/**
	 * @return Returns the result.
	 */
	public SearchResult getResult() {
		return result;
	}
	/**
	 * @param result The result to set.
	 */
	public void setResult(SearchResult result) {
		this.result = result;
	}
}
