package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractDocLockVo;

/**
 * VO para la tabla de códigos de reservas de documentos.
 */
public class DocLockVo extends AbstractDocLockVo {
	
	private static final long serialVersionUID = -3738226460410536211L;
	
	/**
	 * Language of the locked document, kept beside the base lock fields.
	 */
	private Integer docLangId;

    public Integer getDocLangId() {
        return docLangId;
    }

    public void setDocLangId(Integer docLangId) {
        this.docLangId = docLangId;
    }


}
