/*
 * Flattens every sheet of a legacy Excel workbook into one space-separated string using POI's HSSF
 * model. Sheets are visited in index order, and rows and cells in iterator order. Only numeric and
 * string cells add text; formula, boolean, blank and error cells are skipped.
 */
package biz.lanrevik.apia.file.extractor;

import biz.lanrevik.apia.file.FileContentException;
import biz.lanrevik.apia.file.FileContentExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public final class XlsExtractor implements FileContentExtractor {
	
	public static final String XLS_EXTENSION = ".xls";

	private static XlsExtractor instance = new XlsExtractor();

	private XlsExtractor(){

	}

	public static XlsExtractor getInstance(){
		return instance;
	}

	@Override
	public String getContent(File f) throws FileContentException {
		StringBuffer text=new StringBuffer();
		try{
			POIFSFileSystem fs=new POIFSFileSystem(new FileInputStream(f));
			HSSFWorkbook wb=new HSSFWorkbook(fs);
			HSSFSheet sheet;
			HSSFRow row;
			HSSFCell cell;
			Iterator rows;
			Iterator cells;
			for(int sheetIndex=0;sheetIndex<wb.getNumberOfSheets();sheetIndex++){
				sheet=wb.getSheetAt(sheetIndex);
				rows=sheet.rowIterator();
				while(rows.hasNext()){
					row=(HSSFRow) rows.next();
					cells=row.cellIterator();
					while(cells.hasNext()){
						cell=(HSSFCell) cells.next();
						switch(cell.getCellType()){
							case HSSFCell.CELL_TYPE_NUMERIC:{
								// Numbers go through Double.toString, so 42 becomes "42.0" and
								// large values such as 10000000 come out in exponent form,
								// "1.0E7".
								String msg = Double.toString(cell.getNumericCellValue()).trim();
								if(msg.length()>0){
									text.append(msg + " ");
								}
								break;
							}
							case HSSFCell.CELL_TYPE_STRING:{
								// Strings that are empty after trimming are dropped. Each kept
								// value is followed by one space, so a row holding "Name" and 42
								// gives "Name 42.0 ".
								String msg = cell.getStringCellValue().trim();
								if(msg.length()>0){
									text.append(msg + " ");
								}
								break;
							}
						}
					}
				}
			}
		}catch(FileNotFoundException e){
			throw new FileContentException(e);
		}catch(IOException e){
			throw new FileContentException(e);
		}
		return text.toString();
	}
	

}
