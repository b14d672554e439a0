/*
 * Describes a column in one of two ways: by name with a show flag, or by index with a used flag.
 * Each constructor fills only its own pair and leaves the others at their defaults of null, false
 * or 0.
 */
package com.talvalor.vo.custom;

import java.io.Serializable;

public class ColumnVo  implements Serializable
{

	  private static final long serialVersionUID = 1519735281548872410L;

	private String  nombre;
	  private boolean show;
	  private int index;
	  private boolean used;
	  
	  
	  public ColumnVo(String nombre, boolean show){
		  this.setNombre(nombre);
		  this.setShow(show);
	  }
	  
	  /**
	   * Example: new ColumnVo(3, true) gives index 3 and used true, while nombre stays null and
	   * show stays false.
	   */
	  public ColumnVo(int index, boolean used){
		  this.setIndex(index);
		  this.setUsed(used);
	  }
	  
	  public String  getNombre() 
	  { return nombre; }
	  
	  public boolean isShow() 
	  { return show; }
	  
	  public void setNombre(String  value) 
	  { this.nombre = value; }
	  
	  public void setShow(boolean value) 
	  { this.show = value; }

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
