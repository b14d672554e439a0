package com.talvalor.vo;

import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.vo.gen.AbstractMessagesTemplatesVo;

import java.util.Collection;

public class MessagesTemplatesVo extends AbstractMessagesTemplatesVo implements IFlags {

	private static final long serialVersionUID = 4359627259751366258L;

	/**
	 * <i>Flag</i> que indica si se deben adjuntar las entidades marcadas en la
	 * plantilla.
	 */
	public static final int FLAG_ATTACHMENTS_ENTITY = 0;

	/**
	 * <i>Flag</i> que indica si se deben adjuntar los procesos marcados en la
	 * plantilla.
	 */
	public static final int FLAG_ATTACHMENTS_PROCESS = 1;

	/**
	 * <i>Flag</i> que indica si la plantilla es de texto plano.
	 */
	public static final int FLAG_IS_PLAIN_TEXT = 2;

	/**
	 * Nombre del proyecto al que pertenece la plantilla.
	 */
	private String prjName;

	/**
	 * Nombre del idioma por defecto de la plantilla.
	 */
	private String defLangName;

	/**
	 * Traducciones de la plantilla.
	 */
	private Collection<MesTemTranslationsVo> translations;

	public MessagesTemplatesVo() {
	}

	/**
	 * Método que devuelve el valor de un <i>flag</i> en una cadena.
	 * 
	 * @param flags  Cadena de flags.
	 * @param index  Posicion del <i>flag</i>.
	 * @return TRUE si el <i>flag</i> en la posición vale uno(1).
	 */
	public static boolean getFlagValue(String flags, int index) {
		// A missing position reads as false: flags "10" with index 2 gives false, as does a null
		// string.
		if (flags == null || flags.length() < index + 1) {
			return false;
		}
		// Only the character '1' counts as set; any other character is false.
		return flags.charAt(index) == '1';
	}

	/**
	 * Returns the template name, which may be null.
	 */
	public String toString() {
		return getMesTemName();
	}

	public String getLblDeps() {
		return "mnuMesTemplates";
	}

	public String getFlags() {
		return getMesTemFlags();
	}

	public void setFlags(String flags) {
		setMesTemFlags(flags);
	}

	public boolean getFlagValue(int index) {
		return getFlagValue(getMesTemFlags(), index);
	}

	/**
	 * Pads with '0' until the index exists, then puts the new digit at that position. Example:
	 * null with index 2 set to true gives "000" and then "001"; "1" with index 3 gives "100" and
	 * then "1001". A negative index makes substring throw.
	 */
	public void setFlagValue(int index, boolean value) {
		String flags = super.getMesTemFlags();
		String newFlag = value ? "1" : "0";
		if (flags == null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i <= index; i++) {
				sb.append("0");
			}
			flags = sb.toString();
		} else {
			// Rellena con ceros hasta la posición
			while (flags.length() < index) {
				flags += "0";
			}
		}

		setMesTemFlags(flags.substring(0, index) + newFlag + (index >= flags.length() ? "" : flags.substring(index + 1)));
	}

	/**
	 * Permite obtener el atributo del objeto de negocio.
	 * 
	 * @return prjName Atributo del objeto de negocio.
	 */
	public String getPrjName() {
		// Names that StringUtil.notEmpty rejects come back as null, so callers see a single "no
		// project" value.
		if (StringUtil.notEmpty(prjName)) {
			return prjName;
		} else {
			return null;
		}
	}

	/**
	 * Permite establecer el valor del atributo del objeto de negocio.
	 * 
	 * @param prjName Atributo del objeto de negocio.
	 */
	public void setPrjName(String prjName) {
		this.prjName = prjName;
	}

	/**
	 * Permite obtener el atributo del objeto de negocio.
	 * 
	 * @return translations Atributo del objeto de negocio.
	 */
	public Collection<MesTemTranslationsVo> getTranslations() {
		return translations;
	}

	/**
	 * Permite establecer el valor del atributo del objeto de negocio.
	 * 
	 * @param translations Atributo del objeto de negocio.
	 */
	public void setTranslations(Collection<MesTemTranslationsVo> translations) {
		this.translations = translations;
	}

	/**
	 * Permite obtener el atributo del objeto de negocio.
	 * 
	 * @return defLangName Atributo del objeto de negocio.
	 */
	public String getDefLangName() {
		return defLangName;
	}

	/**
	 * Permite establecer el valor del atributo del objeto de negocio.
	 * 
	 * @param defLangName Atributo del objeto de negocio.
	 */
	public void setDefLangName(String defLangName) {
		this.defLangName = defLangName;
	}

}
