package com.talvalor.busClass.object;

import com.tortezo.core.ApiFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.vo.CategoryVo;
import com.st.db.dataAccess.DBConnection;

/**
 * A category of the environment, in the tree of categories.
 */
public class Category extends BusClaObject {

	private static final long serialVersionUID = 6917402315862203587L;

	private CategoryVo categoryVo;

	private DBConnection connection;

	Category(DBConnection connection, CategoryVo categoryVo, UserData userData) {
		super(userData);
		this.connection = connection;
		this.categoryVo = categoryVo;
	}

	public String getName() {
		return categoryVo.getCatName();
	}

	/**
	 * Makes the given category the parent of this one and stores the change.
	 */
	public void setFather(Category father) throws BusClassException {
		categoryVo.setCatIdFather(father != null ? father.categoryVo.getCatId() : null);
		try {
			ApiFacade.getInstance().updateCategory(connection, categoryVo);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
}
