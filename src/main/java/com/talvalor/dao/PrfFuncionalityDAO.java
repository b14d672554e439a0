package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractPrfFuncionalityDAO;
import com.talvalor.vo.PrfFuncionalityVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Data access object for the profile-functionality relations.
 */
public class PrfFuncionalityDAO extends AbstractPrfFuncionalityDAO {

    /**
     * Passed to Configuration.logDAOActivity as the fallback for this DAO's logging setting.
     */
    public static boolean defaultLog = true;
    /**
     * Evaluated once, at class initialization, so changing defaultLog later does not change it.
     * Assigning logActivity directly switches insertLog on or off for every caller.
     */
    public static boolean logActivity = Configuration.logDAOActivity("PrfFuncionalityDAO",defaultLog);

    private static final PrfFuncionalityDAO instance = new PrfFuncionalityDAO();
    private static I18N i18n = new I18N("com.talvalor.dao.PrfFuncionalityDAO");

    /**
     * These statics are initialized in textual order, so i18n must stay declared above them or
     * getString would run on a null bundle.
     */
    private static String fathersSql = i18n.getString("SQL_GET_FUNCTS_FATHERS");
    private static String profileFunctsSql = i18n.getString("SQL_PROFILE_FUNCTS");
    private static String fncProfilesSql = i18n.getString("SQL_GET_FNC_PROFILES");
    private static String allPrfFuncSql = i18n.getString("SQL_GET_ALL_PRF_FUNC");
    private static String prfFncSql = i18n.getString("SQL_GET_PRF_FNC");
    private static String deleteAllPrfFuncByFncIdSql = i18n.getString("SQL_DELETE_ALL_PRF_FUNC_BY_FNC_ID");


    private PrfFuncionalityDAO() {
    }

    /**
     * Use this method to get an instance of this DA.
     * @return an instance of this DA
     */
    public static PrfFuncionalityDAO getInstance() {
        return instance;
    }
    
    /**
     * Metodo para obtener los padres de unas funcionalidades dadas y agregarlos a la
     * coleccion de resultado.
     * 
     * @return A Collection
     */

    public Collection<Integer> getFathersRecursive(DBConnection con,Collection<Integer> funct_result,Collection<Integer> functs_first_level) throws DAOException {
    	Collection<Integer> functs_second_level = null;
    	if (functs_first_level == null || functs_first_level.size()==0)
    		return funct_result;
    	//El parametro debe ser un ArrayList para que lo tome como valido. El Collection lo pasa como List y no lo toma.       
        functs_second_level = new ArrayList<Integer>();
        // The cast throws ClassCastException unless functs_first_level really is an ArrayList.
        functs_second_level.addAll(getFunctsFathers(con,(ArrayList<Integer>)functs_first_level));
        ArrayList<Integer> functs_first_2 = new ArrayList<Integer>(functs_second_level.size());
        for (int i =0; i<functs_first_2.size();i++) {        	
        	functs_first_2.add(i,((ArrayList<Integer>)functs_second_level).get(i));        	
        }
        funct_result.addAll(functs_second_level);
        funct_result.addAll(getFathersRecursive(con,funct_result,functs_first_2));
        return funct_result;
    }
    
    
    /**
     * Metodo para obtener los padres de las funcionalidades dadas, buscando
     * recursivamente los niveles superiores.
     * 
     * @return A Collection, o null si no se paso ningun identificador
     */

    public Collection<Integer> getFunctsFathers(DBConnection con,ArrayList<Integer> funcionalities) throws DAOException {
        PreparedStatement pStmt = null;
        ResultSet res = null;
        String text = null;
        Collection<Integer> fncs = new ArrayList<Integer>();

        try {
            //Recorrer la coleccion de funcionalidades para formar correctamente el textSql.
            //Si no se agrego ningun valor no hay niveles superiores
            //y retornamos null
        	String numbers = null;
            // Null entries are skipped. For [3, null, 7] numbers becomes "3,7" and the statement
            // text ends with "(3,7)".
            for (int i =0; i<funcionalities.size();i++) {
            	if (funcionalities.get(i)!=null) {
		        	if (numbers==null)
		        		numbers = funcionalities.get(i).toString();
		        	else
		        		numbers +=","+funcionalities.get(i).toString();
            	}
            }
            // An empty list, or one with only nulls, gives null, not an empty collection.
            if (numbers == null)
            	return null;
            text = fathersSql + "("+numbers+")";
            
            pStmt = StatementFactory.getStatement(getDBConnection(con), text, true);
            
            res = pStmt.executeQuery();
            while (res.next()) {
            	// Rows with a null father are ignored. The value is read as text and parsed, so a
            	// non-numeric value throws NumberFormatException.
            	if (res.getString("FNC_ID_FATHER")!=null) {
            		Integer idFather = Integer.valueOf(res.getString("FNC_ID_FATHER"));
            		// Duplicates are removed only within one level. A father reached again from a
            		// higher level is appended again.
            		if (!fncs.contains(idFather))
            			fncs.add(idFather);
            	}
            }                
            //Seguimos buscando niveles superiores si los hay recursivamente sobre los padres
            //de la funcionalidad original.
            if (fncs != null && fncs.size()>0) {
            	// Runs while this method's own statement is still open, so one statement per level
            	// stays open on the connection.
            	Collection<Integer> fathers = getFunctsFathers(con,(ArrayList<Integer>)fncs);
            	if (fathers!=null && fathers.size()>0)
            		fncs.addAll(fathers);
            }
        } catch (SQLException exc) {
            throw new DAOException(exc, pStmt.toString());
        } finally {
        	try {
                if (pStmt != null)
                    pStmt.close();
            } catch (SQLException exc) {
                throw new DAOException(exc);
            }
        }
        // Always succeeds, since fncs is built as an ArrayList.
        return (ArrayList<Integer>)fncs;
     }


    /**
     * Metodo para obtener las funcionalidades de un perfil.
     * 
     * @return ArrayList<PrfFuncionalityVo>
     */
    public Collection<PrfFuncionalityVo> getProfileFunctionalities(DBConnection con, Integer id_profile) throws DAOException {

        PreparedStatement pStmt = null;
        ResultSet res = null;
        ArrayList<PrfFuncionalityVo> result = new ArrayList<PrfFuncionalityVo>();

        try {
            pStmt = StatementFactory.getStatement(getDBConnection(con), profileFunctsSql, true);
            pStmt.setInt(1, id_profile);
            res = pStmt.executeQuery();
            while (res.next()) {                
                result.add(createPrfFuncionalityVo(con, res));
            }
        } catch (SQLException exc) {
            throw new DAOException(exc, pStmt.toString());
        } finally {
        	try {
                // Closing the statement also closes its ResultSet under JDBC.
                pStmt.close();
            } catch (SQLException exc) {
                throw new DAOException(exc);
            }
        }
        return result;
    }

    @Override
    protected void insertLog(DBConnection con, PrfFuncionalityVo vo, String sSql, String event) throws DAOException {
        // Writes the activity log only while logActivity is true.
        if (logActivity) super.insertLog(con, vo, sSql, event);
    }

    /**
     * Metodo para obtener todos los perfiles a los que pertenece una funcionalidad.- 
     * 
     * @return A Collection
     */

    public Collection<PrfFuncionalityVo> getFncProfiles(DBConnection con,Integer fun_id) throws DAOException {
    	 PreparedStatement pStmt = null;
         ResultSet res = null;
         Collection<PrfFuncionalityVo> profiles = new ArrayList<PrfFuncionalityVo>();

         try {
        	 pStmt = StatementFactory.getStatement(getDBConnection(con), fncProfilesSql, true);
             pStmt.setInt(1, fun_id);
             res = pStmt.executeQuery();
             while (res.next()) {                
                 profiles.add(createPrfFuncionalityVo(con, res));
             }	           
	     } catch (SQLException exc) {
	            throw new DAOException(exc, pStmt.toString());
	     } finally {
	         try {
	             pStmt.close();
	         } catch (SQLException exc) {
	             throw new DAOException(exc);
	         }
	     }
	     return  (ArrayList<PrfFuncionalityVo>) profiles;
    }

	/**
	 * Obtiene todas las relaciones entre perfiles y funcionalidades
	 * 
	 * @param con
	 * @return Collection <PrfFuncionalityVo>
	 * @throws DAOException
	 */
    public Collection<PrfFuncionalityVo> getAllPrfFuncionalities(DBConnection con) throws DAOException {
	    PreparedStatement	pStmt	= null;
	    ResultSet 			res		= null;
	    Collection<PrfFuncionalityVo> lRet	= new ArrayList<PrfFuncionalityVo>();

	    StringBuffer sql 			= new StringBuffer(allPrfFuncSql) ;
	    try {
	    	pStmt = StatementFactory.getStatement(getDBConnection(con), sql.toString(), true);
	        
	    res = pStmt.executeQuery();
	       
	    while (res.next()) {
	    	lRet.add(super.createPrfFuncionalityVo(con, res));
	    }
	    } catch (SQLException exc) {
	        throw new DAOException(exc, pStmt.toString());
	    } finally {
	        try {
	            pStmt.close();
	        } catch (SQLException exc) {
	            throw new DAOException(exc);
	        }
	    }
	    return lRet;
	}
	 
    
     /**
     * This method deletes all the profile relations of a functionality. 
     * 
     * @param con a connection with a data source
     * @param fncId the Integer representing the functionality identification number
     */
	public void deleteAllFncId(DBConnection con,Integer fncId) throws DAOException { 
	    PreparedStatement pStmt = null;

    	try {
            pStmt = StatementFactory.getStatement(getDBConnection(con), deleteAllPrfFuncByFncIdSql, true);
            pStmt.setInt(1, fncId);
            pStmt.executeUpdate();
        } catch (SQLException exc) {
            throw new DAOException(exc, pStmt.toString());
        } finally {
            try {
                pStmt.close();
            } catch (SQLException exc) {
                throw new DAOException(exc);
            }
        }
	}
	
     /**
     * This method checks whether a profile has a functionality. 
     * 
     * @param con a connection with a data source
     * @param id_prf the Integer representing the profile identification number
     * @param id_fnc the Integer representing the functionality identification number
     * @return true if the relation exists
     */
	public boolean existPrfFnc(DBConnection con,Integer id_prf, Integer id_fnc) throws DAOException {
	    PreparedStatement pStmt = null;
	    ResultSet res = null;
	
	    try {
	    	pStmt = StatementFactory.getStatement(getDBConnection(con), prfFncSql, true);
	        // The query takes the functionality id first and the profile id second, the reverse of
	        // this method's parameter order.
	        pStmt.setInt(1, id_fnc);
	        pStmt.setInt(2, id_prf);
	        res = pStmt.executeQuery();
	        // Any row counts as a match. The finally block still closes the statement before true
	        // is returned.
	        if (res.next()) {
	        	return true;
	        }
	    } catch (SQLException exc) {
	        throw new DAOException(exc, pStmt.toString());
	    } finally {
	        try {
	            pStmt.close();
	        } catch (SQLException exc) {
	            throw new DAOException(exc, pStmt.toString());
	        }
	    }
	    return false;
    }
}
