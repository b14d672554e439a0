/*
 * Wraps one form field value object, giving its type id, its attribute definition and its
 * properties.
 */
package com.talvalor.busClass.object.def;

import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class FormFieldDef extends BusClaObjectDef {
  private static final long serialVersionUID = -3614099655785906054L;
  private FrmFieldVo field;
  private DBConnection connection;
  
  FormFieldDef(DBConnection connection,Integer envId,FrmFieldVo field, UserData userData) {
    super(userData);
    this.field = field;
    this.connection = connection;
    setEnvId(envId);
  }


	public AttributeDef getAttribute() throws BusClassException {
		 // Resolves the attribute by the field's attribute name through the factory on each call;
		 // nothing is cached.
		 return BusClaObjDefFactory.getAttributeDef(connection,getEnvId(),field.getAttName());
	}


	public Integer getType() throws BusClassException {
		return field.getFldTypId();
	}


	public String getProperty(int i) throws BusClassException {
		// Returns "" rather than null when the field has no property for i; when it has one, the
		// lookup runs twice.
		if (field.getProperty(i)!=null)
			 return field.getProperty(i).getFrmFldPrpStrValue();
		else 
			return "";
	}


	public String petProperty(int i) throws BusClassException {
		  // Scans the field's property list for id i and returns its value. As in
		  // FormDef.getFormProperty, a null field, no list or no match throws BusClassException
		  // code 56 with i as text.
		  if (field!=null){
			  Collection props = field.getFormFieldsProperties();
			  if (props!=null){
				  Iterator iter = props.iterator();
				  while (iter.hasNext()){
					  FrmFldPropertyVo prop = (FrmFldPropertyVo)iter.next();
					  if (prop.getPrpId().intValue()==i) return prop.getValue();
				  }
			  }
		  }
		  Collection params = new ArrayList();
		  params.add(new Integer(i).toString());
		  throw new BusClassException(56,params);
	}

}
