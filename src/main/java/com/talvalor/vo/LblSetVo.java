package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractLblSetVo;

import java.util.Collection;
import java.util.Iterator;

public class LblSetVo extends AbstractLblSetVo {

    private static final long serialVersionUID = -346666797357327064L;
    private Collection<LanguageVo> languages;

    /**
     * Verifica si el lenguaje esta asociado a este conjunto de etiquetas
     *
     * @param val lenguaje a buscar
     * @return true si el lenguaje esta asociado
     */
    public boolean hasLanguage(LanguageVo val) {
	// A null collection and an empty collection both give false. With elements present, val must
	// be non-null, because matching calls val.equals.
	if (languages != null) {
	    if (languages.size() != 0) {
		Iterator<LanguageVo> it = languages.iterator();
		while (it.hasNext()) {
		    if (val.equals(it.next())) {
			return true;
		    }
		}
		return false;
	    }
	}
	// Si no hay lenguages asociados devolvemos negativo
	return false;
    }

    public Collection<LanguageVo> getLanguages() {
	return languages;
    }

    public void setLanguages(Collection<LanguageVo> languages) {
	this.languages = languages;
    }

    @Override
    public String toString() {
	return getLblSetName();
    }

    @Override
    public String getLblDeps() {
	return "lblEti";
    }
}
