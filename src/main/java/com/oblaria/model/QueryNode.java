/*
 * Describes a named query with its parameters and, on execute, runs it in the session and puts a
 * new QueryNode of result columns into the response. Parameters not flagged out become filters
 * before execution, and output parameters name the columns collected afterwards. As an element
 * message it answers lookups by parameter name through ParameterLookup.
 */
package com.oblaria.model;

import com.ixvono.error.WorkflowException;
import com.app.message.ActionMessage;
import com.app.message.MessageNode;
import com.app.message.json.ParameterLookup;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.IElementMessage;
import com.talvalor.busClass.object.Query;
import com.talvalor.busClass.object.QueryData;
import com.talvalor.busClass.object.Row;
import com.dranenor.object.Document;
import com.dranenor.persistance.ref.e.AXMLElementNode;
import com.dranenor.persistance.ref.e.AXMLElementNode.TypeElementNode;
import com.dranenor.persistance.ref.e.AXMLNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

@AXMLNode(label = "QUERY")
public class QueryNode extends MessageNode implements IElementMessage  {
		
	@AXMLElementNode(name = "name",  type = TypeElementNode.ATTRIBUTE)
	private String queryName;
	
	
	@AXMLElementNode(name = "PARAMETER",  type = TypeElementNode.XMLNODE, isMV=true)  
    private ParameterNode [] parameters;
	
		
	public ParameterNode [] getParameters(){
		return parameters;
		
	}
	public String getName(){
		return queryName;
		
	}
	public void setName(String queryName){
		this.queryName=queryName;
		
	}
	// Ejecuta la consulta y deja en la respuesta los parametros de salida con hasta MAX_ROWS filas
	public void execute(ApiaAbstractClass apiaSession,ActionNode action,ArrayList<Document> anexos, ActionMessage response) throws WorkflowException {
		// Throws NullPointerException if parameters was never set, since both loops iterate the
		// array directly.
		try {
			Query dproQuery=apiaSession.getQuery(queryName);
			for (ParameterNode param : parameters) {
				if(!param.isOut())
					param.applyToQuery(dproQuery, action, anexos);
			}
			dproQuery.execute();
			QueryNode _query=new QueryNode();
			_query.setName(queryName);
			QueryData queryData=dproQuery.getData();
		
			//Obtener las filas de la consulta
			int rows=queryData.getRowCount();
			// One list per output parameter, keyed by its name, so two output parameters with the
			// same name share one column.
			HashMap<String,ArrayList<String>> results=new HashMap<String, ArrayList<String>>();
			for (ParameterNode param : parameters) {
				if(param.isOut())
					results.put(param.getTitle(),new ArrayList<String>(rows));
			}
			Set<String> keys=results.keySet();
			// Rows beyond MAX_ROWS are dropped; with 120 rows, only rows 0 to 49 are read.
			for(int i=0;i<rows && i<MAX_ROWS;i++){
				Row row=queryData.getRow(i);
				for (String col : keys) {
					String value=row.getValueAsString(col);
					results.get(col).add(value);
				}
			}
			// Result parameters follow the HashMap key order, not the declared order, and each is
			// typed 'string'.
			_query.parameters=new ParameterNode[keys.size()];
			int j=0;
			for (String col : keys) {
				// Each result parameter gets its column's values indexed from 0 in row order.
				_query.parameters[j]=new ParameterNode(col, "string", (ArrayList) results.get(col));
				j++;
			}
				
			
			response.setQueryElement(_query);
		} catch (BusClassException e) {
			throw new WorkflowException(e);
		}
	}
	static final Integer MAX_ROWS=50;
	/**
	 * Copies the list into a new array; a null list throws NullPointerException.
	 */
	public void setParameters(ArrayList<ParameterNode> parameters) {
		this.parameters=new ParameterNode[parameters.size()];
		for(int i=0;i<parameters.size();i++){
			this.parameters[i]=parameters.get(i);
		}	
	}
	@Override
	public ArrayList<String> getIdParams() {
		ArrayList<String> ids=new ArrayList<String>();
		// Null slots are skipped, but a null array throws NullPointerException.
		for(int i=0;i<parameters.length;i++){
			if(parameters[i]!=null){
				ids.add(parameters[i].getTitle());
			}
		}
		return ids;
	}

	@Override
	public String getValue(String id) {
		return ParameterLookup.getParameterString(parameters,id);
	}

	@Override
	public ArrayList<String> getValues(String id) {
		return ParameterLookup.getParameterStrings(parameters, id);
	}

	@Override
	public Document getDocumentValue(String id) {
		return ParameterLookup.getParameterDocument(parameters, id);
	}

	@Override
	public ArrayList<Document> getDocumentValues(String id) {
		return ParameterLookup.getParameterDocuments(parameters, id);
	}

}
