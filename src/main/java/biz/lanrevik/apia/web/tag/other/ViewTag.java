/*
 * Supplies the view object of the bean stored as viewBean as the edition object for the parent
 * EditTag. When that bean is not a BasicViewBean, the edition object is null.
 */
package biz.lanrevik.apia.web.tag.other;

import biz.lanrevik.apia.web.action.BasicListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicViewBean;
import biz.lanrevik.sdk.db.BaseDbVo;

public class ViewTag extends EditTag {

	private static final long serialVersionUID = 7430190741198448354L;

	@Override
	protected BasicBean getBasicBean(){
		return BasicListAction.staticRetrieveBean(this.http, "viewBean");
	}
	
	@Override
	protected Object getEditionObject(){
		BaseDbVo dbVo= null;
		BasicBean basicBean = getBasicBean();
		if(basicBean instanceof BasicViewBean){
			BasicViewBean basicListBean = (BasicViewBean)basicBean;
			dbVo = basicListBean.getViewObject();
		}
		return dbVo;
	}
}
