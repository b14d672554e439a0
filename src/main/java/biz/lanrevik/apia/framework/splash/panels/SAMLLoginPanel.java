/*
 * Renders a title-less splash panel holding one button that posts a hidden form to a fixed action,
 * with the button text taken from the user's label set and language. Drawing is static: no refresh
 * is requested, and the ajax, configuration, XML, chart and RSS hooks return null or
 * NOTHING_TO_DO.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.Configuration;
import com.st.util.labels.LabelManager;

import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public class SAMLLoginPanel extends PanelExecutionClass {

    private static final long serialVersionUID = 1740949068784048108L;

    @Override
    public void init() {
        // The markup never changes, so neither startup nor each draw asks for a refresh, and
        // refresh() can stay a no-op.
        this.setMustCallRefreshOnStartup(false);
        this.setMustCallRefreshOnDraw(false);
        this.setHiddeTitle(true);
    }

    @Override
    public String draw() {
        StringBuilder html = new StringBuilder();

        // The id frmSAML is the one the generated samlLogin() script looks up, so both must change
        // together.
        html.append("<form id='frmSAML' action='coesys.response' method='post' target='_self' >");
        // type='button' stops the click from submitting on its own, so submission always goes
        // through samlLogin(); the label is resolved per user label set and language.
        html.append("<button class='samlButton' type='button' onclick='samlLogin()'>"
                + "<div class='saml'></div><span>"
                + LabelManager.getName(this.uData.getLabelSetId(), this.uData.getLangId(), Configuration.SAML_LINK_TEXT_LABEL) + "</span></button>");
        html.append("</form>");

        return html.toString();
    }

    @Override
    public AjaxFunction refresh(boolean closeAll) {
        return null;
    }

    @Override
    public Result action(HashMap<String, String> parameters) {
        return null;
    }

    @Override
    public String writeJS() {
        StringBuilder js = new StringBuilder();

        // Global function whose name matches the button's onclick in draw(); it hands the form id
        // to the page's $ helper and submits that form.
        js.append("function samlLogin(){");
        js.append(" var frmSaml = $('frmSAML');");
        js.append(" frmSaml.submit();");
        js.append("}");

        return js.toString();
    }

    @Override
    public String writeCSS() {
        StringBuilder css = new StringBuilder();
        String prefix = this.getUniqueId();

        // The .saml box is sized to show the configured image as a fixed-size inline icon beside
        // the label text.
        css.append(".saml {background-image: url('" + Configuration.SAML_PANEL_IMAGE +"'); background-repeat: no-repeat; width: 73px; height: 22px; display: inline-block;\tmargin-top: 6px;}"
                + "\r\n");
        css.append(".samlButton {color: black; font-size: 18px; background-color: #ffffff; border: none; border-radius: 3px; cursor: pointer;}\r\n");
        css.append(".samlButton > span {line-height: 34px; vertical-align: top; margin-left: 5px; font-size:16px}\r\n");
        // Hides this instance's title div, keyed by its unique id, in step with
        // setHiddeTitle(true) in init().
        css.append("div." + prefix + "Title {display: none;}" + "\r\n");
        return css.toString();
    }

    @Override
    public void configure() {

    }

    @Override
    public Result configurationApply() {
        return Result.NOTHING_TO_DO;
    }

    @Override
    public Result newLocation() {
        return Result.NOTHING_TO_DO;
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
    public Collection<RssItem> generateRssInformation() {
        return null;
    }

}
