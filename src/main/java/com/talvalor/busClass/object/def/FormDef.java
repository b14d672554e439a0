/*
 * Wraps one FormVo as a form definition, giving its name, title, description, properties, fields
 * and linked documents. Fields and documents are built on first request and cached. Properties are
 * searched again on every call.
 */
package com.talvalor.busClass.object.def;

import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.BusClaObjFactory;
import com.talvalor.busClass.object.Document;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.dao.FrmDocumentDAO;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmDocumentVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmPropertyVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class FormDef extends BusClaObjectDef 
{
  private static final long serialVersionUID = 7474457051729210089L;
  private FormVo form;
  /**
   * Connection used for document reads and passed to every FormFieldDef.
   */
  private DBConnection connection;
  
  private Collection<FormFieldDef> fieldsDef = null;
  private Collection<Document> formDocuments = null;
  
  FormDef(DBConnection connection,Integer envId,FormVo form, UserData userData) throws BusClassException{
    super(userData);
    this.connection = connection;
    this.form = form;
    setEnvId(envId);
  }

  public String getDescription() throws BusClassException {
    return form.getFrmDesc();
  }

  public String getTitle() throws BusClassException {
    return form.getFrmTitle();
  }

 


  public Collection<FormFieldDef> getFieldsDef() throws BusClassException {
	    // Builds one FormFieldDef per FrmFieldVo of the form, sharing this form's connection and
	    // environment. form.getFormFields() must not be null, since it is iterated without a
	    // check.
	    if (fieldsDef==null){
		 Collection VofieldDefs = form.getFormFields();
		 Collection <FormFieldDef> defFieldDefs = new ArrayList<FormFieldDef>();
		 Iterator iterInterface = VofieldDefs.iterator();
		 while (iterInterface.hasNext()){
			 defFieldDefs.add(new FormFieldDef(connection,getEnvId(),(FrmFieldVo)iterInterface.next(),getUserData()));
		 }
		 fieldsDef = defFieldDefs;
	    }
		return fieldsDef;
  }


  public String getName() throws BusClassException {
    return form.getFrmName();
  }

  

  public Collection<Document> getFormDocuments() throws BusClassException {
	   try {
	  	if (formDocuments == null){
		  Collection<Document> DocumetsDef = new ArrayList<Document>();
		  FrmDocumentDAO frmDocumentDAO = FrmDocumentDAO.getInstance();
		  // Same two-step load as EntityDef.getDocuments: link rows for the form id give document
		  // ids, each loaded and wrapped by the factory with this FormVo passed in.
		  Collection<FrmDocumentVo> frmdocuments = frmDocumentDAO.getFrmDocumentByFrmId(connection,getEnvId(),form.getFrmId());
	       for (FrmDocumentVo frmDocVo:frmdocuments){
	           DocumentVo docVo = DocumentDAO.getInstance().getDocumentVo(connection,getEnvId(),frmDocVo.getDocId());
	  		   Document Document = BusClaObjFactory.getDocument(connection,docVo,form,getUserData());
			   DocumetsDef.add(Document);
	       }
	       formDocuments = DocumetsDef;
	  	}
	    return formDocuments;
	  }catch(DAOException exc){
		  throw new BusClassException(exc);
	  }
	  
	}

  public String getFormProperty(int i) throws BusClassException{
	  // Returns the value of the first property whose id equals i. A null form, no property list
	  // or no match all throw BusClassException with code 56 and i as a string parameter, for
	  // example "7" for i = 7.
	  if (form!=null){
		  Collection props = form.getFormProperties();
		  if (props!=null){
			  Iterator iter = props.iterator();
			  while (iter.hasNext()){
				  FrmPropertyVo prop = (FrmPropertyVo)iter.next();
				  if (prop.getPrpId().intValue()==i) return prop.getValue();
			  }
		  }
	  }
	  Collection params = new ArrayList();
	  params.add(new Integer(i).toString());
	  throw new BusClassException(56,params);
  }


  
  public String getTitle(String language) throws BusClassException{
	// Passes "F", the form name and the plain title to the inherited language lookup.
	return getTitle(language,"F",getName(),getTitle());
  }
  
  
  public String getDescription(String language) throws BusClassException{
	  return getDescription(language,"F",getName(),getDescription());
  }
}
