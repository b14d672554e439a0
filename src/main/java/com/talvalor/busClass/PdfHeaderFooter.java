package com.talvalor.busClass;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.talvalor.UserData;
import com.talvalor.bean.execution.formHelpers.RTFFormConstants;
import com.st.util.labels.LabelManager;

/**
 * Page event of the forms PDF (ApiaAbstractClass.generateFormsPDF): draws the header of every
 * page in its top margin, the logo (when a path is given) beside the header text, and under the
 * text "Page n of m" when page numbers are shown. The total m is written into a template when
 * the document closes.
 */
public class PdfHeaderFooter extends PdfPageEventHelper {

	/** Highest the logo may be drawn; the caller leaves a 90 point top margin for it. */
	private static final float LOGO_MAX_HEIGHT = 60f;
	/** Distance from the top edge of the page to the top of the header. */
	private static final float TOP_OFFSET = 10f;

	private String logoPath;
	private String headerText;
	private boolean showPageNumbers;
	private UserData userData;

	private Image logo;
	private PdfTemplate total;

	public PdfHeaderFooter(String logoPath, String headerText, boolean showPageNumbers, UserData userData) {
		this.logoPath = logoPath;
		this.headerText = headerText;
		this.showPageNumbers = showPageNumbers;
		this.userData = userData;
	}

	public void onOpenDocument(PdfWriter writer, Document document) {
		total = writer.getDirectContent().createTemplate(30, 16);
		if (logoPath != null && logoPath.length() > 0) {
			try {
				logo = Image.getInstance(logoPath);
				logo.scaleToFit(document.right() - document.left(), LOGO_MAX_HEIGHT);
			} catch (Exception e) {
				throw new ExceptionConverter(e);
			}
		}
	}

	public void onEndPage(PdfWriter writer, Document document) {
		PdfPTable table = new PdfPTable(logo != null ? 2 : 1);
		table.setTotalWidth(document.right() - document.left());
		table.setLockedWidth(true);

		if (logo != null) {
			PdfPCell logoCell = new PdfPCell(logo, false);
			logoCell.setBorder(PdfPCell.NO_BORDER);
			logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			logoCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			table.addCell(logoCell);
		}

		PdfPCell headerCell = new PdfPCell();
		headerCell.setBorder(PdfPCell.NO_BORDER);
		Phrase header = new Phrase();
		header.add(new Chunk(headerText != null ? headerText : "", RTFFormConstants.DOC_HEADER));
		if (showPageNumbers) {
			header.add(new Chunk("\n" + LabelManager.getName(userData, "lblRTFPage") + " " + writer.getPageNumber()
					+ " " + LabelManager.getName(userData, "lblRTFOf") + " "));
			try {
				header.add(new Chunk(Image.getInstance(total), 0, 0, true));
			} catch (BadElementException e) {
				throw new ExceptionConverter(e);
			}
		}
		headerCell.setPhrase(header);
		headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		headerCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		table.addCell(headerCell);

		table.writeSelectedRows(0, -1, document.left(), document.getPageSize().getHeight() - TOP_OFFSET,
				writer.getDirectContent());
	}

	public void onCloseDocument(PdfWriter writer, Document document) {
		ColumnText.showTextAligned(total, Element.ALIGN_LEFT,
				new Phrase(String.valueOf(writer.getPageNumber())), 2, 4, 0);
	}
}
