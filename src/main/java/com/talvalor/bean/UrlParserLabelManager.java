/*
 * Adapts chat label lookups to a static label-name lookup keyed by the label set and language ids
 * given at construction.
 */
package com.talvalor.bean;

import biz.lanrevik.chat.web.external.websocket.LabelManager;

public class UrlParserLabelManager extends LabelManager
{
	private Integer labelSetId;
	private Integer langId;
	
	public UrlParserLabelManager(Integer labelSetId, Integer langId)
	{
		this.labelSetId = labelSetId;
		this.langId = langId;
	}
	
	@Override
	public String getText(String labelKey)
	{
		return com.st.util.labels.LabelManager.getName(labelSetId, langId, labelKey);
	}
}
