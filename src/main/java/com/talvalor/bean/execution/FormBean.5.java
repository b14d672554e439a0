package com.talvalor.bean.execution;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Edits grid rows of a form. Each child field of a grid has a value object in fieldValues, and
 * document-list columns also have an index-to-document map in documentMaps. Values, row ids and
 * document keys must stay aligned by row index.
 */
public class FormBean extends DogmaAbstractBean implements EventExecuter, Comparable<FormBean>
{
	/**
	 * Attribute id to FrmFldValueVo. It has no initializer here and is dereferenced directly by
	 * the row methods.
	 */
	private HashMap fieldValues;
	
	@SuppressWarnings("unchecked")
	private HashMap documentMaps = new HashMap();
	
	@SuppressWarnings("unchecked")
	public void addNewIndex(HttpServletRequest request)
	{
		// Only the exact string "true" selects the paged handling; any other value, or none, uses
		// the whole list.
		if ("true".equals(request.getParameter("pagedGrid"))) {
			Integer fldId = Integer.valueOf(request.getParameter("fldId"));
			
			FrmFieldVo frmField = getFormFieldById(fldId);
			FrmFldPropertyVo fp = frmField.getProperty(Integer.valueOf(56));
			// Rows per page default to 5 unless the field's property 56 has a numeric value.
			int gridPageRows = 5;
			if (fp != null && fp.getFrmFldPrpNumValue() != null) {
				gridPageRows = fp.getFrmFldPrpNumValue().intValue();
			}
			
//			PAGED GRID. currentGridPage - the array of all pages to store its last acessed page by each grid, formId - fldId (formId, fieldId) - each grid has its field id, but it could be several on a form, so need to reference also formId
			
			HashMap<String, Integer> gridPagesMap = getGridPages();
			
			// Current page per grid, keyed "formId-fldId" because one form may hold several grids.
			// It defaults to page 1 when absent.
			Integer gridCurrentPage = gridPagesMap.get(this.getFormId().toString() + "-" + fldId.toString());
			int currentGridPage = 1;
			if (gridCurrentPage != null) {
				currentGridPage = gridCurrentPage.intValue();
			}
			
			// Index of the last row on the current page. Example: page 2 with 5 rows per page
			// gives 9, so the new row goes in at index 10, right after that page's last row.
			int currentGridIdx = currentGridPage * gridPageRows - 1;
			
			Collection frmFieldChilds = frmField.getFormFieldChilds();
			
			if (frmFieldChilds != null) { 
				Iterator it = frmFieldChilds.iterator();
				while (it.hasNext()) {
					FrmFieldVo v = (FrmFieldVo) it
					.next();
					
					// Child fields without an attribute hold no values and are skipped.
					if (v.getAttId() == null) continue;
					

					FrmFldValueVo valInMap = (FrmFldValueVo) fieldValues.get(v.getAttId());

					if (valInMap == null) {

						FrmFldValueVo ffldValue =  new FrmFldValueVo();
						
						
						FrmFieldVo formField = this.getFormFieldByAttribute(v.getAttId());
						if (formField != null) {
							ffldValue.setAttLabel(formField.getLabel());
							ffldValue.setAttMask(formField.getMask());
							ffldValue.setAttType(formField.getAttType());
							ffldValue.setAttName(formField.getAttName());
						}
						
						
						ffldValue.setAttId(v.getAttId());
						ffldValue.setValues(new ArrayList());			
						ffldValue.setRowIds(new ArrayList());
						
						fieldValues.put(v.getAttId(), ffldValue);

						// Fields of type 9 are treated as document lists. Their empty value is ""
						// instead of null, and their document map is replaced with an empty one.
						if (formField.getFldTypId().intValue() == 9){
							//DOCUMENT LIST
							ffldValue.setDocument(true);
							//add a HashMap for it
							HashMap docInGrid = (HashMap) documentMaps.get(v.getAttId());
							if (docInGrid == null){
								HashMap newMapForGrid = new HashMap();
								newMapForGrid.put(0, null);
							}
							documentMaps.put(v.getAttId(), new HashMap());//always reset to an empty map
						}
						//Set the init value
						if(ffldValue.getValues() == null)
							ffldValue.setValues(new ArrayList());
						if(ffldValue.getRowIds() == null)
							ffldValue.setRowIds(new ArrayList());
						if(ffldValue.getDbValues() == null)
							ffldValue.setDbValues(new ArrayList());
						
						if (ffldValue.isDocument()) {
							//DOCUMENT LIST
							ffldValue.addValue("");
						}
						else {
							ffldValue.addValue(null);
						}
						
						// The temporary row id is the negated tail of the current millisecond
						// time. For a 13-digit time, substring(7) keeps the last six digits and
						// the result fits in an int. Example: "-" + "004321" parses to -4321. Rows
						// added in the same millisecond get the same id.
						ffldValue.getRowIds().add(Integer.valueOf("-" + String.valueOf(System.currentTimeMillis()).substring(7)));
						} else {
							FrmFldValueVo frmFldValue = valInMap;
							
							HashMap ffMaps = (HashMap) documentMaps.get(v.getAttId());
							
							FrmFieldVo f3 = this.getFormFieldByAttribute(v.getAttId());
							
							// Marks the column as changed so the new row is carried forward.
							frmFldValue.setDirty(true);
							
							if (f3.getFldTypId().intValue() == 9){
							//DOCUMENT LIST
								frmFldValue.setDocument(true);
								//add a HashMap for it
								HashMap docInGrid = (HashMap) documentMaps.get(v.getAttId());
								if (docInGrid == null){
									HashMap newMapForGrid = new HashMap();
									newMapForGrid.put(0, null);
								}
								documentMaps.put(v.getAttId(), new HashMap());//always reset to an empty map
							}
							
							
							if (frmFldValue.getValues() != null) {	
								if (frmFldValue.isDocument()) {
									
									//DOCUMENT LIST							
									if(frmFldValue.getValues().size() > currentGridIdx) {
										// Opens a document slot to match the value inserted after
										// the current page.
										shiftDocuments(ffMaps, currentGridIdx + 1, frmFldValue.getValues().size());
									}
									else {
										//set it on the END
										shiftDocuments(ffMaps, null, frmFldValue.getValues().size());
									}
								}
								
								// Insert after the current page's last row when the list reaches
								// past it, otherwise append.
								if (frmFldValue.getValues().size() > currentGridIdx) {
									frmFldValue.getValues().add(
														(currentGridIdx + 1), null);								
								} else {

									if (frmFldValue.isDocument()) {
										//DOCUMENT LIST
										frmFldValue.addValue("");
									}
									else {
										frmFldValue.addValue(null);
									}
								}
								if (frmFldValue.getRowIds() == null){
									frmFldValue.setRowIds(new ArrayList<Integer>());
								}
								
								if (frmFldValue.getRowIds().size() > currentGridIdx) {
									frmFldValue.getRowIds().add((currentGridIdx + 1), Integer.valueOf("-" + String.valueOf(System.currentTimeMillis()).substring(7)));
								}else{
									frmFldValue.getRowIds().add(Integer.valueOf("-" + String.valueOf(System.currentTimeMillis()).substring(7)));									
								}
							} else {

								//!NEW ROW HERE
								//Set the init value
								if(frmFldValue.getValues() == null)
									frmFldValue.setValues(new ArrayList());
								if(frmFldValue.getRowIds() == null)
									frmFldValue.setRowIds(new ArrayList());
								if(frmFldValue.getDbValues() == null)
									frmFldValue.setDbValues(new ArrayList());
								
								if (frmFldValue.isDocument()) {
									//DOCUMENT LIST
									frmFldValue.addValue("");
								}
								else {
									frmFldValue.addValue(null);
								}
								
								frmFldValue.getRowIds().add(new Integer("-" + String.valueOf(System.currentTimeMillis()).substring(7)));

							}
						}
					}
				}
			
		} else {
			// The parsed result is not kept; only the fldId parameter drives this branch.
			StringUtil.split(request.getParameter("indexes"), "-");

			Collection frmFieldChilds = getFormFieldById(Integer.valueOf(request
			.getParameter("fldId"))).getFormFieldChilds();

			if (frmFieldChilds != null) {
				Iterator it = frmFieldChilds.iterator();
				while (it.hasNext()) {
					FrmFieldVo v = (FrmFieldVo) it
					.next();
					
					if (v.getAttId() == null) continue;
							
					FrmFldValueVo valInMap = (FrmFldValueVo) fieldValues.get(v.getAttId());
					HashMap ffMaps = (HashMap) documentMaps.get(v.getAttId()); 
					

					if (valInMap == null) {

						FrmFldValueVo ffldValue =  new FrmFldValueVo();
						
						
						FrmFieldVo formField = this.getFormFieldByAttribute(v.getAttId());
						if (formField != null) {
							ffldValue.setAttLabel(formField.getLabel());
							ffldValue.setAttMask(formField.getMask());
							ffldValue.setAttType(formField.getAttType());
							ffldValue.setAttName(formField.getAttName());
						}
						
						
						ffldValue.setAttId(v.getAttId());
						ffldValue.setValues(new ArrayList());	
						
						if (formField.getFldTypId().intValue() == 9){
							//DOCUMENT LIST
							ffldValue.setDocument(true);
							//add a HashMap for it
							HashMap docInGrid = (HashMap) documentMaps.get(v.getAttId());
							if (docInGrid == null){
								HashMap newMapForGrid = new HashMap();
								newMapForGrid.put(0, null);
							}
							documentMaps.put(v.getAttId(), new HashMap());//always reset to an empty map
						}
						
						fieldValues.put(v.getAttId(), ffldValue);
						//Set the init value
						if(ffldValue.getValues() == null)
							ffldValue.setValues(new ArrayList());
						if(ffldValue.getRowIds() == null)
							ffldValue.setRowIds(new ArrayList());
						if(ffldValue.getDbValues() == null)
							ffldValue.setDbValues(new ArrayList());
						
						if (ffldValue.isDocument()) {
							//DOCUMENT LIST
							ffldValue.addValue("");
						}
						else {
							ffldValue.addValue(null);
						}
					} else {
						FrmFldValueVo frmFldValue = valInMap;
						
						frmFldValue.setDirty(true);
						
						FrmFieldVo f3 = this.getFormFieldByAttribute(v.getAttId());
						
						if (f3.getFldTypId().intValue() == 9){
						//DOCUMENT LIST
							frmFldValue.setDocument(true);
						}
						
						//!NEW ROW HERE
						//Set the init value
						if(frmFldValue.getValues() == null)
							frmFldValue.setValues(new ArrayList());
						if(frmFldValue.getRowIds() == null)
							frmFldValue.setRowIds(new ArrayList());
						
						if (frmFldValue.isDocument()) {
							//DOCUMENT LIST
							//set it on the END
							shiftDocuments(ffMaps, null, frmFldValue.getValues().size());
							frmFldValue.getValues().add("");
						}
						else {
							frmFldValue.getValues().add(null);
						}
						
						// Unlike the paged branch, this appends a null row id instead of a
						// temporary negative one.
						frmFldValue.getRowIds().add(null);
					}
				}
			}

		}
	}

	/**
	 * Moves document entries one index up to open a slot after changedIdx. The loop runs from the
	 * highest key down, so each entry is moved before its new key is written. Example: changedIdx
	 * 10 and endIdx 12 move keys 12 and 11 to 13 and 12, then key 11 is set to null. With
	 * changedIdx null, only endIdx is set to a null entry.
	 */
	private void shiftDocuments(HashMap ffMaps, Integer changedIdx, int endIdx)
	{	//set it on the END - if changedIdx is null
		if (ffMaps == null)
			return;

		if (changedIdx != null) {
			DocumentVo docIn = null;
			for (int i = endIdx; i > changedIdx.intValue(); i--) {
				docIn = null;
				docIn = (DocumentVo) ffMaps.get(i);
				ffMaps.remove(i);
				ffMaps.put((i + 1), docIn);
			}
			ffMaps.put((changedIdx + 1), null);
		} else {
			ffMaps.put(endIdx, null);
		}
	}
	
	/**
	 * Removes the entry at changedIdx and moves each later key below endIdx down by one. Example:
	 * changedIdx 3 and endIdx 6 remove 3, then move 4, 5 to 3, 4. changedIdx must be non-null
	 * because it is unboxed for the loop start.
	 */
	private void collapseDocuments(HashMap ffMaps, Integer changedIdx, int endIdx)
	{	//removes the entry at changedIdx and moves the following ones one index down
		if (ffMaps == null)
			return;

		ffMaps.remove(changedIdx);
		
		DocumentVo docIn = null;
		for (int i = changedIdx+1; i < endIdx; i++) {
			docIn = null;
			docIn = (DocumentVo) ffMaps.get(i);
			ffMaps.remove(i);
			ffMaps.put((i - 1), docIn);
		}
	}

	@SuppressWarnings("unchecked")
	public void addIndex(HttpServletRequest request) {
		if ("true".equals(request.getParameter("pagedGrid"))) {
			Integer fldId = Integer.valueOf(request.getParameter("fldId"));
			
			FrmFieldVo frmField = getFormFieldById(fldId);
			FrmFldPropertyVo fp = frmField.getProperty(Integer.valueOf(56));
			int gridPageRows = 5;
			if (fp != null && fp.getFrmFldPrpNumValue() != null) {
				gridPageRows = fp.getFrmFldPrpNumValue().intValue();
			}
			
			HashMap<String, Integer> gridPagesMap = getGridPages();
			
			Integer gridCurrentPage = gridPagesMap.get(this.getFormId().toString() + "-" + fldId.toString());
			int currentGridPage = 1;
			if (gridCurrentPage != null) {
				currentGridPage = gridCurrentPage.intValue();
			}
			
			// Insert position at the end of the current page. Example: page 2 with 5 rows gives
			// 10. It is clamped to the list size below so add(idx, ...) stays in range.
			int currentGridIdx = currentGridPage * gridPageRows;	
			
			
			Collection frmFieldChilds = frmField.getFormFieldChilds();
			
			if (frmFieldChilds != null) {	
				Iterator it = frmFieldChilds.iterator();
				while (it.hasNext()) {
					FrmFieldVo v = (FrmFieldVo) it.next();
					
					if (v.getAttId() == null) continue;


					FrmFldValueVo valInMap = (FrmFldValueVo) fieldValues.get(v.getAttId());

					if (valInMap == null) {
						FrmFldValueVo ffldValue =  new FrmFldValueVo();

						FrmFieldVo formField = this.getFormFieldByAttribute(v.getAttId());
						if (formField != null) {
							ffldValue.setAttLabel(formField.getLabel());
							ffldValue.setAttMask(formField.getMask());
							ffldValue.setAttType(formField.getAttType());
							ffldValue.setAttName(formField.getAttName());

						}

						ffldValue.setAttId(v.getAttId());
						ffldValue.setValues(new ArrayList());			
						ffldValue.setRowIds(new ArrayList());
						
						fieldValues.put(v.getAttId(), ffldValue);
						
						ffldValue.setGridMode(true);
						ffldValue.setDirty(true);
					} else {
						valInMap.setGridMode(true);
						valInMap.setDirty(true);
					}
					
					FrmFldValueVo frmFldValue = (FrmFldValueVo) fieldValues.get(v.getAttId());
					int idx = currentGridIdx;
					// Clamp so a page beyond the stored rows appends rather than throwing
					// IndexOutOfBoundsException.
					if (idx > frmFldValue.getValues().size()) {
						idx = frmFldValue.getValues().size();
					}
					
					if (valInMap == null) {	
						//Set the init value
						if(frmFldValue.getValues() == null)
							frmFldValue.setValues(new ArrayList());
						if(frmFldValue.getDbValues() == null)
							frmFldValue.setDbValues(new ArrayList());
						
						frmFldValue.addValue(null);
						
						// For a new entry the values list starts empty, so idx is 0. Dividing the
						// time by idx + 1 makes the id depend on the position.
						frmFldValue.getRowIds().add(idx, Integer.valueOf("-" + String.valueOf(System.currentTimeMillis()/(idx + 1)).substring(7)));
					} else {

						if (frmFldValue.getValues() == null) {
							frmFldValue.setValues(new ArrayList());
						}
						if (frmFldValue.getRowIds() == null) {
							frmFldValue.setRowIds(new ArrayList());
						}
						
						// Inserting a value and a null row id at the same index keeps the two
						// lists aligned row by row.
						frmFldValue.getValues().add(idx, null);
						frmFldValue.getRowIds().add(idx, null);
					}
				}
			}
		} else {
			Collection frmFieldChilds = getFormFieldById(Integer.valueOf(request
				.getParameter("fldId"))).getFormFieldChilds();

			if (frmFieldChilds != null) {
				Iterator it = frmFieldChilds.iterator();
				while (it.hasNext()) {
					FrmFieldVo v = (FrmFieldVo) it.next();
					
					if (v.getAttId() == null) continue;

						FrmFldValueVo valInMap = (FrmFldValueVo) fieldValues.get(v.getAttId());
						FrmFldValueVo frmFldValue = valInMap;
						if (valInMap == null) {

							frmFldValue =  new FrmFldValueVo();
							
							
							FrmFieldVo formField = this.getFormFieldByAttribute(v.getAttId());
							if (formField != null) {
								frmFldValue.setAttLabel(formField.getLabel());
								frmFldValue.setAttMask(formField.getMask());
								frmFldValue.setAttType(formField.getAttType());
								frmFldValue.setAttName(formField.getAttName());
							}
							
							frmFldValue.setAttId(v.getAttId());
							frmFldValue.setValues(new ArrayList());			
							frmFldValue.setRowIds(new ArrayList());
	
							if (formField.getFldTypId().intValue() == 9){
								//DOCUMENT LIST
								frmFldValue.setDocument(true);
								//add a HashMap for it
								HashMap docInGrid = (HashMap) documentMaps.get(v.getAttId());
								if (docInGrid == null){
									HashMap newMapForGrid = new HashMap();
									newMapForGrid.put(0, null);
								}
								documentMaps.put(v.getAttId(), new HashMap());//always reset to an empty map
							}
							
							fieldValues.put(v.getAttId(), frmFldValue);
						}
	
						FrmFieldVo f3 = this.getFormFieldByAttribute(v.getAttId());
						if (f3.getFldTypId().intValue() == 9){
							//DOCUMENT LIST
							frmFldValue.setDocument(true);
						}
						
						frmFldValue.setGridMode(true);
						frmFldValue.setDirty(true);
						
						if (valInMap == null) {
							//Set the init value
							if(frmFldValue.getValues() == null)
								frmFldValue.setValues(new ArrayList());
							if(frmFldValue.getDbValues() == null)
								frmFldValue.setDbValues(new ArrayList());
							
							frmFldValue.addValue(null);
						} else {
							if (frmFldValue.getValues() == null) {
								frmFldValue.setValues(new ArrayList());
							}
							if (frmFldValue.getRowIds() == null) {
								frmFldValue.setRowIds(new ArrayList());
							}
							
							if (frmFldValue.isDocument()) {
								//DOCUMENT LIST
								frmFldValue.getValues().add(frmFldValue.getValues().size(), "");
							}
							else {
								frmFldValue.getValues().add(frmFldValue.getValues().size(), null);
							}
							
							// The id is derived from the time divided by the row count plus one.
							// Example: with 4 existing ids the divisor is 5.
							frmFldValue.getRowIds().add(frmFldValue.getRowIds().size(), Integer.valueOf("-" + String.valueOf(System.currentTimeMillis()/(frmFldValue.getRowIds().size() + 1)).substring(7)));
						}
			}
		}
		}
	}
	
	@SuppressWarnings("unchecked")
	public void upRowOrder(HttpServletRequest request) {
		if ("true".equals(request.getParameter("pagedGrid"))) {
			String indexText = request.getParameter("index");
			
			Integer fldId = Integer.valueOf(request.getParameter("fldId"));
			
			FrmFieldVo frmField = getFormFieldById(fldId);
			FrmFldPropertyVo fp = frmField.getProperty(Integer.valueOf(56));
			int gridPageRows = 5;
			if (fp != null && fp.getFrmFldPrpNumValue() != null) {
				gridPageRows = fp.getFrmFldPrpNumValue().intValue();
			}
			
//			PAGED GRID. currentGridPage - the array of all pages to store its last acessed page by each grid, formId - fldId (formId, fieldId) - each grid has its field id, but it could be several on a form, so need to reference also formId
			
			HashMap<String, Integer> gridPagesMap = getGridPages();
			
			Integer gridCurrentPage = gridPagesMap.get(this.getFormId().toString() + "-" + fldId.toString());
			int currentGridPage = 1;
			if (gridCurrentPage != null) {
				currentGridPage = gridCurrentPage.intValue();
			}
			
			
			// Offset of the first row on the current page, (page - 1) * rows. Example: page 2 with
			// 5 rows gives 5.
			int currentGridIdx = currentGridPage * gridPageRows - gridPageRows;	
			
			
			Collection frmFieldChilds = frmField.getFormFieldChilds();
			
			if (frmFieldChilds != null) { 
					Iterator it = frmFieldChilds.iterator();
					while (it.hasNext()){
						FrmFieldVo v = (FrmFieldVo) it.next();
						if (v.getAttId() == null) continue;
					
						FrmFldValueVo valInMap = (FrmFldValueVo) fieldValues.get(v.getAttId());
						
						//DOCUMENT LIST
						HashMap ffMaps = (HashMap) documentMaps.get(v.getAttId());
		
						if (valInMap != null){
							FrmFldValueVo frmFldValue  = (FrmFldValueVo) valInMap;
							
							frmFldValue.setDirty(true);
												
							// The request index is 1-based within the page. Example: index 3 on
							// page 2 with 5 rows gives absolute index 7, which is swapped with 6.
							int changedIdx = Integer.parseInt(indexText) - 1 + currentGridIdx;
							
					        // Index 0 has no row above it, so moving the first row up does
					        // nothing.
					        if (changedIdx > 0){
								if (frmFldValue.isDocument() && ffMaps != null){
									swapDocuments(ffMaps, changedIdx - 1, changedIdx);
								}
								
								// If the values list is shorter than the row being moved, an empty
								// value and a fresh row id are appended so both swap indexes
								// exist.
								if (!(frmFldValue.getValues().size() > changedIdx)){
									frmFldValue.getValues().add("");
									
									frmFldValue.getRowIds().add(Integer.valueOf("-" + String.valueOf(System.currentTimeMillis()/(changedIdx + 1)).substring(7)));
								}
								
								Collections.swap(frmFldValue.getValues(), changedIdx - 1, changedIdx);
								
								// Row ids are swapped only when the list reaches changedIdx. The
								// ids of both rows are recorded in changedIndexes, the same pair
								// either before or after the swap.
								if (frmFldValue.getRowIds().size() > changedIdx){
									frmFldValue.getChangedIndexes().add(frmFldValue.getRowIds().get(changedIdx - 1));
									frmFldValue.getChangedIndexes().add(frmFldValue.getRowIds().get(changedIdx));
									Collections.swap(frmFldValue.getRowIds(), changedIdx - 1, changedIdx);
								}
					        }
						}
					 }
				}
			} else {
			String indexText = request.getParameter("index");
				
				Collection frmFieldChilds = getFormFieldById(Integer.valueOf(request
				.getParameter("fldId"))).getFormFieldChilds();	
				
				if (frmFieldChilds != null) { 
						Iterator it = frmFieldChilds.iterator();
						while (it.hasNext()){
							FrmFieldVo v = (FrmFieldVo) it.next();
							if (v.getAttId() == null) continue;
							
							FrmFldValueVo valInMap = (FrmFldValueVo) fieldValues.get(v.getAttId());
							
							//DOCUMENT LIST
							HashMap ffMaps = (HashMap) documentMaps.get(v.getAttId());
							
							if (valInMap != null){
								FrmFldValueVo frmFldValue  = (FrmFldValueVo) valInMap;
								
								frmFldValue.setDirty(true);
												
								int changedIdx = Integer.parseInt(indexText) - 1;
								
								if (changedIdx > 0){
									if (frmFldValue.isDocument() && ffMaps != null){
										swapDocuments(ffMaps, changedIdx - 1, changedIdx);
									}
									
									if (!(frmFldValue.getValues().size() > changedIdx)){
										frmFldValue.getValues().add("");
									}
									
									Collections.swap(frmFldValue.getValues(), changedIdx - 1, changedIdx);
									// Same as the paged branch, but no row id is appended when the
									// lists are short, so only values may be swapped.
									if (changedIdx < frmFldValue.getRowIds().size()) {
										Collections.swap(frmFldValue.getRowIds(), changedIdx - 1, changedIdx);
										frmFldValue.getChangedIndexes().add(frmFldValue.getRowIds().get(changedIdx - 1));
										frmFldValue.getChangedIndexes().add(frmFldValue.getRowIds().get(changedIdx));
									} 
		
								}
							}
						}
					}
				}
	}

	/**
	 * Exchanges the documents at two row indexes. Both keys are removed first and only non-null
	 * documents are put back, so an empty row ends up with no key rather than a null value.
	 */
	@SuppressWarnings("unchecked")
	private void swapDocuments(HashMap ffMaps, int fromIdx, int toIdx)
	{
		if (ffMaps == null)
			return;
		
		DocumentVo docFrom = null;
		DocumentVo docTo = null;

		docFrom = (DocumentVo) ffMaps.get(fromIdx);
		docTo = (DocumentVo) ffMaps.get(toIdx);
		
		ffMaps.remove(fromIdx);
		ffMaps.remove(toIdx);

		if (docTo != null)
			ffMaps.put(fromIdx, docTo);

		if (docFrom != null)
			ffMaps.put(toIdx, docFrom);
	}
}
