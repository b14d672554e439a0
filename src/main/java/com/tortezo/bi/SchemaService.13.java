package com.tortezo.bi;

import com.tortezo.bi.parser.SchemaParser;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.dao.CubeDAO;
import com.talvalor.dao.CubeViewDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.PrfFuncionalityDAO;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.dao.SchemaDAO;
import com.talvalor.dao.VwPropertiesDAO;
import com.talvalor.dao.XmlSchemaDefDAO;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.EnvProfileVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.PrfFuncionalityVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.VwPropertiesVo;
import com.talvalor.vo.biSchemaDef.CubeInfoVo;
import com.talvalor.vo.biSchemaDef.DimensionInfoVo;
import com.talvalor.vo.biSchemaDef.RoleInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaGrantInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class SchemaService {
	private static SchemaService instance = new SchemaService();


	/**
	 * Copies the cube passed in as a new cube named cubeVo.getCubeName(), with a new schema, its
	 * initial view and MDX query, and its schema XML. It then copies the navigation functionality
	 * and its profile links and creates the view functionalities. The cubeVo argument is changed
	 * in place and ends up describing the copy. Throws DogmaException "msgCubExi" if the name is
	 * already taken, and returns false if no navigation functionality exists for the original.
	 */
	public boolean cloneCube(DBConnection dwDBConection, DBConnection eDBConnection, CubeVo cubeVo, String parentPrefix, UserData userData) throws DogmaException {
		Integer fatherFUcnctionalityEnvId = null;
		CubeViewVo initialViewVo = null;
		try {
			Integer viewId = null;
			boolean rootCube = false;
			Integer currentCubeId = cubeVo.getCubeId();
			Integer nFncId = cubeVo.getNFncId();
			Integer vFncId = cubeVo.getVFncId();

			boolean existName = CubeDAO.getInstance().existCubeName(eDBConnection, cubeVo.getCubeName(), null, cubeVo.getEnvId()) || CubeService.getInstance().existDefaultCubeName(eDBConnection, cubeVo.getCubeName(), userData);
			// A prefix such as "lblSales_3" is cut to "lblSales" and marks a root cube. For a root
			// cube, the env id is cleared on both the new schema and the new cube.
			if(parentPrefix.startsWith("lbl") && parentPrefix.indexOf("_") > 0) {
				parentPrefix = parentPrefix.substring(0,parentPrefix.indexOf("_"));
				rootCube = true;
			}
			if (existName){
				ArrayList<String> params = new ArrayList<String>();
				params.add(cubeVo.getCubeName());
				throw new DogmaException("msgCubExi", params);
			}

			// currentSchemaId keeps the original id for the XML and URL rewrites below. The new id
			// is read back from the same VO after synchronizeDB.
			SchemaVo currentSchemaVo = this.getSchemaByCubeId(eDBConnection, currentCubeId);
			Integer currentSchemaId = currentSchemaVo.getSchemaId();
			currentSchemaVo.setSchemaId(null);
			currentSchemaVo.setEnvId(cubeVo.getEnvId());
			if(rootCube) {
				currentSchemaVo.setEnvId(null);
			}
			currentSchemaVo.setSchemaName(cubeVo.getCubeName());
			currentSchemaVo.setEntitySyncType(1);
			SchemaDAO.getInstance().synchronizeDB(eDBConnection, currentSchemaVo, userData.getUserId());
			Integer newSchemaId = currentSchemaVo.getSchemaId();

			// The original nFncId and vFncId were saved in locals first, because they are needed
			// to find the original functionalities.
			cubeVo.setCubeId(null);
			cubeVo.setNFncId(null);
			cubeVo.setVFncId(null);
			if(rootCube) {
				cubeVo.setEnvId(null);
			}
			cubeVo.setCubeTitle(cubeVo.getCubeName());
			// For original cube ids below 1000, a non-empty description is not carried over to the
			// copy.
			if (!StringUtil.isEmpty(cubeVo.getCubeDesc()) && currentCubeId != null && currentCubeId < 1000){
				cubeVo.setCubeDesc(null);
			}
			cubeVo.setEntitySyncType(1);
			CubeDAO.getInstance().synchronizeDB(eDBConnection, cubeVo, userData.getUserId());
			Integer newCubeId = cubeVo.getCubeId();
			SchemaDAO.getInstance().insertSchCube(eDBConnection, newSchemaId, newCubeId);

			// Vamos a buscar la vista inicial del cubo
			Collection cubeViews = CubeViewService.getInstance().getCubeViewsList(eDBConnection, currentCubeId);
			Integer currentViewId = null;
			// Only the first view with initialView == 1 is copied. If there is none, viewId stays
			// null and the whole navigation block below is skipped.
			if(cubeViews != null && cubeViews.size()>0) {
				for (Iterator iterator = cubeViews.iterator(); iterator.hasNext();) {
					CubeViewVo currentViewVo = (CubeViewVo) iterator.next();
					// Solo se copia la vista inicial, con su consulta MDX
					if(currentViewVo.getInitialView() == 1) {
						currentViewId = currentViewVo.getVwId();
						currentViewVo.setVwId(null);
						currentViewVo.setCubeId(newCubeId);
						currentViewVo.setParent(null);
						currentViewVo.setEntitySyncType(1);
						CubeViewDAO.getInstance().synchronizeDB(eDBConnection, currentViewVo,userData.getUserId());
						viewId = currentViewVo.getVwId();
						
						// The MDX is read with currentViewId because the VO now carries the new
						// view id.
						String mdxQuery = CubeViewService.getInstance().getMdxQuery(eDBConnection, currentViewId);
						// String.replace swaps every literal occurrence, e.g. "[Sales]" becomes
						// "[SalesCopy]". Unbracketed names are left alone.
						mdxQuery = mdxQuery.replace("[" + parentPrefix + "]", "[" + cubeVo.getCubeName() + "]");
						
						CubeViewService.getInstance().insertQryMdx(eDBConnection, mdxQuery, currentViewVo.getVwId());
						initialViewVo = currentViewVo;
						
						break;
					}
				}
			}

			// Obtenemos el xmlSchemaDef y reemplazamos el tag name con el nombre del cubo nuevo
			String xmlSchemaDef = getInstance().getXmlSchemaDef(eDBConnection, currentSchemaId);
			// Every name="<prefix>" attribute in the copied XML is renamed, not only the one on
			// the cube.
			xmlSchemaDef = xmlSchemaDef.replace("name=\"" + parentPrefix + "\"", "name=\"" + cubeVo.getCubeName() + "\"");
			getInstance().insertXmlSchemaDef(eDBConnection, newSchemaId, xmlSchemaDef, false);

			// Funcionalidad del WebApp (cubo)
			// Funcionalidades de navegación relacionadas con el cubo actual...
			FunctionalityVo oldNFncVo = null;
			if(viewId != null) {
				if(nFncId != null) {
					oldNFncVo = (FunctionalityVo) FunctionalityDAO.getInstance().getFunctionalityVo(dwDBConection, nFncId);
				} else {
					// The original cube is reloaded here because cubeVo already holds the copy.
					// Functionalities found by URL are written back onto the original.
					CubeVo currentCubeVo = CubeDAO.getInstance().getCubeById(eDBConnection, currentCubeId);
					Collection oldFncs = FunctionalityDAO.getInstance().getAllFuncByCubeIdInUrl(dwDBConection, currentCubeId, null, "L", true,true, false);
					if(oldFncs!=null && oldFncs.size()>0) {
						oldNFncVo = (FunctionalityVo) oldFncs.iterator().next();
						currentCubeVo.setNFncId(oldNFncVo.getFncId());
					}
					// Obtenemos la funcionalidad de vista para asignarla en el foreignkey del cubo
					Collection oldVFncs = FunctionalityDAO.getInstance().getAllFuncByCubeIdInUrl(dwDBConection, currentCubeId, currentCubeVo.getEnvId(), "F", false,false, false);
					if(oldVFncs!=null && oldVFncs.size()>0) {
						FunctionalityVo oldFncIdVoTmp = (FunctionalityVo) oldVFncs.iterator().next();
						// vFncId is only overwritten when it differs from the functionality that
						// was found.
						if(vFncId==null || vFncId.intValue() != oldFncIdVoTmp.getFncId()) {
							currentCubeVo.setVFncId(oldFncIdVoTmp.getFncId());
						}
					}
					currentCubeVo.setEntitySyncType(3);
					CubeDAO.getInstance().synchronizeDB(eDBConnection, currentCubeVo, userData.getUserId());
					// Cubo actualizado con las funcionalidades encontradas
				}

				// Sin funcionalidad de navegación no puede completarse el resto del proceso.
				if(oldNFncVo == null) {
					// At this point the schema, cube, initial view and schema XML are already
					// written, and the copy's nFncId and vFncId are still null.
					return false;
				}
				//1. Recuperamos la funcionalidad anterior y la modificamos
				Integer oldFncId = oldNFncVo.getFncId();
				// oldFncId is kept so that the profiles of the original functionality can be found
				// afterwards.
				oldNFncVo.setFncId(null);// OJO HAY QUE DEJAR EL FNC_TITLE JUNTO AL FNC_NAME
				// The name only differs by the millisecond clock, e.g. "DSH_1700000000000".
				oldNFncVo.setFncName("DSH_" + System.currentTimeMillis());
				oldNFncVo.setFncTitle(cubeVo.getCubeTitle());
				// The original env id becomes the parent env id for the functionalities created
				// below. It stays null when no initial view was copied.
				fatherFUcnctionalityEnvId = oldNFncVo.getEnvId();
				oldNFncVo.setEnvId(userData.getEnvironmentId());
				// The URL parameters are repointed, e.g. "schemaId=12" becomes "schemaId=40", and
				// likewise for viewId and cubeId.
				oldNFncVo.setFncUrl(oldNFncVo.getFncUrl().replace("schemaId=" + currentSchemaId.intValue(), "schemaId=" + newSchemaId.intValue()).replace("viewId=" + currentViewId, "viewId=" + viewId));
				oldNFncVo.setFncUrl(oldNFncVo.getFncUrl().replace("cubeId=" + currentCubeId.intValue(), "cubeId=" + newCubeId.intValue()));
				oldNFncVo.setEntitySyncType(2);
				FunctionalityDAO.getInstance().synchronizeDB(dwDBConection, oldNFncVo, userData.getUserId());
				// ACTUALIZAMOS la funcionalidad en el cubo.
				cubeVo.setNFncId(oldNFncVo.getFncId());

				// Buscamos los perfiles con dichas funcionalidades y los Actualizamos con la nueva
				Collection<PrfFuncionalityVo> oldPrfFncs = PrfFuncionalityDAO.getInstance().getFncProfiles(dwDBConection, oldFncId);
				if(oldPrfFncs!=null && oldPrfFncs.size()>0) {
					for (Iterator itRel = oldPrfFncs.iterator(); itRel.hasNext();) {
						// Each profile link of the old functionality is written with the new
						// functionality's id.
						PrfFuncionalityVo relVo = (PrfFuncionalityVo) itRel.next();
						relVo.setFncId(oldNFncVo.getFncId());
						relVo.setEntitySyncType(2);
						PrfFuncionalityDAO.getInstance().synchronizeDB(dwDBConection, relVo, userData.getUserId());
					}
				}
			}

			// cubeVo: Incluimos el vFncId y la modificación
			Integer newVFncId = CubeViewService.getInstance().createNewMenuCubeForViews(dwDBConection, cubeVo.getCubeTitle(), cubeVo, Parameters.DW_QRY_VIEWER_FATHER_ID, userData.getUserId(), fatherFUcnctionalityEnvId);
			cubeVo.setVFncId(newVFncId);

			// Agregamos la nueva funcionalidad de la vista inicial + Profiles
			CubeViewService.getInstance().createNewViewFunctionality(dwDBConection, initialViewVo, newVFncId, userData.getUserId(), fatherFUcnctionalityEnvId, false, false, false, false);
			// This last write stores both nFncId and vFncId on the copy, so it must come after
			// both have been assigned.
			cubeVo.setEntitySyncType(3);
			CubeDAO.getInstance().synchronizeDB(eDBConnection, cubeVo, userData.getUserId());
			return true;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Obtener la lista de Envids en las que está ubicado un perfil.
	 */
	private Collection<Integer> getProfileEnvIds(Integer prfId){
		// On DogmaException the error is printed and whatever was collected is returned, possibly
		// an empty list.
		Collection<Integer> envs = new ArrayList<Integer>();

		try {
			Collection<EnvProfileVo> enVolist = CoreFacade.getInstance().getProfileEnvs(prfId);
			Iterator<EnvProfileVo> ite = enVolist.iterator();
			while(ite.hasNext()) {
				envs.add(ite.next().getEnvId());
			}
		} catch (DogmaException doex) {
			doex.printStackTrace();
		}

		return envs;
	}

	public FunctionalityVo getCubeNavFunctionality(DBConnection dbConnection, Integer nFncId, Integer cubeId, Integer parentId) throws DogmaException {
		try {
			FunctionalityVo nNode = null;
			
			// An explicit nFncId wins. Otherwise the first "L" functionality found by cube id
			// under parentId is used, or null if there is none.
			if ((nFncId != null)) {
				nNode = FunctionalityDAO.getInstance().getFunctionalityVo(dbConnection, nFncId);
			}
			
			if (nNode == null) {
				Collection items = FunctionalityDAO.getInstance().getAllFuncByCubeIdInUrl(dbConnection, cubeId, parentId, "L",true, true, false);
				if ((items != null) && (items.size() > 0)) {
					nNode = (FunctionalityVo) items.iterator().next();
				}
			}
			return nNode;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public FunctionalityVo getCubeVwFunctionality(DBConnection dbConnection, Integer vFncId, Integer cubeId, Integer parentId) throws DogmaException {
		try {
			FunctionalityVo nNode = null;
			
			// Same lookup as the navigation one, but with type "F" and different search flags.
			if ((vFncId != null))
				nNode = FunctionalityDAO.getInstance().getFunctionalityVo(dbConnection, vFncId);
			
			if (nNode == null) {
				Collection items = FunctionalityDAO.getInstance().getAllFuncByCubeIdInUrl(dbConnection, cubeId, parentId, "F",false, false, false);
				if ((items != null) && (items.size() > 0)) {
					nNode = (FunctionalityVo) items.iterator().next();
				}
			}
			return nNode;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}


	/**
	 * Obtiene en formato XML las dimensiones definidas en el schema.
	 */
	public String getCubeDimensionsXML(DBConnection dbConnection, Integer cubeId) throws DogmaException {
		SchemaVo schemaVo = CoreFacade.getInstance().getSchemaByCubeId(dbConnection, cubeId);
		SchemaInfoVo schemaInfo = (new SchemaParser()).parseSchemaLayout(CoreFacade.getInstance().getSchemaXmlDef(schemaVo.getSchemaId()));
		
		StringBuffer xml = new StringBuffer();
		xml.append(XMLTags.XML_HEAD);
		xml.append("<ROWSET>");
		// Only the first cube of the schema is listed. An empty cube collection makes next() throw
		// NoSuchElementException.
		CubeInfoVo cubeInfo = (CubeInfoVo) schemaInfo.getCubes().iterator().next();
		Collection<DimensionInfoVo> dims = cubeInfo.getDimensions();
		if (dims != null) {
			for (DimensionInfoVo dimInfoVo : dims) {
				xml.append("<ROW>");
				xml.append("<DIM_NAME>");
				xml.append(dimInfoVo.getName());
				xml.append("</DIM_NAME>");
				xml.append("</ROW>");
			}
		}
		xml.append("</ROWSET>");
		return xml.toString();
	}

	/**
	 * Obtiene el xml de botones de navegación para una vista.
	 */
	public String getVwButtonsXML(DBConnection dbConnection, Integer viewId) throws DogmaException {
		try {
			Collection<VwPropertiesVo> vwProperties = VwPropertiesDAO.getInstance().getVwProperties(dbConnection, viewId);
			StringBuffer xml = new StringBuffer();
			xml.append("<ROWSET>");
			for (VwPropertiesVo vwPropertiesVo : vwProperties) {
				switch (vwPropertiesVo.getNavPropId()) {
					case 50:
						xml.append("<ROW>");
						xml.append("<NAV_OLAP>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</NAV_OLAP>");
						xml.append("</ROW>");
						break;
					case 51:
						xml.append("<ROW>");
						xml.append("<MDX_EDITOR>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</MDX_EDITOR>");
						xml.append("</ROW>");
						break;
					case 52:
						xml.append("<ROW>");
						xml.append("<CNF_OLAP_TBL>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</CNF_OLAP_TBL>");
						xml.append("</ROW>");
						break;
					case 53:
						xml.append("<ROW>");
						xml.append("<PRNT_MEMBERS>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</PRNT_MEMBERS>");
						xml.append("</ROW>");
						break;
					case 54:
						xml.append("<ROW>");
						xml.append("<HIDE_SPANS>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</HIDE_SPANS>");
						xml.append("</ROW>");
						break;
					case 55:
						xml.append("<ROW>");
						xml.append("<SUP_EMP_ROWS>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</SUP_EMP_ROWS>");
						xml.append("</ROW>");
						break;
					case 56:
						xml.append("<ROW>");
						xml.append("<SWAP_AXES>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</SWAP_AXES>");
						xml.append("</ROW>");
						break;
					case 58:
						xml.append("<ROW>");
						xml.append("<DRILL_MEMBER>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</DRILL_MEMBER>");
						xml.append("</ROW>");
						break;
					case 59:
						xml.append("<ROW>");
						xml.append("<DRILL_POSITION>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</DRILL_POSITION>");
						xml.append("</ROW>");
						break;
					case 60:
						xml.append("<ROW>");
						xml.append("<DRILL_REPLACE>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</DRILL_REPLACE>");
						xml.append("</ROW>");
						break;
					case 61:
						xml.append("<ROW>");
						xml.append("<DRILL_THROUGH>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</DRILL_THROUGH>");
						xml.append("</ROW>");
						break;
					case 62:
						xml.append("<ROW>");
						xml.append("<SHOW_CHART>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</SHOW_CHART>");
						xml.append("</ROW>");
						break;
					case 63:
						xml.append("<ROW>");
						xml.append("<CHART_CONFIG>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</CHART_CONFIG>");
						xml.append("</ROW>");
						break;
					case 64:
						xml.append("<ROW>");
						xml.append("<PRINT_CONFIG>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</PRINT_CONFIG>");
						xml.append("</ROW>");
						break;
					case 65:
						xml.append("<ROW>");
						xml.append("<PRINT_PDF>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</PRINT_PDF>");
						xml.append("</ROW>");
						break;
					// This is the last case, so its missing break has no effect. A case added
					// after it needs a break here.
					case 66:
						xml.append("<ROW>");
						xml.append("<PRINT_EXCEL>");
						xml.append(vwPropertiesVo.getNavPropValue());
						xml.append("</PRINT_EXCEL>");
						xml.append("</ROW>");
				}
			}
			xml.append("</ROWSET>");
			return xml.toString();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Comprueba si los roles definidos en el cubo se corresponden con los perfiles relacionados con el mismo
	 *
	 * @param grantProfileIds Colección en la que los elementos en posición par son ids de perfil.
	 */
	public void checkCubeRoles(DBConnection initConnection, DBConnection liveConnection, Integer cubeId, Collection<Object> grantProfileIds, String dataSrc) throws DogmaException {
		boolean rolesChanged = false;
		SchemaInfoVo schemaInfo = new SchemaInfoVo();
		SchemaParser sParser = new SchemaParser();

		try {
			SchemaVo cubeSchemaVo = getSchemaByCubeId(liveConnection, cubeId);
			if (cubeSchemaVo == null) {
				// Both a missing schema and an unparsable definition report "Schema not found".
				throw new DogmaException("Schema not found");
			}
			String sXmlDef = CoreFacade.getInstance().getSchemaXmlDef(cubeSchemaVo.getSchemaId());
			schemaInfo = sParser.parseSchemaLayout(sXmlDef);
			if (schemaInfo == null) {
				throw new DogmaException("Schema not found");
			}

			// Existe perfil y creamos el rol si no existe
			if (grantProfileIds != null) {
				int i = 0;
				for (Object object : grantProfileIds) {
					if (i % 2 == 0) {
						Integer profileId = (Integer) object;
						ProfileVo profileVo = ProfileDAO.getInstance().getProfileVo(initConnection, profileId);
						if (profileVo == null) {
							throw new DogmaException("Profile not found");
						} else {
							// If the schema has no roles collection, no role is added for any
							// profile.
							if ((profileVo != null) && (schemaInfo.getRoles() != null)) {
								boolean found = false;
								for (RoleInfoVo roleInfoVo : schemaInfo.getRoles()) {
									// Roles are matched to profiles by exact, case-sensitive name
									// equality.
									if (profileVo.getPrfName().equals(roleInfoVo.getName())) {
										found = true;
										break;
									}
								}
								// No existe el rol correspondiente al perfil: se crea con un GRANT de acceso total.
								if (!found){
									RoleInfoVo roleInfoVo1 = new RoleInfoVo();
									roleInfoVo1.setName(profileVo.getPrfName());
									SchemaGrantInfoVo schemaGrantInfoVo = new SchemaGrantInfoVo();
									schemaGrantInfoVo.setAccess("all");
									Collection<SchemaGrantInfoVo> grants = new ArrayList<SchemaGrantInfoVo>();
									grants.add(schemaGrantInfoVo);
									roleInfoVo1.setSchemasGrant(grants);
									schemaInfo.getRoles().add(roleInfoVo1);
									rolesChanged = true;
								}
							}
						}
					}
					i++;
				}
			}
			// Si se han realizado cambios se almacena el schemaXmlDef actualizado
			if(rolesChanged) {
				// The stored XML is deleted and rewritten whole, using the database name resolved
				// from the init connection.
				String dbName = getEnvDbName(initConnection, cubeSchemaVo.getDbConId(), cubeSchemaVo.getEnvId());
				XmlSchemaDefDAO.getInstance().deleteSchema(liveConnection, cubeSchemaVo.getSchemaId());
				XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(liveConnection, cubeSchemaVo.getSchemaId(), schemaInfo.toXml(dbName), true);
			}

		} catch (DAOException dex) {
			throw new DogmaException(dex);
		}
	}


}
