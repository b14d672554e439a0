/*
 * Builds a tree of value/text nodes that converts both ways with TreePossibleValue. It can also
 * render itself as nested possibleValue markup with selected entries marked. Child lists are
 * created lazily, so a leaf has null nodes. Lookup through contains and equality both go by value
 * alone.
 */
package com.talvalor.vo.custom;

import com.talvalor.busClass.object.TreePossibleValue;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class TreeDataVo implements Serializable {
	private static final long serialVersionUID = 2144453039204129113L;
	
	private String value;
	private String text;
	private Collection<TreeDataVo> nodes;
	private String parentValue;
	
	public TreeDataVo(){
	}
	
	public TreeDataVo(String value, String text){
		this.value = value;
		this.text = text;
	}
	
	/**
	 * Copies the given value tree recursively, calling toString on its value and text. Those two
	 * and getChildren must therefore be non-null on every node.
	 */
	public TreeDataVo(TreePossibleValue value){
		this.value = value.getValue().toString();
		this.text  = value.getText().toString();
		
		for (TreePossibleValue vo : value.getChildren()){
			this.addNode(new TreeDataVo(vo));
		}
	}

	/**
	 * Creates the child list on first use; until then getNodes returns null.
	 */
	public void addNode(TreeDataVo vo){
		if (this.nodes == null){
			this.nodes = new ArrayList<TreeDataVo>();
		}
		this.nodes.add(vo);
	}

	/**
	 * Returns the new child so callers can keep adding under it.
	 */
	public TreeDataVo addNode(String value, String text){
		TreeDataVo aux = new TreeDataVo(value, text);
		this.addNode(aux);
		return aux;
	}
	
	public Collection<TreeDataVo> getNodes() {
		return nodes;
	}
	
	/**
	 * A Double item matches when this node's value, parsed with the given separators, is equal to
	 * it; a String item matches by string equality. The first match stops the loop and sets
	 * selected='true'. Children are rendered recursively inside this node's element, with value
	 * and text XML-escaped.
	 */
	public String formatAsPossibleValues(Collection<Object> itemSelectedList, String groupingSeparator, char decimalSeparator, char thousandSeparator){
		String selected = "";
		for (Object it : itemSelectedList){
			if (it instanceof Double) {
				if (getValue() != null && getValue().length() != 0) {
					Double pValue = ApiaTranslator.strToDouble(this.getValue(), groupingSeparator , decimalSeparator, thousandSeparator);
					selected = pValue.equals((Double)it) ? ("selected='true'") : "";
				} 
			} else if (it instanceof String) {
				selected = this.getValue().equals((String)it) ? ("selected='true'") : "";
			} 
			if (!("".equals(selected))) break; 
		}
		
		String nodesAsPossibleValues = "";
		if (nodes != null){
			for(TreeDataVo vo : nodes){
				nodesAsPossibleValues += vo.formatAsPossibleValues(itemSelectedList, groupingSeparator, decimalSeparator, thousandSeparator);
			}
		}
		
		return "<possibleValue " + selected + " value='" + StringUtil.escapeXML3(this.getValue()) + "' text=" + " '" + StringUtil.escapeXML3(this.getText()) + "'>" + nodesAsPossibleValues + "</possibleValue>";
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		return value + " - " + text;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @return the parentValue
	 */
	public String getParentValue() {
		return parentValue;
	}

	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @param parentValue the parentValue to set
	 */
	public void setParentValue(String parentValue) {
		this.parentValue = parentValue;
	}
	
	/**
	 * Equal when the values match; text and children are ignored. This node's value must be
	 * non-null when compared against another TreeDataVo.
	 */
	public boolean equals(Object o){
		if (o instanceof com.talvalor.vo.custom.TreeDataVo){
			if (((TreeDataVo)o).getValue().equals(this.getValue())){
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Depth-first, pre-order search of the descendants, not this node itself. It returns the first
	 * child whose value equals targetValue, or null when nothing matches or the node is a leaf.
	 */
	public TreeDataVo contains(String targetValue){
		if (nodes == null) {
			return null; 
		}
		for (TreeDataVo child : nodes){
			if (child.getValue().equals(targetValue)){
				return child;
			}
			TreeDataVo aux = child.contains(targetValue);
			if (aux != null){
				return aux;
			}
		}
		return null;
	}
	
	/**
	 * Inverse of the TreePossibleValue constructor, rebuilding children recursively in list order.
	 */
	public TreePossibleValue toTreePossibleValue(){
		TreePossibleValue ret = new TreePossibleValue(this.value, this.text);

		if (nodes != null) {
			for (TreeDataVo node : nodes){
				ret.addChildren(node.toTreePossibleValue());
			}
		}		
		return ret;
	}
}
