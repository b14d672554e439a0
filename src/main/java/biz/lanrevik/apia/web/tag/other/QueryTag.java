/*
 * Supplies the query being executed as the edition object for the parent EditTag, under the
 * edition name theQuery.
 */
package biz.lanrevik.apia.web.tag.other;

import biz.lanrevik.apia.web.action.query.QueryExecutionAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.query.QueryExecutionBean;
import biz.lanrevik.apia.web.bean.query.TaskListContainerBean;
import biz.lanrevik.sdk.util.BooleanUtils;

import com.talvalor.vo.QueryVo;

public class QueryTag extends EditTag {
	
	private static final long serialVersionUID = 5888229089290024608L;
	
	private static final String EDITION_NAME = "theQuery";

	/**
	 * getEditionName
	 * 
	 * @return String
	 */
	@Override
	protected String getEditionName() {
		return EDITION_NAME;
	}
	
	@Override
	protected BasicBean getBasicBean(){
		// When the page attribute modalQuery is true, the bean stored as queryModalBean is used
		// instead of queryBean.
		Object modal =  pageContext.getAttribute("modalQuery");
		BasicBean bean=null; 
		if(BooleanUtils.isTrue(modal)){
			bean = QueryExecutionAction.staticRetrieveBean(this.http, "queryModalBean");
		}else{
			bean = QueryExecutionAction.staticRetrieveBean(this.http, "queryBean");
		}
		Object beanPrefix = pageContext.getAttribute("beanPrefix");
		// When beanPrefix is a String and the bean is a task list container, the nested task list
		// bean for that prefix replaces it.
		if(beanPrefix!=null && beanPrefix instanceof String && bean instanceof TaskListContainerBean){
			bean = ((TaskListContainerBean)bean).getTaskListBean((String)beanPrefix);
		}
		return bean;
	}
	
	@Override
	protected Object getEditionObject(){
		QueryVo queryVo = null;
		BasicBean basicBean = getBasicBean();
		// Any other bean type yields a null edition object.
		if(basicBean instanceof QueryExecutionBean){
			QueryExecutionBean queryCasBean = (QueryExecutionBean)basicBean;
			queryVo = queryCasBean.getQueryVo();
		}
		return queryVo;
	}
}
