/*
 * Static lookups for message-model data: a fixed list of data-type labels, plus action types, data
 * sources, parameter types and message models fetched per environment from DAO singletons, each
 * DAOException rewrapped as TransferException so callers handle a single checked type.
 */
package com.dranenor.message.exec.model;

import com.talvalor.dao.MesModActionTypeDAO;
import com.talvalor.dao.MesModDataSourceDAO;
import com.talvalor.dao.MesModParameterTypeDAO;
import com.talvalor.dao.MessageModelDAO;
import com.talvalor.vo.MesModActionTypeVo;
import com.talvalor.vo.MesModDataSourceVo;
import com.talvalor.vo.MesModParameterTypeVo;
import com.talvalor.vo.MessageModelVo;
import com.dranenor.exception.TransferException;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

public class MesModLookup {


    /**
     * Ignores conn and envID and builds a new list of three [code, label] pairs on every call:
     * string/Texto, double/Double, document/Documento, so callers may modify it without affecting
     * later calls.
     */
    public static ArrayList<ArrayList<String>> getDataTypeLabels(DBConnection conn,Integer envID) throws TransferException {
    	ArrayList<ArrayList<String>> valoress=new ArrayList<>();
    	ArrayList<String> string=new ArrayList<>();
    	string.add("string");
    	string.add("Texto");
    	
    	valoress.add(string);
    	
    	// A new inner list is required before each pair; reusing the previous one would make all
    	// three rows the same list holding six strings.
    	string=new ArrayList<>();
    	string.add("double");
    	string.add("Double");
    	
    	valoress.add(string);
    	
    	string=new ArrayList<>();
    	string.add("document");
    	string.add("Documento");
    	
    	valoress.add(string);
        return valoress;
    }

    public static Collection<MesModActionTypeVo> getActionTypes(DBConnection conn, Integer envID) throws TransferException {
        try {
			return MesModActionTypeDAO.getInstance().getMPActions(conn, envID);
		} catch (DAOException e) {
			throw new TransferException(e);
		}
    }

    public static Collection<MesModDataSourceVo> getDataSources(DBConnection conn, Integer envID) throws TransferException {
        try {
			return MesModDataSourceDAO.getInstance().getMesModDataSources(conn, envID);
		} catch (DAOException e) {
			throw new TransferException(e);
		}
    }

    public static Collection<MesModParameterTypeVo> getParameterTypes(DBConnection conn, Integer envID) throws TransferException {
        try {
			return MesModParameterTypeDAO.getInstance().getMesModParameterTypeVos(conn, envID);
		} catch (DAOException e) {
			throw new TransferException(e);
		}
    }

    /**
     * Passes connTemp and envID to the DAO unchanged; MessageModelListLoader calls this with a
     * null connection.
     */
    public static Collection<MessageModelVo> getMessageModels2(DBConnection connTemp, Integer envID) throws TransferException {
    	try {
			return MessageModelDAO.getInstance().getMessageModels(connTemp,envID);
		} catch (DAOException e) {
			throw new TransferException(e);
		}

    }

     /**
      * Selects the DAO's getMessageModel overload that takes a String name, while
      * getMessageModelById uses the Integer overload, so the argument type alone picks the query.
      */
     public static MessageModelVo getMessageModelByName(DBConnection connTemp, Integer envID, String name) throws TransferException {
     	try {
 			return MessageModelDAO.getInstance().getMessageModel(connTemp,envID, name);
 		} catch (DAOException e) {
 			throw new TransferException(e);
 		}
     }

    public static MessageModelVo getMessageModelById(DBConnection connTemp, Integer envID, Integer modelId) throws TransferException {
     	try {
 			return MessageModelDAO.getInstance().getMessageModel(connTemp,envID, modelId);
 		} catch (DAOException e) {
 			throw new TransferException(e);
 		}
     }

}
