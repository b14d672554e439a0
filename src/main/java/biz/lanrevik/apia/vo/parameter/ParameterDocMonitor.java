/*
 * Renders a required drop-down of monitoring documents, built from a single in-memory entry, and
 * selects the entry whose id equals value parsed as an integer. Any exception while building the
 * options is caught and replaced by one fallback option labelled through LabelManager.
 */
package biz.lanrevik.apia.vo.parameter;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.UserData;
import com.talvalor.vo.MonDocumentVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

public class ParameterDocMonitor extends GlobalParameterVo {

    private static final long serialVersionUID = 5990841929990871167L;

    protected ParameterDocMonitor(String name, String value, UserData userData) {
        super(name, value, userData);
    }
    
    @Override public String generateHtml() {
    	StringBuilder output = new StringBuilder();
        output.append("<select " + getHtmlIdName() + 
                " class=\"validate['required']\" >");
        
        try {
            // The list holds one document, id 1 named Default, so the loop writes exactly one
            // option.
            MonDocumentVo defaultDoc = new MonDocumentVo();
            defaultDoc.setMonDocName("Default");
            defaultDoc.setMonDocId(1);
            Collection<MonDocumentVo> listDoc = new ArrayList<MonDocumentVo>();
            listDoc.add(defaultDoc);
            
            if(CollectionUtil.notEmpty(listDoc)){
                for (MonDocumentVo monDoc : listDoc) {
                    // The option is selected when value parses to the same integer, e.g. '1'; an
                    // empty or null value selects nothing.
                    output.append("<option value=\"" + (monDoc.getMonDocId() != null ? monDoc.getMonDocId() : "") + "\"" +
                            (monDoc.getMonDocId() != null && StringUtil.notEmpty(value) &&
                             monDoc.getMonDocId().equals(Integer.valueOf(value)) ? "selected" : "") + ">" +
                             monDoc.getMonDocName() + "</option>");
                }
            }
            
        } catch(Exception ex) {
            // A non-numeric value makes Integer.valueOf throw NumberFormatException before the
            // option is appended, so this fallback option is the only one written.
            output.append("<option>"+LabelManager.getName(uData,"lblMonByDef")+"</option>"); 
        }
        output.append("</select>");
        return output.toString();
    }
}
