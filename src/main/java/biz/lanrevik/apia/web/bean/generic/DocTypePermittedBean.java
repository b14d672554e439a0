/*
 * Moves the document types permitted for one object between the request, a bean implementing
 * IDocTypePermittedBean, CoreFacade and an AJAX response. processHttp builds the list from posted
 * ids, canUpdate replaces it with the stored list, and load renders the bean's current list as
 * XML. That XML is passed to the client function processXMLDocTypePermitted.
 */
package biz.lanrevik.apia.web.bean.generic;

import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.DocTypePermittedVo;

import java.util.ArrayList;
import java.util.Collection;

public class DocTypePermittedBean extends BasicBean{
	private static final long serialVersionUID = -435652861212347903L;
	
	private static final String FUNCTION_NAME = "processXMLDocTypePermitted";
	
	/**
	 * Inicializa los docTypePermitted en el bean
	 */
	public void processHttp(HttpServletRequestResponse request, final IDocTypePermittedBean bean){
		final Integer envId = getUserData(request).getEnvironmentId();
		Integer objId = bean.getObjectId();
		String objType = bean.getObjectType();
		
		Collection<DocTypePermittedVo> list = new ArrayList<DocTypePermittedVo>();
		final Integer[] objs = getParameterAsArrayInt(request, "hidDocTypeId");
		// No posted ids give an empty list, not null, so the bean's previous list is always
		// replaced.
		if(objs!=null&&objs.length>0){
			DocTypePermittedVo vo; 
			for(int i=0; i < objs.length; i++){
				vo = new DocTypePermittedVo();
				vo.setEnvId(envId);				
				vo.setObjId(objId);
				vo.setObjType(objType);
				vo.setDocTypeId(objs[i]);
				// Every entry built from the request is marked with sync type 2.
				vo.setEntitySyncType(2);
				list.add(vo);
			}
		}
		
		bean.setDocTypePermitted(list);
	}
	
	/**
	 * Consulta los docTypePermitted
	 */
	public void canUpdate(HttpServletRequestResponse request, final IDocTypePermittedBean bean){
		final UserData user = getUserData(request);
		try {
			// The object id and type come from the bean, so it must have them set before this
			// call; on failure the bean keeps its current list.
			Collection<DocTypePermittedVo> docTypesPermited = CoreFacade.getInstance().getDocTypePermitted(user.getEnvironmentId(), bean.getObjectId(), bean.getObjectType());		
			bean.setDocTypePermitted(docTypesPermited);
		} catch (DogmaException e) {
			processException(request, e);
		}
	}
	
	public BaseXml load(HttpServletRequestResponse request, final IDocTypePermittedBean bean) {
		Collection<DocTypePermittedVo> docTypePermitted = bean.getDocTypePermited();
		final Xml idocTypePermited = new Xml("result");
		// A null or empty list still produces an empty result element, so the client function is
		// always called.
		if(CollectionUtil.notEmpty(docTypePermitted)) {
			Xml docTypePermitted_;
			for(DocTypePermittedVo entity : docTypePermitted) {
				docTypePermitted_ = new Xml("docTypePermitted");
				docTypePermitted_.addProperty("id", entity.getDocTypeId());
				docTypePermitted_.addProperty("name", (Object) entity.getDocTypeName());
				idocTypePermited.addChild(docTypePermitted_);
			}
		}
		AjaxFunction function = new AjaxFunction(FUNCTION_NAME);
		function.addChild(null, idocTypePermited);
		return new AjaxXml(new AjaxLoad(function));
	}
}
