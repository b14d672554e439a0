package com.talvalor.busClass.object.def;

import com.tortezo.core.ApiFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.ClaTreeDAO;
import com.talvalor.dao.FormDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.ClaTreeVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This represents the factory BusClassDef Object.
 */
public class BusClaObjDefFactory {

    /**
     * Explores the tree with {@link com.talvalor.dao.ClaTreeDAO ClaTreeDAO} to
     * find a specific clatre using clatre name (unique) in a specific env.
     *
     * @param con The connection
     * @param envId The environment ID
     * @param claTreRealName The clatree
     * @return A definition of the clatree tree.
     * @throws BusClassException If there is an access error to the DB
     */
    public static ClasificationDef findClaTreDef(DBConnection con,
                                                 Integer envId,
                                                 String claTreRealName) throws
        BusClassException {
        // An unknown name raises code 55 with the name as its parameter. On a DAO error only the
        // message is carried over. The definition takes the calling thread's user data.
        ClasificationDef ret = null;
        ClaTreeVo claTreeVo = null;
        try {
            claTreeVo = ClaTreeDAO.getInstance().getClasification(con, envId,
                claTreRealName);
            if (claTreeVo == null) {
                Collection<String> pams = new ArrayList<String>();
                pams.add(claTreRealName);
                throw new BusClassException(55,
                                            pams);
            }
        }
        catch (DAOException ex) {
            throw new BusClassException(ex.getMessage());
        }
        ret = new ClasificationDef(con, envId, claTreeVo,
                                   ThreadData.getUserData());
        return ret;
    }

    /**
     * Find the children for a specific clatre using the tree with the ApiaFacade.
     *
     * @param con The connection
     * @param envId The env ID
     * @param claTreId The tree ID
     * @return The clatre children
     * @throws BusClassException On error
     */
    public static Collection<ClasificationDef> getClaTreChildren(
        DBConnection con,
        Integer envId,
        Integer claTreId) throws BusClassException {

        // Only ClaTreeVo dependencies become definitions and other VO types are skipped. With no
        // such children the result is an empty list, not null.
        Collection<ClasificationDef> ret = null;
        Collection<BasicVo> childrenVo = null;

        childrenVo = null;
        try {
            childrenVo = ApiFacade.getInstance().
                getClasificationDependencies(con, envId, claTreId);
        }
        catch (DogmaException ex) {
            throw new BusClassException(ex.getMessage());
        }

        // transfer the attributes to a BusClassDef object
        ret = new ArrayList<ClasificationDef> ();
        ClasificationDef busCla = null;
        for (BasicVo tre : childrenVo) {

            // Construct the ClasificationDef only if the VO is a ClaTreeVo
            if (tre instanceof ClaTreeVo) {

                busCla = new ClasificationDef(
                    con, envId, (ClaTreeVo) tre, ThreadData.getUserData());

                ret.add(busCla);
            }
        }
        return ret;
    }

    /**
     * Finds the parent for a specific clatre using the tree with
     * {@link com.tortezo.core.ApiFacade ApiFacade}.
     *
     * @param con The connection
     * @param envId The env ID
     * @param claTreIdFather The parent ID
     * @return The clatre parent definition
     * @throws BusClassException On error
     */
    public static ClasificationDef getClaTreParent(DBConnection con,
                                                   Integer envId,
                                                   Integer claTreIdFather) throws
        BusClassException {

        // There is no null check here: whatever the facade returns for the id is wrapped as is.
        ClasificationDef ret = null;
        ClaTreeVo childrenVo = null;

        childrenVo = null;
        try {
            childrenVo = ApiFacade.getInstance().getClasification(con, envId,
                claTreIdFather);
        }
        catch (DogmaException ex) {
            throw new BusClassException(ex.getMessage());
        }
        // transfer the attributes to a ClasificationDef object
        ret = new ClasificationDef(con, envId, childrenVo,
                                   ThreadData.getUserData());
        return ret;
    }

    /**
     * Creates a new QueryDef using the information from the VO selected
     * with {@link com.tortezo.core.ApiFacade ApiFacade}.
     *
     * @param con The connection
     * @param envId The env ID
     * @param qryName The query name
     * @param userData The user data
     * @return The def of the query
     * @throws BusClassException On error
     */
    public static QueryDef getQueryDef(DBConnection con,
                                       Integer envId,
                                       String qryName,
                                       UserData userData) throws
        BusClassException {

        // The lookup uses the userData argument, but the QueryDef is built with the calling
        // thread's user data. An unknown name raises code 50.
        QueryDef ret = null;
        QueryVo qryVo = null;
        try {
            qryVo = ApiFacade.getInstance().
                getQueryFor(con, 1, null, null, envId,
                qryName, userData);

            if (qryVo == null) {
                Collection<String> pams = new ArrayList<String>();
                pams.add(qryName);
                throw new BusClassException(50, pams);
            }
            else {
                ret = new QueryDef(con, envId, qryVo, ThreadData.getUserData());
            }
        }
        catch (DogmaException ex) {
            throw new BusClassException(ex.getMessage());
        }
        return ret;
    }

    /**
     * Creates a new AttributeDef using the information from the VO selected
     * with {@link com.tortezo.core.ApiFacade ApiFacade}.
     *
     * @param con The connection
     * @param envId The env ID
     * @param attName The attribute name
     * @return The def of the attribute
     * @throws BusClassException On error
     */
    public static AttributeDef getAttributeDef(DBConnection con, Integer envId,
                                               String attName) throws
        BusClassException {

        // Unlike the other lookups, an unknown attribute returns null instead of throwing.
        AttributeDef ret = null;
        AttributeVo attVo = null;
        try {
            attVo = ApiFacade.getInstance().getAttribute(con, envId, attName);

            if(attVo == null){
                ret = null;
            }
            else{
                ret = new AttributeDef(envId, attVo, ThreadData.getUserData());
            }
        }
        catch (DogmaException ex) {
            throw new BusClassException(ex);
        }
        return ret;
    }

    /**
     * Creates a new FormFieldDef using the information from the FrmFieldVo.
     * @param con The connection.
     * @param envId The environement id.
     * @param frmFieldVo The form filed Value Object.
     * @return The FormFieldDef object.
     */
    public static FormFieldDef getFrmFieldDef(DBConnection con, Integer envId, FrmFieldVo frmFieldVo) throws BusClassException{
    	// No lookup is done; the given VO is wrapped directly.
    	return new FormFieldDef(con, envId, frmFieldVo, ThreadData.getUserData());
    }

    /**
     * Creates a new FormDef using the information from the VO selected
     * with {@link com.tortezo.core.ApiFacade ApiFacade}.
     *
     * @param con The connection
     * @param envId The env Id
     * @param formName The form name
     * @return The FormDef definition
     * @throws BusClassException Returns an exception if the form does not exist
     */
    public static FormDef getFormDef(DBConnection con, Integer envId,
                                     String formName) throws
        BusClassException {

        FormDef ret = null;
        FormVo formVo = null;
        try {
            // The name lookup only supplies the form id. The definition is built from the complete
            // form that FormDAO loads by that id. An unknown name raises code 47.
            formVo = ApiFacade.getInstance().getForm(con, envId, formName);
            if (formVo == null) {
                ArrayList<String> params = new ArrayList<String>();
                params.add(formName);
                throw new BusClassException(47,
                                            params);
            }
            FormVo frmVo = FormDAO.getInstance()
                .getCompleteForm(con, envId, formVo.getFrmId());

            // transfer the attributes to a FormDef object
            ret = new FormDef(con, envId, frmVo,
                              ThreadData.getUserData());
        }
        catch (DogmaException ex) {
            throw new BusClassException(ex);
        }
        catch (DAOException ex) {
            throw new BusClassException(ex);
        }
        return ret;
    }

    /**
     * Creates a new TaskDef using the information of the VO selected with
     * {@link com.talvalor.dao.TaskDAO TaskDAO}.
     *
     * @param con The connection
     * @param envId The env ID
     * @param taskName The task name
     * @return The task def
     * @throws BusClassException On error
     */
    public static TaskDef getTaskDef(DBConnection con, Integer envId,
                                     String taskName) throws
        BusClassException {

        TaskDef ret = null;
        TaskVo taskVo = null;
        try {
            // An unknown task name raises code 46.
            taskVo = TaskDAO.getInstance().getTaskVoByTskName(con, envId, taskName);
            if (taskVo == null) {
                ArrayList<String> params = new ArrayList<String>();
                params.add(taskName);
                throw new BusClassException(46,
                                            params);
            }

            // transfer the attributes to a TaskDef object
            ret = new TaskDef(con, envId, taskVo,
                              ThreadData.getUserData());
        }
        catch (DAOException ex) {
            throw new BusClassException(ex);
        }
        return ret;
    }

    /**
     * Creates a new EntityDef using the information from a VO selected
     * with {@link com.talvalor.dao.BusEntityDAO BusEntityDAO}.
     * @param con Current DBConnection
     * @param port1Con Second DBConnection
     * @param envId The env ID
     * @param busEntityName Entity name
     * @return A new EntityDef
     * @throws BusClassException
     */
    public static EntityDef getEntityDef(DBConnection con,
                                         DBConnection port1Con,
                                         Integer envId,
                                         String busEntityName) throws
        BusClassException {

        EntityDef ret = null;
        BusEntityVo busEntVo = null;
        try {
           // An unknown entity name raises code 41. port1Con is passed through unchanged to the
           // EntityDef.
           busEntVo = BusEntityDAO.getInstance().getBusEntityByName(con,
                envId, busEntityName);
           if(busEntVo == null){
                ArrayList<String> params = new ArrayList<String> ();
                params.add(busEntityName);
                throw new BusClassException(41,
                                            params);
            }
          ret = new EntityDef(con, port1Con,
                                   envId, busEntVo,
                                   ThreadData.getUserData());
        }
        catch (DAOException ex) {
            throw new BusClassException(ex);
        }
        return ret;
    }

    /**
     * Creates an EntityDef using the information from a VO selected with
     * {@link com.talvalor.dao.BusEntityDAO BusEntityDAO}.
     * @param con Current DBConnection
     * @param port1Con Second DBConnection
     * @param envId The env ID
     * @param busEntId Entity ID
     * @return An EntityDef
     * @throws BusClassException If there is an error selecting from the DB.
     */
    public static EntityDef getEntityDef(DBConnection con,
                                         DBConnection port1Con,
                                         Integer envId,
                                         Integer busEntId) throws
        BusClassException {

        EntityDef ret = null;
        BusEntityVo busEntVo = null;
        try {
            // Uses the same code 41 as the lookup by name, with the id as text for its parameter.
            busEntVo = BusEntityDAO.getInstance().getBusEntityVo(con, envId, busEntId);
           if(busEntVo == null){
                ArrayList<String> params = new ArrayList<String> ();
                params.add(busEntId.toString());
                throw new BusClassException(41,
                                            params);
            }
          ret = new EntityDef(con, port1Con,
                                   envId, busEntVo,
                                   ThreadData.getUserData());
        }
        catch (DAOException ex) {
            throw new BusClassException(ex);
        }
        return ret;
    }


    /**
     * Creates a new ProcessDef for a specific process using a VO and factories.
     *
     * @param con The connection
     * @param port1Con Second connection
     * @param envId The env ID
     * @param proRealName The process name (real name)
     * @return A new process def
     * @throws BusClassException If the process does not exist or on DB error
     */
    public static ProcessDef getProcessDef(DBConnection con,
                                           DBConnection port1Con,
                                           Integer envId,
                                           String proRealName) throws
        BusClassException {

        ProcessDef ret = null;
        ProcessVo proVo = null;
        try {
            // An unknown process name raises code 40.
            proVo = ProcessDAO.getInstance().getProcessByName(con, envId, proRealName);
            if (proVo == null) {
                ArrayList<String> params = new ArrayList<String>();
                params.add(proRealName);
                throw new BusClassException(40,
                                            params);
            }
            else {
                // transfer the attributes to a BusClassDef object
                ret = new ProcessDef(con, port1Con,
                                     envId,
                                     proVo,
                                     ThreadData.getUserData());
            }
        }
        catch (DAOException ex) {
            throw new BusClassException(ex);
        }
        return ret;
    }
}
