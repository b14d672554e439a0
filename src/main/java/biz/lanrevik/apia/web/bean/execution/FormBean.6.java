package biz.lanrevik.apia.web.bean.execution;

import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentWebDavBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.util.ApiaTranslator;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class FormBean extends BasicBean implements EventExecuter, Comparable<FormBean>, IDocumentBean, IDocumentWebDavBean, Serializable{
	private ExecutionBean executionBean;
	private boolean beenMultiplied = false;
	HashMap<Integer, FrmFldValueVo> attributes;
	HashMap<Integer, Integer> gridsStartIndex;
	
	
	/**
	 * Obtiene los valores recibidos desde el cliente y lanza el evento a ser ejecutado.
	 */
	public void fireFieldEvent(HttpServletRequestResponse req){
		
		clearMessages();
		try{
			
			//paso el request a executionBean
			executionBean.getRequestData(req);
			
			Integer attId = this.getParameterAsInteger(req, "attId");
			Integer fldId = this.getParameterAsInteger(req, "fldId");
			Integer evtId = this.getParameterAsInteger(req,"evtId");
			
			int index = this.getParameterAsInteger(req, "index");
			
			FrmFieldVo fld; 
			if(attId!=null)
				fld = this.getFormFieldByAttribute(attId);
			else	
				fld = this.getFormFieldById(fldId);
			
			
			//Para los eventos de grilla 60, 61 y 62 se procesa la acción de grilla en lugar de disparar el evento
			if (evtId.equals(60) || evtId.equals(61) || evtId.equals(62)){
				this.processGridFieldAction(req, false);
				return;
			}
			
			
			if(this.beenMultiplied){
				fld.setFireIndex(this.getMultipliedIndex()-1);
			}else if(fld.getFrmFldIdFather()!=null){
				fld.setFireIndex(index);
			}else
				fld.setFireIndex(index);
			
			fld.setQuery(null);
			EventVo evt = new EventVo();
			evt.setEvtId(evtId);
			
			if(65==evtId){
				FrmFieldVo fldSecondTabPage = getFormFieldById(getParameterAsInteger(req,"firingField"));
				fldSecondTabPage.setFireIndex(Integer.valueOf("-1"));
				fldSecondTabPage.setOwnerVo(this.getFormDefinition());
				
				fld.setChildEvtSource(fldSecondTabPage);
			}
			
			evt.setEvtSource(fld);
			fld.setFormBean(this);
			fld.setOwnerVo(this.getFormDefinition());
			fld.setFieldOwner(this.getParentBeanDesc());
			
			evt.setEvtFrmOwner(this.getParentBeanDesc());

			UserData userData = getUserData(req);
			this.fireEvent(evt, userData, this.attributes);
		}catch(DogmaException e) {
			executionBean.processException(req, e);
		}
	}
	
	
	/**
	 * Actualiza los valores de un campo en la estructura de <em>attributes</em>,
	 * que contiene en memoria los campos del formulario y sus posibles valores.
	 */
	public Xml processFieldSubmit(HttpServletRequestResponse req){
		
		Xml xml = new Xml("result");
		
		UserData userData = getUserData(req);
		
		try{
			
			clearMessages();
			
			Integer attId = getParameterAsInteger(req, "attId");
			
			Integer index = getParameterAsInteger(req, "index");
			String[] values = getParameterAsArray(req, "value");
			Integer langId = getParameterAsInteger(req, "langId");
			Boolean clearValues = getParameterAsBoolean(req, "clearValues");
			
			FrmFldValueVo attr = attributes.get(attId);
			FrmFieldVo fldVo = this.getFormFieldByAttribute(attId);
			
			if(attr==null){
				attr = new FrmFldValueVo();
				if(fldVo != null){
					
					attr.setAttLabel(fldVo.getLabel());
					attr.setAttMask(fldVo.getMask());
					attr.setAttType(fldVo.getAttType());
					attr.setAttName(fldVo.getAttName());
				}
				attr.setAttTransient(hasAttributeFlag(fldVo, 33));
				attr.setAttId(attId);
				attr.setValues(new ArrayList());
				attributes.put(attId, attr);
			}
			
			Long submitTimestamp = null;
			String sTimestamp = getParameterAsString(req, "timestamp");
			if( sTimestamp!=null ){
				submitTimestamp = Long.valueOf( getParameterAsString(req, "timestamp") );
				
				Long lastSubmitTimestamp = attr.getTimestamp(index);
				if(lastSubmitTimestamp!=null && lastSubmitTimestamp>submitTimestamp){
					xml.addProperty("success", (Object) "true");
					return xml;
				}
				
				attr.setTimestamp(index, submitTimestamp);
			}

			
			
			if(langId!=null){
				if(clearValues){
					if(attr.getTranslations()!=null){
						Collection translations = (Collection) attr.getTranslations().get(langId);
						if(translations!=null){
							for( int iTrans=translations.size()-1 ; iTrans>=0 ; iTrans-- ){
								attr.addTranslation(iTrans, langId, null, true);
							}
						}
					}
				}
				
				if(values!=null){
					Integer newIndex = new Integer(index);
					for(String value:values){
						if("".equals(value))
							attr.addTranslation(newIndex, langId, null, true);
						else
							attr.addTranslation(newIndex, langId, value, true);
						newIndex++;
					}
				}
				xml.addProperty("success", (Object) "true");
				return xml;
			}
			
			
			if(clearValues){
				if(attr.getValues()!=null){
					for( int iValue=attr.getValues().size()-1 ;  iValue>=0 ; iValue-- ){
						attr.addValue(null, iValue );
					}
				}
			}
			
			
			if(values!=null){
				if(values.length==1){
					setFieldValueFromSubmit(values[0], index, attr, userData, false);
					// si está informado vacío, pueden haber sido borradas las traducciones y hay que eliminarlas
					if( values[0]==null || values[0].length()==0 ){
						attr.clearTranslations(index);
					}
				}else{
					boolean isFirstGridRowSingle = hasAttributeFlag(fldVo, 10) && fldVo.getFrmFldIdFather()==null;
					Integer newIndex = new Integer(index);
					for(String value:values){
						setFieldValueFromSubmit(value, newIndex, attr, userData, isFirstGridRowSingle && newIndex==1 );
						newIndex++;
					}
				}
			}else if(clearValues){
				attr.clearAllTranslations();
			}
			attr.setDirty(true);
			attr.unsetAjaxDirty();
			
			//Entity Related
			FrmFldPropertyVo entityId = findFieldProperty(fldVo, 10);
			if( entityId!=null ){
				try{
					if( entityId.getFrmFldPrpStrValue()!=null && entityId.getFrmFldPrpStrValue().indexOf("MDL_")>-1 ){
						attr.setEntityRelated( EntityFormService.getInstance().getBusEntityIdByName(entityId.getEnvId(), entityId.getFrmFldPrpStrValue().substring(4, entityId.getFrmFldPrpStrValue().length())) );
						
						ExecutionBean execBean = getExecutionBean(req);
						if(fldVo.getFrmFldIdFather()==null){
							if(execBean instanceof TaskBean){
								TaskBean tareaBean = (TaskBean)execBean;
								if(tareaBean.currentElement!=null && tareaBean.currentElement.getProEleInstIndex()!=null){
									attr.setEntityRelatedOnlyIndexZero(false);
								}else{
									attr.setEntityRelatedOnlyIndexZero(true);
								}
							}else{
								attr.setEntityRelatedOnlyIndexZero(true);
							}
						}else{
							attr.setEntityRelatedOnlyIndexZero(false);
						}
					}
				}catch(DogmaException e){
					
				}
			}
			
			
			xml.addProperty("success", (Object) "true");
			return xml;
		}catch(Exception e){
			e.printStackTrace();
			Xml xmlErr = new Xml("error");
			xmlErr.addProperty("message", (Object) e.getMessage());
			xml.addChild("errors", xmlErr);
			return xml;
		}
	}
	
	
	/**
	 * Toma el valor recibido desde el cliente y lo asigna a un campo del formulario, en su expresión
	 * lógica. O sea, si es un campo numérico le asigna un {@link Double}.
	 */
	public void setFieldValueFromSubmit(String valueStr, Integer index, FrmFldValueVo fldVal, UserData userData, boolean readIsSingle){
		if("N".equals(fldVal.getAttType())){
			Double value;
			if(valueStr!=null && valueStr.length()>0){
				if(readIsSingle){
					fldVal.addValue( valueStr, index);
				}else{
					String format = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtNumeric");
					if(fldVal.getAttMask()!=null && fldVal.getAttMask().length()!=0)
						format = fldVal.getAttMask();
					char decimal = (char)0;
					if(EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDeimalSep")!=null)
						decimal =  EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDeimalSep").charAt(0);
					char thousand = (char)0;
					if(EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep")!=null && EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep").length()!=0)
						thousand = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep").charAt(0);

					
					value = ApiaTranslator.strToDouble(valueStr, format, decimal, thousand);
					fldVal.addValue(value, index);
				}
			} else {
				fldVal.addValue(null, index);
			}
		}

		if("S".equals(fldVal.getAttType())){
			if(valueStr!=null && valueStr.length()>0){
				fldVal.addValue(valueStr, index);
			} else {
				fldVal.addValue(null, index);
			}
		}
		
		if("D".equals(fldVal.getAttType())){
			String format = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate");
			fldVal.addValue( ApiaTranslator.strToDate(valueStr, format), index );
		}

	}


	/**
	 * Se encarga de invocar a las acciones disponibles de un campo del tipo
	 * grilla, si se recibe el <em>boolean</em> en <b>true</b>, además
	 * de invocar a las acciones, da el formato de {@link Xml} a la respuesta.<br>
	 * En caso de que ocurra algún error, se genera la respuesta tambien en este formato.
	 */
	public Xml processGridFieldAction(HttpServletRequestResponse req, boolean returnXmlGrid){
		UserData userData = getUserData(req);
		Xml xml = new Xml("result");
		try{
			clearMessages();
			Integer fldId = getParameterAsInteger(req, "fldId");
			String gridAction = getParameterAsString(req, "gridAction");
			
			Integer[] rowIdArr = getParameterAsArrayInt(req, "rowId");
			Integer rowId = new Integer(0);
			try{
				rowId = rowIdArr[0];
			} catch(Exception e) {}

			Integer indexRow = getParameterAsInteger(req, "startIndex");
			int index = 0;
			if (indexRow != null)
				index = indexRow.intValue();
			
			FrmFieldVo field = this.getFormFieldById(fldId);
			
			boolean changePage = false;
			Integer cantRowsToAdd = null;
			if( "add".equals(gridAction) ){
				cantRowsToAdd = getParameterAsInteger(req, "cantRowsToAdd");
				for (int i = 0; i < cantRowsToAdd.intValue(); i++) {
					addRow(field, userData);
				}
				FrmFldPropertyVo frmProp = findFieldProperty(field, 55);
				if(frmProp != null){
					String value = frmProp.getValue();
					if( "T".equals(value) || "true".equals(value) ){
						int cantRows = computeRowCount(field);
						
						int inicio = 5;
						FrmFldPropertyVo propCantFilas = findFieldProperty(field, 56); 
						if(propCantFilas!=null){
							try{
								inicio = Integer.parseInt(propCantFilas.getValue());
							}catch(NumberFormatException e){
								//no se hace nada, queda el 5
							}
						}
						while(index+inicio<cantRows)
							index += inicio;
						changePage = true;
					}
				}
			} else if ("delete".equals(gridAction)){
				for (Integer r : rowIdArr) {
					removeRow(field, r, userData);
				}
				FrmFldPropertyVo frmProp = findFieldProperty(field, 55);
				if(frmProp != null){
					String value = frmProp.getValue();
					if( "T".equals(value) || "true".equals(value) ){
						int inicio = 5;
						FrmFldPropertyVo propCantFilas = findFieldProperty(field, 56); 
						if(propCantFilas!=null){
							try{
								inicio = Integer.parseInt(propCantFilas.getValue());
							}catch(NumberFormatException e){
								//no se hace nada, queda el 5
							}
						}
						int cantRows = computeRowCount(field);
						if(rowId>=cantRows)
							rowId = cantRows-1;
						//calculo index
						index = rowId / inicio;
						index*=inicio;
						if(index<0)
							index = 0;
						changePage = true;
					}
				}
			} else if ("up".equals(gridAction)){
				
				for (Integer r : rowIdArr) {
					moveRowUp(field, r, userData);
				}
				FrmFldPropertyVo frmProp = findFieldProperty(field, 55);
				if(frmProp != null){
					String value = frmProp.getValue();
					if( "T".equals(value) || "true".equals(value) ){
						rowId--;
						int inicio = 5;
						FrmFldPropertyVo propCantFilas = findFieldProperty(field, 56); 
						if(propCantFilas!=null){
							try{
								inicio = Integer.parseInt(propCantFilas.getValue());
							}catch(NumberFormatException e){
								//no se hace nada, queda el 5
							}
						}
						//calculo index
						index = rowId / inicio;
						index*=inicio;
						changePage = true;
					}
				}
			} else if ("down".equals(gridAction)){

				for (Integer r : rowIdArr) {
					moveRowDown(field, r, userData);
				}
				FrmFldPropertyVo frmProp = findFieldProperty(field, 55);
				if(frmProp != null){
					String value = frmProp.getValue();
					if( "T".equals(value) || "true".equals(value) ){
						rowId++;
						int inicio = 5;
						FrmFldPropertyVo propCantFilas = findFieldProperty(field, 56); 
						if(propCantFilas!=null){
							try{
								inicio = Integer.parseInt(propCantFilas.getValue());
							}catch(NumberFormatException e){
								//no se hace nada, queda el 5
							}
						}
						//calculo index
						index = rowId / inicio;
						index*=inicio;					
						changePage = true;
					}
				}
			} else if ("uppage".equals(gridAction)){

				FrmFldPropertyVo frmProp = findFieldProperty(field, 55);
				if(frmProp != null){
					String value = frmProp.getValue();
					if( "T".equals(value) || "true".equals(value) ){
						
						int cantFilas = 5;
						FrmFldPropertyVo propCantFilas = findFieldProperty(field, 56); 
						if(propCantFilas!=null){
							try{
								cantFilas = Integer.parseInt(propCantFilas.getValue());
							}catch(NumberFormatException e){
								//no se hace nada, queda el 5
							}
						}
						
						if(rowId>=cantFilas){
							for (Integer r : rowIdArr) {
								shiftRowValues(field,r, cantFilas );
							}
							//calculo index
							rowId-=cantFilas;
							index = rowId / cantFilas;
							index*=cantFilas;
						}
						changePage = true;
					}
				}
			} else if ("downpage".equals(gridAction)){
				FrmFldPropertyVo frmProp = findFieldProperty(field, 55);
				if(frmProp != null){
					String value = frmProp.getValue();
					if( "T".equals(value) || "true".equals(value) ){
						
						int cantFilas = 5;
						FrmFldPropertyVo propCantFilas = findFieldProperty(field, 56); 
						if(propCantFilas!=null){
							try{
								cantFilas = Integer.parseInt(propCantFilas.getValue());
							}catch(NumberFormatException e){
								//no se hace nada, queda el 5
							}
						}
						
						int cross = 0;
						for (Integer r : rowIdArr) {
							if(moveRowBy(field,r-cross,cantFilas))
								cross++;
						}
						//calculo index
						rowId+=cantFilas;
						index = rowId / cantFilas;
						index*=cantFilas;
						changePage = true;
					}
				}
			} else if ("first".equals(gridAction)){
				index = 0;
				changePage = true;
			} else if ("prev".equals(gridAction)){
				FrmFldPropertyVo prop = findFieldProperty(field, 56);
				int cantFilas = 5;
				if(prop!=null){
					try{
						cantFilas = Integer.parseInt(prop.getValue());
					}catch(NumberFormatException e){
						cantFilas = 5;
					}
				}
				if((index-cantFilas)>=0)
					index-=cantFilas;
				changePage = true;
			} else if ("next".equals(gridAction)){
				int cantTotal = computeRowCount(field);
				FrmFldPropertyVo prop = findFieldProperty(field, 56);
				int cantFilas = 5;
				if(prop!=null){
					try{
						cantFilas = Integer.parseInt(prop.getValue());
					}catch(NumberFormatException e){
						cantFilas = 5;
					}
				}
				if((index+cantFilas)<cantTotal)
					index+=cantFilas;
				changePage = true;
			} else if ("last".equals(gridAction)){
				int cantTotal = computeRowCount(field);
				FrmFldPropertyVo prop = findFieldProperty(field, 56);
				int cantFilas = 5;
				if(prop!=null){
					try{
						cantFilas = Integer.parseInt(prop.getValue());
					}catch(NumberFormatException e){
						cantFilas = 5;
					}
				}
				while( (index+cantFilas)<cantTotal)
					index+=cantFilas;
				changePage = true;
			} else if ("gotopage".equals(gridAction)){
				Integer page = getParameterAsInteger(req, "page");
				if(page!=null){
					FrmFldPropertyVo prop = findFieldProperty(field, 56);
					int cantFilas = 5;
					if(prop!=null){
						try{
							cantFilas = Integer.parseInt(prop.getValue());
						}catch(NumberFormatException e){
							cantFilas = 5;
						}
					}
					index = (page-1)*cantFilas;
				}
				changePage =true; 
			} else if ("refresh".equals(gridAction)){
				Integer page = getParameterAsInteger(req, "page");
				if(page!=null){
					FrmFldPropertyVo prop = findFieldProperty(field, 56);
					int cantFilas = 5;
					if(prop!=null){
						try{
							cantFilas = Integer.parseInt(prop.getValue());
						}catch(NumberFormatException e){
							cantFilas = 5;
						}
					}
					index = (page-1)*cantFilas;
					changePage =true; 
				}
				
			} else if ("clearPage".equals(gridAction)){
				
				FrmFldPropertyVo frmProp = findFieldProperty(field, 55);
				if(frmProp != null){
					String value = frmProp.getValue();
					if( "T".equals(value) || "true".equals(value) ){
						
						Integer page = getParameterAsInteger(req, "page");
						if(page!=null){
							FrmFldPropertyVo prop = findFieldProperty(field, 56);
							int cantFilas = 5;
							if(prop!=null){
								try{
									cantFilas = Integer.parseInt(prop.getValue());
								}catch(NumberFormatException e){
									cantFilas = 5;
								}
							}
							index = (page-1)*cantFilas;
							clearRowRange(field, index , cantFilas);
						}
						changePage =true; 
					}
				}
			} else if ("clearGrid".equals(gridAction)){
				String clearReadonly = getParameterAsString(req, "clearReadonly");
				clearFieldValues(field, "true".equals(clearReadonly));
			} 

			gridsStartIndex.put(field.getFrmFldId(), index);
			
			
			if(returnXmlGrid){
				int cantRows = computeRowCount(field);
				String fieldXml = "";

				if( "add".equals(gridAction) && !changePage && cantRowsToAdd == 1 && !(EventExecutor.getInstance().hasEnabledClass(field,null, 60))){
					fieldXml = this.buildFieldXml(req, field, false, cantRows-1, 1, false, userData);
					xml.addProperty("only_added_row", (Object) "true");
				}else{
					fieldXml = this.buildFieldXml(req, field, false, index, 0, false, userData);
				}

				
				xml.addProperty("success", (Object) "true");
				xml.addProperty("gridXml", (Object) fieldXml);
				xml.addProperty("rowCount", cantRows);
			}
			return xml;
		}catch(Exception ex){
			ex.printStackTrace();
			Xml xmlEx = new Xml("exception");
			xmlEx.addProperty("text", (Object) ex.getMessage());
			xml.addChild("sysExceptions", xmlEx);
			return xml;
			
		}
		
	}

}
