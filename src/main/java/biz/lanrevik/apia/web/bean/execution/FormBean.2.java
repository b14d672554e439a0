package biz.lanrevik.apia.web.bean.execution;

import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentWebDavBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * The form bean generates the client-side form XML.
 */
public class FormBean extends BasicBean
        implements EventExecuter, Comparable<FormBean>, IDocumentBean, IDocumentWebDavBean, Serializable {
    /**
     * Bottom edge reached by top-level fields, one past the last occupied row.
     */
    private int maxPosY = 0;
    /**
     * Starts at 4 and only grows as fields extend further right.
     */
    private int columns = 4;
    /**
     * Attribute values keyed by attribute id. Grid and document rendering add entries to this map.
     */
    HashMap<Integer, FrmFldValueVo> attributes;
    private boolean captchaRequired = false;

	/**
	 * Builds one <field> element. Grid children recurse through this method with inGrid true, so
	 * the rows multIdx to multIdx+rowCount-1 are written as child elements. Side effects: columns
	 * and maxPosY grow, captchaRequired may be set, and attributes gains entries for grid and
	 * document fields.
	 */
	private String buildFieldXml(HttpServletRequestResponse mReq, FrmFieldVo vo, boolean inGrid,
            int multIdx, int rowCount, boolean english, UserData userData) {
        StringBuilder mReturn = new StringBuilder();
        final UserData mData = getUserData(mReq);
        final String fieldType = getFieldTypeName(vo.getFldTypId());
        mReturn.append("<field fieldType='" + fieldType + "' ");
        // A label changed on the attribute value wins. Otherwise translations are applied to vo
        // before its label is read.
        if (vo.getAttId() != null && attributes != null) {
            FrmFldValueVo attValue = attributes.get(vo.getAttId());
            if (attValue != null && attValue.isChangedLabel()) {
                mReturn.append(" attLabel='" + StringUtil.escapeXML3(attValue.getAttLabel()) + "' ");
            } else {
            	if (vo.getLabel() != null) {
				    TranslationManager.setFormFieldTranslations(vo, mData.getLangId(),
			                mData.getEnvironmentId());
				    mReturn.append(" attLabel='" + StringUtil.escapeXML3(vo.getLabel()) + "' ");
				}
            }
        } else {
        	if (vo.getLabel() != null) {
	            TranslationManager.setFormFieldTranslations(vo, mData.getLangId(),
	                    mData.getEnvironmentId());
	            mReturn.append(" attLabel='" + StringUtil.escapeXML3(vo.getLabel()) + "' ");
        	}
        }
        // Sets captchaRequired on the bean. Nothing in this method resets it.
        if (vo.getFldTypId().equals(18)) {
            mReturn.append(" attLabel='" + StringUtil.escapeXML3(LabelManager.getName("lblVerifCode")) + "' ");
            captchaRequired = true;
        }
        mReturn.append(" id='" + vo.getFrmFldId() + "' ");
        if (!inGrid) {
            mReturn.append(" x='" + vo.getFrmFldPosX() + "' y='" + vo.getFrmFldPosY() + "'  ");
        }
        mReturn.append(getSizeAttributes(vo));
        if (vo.getAttId() != null) {
            mReturn.append(" attId='" + vo.getAttId() + "' ");
            mReturn.append(" attName='" + vo.getAttName() + "' ");
        }
        if (vo.getLength() != null && !"".equals(vo.getLength())) {
            mReturn.append(" length='" + vo.getLength() + "' ");
        }
        
        if (hasBusClassEvents(vo)) {
            mReturn.append(" serverEvent='true' ");
        }
        if (requiresSynch(vo)) {
            mReturn.append(" forceSync='true' ");
        }
        
		// multIdx is written only for top-level fields past the first instance.
		if (!inGrid && multIdx > 0) {
            mReturn.append(" multIdx='" + multIdx + "' ");
        }

        mReturn.append(" valueType='" + vo.getAttType() + "' ");
        String xmlCache = "";
        // Grid cells and types 10, 5, 7 and 8 get no value attribute here. Grid values are written
        // as child elements further down.
        if (inGrid == false && (10 != vo.getFldTypId()) && (5 != vo.getFldTypId()) && (7 != vo.getFldTypId())
                && (8 != vo.getFldTypId())) {
            FrmFldPropertyVo valueProp = getIndexedFieldProperty(vo, 6,
                    multIdx);
            // Type 15 prefers its non-empty property 6 text over the stored value.
            if (15 == vo.getFldTypId() && valueProp != null && valueProp.getValue() != null
                    && !"".equals(valueProp.getValue())) {
                mReturn.append(" value='" + StringUtil.escapeXML3(valueProp.getValue()) + "' ");
            } else {
                if (9 != vo.getFldTypId()) {
                    String value = null;
                    // With the "kb" parameter, types 1, 6 and 16 try a translated value first.
                    // When none exists they fall back to the stored value, and the raw value is
                    // kept for buildShowValue.
                    if ((getParameterAsBoolean(mReq, "kb"))
                            && ((1 == vo.getFldTypId()) || (6 == vo.getFldTypId()) || (16 == vo.getFldTypId()))) {
                        value = getTranslatedFieldValue(vo, multIdx, english, mData);
                    }
                    if (value == null) {
                        value = getFieldValue(vo, multIdx, english, mData);
                        xmlCache = getRawFieldValue(vo, multIdx, english, mData, true);
                    } else {
                        xmlCache = value;
                    }
                    // Removes control characters except CR, LF and tab before the value goes into
                    // the attribute.
                    value = value.replaceAll("[\\p{Cntrl}&&[^\r\n\t]]", "");
                    if (value != null) {
                        mReturn.append(" value='" + value + "' ");
                    }
                }
            }
        }
        // Makes sure a document attribute entry exists before file properties are read. In a grid,
        // file properties are written per row further down.
        if (9 == vo.getFldTypId()) {
            ensureAttribute(vo, true);
            if (!inGrid) {
            	applyRequiredSignature(vo, userData, null);
                if (getParameterAsBoolean(mReq, "kb")) {
                    mReturn.append(getTranslationFileProperties(vo, multIdx, mData));
                } else {
                    mReturn.append(getFileProperties(vo, multIdx, mData));
                }
            }
        }

        if (1 == vo.getFldTypId()) {
            mReturn.append(buildMaskAttributes(vo));
        }
        if ((1 == vo.getFldTypId()) || (12 == vo.getFldTypId())) {
            mReturn.append(buildRegExpAttribute(vo));
        }

        String optionsXML = "";
        if (!inGrid && ((2 == vo.getFldTypId()) || (10 == vo.getFldTypId()) || (4 == vo.getFldTypId()))) {
            optionsXML = getSelectValues(mReq, vo, inGrid, multIdx, english, mData);
        } else if (17 == vo.getFldTypId()) {
            optionsXML = getTreeSelectValues(mReq, vo, mData);
        }

        if (inGrid) {
            // Grid cells ask for properties with Integer.MAX_VALUE instead of a row index. Per-row
            // properties are written on each row element below.
            mReturn.append(getFieldProperties(vo, Integer.MAX_VALUE));
        } else {
            mReturn.append(getFieldProperties(vo, multIdx));
        }
        if ((1 == vo.getFldTypId()) || (6 == vo.getFldTypId()) || (16 == vo.getFldTypId())) {
            mReturn.append(getValueAttributes(vo, multIdx, mData));
        }
        mReturn.append(getEventAttributes(vo, mData));


        FrmFldPropertyVo qryProp = getFieldProperty(vo, 10);
        String queryId = "";
        if (vo.isEntityBind()) {
            mReturn.append(" entityBind='true' ");
            if (qryProp != null && qryProp.getValue() != null && !"".equals(qryProp.getValue())) {
                // Resolves the query name to its id. On any failure the stored name is written as
                // qryId unchanged.
                try {
                    queryId = ""
                	+ CoreFacade.getInstance().getModalIdByName(qryProp.getValue(), mData.getEnvironmentId());
                } catch (Exception e) {
                	queryId = qryProp.getValue();
                }
            } else {
                queryId = getEntityBindValue(mReq, vo.getEntityBindEntId());
            }
            mReturn.append(" qryId='" + queryId + "' ");
            if (!inGrid) {
                // When property 82 is true, the value at index 1 is written directly instead of a
                // looked-up show value.
                if (isPropertyTrue(vo, 82)) {
                    mReturn.append(" qry_show_value='" + getFieldValue(vo, 1, english, mData) + "' ");
                } else {
                    mReturn.append(buildShowValue(mReq, vo, queryId, 0, xmlCache));
                }
            }
        } else if (qryProp != null && qryProp.getValue() != null && !"".equals(qryProp.getValue())) {
        	try {
                queryId = ""
            	+ CoreFacade.getInstance().getModalIdByName(qryProp.getValue(), mData.getEnvironmentId());
	        } catch (Exception e) {
	        	queryId = qryProp.getValue();
	        }
            mReturn.append(" qryId='" + queryId + "' ");
            if (!inGrid) {

                if (isPropertyTrue(vo, 82)) {
                    mReturn.append(" qry_show_value='" + getFieldValue(vo, 1, english, mData) + "' ");
                } else {
                    mReturn.append(buildShowValue(mReq, vo, queryId, 0, xmlCache));
                }
            }
        }
        
        int pageSize = 5;
        int rowCountNeeded = 0;
		int index = 0;
        if (14 == vo.getFldTypId()) {
        	FrmFldPropertyVo startProp = getFieldProperty(vo, 55);
        	// Paging is switched on only by a property 55 value of "true" or "T". index records
        	// that it is on.
        	if (startProp != null && ("true".equals(startProp.getValue()) || "T".equals(startProp.getValue()))){
        		index = 1;
                mReturn.append(" startIndex='" + multIdx + "'");
             
        		FrmFldPropertyVo pageSizeProp = getFieldProperty(vo, 56);
        		if (pageSizeProp != null){
               
	        		// A non-numeric page size keeps the default of 5.
	        		try {
	        			pageSize = Integer.parseInt(pageSizeProp.getValue());
	        		} catch (NumberFormatException e) {
	        		}
        		}
        		// Also stores the count on vo.
        		rowCountNeeded = computeRowCount(vo);
        		int pages = 1;
        		if (pageSize > 0){
        			// Ceiling division. With 12 rows and a page size of 5 this gives 2 and the
        			// remainder bumps it to 3. With 0 rows it still gives 1 page.
        			pages = rowCountNeeded / pageSize;
        			if ((rowCountNeeded % pageSize) > 0 || pages == 0){
        				pages++;
        			}
        		}
        		// Page number is 1-based. With multIdx 10 and a page size of 5 this is page 3.
        		int curPage = (multIdx/pageSize)+1;
        		mReturn.append(" curPage='" + curPage + "' pages='" +pages+ "' rowCount='" +rowCountNeeded+"'");

        	}
        }
        // Options follow directly after the opening tag is closed.
        mReturn.append(">");
        mReturn.append(optionsXML);

        boolean hasValues = false;
        if (inGrid) {
            // Creates the column's attribute entry when it is absent. This way the lookup below
            // finds it, and the entry is marked as grid mode.
            if (attributes.get(vo.getAttId()) == null) {
                FrmFldValueVo attValue = new FrmFldValueVo();
                attValue.setAttId(vo.getAttId());
                attValue.setAttLabel(vo.getLabel());
                attValue.setAttMask(vo.getMask());
                attValue.setAttType(vo.getAttType());
                attValue.setAttName(vo.getAttName());
                attValue.setAttTransient(isPropertyTrue(vo, 33));
                attValue.setValues(new ArrayList<>());
                attributes.put(vo.getAttId(), attValue);
            }
            attributes.get(vo.getAttId()).setGridMode(true);

            if ((2 == vo.getFldTypId())
                    || (10 == vo.getFldTypId())
                    || (4 == vo.getFldTypId())) {
                // For these types each row gets its own <row> element with its own options list,
                // because options are computed per row index.
                for (int i = multIdx; i < multIdx + rowCount; i++) {
                    String options = getSelectValues(mReq, vo, inGrid, i, english, mData);
                    mReturn.append("<row " + getFieldProperties(vo, i) 
                    + " value='" + getFieldValue(vo, i, english, mData) + "'>");
                    mReturn.append(options);
                    mReturn.append("</row>");
                }
            } else if (attributes != null) {
            	FrmFldValueVo attValue = attributes.get(vo.getAttId());
                if (attValue != null) {
                    if (attValue.getValues() != null) {
                        hasValues = true;
                        // Bounded by both the requested window and the number of stored values.
                        for (int i = multIdx; i < multIdx + rowCount && i < attValue.getValues().size(); i++) {
                            String cacheXml = "";
                            if (15 == vo.getFldTypId()) {
                        		FrmFldPropertyVo valueProp = getIndexedFieldProperty(vo,
                        				6, i);
                                String value;
                        		if (15 == vo.getFldTypId() && valueProp != null
                        				&& valueProp.getValue() != null
                        				&& !"".equals(valueProp.getValue())) {
                        			value = StringUtil.escapeXML3(valueProp.getValue());
                                } else {
                                	value = getFieldValue(vo, i, english, mData);
                                }
                            	mReturn.append("<fieldValue value='" + value + "' "
                            			+ getFieldProperties(vo, i) + " />");
                            } else if (9 == vo.getFldTypId()) {
                                if (getParameterAsBoolean(mReq, "kb")) {
                                    mReturn.append("<fieldValue " + getFieldProperties(vo, i) + " "
                                    		+ getTranslationFileProperties(vo, i, mData) + " />");
                                } else {
                                	applyRequiredSignature(vo, userData, i);
                                    mReturn.append("<fieldValue " + getFieldProperties(vo, i) + " "
                                    		+ getFileProperties(vo, i, mData) + " />");
                                }
                            } else {
                                String value = getFieldValue(vo, i, english, mData);

                                if (qryProp != null && qryProp.getValue() != null
                                        && !"".equals(qryProp.getValue())) {
                                    cacheXml = getRawFieldValue(vo, i, english, mData, true);

                                    mReturn.append("<fieldValue value='" + value + "' "
                                    		+ getFieldProperties(vo, i)
                                    		+ ((isPropertyTrue(vo, 82)) ? ""
                                            : buildShowValue(mReq, vo, queryId, i, cacheXml)) + " "
                                            + getValueAttributes(vo, i, mData) + " />");
                                } else {
                                    String showValue = "";
                                    // Entity-bound cells without a query property build their show
                                    // value from the row's value read with english set to false.
                                    if (vo.isEntityBind()) {
                                        showValue = buildShowValue(mReq, vo, queryId, 0,
                                                getFieldValue(vo, i, false, mData));
                                    }
                                    mReturn.append("<fieldValue value='" + value + "' "
                                    		+ getFieldProperties(vo, i) + " "
                                    		+ getValueAttributes(vo, i, mData) + " " + showValue + " />");
                                }
                            }
                        }
                        // Pads rows beyond the stored values up to the requested window. With 3
                        // values, multIdx 0 and rowCount 5, rows 3 and 4 are padded. Starting at
                        // Math.max keeps rows already written above from repeating.
                        if (attValue.getValues().size() < (multIdx + rowCount)) {
                            FrmFldPropertyVo valueProp = getFieldProperty(vo,
                                    6);
                            String v = "";
                            for (int i = Math.max(multIdx, attValue.getValues().size());
                            		i < (multIdx + rowCount); i++) {
                                if (valueProp != null) {
                                	v = StringUtil.escapeXML3(valueProp.getValue());
                                } else if (isPropertyTrue(vo, 16)) {
                                	v = getFieldValue(vo, i, english, mData);
                                }
                                mReturn.append("<fieldValue value='" + v + "' "
                                		+ getFieldProperties(vo, i) + " "
                                		+ getValueAttributes(vo, i, mData) + " />");
                            }
                        }
                    } else {
                        hasValues = true;
                        FrmFldPropertyVo valueProp = getFieldProperty(vo,
                                6);
                        String v = "";
                        for (int i = multIdx; i < multIdx + rowCount; i++) {
                            if (valueProp != null) {
                            	v = StringUtil.escapeXML3(valueProp.getValue());
                            } else {
                            	v = "";
                            }
                            mReturn.append("<fieldValue value='"
                            		+ v + "' " + getFieldProperties(vo, i) + " "
                            		+ getValueAttributes(vo, i, mData) + " />");
                        }
                    }
                } else if (isPropertyTrue(vo, 16)) {
                    hasValues = true;
                    for (int i = multIdx; i < multIdx + rowCount; i++) {
                            mReturn.append("<fieldValue value='" + getFieldValue(vo, i, english, mData) + "' />");
                    }
                }
            }
        }
        // Type 5 cells that wrote no values repeat their property 6 text once per row.
        if (inGrid && 5 == vo.getFldTypId() && !hasValues) { 
            for (int i = multIdx; i < multIdx + rowCount; i++) { 
            	FrmFldPropertyVo valueProp = getFieldProperty(vo, 6);
            	String text = "";
            	if (valueProp != null) {
            		text = StringUtil.escapeXML3(valueProp.getValue());
            	}
            	mReturn.append("<fieldValue value='" + text + "'/>"); 
            }
        }
        if (14 == vo.getFldTypId()) { 
            FrmFldPropertyVo property = vo.getProperty(25);
            // A non-empty property 25 builds the grid from its query, and header and child columns
            // are not written.
            if (property != null && !property.getValue().equals("")) {
                mReturn.append(buildGridXml(loadQuery(property.getValue(), userData), userData)); 
            } else {
                mReturn.append(getGridHeader(mReq, vo.getFormFieldChilds()));
                if (index != 0) {
                	int limit = pageSize;
	        		// Clips the last page to the rows that remain. With multIdx 10, a page size of
	        		// 5 and 12 rows, the limit is 2.
	        		if (multIdx + limit > rowCountNeeded){
	        			limit = rowCountNeeded - multIdx;
	        		}
    				// Keeps one editable row in an empty grid with property 83. This matches the
    				// same rule in computeRowCount.
    				if (multIdx == 0 && limit == 0 && vo.hasProperty(83)) {
    					limit = 1;
    				}
                	if (vo.getFormFieldChilds() != null) {
                		
						for (FrmFieldVo child : vo.getFormFieldChilds()) {
							mReturn.append(buildFieldXml(mReq, child, true, multIdx, limit, english, userData));
						}
                	}
        		} else {
	                // Without paging, a positive rowCount renders the caller's window. Otherwise
	                // all rows are rendered starting at row 0.
	                int curRow = 0;
	                int rows;
	                if (rowCount > 0) {
	                    rows = rowCount;
	                    curRow = multIdx;
	                } else {
	                    rows = computeRowCount(vo);
	                }
					if (vo.getFormFieldChilds() != null) {
				        for (FrmFieldVo child : vo.getFormFieldChilds()) {
				            mReturn.append(
                            		buildFieldXml(mReq, child, true,
		                                    curRow, rows, english, userData));
						}
					}
                }
            }
        }

        mReturn.append("</field>");

        // Tracks the layout extent of top-level fields only. A field at x=2 with a property 8 span
        // of 3 reaches 5, and columns becomes 5. columns never drops below its starting 4.
        if (!inGrid) {
            int posX = vo.getFrmFldPosX();
            FrmFldPropertyVo span = getFieldProperty(vo, 8);
            if (span != null && span.getFrmFldPrpNumValue() != null) {
            	posX += span.getFrmFldPrpNumValue().intValue();
            } else {
            	posX++;
            }
            if (posX > columns) {
            	columns = posX;
            }

            int posY = vo.getFrmFldPosY();
            span = getFieldProperty(vo, 9);
            if (span != null && span.getFrmFldPrpNumValue() != null) {
            	posY += span.getFrmFldPrpNumValue().intValue();
            } else {
            	posY++;
            }
            if (posY > maxPosY) {
                maxPosY = posY;
            }
        }
        return mReturn.toString();
    }

	/**
	 * Adds an entry for the field's attribute only when none exists. An existing entry keeps its
	 * document flag and values unchanged.
	 */
	private void ensureAttribute(FrmFieldVo vo, boolean documentField) {
		if (attributes.get(vo.getAttId()) == null) {
		    FrmFldValueVo attValue = new FrmFldValueVo();
		    if (vo != null) {
		        attValue.setAttLabel(vo.getLabel());
		        attValue.setAttMask(vo.getMask());
		        attValue.setAttType(vo.getAttType());
		        attValue.setAttName(vo.getAttName());
		    }
		    attValue.setDocument(documentField);
		    attValue.setAttTransient(isPropertyTrue(vo, 33));
		    attValue.setAttId(vo.getAttId());
		    attValue.setValues(new ArrayList<>());
		    attributes.put(vo.getAttId(), attValue);
		}
	}
	
	/**
	 * For attribute-bound columns the label comes from a changed attribute label or a translation.
	 * The description comes from a translation, and a non-empty property 35 overrides it. Other
	 * columns use property 6 text, except types 5 and 7, which prefer property 65.
	 */
	private String getGridHeader(HttpServletRequestResponse request, Collection<FrmFieldVo> formFieldChilds) {
        UserData userData = getUserData(request);
	   	StringBuilder mReturn = new StringBuilder();
	   	if (formFieldChilds != null) {
	   		mReturn.append("<gridHeader>");
	   		for (FrmFieldVo vo: formFieldChilds) {
	   			String title = "";
	   			String colTitle = "";
	   	    	if (vo.getAttId() != null) {
	   	            final FrmFldValueVo attValue = attributes.get(vo.getAttId());
	   	            if (attValue != null && attValue.isChangedLabel()) {
	   	                title = attValue.getAttLabel();
	   	            } else {
	                    title = TranslationManager.getAttTitle(vo.getAttName(), vo.getLabel(),
	                    		userData.getEnvironmentId(), userData.getLangId());
	   	            }
                    colTitle = TranslationManager.getAttDesc(vo.getAttName(), vo.getAttDesc(),
                    		userData.getEnvironmentId(), userData.getLangId());
	   	            if (vo.getProperty(35) != null
	   	            		&& vo.getProperty(35).getValue().length() > 0) {
		   	            	colTitle = vo.getProperty(35).getValue();
	   	            }      
	   	    	} else {
	   	    		FrmFldPropertyVo text = getFieldProperty(vo, 6);
	   	    		if (5 == vo.getFldTypId() || 7 == vo.getFldTypId()) {
	   	    			FrmFldPropertyVo label = getFieldProperty(vo, 65);
	   	    			if (label != null) {
	   	    				colTitle = label.getValue();
	   	    				title = label.getValue();
	   	    			} else if (text != null) {
	   	    				colTitle = text.getValue();
	   	    				title = text.getValue();
	   	    			}
	   	    		} else {
	   	    			if (text != null) {
	   	    				colTitle = text.getValue();
	   	    				title = text.getValue();
	   	    			}
	   	    		}
	   	    	}
	   	    	mReturn.append("<col title='" + StringUtil.escapeXML3(colTitle) + "' colTitle='" + StringUtil.escapeXML3(title) + "'/>");
	   		}
	   		mReturn.append("</gridHeader>");
	   	}
		return mReturn.toString();
	}

	/**
	 * Returns null after passing a DogmaException to addMessage.
	 */
	private String getEntityBindValue(final HttpServletRequestResponse mReq, Integer entId) {
	    try {
	        Integer environmentId = getUserData(mReq).getEnvironmentId();
	        return EntityFormService.getInstance().getEntityQueryId(environmentId, entId);
	    } catch (DogmaException e) {
	        addMessage(e);
	        return null;
	    }
	}
	
	/**
	 * Row count is the largest value list among child columns bound to an attribute. With 3 and 7
	 * values it is 7. It becomes 1 when there are no values and property 83 is set. The result is
	 * also stored on vo.
	 */
	private int computeRowCount(FrmFieldVo vo) {
		int rowCount = 0;
		if (vo.getFormFieldChilds() != null) {
			for (FrmFieldVo child: vo.getFormFieldChilds()) {
				if (child.getAttId() != null) {
					FrmFldValueVo attValue = attributes.get(child.getAttId());
					if (attValue != null && attValue.getValues() != null
							&& attValue.getValues().size() > rowCount) {
						rowCount = attValue.getValues().size();
					}
				}
			}
		}
		if (rowCount == 0 && vo.hasProperty(83)) {
			rowCount = 1;
		}
		vo.setRowCount(new Integer(rowCount));
		return rowCount;
	}

}
