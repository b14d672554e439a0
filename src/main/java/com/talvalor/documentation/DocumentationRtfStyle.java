/*
 * Builds styled RTF table cells and chooses heading fonts for generated documentation, using a
 * shared set of font constants. Each cell factory first calls one of the two createCell methods,
 * which wrap text or elements in an RtfCell. The factory then sets alignment, background, spans
 * and a light grey one-point border on all four sides. The heading and details lookups map a
 * nesting depth to progressively smaller fonts.
 */
package com.talvalor.documentation;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.rtf.style.RtfFont;
import com.lowagie.text.rtf.table.RtfBorderGroup;
import com.lowagie.text.rtf.table.RtfCell;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;

public class DocumentationRtfStyle {

  /**
   * The font fields are public and not final, so reassigning one changes every cell and heading
   * produced afterwards.
   */
  public static Font FONT_NORMAL = new RtfFont("Verdana", 8f, Font.NORMAL);

  public static Font FONT_HEADING_1 = new RtfFont("Verdana", 16f, Font.BOLD, Color.BLACK);
  public static Font FONT_HEADING_2 = new RtfFont("Verdana", 12f, Font.BOLD, Color.BLACK);
  public static Font FONT_HEADING_3 = new RtfFont("Verdana", 8f,  Font.BOLDITALIC | Font.UNDERLINE, Color.BLACK);
  public static Font FONT_HEADING_4 = new RtfFont("Verdana", 7f, Font.BOLD, Color.BLACK);

  public static Font FONT_DETAILS_1 = new RtfFont("Arial", 14f, Font.BOLD, Color.BLACK);
  public static Font FONT_DETAILS_2 = new RtfFont("Arial", 10f, Font.BOLD, Color.BLACK);
  public static Font FONT_DETAILS_3 = new RtfFont("Arial", 8f, Font.BOLD, Color.BLACK);

  public static Font FONT_HEADER = new RtfFont("Verdana", 10f, Font.NORMAL, new Color(200,200,200));
  public static Font FONT_FOOTER = new RtfFont("Verdana", 9f, Font.NORMAL, new Color(200,200,200));

  public static Font FONT_LIST_HEADER = new RtfFont("Verdana", 8, Font.BOLD, Color.BLACK);
  public static Font FONT_LIST_CONTENT = new RtfFont("Verdana", 8, Font.NORMAL, Color.BLACK);

  public static Font FONT_DETAIL_HEADER = new RtfFont("Arial", 10, Font.NORMAL, Color.BLACK);
  public static Font FONT_DETAIL_CONTENT = new RtfFont("Verdana", 9, Font.NORMAL, Color.BLACK);

  public static Font FONT_TOC = new RtfFont("Verdana", 8f, Font.NORMAL);


  // Table list
  public static RtfCell createCell(final String value, final Font font) {
    // A null value is rendered as an empty paragraph. Spacing before and after is zeroed so the
    // cell is only as tall as its text.
    RtfCell result = null;
    Paragraph paragraph = null;
    try {
      paragraph = new Paragraph(value != null ? value : "", font);
      paragraph.setSpacingAfter(0);
      paragraph.setSpacingBefore(0);
      result = new RtfCell(paragraph);
    } catch (BadElementException e) {
      result = new RtfCell(value);
    }
    return result;
  }
  /**
   * Adds each element to one cell in iteration order, so values must not be null. On a
   * BadElementException the cell is rebuilt from raw alone.
   */
  public static RtfCell createCell(final Collection<? extends Element> values, final String raw, final Font font) {
    RtfCell result = null;
    try {
      result = new RtfCell();
      for (Element element : values) result.addElement(element);
    } catch (BadElementException e) {
      result = new RtfCell(raw);
    }
    return result;
  }

  // Table List
  public static Cell createTitleCell(final String value, final int rowspan, final int colspan) {
    final RtfCell result = createCell(value, DocumentationRtfStyle.FONT_LIST_HEADER);

    result.setHorizontalAlignment(Element.ALIGN_CENTER);
    result.setVerticalAlignment(Element.ALIGN_MIDDLE);

    result.setBackgroundColor(new Color(217,217,217));
    result.setBorders(new RtfBorderGroup(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT, 1, 1f, new Color(192,192,192)));
    result.setRowspan(rowspan);
    result.setColspan(colspan);
    return result;
  }
  /**
   * Like createTitleCell, but the text is left aligned, the header font is larger and there is no
   * spanning, so the span stays at its default.
   */
  public static Cell createDetailTitleCell(final String value) {
    final RtfCell result = createCell(value, DocumentationRtfStyle.FONT_DETAIL_HEADER);

    result.setHorizontalAlignment(Element.ALIGN_LEFT);
    result.setVerticalAlignment(Element.ALIGN_MIDDLE);

    result.setBackgroundColor(new Color(217,217,217));
    result.setBorders(new RtfBorderGroup(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT, 1, 1f, new Color(192,192,192)));
    return result;
  }
  public static Cell createContentCell(final String value) {
    final RtfCell result = createCell(value, DocumentationRtfStyle.FONT_LIST_CONTENT);

    result.setVerticalAlignment(Element.ALIGN_MIDDLE);

    result.setBorders(new RtfBorderGroup(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT, 1, 1f, new Color(192,192,192)));
    return result;
  }
  /**
   * Each string becomes its own zero-spacing paragraph, so the values stack as separate lines in
   * one cell. A null collection yields an empty cell.
   */
  public static Cell createContentCell(final Collection<String> values) {
    final Collection<Element> list = new ArrayList<Element>();

    String result = "";
    if (values != null) {
      for (String value : values) {
        Paragraph paragraph = null;
        paragraph = new Paragraph(value , FONT_LIST_CONTENT);
        paragraph.setSpacingAfter(0);
        paragraph.setSpacingBefore(0);
        list.add(paragraph);
        // Builds the fallback text used if adding the paragraphs fails; for example, ["a", "b"]
        // gives "a b " with a trailing space.
        result += value + " ";
      }
    }

    final RtfCell cell = createCell(list, result, DocumentationRtfStyle.FONT_LIST_CONTENT);
    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
    cell.setBorders(new RtfBorderGroup(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT, 1, 1f, new Color(192,192,192)));
    return cell;
  }
  public static Cell createDetailContentCell(final String value) {
    // Defaults to a cell covering one row and one column.
    return createDetailContentCell(value, 1, 1);
  }
  public static Cell createDetailContentCell(final String value, final int rowspan, final int colspan) {
    final RtfCell result = createCell(value, DocumentationRtfStyle.FONT_DETAIL_CONTENT);
    result.setRowspan(rowspan);
    result.setColspan(colspan);
    result.setVerticalAlignment(Element.ALIGN_MIDDLE);

    result.setBorders(new RtfBorderGroup(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT, 1, 1f, new Color(192,192,192)));
    return result;
  }

  // Fonts
  public static Font getFontHeading(int indent) {
    if (indent == 0) return FONT_HEADING_1;
    else if (indent == 1) return  FONT_HEADING_2;
    else if (indent == 2) return  FONT_HEADING_3;
    else return FONT_HEADING_4;
  }

  /**
   * Maps depth 0 to 14pt, 1 to 10pt and anything else to 8pt. All three fonts are bold Arial; for
   * example, depth 5 gets FONT_DETAILS_3.
   */
  public static Font getFontDetails(int indent) {
    if (indent == 0) return FONT_DETAILS_1;
    else if (indent == 1) return FONT_DETAILS_2;
    else return FONT_DETAILS_3;
  }
}
