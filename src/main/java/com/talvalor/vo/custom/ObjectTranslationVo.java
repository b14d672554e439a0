package com.talvalor.vo.custom;

import java.io.Serializable;

/**
 * Text of one object in one language, with a tooltip text. The language is kept both as an id and
 * as a name.
 */
public class ObjectTranslationVo implements Serializable {

	private static final long serialVersionUID = -1681743275182910432L;
	/**
	 * No defaults are set, so every field is null until its setter is called.
	 */
	private Integer langId;
	private String language;
	private String translation;
	private String translationTooltip;
	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}
	/**
	 * @return the translation
	 */
	public String getTranslation() {
		return translation;
	}
	/**
	 * @return the translationTooltip
	 */
	public String getTranslationTooltip() {
		return translationTooltip;
	}
	/**
	 * @return the langId
	 */
	public Integer getLangId() {
		return langId;
	}
	/**
	 * @param language the language to set
	 */
	public void setLanguage(String language) {
		this.language = language;
	}
	/**
	 * @param translation the translation to set
	 */
	public void setTranslation(String translation) {
		this.translation = translation;
	}
	/**
	 * @param translationTooltip the translationTooltip to set
	 */
	public void setTranslationTooltip(String translationTooltip) {
		this.translationTooltip = translationTooltip;
	}
	/**
	 * @param langId the langId to set
	 */
	public void setLangId(Integer langId) {
		this.langId = langId;
	}
}
