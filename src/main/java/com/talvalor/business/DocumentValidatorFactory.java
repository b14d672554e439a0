/*
 * Supplies the upload file validator: ApiaDocumentValidator when
 * Parameters.DOCUMENT_VALIDATION_CLASS is empty, otherwise an instance of that named class,
 * falling back to ApiaDocumentValidator if creating or casting it throws.
 */
package com.talvalor.business;

import biz.lanrevik.sdk.http.upload.IHttpServletRequestFileValidation;

import com.talvalor.Parameters;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.busClass.documentValidation.ApiaDocumentValidator;

public class DocumentValidatorFactory {

	public  IHttpServletRequestFileValidation getDocumentValidatorInstance() {
		if ("".equals(Parameters.DOCUMENT_VALIDATION_CLASS)) {
			return new ApiaDocumentValidator();
		} else {
			try {
				return (IHttpServletRequestFileValidation) BusClassFactory.createClass(Parameters.DOCUMENT_VALIDATION_CLASS);
			} catch (Exception e) {
				e.printStackTrace();
				return new ApiaDocumentValidator();
			}
		}
	}
}
