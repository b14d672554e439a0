/*
 * Turns a dashboard layout XML string into a DashboardVo in one SAX pass. parseDashboardLayout
 * builds a fresh inner handler, registers it for both content and error callbacks, parses the
 * string and returns the object the handler filled. The handler creates the DashboardVo when the
 * document starts, copies size and separator settings from a dash_design element, and appends one
 * WidgetVo per widget element in document order. Element text is gathered into a buffer, but only
 * attributes reach the result.
 */
package com.tortezo.bi.parser;

import com.talvalor.DogmaException;
import com.talvalor.util.ParserFactory;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.WidgetVo;
import com.st.util.log.Log;

import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class DashboardParser extends DefaultHandler implements ContentHandler, ErrorHandler {

	public DashboardParser(){}
	
	/**
	 * Each call gets its own handler, so calls share no parse state. Any exception from creating
	 * or configuring the reader or from parsing is wrapped in a DogmaException with the key
	 * msgSysErr, and no partial result is returned. This includes a SAXParseException rethrown by
	 * the handler or a NumberFormatException from a bad attribute.
	 */
	public DashboardVo parseDashboardLayout(String content) throws DogmaException{
        //Crear instancia del handler
        DashContentHandler dashCH = new DashContentHandler();
        try {
	        XMLReader reader = ParserFactory.createParser();
	        reader.setErrorHandler(dashCH);
	        // Turning off external general and parameter entities keeps entity references in the
	        // content from loading outside resources. If the parser rejects the first feature, the
	        // second is never attempted and both keep the parser's defaults.
	        try {
	            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        } catch (SAXException fe) {
	            //El parser no soporta estas features; se mantienen sus valores por defecto
	        }
	        if (!(reader instanceof XMLReader)) {
	            //El factory detecto que no puede con la API XMLReader
	        } else {
	            reader.setContentHandler(dashCH);
	            
	            StringReader sr = new StringReader(content);
	    	    reader.parse(new InputSource(sr));
	        }
        } catch (Exception e) {
        	throw new DogmaException(e, "msgSysErr");
        }
        // startDocument always runs on a completed parse, so this is non-null unless a null
        // DashboardVo was set into the handler.
        return dashCH.getDashboardVo();  
	}
	
	class DashContentHandler extends DefaultHandler implements ContentHandler, ErrorHandler {
		
		/**
		 * Created in startDocument only when still null, so an object set beforehand through
		 * setDashboardVo receives the parsed values.
		 */
		private DashboardVo 	dashboardVo;
		/**
		 * Replaced at every element start, so it holds only text read since the latest opening
		 * tag.
		 */
		private StringBuffer 	text;
		private String 			user;
		
		public DashContentHandler() {}
		
		/*
		 * 	Callback Functions
		 */
		public void startDocument() throws SAXException {
			if(dashboardVo == null){
				dashboardVo = new DashboardVo(); 
			}
		}

		public void characters(char buf[], int offset, int len) throws org.xml.sax.SAXException {
			String nameStr = new String(buf);
			// Each chunk is trimmed before it is appended, so whitespace at chunk edges is lost:
			// chunks "a " and " b" give "ab".
			if(nameStr != null){nameStr = nameStr.substring(offset, offset+len);	nameStr = nameStr.trim();}			
			text.append(nameStr);
		}
		
		public void endDocument() throws SAXException {
			
		}

		public void startElement(String namespaceURI, String localName, String rawName, Attributes atts) throws SAXException {
			text = new StringBuffer();
			if (localName.equals("dash_design")){
				parseDesign(atts);		
			}else if (localName.equals("widget")){
				parseWidget(atts);
			}
		}

		private void parseDesign(Attributes atts) {
			// A width or height that is missing or the literal text null leaves that value unset
			// here. Any other value must parse as a double, otherwise the NumberFormatException
			// aborts the parse.
			if (atts.getValue("width") != null && !"null".equals(atts.getValue("width"))){
				dashboardVo.setWidth(Double.valueOf(atts.getValue("width")));
			}
			if (atts.getValue("height") != null && !"null".equals(atts.getValue("height"))){
				dashboardVo.setHeight(Double.valueOf(atts.getValue("height")));
			}
			// Only the exact text true turns separators on; a missing value or any other text
			// turns them off.
			dashboardVo.setSeparators("true".equals(atts.getValue("separators")));
		}

		private void parseWidget(Attributes atts) {
			WidgetVo wgt = new WidgetVo();
			// The id is required: a missing or non-integer id makes Integer.valueOf throw and
			// aborts the parse.
			wgt.setWidId(Integer.valueOf(atts.getValue("id")));
			wgt.setSeeTitle("true".equals(atts.getValue("seeTitle")));
			wgt.setSeeBorder("true".equals(atts.getValue("seeBorder")));
			wgt.setSeeTimer("true".equals(atts.getValue("seeTimer")));
			wgt.setSeeBtnChilds("true".equals(atts.getValue("seeBtnChilds")));
			wgt.setSeeBtnHistory("true".equals(atts.getValue("seeBtnHistory")));
			wgt.setSeeBtnRefresh("true".equals(atts.getValue("seeBtnRefresh")));
			wgt.setSeeBtnComments("true".equals(atts.getValue("seeBtnComments")));
			wgt.setSeeBtnInfo("true".equals(atts.getValue("seeBtnInfo")));
			// Position and size are read only for widgets placed in the dashboard, and then x, y,
			// width and height must all be valid doubles.
			if ("true".equals(atts.getValue("inDashboard"))){
				wgt.setInDashboard(true);
				wgt.setPosX(Double.valueOf(atts.getValue("x")));
				wgt.setPosY(Double.valueOf(atts.getValue("y")));
				wgt.setWidth(Double.valueOf(atts.getValue("width")));
				wgt.setHeight(Double.valueOf(atts.getValue("height")));
			}else{wgt.setInDashboard(false);}
			wgt.setCbeViewMode(atts.getValue("viewMode"));
			dashboardVo.getWidgets().add(wgt);
		}
		
		/*
		 * 	Error Functions
		 */
		public void warning(SAXParseException e)throws SAXException {
	        // Warnings are only logged, and parsing continues.
	        Log.warning(e.getMessage());
	    }

		/**
		 * Recoverable errors are rethrown, so they end the parse and reach the caller as a
		 * DogmaException.
		 */
		public void error(SAXParseException e)	throws SAXException {
	        Log.error(e.getMessage());
	        throw e;
	    }

		public void fatalError(SAXParseException e)	throws SAXException {
	        Log.panic(e.getMessage());
	        throw e;
	    }
	
		/*
		 * 	Getters
		 */
		public DashboardVo getDashboardVo() {
			return dashboardVo;
		}

		public String getUser() {
			return user;
		}

		/*
		 * 	Setters
		 */
		public void setDashboardVo(DashboardVo dashboardVo) {
			this.dashboardVo = dashboardVo;
		}

		public void setUser(String user) {
			this.user = user;
		}
		
	}

}
