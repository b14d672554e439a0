package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.NaturalLanguageBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.vo.NatLanguageVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Administration action for natural language settings. Its bean lives in the session slot
 * "adminBean", which the other admin actions here also use. Opening another admin screen therefore
 * replaces it, and the next call here starts from a fresh bean.
 */
public class NaturalLanguageAction extends BasicLoggedAdminAction<NatLanguageVo> {

	
	// forwards mapping
	private static String listForward = "list";
	/**
	 * Both download and proceedDownload end on this forward. Only proceedDownload does any work
	 * before it.
	 */
	private static String downloadForward = "download";	
	private static String dataForward = "data";
		
	
    /**
     * {@inheritDoc}
     */
	public BasicListBean<NatLanguageVo> getListBean(ActionMapping mapping, HttpServletRequestResponse requestResponse) {
		// Never forces a new bean, so the list keeps whatever state the session bean already
		// holds.
		return retrieveBean(requestResponse);
	}
	

	/**
	 * {@inheritDoc}
	 */
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Always discards the session bean so that each entry to the screen starts from a fresh
		// one, then shows the list.
		retrieveBean(new HttpServletRequestResponse(request,response), true);
		return mapping.findForward(listForward);
	}	
	
	
	/**static method for retrieve a bean in session */
	public static NaturalLanguageBean staticRetrieveBean(HttpServletRequestResponse requestResponse) {
		return staticRetrieveBean(requestResponse, false);
	}
	
	/** static method for retrieve a bean in session and, if forceNew is true it creates a new instance */
	public static NaturalLanguageBean staticRetrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
		NaturalLanguageBean b;
		BasicBean bb = BasicAction.staticRetrieveBean(requestResponse, "adminBean");
		
		// A bean of another class left in the shared slot by a different admin screen is treated
		// like a missing one and replaced. Without the instanceof test, the cast below would throw
		// ClassCastException.
		if (forceNew || bb == null || !(bb instanceof NaturalLanguageBean)) {
			bb = new NaturalLanguageBean("apia.administration.NaturalLanguageAction");
			// The bean is initialised before it is saved. If init throws, the slot keeps its
			// previous content.
			bb.init(requestResponse);	
			BasicAction.staticSaveBean(requestResponse, "adminBean", bb);	
		}
		// Runs for reused and new beans alike, so messages from an earlier request never show up
		// in this one.
		bb.clearMessages();
		// The branch above guarantees bb is a NaturalLanguageBean at this point.
		b= (NaturalLanguageBean)bb;
		return b;
	}	
	
	
	/** internal method for retrieve a bean in session */
	protected NaturalLanguageBean retrieveBean(HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse, false);		
	}
	
	
	/** internal method for retrieve a bean in session and, if forceNew is true it creates a new instance */
	protected NaturalLanguageBean retrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
		return staticRetrieveBean(requestResponse, forceNew);
	}
	
	/** Retorna bean que será utilizado na forma da ação administrativa, ou cria uma nova em retrieveBean(requestResponse, forceNew) */
    public BasicAdminBean<NatLanguageVo> getAdminBean(ActionMapping mapping, final HttpServletRequestResponse requestResponse, boolean forceNew) {
    	return retrieveBean(requestResponse, forceNew);
    }
    
    /** Retorna bean que será utilizado na forma da ação administrativa ou cria uma nova. */
	public BasicAdminBean<NatLanguageVo> getAdminBean(ActionMapping mapping, final HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse);
	}
	
	
	
	  /**
     * Processa a requisição para obtenção das perguntas padrão
     * 
     * @param mapping o mapeamento usado para selecionar essa instância.
     * @param form formulário com as informações a serem utilizadas pela ação.
     * @param request requisição do Cliente.
     * @param response resposta ao Cliente.
     * @return Um ActionForward descrevendo o objeto de retorno para a ação.
     * @throws Exception por qualquer exceção que ocorra.
     */
    public ActionForward getDefaultQuestions(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
		// The bean builds the XML. It is serialised to text here and passed to the data view in
		// the ajaxXml request attribute.
		BaseXml xml = retrieveBean(requestResponse).getDefaultQuestions(requestResponse);
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	    return mapping.findForward(dataForward);
	}

	  /**
     * Processa a requisição para obtenção dos nomes das funções de comando
     * 
     * @param mapping o mapeamento usado para selecionar essa instância.
     * @param form formulário com as informações a serem utilizadas pela ação.
     * @param request requisição do Cliente.
     * @param response resposta ao Cliente.
     * @return Um ActionForward descrevendo o objeto de retorno para a ação.
     * @throws Exception por qualquer exceção que ocorra.
     */
    public ActionForward getCommandFunctionNames(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
		// Same flow as getDefaultQuestions, using the bean kept in the session rather than a new
		// one.
		BaseXml xml = retrieveBean(requestResponse).getCommandFunctionNames(requestResponse);
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	    return mapping.findForward(dataForward);
	}
	
	
	/**
     * Processa a requisição para obtenção dos objetos de tabela
     * 
     * @param mapping o mapeamento usado para selecionar essa instância.
     * @param form formulário com as informações a serem utilizadas pela ação.
     * @param request requisição do Cliente.
     * @param response resposta ao Cliente.
     * @return Um ActionForward descrevendo o objeto de retorno para a ação.
     * @throws Exception por qualquer exceção que ocorra.
     */
    public ActionForward getTableObjects(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
		// Same flow as getDefaultQuestions. A bean replaced by another admin screen is recreated
		// empty before the query runs.
		BaseXml xml = retrieveBean(requestResponse).getTableObjects(requestResponse);
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	    return mapping.findForward(dataForward);
	}	
	
    /**
     * Encaminha para a página de download
     * 
     * @param mapping o mapeamento usado para selecionar essa instância.
     * @param form formulário com as informações a serem utilizadas pela ação.
     * @param request requisição do Cliente.
     * @param response resposta ao Cliente.
     * @return Um ActionForward descrevendo o objeto de retorno para a ação.
     * @throws Exception por qualquer exceção que ocorra.
     */
    public ActionForward download(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		// Only opens the download view. No bean is read, so the session state is untouched.
		return mapping.findForward(downloadForward);
	}

    
    /**
     * Processa o download e encaminha para a página de download
     * 
     * @param mapping o mapeamento usado para selecionar essa instância.
     * @param form formulário com as informações a serem utilizadas pela ação.
     * @param request requisição do Cliente.
     * @param response resposta ao Cliente.
     * @return Um ActionForward descrevendo o objeto de retorno para a ação.
     * @throws Exception por qualquer exceção que ocorra.
     */
    public ActionForward proceedDownload(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
		// processDownload runs before the forward, so whatever it sets on the bean or response is
		// in place when the view renders.
		retrieveBean(requestResponse).processDownload(requestResponse);
	    return mapping.findForward(downloadForward);
	}

}
