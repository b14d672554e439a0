/*
 * Keeps the AjaxXml that answers an AJAX request and builds the standard error forms from
 * exceptions. The instance setXmlError variants all end in staticSetXmlError, which wraps the
 * exceptions in an auto-expanding form titled "ERROR". generateAjaxException reads the errors
 * pending on the request and clears them, then either shows them or returns a close-all response.
 * addExceptionElements renders each exception, either as one labelled line or as a message plus a
 * stack trace.
 */
package biz.lanrevik.apia.web.bean;

import biz.lanrevik.apia.exception.ApiaException;
import biz.lanrevik.apia.web.tag.TagUtils;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Base bean for AJAX requests. It keeps the {@link AjaxXml} to answer with and builds the error forms.
 */
public class BasicAjaxBean extends BasicXmlBean {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 7945282628476984298L;

    /**
     * The response for the current request. The setXmlError variants, setXmlEmpty,
     * generateNotAllowed and setXmlSkb replace it, and getXmlSkb returns it.
     */
    private AjaxXml xml;

    private static void addExceptionElements(AjaxForm form, Collection<Exception> exceptions, UserData userData) {
        Iterator<Exception> iter = exceptions.iterator();
        while (iter.hasNext()) {
            Exception exception = iter.next();
            boolean lblTheError = false;

            // A retryable ApiaException is shown as a single "lblTheError: text" line. Every other
            // exception gets separate message and stack-trace fields.
            if (exception instanceof ApiaException && ((ApiaException) exception).isRetryable()) {
                lblTheError = true;
            }

            if (lblTheError) {
                DogmaException e = (DogmaException) exception;
                form.addElement(AjaxElementFactory.columnText(
                        LabelManager.getName(userData, "lblTheError") + ": " + (StringUtil.toString(e, true)), true));
            } else {
                form.addElement(AjaxElementFactory.fixed(
                        LabelManager.getName(userData, "lblError"), exception.getMessage()));
                form.addElement(AjaxElementFactory.fixed(
                        LabelManager.getName(userData, "lblStackTrace"),
                        StringUtil.toString(exception, true),
                        true));
            }

            // Don't put the separator after the last exception, and not after an error shown in a single line.
            if (iter.hasNext() && !lblTheError) {
                form.addElement(AjaxElementFactory.empty());
            }
        }
    }

    protected void setXmlError(HttpServletRequestResponse request, Exception exception) {
        // The user data comes from the request, so the labels follow the user's language.
        this.setXmlError(exception, TagUtils.getUserData(request));
    }

    protected void setXmlError(Exception exception, UserData userData) {
        // Errors set this way close all other windows by default.
        this.setXmlError(exception, true, userData);
    }

    protected void setXmlError(Exception exception, boolean closeAll, UserData userData) {
        this.xml = staticSetXmlError(exception, closeAll, userData);
    }

    protected void setXmlEmpty() {
        // Replaces the response with one that only closes all windows.
        this.xml = AjaxXml.getJustCloseAllAjaxXml();
    }

    protected boolean isValidUserData(HttpServletRequestResponse request) {
        return isValidUserDataStatic(request);
    }

    public static AjaxXml staticSetXmlError(Exception exception, boolean closeAll, UserData userData) {
        // A single exception is wrapped in a one-element list, so the form looks the same as for a
        // collection.
        Collection<Exception> exceptions = new ArrayList<>(1);
        exceptions.add(exception);
        return staticSetXmlError(exceptions, closeAll, userData);
    }

    public static AjaxXml staticSetXmlError(Collection<Exception> exceptions, boolean closeAll, UserData userData) {
        AjaxForm form = new AjaxForm("ERROR");
        addExceptionElements(form, exceptions, userData);
        form.setAutoExpand(true);
        form.setCloseAll(closeAll);
        return new AjaxXml(new AjaxLoad(form, true));
    }

    /**
     * Generates a form with the pending errors of the request.
     *
     * @param request
     * @return
     */
    public final static AjaxXml generateAjaxException(HttpServletRequestResponse request) {
        final UserData userData = TagUtils.getUserData(request);
        // The exceptions are cleared right after reading, so the same errors are not reported by a
        // later response.
        Collection<Exception> exceptions = BasicBean.getExceptions(request, true);
        BasicBean.clearExceptions(request);
        if (CollectionUtil.notEmpty(exceptions)) {
            AjaxForm exceptionForm = new AjaxForm(LabelManager.getName(userData, "lblTheError"));
            addExceptionElements(exceptionForm, exceptions, userData);
            exceptionForm.setAutoExpand(true);
            exceptionForm.setCloseAll(true);
            exceptionForm.setShowErrors(false);
            return new AjaxXml(new AjaxLoad(exceptionForm, true));
        }
        // With no pending errors the answer only closes all windows, so nothing is shown.
        return AjaxXml.getJustCloseAllAjaxXml();
    }

    /**
     * Send a notification and redirect.
     *
     * @param request
     * @param message
     * @param newLocation
     * @return
     */
    public final static AjaxXml generateRedirect(HttpServletRequestResponse request, String message, String newLocation) {

        final UserData userData = TagUtils.getUserData(request);
        final StringBuffer buffer = new StringBuffer();
        final Collection<String> msgParams = new ArrayList<String>();
        if (newLocation != null) {
            // The opening and closing anchor tags are passed as message parameters, so the label
            // text decides which words become the link.
            msgParams.add("<a href=\"" + newLocation + "\">");
            msgParams.add("</a>");
        }
        buffer.append(StringUtil.parseMessage(LabelManager.getName(userData, message), msgParams));
        final AjaxXml xml = new AjaxXml(new AjaxLoad(new AjaxText(buffer.toString()), false));
        if (newLocation != null) {
            // After the message, the client is sent to newLocation after 1000; without a location
            // only the text is shown.
            AjaxAction redirect = new AjaxAction("linkTimed");
            redirect.addParam(new AjaxParam("1000"));
            redirect.addParam(new AjaxParam(newLocation));
            xml.addAction(redirect);
        }
        return xml;
    }

    /**
     * Sets the response to the form with the pending errors of the request.
     *
     * @param request
     */
    public final void generateNotAllowed(HttpServletRequestResponse request) {
        // The response becomes the pending-errors form, or just the close-all response when there
        // are none.
        xml = generateAjaxException(request);
    }

    /**
     * @return the xmlSkb
     */
    public AjaxXml getXmlSkb() {
        return xml;
    }

    /**
     * @param xmlSkb the xmlSkb to set
     */
    public void setXmlSkb(AjaxXml xmlSkb) {
        this.xml = xmlSkb;
    }

}
