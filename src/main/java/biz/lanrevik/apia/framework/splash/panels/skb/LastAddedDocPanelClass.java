/*
 * Lists the most recently created documents for a generic items panel. getItems() filters
 * documents by the user's environment and sorts them by creation date with the order inverted.
 * When the template setting is given, it also narrows by owner ids, turning the "#"-separated
 * setting into a comma-separated list. refresh() and the RSS feed both call getItems(), which
 * queries the database each time.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.DogmaException;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.filter.MonitorDocumentFilterVo;
import com.st.util.log.Log;

import java.util.Collection;

// Generic items panel listing the most recently added documents
public class LastAddedDocPanelClass extends GenericItemsPanel {

	/** Serial Version UID */
	private static final long serialVersionUID = -1346785950015573947L;

	@Override
    public AjaxFunction refresh(boolean forceReload) {
		Collection<DocumentVo> instances = this.getItems();
		// A failed load leaves null, and the panel then returns no refresh function.
		if (instances != null) return super.refresh(instances);
		else return null;
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		return super.convertToRss(this.getItems());
	}

	@Override
    Collection<DocumentVo> getItems() {
		Collection<DocumentVo> entities = null;

		try {
			int environmentId = this.getUserData().getEnvironmentId();
			MonitorDocumentFilterVo filter = new MonitorDocumentFilterVo();
			filter.setOrderBy(MonitorDocumentFilterVo.ORDER_CREATE_DATE);
			filter.invertOrder();
			filter.setEnvId(environmentId);

			//Filter by owner ID?
			if(template != null && !template.isEmpty()) filter.setOwnerId(template.replace("#", ","));

			// Requests page 1 with `amount` as the page size, so only the newest `amount`
			// documents are returned.
			entities = com.talvalor.business.execution.EntityInstanceService.getInstance().getPagedEntInstDocuments(this.getConnectionApia(), Integer.valueOf(1), this.amount, filter);
		} catch (DogmaException e) {
			Log.error(StringUtil.toString(e));
		}

		return entities;
	}
}
