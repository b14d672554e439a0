/*
 * Answers the AJAX requests of an administration screen that configures the local application,
 * transfer channels, published channels, remote applications, remote channels, message models and
 * the objects enabled per action. Each request handler reads request parameters and calls a static
 * WebActionController method. The builders wrap the HTML string that call returns as the codname
 * property of a child element inside a result, then mTransfer, XML tree. That tree is attached to
 * an AjaxFunction naming the client script function to run, passed to generateXmlMessages and
 * returned. Save, delete and sync handlers make their change first and then reuse a load or info
 * handler on the same request, so the response carries the refreshed view. The environmentId and
 * userData fields set by init are shared by every builder, and inside the builders a
 * TransferException is printed and replaced by the text error in codname.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.UserData;
import com.dranenor.exception.TransferException;
import com.dranenor.interfaz.web.WebActionController;

import java.util.ArrayList;

/**Bean that manages the m/o Transfer administration.
 * 
 * Bean que maneja la administracion de m/o Transfer.
 */
public class MTransferBean extends BasicFavoriteBean {

	/**
	 * Environment passed to every WebActionController call that takes one. It starts at 1 and is
	 * replaced in init by the envId request parameter or, without it, by the session user's
	 * environment.
	 */
	private Integer environmentId = 1;
	/**
	 * Session user captured by init. The builders pass it to WebActionController, and the save,
	 * delete and sync handlers read its user id, so it must be set before any handler runs: it
	 * stays null until init assigns it.
	 */
	private UserData userData = null;
	
	/**
	 * Names of client-side script functions. Each handler appends "()" or a quoted field id to one
	 * of these to form the call carried by its AjaxFunction, so a rename here has to match the
	 * page script.
	 */
	private static String processMyAppDataFunction = "processMyAppData";
	private static String processListChannelsFunction = "processListChannels";
	private static String processListPublishedChannelsFunction = "processListPublishedChannels";
	private static String processListRemoteAppsFunction = "processListRemoteApias";
	private static String processListModelsFunction = "processListModels";
	private static String processListEnabledObjectsFunction = "processListEnabledObjects";
	
	/**
	 * Callbacks for the detail forms. The same function answers both an existing element and the
	 * blank template for a new one.
	 */
	private static String processInfoChannelFunction = "processInfoChannel";
	private static String processInfoPublishedChannelFunction = "processInfoPublishedChannel";
	private static String processInfoRemoteAppFunction = "processInfoRemoteApp";
	private static String processInfoRemoteChannelFunction = "processInfoRemoteChannel";
	private static String processInfoModelFunction = "processInfoModel";
	private static String processEnabledObjectFunction = "processEnabledObject";

	/**
	 * These callbacks receive the quoted, escaped field id as their argument, telling the page
	 * which field the returned select or table belongs to.
	 */
	private static String processSelectHtmlRemoteAppFunction = "processSelectHTMLRemoteApp";
	private static String processSelectHtmlDataSourcesFunction = "processSelectHTMLDataSources";
	private static String processSelectHtmlDataTypesFunction = "processSelectHTMLDataTypes";
	private static String processHtmlTableParamActionFunction = "processHTMLTableParamAction";
	private static String processSelectPvtcFunction = "processSelectPVTC";

	/**
	 * Callback for the message models fetched from a remote application by
	 * syncGetRemoteModelListRemoteAppURL.
	 */
	private static String processListRemoteModelsFunction = "processListRemoteModels";

	// tags
	private static String mTransferTag = "mTransfer";
	/**
	 * Child element names placed under the mTransfer root. Only buildMyAppInfo and the four list
	 * builders use distinct tags; every detail, select and parameter-table builder below reuses
	 * listModelsTag. buildErrorAjax takes one of these, so an error answer has the same shape as
	 * the list it replaces.
	 */
	private static String myAppTag = "mTransferMyApp";
	private static String listChannelsTag = "mTransferListChannels";
	private static String listPublishedChannelsTag = "mTransferListPublishedChannels";
	private static String listRemoteAppsTag = "mTransferListRemoteApps";
	private static String listModelsTag = "mTransferListModels";
	
	// attributes
		private static String codNameAttribute = "codname";

	private static final long serialVersionUID = 8011118557012708626L;

	/**
	 * Builds mTransfer holding mTransferMyApp, with the local application's HTML in codname. Every
	 * builder below repeats this skeleton; only the child tag and the WebActionController call
	 * change.
	 */
	private Xml buildMyAppInfo() {
		Xml mainxml = new Xml(mTransferTag);
		Xml tag = new Xml(myAppTag);
		// The child is attached whatever the outcome, so the returned tree always has it; only its
		// codname value differs between success and failure.
		mainxml.addChild(null, tag);		
		//Aqui generar el texto, y cambiar el codNameAttribute
		try {
			String value = WebActionController.htmlInfoMyAplication(userData);				
			tag.addProperty(codNameAttribute, (java.lang.Object) value);				
		} catch (TransferException e) {
			e.printStackTrace();
			// The stack trace goes to standard error only. The client receives the literal text
			// error as the codname value and must detect it there.
			tag.addProperty(codNameAttribute, (java.lang.Object) "error");				
		}				
		return mainxml;
	}
	
	/**
	 * Same shape under mTransferListChannels, listing the transfer channels of the current
	 * environmentId.
	 */
	private Xml buildChannelList() {
		Xml mainxml = new Xml(mTransferTag);
		Xml tag = new Xml(listChannelsTag);
		mainxml.addChild(null, tag);		
		//Aqui generar el texto, y cambiar el codNameAttribute
		try {
			String value = WebActionController.htmlListChannels(userData, environmentId);				
			tag.addProperty(codNameAttribute, (java.lang.Object) value);				
		} catch (TransferException e) {
			e.printStackTrace();
			tag.addProperty(codNameAttribute, (java.lang.Object) "error");				
		}				
		return mainxml;
	}

	/**
	 * Lists published channels for environmentId under mTransferListPublishedChannels.
	 */
	private Xml buildPublishedChannelList() {
		Xml mainxml = new Xml(mTransferTag);
		Xml tag = new Xml(listPublishedChannelsTag);
		mainxml.addChild(null, tag);

		//Aqui generar el texto, y cambiar el codNameAttribute
		try {
			String value = WebActionController.htmlListPublishedChannels(userData,  environmentId);				
			tag.addProperty(codNameAttribute, (java.lang.Object) value);				
		} catch (TransferException e) {
			e.printStackTrace();
			tag.addProperty(codNameAttribute, (java.lang.Object) "error");				
		}				
		return mainxml;
	}

	/**
	 * Lists remote applications for environmentId under mTransferListRemoteApps.
	 * loadListRemoteApias, and through it the remote-app save, delete and sync handlers, all end
	 * up here.
	 */
	private Xml buildRemoteAppList() {
		Xml mainxml = new Xml(mTransferTag);
		Xml tag = new Xml(listRemoteAppsTag);
		mainxml.addChild(null, tag);

		//Aqui generar el texto, y cambiar el codNameAttribute
		try {
			String value = WebActionController.htmlListAplication(userData,  environmentId);				
			tag.addProperty(codNameAttribute, (java.lang.Object) value);				
		} catch (TransferException e) {
			e.printStackTrace();
			tag.addProperty(codNameAttribute, (java.lang.Object) "error");				
		}				
		return mainxml;
	}
	
	/**
	 * Lists message models under mTransferListModels. loadListModels, saveMessageModel,
	 * deleteMessageModel and syncSaveRemoteMessageRemoteApp all return through it.
	 */
	private Xml buildModelList() {
		Xml mainxml = new Xml(mTransferTag);
		Xml tag = new Xml(listModelsTag);
		mainxml.addChild(null, tag);

		//Aqui generar el texto, y cambiar el codNameAttribute
		try {
			String value = WebActionController.htmlListModels(userData, environmentId);
			tag.addProperty(codNameAttribute, (java.lang.Object) value);				
		} catch (TransferException e) {
			e.printStackTrace();
			tag.addProperty(codNameAttribute, (java.lang.Object) "error");				
		}				
		return mainxml;
	}
	
	/**
	 * Detail form for one transfer channel, placed under the listModelsTag child like the other
	 * detail builders.
	 */
	private Xml buildTransferChannelInfo(Integer idElement) {
		Xml mainxml = new Xml(mTransferTag);
		Xml tag = new Xml(listModelsTag);
		mainxml.addChild(null, tag);

		//Aqui generar el texto, y cambiar el codNameAttribute
		try {
			String value = "";
			// null is tested first, so the == 0 comparison, which unboxes the Integer, is never
			// reached with null. Either null or 0 selects the blank new-channel form; for example,
			// idElement 7 fetches channel 7's information instead.
			if(idElement == null || idElement == 0)
				value = WebActionController.htmlNewTransferChannel(userData, environmentId);
			else
				value = WebActionController.htmlInfoTransferChannel(userData, idElement, environmentId);
			tag.addProperty(codNameAttribute, (java.lang.Object) value);				
		} catch (TransferException e) {
			e.printStackTrace();
			tag.addProperty(codNameAttribute, (java.lang.Object) "error");				
		}				
		return mainxml;
	}
	
	/**
	 * Detail of one published channel. There is no new-element branch here: idElement goes
	 * straight through, null included. This call takes the environment before the id.
	 */
	private Xml buildPublishedChannelInfo(Integer idElement) {
		Xml mainxml = new Xml(mTransferTag);
		Xml tag = new Xml(listModelsTag);
		mainxml.addChild(null, tag);

		//Aqui generar el texto, y cambiar el codNameAttribute
		try {
			String value = WebActionController.htmlInfoPublishedChannel(userData, environmentId, idElement);				
			tag.addProperty(codNameAttribute, (java.lang.Object) value);				
		} catch (TransferException e) {
			e.printStackTrace();
			tag.addProperty(codNameAttribute, (java.lang.Object) "error");				
		}				
		return mainxml;
	}

	/**
	 * Shared by getInfoRemoteApp, saveRemoteChannel and deleteRemoteChannel. After a remote
	 * channel changes, the client gets the owning remote application's form again, run through
	 * processInfoRemoteApp.
	 */
	private AjaxXml buildRemoteAppAjax(HttpServletRequestResponse httpRequestResponse, String idElement) {
		Xml xml = new Xml("result");
		// As in every handler, the outer result element is made with setMainTag(false). The
		// mTransfer tree becomes its only child, and the whole element is sent as the message
		// named result.
		xml.setMainTag(false);
		Xml xmlResult = buildAppInfo(idElement);
		xml.addChild(null, xmlResult);
		AjaxFunction ajaxFunction = new AjaxFunction(processInfoRemoteAppFunction + "()");
		AjaxFunction.Message ajaxfunctionMessage = new AjaxFunction.Message("result", xml);
		ajaxFunction.addMessage(ajaxfunctionMessage);
		AjaxXml AjaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		generateXmlMessages(httpRequestResponse, AjaxXml);
		return AjaxXml;
	}
	
	/**
	 * Remote applications are keyed by a String, not an Integer, so the new-element test here is
	 * for null or blank text instead of zero.
	 */
	private Xml buildAppInfo(String idElement) {
		Xml mainxml = new Xml(mTransferTag);
		Xml tag = new Xml(listModelsTag);
		mainxml.addChild(null, tag);

		//Aqui generar el texto, y cambiar el codNameAttribute
		try {
			String value = "";
			// Example: an idElement of only spaces trims to empty and yields the blank
			// new-application form. Any other text is passed on untrimmed as the id.
			if(idElement == null || idElement.trim().isEmpty())
				value = WebActionController.htmlNewApp(userData, environmentId);
			else
				value = WebActionController.htmlInfoApp(userData, idElement, environmentId);
			tag.addProperty(codNameAttribute, (java.lang.Object) value);				
		} catch (TransferException e) {
			e.printStackTrace();
			tag.addProperty(codNameAttribute, (java.lang.Object) "error");				
		}				
		return mainxml;
	}
	
	/**
	 * Remote channels are addressed by the owning remote app's String id plus an Integer channel
	 * id. rapIdRemoteApp is passed in both branches, so a new channel's template is tied to that
	 * app.
	 */
	private Xml buildRemoteChannelInfo(String rapIdRemoteApp, Integer idElement) {
		Xml mainxml = new Xml(mTransferTag);
		Xml tag = new Xml(listModelsTag);
		mainxml.addChild(null, tag);

		//Aqui generar el texto, y cambiar el codNameAttribute
		try {
			String value = "";
			// null or 0 picks the new-channel form. getInfoRemoteChannel produces null when the
			// request carries no channel part after the separator.
			if(idElement == null || idElement == 0)
				value = WebActionController.htmlNewRemoteChannel(userData, rapIdRemoteApp,environmentId);
			else
				value = WebActionController.htmlInfoRemoteChannel(userData, rapIdRemoteApp, idElement, environmentId);
			tag.addProperty(codNameAttribute, (java.lang.Object) value);				
		} catch (TransferException e) {
			e.printStackTrace();
			tag.addProperty(codNameAttribute, (java.lang.Object) "error");				
		}				
		return mainxml;
	}
	
	/**
	 * Message model form. removeModelParammeter also uses it to redraw a model after one of its
	 * parameters is removed.
	 */
	private Xml buildMessageModelInfo(Integer idElement) {
		Xml mainxml = new Xml(mTransferTag);
		Xml tag = new Xml(listModelsTag);
		mainxml.addChild(null, tag);

		//Aqui generar el texto, y cambiar el codNameAttribute
		try {
			String value = "";
			// null or 0 requests the empty model template from newMessageModel; a positive id such
			// as 12 loads model 12's form.
			if(idElement == null || idElement == 0)
				value = WebActionController.newMessageModel(userData, environmentId);
			else
				value = WebActionController.htmlInfoMessageModel(userData, idElement, environmentId);
			tag.addProperty(codNameAttribute, (java.lang.Object) value);				
		} catch (TransferException e) {
			e.printStackTrace();
			tag.addProperty(codNameAttribute, (java.lang.Object) "error");				
		}				
		return mainxml;
	}
	
	/**
	 * Lists the enabled objects for one action id. environmentId is passed as a primitive through
	 * intValue here, so the field must not be null at this point.
	 */
	private Xml buildEnableObjectsList(Integer idActionObjectEnable) {
		Xml mainxml = new Xml(mTransferTag);
		Xml tag = new Xml(listModelsTag);
		mainxml.addChild(null, tag);

		//Aqui generar el texto, y cambiar el codNameAttribute
		try {
			String value = WebActionController.htmlGetListEnableObjectsByAction(userData, environmentId.intValue(), idActionObjectEnable);				
			tag.addProperty(codNameAttribute, (java.lang.Object) value);				
		} catch (TransferException e) {
			e.printStackTrace();
			tag.addProperty(codNameAttribute, (java.lang.Object) "error");				
		}				
		return mainxml;
	}
	
	/**
	 * Detail of one enabled object within an action. objectID is the empty string when
	 * getObjectEnable received no object part, so the call gets "" rather than null.
	 */
	private Xml buildObjectEnableInfo(Integer idActionObjectEnable, String objectID) {
		Xml mainxml = new Xml(mTransferTag);
		Xml tag = new Xml(listModelsTag);
		mainxml.addChild(null, tag);

		//Aqui generar el texto, y cambiar el codNameAttribute
		try {
			String value = WebActionController.HTMLgetObjectEnable(userData, environmentId, idActionObjectEnable, objectID);
			tag.addProperty(codNameAttribute, (java.lang.Object) value);				
		} catch (TransferException e) {
			e.printStackTrace();
			tag.addProperty(codNameAttribute, (java.lang.Object) "error");				
		}				
		return mainxml;
	}
	
	/**
	 * Asks a remote application, addressed by urlMM and its environment id, for its message
	 * models. The user id is read from userData directly, so this throws NullPointerException if
	 * init has not run.
	 */
	private Xml buildRemoteModelList(String urlMM, String remoteEnvironmentId) {
		Xml mainxml = new Xml(mTransferTag);
		Xml tag = new Xml(listModelsTag);
		mainxml.addChild(null, tag);
		
		//Aqui generar el texto, y cambiar el codNameAttribute
		try {
			String value = WebActionController.syncGetRemoteModelListRemoteAppURL(userData, environmentId, urlMM, remoteEnvironmentId, userData.getUserId());				
			tag.addProperty(codNameAttribute, (java.lang.Object) value);				
		} catch (TransferException e) {
			e.printStackTrace();
			tag.addProperty(codNameAttribute, (java.lang.Object) "error");				
		}				
		return mainxml;
	}
	
	/**
	 * The select and parameter-table builders from here on do not choose the target field; their
	 * handlers add the field id to the callback instead. This one needs only environmentId, not
	 * userData.
	 */
	private Xml buildRemoteAppSelect() {
		Xml mainxml = new Xml(mTransferTag);
		Xml tag = new Xml(listModelsTag);
		mainxml.addChild(null, tag);

		//Aqui generar el texto, y cambiar el codNameAttribute
		try {
			String value = WebActionController.htmlSelectRemoteApplication(environmentId);				
			tag.addProperty(codNameAttribute, (java.lang.Object) value);				
		} catch (TransferException e) {
			e.printStackTrace();
			tag.addProperty(codNameAttribute, (java.lang.Object) "error");				
		}				
		return mainxml;
	}
	
	/**
	 * Select of data sources for environmentId.
	 */
	private Xml buildDataSourcesSelect() {
		Xml mainxml = new Xml(mTransferTag);
		Xml tag = new Xml(listModelsTag);
		mainxml.addChild(null, tag);

		//Aqui generar el texto y cambiar el codNameAttribute
		try {
			String value = WebActionController.htmlSelectDataSources(environmentId);				
			tag.addProperty(codNameAttribute, (java.lang.Object) value);				
		} catch (TransferException e) {
			e.printStackTrace();
			tag.addProperty(codNameAttribute, (java.lang.Object) "error");				
		}
		return mainxml;
	}
	
	/**
	 * Select of data types for environmentId.
	 */
	private Xml buildDataTypesSelect() {
		Xml mainxml = new Xml(mTransferTag);
		Xml tag = new Xml(listModelsTag);
		mainxml.addChild(null, tag);
		//Aqui generar el texto y cambiar el codNameAttribute
		try {
			String value = WebActionController.htmlSelectDataType(environmentId);				
			tag.addProperty(codNameAttribute, (java.lang.Object) value);				
		} catch (TransferException e) {
			e.printStackTrace();
			tag.addProperty(codNameAttribute, (java.lang.Object) "error");				
		}				
		return mainxml;
	}
	
	/**
	 * Builds the parameter table of a message model for an action. Each of the three ids arrives
	 * as request text and is normalised before parsing.
	 */
	private Xml buildParameterTableInfo(String idMessageModel, String valAction, String idRelModelAction) {
		Xml mainxml = new Xml(mTransferTag);
		Xml tag = new Xml(listModelsTag);
		mainxml.addChild(null, tag);
		
		try {
			// A missing value, a blank one, or the literal word null in any letter case becomes
			// "0". Example: "NULL" becomes "0" and then 0, while "5" becomes 5. Other non-numeric
			// text still reaches Integer.valueOf, whose NumberFormatException is not caught here.
			if(idMessageModel == null || idMessageModel.equalsIgnoreCase("null") || idMessageModel.trim().isEmpty())
				idMessageModel = "0";
			if(valAction == null || valAction.equalsIgnoreCase("null") || valAction.trim().isEmpty())
				valAction = "0";
			if(idRelModelAction == null || idRelModelAction.equalsIgnoreCase("null") || idRelModelAction.trim().isEmpty())
				idRelModelAction = "0";				
			String value = WebActionController.htmlInfoParameterMessageModel(userData, Integer.valueOf(idMessageModel) ,Integer.valueOf(valAction),Integer.valueOf(idRelModelAction), environmentId);
			tag.addProperty(codNameAttribute, (java.lang.Object) value);				
		} catch (TransferException e) {
			e.printStackTrace();
			tag.addProperty(codNameAttribute, (java.lang.Object) "error");				
		}				
		return mainxml;
	}
	
	
	/**
	 * Select of transfer channels for environmentId, answered through processSelectPVTC.
	 */
	private Xml buildTransferChannelSelect() {
		Xml mainxml = new Xml(mTransferTag);
		Xml tag = new Xml(listModelsTag);
		mainxml.addChild(null, tag);

		//Aqui generar el texto, y cambiar el codNameAttribute
		try {
			String value = WebActionController.htmlSelectTransferChannel(environmentId);				
			tag.addProperty(codNameAttribute, (java.lang.Object) value);				
		} catch (TransferException e) {
			e.printStackTrace();
			tag.addProperty(codNameAttribute, (java.lang.Object) "error");				
		}				
		return mainxml;
	}
	
	/**
	 * Returns true only when WebActionController reports the removal; a TransferException is
	 * printed and yields false. elementRow is passed through as given.
	 */
	private boolean removeParameterMessage(Integer idMessageModel,  Integer idRelModelAction, String idAction, String idElement, Integer elementRow){
		boolean res = false;
		try {
			res = WebActionController.removeParammeterMessageModel(userData, environmentId, idMessageModel, idRelModelAction, idAction, idElement, elementRow);		
		} catch (TransferException e) {
			e.printStackTrace();			
		}
		return res;
	}
	
	/**
	 * Escapa un valor para usarlo dentro de un literal de cadena javascript entre comillas simples.
	 */
	private static String escapeJsString(String value) {
		// A null input is returned as null. The callers' string concatenation then produces the
		// quoted text 'null'.
		if(value == null)
			return null;
		// Backslashes are doubled before quotes are escaped; the reverse order would double the
		// backslash just inserted before each quote. Example: a'b\c becomes a\'b\\c, which stays a
		// single literal between single quotes.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	/**
	 * Answers a failed save with the same tree a successful load would give: result, then
	 * mTransfer, then tagName with codname set to error. It is sent to functionName, so it reaches
	 * the same client callback as the refreshed list would.
	 */
	private AjaxXml buildErrorAjax(HttpServletRequestResponse httpRequestResponse, String tagName, String functionName) {
		Xml xml = new Xml("result");
		xml.setMainTag(false);
		Xml mainxml = new Xml(mTransferTag);
		Xml tag = new Xml(tagName);
		mainxml.addChild(null, tag);
		tag.addProperty(codNameAttribute, (java.lang.Object) "error");
		xml.addChild(null, mainxml);
		AjaxFunction ajaxFunction = new AjaxFunction(functionName + "()");
		AjaxFunction.Message ajaxfunctionMessage = new AjaxFunction.Message("result", xml);
		ajaxFunction.addMessage(ajaxfunctionMessage);
		AjaxXml AjaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		generateXmlMessages(httpRequestResponse, AjaxXml);
		return AjaxXml;
	}
	
	/**
	 * Metodo que inicializa los datos necesarios para el objeto
	 * Utiliza la informacion de la sesion para hacerlo.
	 */
	@Override
	public void init(HttpServletRequestResponse httpRequestResponse) {
		// Base initialisation runs before this bean reads any request data.
		super.init(httpRequestResponse);
		// An explicit envId parameter overrides the session environment; without it, the session
		// user's environment is used. Example: envId=3 sets environmentId to 3 whatever the user's
		// own environment is.
		Integer envId = getParameterAsInteger(httpRequestResponse, "envId");
		if(envId != null)
			environmentId = envId;
		else
			environmentId = getUserData(httpRequestResponse).getEnvironmentId();
		// userData is taken from the session on each call to init, replacing any earlier value.
		userData = getUserData(httpRequestResponse);
	}	
	

	/**
	 * Metodo que carga la informacion "Mi aplicacion" y se la entrega al 
	 * Objeto ajax para luego devolversela al usuario procesada en javascript
	 * 
	 * @param httpRequestResponse informacion de sesion del usuario
	 */
	public AjaxXml loadMyAppInformation(HttpServletRequestResponse httpRequestResponse) {
		// Handler pattern shared by the load and get handlers: wrap the built tree in result and
		// name the callback with "()" and no arguments. The tree is then attached as the message
		// result and wrapped in AjaxLoad and AjaxXml. Finally it is handed to generateXmlMessages
		// and returned. saveMyAppInformation ends here on success.
		Xml xml = new Xml("result");
		xml.setMainTag(false);
		Xml xmlResult = buildMyAppInfo();
		xml.addChild(null, xmlResult);
		AjaxFunction ajaxFunction = new AjaxFunction(processMyAppDataFunction + "()");
		AjaxFunction.Message ajaxfunctionMessage = new AjaxFunction.Message("result", xml);
		ajaxFunction.addMessage(ajaxfunctionMessage);
		AjaxXml AjaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		// The same AjaxXml object is both passed to generateXmlMessages and returned to the
		// caller.
		generateXmlMessages(httpRequestResponse, AjaxXml);
		return AjaxXml;
	}
	
	/**
	 * Metodo que recupera la lista de canales de transferencia que estan definidos
	 * en el sistema y se la entrega al Objeto ajax para luego devolversela al usuario
	 * procesada en javascript.
	 * 
	 * @param httpRequestResponse informacion de sesion del usuario
	 */
	public AjaxXml loadListChannels(HttpServletRequestResponse httpRequestResponse) {
		// Also the success target of saveTransferChannel, and what deleteTransferChannel returns
		// in every case.
		Xml xml = new Xml("result");
		xml.setMainTag(false);
		Xml xmlResult = buildChannelList();
		xml.addChild(null, xmlResult);
		AjaxFunction ajaxFunction = new AjaxFunction(processListChannelsFunction + "()");
		AjaxFunction.Message ajaxfunctionMessage = new AjaxFunction.Message("result", xml);
		ajaxFunction.addMessage(ajaxfunctionMessage);
		AjaxXml AjaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		generateXmlMessages(httpRequestResponse, AjaxXml);
		return AjaxXml;
	}
	
	/**
	 * Metodo que recupera la lista de canales de transferencia que estan publicados
	 * en el sistema y se la entrega al Objeto ajax para luego devolversela al usuario
	 * procesada en javascript.
	 * 
	 * @param httpRequestResponse informacion de sesion del usuario
	 */
	public AjaxXml loadListPublishedChannels(HttpServletRequestResponse httpRequestResponse) {
		// Also returned after savePublishChannel succeeds, and after deletePublishedChannel in
		// every case.
		Xml xml = new Xml("result");
		xml.setMainTag(false);
		Xml xmlResult = buildPublishedChannelList();
		xml.addChild(null, xmlResult);
		AjaxFunction ajaxFunction = new AjaxFunction(processListPublishedChannelsFunction + "()");
		AjaxFunction.Message ajaxfunctionMessage = new AjaxFunction.Message("result", xml);
		ajaxFunction.addMessage(ajaxfunctionMessage);
		AjaxXml AjaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		generateXmlMessages(httpRequestResponse, AjaxXml);
		return AjaxXml;
	}
	
	/**
	 * Metodo que recupera la lista de aplicaciones remotas definidas en el sistema
	 * y se la entrega al Objeto ajax para luego devolversela al usuario
	 * procesada en javascript.
	 * 
	 * @param httpRequestResponse informacion de sesion del usuario
	 */
	public AjaxXml loadListRemoteApias(HttpServletRequestResponse httpRequestResponse) {
		// Returned after saveRemoteApp succeeds, and after deleteRemoteApplication and
		// syncWithRemoteAppURL whether or not they failed.
		Xml xml = new Xml("result");
		xml.setMainTag(false);
		Xml xmlResult = buildRemoteAppList();
		xml.addChild(null, xmlResult);
		AjaxFunction ajaxFunction = new AjaxFunction(processListRemoteAppsFunction + "()");
		AjaxFunction.Message ajaxfunctionMessage = new AjaxFunction.Message("result", xml);
		ajaxFunction.addMessage(ajaxfunctionMessage);
		AjaxXml AjaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		generateXmlMessages(httpRequestResponse, AjaxXml);
		return AjaxXml;
	}
	
	/**
	 * Metodo que recupera la lista de modelos de mensajes definidos en el sistema
	 * y se la entrega al Objeto ajax para luego devolversela al usuario
	 * procesada en javascript.
	 * 
	 * @param httpRequestResponse informacion de sesion del usuario
	 */
	public AjaxXml loadListModels(HttpServletRequestResponse httpRequestResponse) {
		// Returned after saveMessageModel succeeds, and after deleteMessageModel and
		// syncSaveRemoteMessageRemoteApp in every case.
		Xml xml = new Xml("result");
		xml.setMainTag(false);
		Xml xmlResult = buildModelList();
		xml.addChild(null, xmlResult);
		AjaxFunction ajaxFunction = new AjaxFunction(processListModelsFunction + "()");
		AjaxFunction.Message ajaxfunctionMessage = new AjaxFunction.Message("result", xml);
		ajaxFunction.addMessage(ajaxfunctionMessage);
		AjaxXml AjaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		generateXmlMessages(httpRequestResponse, AjaxXml);
		return AjaxXml;
	}
	
	/**
	 * Metodo que recupera la lista de objetos asociados a una acción
	 * definidos en el sistema y se la entrega al Objeto ajax para luego devolversela al usuario
	 * procesada en javascript.
	 * 
	 * @param httpRequestResponse informacion de sesion del usuario
	 */
	public AjaxXml getListEnableObjectsByAction(HttpServletRequestResponse httpRequestResponse){
		Xml xml = new Xml("result");
		xml.setMainTag(false);
		// The action id is looked up under idElement first and under idActionObjectEnable second.
		// The fallback lets saveObjectEnable and deleteEnableObject, whose requests carry
		// idActionObjectEnable, reuse this handler on the same request.
		String idElement = getParameterAsText(httpRequestResponse, "idElement");
		if(idElement == null || idElement.trim().isEmpty())
			idElement = getParameterAsText(httpRequestResponse, "idActionObjectEnable");
		// One of the two parameters must hold a decimal integer. Otherwise Integer.valueOf throws
		// NumberFormatException, and only TransferException is caught in this class.
		Xml xmlResult = buildEnableObjectsList(Integer.valueOf(idElement));
		xml.addChild(null, xmlResult);
		AjaxFunction ajaxFunction = new AjaxFunction(processListEnabledObjectsFunction + "()");
		AjaxFunction.Message ajaxfunctionMessage = new AjaxFunction.Message("result", xml);
		ajaxFunction.addMessage(ajaxfunctionMessage);
		AjaxXml AjaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		generateXmlMessages(httpRequestResponse, AjaxXml);
		return AjaxXml;
	}

	
	/**
	 * Método que recibe el ID de un canal de transferencia y devuelve la 
	 * información de dicho canal.
	 * En caso de que el ID recibido sea vacio o cero, lo interpreta como que se trata de un nuevo
	 * canal de transferencia y devuelve una plantilla para llenar los datos.
	 * 
	 * @param httpRequestResponse informacion de sesion del usuario
	 */
	public AjaxXml getInfoTransferChannel(HttpServletRequestResponse httpRequestResponse){
		Xml xml = new Xml("result");
		xml.setMainTag(false);
		// An idElement of null or 0 gives the new-channel template, as chosen in
		// buildTransferChannelInfo.
		Xml xmlResult = buildTransferChannelInfo(getParameterAsInt(httpRequestResponse, "idElement"));
		xml.addChild(null, xmlResult);
		AjaxFunction ajaxFunction = new AjaxFunction(processInfoChannelFunction + "()");
		AjaxFunction.Message ajaxfunctionMessage = new AjaxFunction.Message("result", xml);
		ajaxFunction.addMessage(ajaxfunctionMessage);
		AjaxXml AjaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		generateXmlMessages(httpRequestResponse, AjaxXml);
		return AjaxXml;
	}

	
	/**
	 * Metodo que recupera la informacion de un canal de transferencia publicado
	 * y se la entrega al Objeto ajax para luego devolversela al usuario
	 * procesada en javascript.
	 * 
	 * @param httpRequestResponse informacion de sesion del usuario
	 */
	public AjaxXml getInfoPublishedChannel(HttpServletRequestResponse httpRequestResponse){
		Xml xml = new Xml("result");
		xml.setMainTag(false);
		// idElement is forwarded as read; this form has no new-element case.
		Xml xmlResult = buildPublishedChannelInfo(getParameterAsInt(httpRequestResponse, "idElement"));
		xml.addChild(null, xmlResult);
		AjaxFunction ajaxFunction = new AjaxFunction(processInfoPublishedChannelFunction + "()");
		AjaxFunction.Message ajaxfunctionMessage = new AjaxFunction.Message("result", xml);
		ajaxFunction.addMessage(ajaxfunctionMessage);
		AjaxXml AjaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		generateXmlMessages(httpRequestResponse, AjaxXml);
		return AjaxXml;
	}

	public AjaxXml getInfoRemoteApp(HttpServletRequestResponse httpRequestResponse){
		// The id stays text because remote applications use String keys; a blank id yields the
		// new-application form.
		AjaxXml xml = buildRemoteAppAjax(httpRequestResponse, getParameterAsText(httpRequestResponse, "idElement"));
		return xml;
	}
	
	public AjaxXml getInfoRemoteChannel(HttpServletRequestResponse httpRequestResponse){
		Xml xml = new Xml("result");
		xml.setMainTag(false);
		// idElement packs the remote app id and an optional channel id joined by the word
		// SEPARATOR, which String.split treats as a regular expression of plain letters. Example:
		// "R1SEPARATOR4" gives R1 and channel 4. "R1" or "R1SEPARATOR" gives a single element,
		// since split drops trailing empty strings, so the channel stays null and the new-channel
		// form is built. The parameter must be present, as split is called on it directly.
		String[] idElems = getParameterAsText(httpRequestResponse, "idElement").split("SEPARATOR");
		String rapIdRemoteApp = idElems[0];
		Integer idElement = null;
		// Both checks are needed: the length check covers a missing second part, and the blank
		// check covers "R1SEPARATOR ", which keeps a blank second element and must also mean no
		// channel.
		if(idElems.length > 1)
			if(idElems[1] != null && !idElems[1].trim().isEmpty())
				idElement = Integer.valueOf(idElems[1]);
		Xml xmlResult = buildRemoteChannelInfo(rapIdRemoteApp, idElement);
		xml.addChild(null, xmlResult);
		AjaxFunction ajaxFunction = new AjaxFunction(processInfoRemoteChannelFunction + "()");
		AjaxFunction.Message ajaxfunctionMessage = new AjaxFunction.Message("result", xml);
		ajaxFunction.addMessage(ajaxfunctionMessage);
		AjaxXml AjaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		generateXmlMessages(httpRequestResponse, AjaxXml);
		return AjaxXml;
	}
	
	public AjaxXml getInfoMessageModel(HttpServletRequestResponse httpRequestResponse){
		Xml xml = new Xml("result");
		xml.setMainTag(false);
		Xml xmlResult = buildMessageModelInfo(getParameterAsInt(httpRequestResponse, "idElement"));
		xml.addChild(null, xmlResult);
		AjaxFunction ajaxFunction = new AjaxFunction(processInfoModelFunction + "()");
		AjaxFunction.Message ajaxfunctionMessage = new AjaxFunction.Message("result", xml);
		ajaxFunction.addMessage(ajaxfunctionMessage);
		AjaxXml AjaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		generateXmlMessages(httpRequestResponse, AjaxXml);
		return AjaxXml;
	}

	public AjaxXml getObjectEnable(HttpServletRequestResponse httpRequestResponse){
		Xml xml = new Xml("result");
		xml.setMainTag(false);
		// Same packed format, with the action id first and the object id second. The first part
		// must parse as an integer; "3SEPARATORobjA" gives action 3 and object objA.
		String[] idElems = getParameterAsText(httpRequestResponse, "idElement").split("SEPARATOR");
		Integer idActionObjectEnable = Integer.valueOf(idElems[0]);
		String objectID = "";
		// Without a second part the object id stays the empty string instead of null.
		if(idElems.length >1)
			objectID = idElems[1];
		Xml xmlResult = buildObjectEnableInfo(idActionObjectEnable,objectID);
		xml.addChild(null, xmlResult);
		AjaxFunction ajaxFunction = new AjaxFunction(processEnabledObjectFunction + "()");
		AjaxFunction.Message ajaxfunctionMessage = new AjaxFunction.Message("result", xml);
		ajaxFunction.addMessage(ajaxfunctionMessage);
		AjaxXml AjaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		generateXmlMessages(httpRequestResponse, AjaxXml);
		return AjaxXml;
	}

	public AjaxXml saveMyAppInformation(HttpServletRequestResponse httpRequestResponse){
		// Reads the twelve fields of the local application's form as raw text; none is parsed or
		// checked here. The save call takes context before port.
		String nameMyApp= getParameterAsText(httpRequestResponse, "nameMyApp");
		String ipMyApp = getParameterAsText(httpRequestResponse, "ipMyApp");
		String portMyApp = getParameterAsText(httpRequestResponse, "portMyApp");
		String contextMyApp = getParameterAsText(httpRequestResponse, "contextMyApp");
		String tmpDirMyApp = getParameterAsText(httpRequestResponse, "tmpDirMyApp");
		String backupDirMyApp = getParameterAsText(httpRequestResponse, "backupDirMyApp");
		String backupSendFolderMyApp = getParameterAsText(httpRequestResponse, "backupSendFolderMyApp");
		String backupRecFolderMyApp = getParameterAsText(httpRequestResponse, "backupRecFolderMyApp");
		String levelGeneralLogMyApp = getParameterAsText(httpRequestResponse, "levelGeneralLogMyApp");
		String levelRecLogMyApp = getParameterAsText(httpRequestResponse, "levelRecLogMyApp");
		String levelSendLogMyApp = getParameterAsText(httpRequestResponse, "levelSendLogMyApp");
		String levelDeleteFilesLogMyApp = getParameterAsText(httpRequestResponse, "levelDeleteFilesLogMyApp");
		Integer envId =  0;
		try {
			WebActionController.saveMyApplication(nameMyApp,
					ipMyApp,
					contextMyApp,
					portMyApp,
					tmpDirMyApp,
					backupDirMyApp,
					backupSendFolderMyApp,
					backupRecFolderMyApp,
					levelGeneralLogMyApp,
					levelRecLogMyApp,
					levelSendLogMyApp,
					levelDeleteFilesLogMyApp,
					userData.getUserId());
		} catch (TransferException e) {
			e.printStackTrace();
			envId = 1;
			// A failed save answers with an error-shaped mTransferMyApp element through
			// processMyAppData instead of reloading the stored data.
			return buildErrorAjax(httpRequestResponse, myAppTag, processMyAppDataFunction);
		}
		// On success the stored data is read back and returned.
		return loadMyAppInformation(httpRequestResponse);
	}
	
	public AjaxXml saveTransferChannel(HttpServletRequestResponse httpRequestResponse){
		// The id parameter must be present, since it is trimmed directly; it is blank for a new
		// channel.
		String idTransferChannel= getParameterAsText(httpRequestResponse, "id");
		String nameTransferChannel = getParameterAsText(httpRequestResponse, "name");
		String executable = getParameterAsText(httpRequestResponse, "executable");
		String isSyncr = getParameterAsText(httpRequestResponse, "isSyncr");
		
		Integer idtc = null;
		// A blank id leaves idtc null for the save call; any other value must parse as an integer.
		// isSyncr goes through Boolean.valueOf, so only "true" in any letter case gives true, and
		// a missing value gives false.
		if(!idTransferChannel.trim().isEmpty())
			idtc = Integer.valueOf(idTransferChannel);
		Integer envId =  0;
		try {
			WebActionController.saveTransferChannel(environmentId,idtc,nameTransferChannel,executable, Boolean.valueOf(isSyncr), userData.getUserId());
		} catch (TransferException e) {
			e.printStackTrace();
			envId = 1;
			return buildErrorAjax(httpRequestResponse, listChannelsTag, processListChannelsFunction);
		}
		return loadListChannels(httpRequestResponse);
	}
	
	public AjaxXml savePublishChannel(HttpServletRequestResponse httpRequestResponse){
		String puertoStr= getParameterAsText(httpRequestResponse, "puerto");
		String idTransferChannelStr = getParameterAsText(httpRequestResponse, "transferChannel");
		String idPublished = getParameterAsText(httpRequestResponse, "id");
		System.out.println("puerto " + puertoStr + " transferChannel " + idTransferChannelStr +" idPublished "+ idPublished);
		// maxParameters is the number of parameter rows to read. Rows are read by index from 0 to
		// maxParameters minus 1, so the value must be present and not negative.
		Integer maxElements = getParameterAsInt(httpRequestResponse, "maxParameters");
		ArrayList<String> localInfoParameterIds = new ArrayList<String>(maxElements); 
		ArrayList<String> ineternalParamIds = new ArrayList<String>(maxElements); 
		ArrayList<String> parameterValues = new ArrayList<String>(maxElements);
		ArrayList<String> parameterShares = new ArrayList<String>(maxElements); 
		// Each pass adds exactly one entry to each of the four lists, with "" for a missing field,
		// so index x in every list describes the same row. Example: maxParameters 2 reads
		// localInfoParameterId[0], parId[0], parValue[0] and shareValueParams[0], then the same
		// names with [1], leaving four lists of two entries.
		for(int x=0; x<maxElements; x++){
			addParameterValue(localInfoParameterIds, httpRequestResponse, "localInfoParameterId[" + x + "]");
			addParameterValue(ineternalParamIds, httpRequestResponse, "parId[" + x + "]");
			addParameterValue(parameterValues, httpRequestResponse, "parValue[" + x + "]");
			addParameterValue(parameterShares, httpRequestResponse, "shareValueParams[" + x + "]");
		}
		Integer idPublishedChannel = null;
		// idPublished must be present. A blank value leaves the published-channel id null, while
		// transferChannel and puerto are parsed unconditionally and must be integers.
		if(!idPublished.trim().isEmpty())
			idPublishedChannel = Integer.valueOf(idPublished);
		
		Integer envId =  0;
		try {
			WebActionController.publishChannel(environmentId, Integer.valueOf(idTransferChannelStr),Integer.valueOf(puertoStr),idPublishedChannel,localInfoParameterIds,ineternalParamIds,parameterValues,parameterShares,userData.getUserId());
		} catch (TransferException e) {
			e.printStackTrace();
			envId = 1;
			// Failure answers with the published-channel list shape carrying error; success
			// reloads that list.
			return buildErrorAjax(httpRequestResponse, listPublishedChannelsTag, processListPublishedChannelsFunction);
		}
		return loadListPublishedChannels(httpRequestResponse);
	}

	public AjaxXml saveRemoteApp(HttpServletRequestResponse httpRequestResponse){
		// The remote application id is used as text here and in deleteRemoteApplication. port must
		// parse as an integer, and isApia goes through Boolean.valueOf, so anything but "true" in
		// any letter case is false.
		String idRemoteApp = getParameterAsText(httpRequestResponse, "id");
		String ipRemoteApp = getParameterAsText(httpRequestResponse, "ip");
		String portRemoteApp = getParameterAsText(httpRequestResponse, "port");
		String isApiaRemoteApp = getParameterAsText(httpRequestResponse, "isApia");
		String contRemoteApp = getParameterAsText(httpRequestResponse, "context");
		Integer envId =  0;
		try {
			WebActionController.saveApplication(idRemoteApp,ipRemoteApp,Integer.valueOf(portRemoteApp),contRemoteApp,Boolean.valueOf(isApiaRemoteApp),userData.getUserId());
		} catch (TransferException e) {
			e.printStackTrace();
			envId = 1;
			return buildErrorAjax(httpRequestResponse, listRemoteAppsTag, processListRemoteAppsFunction);
		}
		return loadListRemoteApias(httpRequestResponse);
	}
	
	public AjaxXml saveRemoteChannel(HttpServletRequestResponse httpRequestResponse){
		// Saves a remote channel and its parameter rows under one remote app. The puerto field is
		// parsed as an integer and passed in the place held by ventanaSueno, and idTransferChannel
		// must parse as an integer too.
		String idRemoteApp = getParameterAsText(httpRequestResponse, "idRemoteApp");
		String idRemoteChannelStr = getParameterAsText(httpRequestResponse, "idRemoteChannel");
		String idTransferChannel = getParameterAsText(httpRequestResponse, "idTransferChannel");
		String ventanaSueno = getParameterAsText(httpRequestResponse, "puerto");
		String remoteEnvironment = getParameterAsText(httpRequestResponse, "remoteEnvironment");
				
		Integer idTC = null;
		// idRemoteChannel must be present; a blank value leaves the channel id null for the save
		// call.
		if(!idRemoteChannelStr.trim().isEmpty())
			idTC = Integer.valueOf(idRemoteChannelStr);
		
		Integer maxElements = getParameterAsInt(httpRequestResponse, "maxParameters");
		ArrayList<String> rapIdValues = new ArrayList<String>(maxElements); 
		ArrayList<String> ineternalParamIds = new ArrayList<String>(maxElements); 
		ArrayList<String> parameterValues = new ArrayList<String>(maxElements); 
		// Three parallel lists are filled row by row as in savePublishChannel; a missing field
		// becomes "", so the rows stay aligned.
		for(int x=0; x<maxElements; x++){
			addParameterValue(rapIdValues, httpRequestResponse, "rcinfoparId[" + x + "]");
			addParameterValue(ineternalParamIds, httpRequestResponse, "parId[" + x + "]");
			addParameterValue(parameterValues, httpRequestResponse, "parValue[" + x + "]");
		}
		Integer envId =  0;
		try {
			WebActionController.saveRemoteChannel(environmentId, idRemoteApp,idTC,Integer.valueOf(idTransferChannel),Integer.valueOf(ventanaSueno),remoteEnvironment,
					rapIdValues,
					ineternalParamIds,
					parameterValues,
					userData.getUserId());
		} catch (TransferException e) {
			e.printStackTrace();
			envId = 1;
		}
		// Whether or not the save failed, the response is the owning remote application's form,
		// rebuilt from idRemoteApp; a failure leaves no error marker in it.
		return buildRemoteAppAjax(httpRequestResponse, idRemoteApp);
	}
	
	public AjaxXml saveObjectEnable(HttpServletRequestResponse httpRequestResponse){
		String idActionObjectEnable = getParameterAsText(httpRequestResponse, "idActionObjectEnable");
		String idObjectEnable = getParameterAsText(httpRequestResponse, "idEnableObject");

		// Gathers maxParameters rows of remoteAppEnableObject[x], one entry per row, with "" for a
		// gap.
		Integer maxElements = getParameterAsInt(httpRequestResponse, "maxParameters");
		ArrayList<String> remoteApps = new ArrayList<String>(maxElements);
		for(int x=0; x<maxElements; x++){
			addParameterValue(remoteApps, httpRequestResponse, "remoteAppEnableObject[" + x + "]");
		}
		
		Integer envId =  0;
		try {
			// idActionObjectEnable must parse as an integer; idObjectEnable stays text.
			WebActionController.saveObjectEnable(environmentId, Integer.valueOf(idActionObjectEnable), idObjectEnable, remoteApps, userData.getUserId());
		} catch (TransferException e) {
			e.printStackTrace();
			envId = 1;
		}
		// The list is redrawn from the same request. The action id comes through the
		// idActionObjectEnable fallback in getListEnableObjectsByAction unless idElement is also
		// sent, and a failed save is only printed.
		return getListEnableObjectsByAction(httpRequestResponse);
	}
	
	public AjaxXml saveMessageModel(HttpServletRequestResponse httpRequestResponse){
		// Saves a message model, its link to an action and its parameter rows. idMessage must be
		// present and a blank value means no existing id, while idRelModelAction may be absent or
		// blank, both giving null.
		String idMessageStr = getParameterAsText(httpRequestResponse, "idMessage");
		String nameMessage = getParameterAsText(httpRequestResponse, "nameMessage");
		String descrMessage = getParameterAsText(httpRequestResponse, "descrMessage");
		
		String idRelModelAction = getParameterAsText(httpRequestResponse, "idRelModelAction");
		String idAction = getParameterAsText(httpRequestResponse, "idAction");
		String idElementAction = getParameterAsText(httpRequestResponse, "idElementAction");
		
		Integer idMessage = null;
		if(!idMessageStr.trim().isEmpty())
			idMessage = Integer.valueOf(idMessageStr);
		
		Integer idRMA = null;
		if(idRelModelAction != null && !idRelModelAction.trim().isEmpty())
			idRMA = Integer.valueOf(idRelModelAction);
		// The row count is unboxed by the list constructors and the loop, so it must be non-null
		// and not negative.
		Integer maxElements = getParameterAsInteger(httpRequestResponse, "maxParameters");
		ArrayList<String> ids = new ArrayList<String>(maxElements);
		ArrayList<String> idRelModel = new ArrayList<String>(maxElements);
		ArrayList<String> paramTypes = new ArrayList<String>(maxElements);  
		ArrayList<String> dataTypes = new ArrayList<String>(maxElements); 
		ArrayList<String> dataSources = new ArrayList<String>(maxElements);
		ArrayList<String> origen = new ArrayList<String>(maxElements);		
		ArrayList<String> destino = new ArrayList<String>(maxElements);
		ArrayList<String> in = new ArrayList<String>(maxElements)  ;		
		// Eight parallel lists, one entry per row in each list. The list named in is filled from
		// parameterIsOut[x], and all values are passed on as text.
		for(int x=0; x<maxElements; x++){
			addParameterValue(ids, httpRequestResponse, "parameterId[" + x + "]");
			addParameterValue(idRelModel, httpRequestResponse, "parameterIdRelModelAction[" + x + "]");
			addParameterValue(paramTypes,httpRequestResponse, "parameterParameterType[" + x + "]");
			addParameterValue(dataTypes, httpRequestResponse, "parameterDataType[" + x + "]");
			addParameterValue(dataSources, httpRequestResponse, "parameterDataSource[" + x + "]");
			addParameterValue(origen, httpRequestResponse, "parameterOrigen[" + x + "]");
			addParameterValue(destino, httpRequestResponse, "parameterDestino[" + x + "]");
			addParameterValue(in, httpRequestResponse, "parameterIsOut[" + x + "]");

		}

		
		Integer envId =  0;
		try {
			// idAction is parsed unconditionally and must be an integer; idElementAction is passed
			// as text.
			WebActionController.saveMessageModel(environmentId, idMessage, nameMessage, descrMessage, idRMA, Integer.valueOf(idAction), idElementAction, ids, idRelModel, paramTypes, dataTypes, dataSources, origen, destino, in, userData.getUserId());
		} catch (TransferException e) {
			e.printStackTrace();
			envId = 1;
			// Failure answers with the model-list shape carrying error; success reloads the model
			// list.
			return buildErrorAjax(httpRequestResponse, listModelsTag, processListModelsFunction);
		}
		
		return loadListModels(httpRequestResponse);
	}
	

	/**
	 * Reads one indexed field and appends it. A missing field becomes "", so every list built in a
	 * loop keeps one entry per row and the lists stay index-aligned.
	 */
	private void  addParameterValue(ArrayList<String> array, HttpServletRequestResponse httpRequestResponse, String pID){
			String localInfoParameterId = getParameterAsText(httpRequestResponse, pID);
			if(localInfoParameterId == null) localInfoParameterId = ""; 
			array.add(localInfoParameterId);
	}
	
	
	public AjaxXml deleteTransferChannel(HttpServletRequestResponse httpRequestResponse){
		// Deletes of this kind skip the call when the id is missing or blank. They then return the
		// refreshed list in every case, so a failed delete shows the unchanged list without an
		// error marker.
		String idTransferChannel = getParameterAsText(httpRequestResponse, "idTransferChannel");
		Integer envId =  0;
		try {
			if(idTransferChannel != null && !idTransferChannel.trim().isEmpty())
				WebActionController.deleteTransferChannel(environmentId, Integer.valueOf(idTransferChannel), userData.getUserId());
		} catch (TransferException e) {
			e.printStackTrace();
			envId = 1;
		}
		return loadListChannels(httpRequestResponse);
	}

	public AjaxXml deletePublishedChannel(HttpServletRequestResponse httpRequestResponse){
		// Same pattern for published channels: a blank id skips the delete, and the published list
		// is returned either way.
		String idPublishedChannel = getParameterAsText(httpRequestResponse, "idPublishedChannel");
		Integer envId =  0;
		try {
			if(idPublishedChannel != null && !idPublishedChannel.trim().isEmpty())
				WebActionController.deletePublishedChannel(environmentId, Integer.valueOf(idPublishedChannel), userData.getUserId());
		} catch (TransferException e) {
			e.printStackTrace();
			envId = 1;
		}
		return loadListPublishedChannels(httpRequestResponse);
	}

	public AjaxXml deleteRemoteApplication(HttpServletRequestResponse httpRequestResponse){
		// There is no blank check here: the id text goes to deleteRemoteApplication as read, and
		// no environment is passed.
		String idRemoteApplication = getParameterAsText(httpRequestResponse, "id");
		Integer envId =  0;
		try {
				WebActionController.deleteRemoteApplication(idRemoteApplication, userData.getUserId());
		} catch (TransferException e) {
			e.printStackTrace();
			envId = 1;
		}
		return loadListRemoteApias(httpRequestResponse);
	}
	
	public AjaxXml deleteRemoteChannel(HttpServletRequestResponse httpRequestResponse){
		// After the channel is removed, or the call skipped for a blank channel id, the owning
		// remote app's form is redrawn from idRemoteApp.
		String idRemoteApp = getParameterAsText(httpRequestResponse, "idRemoteApp");
		String idRemoteChannel = getParameterAsText(httpRequestResponse, "idRemoteChannel");
		Integer envId =  0;
		try {
			if(idRemoteChannel != null && !idRemoteChannel.trim().isEmpty())
				WebActionController.deleteRemoteChannel(environmentId, idRemoteApp,Integer.valueOf(idRemoteChannel),userData.getUserId());
		} catch (TransferException e) {
			e.printStackTrace();
			envId = 1;
		}
		return buildRemoteAppAjax(httpRequestResponse, idRemoteApp);
	}
	
	public AjaxXml deleteMessageModel(HttpServletRequestResponse httpRequestResponse){
		// A blank idMessageModel skips the delete; the model list is returned in every case.
		String idMessageModel = getParameterAsText(httpRequestResponse, "idMessageModel");
		Integer envId =  0;
		try {
			if(idMessageModel != null && !idMessageModel.trim().isEmpty())
				WebActionController.deleteMessageModel(environmentId, Integer.valueOf(idMessageModel),userData.getUserId());
		} catch (TransferException e) {
			e.printStackTrace();
			envId = 1;
		}
		return loadListModels(httpRequestResponse);
	}
	
	public AjaxXml deleteEnableObject(HttpServletRequestResponse httpRequestResponse){
		// There is no blank check here: idActionObjectEnable must parse as an integer even to
		// reach the delete. The list is then redrawn through getListEnableObjectsByAction on the
		// same request.
		String idActionObjectEnable = getParameterAsText(httpRequestResponse, "idActionObjectEnable");
		String objectId = getParameterAsText(httpRequestResponse, "idEnableObject");
		Integer envId =  0;
		try {
			WebActionController.deleteEnableObject(environmentId, Integer.valueOf(idActionObjectEnable),objectId, userData.getUserId());
		} catch (TransferException e) {
			e.printStackTrace();
			envId = 1;
		}
		return getListEnableObjectsByAction(httpRequestResponse);
	}
	
	/**
	 * Método que sincroniza con la aplicación remota indicada por URL
	 * y luego devuelve la lista de aplicaciones remotas.
	 * 
	 * @param httpRequestResponse informacion de sesion del usuario
	 */
	public AjaxXml syncWithRemoteAppURL(HttpServletRequestResponse httpRequestResponse){
		// Synchronises with the remote application at urlToSyncr for the current environment. A
		// failure is only printed, and the remote application list is returned either way.
		String urlToSync = getParameterAsText(httpRequestResponse, "urlToSyncr");
		Integer envId =  0;
		try {
			WebActionController.syncWithRemoteAppURL(environmentId,urlToSync,userData.getUserId());
		} catch (TransferException e) {
			e.printStackTrace();
			envId = 1;
		}
		return loadListRemoteApias(httpRequestResponse);
	}
		
	/**
	 * Fetches remote message models for display without storing them;
	 * syncSaveRemoteMessageRemoteApp uses the same two parameters plus idMessage to store one.
	 * Both values are also printed to standard output.
	 */
	public AjaxXml syncGetRemoteModelListRemoteAppURL(HttpServletRequestResponse httpRequestResponse){
		Xml xml = new Xml("result");
		xml.setMainTag(false);
		String urlMM = getParameterAsText(httpRequestResponse, "urlToSyncrMessage");
		String remoteEnvironmentId = getParameterAsText(httpRequestResponse, "remoteEnvToSyncrMessage");
		System.out.println(urlMM);
		System.out.println(remoteEnvironmentId);
		Xml xmlResult = buildRemoteModelList(urlMM,remoteEnvironmentId);
		xml.addChild(null, xmlResult);
		AjaxFunction ajaxFunction = new AjaxFunction(processListRemoteModelsFunction + "()");
		AjaxFunction.Message ajaxfunctionMessage = new AjaxFunction.Message("result", xml);
		ajaxFunction.addMessage(ajaxfunctionMessage);
		AjaxXml AjaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		generateXmlMessages(httpRequestResponse, AjaxXml);
		return AjaxXml;
	}

	public AjaxXml syncSaveRemoteMessageRemoteApp(HttpServletRequestResponse httpRequestResponse){
		// Stores the remote message model idMessage from the application at urlToSyncrMessage; all
		// three values stay text. The local model list is returned whatever the outcome.
		String urlMM = getParameterAsText(httpRequestResponse, "urlToSyncrMessage");
		String remoteEnvironmentId = getParameterAsText(httpRequestResponse, "remoteEnvToSyncrMessage");
		String idMessageSave = getParameterAsText(httpRequestResponse, "idMessage");
		
		Integer envId =  0;
		try {
			WebActionController.syncSaveRemoteMessageRemoteApp(environmentId, urlMM, remoteEnvironmentId, idMessageSave, userData.getUserId());
		} catch (TransferException e) {
			e.printStackTrace();
			envId = 1;
		}
		return loadListModels(httpRequestResponse);
	}
	
	public AjaxXml getSelectHTMLRemoteApps(HttpServletRequestResponse httpRequestResponse){
		Xml xml = new Xml("result");
		xml.setMainTag(false);
		Xml xmlResult = buildRemoteAppSelect();
		xml.addChild(null, xmlResult);
		// The field id becomes a quoted script argument. Example: an idField of my'f gives the
		// call processSelectHTMLRemoteApp('my\'f'), so the quote cannot end the literal early.
		String idField = "'" + escapeJsString(getParameterAsText(httpRequestResponse, "idField")) + "'";
		
		AjaxFunction ajaxFunction = new AjaxFunction(processSelectHtmlRemoteAppFunction + "(" + idField + ")");
		AjaxFunction.Message ajaxfunctionMessage = new AjaxFunction.Message("result", xml);
		ajaxFunction.addMessage(ajaxfunctionMessage);
		AjaxXml AjaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		generateXmlMessages(httpRequestResponse, AjaxXml);
		return AjaxXml;
	}

	/**
	 * Same pattern as getSelectHTMLRemoteApps, with the data-sources select and its callback.
	 */
	public AjaxXml getDataSources(HttpServletRequestResponse httpRequestResponse){
		Xml xml = new Xml("result");
		xml.setMainTag(false);
		Xml xmlResult = buildDataSourcesSelect();
		xml.addChild(null, xmlResult);
		String idField = "'" + escapeJsString(getParameterAsText(httpRequestResponse, "idField")) + "'";
		
		AjaxFunction ajaxFunction = new AjaxFunction(processSelectHtmlDataSourcesFunction + "(" + idField + ")");
		AjaxFunction.Message ajaxfunctionMessage = new AjaxFunction.Message("result", xml);
		ajaxFunction.addMessage(ajaxfunctionMessage);
		AjaxXml AjaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		generateXmlMessages(httpRequestResponse, AjaxXml);
		return AjaxXml;
	}

	/**
	 * Same pattern, with the data-types select.
	 */
	public AjaxXml getDataTypes(HttpServletRequestResponse httpRequestResponse){
		Xml xml = new Xml("result");
		xml.setMainTag(false);
		Xml xmlResult = buildDataTypesSelect();
		xml.addChild(null, xmlResult);
		String idField = "'" + escapeJsString(getParameterAsText(httpRequestResponse, "idField")) + "'";
		
		AjaxFunction ajaxFunction = new AjaxFunction(processSelectHtmlDataTypesFunction + "(" + idField + ")");
		AjaxFunction.Message ajaxfunctionMessage = new AjaxFunction.Message("result", xml);
		ajaxFunction.addMessage(ajaxfunctionMessage);
		AjaxXml AjaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		generateXmlMessages(httpRequestResponse, AjaxXml);
		return AjaxXml;
	}
	
	public AjaxXml getHTMLTableParamAction(HttpServletRequestResponse httpRequestResponse){
		Xml xml = new Xml("result");
		xml.setMainTag(false);
		// The model id is read from idAutoMessageModel, not idMessage. All three ids may be absent
		// or the word null and then count as 0, as handled in buildParameterTableInfo.
		Xml xmlResult = buildParameterTableInfo(getParameterAsText(httpRequestResponse, "idAutoMessageModel"), getParameterAsText(httpRequestResponse, "valAction"), getParameterAsText(httpRequestResponse, "idRelModelAction"));
		xml.addChild(null, xmlResult);
		// This handler takes its target field from idFieldParam rather than idField.
		String idField = "'" + escapeJsString(getParameterAsText(httpRequestResponse, "idFieldParam")) + "'";
		
		AjaxFunction ajaxFunction = new AjaxFunction(processHtmlTableParamActionFunction + "(" + idField + ")");
		AjaxFunction.Message ajaxfunctionMessage = new AjaxFunction.Message("result", xml);
		ajaxFunction.addMessage(ajaxfunctionMessage);
		AjaxXml AjaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		generateXmlMessages(httpRequestResponse, AjaxXml);
		return AjaxXml;
	}

	/**
	 * Same pattern, with the transfer-channel select answered through processSelectPVTC.
	 */
	public AjaxXml getPVTC(HttpServletRequestResponse httpRequestResponse){
		Xml xml = new Xml("result");
		xml.setMainTag(false);
		Xml xmlResult = buildTransferChannelSelect();
		xml.addChild(null, xmlResult);
		String idField = "'" + escapeJsString(getParameterAsText(httpRequestResponse, "idField")) + "'";
		AjaxFunction ajaxFunction = new AjaxFunction(processSelectPvtcFunction + "(" + idField + ")");
		AjaxFunction.Message ajaxfunctionMessage = new AjaxFunction.Message("result", xml);
		ajaxFunction.addMessage(ajaxfunctionMessage);
		AjaxXml AjaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		generateXmlMessages(httpRequestResponse, AjaxXml);
		return AjaxXml;
	}
	
	
	public AjaxXml removeModelParammeter(HttpServletRequestResponse httpRequestResponse){
		// Removes one parameter row from a message model and answers with that model's form
		// through processInfoModel, like getInfoMessageModel.
		Xml xml = new Xml("result");
		xml.setMainTag(false);
		
		String idMessageStr = getParameterAsText(httpRequestResponse, "idMessage");
		String idRelModelAction = getParameterAsText(httpRequestResponse, "idRelModelAction");
		
		String idAction = getParameterAsText(httpRequestResponse, "idAction");
		String idElementAction = getParameterAsText(httpRequestResponse, "idElementAction");
		Integer idElementRow = getParameterAsInt(httpRequestResponse, "idElementRow");
		
		Integer idMessage = null;
		// idMessage must be present. A blank value leaves it null, and the form rebuilt below is
		// then the new-model template.
		if(!idMessageStr.trim().isEmpty())
			idMessage = Integer.valueOf(idMessageStr);
		
		Integer idRMA = null;
		// An absent or blank idRelModelAction gives null; otherwise it must parse as an integer.
		if(idRelModelAction != null && !idRelModelAction.trim().isEmpty())
			idRMA = Integer.valueOf(idRelModelAction);
		
		// The removal runs before the form is built, so the response reflects the model after the
		// row is gone.
		boolean val = removeParameterMessage(idMessage, idRMA, idAction, idElementAction, idElementRow); 
		
		Xml xmlResult =  buildMessageModelInfo(idMessage);
		xml.addChild(null, xmlResult);
		AjaxFunction ajaxFunction = new AjaxFunction(processInfoModelFunction + "()");
		AjaxFunction.Message ajaxfunctionMessage = new AjaxFunction.Message("result", xml);
		ajaxFunction.addMessage(ajaxfunctionMessage);
		AjaxXml AjaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		generateXmlMessages(httpRequestResponse, AjaxXml);
		return AjaxXml;
	}

}
