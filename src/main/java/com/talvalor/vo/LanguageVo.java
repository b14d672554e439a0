package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractLanguageVo;

import java.util.Collection;

/**
 * A language of the application: its labels, and what a change of its translation column does
 * to the translations kept in the previous column (copy them, clear them).
 */
public class LanguageVo extends AbstractLanguageVo {
	private static final long serialVersionUID = 1L;

	public static final String LANG_CODE_SP = "es";
	public static final String LANG_CODE_PT = "pt";
	public static final String LANG_CODE_EN = "en";

	/** Id of the language the installation comes with (its labels are the defaults). */
	public static final Integer INSTALL_DEFAULT_LANG_ID = Integer.valueOf(1);

	/** The codes (ISO 639-1) a language can take; toString gives the code. */
	public enum LANGUAGE_CODES {
		EN("en"), ES("es"), PT("pt"), FR("fr"), DE("de"), IT("it"), NL("nl"), CA("ca"), GL("gl"), EU("eu"),
		RU("ru"), PL("pl"), ZH("zh"), JA("ja"), KO("ko"), AR("ar"), HE("he"), TR("tr"), SV("sv"), DA("da"),
		FI("fi"), NO("no"), CS("cs"), RO("ro"), HU("hu"), EL("el");

		private final String code;

		LANGUAGE_CODES(String code) {
			this.code = code;
		}

		@Override
		public String toString() {
			return code;
		}
	}

	private Collection<LabelsVo> labels;
	private Integer prevTransCol;
	private boolean copyPrevTrans;
	private boolean clearPrevTrans;
	private boolean used;

	public Collection<LabelsVo> getLabels() {
		return labels;
	}

	public void setLabels(Collection<LabelsVo> labels) {
		this.labels = labels;
	}

	/** The translation column the language had before the change being edited. */
	public Integer getPrevTransCol() {
		return prevTransCol;
	}

	public void setPrevTransCol(Integer prevTransCol) {
		this.prevTransCol = prevTransCol;
	}

	public boolean isCopyPrevTrans() {
		return copyPrevTrans;
	}

	public void setCopyPrevTrans(boolean copyPrevTrans) {
		this.copyPrevTrans = copyPrevTrans;
	}

	public boolean isClearPrevTrans() {
		return clearPrevTrans;
	}

	public void setClearPrevTrans(boolean clearPrevTrans) {
		this.clearPrevTrans = clearPrevTrans;
	}

	/** Whether a language of the application already has this code. */
	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	/** True for the language the installation comes with (INSTALL_DEFAULT_LANG_ID). */
	public boolean isInstallDefault() {
		return INSTALL_DEFAULT_LANG_ID.equals(getLangId());
	}
}
