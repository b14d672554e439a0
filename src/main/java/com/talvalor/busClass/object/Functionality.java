package com.talvalor.busClass.object;

import com.tortezo.core.ApiFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.vo.FunctionalityVo;
import com.st.db.dataAccess.DBConnection;

/**
 * Wraps a FunctionalityVo. Changes stay in the value object until persist writes them through the
 * connection given at construction.
 */
public class Functionality extends BusClaObject{

	public static final String TYPE_FOLDER = "F";
	
	public static final String TYPE_LINK = "L";
	
	public static final String OPEN_IN_SAME_WINDOW = "S";
	
	public static final String OPEN_IN_NEW_WINDOW = "N";
	
	private static final long serialVersionUID = -5669898267478795547L;
	
	private FunctionalityVo functionality;
	private Functionality father;
	
	private DBConnection connection;
	/**
	 * Once set, this flag is never cleared, and persist then removes the functionality instead of
	 * saving it.
	 */
	private boolean markedToDelete = false;
	
	public Functionality(DBConnection connection, FunctionalityVo functionality, UserData userData) {
		super(userData);
		this.connection = connection;
		this.functionality = functionality;
	}	
	
	public void markToDelete() {
		this.markedToDelete = true;	
	}

	/**
	 * Deletion takes priority over saving. A null FncId is inserted and any other id is updated.
	 * Any failure is wrapped in BusClassException.
	 */
	public void persist() throws BusClassException {
		try{
			if (this.markedToDelete)
				ApiFacade.getInstance().removeFunctionality(connection, getUserData().getEnvironmentId(), this.functionality, getUserData());
			else{
				if (this.functionality.getFncId() == null)
					ApiFacade.getInstance().insertFunctionality(connection, getUserData().getEnvironmentId(), this.functionality, getUserData());
				else
					ApiFacade.getInstance().updateFunctionality(connection, getUserData().getEnvironmentId(), this.functionality, getUserData());
					
			}
		} catch (Exception e){
			throw new BusClassException(e);
		}
	}

	/**
	 * Gets the father functionality. 
	 * 
	 * @return The father functionality. Null is returned if father functionality is null 
	 * 
	 * @throws BusClassException
	 */
	public Functionality getFather() throws BusClassException {
		
		if (functionality.getFncIdFather() == null)
			return null;
		
		// The father is loaded once and cached. setFather keeps this cache and the father id in
		// step.
		if (father != null)
			return father;
		
		try {
			
			FunctionalityVo fatherFuncVo = ApiFacade.getInstance().getFunctionality(connection, functionality.getFncIdFather());
			father = BusClaObjFactory.getFunctionality(connection, fatherFuncVo, getUserData());  
			
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
		return father;
	}

	/**
	 * Sets the father functionality.
	 * 
	 * @param father Father functionality. If null the functionality will be moved to first level
	 * 
	 * @throws BusClassException
	 */
	public void setFather(Functionality father) throws BusClassException {
		if (father == null){
			functionality.setFncIdFather(null);
			this.father = null;
		} else{
			// The father must already have an id, otherwise error 39 is thrown and nothing
			// changes.
			if (BusClaObjFactory.getFncId(father)==null)
				throw new BusClassException(39);
			
			functionality.setFncIdFather(BusClaObjFactory.getFncId(father));
			this.father = father;
		}
	}

	/**
	 * @return The functionality value object
	 */
	FunctionalityVo getInternalFunctionality() {
		return functionality;
	}

	/**
	 * @return Functionality name
	 */
	public String getName() {
		// Strips the "USR_" prefix, so "USR_Reports" becomes "Reports". Other names are returned
		// unchanged.
		if (functionality.getFncName().startsWith("USR_"))
			return functionality.getFncName().substring("USR_".length());
		else 
			return functionality.getFncName();
	}
	
	/**
	 * @return Functionality title
	 */
	public String getTitle() {
		return functionality.getFncTitle();
	}
	
	/**
	 * @return Functionality type
	 */
	public String getType() {
		return functionality.getFncType();
	}
	
	/**
	 * Sets the functionality's title
	 */
	public void setTitle(String title) {
		functionality.setFncTitle(title);		
	}

	/**
	 * @return Functionality description
	 */
	public String getDescription() {
		return functionality.getFncDesc();
	}

	/**
	 * Sets the functionality description
	 */
	public void setDescription(String description) {
		functionality.setFncDesc(description);
	}

	/**
	 * @return Functionality order
	 */
	public Integer getOrder() {
		return functionality.getFncOrder();
	}

	/**
	 * Sets the functionality order
	 */
	public void setOrder(Integer order) {
		// A null order is ignored and the current order is kept.
		if (order == null)
			return ;
		functionality.setFncOrder(order);		
	}
	
	/**
	 * Sets the functionality URL. This URL is only applied to User functionalities and if the type is "Link". 
	 * 
	 * @param url Functionality URL.
	 * 
	 * @throws BusClassException
	 */
	public void setUrl(String url) throws BusClassException {
		// Requires group 4 and type TYPE_LINK. Otherwise this throws and the URL is left
		// unchanged.
		if ( 4 == functionality.getFncGroup().intValue() && TYPE_LINK.equals(functionality.getFncType()) ) 
			functionality.setFncUrl(url);
		else
			throw new BusClassException("Unable to change functionality URL: not user functionality or leaf functionality.");
	}
	
	/**
	 * @return This functionality's URL 
	 */
	public String getUrl() {
		return functionality.getFncUrl();
	}
	
	/**
	*	Returns the title for a language
	*	
	*	@param langCode
	*	@return the title.
	*
	* @throws BusClassException
	*/
	public String getTitle(String langCode) throws BusClassException{
		 // Passes type code "U". The title fills both places where Form passes its name and its
		 // title.
		 return super.getTitle(langCode, "U",this.getTitle(),this.getTitle());
	}

	/**
	*	Returns the description for a language
	*	
	*	@param langCode
	*	@return the description.
	*
	* @throws BusClassException
	*/
	public String getDescription(String langCode) throws BusClassException {
		 return super.getDescription(langCode,"U",this.getTitle(),this.getDescription());
	}
}
