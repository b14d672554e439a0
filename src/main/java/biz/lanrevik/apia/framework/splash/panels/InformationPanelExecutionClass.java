/*
 * Rotates text messages taken from a business entity's instances, one message per client timer
 * tick. init reads the execution parameters and then loads the instances into a map keyed by a
 * numeric attribute or a running key. draw renders the first message. A browser timer from writeJS
 * calls refresh every refreshSeconds, and refresh answers with an Ajax function that replaces the
 * shown text. currentIndex, maxValue and the message map are shared state: draw, refresh and
 * findCurrentMessage each read them, and draw and refresh advance currentIndex.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public class InformationPanelExecutionClass extends PanelExecutionClass {
	private static final long serialVersionUID = 1L;

	/**
	 * Prefix of the client function name. Both refresh and writeJS append the unique id to it, so
	 * the Ajax reply invokes the script that writeJS defined.
	 */
	private static final String loadFunctionPrefix = "loadInformationPanel_";
	
	private static final String rightSlideClass = "w3-container w3-animate-right";
	private static final String leftSlideClass = "w3-container w3-animate-left";
	private static final String bottomSlideClass = "w3-container w3-animate-bottom";
	private static final String topSlideClass = "w3-container w3-animate-top";
	private static final String opacitySlideClass = "w3-animate-opacity";
	private static final String zoomSlideClass = "w3-animate-zoom";
	
	/**
	 * Only these six values are accepted for the animation parameter. readParameters ignores any
	 * other value and keeps the default fadein.
	 */
	private static final String rightValue = "right";
	private static final String leftValue = "left";
	private static final String bottomValue = "bottom";
	private static final String topValue = "top";
	private static final String fadeinValue = "fadein";
	private static final String zoomValue = "zoom";

	private static final String entityNameParam = "PRMT_ENTITY_NAME";
	private static final String panelTitleParam = "PRMT_PNL_TITLE";
	private static final String animationParam = "PRMT_ANIMATION";
	private static final String refreshSecParam = "PRMT_REFRESH_SEC";
	
	private String panelTitle = "";
	private String entityName = "";
	/**
	 * Seconds between client refreshes, used by the timer in writeJS. It stays 7 unless the
	 * parameter supplies a number.
	 */
	private int refreshSeconds = 7;
	private String animation = "fadein";

	// KEY NUMERIC ATTRIBUTE
	private HashMap<Integer, String> messages = new HashMap<Integer, String>();
	/**
	 * Key of the next message to show. Keys start at 1 unless numbered instances move the start.
	 */
	private int currentIndex = 1;
	/**
	 * Integer.MAX_VALUE is a sentinel meaning no numeric key was seen. loadInformationFromEntity
	 * moves currentIndex only when the sentinel has changed.
	 */
	private int minValue = Integer.MAX_VALUE ;
	/**
	 * Largest key filled. refresh wraps to 1 once currentIndex passes it, and findCurrentMessage
	 * stops scanning there.
	 */
	private int maxValue = 1;
	/**
	 * Starts true and refresh sets it true again. action answers NOTHING_TO_DO only while it is
	 * false.
	 */
	private boolean refreshRequested = true;

	/**
	 * Maps an accepted animation value to its CSS classes. Any other value gives an empty string,
	 * which adds no class.
	 */
	private String animationCssClass()
	{
		if (animation.equals(rightValue))
			return rightSlideClass;
		else if (animation.equals(leftValue))
			return leftSlideClass;
		else if (animation.equals(topValue))
			return topSlideClass;
		else if (animation.equals(bottomValue))
			return bottomSlideClass;
		else if (animation.equals(fadeinValue))
			return opacitySlideClass;
		else if (animation.equals(zoomValue))
			return zoomSlideClass;
		else return "";
	}

	/**
	 * Returns null on success or the exception text on failure, which init then shows as the panel
	 * message. The refresh value is truncated, so 2.9 becomes 2 seconds.
	 */
	private String readParameters() {
		// BUSCA LOS PARAMETROS DE EJECUCION DEL PANEL
		String param;
		try {
			this.entityName = getExecutionParameterAsString(entityNameParam);
			this.panelTitle = getExecutionParameterAsString(panelTitleParam);
			
			param = getExecutionParameterAsString(animationParam);
			if (rightValue.equals(param) || leftValue.equals(param) || bottomValue.equals(param) || topValue.equals(param)
					|| fadeinValue.equals(param) || zoomValue.equals(param))  this.animation = param;
			
			if (getExecutionParameterAsDouble(refreshSecParam) != null) this.refreshSeconds = getExecutionParameterAsDouble(refreshSecParam).intValue();
			return null;
		} catch (Exception ex) {
			System.out.println(ex.toString());
			ex.printStackTrace();	
			return ex.toString();			
		}
	}

	/**
	 * Fills messages from the instances of the entity named by the parameter and sets minValue,
	 * maxValue and the starting index. A failure partway keeps whatever was already loaded and
	 * only prints the error.
	 */
	public void loadInformationFromEntity()
	{
		try {
						
			BusEntityVo busEntity= CoreFacade.getInstance().getBusEntity(getUserData().getEnvironmentId(),entityName);
			
			if (busEntity==null)
			{
				// Stored at currentIndex, still 1 here, so draw and refresh show it as the only
				// message.
				this.messages.put(this.currentIndex, "No se encontró una entidad de nombre "+ entityName);
				return;
			}
			
			Collection<BusEntInstanceVo> instances= CoreFacade.getInstance().getBusEntityInstances(busEntity.getEnvId(),busEntity.getBusEntId());
			int key=1; 
			Collection<String> errors=new ArrayList<String>();
			for(BusEntInstanceVo instance :  instances)  {
				// Only instances whose registration status is 0 are loaded.
				if (instance.getRegStatus().intValue()==0)
				{
					if (instance.getAttValueNum1()!=null)
					{
						try
						{
							if (instance.getAttValueNum1().intValue()< minValue) minValue= instance.getAttValueNum1().intValue();							
							if (instance.getAttValueNum1().intValue()> maxValue) maxValue= instance.getAttValueNum1().intValue();
							
							// The first instance with a given number keeps that key, and later
							// ones go to errors and are appended after all other messages. key
							// then moves to the slot right after that number, so a following
							// unnumbered instance lands next to it.
							if (this.messages.get(instance.getAttValueNum1().intValue())==null)
							{
								this.messages.put(instance.getAttValueNum1().intValue(), instance.getAttValue1());
								key=instance.getAttValueNum1().intValue()+1;
							}	
							else errors.add(instance.getAttValue1());								
						}
						catch(Exception ex)
						{
							// If reading the number fails, the text falls back to the running key.
							this.messages.put(key, instance.getAttValue1());
							key++;
						}
						
					}
					else 
					{
						// Unnumbered instances take the running key, and maxValue grows so refresh
						// can reach them.
						this.messages.put(key, instance.getAttValue1());
						if (key > maxValue) maxValue = key;
						key++;
					}	
				}
										
			}
			
			// Example: numbers 3, none and 3, in that order, fill keys 3 and 4, and the duplicate
			// lands at 5. maxValue ends at 5 and currentIndex at 3.
			for(String error : errors) {
				this.messages.put(key, error);
				key++;
				maxValue++;
			}				
			
			// Display starts at the smallest numbered message. With no numbered instance it stays
			// at 1.
			if (minValue != Integer.MAX_VALUE) currentIndex=minValue;
			
		} catch (Exception ex) {
			System.out.println(ex.toString());
			ex.printStackTrace();	
					
		}	
	}
		

	/**
	 * Parameters must be read first because loading needs entityName. If reading fails, nothing is
	 * loaded and key 1 holds the error text instead.
	 */
	@Override
	public void init() {
		//	BUSCA LOS PARAMETROS DE EJECUCION DEL PANEL
		String errorMessage= readParameters();
		
		if (errorMessage==null)	
			loadInformationFromEntity();				
		else this.messages.put(1, "Ocurrió un error al cargar los parámetros del panel.<br> Error: "+errorMessage);
		
		// Both flags are set, so refresh is requested on startup and on draw, not only from the
		// client timer.
		setMustCallRefreshOnDraw(true);
		setMustCallRefreshOnStartup(true);
	}

	@Override
	public String draw() {

		String id = getUniqueId();
		StringBuilder dataHTML = new StringBuilder();

		HashMap<String, String> paramsTemp = new HashMap<String, String>();
		paramsTemp.put("action", "refreshValue");

		// IMPRIME EL TITULO DEL PANEL
		if (this.isLandingPageMode())
		if (this.panelTitle != null && !"".equals(this.panelTitle)) {
			// The unbraced outer if governs this one, so the title appears only in landing page
			// mode and only when it is non-empty.
			dataHTML.append("<div class='dsh-panels-info-title' " + "id='infoPanelTitle" + id + "'>" + escapeHtml(this.panelTitle) + "</div>");
		}
		
		// BUSCA EL MENSAJE A MOSTRAR
		String message="";
    	if (this.messages!=null)
    	{
    		message=this.messages.get(this.currentIndex);
    		if (message!=null) 
    		{
    			// <br> in the stored text becomes a line break before escaping. Breaks survive
    			// inside the pre, while other markup shows as text.
    			message=escapeHtml(message.replaceAll("<br>", "\r\n"));
    			currentIndex++;
    			// This wrap uses the map's size rather than maxValue. With keys 3, 4 and 5 (size
    			// 3), showing key 3 moves the index to 4, which exceeds 3 and resets to 1.
    			if (currentIndex > messages.size()) currentIndex = 1;     			
    		}
    	}		
		
		// AGREGA LA DIV DE ANIMACION DEL TEXTO
    	dataHTML.append("<div id='divFather_"+ id +"' " +"style='margin-top:10px'>");    	
		dataHTML.append("<div class='dsh-panels-info-data " + animationCssClass() + "'>");
		// message stays empty when the current key has no entry.
		dataHTML.append("<pre id='infoPanelPre_" + id + "' >" + message + "</pre>");
		dataHTML.append("</div>");
    	dataHTML.append("</div>");		
		return dataHTML.toString();
	}
	
	@Override
	public AjaxFunction refresh(boolean firstTime) {
		AjaxFunction result = null;
	    String text="";    					 
		try {
			result = new AjaxFunction(loadFunctionPrefix + this.getUniqueId());
			result.addProperty("id", (Object) this.getUniqueId());
			 // OBTIENE EL MENSAJE A MOSTRAR
	    	text=findCurrentMessage();
			if (text!=null)
				result.addProperty("text", (Object) escapeHtml(text).replace("&lt;br&gt;", "<br>"));
			else 
				result.addProperty("text", (Object) "No existe información para mostrar");
			
			// SETEA EL PROXIMO INDICE QUE SE VA A REQUERIR
			currentIndex++;
			if (currentIndex>maxValue) currentIndex=1;
			this.refreshRequested=true;			
		} catch (Exception ex) {		
			// Any failure while building the reply returns null instead of a function.
			return null;		
		}
		return result;
	}
	
	@Override
	public Result action(HashMap<String, String> params) {
		// NO HAY NADA PARA HACER
		if (!refreshRequested) return Result.NOTHING_TO_DO;
		else
		{
			return Result.REFRESH_CONTENT;
		} 
	}
		
	@Override
	public String writeJS() {
		StringBuilder result = new StringBuilder();
		String id = this.getUniqueId();

		HashMap<String, String> paramsTemp = new HashMap<String, String>();
		paramsTemp.put("action", "<action>");
		paramsTemp.put("comment", "<comment>");

		// TEMPORIZADOR PARA EJECUCION AUTOMATICA
		result.append("window.addEvent('load', function() {\r\n");
		// The first refresh fires refreshSeconds after page load, for example 7 * 1000 = 7000 ms.
		result.append("btnAutoRefreshAction" + id + ".delay(" + refreshSeconds * 1000 + ");" + "\r\n");
		result.append("});\r\n");

		// EJECUCION AUTOMATICA
		result.append("function btnAutoRefreshAction" + id + "() {" + "\r\n");
		result.append("	 callAjaxRefresh('" + id + "')" + "\r\n");
		result.append("	 btnAutoRefreshAction" + id + ".delay(" + refreshSeconds * 1000 + ");" + "\r\n");
		result.append("}; \r\n");
		
		// MODIFICA EL TEXT DEL <pre>, EN LA FUNCION loadInformationPanel_ 
		result.append("function " + loadFunctionPrefix + this.getUniqueId() + "() {" + "\r\n");
		result.append("	var ajaxCallXml = getLastFunctionAjaxCall();\r\n");
		result.append("	var textToShow = ajaxCallXml.getAttribute('text');\r\n");
		// Turns the <br> tags kept by refresh into CRLF line breaks for the pre.
		result.append("textToShow=textToShow.split(\"<br>\").join(\"\\r\\n\");\r\n");
		result.append(" var divFather = $('divFather_" + this.getUniqueId() + "');" + "\r\n");
		

		// AGREGA LA DIV 
		result.append("divFather.innerHTML=\"<div class='dsh-panels-info-data " + animationCssClass() + "'><pre id='infoPanelPre_" + id + "' >\" + textToShow + \"</pre></div>\";" + "\r\n");
				
		result.append("}\r\n");
		return result.toString();
	}

	@Override
	public String writeCSS() {
		StringBuilder result = new StringBuilder();

		String id = this.getUniqueId();

		return result.toString();
	}

	@Override
	public void configure() {
	}

	@Override
	public Result configurationApply() {
		return Result.REFRESH_CLOSE;
	}

	@Override
	public Result newLocation() {
		return null;
	}

	@Override
	public BaseXml generateXml() {
		return null;
	}

	/**
	 * Delegates to SecurityFacade with the fixed type "Q" and the given query id.
	 */
	public String createQueryUrl(Integer queryId) {
		// devuelve la url para ejecutar la consulta
		return SecurityFacade.getInstance().createUrlQuery("Q", queryId);
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		
		return null;
	}

	@Override
	public JFreeChart generateJFreeChart() {
		
		return null;
	}
	
	
	/**
	 * Replaces the five HTML-special characters with entities. A null input returns null.
	 */
	private static String escapeHtml(String text)
	{
		if (text == null) return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Starting at currentIndex, steps forward until a key has a message or the index passes
	 * maxValue. It returns null when none remains, as with an empty map, and then leaves
	 * currentIndex past maxValue.
	 */
	private String findCurrentMessage()
	{
		String message=null;
    	// VA A BUSCAR EL SIGUIENTE MENSAJE
    	if (this.messages!=null)
    	{
    		message=this.messages.get(currentIndex);    		
    		while (message==null && currentIndex<=maxValue)
    		{
    			currentIndex++;
    			message=this.messages.get(currentIndex);
    		}
    	}	
    	return message;
	}
}
