package biz.lanrevik.apia.web.bean;

import biz.lanrevik.sdk.db.BaseDbVo;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

/**
 * Simple class that abstract viewing functionalities of a bean.
 * 
 *
 * @param <T> the object generic
 */
public abstract class BasicViewBean<T extends BaseDbVo> extends BasicBean {
	
	/** The serialVersionUID. */
	private static final long serialVersionUID = 3956474870356622586L;

	////////////////
	//CONSTANT//
	////////////////				
	/** The parameter of id. */
	public static final String PARAM_ID = "id";
	
	/**
	 * Can view object based on object id.
	 *
	 * @param req the HttpServletRequestResponse
	 * @return true, if successful
	 */
	public abstract boolean canView(HttpServletRequestResponse req);
	
	/**
	 * Retrieve current viewed object
	 *
	 * @return {@link Object}
	 */
	public abstract T getViewObject();
}
