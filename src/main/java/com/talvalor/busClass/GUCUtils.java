package com.talvalor.busClass;

import com.talvalor.business.execution.EventExecutor;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.FrmFieldDAO;
import com.talvalor.dao.FrmFldPropertyDAO;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.IProperty;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.custom.BusEntInstCmbVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Utilidades para obtener los valores posibles de los combos, mas que todo para manejar entidades
*/

public class GUCUtils {
	
	/**
	 * Devuelve los valores posibles de un atributo 
	 * de un formulario
	*/
	public Collection getFldPossibleValues(ApiaAbstractClass thiz, 
			Integer frmViewId, Integer attId) {
		
		// Returns the form attribute's possible values. They come from property 11 when it is
		// stored, otherwise from running event 5. Any failure is printed and yields null.
		try {
			// obtenemos la conexion
			DBConnection conn = thiz.getApiaConn();
			Integer envId =  thiz.busClaVo.getEnvId();
			FrmFieldVo frmf = FrmFieldDAO.getInstance().getAttField(conn, 
					envId, frmViewId, attId);
			// The property list is replaced so that property 11, if stored, is the only property
			// getProperty can find below.
			frmf.setFormFieldsProperties(new ArrayList<FrmFldPropertyVo>());
			
			FrmFldPropertyVo frmfpvo;
			frmfpvo = FrmFldPropertyDAO.getInstance().getFrmFldPropertyVo(conn, envId, attId, frmViewId, 
					11);
			if (frmfpvo != null){
				frmf.getFormFieldsProperties().add(frmfpvo);
			}
			
			// ahora buscamos la propiedad que tenga el dato...
			FrmFldPropertyVo prpStrValue = frmf.getProperty(IProperty.PROPERTY_ENTITY);
			// With no property 11, event 5 runs against a throwaway entity and process. Both share
			// one FrmFldValueVo, and the possible values the event leaves on it are returned.
			if (prpStrValue == null) {
				// si no tiene valor, entonces lo define por ejecucion del evento
				EventVo event = new EventVo();
				event.setEvtId( EventVo.EVENT_FLD_POPULATE );
				event.setEvtSource( frmf );
				ExecutionVo execution = new ExecutionVo();
				FrmFldValueVo fieldValue = new FrmFldValueVo();
						fieldValue.setAttId(frmf.getAttId());
						fieldValue.setAttName(frmf.getAttName());
						fieldValue.setAttType(frmf.getAttType());
				CompleteEntityVo cevo = new CompleteEntityVo();
				cevo.setEntInstanceVo(new BusEntInstanceVo() );
				cevo.setEnvId(envId);
				cevo.setAttributes(new HashMap<>());
				cevo.getAttributes().put(frmf.getAttId(), fieldValue);
				CompleteProcessVo cpvo = new CompleteProcessVo();
				cpvo.setProcInstance(new ProInstanceVo());
				cpvo.setEnvId(envId);
				cpvo.setAttributes(new HashMap<>());
				cpvo.getAttributes().put(frmf.getAttId(), fieldValue);
				execution.setEntityVo(cevo);
				execution.setProcessVo(cpvo);
				EventExecutor.getInstance().executeWithTransaction(event, execution, null);
				
				return fieldValue.getPossibleValues();
			}
			return loadCmbDataList(conn, envId, 
					frmf, prpStrValue.getFrmFldPrpStrValue(), true );
			
		} catch (Exception e ) {
			e.printStackTrace();
		}
		
		
		// Reached only after an exception was caught above.
		return null;
	}
	
	/**
	 * Carga la informacion de los CB_DATA
	 * Si <code>valueTxt</code> es un numero entonces lo asume como un codigo de entidad,
	 * sino lo asume como un nombre de entidad.
	 * 
	 * @param conn
	 * @param envId
	 * @param frmField
	 * @param valueTxt
	 * @param isSort
	 * @return
	 * @throws DAOException
	 */
	private Collection loadCmbDataList(DBConnection conn, Integer envId, 
			 FrmFieldVo frmField, String valueTxt, boolean isSort) throws DAOException {
		Collection result = new ArrayList();
		Collection cmbDataList = null;
		
		try {
			// valueTxt is tried as an entity id first. "12" is looked up by id, while a
			// non-numeric text, or null, falls back to the lookup by entity name.
			cmbDataList = BusEntInstanceDAO.getInstance().getEntitiesInstances(conn , 
					envId , Integer.valueOf( valueTxt));
		} catch (NumberFormatException e ) {
			// si no es entero entonces es un tipo de entidad por su nombre
			cmbDataList = BusEntInstanceDAO.getInstance().getEntitiesInstances(conn , 
					envId , valueTxt);
		}
		
		if (cmbDataList!=null) {
			CmbDataVo cmbData;
			cmbData = new CmbDataVo();
			if (isSort) {
				// The sort casts to ArrayList, so the DAO result must be one. The order comes from
				// compareToSort.
				Collections.sort((ArrayList)cmbDataList, new Comparator() {
			        public int compare(Object o1, Object o2) {
			        	return ((BusEntInstCmbVo) o1).compareToSort((BusEntInstCmbVo)o2);
			        }
			    });
			}
			
			for (BusEntInstCmbVo e : (Collection<BusEntInstCmbVo>) cmbDataList) {
				cmbData = new CmbDataVo();
				cmbData.setValue(e.getValue());
				// When the text is null or empty, the option shows the instance identification
				// built from prefix, number and postfix.
				if (e.getText()==null || "".equals(e.getText())) {
					cmbData.setText(
							BusEntInstanceVo.getEntityIdentification(
									e.getPrefix() , e.getNumber(), e.getPostfix()));
				} else {
					cmbData.setText(e.getText());
				}
				result.add(cmbData);
			}		
		}
		
		// An empty collection, not null, is returned when the DAO finds nothing.
		return result;
	}
	
}
