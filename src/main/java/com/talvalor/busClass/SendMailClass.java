/*
 * Sends a mail built from the Subject, To, Text and optional Type parameters. Subject, To and Text
 * must each be present, non-null and non-empty, or the call fails with BusClassException. Type
 * falls back to HTML. Recipients are split on semicolons and passed with the rest to the inherited
 * sendMailByType.
 */
package com.talvalor.busClass;

import com.talvalor.busClass.object.Parameter;
import com.st.util.StringUtil;

/**
 * 
 * This bus class sends mail messages.
 * 
 */
public class SendMailClass extends ApiaAbstractClass {


        @Override
        protected void executeClass() throws BusClassException {
                Parameter parSubject = getParameter("Subject");
                Parameter parTo = getParameter("To");
                Parameter parText = getParameter("Text");
                Parameter parType = getParameter("Type");
                String type;

                if (parSubject == null || parSubject.getValue() == null || parSubject.getValueAsString().length() == 0) {
                        throw new BusClassException("'Subject' cannot be empty");
                }

                if (parTo == null || parTo.getValue() == null || parTo.getValueAsString().length() == 0) {
                        throw new BusClassException("'To' cannot be empty");
                }

                if (parText == null || parText.getValue() == null || parText.getValueAsString().length() == 0) {
                        throw new BusClassException("'Text' cannot be empty");
                }

                // A missing or empty Type defaults to text/html, so plain text must be asked for
                // explicitly.
                if (parType == null || parType.getValue() == null || parType.getValueAsString().length() == 0) {
                        type = "text/html";
                } else {
                        type = parType.getValueAsString();
                }
                
				// Several recipients share one parameter, so "a@x;b@y" yields two addresses.
				String[] to = StringUtil.split(parTo.getValueAsString(), ";");
				String subject = parSubject.getValueAsString();
				String text = parText.getValuesAsString();

                sendMailByType(to, subject, text, type);
        }

}
