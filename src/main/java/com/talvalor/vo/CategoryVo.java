package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractCategoryVo;

import java.util.ArrayList;
import java.util.Collection;

/*
 * Bean para almacenar informaci&oacute;n de categor&iacute;as.
*/
@SuppressWarnings("serial")
public class CategoryVo extends AbstractCategoryVo {
	
	private static final long serialVersionUID = -300274876021015968L;
	
	public static final int ROOT_NODE = -1;
	
	private String catFatherName;
	
	/**
	 * Starts false; nothing in this class reads or changes it other than its own accessors.
	 */
	private boolean processed = false;
	
	/**
	 * Null until setChildren or addChild supplies a collection, so getChildren may return null.
	 */
	private Collection<CategoryVo> children;
	
	private Collection<BusEntInstanceVo> items;
    
    private Integer language;
    
    @Override
    public String toString(){
    	return this.getCatName();
    }
    
    @Override
    public String getLblDeps() {
    	return "sbtDepCat";
    }

	public Integer getLanguage() {
		return language;
	}

	public void setLanguage(Integer language) {
		this.language = language;
	}
	
	public String getCatFatherName() {
		return catFatherName;
	}

	public void setCatFatherName(String catFatherName) {
		this.catFatherName = catFatherName;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	public boolean isProcessed() {
		return processed;
	}

	/**
	 * M&eacute;todo de acceso para obtener la lista de hijos del
	 * nodo-categor&iacute;a.
	 * @return colecci&oacute;n con objetos de tipo <code>CategoryVo</code>
	 */
	public Collection<CategoryVo> getChildren() {
		return children;
	}

	/**
	 * M&eacute;todo de definici&oacute;n para almacenar los hijos de 
	 * la categor&iacute;a.
	 * @param children colecci&oacute;n con objetos de tipo <code>CategoryVo</code>
	 */
	public void setChildren(Collection<CategoryVo> children) {
		this.children = children;
	}
    
	/**
	 * M&eacute;todo de acceso a la colecci&oacute;n de instancias de 
	 * entidades que pertenecen a esta categor&iacute;a.
	 * @return items colecci&oacute;n con objetos de tipo <code>BusEntInstanceVo</code>.
	 */
	public Collection<BusEntInstanceVo> getItems() {
		return items;
	}

	/**
	 * M&eacute;todo de definici&oacute;n para almacenar las instancias 
	 * de entidad que pertenecen a esta categor&iacute;a.
	 * @param items colecci&oacute;n con objetos de tipo <code>BusEntInstanceVo</code>.
	 */	
	public void setItems(Collection<BusEntInstanceVo> items) {
		this.items = items;
	}
	
    /**
     * Adds a child to the collection if it is not already there.
     * @param child to add in the collection.
     */
	public void addChild(CategoryVo child){
		// Null is ignored, and a child already present by equals is not added a second time.
		if(child != null){
			if(children == null){
				children = new ArrayList<CategoryVo>();
			}
			if (!children.contains(child)) {
				children.add(child);
			}
		}
	}
	
	public void removeChild(CategoryVo categ){
		if(categ!= null && children!= null){
			 // The father id is cleared on the given category first, even if it is not in this
			 // list.
			 categ.setCatIdFather(null);
			 children.remove(categ);
		}
	}
	
	/**
	 * M&eacute;todo que permite adicionar una colecci&oacute;n de instancias
	 * de entidades que pertenecen a la categor&iacute;a.
	 * @param bi colecci&oacute;n de objetos de tipo <code>BusEntInstanceVo</code>.
	 */
	public void addItems(Collection<BusEntInstanceVo> bi){
		if(bi!= null){
			if(items== null){
				items= new ArrayList<BusEntInstanceVo>();
			}
			// Unlike addItem, this appends everything with no duplicate check, including null
			// elements inside bi.
			items.addAll(bi);
		}
	}
	
	/**
	 * M&eacute;todo que permite adicionar una instancia de entidad que pertenece
	 * a la categor&iacute;a.
	 * @param bi el objeto de tipo <code>BusEntInstanceVo</code>.
	 */
	public void addItem(BusEntInstanceVo bi){
		if(bi!= null){
			if(items== null){
				items= new ArrayList<BusEntInstanceVo>();
			}
			// Duplicates by equals are skipped, so repeated calls with the same instance keep one
			// entry.
			if (!items.contains(bi)) {
				items.add(bi);
			}
		}
	}
	
	/**
	 * M&eacute;todo que permite eliminar una instancia de entidad que pertenece
	 * a la categor&iacute;a.
	 * @param bi el objeto de tipo <code>BusEntInstanceVo</code>.
	 */	
	public void removeItem(BusEntInstanceVo bi){
		if(bi!= null && items!= null && items.contains(bi)){
			// Collection.remove takes out only one matching element; after addItems there may be
			// more than one.
			items.remove(bi);
		}
	}
}
