/*
 * Renders a color parameter as a div holding four parts: the label, a read-only text field showing
 * the escaped value, a picker image loaded from imageSrc, and a small read-only swatch. The
 * swatch's background is the value converted to rgb(). The value is read in #RRGGBB form, and
 * parseColor splits it into three hex pairs for the swatch.
 */
package com.talvalor.vo.parameters;

import com.talvalor.UserData;

import java.awt.Color;

public class ParameterColorPalette extends StyleParametersVo {

	private static final long serialVersionUID = 8667487348887878715L;
	private String imageSrc;

	public ParameterColorPalette(String paramName, String imageSrc, String value, UserData uData) {
		super(paramName, value, uData);
		this.imageSrc = imageSrc;
	}
	
	/**
	 * Skips the first character and reads three two-digit hex pairs, so "#FF8000" gives r 255, g
	 * 128 and b 0. A null or empty string gives null. A string shorter than seven characters makes
	 * substring throw, and non-hex digits make parseInt throw.
	 */
	private Color parseColor(String hex) {
		Color color = null;
		if(hex != null && !hex.equals("")) {
			String rHex = hex.substring(1, 3); 
			String gHex = hex.substring(3, 5); 
			String bHex = hex.substring(5, 7); 
			int r = Integer.parseInt( rHex, 16 ); 
			int g = Integer.parseInt( gHex, 16 ); 
			int b = Integer.parseInt( bHex, 16 ); 
			color = new Color( r, g, b );
		}
		return color;
	}

	@Override
	public String generateHTML() {
		Color color = null;
		StringBuffer buffer = new StringBuffer();
		if(value != null && value.length() > 0 ) {
			color = parseColor(value);
		}
		// Names ending in "From", such as "bgFrom", add the left-div class to the wrapper.
		buffer.append("<div id=\"" + paramName + "Div\"" + (paramName.endsWith("From") ? " class=\"left-div\"" : "") + ">");
		buffer.append(getHTMLLabelTag());
		buffer.append("<input type=\"input\" name=\"" + paramName + "\" id=\"" + paramName + "\" style=\"width:60px; margin-right:5px;\" class=\"readonly\" readonly value=\"" + ((value != null && value.length() > 0) ? escapeHtml(value) + "" : "") + "\">");
		buffer.append("<img style='cursor:pointer;' class=\"colorPicker\" width=\"15\" height=\"13\" border=\"0\" src=\"" + imageSrc + "\">");
		buffer.append("<input maxlength=\"0\" type=\"text\" size=\"2\" style=\"width:20px; margin-left:10px; background-color:" + ((color != null) ?	" rgb(" + color.getRed() + ", " + color.getGreen()+ ", " + color.getBlue() + ");" : "")
			+ "\" readonly >");
		buffer.append("</div>");	
		return buffer.toString();
	}

	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	@Override
	public boolean getOption() {
		return false;
	}

}
