/*
 * Builds HTML select lists of the processes, business entities, business classes and queries
 * defined in one environment. Each public method fetches its collection from the CoreFacade
 * singleton and wraps any DogmaException in a TransferException. It then appends one option per
 * element. The option value is the element's name, and the label adds the title in parentheses,
 * except for business classes, which show only the name. Every name and title goes through
 * escapeHtml first.
 */
package com.dranenor.interfaz.web;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.QueryVo;
import com.dranenor.exception.TransferException;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

public class WebApiaElementDao {
	
	/**
	 * All names and titles pass through here before they go into the markup. Attribute values
	 * below are single-quoted, so the apostrophe must be escaped as well as the other characters.
	 * For example, A&B's becomes A&amp;B&#39;s. A null value is rendered as the text null.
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
	
	public static String htmlSelectProcessEnvironment(DBConnection connection, Integer idEnvironment)throws TransferException{
		
		// Each method starts its list with its own fixed select id (here selectProcessApia) and an
		// empty onChange handler, and adds the closing tag after the loop.
		StringBuffer html= new StringBuffer("<select id='selectProcessApia' onChange=''>");
		
		Collection<ProcessVo> colProcess;
		
		try{
			 colProcess = CoreFacade.getInstance().getAllProcesses(idEnvironment);
			
		}catch(DogmaException e){
			// A DogmaException stops the method before any option is built, so no partial markup
			// is returned, and the cause is kept inside the TransferException.
			throw new TransferException(e);
		}
		
		for (ProcessVo process : colProcess) {
			// For example, a process named P1 with title Alta yields <option value='P1'>P1 -
			// (Alta) </option>, trailing space included.
			html.append("<option value='"+escapeHtml(process.getProName())+"'>"+escapeHtml(process.getProName())+" - ("+escapeHtml(process.getProTitle())+") "+"</option>");			
		}
		
		html.append("</select>");
		
		return html.toString();
		
	}

	public static String htmlSelectEntityEnvironment(DBConnection connection, Integer idEnvironment)throws TransferException{
		
		StringBuffer html= new StringBuffer("<select id='selectEntityApia' onChange=''>");
		
		Collection<BusEntityVo> colBusEntity;
		
		try{
			
			colBusEntity = CoreFacade.getInstance().getEntities(idEnvironment, "");
			
		}catch(DogmaException e){
			throw new TransferException(e);
		}
		
		for (BusEntityVo busEntity : colBusEntity) {
			html.append("<option value='"+escapeHtml(busEntity.getBusEntName())+"'>"+escapeHtml(busEntity.getBusEntName())+" - ("+escapeHtml(busEntity.getBusEntTitle())+") "+"</option>");			
		}
		
		html.append("</select>");
		
		return html.toString();
		
	}

	
	public static String htmlSelectBusClassEnvironment(DBConnection connection, Integer idEnvironment)throws TransferException{
		
		StringBuffer html= new StringBuffer("<select id='selectBusClassApia' onChange=''>");
		
		Collection<BusClassVo> colBusClass;
		
		try{
			
			colBusClass = CoreFacade.getInstance().getBusClass(idEnvironment, "",false);
			
		}catch(DogmaException e){
			throw new TransferException(e);
		}
		
		for (BusClassVo busClass : colBusClass) {
			// Unlike the other three lists, the option text here is only the name, with no title
			// in parentheses.
			html.append("<option value='"+escapeHtml(busClass.getBusClaName())+"'>"+escapeHtml(busClass.getBusClaName())+"</option>");			
		}
		
		html.append("</select>");
		
		return html.toString();
		
	}
	
	

	
	public static String htmlSelectQueryEnvironment(DBConnection connection, Integer idEnvironment)throws TransferException{
		
		StringBuffer html= new StringBuffer("<select id='selectQueryApia' onChange=''>");
		
		Collection<QueryVo> colQuery;
		
		try{
			// The two false flags are passed to getAllQuerys as they are, and the loop then
			// renders name and title the same way as the process list.
			colQuery = CoreFacade.getInstance().getAllQuerys(idEnvironment,false,false);
			
		}catch(DogmaException e){
			throw new TransferException(e);
		}
		
		for (QueryVo query : colQuery) {
			html.append("<option value='"+escapeHtml(query.getQryName())+"'>"+escapeHtml(query.getQryName())+" - ("+escapeHtml(query.getQryTitle())+") "+"</option>");			
		}
		
		html.append("</select>");
		
		return html.toString();
		
	}

	
}
