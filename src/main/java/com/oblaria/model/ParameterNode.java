/*
 * Represents a named, typed parameter with an ordered ValueNode array and a textual out flag,
 * serialised as a PARAMETER element. It is built from raw objects or from prepared ValueNodes. As
 * a DocumentGroup it exposes its name as title, its type as identifier and its values as items.
 * The apply methods push each value into the business-class parameter or query filter bearing this
 * node's name.
 */
package com.oblaria.model;

import com.ixvono.error.WorkflowException;
import com.app.message.document.DocumentGroup;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Filter;
import com.talvalor.busClass.object.Parameter;
import com.talvalor.busClass.object.Query;
import com.dranenor.object.Document;
import com.dranenor.persistance.ref.e.AXMLElementNode;
import com.dranenor.persistance.ref.e.AXMLElementNode.TypeElementNode;
import com.dranenor.persistance.ref.e.AXMLNode;

import java.util.ArrayList;

@AXMLNode(label = "PARAMETER")
public class ParameterNode implements DocumentGroup {

	
	@AXMLElementNode(name = "name",  type = TypeElementNode.ATTRIBUTE)
	private String name;
	
	@AXMLElementNode(name = "type",  type = TypeElementNode.ATTRIBUTE)
	private String type;
	
	@AXMLElementNode(name = "out",  type = TypeElementNode.ATTRIBUTE)
    private String out=null;
	
	@AXMLElementNode(name = "VALUE",  type = TypeElementNode.XMLNODE, isMV=true)  
    private ValueNode [] values;
	
	public ParameterNode(){
		
	}
	
	
	@Override
	public String getTitle(){
		return name;
	}
	
	@Override
	public String getIdentifier(){
		return type;
	}
	
	
	/**
	 * A null list leaves values null until getItems replaces it with an empty array.
	 */
	public ParameterNode(String name, String type,ArrayList<Object> values){
		this.name=name;
		this.type=type;
		this.out=null;
		if(values!=null)
		{
			this.values = new ValueNode[values.size()];
			int j=0;
			for (Object val : values) {
				// Each value becomes its String.valueOf text, indexed by its zero-based position;
				// for example [5, null] gives '5' at 0 and 'null' at 1.
				this.values[j]=new ValueNode(String.valueOf(val),j+"");
				j++;
			}
		}	
	}
	
	public ParameterNode(String name, String type,ArrayList<Object> values,String out){
		this.name=name;
		this.type=type;
		this.out=out;
		if(values!=null)
		{
			this.values = new ValueNode[values.size()];
			int j=0;
			for (Object val : values) {
				this.values[j]=new ValueNode(String.valueOf(val),j+"");
				j++;
			}
		}			
	}
	
	
	
	/**
	 * Lazily replaces a null array with an empty one, so the apply loops and callers never iterate
	 * null.
	 */
	@Override
	public  ValueNode[]  getItems(){
		if(this.values==null){
			this.values=new  ValueNode[0];
		}
		return this.values;
		
	}
	
	public void setValues(ArrayList<ValueNode> values){
		if(values!=null)
		{
			this.values = new  ValueNode[values.size()];
			int j=0;
			for (ValueNode val : values) {
				this.values[j]=val;
				j++;
			}
		}		
	}
	
	public void setOut(String out){
		this.out=out;
	}
	
	public void setOutFlag(Boolean param){
		this.out=param.toString();
	}
	
	/**
	 * Only a case-insensitive 'true' counts; null or any other text means not output.
	 */
	public Boolean isOut(){
		return out!=null && this.out.equalsIgnoreCase("true");
	}
	
	/**
	 * Looks the parameter up by this node's name and lets each value apply itself with this node's
	 * type and the attachments; any BusClassException is rethrown as a WorkflowException.
	 */
	public  void applyToBusClass(ApiaAbstractClass dproSession,ActionNode action,ArrayList<Document> anexos) throws WorkflowException{
		try{
			Parameter dproParam=dproSession.getParameter(this.name);
			for (ValueNode val : getItems()) {
				val.applyToTarget(dproSession,dproParam,null,this.type,anexos);
			}
			
		}catch(BusClassException e){
			throw new WorkflowException(e);
		}
	}

	public void applyToQuery(Query query, ActionNode action, ArrayList<Document> anexos) throws WorkflowException {
		try{
			Filter filter=query.getFilter(this.name);
			for (ValueNode val : getItems()) {
				val.applyToFilter(filter,this.type,anexos);
			}
			
		}catch(BusClassException e){
			throw new WorkflowException(e);
		}		
		
	}
}
