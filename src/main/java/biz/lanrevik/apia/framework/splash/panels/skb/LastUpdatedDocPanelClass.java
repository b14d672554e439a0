package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.utils.cache.ApiaCacheManager;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.filter.MonitorDocumentFilterVo;
import com.st.util.log.Log;

import java.util.Collection;

// Generic items panel listing the most recently updated documents
public class LastUpdatedDocPanelClass extends GenericItemsPanel {

	/** Serial Version UID */
	private static final long serialVersionUID = 6075905367201782908L;

	/** Method that gets details to draw */
	@Override
    Collection<DocumentVo> getItems() {
		return this.getCachedUpdatedDocs();
	}

	@Override
    public AjaxFunction refresh(boolean forceReload) {
		// refresh() and the RSS feed go through the same cache as getItems().
		Collection<DocumentVo> instances = this.getCachedUpdatedDocs();
		if (instances != null) return super.refresh(instances);
		else return null;
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		return super.convertToRss(this.getCachedUpdatedDocs());
	}

	/**
	 * If the panel is configured to use cache in order to gain in performance,
	 * this method will check if there is a current cache instance in memory to return.
	 * In case no cache exists it will be created.
	 */
	private Collection<DocumentVo> getCachedUpdatedDocs() {
        Collection<DocumentVo> instances = null;
        //A time to live of 0 disables the cache
        if (this.timeToLive != 0) {
        	// The key joins the unique id and the language id, because loadUpdatedDocs filters by
        	// language. For example "p1" with language 2 gives "p12".
        	String id = this.getUniqueId() + this.getUserData().getLangId();
    		instances = (Collection<DocumentVo>) ApiaCacheManager.getInstance().get(id);
    		if (instances == null) {
    			// Stored for timeToLive. Documents updated within that span do not show until the
    			// entry is gone.
    			instances = loadUpdatedDocs();
    			ApiaCacheManager.getInstance().put(id,this.timeToLive,instances);
    		}
        } else {
        	//No cache, do the action again!
        	instances = this.loadUpdatedDocs();
        }
		return instances;
	}

	/**
	 * Loads the updated documents
	 */
	private Collection<DocumentVo> loadUpdatedDocs(){
		Collection<DocumentVo> entities = null;

		try {
			UserData userData = this.getUserData();
			int environmentId = userData.getEnvironmentId();
			MonitorDocumentFilterVo filter = new MonitorDocumentFilterVo();
			filter.setOrderBy(MonitorDocumentFilterVo.ORDER_DATE);
			filter.invertOrder();
			filter.setEnvId(environmentId);
			// Only updated documents in the user's language are listed.
			filter.setDocUpdated(true);
			filter.setLangId(userData.getLangId());

			//Filter by owner ID?
			if(template != null && !template.isEmpty()) filter.setOwnerId(template.replace("#", ","));

			entities = com.talvalor.business.execution.EntityInstanceService.getInstance().getPagedEntInstDocuments(this.getConnectionApia(), Integer.valueOf(1), this.amount, filter);
		} catch (DogmaException e) {
			Log.error(StringUtil.toString(e));
		}

		return entities;
	}
}
