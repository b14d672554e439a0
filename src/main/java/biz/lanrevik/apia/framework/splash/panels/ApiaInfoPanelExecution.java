package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.Configuration;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;

import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

/**
 * Panel showing the node name, the copyright notice and the environment customizations.
 */
public class ApiaInfoPanelExecution extends PanelExecutionClass {
    private String nodePrefix;
    private String copyrightAndCustomizations;

    /**
     * {@inheritDoc}
     */
    @Override
    public void init() {
        // The content is complete once draw runs, so no Ajax refresh is requested at startup or on
        // draw.
        setMustCallRefreshOnStartup(false);
        setMustCallRefreshOnDraw(false);
        // The title is hidden here and also by the display rule writeCSS emits for the Title div.
        setHiddeTitle(true);

        // A set node name gets a trailing separator, so NODE1 becomes "NODE1 | "; with no name the
        // prefix is empty.
        nodePrefix = (StringUtil.notEmpty(new String[]{Configuration.NODE_NAME}) ? Configuration.NODE_NAME + " | " : "");
        String envParams = "";
        try {
            // Without user data or an environment id, no customizations are added and the notice
            // stands alone.
            if (uData != null && uData.getEnvironmentId() != null) {
                HashMap<String, String> envParamsMap = EnvParameters.getCustomizations(uData.getEnvironmentId());
                if (envParamsMap != null) {
                    for (String key : envParamsMap.keySet()) {
                        // Each entry adds " | key value", so a map holding theme=blue adds " |
                        // theme blue". The order follows the HashMap's key iteration, which is not
                        // fixed.
                        envParams += " | " + key + " " + envParamsMap.get(key);
                    }
                }
            }
        } catch (DogmaException e) {
            //Continue
        }
        // If getCustomizations throws, envParams is still empty and only the notice is shown.
        copyrightAndCustomizations = DogmaConstants.COPYRIGHT_NOTICE + envParams;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String draw() {
        StringBuilder sb = new StringBuilder();
        // The element id embeds the panel's unique id so several info panels on one page stay
        // distinct; the mobile class lets CSS restyle the strip.
        sb.append("<div id='ApiaInfo_" + getUniqueId() + "' class='apia-info " + (isMobileMode() ? "mobile" : "") + "'>");
        if (isMobileMode()) {
            sb.append("<span class='text-apia-info'>" + nodePrefix + "</span>");
            sb.append("<span class='text-apia-info'>" + copyrightAndCustomizations + "</span>");
        } else {
            // On desktop the prefix and notice share one span, for example "NODE1 | " followed
            // directly by the notice.
            sb.append("<span class='text-apia-info'>" + nodePrefix + copyrightAndCustomizations + "</span>");
        }
        sb.append("</div>");
        return sb.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AjaxFunction refresh(boolean mustCloseAll) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Result action(HashMap<String, String> params) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String writeJS() {
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String writeCSS() {
        StringBuilder sb = new StringBuilder();
        String uniqueId = getUniqueId();
        // Selectors are scoped by the unique id so they affect only this panel's title and content
        // containers.
        sb.append("div." + uniqueId + "Title { display: none; }" + "\r\n");
        sb.append("div." + uniqueId + "Content .apia-info { float: left; margin-left: 10px; }" + "\r\n");
        sb.append("div." + uniqueId + "Content .apia-info .text-apia-info { color: #0679b8 }" + "\r\n");
        return sb.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void configure() {}

    /**
     * {@inheritDoc}
     */
    @Override
    public Result configurationApply() {
        // Nothing is configurable, so applying a configuration and moving the panel both report no
        // work.
        return Result.NOTHING_TO_DO;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Result newLocation() {
        return Result.NOTHING_TO_DO;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BaseXml generateXml() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JFreeChart generateJFreeChart() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<RssItem> generateRssInformation() {
        return null;
    }

}
