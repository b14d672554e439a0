package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.SignServices;
import com.st.util.labels.LabelManager;

/**
 * Gestiona el menû de certificados digitales
 *
 */
public class DigitalCertificatesBean extends BasicFavoriteBean{

	private static final long serialVersionUID = 416478136586201603L;

	/**
	 * Request parameter holding the passphrase. It is read only when a new certificate is
	 * generated.
	 */
	private static final String CERT_PHRASE_PARAM = "txtCertPhrase";

	/**
	 * Si tiene un certificado activo o no.
	 */
	private boolean hasActiveCertificate = true;

	/**
	 * Comprueba si el usuario tiene certificados activos; si falla,
	 * muestra un aviso con el error.
	 */
	public AjaxXml checkCertificate(HttpServletRequestResponse request){
		AjaxXml xml;

		UserData user = getUserData(request);

		xml = new AjaxXml();

		// On success the response stays empty. The state reaches the page through
		// getHasActiveCertificate, and on failure the field keeps its previous value.
		try {
			// se comprueba su estado actual
			hasActiveCertificate = SignServices.getInstance().userHasActiveCertificates(user.getUserId());
		} catch (DogmaException e) {
			processException(request, e);
			// The exception message is used as a label key, so it is translated before it is
			// shown.
			AjaxText error = new AjaxText(LabelManager.getName(user.getLabelSetId(), user.getLangId(), e.getMessage()), true);
			error.setTitle(LabelManager.getName(user.getLabelSetId(), user.getLangId(), "titMsgWarning"));
			error.setAddClass("modalWarning");
			xml = new AjaxXml(new AjaxLoad(error));
		}

		// Pending transaction messages are added on both the success path and the error path.
		generateXmlMessages(request, xml);

		return xml;
	}

	/**
	 * Solicita un nuevo certificado o revoca el existente, en función de su estado.
	 */
	public AjaxXml askOrRevoke(HttpServletRequestResponse request){
		AjaxXml xml;
		UserData user = getUserData(request);

		xml = new AjaxXml();

		try {
			String cDate;
			// The state is read again here rather than taken from the field, which may be left
			// over from an earlier request.
			hasActiveCertificate = SignServices.getInstance().userHasActiveCertificates(user.getUserId());
			AjaxForm result = new AjaxForm(LabelManager.getName(user.getLabelSetId(), user.getLangId(),"titCertDig"));
			if (hasActiveCertificate) {
				// Si tiene uno activo, se revoca
				cDate = user.getUserId();
				SignServices.getInstance().revokeCertificate(user.getUserId(),cDate);
				result.addElement(AjaxElementFactory.columnText(LabelManager.getName(user.getLabelSetId(), user.getLangId(),"msgCertRevokedOK")));
			} else {
				// Si no, se genera uno nuevo
				cDate = user.getUserId();
				// The passphrase is read only on this branch, because revoking does not use it.
				String certPhrase = getParameterAsString(request, CERT_PHRASE_PARAM);
				SignServices.getInstance().generateCertificate(user.getUserId(),certPhrase,cDate);
				result.addElement(AjaxElementFactory.columnText(LabelManager.getName(user.getLabelSetId(), user.getLangId(),"msgCertCreatedOK")));
			}
			xml = new AjaxXml(new AjaxLoad(result));

			// se comprueba su estado actual
			hasActiveCertificate = SignServices.getInstance().userHasActiveCertificates(user.getUserId());
			// The client calls updateStatus when this modal is closed.
			xml.setOnClose("updateStatus");

		} catch (DogmaException e) {
			processException(request, e);
			AjaxText error = new AjaxText(LabelManager.getName(user.getLabelSetId(), user.getLangId(), e.getMessage()), true);
			error.setTitle(LabelManager.getName(user.getLabelSetId(), user.getLangId(), "titMsgWarning"));
			error.setAddClass("modalWarning");
			// An exception from the final status check also ends up here, so the warning can
			// appear even though the revocation or generation itself went through.
			xml = new AjaxXml(new AjaxLoad(error));
		}

		generateXmlMessages(request, xml);

		return xml;
	}

	/**
	 * Devuelve si tiene certificados activos.
	 */
	public boolean getHasActiveCertificate(){
		return hasActiveCertificate;
	}

}
