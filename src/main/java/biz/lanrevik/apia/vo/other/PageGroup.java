package biz.lanrevik.apia.vo.other;

import java.io.Serializable;

/**
 * Class that represents an information mean for the Search Result pager
 */
public class PageGroup
implements Serializable
{

	private static final long serialVersionUID = -8919864361480341969L;

	/***********************************************************
	 ****************** DATA ********************
	 ***********************************************************/
	/**The group number*/
	private Integer amount;
	
	/**True if the group is selected (the displayed information is according with the group)*/
	private boolean selected;
		
	/***********************************************************
	 ****************** CONSTRUCTOR **********************
	 ***********************************************************/	
	
	public PageGroup(int amount) {
		this.amount = amount;
		this.selected = false;
	}
	
	/***********************************************************
	 ****************** GETTERS & SETTERS ********************
	 ***********************************************************/
	
	/**
	 * @return Returns the amount.
	 */
	public Integer getAmount() {
		return amount;
	}
	/**
	 * @param amount The amount to set.
	 */
	public void setAmount(Integer amount) {
		this.amount = amount;
	}
	/**
	 * @return Returns the selected.
	 */
	public boolean isSelected() {
		return selected;
	}
	/**
	 * @param selected The selected to set.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
