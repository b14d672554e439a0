/*
 * Shows a count of the user's tasks on the splash page, and a click cycles through three views:
 * all, free (ready) and acquired tasks. The mode field holds the current view between requests.
 * refresh moves it forward or back and then getTasks counts by it, so mode must change before
 * counting. draw renders the initial markup and writeJS wires a click to the panel refresh action.
 * The title, count and index returned by refresh are written back into that markup.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.DogmaException;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.vo.custom.UserWorwResumeRowVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public class TaskInfoPanel extends PanelExecutionClass {

	private static final long serialVersionUID = -5197372564257044437L;

	/**
	 * The declaration order ALL, FREE, ACQUIRED drives getNextMode and getPrevMode. It also
	 * matches the selector dot indexes 0, 2 and 1 that refresh assigns to ALL, ACQUIRED and FREE.
	 */
	public static enum MODE {ALL, FREE, ACQUIRED}
	private MODE mode = MODE.ALL;

	@Override
	public void init() {
		// Hides the framework's title and its edit and refresh controls, because the panel shows
		// its own title and refreshes on click.
		setHiddeEditOption(true);
		setHiddeRefreshOption(true);
		setHiddeTitle(true);
	}

	@Override
	public String draw() {
		final int tasks = getTasks();

		// The three selector divs are the mode indicator dots. The first starts selected, matching
		// the ALL caption.
		return "<div id='" + getUniqueId() + "'>"
				+ "<div class='tskTitle'>"	+ LabelManager.getName(getUserData(), "titTar") + "</div>"
				+ "<div class='counter'>"	+ tasks + "</div>"
				+ "<div class='selector selected'></div>"
				+ "<div class='selector'></div>"
				+ "<div class='selector'></div>"
			+ "</div>"
		;
	}

	/**
	 * Sums the row counts from the acquired task summary, the ready task summary, or both, as
	 * chosen by mode; ALL adds both. Any DogmaException yields 0 rather than a partial sum.
	 */
	public int getTasks(){
		int tareas = 0;

		final String userId = getUserData().getUserId();
		final Integer environmentId = getUserData().getEnvironmentId();

		try {
			Collection<UserWorwResumeRowVo> arAcquired=new ArrayList<UserWorwResumeRowVo>();
			Collection<UserWorwResumeRowVo> arFree=new ArrayList<UserWorwResumeRowVo>();

			boolean mAcquired = Boolean.FALSE, mFree = Boolean.FALSE;

			// {ALL, FREE, ACQUIRED}
			switch (mode) {
			case ALL:
				mAcquired = !Boolean.FALSE;
				mFree = !Boolean.FALSE;
				break;
			case ACQUIRED:
				mAcquired = !Boolean.FALSE;
				break;
			case FREE:
				mFree = !Boolean.FALSE;
				break;
			}

			if(mAcquired) {
				arAcquired = TasksListService.getInstance().getUserResumeAcquired(getConnectionApia(), environmentId, userId);
				if (CollectionUtil.notEmpty(arAcquired)){
					for (UserWorwResumeRowVo r : arAcquired)
						tareas += r.getCount().intValue();
				}
			}

			if(mFree) {
				arFree = TasksListService.getInstance().getUserResumeReady(getConnectionApia(), environmentId, userId);
				if (CollectionUtil.notEmpty(arFree)){
					for (UserWorwResumeRowVo r : arFree)
						tareas += r.getCount().intValue();
				}
			}
		} catch (DogmaException e) {
			e.printStackTrace();
			tareas = 0;
		} finally {}
		return tareas;
	}

	@Override
	public BaseXml generateXml() {
		return null;
	}

	@Override
	public JFreeChart generateJFreeChart() {
		return null;
	}

	@Override
	public void configure() {
	}

	@Override
	public Result configurationApply() {
		return null;
	}

	@Override
	public AjaxFunction refresh(boolean force) {
		String caption = "";
		int position = 1;

		// Only a swipe value of left steps back; any other or absent value steps forward. The
		// click request built in writeJS sends no swipe parameter, so a click always advances.
		if("left".equals(this.getHttpRequest().getParameter("swipe")))
			mode = getPrevMode();
		else
			mode = getNextMode();

		// {ALL, FREE, ACQUIRED}
		switch (mode) {
		// position is the index of the selector dot the client highlights for this mode.
		case ALL:
			caption = LabelManager.getName(getUserData(), "titTar");
			position = 0;
			break;
		case ACQUIRED:
			caption = LabelManager.getName(getUserData(), "titPnlAcqTasks");
			position = 2;
			break;
		case FREE:
			caption = LabelManager.getName(getUserData(), "titEjeTarLib");
			position = 1;
			break;
		}

		final int tasks = getTasks();
		final AjaxFunction function = new AjaxFunction("refresh");
		function.addProperty("title", (Object) caption);
		function.addProperty("count", Integer.valueOf(tasks));
		function.addProperty("index", Integer.valueOf(position));
		return function;
	}

	@Override
	public String writeJS() {
		final StringBuilder str = new StringBuilder();

		// On window load, registers a click handler that requests panelRefresh for this panel id
		// and reads the first 'function' element of the XML reply. Its title, count and index
		// attributes come from the AjaxFunction built in refresh.
		str.append("window.addEvent('load', function() {");
			str.append("\t\t\t$('" + getUniqueId() + "').addEvent('click', function() {\n");
			str.append("\t\t\t\tnew Request({\n");
			str.append("\t\t\t\t\turl: 'apia.splash.SplashAction.run?action=panelRefresh' + TAB_ID_REQUEST + '&isAjax=true&pnlId=" + getUniqueId() + "',\n");
			str.append("\t\t\t\t\tonComplete: function(resText, resXml) {\n");
			str.append("\t\t\t\t\t\tvar data = resXml.getElementsByTagName('function')[0];\n");
			str.append("\t\t\t\t\t\tvar panel = $('" + getUniqueId() + "');\n");
			str.append("\t\t\t\t\t\tpanel.getElement('div.tskTitle').set('html', data.getAttribute('title'));\n");
			str.append("\t\t\t\t\t\tpanel.getElement('div.counter').set('html', data.getAttribute('count'));\n");
			str.append("\t\t\t\t\t\tpanel.getElements('div.selector').removeClass('selected')[data.getAttribute('index')].addClass('selected');\n");
			str.append("\t\t\t\t\t}\n");
			str.append("\t\t\t\t}).send();\n");
			str.append("\t\t\t});\n");
		str.append("\t\t});\n");

		return str.toString();
	}

	@Override
	public String writeCSS() {
		final StringBuilder str = new StringBuilder();

		// Every rule is scoped to div.pnl_ plus the panel name, so it applies to this panel only.
		// The selector rules draw 12px round dots that turn white when selected.
		str.append("div.pnl_" + getPanelName() + " {\n");
		str.append("\tbackground-color: #004c92;\n");
		str.append("\tpadding: 15px;\n");
		str.append("}\n");

		str.append("div.pnl_" + getPanelName() + " .title {\n");
		str.append("\tdisplay: none !important;\n");
		str.append("}\n");

		str.append("div.pnl_" + getPanelName() + " .content {\n");
		str.append("\tcolor: white !important;\n");
		str.append("\ttext-align: center;\n");
		str.append("}\n");

		str.append("div.pnl_" + getPanelName() + " .tskTitle {\n");
		str.append("\tfont-size: 1.5em;\n");
		str.append("\tmargin-top: 5px;\n");
		str.append("}\n");

		str.append("div.pnl_" + getPanelName() + " .counter {\n");
		str.append("\tfont-size: 4.7em;\n");
		str.append("\tmargin-top: 10px;\n");
		str.append("\tmargin-bottom: 20px;\n");
		str.append("}\n");

		str.append("div.pnl_" + getPanelName() + " .selector {\n");
		str.append("\tdisplay: inline-block;\n");
		str.append("\twidth: 12px;\n");
		str.append("\theight: 12px;\n");
		str.append("\tborder-radius: 6px;\n");
		str.append("\tbackground-color: #aebadf;\n");
		str.append("\tmargin: 3px;\n");
		str.append("}\n");

		str.append("div.pnl_" + getPanelName() + " .selector.selected {\n");
		str.append("\tbackground-color: white;\n");
		str.append("}\n");

		return str.toString();
	}

	@Override
	public PanelExecutionClass.Result newLocation() {
		return null;
	}

	/**
	 * Returns the value after the current mode in declaration order and wraps from ACQUIRED back
	 * to ALL. For example, FREE gives ACQUIRED.
	 */
	public MODE getNextMode() {
		boolean nextlevel = false;
		for (MODE mode : MODE.values()) {
			if (nextlevel)
		        return mode;
			if (mode == this.mode)
		        nextlevel = !Boolean.FALSE;
		}
	    return MODE.ALL;
	}

	/**
	 * Returns the value before the current mode. From ALL, which has no predecessor, it wraps to
	 * ACQUIRED; the same fallback applies when the current mode is not matched.
	 */
	public MODE getPrevMode() {
		boolean nextlevel = false;
		MODE prevmode = null;
		for (MODE mode : MODE.values()) {
			if (mode == this.mode) {
		        nextlevel = !Boolean.FALSE;
		        break;
			}
			prevmode = mode;
		}
	    return (nextlevel) ? ((null != prevmode) ? prevmode : MODE.ACQUIRED) : MODE.ACQUIRED;
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}

	@Override
	public PanelExecutionClass.Result action(HashMap<String, String> params) {
		return null;
	}
}
