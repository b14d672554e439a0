/*
 * Produces the HTML pieces of a query screen built on message models whose action is executeQuery:
 * a select of those models, a panel of filter inputs, a result table skeleton, and a call that
 * runs the chosen model. Each public method opens a connection through WebActionController and
 * delegates to a private builder that reads message model data through DAO singletons. It closes
 * the connection in a finally block, so the connection is released even when a TransferException
 * propagates. The filter inputs and the result columns both come from the selected model's action
 * parameters, read with different last arguments.
 */
package com.dranenor.interfaz.web;

import com.ixvono.ProcessFacade;
import com.ixvono.error.WorkflowException;
import com.dranenor.message.exec.model.MesModLookup;
import com.talvalor.busClass.BusClassException;
import com.talvalor.dao.MesModActionParameterDAO;
import com.talvalor.dao.MessageModelDAO;
import com.talvalor.vo.MesModActionParameterVo;
import com.talvalor.vo.MessageModelVo;
import com.dranenor.exception.TransferException;
import com.dranenor.info.LocalInfoController;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

public class WebQueryController {
	
	/**
	 * Uses the same escaping as WebApiaElementDao: the five markup characters become entities, so
	 * single-quoted attribute values stay intact.
	 */
	private static String escapeHtml(Object value){
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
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
	
	private static String htmlSelectQueryMessageModels(DBConnection connection, Integer idEnvironment)throws TransferException{
		
		StringBuffer html= new StringBuffer("<select id='msgQuery' readonly onChange='loadElementsQuery(this)'>");
		// The empty first option leaves no model preselected until the user picks one and triggers
		// loadElementsQuery.
		html.append("<option value=''></option>");
		Collection<MessageModelVo> colMessageModelsVo;
		
		try{
			colMessageModelsVo = MessageModelDAO.getInstance().getMessageModelsByAction(connection, idEnvironment, "executeQuery");
			
		}catch(DAOException e){
			throw new TransferException(e);
		}
		
		for (MessageModelVo messageMOdelVo : colMessageModelsVo) {
			// The option value is the model name, and the label is the first action's element
			// identifier followed by the name in parentheses. The next() call needs a non-empty
			// action collection and throws NoSuchElementException otherwise.
			html.append("<option value='"+escapeHtml(messageMOdelVo.getMesModName())+"'>"+escapeHtml(messageMOdelVo.getColMesModActionVo().iterator().next().getMesModActionElementIde())+" ("+escapeHtml(messageMOdelVo.getMesModName())+") "+"</option>");			
		}
		
		html.append("</select>");
		
		return html.toString();
		
	}
	
	
	private static String htmlQueryFilters(DBConnection connection, Integer idEnvironment, String messageModelName)throws TransferException{
		
		StringBuffer messageHtml = new StringBuffer("<div class=\"pannelTitle \">Filtros</div>");

		
		Collection<MesModActionParameterVo> colMessageModelActionParameters;
		int cantParameters=0;
		
		try{
			// Passing 0 selects the parameter set shown as filters, while htmlResultTable passes 1
			// for its columns.
			colMessageModelActionParameters = MesModActionParameterDAO.getInstance().getModelActionParametersModelActionInOut(connection, idEnvironment, messageModelName, 0);
			for (MesModActionParameterVo mesModActParVo : colMessageModelActionParameters) {
				
				messageHtml.append("<label>"+escapeHtml(mesModActParVo.getMesModActParNameOri())+": </label>");
				//idFilter se usa para la formación de la query
				messageHtml.append("<input type='text' idFilter='"+escapeHtml(mesModActParVo.getMesModActParNameDest())+"' id='idFilter"+cantParameters+"' value=''><br>");
				// The counter both numbers the input ids and ends as the filter count: three
				// parameters give idFilter0, idFilter1 and idFilter2, and a cantFilters value of
				// 3.
				cantParameters++;	
				
			}
				
		}catch(DAOException e){
			throw new TransferException(e);
		}
		
		//Cargamos la cant de filtros.
		messageHtml.append("<input style='display:none' type='text' id='cantFilters' value='"+cantParameters+"'><br>");
		
		messageHtml.append("<div><button id='saveMessageModel' type='button' onClick='execQuery(this)'>Buscar</button>");
		messageHtml.append("<button id='deleteMessageModel' type='button' onClick='executeBtn(this)'>Limpiar</button></div><br>");
		
		return messageHtml.toString();
	}
	
	private static String htmlResultTable(DBConnection connection, Integer idEnvironment, String messageModelName)throws TransferException{
		
		StringBuffer messageHtml = new StringBuffer("");

		messageHtml.append("<table id='resultQuery' style='width:100%'>");
		
		Collection<MesModActionParameterVo> colMessageModelActionParameters;
		int cantParameters=0;
		messageHtml.append("<tr>");
		
		
		// This leading blank header cell adds one column that cantColResults does not count: two
		// parameters give three header cells and a value of 2.
		messageHtml.append("<th id='remoteAppSourceColumn'></th>");
		
		try{
			colMessageModelActionParameters = MesModActionParameterDAO.getInstance().getModelActionParametersModelActionInOut(connection, idEnvironment, messageModelName, 1);
			for (MesModActionParameterVo mesModActParVo : colMessageModelActionParameters) {
				
				messageHtml.append("<th id='"+escapeHtml(mesModActParVo.getMesModActParNameDest())+"'>"+escapeHtml(mesModActParVo.getMesModActParNameOri())+"</th>");
				cantParameters++;	
				
			}
				
		}catch(DAOException e){
			throw new TransferException(e);
		}finally{
		}
	    
		messageHtml.append("</tr>");
		//agregamos esta etiqueta para poder reemplazarla con un html dinamico.
		messageHtml.append("CONTENT_TABLE_SEARCH");
		
		messageHtml.append("</table><br><br>");
	
		// The hidden count input is placed before the table, so the output order is title, count,
		// then table.
		StringBuffer result= new StringBuffer("<div class=\"pannelTitle \">Resultados</div>");
		//Cargamos la cant de columnas de la grilla de resultados.
		result.append("<input style='display:none' type='text' id='cantColResults' value='"+cantParameters+"'><br>");
		result.append(messageHtml);
		
		return result.toString();
			
	}
	
	
	public static String getHTMLSelectQueryMessage(Integer idEnvironment)throws TransferException{
		
		DBConnection connection = WebActionController.openConnection();
		String html;
		try{
			html = htmlSelectQueryMessageModels(connection, idEnvironment);
		}finally{
			WebActionController.closeConnection(connection);
		}
		
		
		return html;
		
	}

	
	public static String getHTMLFiltersOfQueryMesage(Integer idEnvironment, String messageModelName)throws TransferException{		
		DBConnection connection = WebActionController.openConnection();
		String html;
		try{
			html = htmlQueryFilters(connection, idEnvironment, messageModelName);
		}finally{
			WebActionController.closeConnection(connection);
		}
		return html;
	}
	
	
	public static String getHTMLInitializeResult(Integer idEnvironment, String messageModelName)throws TransferException{		
		DBConnection connection = WebActionController.openConnection();
		String html;
		try{
			// The placeholder left by htmlResultTable is removed, leaving a table with only its
			// header row.
			html = htmlResultTable(connection, idEnvironment, messageModelName).replace("CONTENT_TABLE_SEARCH", "");
		}finally{
			WebActionController.closeConnection(connection);
		}
		
		return html;
	}

	public static String getHTMLResultExecQuery(Integer idEnvironment, String messageModelName) throws TransferException{
		DBConnection connection = WebActionController.openConnection();
		try{
		MessageModelVo vo = MesModLookup.getMessageModelByName(connection, idEnvironment, messageModelName);
		try{

			// generateMessage receives null, and its result goes straight to getDocuments with the
			// local temporary directory. Workflow and business class errors become a
			// TransferException, while the outer finally still closes the connection.
			ProcessFacade.getDocuments(vo.generateMessage(null), LocalInfoController.getLocalInfo().TMP_DIR);
			
		}catch (WorkflowException | BusClassException e) {
			throw new TransferException(e);
		}
		}finally{
			WebActionController.closeConnection(connection);
		}
		
		// Whenever no exception is thrown, the method returns this empty string.
		String html = "";
		
		
		return html;
	}
	

}
