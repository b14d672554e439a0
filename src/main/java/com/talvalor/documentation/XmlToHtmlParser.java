/*
 * Turns parser callbacks for a custom XML report template into an HTML string and an iText PDF
 * page setup. init and setElementsValues must run before parsing. startElement, text and
 * endElement then share stacks for open tags, if/else conditions and foreach nesting, and write
 * markup straight to output or, inside a foreach, into foreachBuffer. When the outermost foreach
 * closes, its buffered body is expanded once per context and spliced into a placeholder left in
 * output. After parsing, close removes any leftover placeholder, getResult returns the HTML, and
 * createDocument and createWriter supply the page geometry and the header text gathered from the
 * template.
 */
package com.talvalor.documentation;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.parser.XMLParserListener;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements XMLParserListener so an iText XML parser can drive it; each instance holds the state
 * of one document.
 */
public class XmlToHtmlParser implements XMLParserListener {

	public static String              TAG_XML         = "?xml";
	public static String              TAG_DOCUMENT    = "document";
	public static String              TAG_FONT        = "font";
	public static String              TAG_FONT_DEF    = "font-def";
	public static String              TAG_HEADER      = "header";
	public static String              TAG_HEADER_PART = "header-part";
	public static String              TAG_TABLE       = "table";
	public static String              TAG_CELL        = "cell";
	public static String              TAG_IF          = "if";
	public static String              TAG_PARAGRAPH   = "paragraph";
	public static String              TAG_FOREACH     = "foreach";
	public static String              TAG_UNDERLINE   = "u";
	public static String              TAG_BOLD        = "b";
	public static String              TAG_ELSE        = "else";
	
	/**
	 * Names of open elements; endElement writes closing markup only when the popped name matches,
	 * and text reads the top to detect header-part content.
	 */
	private Stack<String>             tagStack;
	/**
	 * Non-empty while inside any foreach; every emitter checks it to choose between output and
	 * foreachBuffer, and its depth tells an inner foreach end from the outermost one.
	 */
	private Stack<Boolean>            foreachStack;
	/**
	 * The top entry decides whether content is processed; a false if pushes false and anything
	 * nested inside it also pushes false, so a single peek covers all levels.
	 */
	private Stack<Boolean>            ifConditionStack;
	/**
	 * Holds the negation of each finished if; a following else reads it as its condition and pops
	 * it at its own end.
	 */
	private Stack<Boolean>            elseStack;
	/**
	 * One value map per iteration of the outermost foreach, consumed in order when that foreach
	 * ends; an if on ele.eleProperties reads the head entry.
	 */
	private Queue<HashMap<String, Object>> foreachContexts;
    /**
     * Rotating queue of per-cell base styles for the current table: each cell takes the head and
     * puts it back at the tail.
     */
    private Queue<String>             cellStyles;
	private HashMap<String, Object>   elementValues;
	/**
	 * CSS declaration strings keyed by font-def name, looked up by font and paragraph elements.
	 */
	private HashMap<String, String>   fontStyles;
	private StringBuilder             output;
	private StringBuilder             foreachBuffer;
	/**
	 * Cells per row; remainingColumns counts down from it to decide when rows open and close.
	 */
	private Integer                   columnCount;
	private Integer                   remainingColumns;
	private Document                  document;
	/**
	 * Captured from header-part text and handed to the Header page event in createWriter.
	 */
	private String                    headerText;
	private PdfWriter pdfWriter = null;
	
	/**
	 * Must run before the first callback because all stacks and buffers are created here;
	 * elementValues is left alone and comes from setElementsValues.
	 */
	public void init() {
		fontStyles       = new HashMap<String, String>();
		tagStack         = new Stack<String>();
		foreachStack     = new Stack<Boolean>();
		ifConditionStack = new Stack<Boolean>();
		elseStack        = new Stack<Boolean>();
		foreachContexts  = new LinkedList<HashMap<String, Object>>();
		cellStyles       = new LinkedList<String>();
		output           = new StringBuilder();
		foreachBuffer    = new StringBuilder();
		// initialize Html
		output.append("<!DOCTYPE html>");
		output.append("<html>");
		output.append("<head></head>");
	}
	
	/**
	 * Dispatches on the element name and pushes every tag, processed or skipped, so endElement can
	 * match it.
	 */
	@SuppressWarnings("rawtypes")
	public void startElement(String tag, Map<String, String> attributes, String ns) {
		// parseTokens is true outside any if, or when the innermost condition holds; only the top
		// needs checking because a skipped if pushes false.
		boolean ifBlock                     = !ifConditionStack.empty();
		Boolean ifCondition                 = ifBlock ? ifConditionStack.peek() : false;
		boolean parseTokens                 = !ifBlock || ifBlock && ifCondition;
		boolean reverseIfCondition          = ifBlock && !ifCondition 
										   && !elseStack.empty() && elseStack.peek();
		
		if (parseTokens) {
			// Turns a font-def's attributes into inline CSS stored under its name attribute, e.g.
			// family="Arial" border-width="1" gives "font-family:Arial;border-width:1px;". Padding
			// keys first get a px-suffixed declaration and then still fall through to the switch,
			// columns and style are dropped, and other keys are copied verbatim.
			if (tag.equals(TAG_FONT_DEF)) {
				String styles = "", fontName = null;
				for (Entry e : attributes.entrySet()) {
					if (((String) e.getKey()).equals("name")) {
						fontName = (String) e.getValue();
						continue;
					} else if (((String) e.getKey()).contains("padding")) {
						styles += (String) e.getKey() + ":" 
								+ (String) e.getValue() + "px;";	 							
					}
					switch ((String) e.getKey()) {
						case "border-width":
							styles += (String) e.getKey() + ":" 
									+ (String) e.getValue() + "px;";
							break;
						case "family":
							styles += "font-family:"
									+ (String) e.getValue() + ";";
							break;
						case "columns":
							break;
						case "style":
							break;
						default:
							styles += (String) e.getKey() + ":" 
									+ (String) e.getValue() + ";";
							break;
					}
				}
				fontStyles.put(fontName, styles);
			} else if (tag.equals(TAG_DOCUMENT)) {
				// The four margin attributes are parsed as floats, so each must be present and
				// numeric or parsing throws. The top margin gets 30 extra points, which leaves
				// room above the text area for the header row that Header draws at top()+40.
				Rectangle rectangle = PageSize.A4;
				document = new Document(
					rectangle, 
				    Float.parseFloat(attributes.get("margin-left")), Float.parseFloat(attributes.get("margin-right")), 
				    Float.parseFloat(attributes.get("margin-top")) + 30, Float.parseFloat(attributes.get("margin-bottom"))
				);
				// A true rotate attribute swaps the A4 width and height for landscape.
				if (attributes.containsKey("rotate") && Boolean.parseBoolean(attributes.get("rotate"))) {
					rectangle = rectangle.rotate();
					document.setPageSize(rectangle);
				}
			} else if (tag.equals(TAG_FONT)) {
				// The body style is the font-def named by the first attribute's value, whatever
				// that attribute's key.
				output.append("<body style='" 
					+ fontStyles.get(attributes.entrySet().iterator().next().getValue()) + "'>");
			} else if (tag.equals(TAG_UNDERLINE)) {
				if (foreachStack.empty())
					output.append("<u>");
				else
					foreachBuffer.append("<u>");
			} else if (tag.equals(TAG_BOLD)) {
				if (foreachStack.empty())
					output.append("<b>");
				else
					foreachBuffer.append("<b>");
			} else if (tag.equals(TAG_PARAGRAPH)) {
				// As with font, the first attribute's value selects the font-def style.
				Entry e = attributes.entrySet().iterator().next();
				if (foreachStack.empty())
					output.append("<p style='" + fontStyles.get(e.getValue()) + "'>");
				else
					foreachBuffer.append("<p style='" + fontStyles.get(e.getValue()) + "'>");
			} else if (tag.equals(TAG_IF)) {
				// The condition is true when the referenced collection exists and is non-empty. A
				// value containing ele.eleProperties reads the head foreach context once, while
				// parsing; otherwise eleProperties or eleRelations is read from elementValues.
				Entry e = attributes.entrySet().iterator().next();
				Collection values = null;
				if (((String)e.getValue()).contains("ele.eleProperties")) {
					values = (Collection)foreachContexts.peek().get(
							"eleProperties");
				} else {
					String key = ((String)e.getValue()).contains(
							"eleProperties") ? "eleProperties" : "eleRelations";
					values = (Collection)elementValues.get(key);					
				}
				ifConditionStack.push(values != null && values.size() > 0);
			} else if (tag.equals(TAG_ELSE)) {
				// An else opens with the negated result its preceding if left on elseStack, so an
				// if whose collection was empty lets the else body through.
				ifConditionStack.push(elseStack.peek());
			} else if (tag.equals(TAG_TABLE)) {
				// Each attribute becomes one CSS declaration: width="80" gives "width:80%;",
				// padding values get px, border-style is forced to solid, and widths adds
				// "width:100%;" with no key prefix. widths and borderExists are reset for every
				// attribute, so they only reflect the attribute being handled.
				String styles = "", style = null, style2 = "", widthValue = null, widths = null;
				boolean borderExists = false;
 				for (Entry e : attributes.entrySet()) {
					widthValue = (String) e.getValue();
					widths = null;
					borderExists = false;
					if (((String) e.getKey()).equals("columns")) {
						// A value like ${cols} is looked up in elementValues after $, { and } are
						// stripped and must hold an Integer; a plain value is parsed as a number.
						if (((String) e.getValue()).contains("$")) {
							columnCount = (Integer)elementValues.get(
									((String) e.getValue()).replace("$", ""
									).replace("{", "").replace("}", ""));
						} else {
							columnCount = Integer.valueOf( (String) e.getValue() );
						}
						widthValue = String.valueOf(columnCount);
					} else if (((String) e.getKey()).equals("width")) {
						widthValue += "%";						
					} else if (((String) e.getKey()).equals("widths")) {
						// border and relative width are applied at each cell
						widths = (String) e.getValue();
						widthValue = "width:100%;";
					} else if (((String) e.getKey()).equals("border-style")) {
						widthValue = "solid";					
					} else if (((String) e.getKey()).contains("padding")) {
						widthValue += "px";	 							
					} else if (((String) e.getKey()).equals("border-width")) {
						widthValue += "px";
						// A positive border width also goes into style2, the per-cell border, and
						// adds border-collapse to the table.
						if (Integer.valueOf((String) e.getValue()) > 0) {
							style2 += "border:" 
									+ (String) e.getValue() + "px solid black;";
							borderExists = true;
						}
					}
					style = widths != null 
						  ?  widthValue
						  : (String) e.getKey() + ":" + widthValue + ";";
					styles += style + (borderExists != false ? "border-collapse:collapse;" : "");					
				}				
 				// With widths="30,70" the queue gets style2 plus width:30% and style2 plus
 				// width:70%, which cells then take in turn; without widths it holds one shared
 				// style.
 				if (widths != null) {
 					for (String half : widths.split(",")) {
 						cellStyles.add(style2 + "width:" + half + "%;");
					}
 				} else {
 					cellStyles.add(style2);
 				}
				if (foreachStack.empty())
					output.append("<table style='" + styles + "' colspan=" + columnCount + ">");
				else {
					foreachBuffer.append("<table style='" + styles + "' colspan=" + columnCount + ">");
				}
				// Starting remainingColumns at columnCount makes the first cell open a row.
				remainingColumns = columnCount;
			} else if (tag.equals(TAG_CELL)) {
				// The head is removed and added back at the tail, so the styles cycle: with two
				// widths, the third cell again gets the first.
				String baseStyle = cellStyles.remove();
				String localStyles = "" 
						+ (attributes.containsKey("halign") 
							? "text-align:" + attributes.get("halign") + ";"
						    : "")
						+ (attributes.containsKey("valign") 
							? "vertical-align:" + attributes.get("valign") + ";"
							: "");
				String finalStyle = baseStyle + localStyles;
				// With columnCount 2, the first cell writes <tr><td> and leaves 1, the second
				// writes <td> and leaves 0, and the second cell's end tag then closes the row and
				// resets the count to 2.
				if (foreachStack.empty()) {
					if (remainingColumns == columnCount) {
						output.append("<tr>");
						output.append("<td style='" + finalStyle + "'>");
						remainingColumns--;									
					} else {
						if (remainingColumns > 0) {
							output.append("<td style='" + finalStyle + "'>");
							remainingColumns--;
						} else {
							output.append("</td></tr>");
							remainingColumns = columnCount;
						}
					}
				} else {
					if (remainingColumns == columnCount) {
						foreachBuffer.append("<tr><td style='" + finalStyle + "'>");
						remainingColumns--;									
					} else {
						if (remainingColumns > 0) {
							foreachBuffer.append("<td style='" + finalStyle + "'>");
							remainingColumns--;
						} else {
							foreachBuffer.append("</td></tr>");
							remainingColumns = columnCount;
						}							
					}
				}
				cellStyles.add(baseStyle);
			} else if (tag.equals(TAG_FOREACH)) {
				// Only the outermost foreach gathers contexts; a nested one is kept as text in
				// foreachBuffer and expanded when the outer one ends.
				if (foreachStack.empty()) {
					HashMap<String, Object> values = null;
					String sequenceTag = null, sequence = null, variable = null;
					// The sequence attribute, with $, { and } stripped, gives the elementValues
					// key; any other attribute is taken as the variable.
					for (Entry e : attributes.entrySet()) {				
						if (((String) e.getKey()).equals("sequence")) {
							sequence = (String) e.getValue();
							sequenceTag = sequence.replace("$", ""
									).replace("{", "").replace("}", "");
						} else {
							variable = (String) e.getValue();
						}
					}
					values = new HashMap<String, Object>();
					foreachBuffer = new StringBuilder();
					Object collection = elementValues.get(sequenceTag);
					// A collection of maps yields one context per map. At the first non-map item,
					// the whole collection is stored under the sequence key in a single context
					// and the loop stops, which is also how an array is handled.
					if (collection instanceof Collection) {
						for (Object item : (Collection) collection) {
							if (item instanceof HashMap) {
								foreachContexts.add((HashMap) item);
							} else {
								values.put(sequenceTag, collection);
								foreachContexts.add(values);
								break;
							}							
						}
					} else if (collection instanceof Object[]) {
						values.put(sequenceTag, collection);
						foreachContexts.add(values);
					}
					// Marks where the expanded block goes when this foreach ends, if it has contexts.
					if (!foreachContexts.isEmpty())
						output.append("<foreach-codereplace>");
				} else {
					// buildTag writes the inner start tag back out with unquoted attributes, the
					// form the attribute regex in endElement parses.
					foreachBuffer.append(buildTag(tag, attributes, true));	
				}
				foreachStack.push(true);
			} 
		} else if (tag.equals(TAG_IF) || tag.equals(TAG_ELSE)) {
			// A skipped if or else still opens a false condition, so endElement pops in step.
			ifConditionStack.push(false);
		}
		tagStack.push(tag);
	}

	public void text(String string) {
		// Null or empty text is ignored.
		if (string != null && string.length() > 0) {
			boolean ifBlock                 = !ifConditionStack.empty();
			Boolean ifCondition             = ifBlock ? ifConditionStack.peek() : false;
			boolean parseTokens             = !ifBlock || ifBlock && ifCondition;
			boolean reverseIfCondition      = ifBlock && !ifCondition 
											 && !elseStack.empty() && elseStack.peek();
			if (parseTokens) {
				String text = string;
				// Outside a foreach, text is treated as a ${key} reference with $, { and } removed
				// and a colon kept as a suffix, so "${name}:" writes the escaped value of name
				// followed by a colon. Text whose key is not in elementValues writes nothing.
				if (foreachStack.isEmpty()) {
					// check if has delimiter
					String delim = "";
					String tag = text.replace("$", "").replace("{", "").replace("}", "");
					if (tag.contains(":")) {
						delim = ":"; tag = tag.replace(":", "");
					}
					// Inside header-part, the raw value becomes headerText instead of going into
					// the HTML.
					if (elementValues.containsKey(tag))					
						if (tagStack.peek().equals(TAG_HEADER_PART))
							headerText = (String)elementValues.get(tag);
						else if (!foreachStack.empty())
							foreachBuffer.append(escapeHtml((String)elementValues.get(tag)) + delim);
						else
							output.append(escapeHtml((String)elementValues.get(tag)) + delim);
				} else {
					// Inside a foreach, text is kept verbatim, placeholders included, for
					// substitution when the outermost foreach ends.
					foreachBuffer.append(text);
				}				
			}			
		}
	}

	/**
	 * Part of the XMLParserListener contract; comments and unknown text are dropped.
	 */
	public void comment(String arg0) {
		
	}

	public void unknownText(String arg0) {
		
	}
	
	/**
	 * Closes markup for the ended element, expands a finished outermost foreach, then updates the
	 * if/else stacks.
	 */
	@SuppressWarnings("unused")
	public void endElement(String tag, String ns) {
		// The flags are read before this end tag pops anything, so an element inside a false if
		// writes no closing markup.
		boolean ifBlock = !ifConditionStack.empty(),
		 ifCondition = ifBlock ? ifConditionStack.peek() : false,
		 parseTokens = !ifBlock || ifBlock && ifCondition,
		 reverseIfCondition = ifBlock && !ifCondition
				&& !elseStack.empty() && elseStack.peek();

		// A mismatched end tag still pops one name but writes nothing; the if/else handling below
		// runs either way.
		if (tagStack.pop().equals(tag)) {
			if (parseTokens) {
				if (tag.equals(TAG_TABLE)) { 
					if (foreachStack.empty())
						output.append("</table>");
					else
						foreachBuffer.append("</table>");
					// A new queue keeps one table's cell styles from carrying over to the next
					// table.
					cellStyles = new LinkedList<String>();
				} else if (tag.equals(TAG_CELL)) {
					if (foreachStack.empty()) {					
						// Mirrors the counting in startElement: a cell that left remainingColumns
						// at 0 was the last in its row, so it closes the row and resets the count.
						if (remainingColumns > 0) {
							output.append("</td>");
						} else if (remainingColumns == 0) {
							output.append("</td></tr>");
							remainingColumns = columnCount;
						}					
					} else {
						if (remainingColumns > 0) {
							foreachBuffer.append("</td>");
						} else if (remainingColumns == 0) {
							foreachBuffer.append("</td></tr>");
							remainingColumns = columnCount;
						}												
					}
				} else if (tag.equals(TAG_PARAGRAPH)) {
					if (foreachStack.empty()) {
						output.append("</p>");
					} else {
						foreachBuffer.append("</p>");
					}
				} else if (tag.equals(TAG_UNDERLINE)) {
					if (foreachStack.empty())
						output.append("</u>");
					else
						foreachBuffer.append("</u>");
				} else if (tag.equals(TAG_BOLD)) {
					if (foreachStack.empty())
						output.append("</b>");
					else
						foreachBuffer.append("</b>");
				} else if (tag.equals(TAG_DOCUMENT)) {
					output.append("</html>");
				} else if (tag.equals(TAG_FONT)) {
					output.append("</body>");
				} else if (tag.equals(TAG_FOREACH)) {
					foreachStack.pop();
					// An inner end tag is copied as text so the regex below can find the whole
					// inner block.
					if (!foreachStack.empty()) {
						// check for inner foreach ending
						foreachBuffer.append("</foreach>");
					} else {
						// Each pass renders the buffered body for one context and fills the first
						// placeholder in output.
						while (!foreachContexts.isEmpty()) {
							boolean showForeachBlock = true;
							// at this point foreach block is ready to be printed out
							String html = foreachBuffer.toString();
							// get elements from values to be share in foreach base on the variable name
							HashMap<String, Object> values = foreachContexts.remove();
							// While more contexts remain, the placeholder is doubled so the next
							// pass still finds one: with three contexts P becomes X1 P, then X1 X2
							// P, then X1 X2 X3.
							if (!foreachContexts.isEmpty()) {
								// duplicate foreach-codereplace if there is more context to process
								output = new StringBuilder(
										output.toString().replace(
												"<foreach-codereplace>", 
												"<foreach-codereplace><foreach-codereplace>"));
							}
							// check for inner foreach loop in the string
							Pattern pattern = Pattern.compile("<foreach.*?</foreach>");
							// The pattern does not span line breaks, and only the last inner block
							// found is kept.
							Matcher matcher = pattern.matcher(html);
							String match = null;
							while (matcher.find()) {
							    match = matcher.group();
							}							
																					
							if (match != null && match.length() > 0) {
								String replace = "";
								// perform inner foreach loop
								Matcher m = Pattern
										.compile("[\\-\\w]+=([\\$\\-\\{\\}\\w\\.]+)").matcher(match);
								// The regex above reads name=value pairs from the serialized start
								// tag: the variable attribute gives var and any other gives seq.
								String var = null, seq = null;
								while (m.find()) {
									if (m.group().contains("variable")) {
										var = m.group(1);
									} else {
										seq = m.group(1);
									}
								}
								// The template is the inner block with its foreach tags removed.
								String template = match.replaceAll("<[/]?foreach.*?>", "");
								String vartag = var.replace("$", ""	).replace("{", "").replace("}", "");
								if (vartag.contains("."))
									vartag = vartag.substring(vartag.indexOf(".") + 1);
								// The sequence key is the part after the first dot, e.g.
								// ${ele.eleProperties} gives eleProperties, looked up in this
								// pass's context.
								String seqtag = seq.replace("$", ""	).replace("{", "").replace("}", "");
								if (seqtag.contains("."))
									seqtag = seqtag.substring(seqtag.indexOf(".") + 1);
								Collection collection = (Collection) values.get(seqtag);
								Matcher t = Pattern.compile("\\$\\{.*?\\}").matcher(template);
								Collection templateTags = new ArrayList();
								while (t.find()) {
									templateTags.add(t.group());
								}
								if (collection != null) {
									for (Object obj : collection) {
										String rowTemplate = template;
										HashMap valuesRow = (HashMap) obj;
										// Each ${row.field} tag is filled from the row map by the
										// part after the dot, e.g. ${prop.name} takes the row's
										// name; tags without such a key are left as they are.
										for (Object tp : templateTags) {
											String innerTag = ((String)tp).replace("$", "").replace("{", "")
													.replace("}", "");
											String[] varArray = innerTag.split("\\.");
											if (valuesRow.containsKey(varArray[1])) {
												rowTemplate = rowTemplate.replace("${" + innerTag + "}", escapeHtml((CharSequence) valuesRow.get(varArray[1])));
											}
										}
										replace += rowTemplate;
									}
									// The greedy pattern replaces everything from the first inner
									// opening tag to the last inner closing tag on a line;
									// quoteReplacement keeps $ and backslashes in values literal.
									html = html.replaceFirst("<foreach.*</foreach>", Matcher.quoteReplacement(replace));	
								} else {
									// With no collection under the sequence key, the whole block
									// for this context is dropped from output, not just the inner
									// part.
									showForeachBlock = false;
									html = html.replaceFirst("<foreach.*</foreach>", "");
								}
							}
							
							Collection templateTags = new ArrayList();
							// check for template strings and replace them with values
							Matcher tagsMatcher = Pattern.compile("\\$\\{.*?\\}").matcher(html);
							while (tagsMatcher.find()) {
								templateTags.add(tagsMatcher.group());
							}
							for (Object object : templateTags) {
								String tag_ = ((String) object).replace("$", "")
										.replace("{", "").replace("}", "");
								String temp_key = tag_;
								// A dotted tag such as ${ele.title} takes the value after the dot
								// from the context and is replaced only when that value is a
								// String.
								if (temp_key.contains(".")) {
									temp_key = temp_key.substring(temp_key.indexOf(".") + 1);
									if (values.containsKey(temp_key)) {
										if (values.get(temp_key) instanceof String)
											html = html.replace("${" + tag_ + "}",
													escapeHtml((String)values.get(temp_key)));
									}
								} else {
									// An undotted tag turns the block into a grid. Row tags are
									// stripped to one template, which is filled once per element
									// of getValuesCollection and wrapped into rows of columnCount.
									// With columnCount 2, items a, b, c give <tr>A
									// B</tr><tr>C</tr>; with a and b, the trailing <tr> is
									// trimmed.
									String cleantag;
									Collection collection = getValuesCollection(values);									
									String baseTr;
									String auxHtml = html;
	
									auxHtml = auxHtml.replace("<tr>", "");
									baseTr = auxHtml.replace("</tr>", "");
									html =  "<tr>";
									int count = 1;
									for (Object object2 : collection) {
										String state = baseTr.replace("${" + tag_ + "}", escapeHtml((String)object2));
										// Any $, { or } left in a filled copy, for example from
										// other unfilled tags, is deleted.
										cleantag = state.replace("$", "")
												.replace("{", "").replace("}", "");
										html += cleantag;
										if (count == columnCount) {
											html += "</tr><tr>";
											count = 0;
										}
										count++;
									}
									if (html.endsWith("<tr>")) {
										html = html.substring(0, html.lastIndexOf("<tr>"));
									} else if (!html.endsWith("</tr>")) {
										html += "</tr>";
									} 
								}
							}							
							// Leftover foreach markup is stripped, then replaceFirst fills the
							// earliest remaining placeholder, which is this context's slot.
							String strip = html.replaceAll("<foreach.*?>", "");
							strip = strip.replace("</foreach>", "");
							
							// replace in output at corresponding local tag
							if (showForeachBlock)
								output = new StringBuilder(output.toString().replaceFirst(
									"<foreach-codereplace>", Matcher.quoteReplacement(strip)));
							else 
								output = new StringBuilder(output.toString().replaceFirst(
									"<foreach-codereplace>", ""));
						}
					}
				}
			} 
		}
		// Runs even for mismatched or skipped tags so both stacks stay in step with startElement.
		// An if leaves its negated result for a following else; an else pops its own condition and
		// that stored result.
		if (tag.equals(TAG_IF)) {
			elseStack.push(!ifConditionStack.pop());
		} else if (tag.equals(TAG_ELSE)) {
			ifConditionStack.pop();
			elseStack.pop();
		}
	}

	/**
	 * Returns the first entry's value of values: a Collection as it is, an array copied into an
	 * ArrayList, a nested map searched the same way, and anything else as null. values needs at
	 * least one entry or iterator().next() throws NoSuchElementException, and which entry comes
	 * first follows HashMap iteration order.
	 */
	@SuppressWarnings("rawtypes")
	private Collection<Object> getValuesCollection(HashMap<String, Object> values) {
		Collection collection; 
		Object obj = values.entrySet().iterator().next().getValue();
		if (obj instanceof Collection)
			collection = (Collection<Object>)obj;
		else if (obj instanceof Object[]) {
			collection = new ArrayList<Object>();
			for (Object string : (Object[])obj) {
				collection.add(string);
			}
		} else if (obj instanceof HashMap) {
			collection = getValuesCollection((HashMap<String, Object>)obj);
		} else
			collection = null;
		return collection;
	}

	/**
	 * Replaces the five HTML-significant characters with entities, e.g. a<b & 'c' becomes a&lt;b
	 * &amp; &#39;c&#39;; null returns null.
	 */
	private static String escapeHtml(CharSequence value) {
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	/**
	 * Removes every placeholder still left in output.
	 */
	public void close() {
		output = new StringBuilder(output.toString().replaceAll(
						"<foreach-codereplace>", ""));
	}
	
	public String getResult() {
		return output.toString();
	}
	
	/**
	 * Must be set before parsing; the map itself is kept, not copied.
	 */
	public void setElementsValues(HashMap<String, Object> values) {
		this.elementValues = values;
	}
	
	/**
	 * Writes a start tag as <tag key=value ...> with unquoted values and a trailing space, e.g.
	 * <foreach sequence=${a.b} variable=${c} >, or writes </tag> when isStartingTag is false.
	 */
	private String buildTag(String tag, Map<String, String> attributes, boolean isStartingTag) {
		String html = "";
		if (isStartingTag) {
			html += "<" + tag + " ";
			for (Entry e : attributes.entrySet()) {
				html += (String) e.getKey() + "=" + 
						(String) e.getValue() + " ";
			}
		} else { 
			html += "</" + tag;
		}
		html += ">";
		return html;
	}
	
	/**
	 * Returns the document built for the document element, or null if none was parsed.
	 */
	public Document createDocument() {				
		return document;
	}
	
	/**
	 * Call after parsing so headerText is set. On DocumentException the stack trace is printed and
	 * pdfWriter is returned as it was, which is null unless an earlier call succeeded.
	 */
	public PdfWriter createWriter(OutputStream outputStream) {
		try {
			  pdfWriter = PdfWriter.getInstance(document, outputStream);
			  pdfWriter.setPageEvent(new Header(headerText));	
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return pdfWriter;		
	}
	
	/**
	 * Draws a header row on each page with the header text, "Page N of" and an image filled in
	 * when the document closes.
	 */
	class Header extends PdfPageEventHelper {
	    private PdfTemplate pageTemplate;
	    private String headerText;

	    public Header(String value) {
	    	headerText = value;
	    }
	    
	    public void onOpenDocument(PdfWriter writer, Document document) {
	        // This 30 by 16 point template is shared by every page and written only in
	        // onCloseDocument.
	        pageTemplate = writer.getDirectContent().createTemplate(30, 16);	        
	    }

	    public void onEndPage(PdfWriter writer, Document document) {
	    	// Three columns in proportion 24:24:2 span the text width, with 20-point cells
	    	// underlined by a bottom border.
	    	PdfPTable table = new PdfPTable(3);
	        try {
	            table.setWidths(new int[]{24, 24, 2});
	            table.setTotalWidth(document.right() - document.left());
	            table.setLockedWidth(true);
	            table.getDefaultCell().setFixedHeight(20);
	            table.getDefaultCell().setBorder(Rectangle.BOTTOM);
	            table.addCell(this.headerText);
	            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
	            table.addCell(String.format("Page %d of", writer.getPageNumber()));
	            PdfPCell cell = new PdfPCell(Image.getInstance(pageTemplate));
	            cell.setBorder(Rectangle.BOTTOM);
	            table.addCell(cell);
	            // The row's top edge sits 40 points above the top of the text area, inside the top
	            // margin.
	            table.writeSelectedRows(0, -1, document.left(), document.top() + 40, writer.getDirectContent());
	        }
	        catch(DocumentException de) {
	            throw new ExceptionConverter(de);
	        }
	    }

	    /**
	     * Writes the writer's page number at close into the shared template, so every page shows
	     * that same number after "of".
	     */
	    public void onCloseDocument(PdfWriter writer, Document document) {	    	
	    	ColumnText.showTextAligned(pageTemplate, Element.ALIGN_LEFT,
	                new Phrase(String.valueOf(writer.getPageNumber())),
	                2, 2, 0);
	    }
	}
}
