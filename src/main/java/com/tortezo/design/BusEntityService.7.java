package com.tortezo.design;

import com.tortezo.bi.BIFacade;
import com.tortezo.query.QueryFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.bi.BIEngine;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BusEntFormDAO;
import com.talvalor.dao.BusEntInstAttributeDAO;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntProcessDAO;
import com.talvalor.dao.BusEntRelatedDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.FormDAO;
import com.talvalor.dao.FrmFldEntBindingDAO;
import com.talvalor.dao.MonBusinessDAO;
import com.talvalor.dao.MonDocumentDAO;
import com.talvalor.dao.NatLanguageDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.dao.QryColumnDAO;
import com.talvalor.dao.QueryDAO;
import com.talvalor.dao.WidgetDAO;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntRelExtendedVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.NatLanguageVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.custom.BusEntInstExportVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class BusEntityService {

	private static BusEntityService instance = new BusEntityService();

	public BusEntityVo getBusinessEntity(DBConnection conn, Integer envId, String busEntName ) throws DogmaException {
		try {
			BusEntityVo busEnt = BusEntityDAO.getInstance().getBusEntityByName(conn, envId, busEntName);
			if (busEnt != null) {
				// The entity flag at index 0 is set only when a query of type "A" exists for the
				// entity. Modal dependency becomes true only with more than one dependency, and is
				// left unset when there is no such query.
				QueryVo qry = QueryDAO.getInstance().getOneEntityQuery(conn, busEnt.getEnvId(), "A", busEnt.getBusEntId());
				if ( qry != null ) {
					busEnt.setFlagValue(0, true );
					Collection qryDeps = QueryFacade.getInstance().getQueryDependencies(conn, envId, qry.getQryId());
					busEnt.setModalDependency(qryDeps != null && qryDeps.size() > 1);
				}
			}
			return busEnt;
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}


	public String getAllFormsXML( DBConnection conn, Integer envId, Integer busEntId) throws DogmaException {
		try {
			StringBuffer xml = new StringBuffer();
			Collection forms = FormDAO.getInstance().getAllForms( conn, envId, true );
			Collection busEntForms = null;
			// Without busEntId no CHECKED element is written for any row.
			if (busEntId != null) {
				busEntForms = BusEntFormDAO.getInstance().getBusEntitiesForms( conn, envId, busEntId, true );
			}
			// No XML header is prepended here, unlike the other XML builders in this class.
			xml.append("<ROWSET>");
			if (forms != null) {
				Iterator formsIt = forms.iterator();
				while ( formsIt.hasNext() ) {
					FormVo form = (FormVo) formsIt.next();
					xml.append("<ROW>");
					if (busEntForms != null ) {
						// should add CHECKED
						BusEntFormVo be = new BusEntFormVo();
						be.setEnvId(envId);
						be.setBusEntId( busEntId );
						be.setFrmId( form.getFrmId() );
						xml.append("<CHECKED>");
						// The probe carries only envId, busEntId and frmId, so contains can match
						// only if BusEntFormVo equality rests on these fields.
						if ( busEntForms.contains( be ) ) {
							xml.append("Y");
						} else {
							xml.append("N");
						}
						xml.append("</CHECKED>");
					}
					xml.append("<FORM_ID>");
					xml.append(form.getFrmId());
					xml.append("</FORM_ID>");
					xml.append("<FORM_NAME>");
					xml.append( StringUtil.escapeXML(form.getFrmName()) );
					xml.append("</FORM_NAME>");
					xml.append("</ROW>");
				}
			}
			xml.append("</ROWSET>");
			return xml.toString();
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	public Collection<BusEntFormVo> getBusEntitiesForms (DBConnection conn, Integer envId, Integer busEntId ) throws DogmaException {
		try {
			return BusEntFormDAO.getInstance().getBusEntitiesForms(conn, envId, busEntId, false);
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}


	public String getBusEntInstancesXML( DBConnection conn, Integer envId, Integer busEntId ) throws DogmaException {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append( XMLTags.XML_HEAD );
			xml.append("<ROWSET>");
			Collection businessEnts = BusEntInstanceDAO.getInstance().getBusEntInstances(conn, envId, busEntId);
			if (businessEnts != null) {
				Iterator busEntsIt = businessEnts.iterator();
				while ( busEntsIt.hasNext() ) {
					BusEntInstanceVo instance = (BusEntInstanceVo) busEntsIt.next();
					xml.append("<ROW>");
					xml.append("<NAME_PRE>" + StringUtil.escapeXML(instance.getBusEntInstNamePre()) + "</NAME_PRE>");
					xml.append("<NAME_NUM>" + instance.getBusEntInstNameNum() + "</NAME_NUM>");
					xml.append("<NAME_POS>" + StringUtil.escapeXML(instance.getBusEntInstNamePos()) + "</NAME_POS>");
					// A null attribute value produces no element at all rather than an empty one.
					if ( instance.getAttValue1() != null )
						xml.append("<VAL_STR1>" + instance.getAttValue1() + "</VAL_STR1>");
					if ( instance.getAttValue2() != null )
						xml.append("<VAL_STR2>" + instance.getAttValue2() + "</VAL_STR2>");
					if ( instance.getAttValue3() != null )
						xml.append("<VAL_STR3>" + instance.getAttValue3() + "</VAL_STR3>");
					if ( instance.getAttValue4() != null )
						xml.append("<VAL_STR4>" + instance.getAttValue4() + "</VAL_STR4>");
					if ( instance.getAttValue5() != null )
						xml.append("<VAL_STR5>" + instance.getAttValue5() + "</VAL_STR5>");
					if ( instance.getAttValueNum1() != null )
						xml.append("<VAL_NUM1>" + instance.getAttValueNum1() + "</VAL_NUM1>");
					if ( instance.getAttValueNum2() != null )
						xml.append("<VAL_NUM2>" + instance.getAttValueNum2() + "</VAL_NUM2>");
					if ( instance.getAttValueNum3() != null )
						xml.append("<VAL_NUM3>" + instance.getAttValueNum3() + "</VAL_NUM3>");
					if ( instance.getAttValueDte1() != null )
						xml.append("<VAL_DTE1>" + instance.getAttValueDte1() + "</VAL_DTE1>");
					if ( instance.getAttValueDte2() != null )
						xml.append("<VAL_DTE2>" + instance.getAttValueDte2() + "</VAL_DTE2>");
					if ( instance.getAttValueDte3() != null )
						xml.append("<VAL_DTE3>" + instance.getAttValueDte3() + "</VAL_DTE3>");
					xml.append("</ROW>");
				}
			}
			xml.append("</ROWSET>");
			return xml.toString();
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	public Collection<BusEntInstanceVo> getBusEntInstances (DBConnection conn, Integer envId, Integer busEntId) throws DogmaException {
		try {
			return BusEntInstanceDAO.getInstance().getBusEntInstances(conn, envId, busEntId);
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}

	}

	public Collection<BusEntInstExportVo> getBusEntInstances (DBConnection conn, Integer envId, Integer busEntId, Collection<Integer> systemAttributes ) throws DogmaException {
		try {
			return BusEntInstanceDAO.getInstance().getBusEntInstances(conn, envId, busEntId, systemAttributes);
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	public BusEntityVo getBusinessEntity(DBConnection conn, Integer envId, Integer id, boolean xml) throws DogmaException {
		try {
			BusEntityVo busEnt = BusEntityDAO.getInstance().getBusEntityVo(conn, envId, id, true, xml);
			if (busEnt != null) {
				// This follows the same rule as the name lookup: flag 0 and modal dependency are
				// touched only when a type "A" query exists, and modal dependency needs more than
				// one dependency.
				QueryVo qry = QueryDAO.getInstance().getOneEntityQuery(conn, busEnt.getEnvId(), "A", busEnt.getBusEntId());
				if ( qry != null ) {
					busEnt.setFlagValue(0, true );
					Collection qryDeps = QueryFacade.getInstance().getQueryDependencies(conn, envId, qry.getQryId());
					busEnt.setModalDependency(qryDeps != null && qryDeps.size() > 1);
				}
			}
			return busEnt;
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	public BusEntityVo getExtBusinessEntity(DBConnection conn, Integer envId, Integer id ) throws DogmaException {
		try {
			return BusEntityDAO.getInstance().getExtBusEntityVo(conn, envId, id, true);
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	public Collection<BusEntProcessVo> getEntityProcesses(DBConnection conn, Integer envId, Integer busEntId) throws DogmaException {
		try {
			return BusEntProcessDAO.getInstance().getBusEntityProcesses( conn, envId, busEntId, true );
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	public BusEntityVo getBusinessEntityLight(DBConnection conn, Integer envId, Integer id) throws DogmaException {
		try {
			return BusEntityDAO.getInstance().getBusEntityVoLight(conn, envId, id, true);
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	public void updateAllBusinessEntityFunctionalites(DBConnection conn, Integer envId, UserData userData) throws DogmaException {
		try {
			Collection busEnties = BusEntityDAO.getInstance().getAllBusEntities(conn, envId);
			if ( busEnties != null) {
				Iterator busEntIt = busEnties.iterator();
				while ( busEntIt.hasNext() ) {
					BusEntityVo busEnt = (BusEntityVo) busEntIt.next();
					// The functionality is updated before the entity is synchronized, because its
					// id is stored on the entity first.
					FunctionalityVo fnc = updateFunctionality( conn, busEnt, userData );
					busEnt.setEntitySyncType( 3 );
					busEnt.setFncId( fnc.getFncId() );
					// A DAOException ends the loop, and entities already synchronized are not
					// reverted by this method.
					BusEntityDAO.getInstance().synchronizeDB( conn, busEnt, userData.getUserId() );
				}
			}
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}

	}

	public Collection<AttributeVo> getEntAttributes (DBConnection conn, Integer envId, Integer busEntId) throws DogmaException {
		try {
			Collection<AttributeVo> attributes = AttributeDAO.getInstance().getBusEntAttributes( conn, envId, busEntId );
			Collection<AttributeVo> redundantAttributes = getRedundantAttributes( conn, envId, busEntId );
			if ( redundantAttributes != null && redundantAttributes.size() > 0 ) {
				Iterator<AttributeVo> redAttIt = redundantAttributes.iterator();
				while ( redAttIt.hasNext() ) {
					AttributeVo att = redAttIt.next();
					// Entries already present are skipped, so duplicates are judged by AttributeVo
					// equality. The list from the DAO is extended in place, with direct attributes
					// kept ahead of redundant ones.
					if ( !attributes.contains( att ) ) {
						attributes.add(att);
					}
				}
			}
			return attributes;
		} catch (Exception e) {
			throw new DogmaException ( e );
		}
	}

	public Collection<AttributeVo>getRedundantAttributes (DBConnection conn, Integer envId, Integer busEntId) throws DogmaException {
		try {
			return AttributeDAO.getInstance().getEntAttributes( conn, envId, busEntId );
		} catch (Exception e) {
			throw new DogmaException ( e );
		}
	}

	public BusEntityVo getEntityByName (DBConnection conn, Integer envId, String entName) throws DogmaException {
		try {
			return BusEntityDAO.getInstance().getBusEntityByName(conn, envId, entName);
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	public String getEntitiesXML(DBConnection conn, String entityName ) throws DogmaException {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append( XMLTags.XML_HEAD );
			xml.append("<ROWSET>");
			// Results are capped at Parameters.MAX_RESULT_MODAL rows.
			Collection busEnts = BusEntityDAO.getInstance().getFinderEntities( conn, entityName, Parameters.MAX_RESULT_MODAL );
			if ( busEnts != null) {
				Iterator busEntsIt = busEnts.iterator();
				while ( busEntsIt.hasNext() ) {
					BusEntityVo busEnt = (BusEntityVo) busEntsIt.next();
					xml.append("<ROW>");
						xml.append("<ENT_ID>");
						xml.append( busEnt.getBusEntId() );
						xml.append("</ENT_ID>");
						xml.append("<ENT_NAME>");
						xml.append( StringUtil.escapeXML( busEnt.getBusEntName()) );
						xml.append("</ENT_NAME>");
						xml.append("<ENT_DESC>");
						xml.append( StringUtil.escapeXML( busEnt.getBusEntDesc() ) );
						xml.append("</ENT_DESC>");
					xml.append("</ROW>");
				}
			}
			xml.append("</ROWSET>");
			return xml.toString();
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	public String getEntitiesEnvXML(DBConnection conn, String entityName, Integer envId) throws DogmaException {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append( XMLTags.XML_HEAD );
			xml.append("<ROWSET>");
			// Results are capped at Parameters.MAX_RESULT_MODAL rows and restricted to envId.
			Collection busEnts = BusEntityDAO.getInstance().getFinderEntitiesEnv( conn, entityName, Parameters.MAX_RESULT_MODAL, envId );
			if ( busEnts != null) {
				Iterator busEntsIt = busEnts.iterator();
				while ( busEntsIt.hasNext() ) {
					BusEntityVo busEnt = (BusEntityVo) busEntsIt.next();
					xml.append("<ROW>");
						xml.append("<ENT_ID>");
						xml.append( busEnt.getBusEntId() );
						xml.append("</ENT_ID>");
						xml.append("<ENT_NAME>");
						xml.append( StringUtil.escapeXML( busEnt.getBusEntName()) );
						xml.append("</ENT_NAME>");
						xml.append("<ENT_DESC>");
						xml.append( StringUtil.escapeXML( busEnt.getBusEntDesc() ) );
						xml.append("</ENT_DESC>");
					xml.append("</ROW>");
				}
			}
			xml.append("</ROWSET>");
			return xml.toString();
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	public String getBusEntityXML ( DBConnection conn, String returnType, Integer returnId ) throws DogmaException {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append( XMLTags.XML_HEAD );
			xml.append("<ROWSET>");
			// Entity id and name are written under FORM_ID and FORM_NAME, the same row tags that
			// getAllFormsXML uses.
			Collection busEnts = BusEntityDAO.getInstance().getFindBusEntityByName(conn, returnId, returnType );
			if ( busEnts != null) {
				Iterator busEntsIt = busEnts.iterator();
				while ( busEntsIt.hasNext() ) {
					BusEntityVo busEnt = (BusEntityVo) busEntsIt.next();
					xml.append("<ROW>");
						xml.append("<FORM_ID>");
						xml.append( busEnt.getBusEntId() );
						xml.append("</FORM_ID>");
						xml.append("<FORM_NAME>");
						xml.append( StringUtil.escapeXML( busEnt.getBusEntName()) );
						xml.append("</FORM_NAME>");
					xml.append("</ROW>");
				}
			}
			xml.append("</ROWSET>");
			return xml.toString();
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	public Collection<? extends BasicVo> getBusEntDependencies(DBConnection conn, DBConnection biConn, Integer envId, Integer busEntId) throws DogmaException {
		try {
			// Dependencies from every source are concatenated in call order, and duplicates are
			// not removed.
			Collection dependencies = new ArrayList();
			Collection deps = ProcessDAO.getInstance().getBusEntityDependenciesInstance( conn, envId, busEntId );
			dependencies.addAll( deps );
			dependencies.addAll( ProfileDAO.getInstance().getBusEntDependencies( conn, envId, busEntId ) );
			dependencies.addAll( FormDAO.getInstance().getBusEntDependencies( conn, envId, busEntId ) );
			dependencies.addAll( QueryDAO.getInstance().getBusEntDependencies( conn, envId, busEntId ) );
			dependencies.addAll( BusEntInstanceDAO.getInstance().getBusEntityDependencies( conn, envId, busEntId ) );
			dependencies.addAll( FrmFldEntBindingDAO.getInstance().getBusEntDependencies(conn, envId, busEntId) );
			dependencies.addAll(MonBusinessDAO.getInstance().getBusEntDependencies(conn, envId, busEntId));
			dependencies.addAll(NatLanguageDAO.getInstance().getNatLangForElement(conn, envId, busEntId, NatLanguageVo.TYPE_BUS_ENT));
			BusEntityVo busEnt = BusEntityDAO.getInstance().getBusEntityVo(conn, envId, busEntId);
			// Cube dependencies are gathered only for entities that have a cube. BI must then be
			// installed and correctly configured, or a DogmaException carrying a message key is
			// thrown and no list is returned.
			if ( busEnt.getCubeId() != null ) {
				if (!Parameters.BI_INSTALLED) {
					throw new DogmaException("msgBiBusEntHasCbeButBiNotInstalled");
				}
				if ( ! BIEngine.biCorrectlyInstalled() ) {
					throw new DogmaException("msgBiBusEntHasCbeButBiWrngConfig");
				}
				deps = WidgetDAO.getInstance().getCubesDependencies(conn, busEnt.getCubeId());
				if ( deps != null && deps.size() > 0 ) {
					dependencies.addAll( deps );
				}
				// Cubes built on this entity's cube are read through biConn, while every other
				// source uses conn.
				deps = BIFacade.getInstance().getCubesUsingEntityCube(biConn, busEntId, envId, busEnt.getCubeId() );
				if ( deps != null && deps.size() > 0 ) {
					dependencies.addAll( deps );
				}
			}
			dependencies.addAll(QryColumnDAO.getInstance().getBusEntDependencies(conn, envId, busEntId));
			dependencies.addAll(MonDocumentDAO.getInstance().getBusEntDependencies(conn, envId, busEntId));
			return dependencies;
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	public Collection<BusEntRelExtendedVo> getEntityRelations(DBConnection conn, Integer envId, Integer busEntId, boolean durableRelationship) throws DogmaException {
		try {
			return BusEntRelatedDAO.getInstance().getAllBusEntitiesRelated(conn, envId, busEntId, durableRelationship);
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	public Integer getBusEntInstIdByDesig(DBConnection conn, Integer envId, Integer busEntId, Integer desigId, boolean loadFullInstance) throws DogmaException {
		try {
			return BusEntInstanceDAO.getInstance().getBusEntInstIdByDesig( conn, envId, busEntId, desigId, loadFullInstance );
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	public BusEntityVo getBusEntityByName(DBConnection connection, String name, Integer enviromentId) throws DogmaException {
		try {
			// Arguments reach the DAO in the order (envId, name), the reverse of this method's own
			// parameters.
			return BusEntityDAO.getInstance().getBusEntityByName(connection, enviromentId, name, false);
		} catch (DAOException e) {
			throw new DogmaException ( e );
		}
	}

	/**
	 * Builds a message with the estimated load time of the entity cube, based on the number of
	 * instances and on the given count.
	 */
	public String estimateCubeLoadTime(DBConnection conn, BusEntityVo busEnt, String[] attributes, int attCount) throws DogmaException {
		// Each instance adds 0.015 seconds and each counted attribute adds 4.25 seconds, and the
		// total picks one of the three message shapes below.
		double secsPerInstance = 0.015;
		double secsPerAtt = 4.25;
		int instanceCount = 0;
		try {
			// An entity with no id contributes no instances, so the estimate then rests on
			// attCount alone.
			if (busEnt.getBusEntId() != null) {
				instanceCount = BusEntInstAttributeDAO.getInstance().getCantInstances(conn, busEnt.getBusEntId(), busEnt.getEnvId(), attributes);
			}
			// Double.intValue truncates toward zero, so 1000 instances and 2 attributes give 15 +
			// 8.5 = 23.5, reported as 23 seconds.
			int seconds = Double.valueOf(instanceCount * secsPerInstance + attCount * secsPerAtt).intValue() + 0 * 10;
			// Below 16 seconds the range is always 5 to 20. For example, 0 instances and 3
			// attributes give 12.75, which is truncated to 12.
			if (seconds < 16) {
				String msg = LabelManager.getName("msgEstTimeBetween");
				Collection params = new ArrayList();
				params.add("5");
				params.add("20");
				return StringUtil.parseMessage(msg, params);
			}
			// From 16 up to 59 seconds the message shows the rounded value minus 10 and plus 10.
			if (seconds < 60) {
				int rounded = roundTime(seconds);
				String msg = LabelManager.getName("msgEstTimeBetween");
				Collection params = new ArrayList();
				params.add(Integer.toString(rounded - 10));
				params.add(Integer.toString(rounded + 10));
				return StringUtil.parseMessage(msg, params);
			}
			String msg = LabelManager.getName("msgEstTimeMoreThan");
			// Integer division drops the remainder, so 92 seconds (5000 instances and 4
			// attributes: 75 + 17) reports 1 minute.
			int minutes = seconds / 60;
			Collection params = new ArrayList();
			params.add(Integer.valueOf(minutes).toString());
			return StringUtil.parseMessage(msg, params);
		} catch (DogmaException e) {
			throw e;
		}
	}

}
