package com.tortezo.design;
import com.tortezo.core.CoreFacade;
import com.tortezo.erd.Column;
import com.tortezo.erd.ForeignKey;
import com.tortezo.erd.Table;
import com.tortezo.query.QueryFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.dao.BusEntFormDAO;
import com.talvalor.dao.BusEntRelatedDAO;
import com.talvalor.dao.FormDAO;
import com.talvalor.dao.MonBusEntFormDAO;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntRelatedVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.MonBusEntFormVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

class BusEntityService{

	private static BusEntityService instance = new BusEntityService();


	/**
	 * Wraps DAO failures in DogmaException.
	 */
	public void insertBusEntForm(DBConnection cnn, BusEntFormVo vo, UserData userData) throws DogmaException {
		try {
			BusEntFormDAO.getInstance().synchronizeDB(cnn, vo, userData.getUserId());
		}catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	public void insertBusEntRelated(DBConnection cnn, BusEntRelatedVo relVo, UserData userData) throws DogmaException {
		try {
			relVo.setEnvId(userData.getEnvironmentId());
			// Sync type 1 is used for a single relation. The ERD import uses sync type 2.
			relVo.setEntitySyncType(1);			
			BusEntRelatedDAO.getInstance().synchronizeDB(cnn, relVo, userData.getUserId());
		}catch (DAOException e) {
			throw new DogmaException(e);
		}
	}	
	
	/**
	 * Imports ERD tables in four passes over the same collection: attributes and entities, then
	 * relations, then forms and queries, then processes.
	 */
	public void importERD(DBConnection configCnn,DBConnection erdCnn,Collection<Table> erdTables,UserData userData)throws DogmaException{
		try{
			
			HashMap<String,Integer> colsAttsIds=new HashMap<String,Integer>();

			HashMap<String,Integer> tablesEntsIds=new HashMap<String,Integer>();

			
			Collection<String> allTableNames=new ArrayList<String>();
			for(Table t:erdTables)allTableNames.add(t.getName());
			

			// The check runs table by table, so entities of tables processed earlier are already
			// inserted when a later table fails with msgEntMerRelErr.
			for(Table t:erdTables){
				Collection<ForeignKey> tableFKs= t.getForeignKeys();
				if (tableFKs != null && tableFKs.size()>0){
					for (ForeignKey fk:tableFKs){
						if (!allTableNames.contains(fk.getFather())){
							ArrayList args = new ArrayList();
							args.add(fk.getFather());
							args.add(t.getName());
							throw new DogmaException("msgEntMerRelErr", args);
						}						
					}
				}
				
				for(Column column:t.getColumns().values()){
					
					// Attributes are matched by the upper-cased column name within the
					// environment. An existing one is reused; otherwise a new one is inserted.
					AttributeVo att=DataDictionaryService.getInstance().getAttribute(configCnn,userData.getEnvironmentId(),column.getName().toUpperCase());
					
					if(att==null){
						att=new AttributeVo();
						att.setAttName(column.getName().toUpperCase());
						att.setAttLabel(column.getName());
						att.setAttDesc(column.getName());
						att.setAttLength(null);
						att.setPrjId(null);
						att.setAttType(column.getType());
						att.setEnvId(userData.getEnvironmentId());
						DataDictionaryService.getInstance().insertAttribute(configCnn, att, null, userData);
					} 
					// Keyed by the column name as written, and shared across all tables. A column
					// name that appears in several tables maps to one attribute.
					colsAttsIds.put(column.getName(),(Integer)att.getAttId());
				} 
				
				
				BusEntityVo busEntVo=new BusEntityVo();
				busEntVo.setBusEntName(t.getEntName().toUpperCase());

				busEntVo.setBusEntTitle(t.getEntName());
				
				busEntVo.setBusEntAdminType(t.getAdminType());
				busEntVo.setPrjId(null);
				busEntVo.setCubeId(null);
				busEntVo.setEnvId(userData.getEnvironmentId());
				// The identifier parts are the letter codes shown, plus the table's prefix.
				busEntVo.setBusEntIdeNumCmp("A");
				busEntVo.setBusEntIdePreCmp("F");
				busEntVo.setBusEntIdePreFixCmp(t.getEntPrefix());
				busEntVo.setBusEntIdePosCmp("N");
				busEntVo.setBusEntIdePosFixCmp(null);
				busEntVo.setBusEntExeTemplate(t.getTemplateEnt());
				
				HashMap<String,Column> hasht=t.getColumns();
				Column field=null;
				// Each counter is the next free slot of its type: strings 1 to 10, numbers 1 to 8,
				// dates 1 to 6. A combo column takes slot 1 of its type and moves that counter to
				// 2.
				int attsNum=1,attsNumericos=1,attsFechas=1;
				Integer cmbAttId = null;
				String comboAtt[] = null;
				HashMap<String, String> redundantMap = new HashMap<String, String>();
				t.setRedundantMapping(redundantMap);
				if (t.getComboRedundantAtt() != null && t.getComboRedundantAtt().length()>0){
					// format: "<type>-<columnName>"
					comboAtt = t.getComboRedundantAtt().split("-");

					// A value without "-" throws ArrayIndexOutOfBoundsException here. A type other
					// than S, N or D gets no slot, but the attribute is still added to the list
					// below.
					cmbAttId = colsAttsIds.get(comboAtt[1]);

					if ("S".equals(comboAtt[0])){
						attsNum ++;
						busEntVo.setAttId1(cmbAttId);
						// The combo value is the constraint index of the first slot of the combo's
						// type: 0 for strings, 10 for numbers, 18 for dates.
						busEntVo.setBusEntAttCmb(0);
						if (t.isPK(comboAtt[1])){
							busEntVo.setUniqueConstraint(0, true);
						}
						redundantMap.put(comboAtt[1], "att_value_1");
					}
					else if ("N".equals(comboAtt[0])){
						attsNumericos ++;
						busEntVo.setAttIdNum1(cmbAttId);
						busEntVo.setBusEntAttCmb(10);
						redundantMap.put(comboAtt[1], "att_value_num_1");
						if (t.getPk()!=null && t.getPk().getColumns()!=null && !t.isIgnoreNumericPK()
								&& t.getPk().getColumns().contains(comboAtt[1])){
							busEntVo.setUniqueConstraint(10, true);
						}
					}
					else if ("D".equals(comboAtt[0])){
						attsFechas ++;
						busEntVo.setAttIdDte1(cmbAttId);
						busEntVo.setBusEntAttCmb(18);
						redundantMap.put(comboAtt[1], "att_value_dte_1");
					}
					AttributeVo atr=new AttributeVo();
					atr.setAttId(cmbAttId);
					if(busEntVo.getBusEntAttributes() ==null){
						busEntVo.setBusEntAttributes(new ArrayList<AttributeVo>());
					}
					busEntVo.getBusEntAttributes().add(atr);
					// The combo attribute goes first in the entity's attribute list. The other ids
					// in colsAttsIds follow in HashMap order, which is unspecified.
					Iterator<Integer> itat = colsAttsIds.values().iterator();
					while(itat.hasNext()){
						AttributeVo attVo = new AttributeVo();
						Integer val = itat.next();
						if (val != cmbAttId){
							attVo.setAttId(val);
							busEntVo.getBusEntAttributes().add(attVo);
						}
					}
				}

				Integer cmbAt = null;
				if (cmbAttId != null){
					cmbAt = cmbAttId.intValue();
				}
				// Slots are handed out in sorted-column order, not in the map order used when the
				// attributes were created.
				for(Column column:t.getSortedColumns()){
					field=hasht.get(column.getName());
					
					Integer attId=colsAttsIds.get(field.getName());

					// The combo column already holds the first slot of its type, so it is skipped
					// here. When there is no combo column, cmbAt is null and equals never matches.
					if (attId.equals(cmbAt)){
						continue;
					}
					
					// The unique-constraint index is the slot index across all types: strings use
					// 0 to 9, numbers 10 to 17 and dates 18 to 23. For example, the third numeric
					// slot sets index 12.
					if(field.getType().equals("S")){
						// Once a type's slots are used up, a further column of that type gets no
						// slot and no redundant mapping. It keeps its attribute and is not
						// reported.
						if(attsNum<=10){
							switch(attsNum){
							case 1:
								busEntVo.setAttId1(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(0, true);
								}
	
								attsNum++;
								redundantMap.put(field.getName(), "att_value_1");
								break;
							case 2:
								busEntVo.setAttId2(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(1, true);
								}
	
								attsNum++;
								redundantMap.put(field.getName(), "att_value_2");
								break;
							case 3:
								busEntVo.setAttId3(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(2, true);
								}
	
								attsNum++;
								redundantMap.put(field.getName(), "att_value_3");
								break;
							case 4:
								busEntVo.setAttId4(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(3, true);
								}
	
								attsNum++;
								redundantMap.put(field.getName(), "att_value_4");
								break;
							case 5:
								busEntVo.setAttId5(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(4, true);
								}
	
								attsNum++;
								redundantMap.put(field.getName(), "att_value_5");
								break;
							case 6:
								busEntVo.setAttId6(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(5, true);
								}
	
								attsNum++;
								redundantMap.put(field.getName(), "att_value_6");
								break;
							case 7:
								busEntVo.setAttId7(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(6, true);
								}
	
								attsNum++;
								redundantMap.put(field.getName(), "att_value_7");
								break;
							case 8:
								busEntVo.setAttId8(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(7, true);
								}
	
								attsNum++;
								redundantMap.put(field.getName(), "att_value_8");
								break;
							case 9:
								busEntVo.setAttId9(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(8, true);
								}
	
								attsNum++;
								redundantMap.put(field.getName(), "att_value_9");
								break;
							case 10:
								busEntVo.setAttId10(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(9, true);
								}
	
								attsNum++;
								redundantMap.put(field.getName(), "att_value_10");
								break;
							default:
								System.out.println("Se excedi\u00ef\u00bf\u00bd la cantidad posible de atributos redundantes de tipo String.");
								break;
							}
						}
					}
					else if(field.getType().equals("N")){
						if(attsNumericos<=8){
							switch(attsNumericos){
							case 1:
								busEntVo.setAttIdNum1(attId);
								// Numeric primary-key columns get a unique constraint only when
								// the table does not ignore numeric keys. String and date keys do
								// not check this.
								if (!t.isIgnoreNumericPK() && field.isPK()){
									busEntVo.setUniqueConstraint(10, true);
								}
	
								attsNumericos++;
								redundantMap.put(field.getName(), "att_value_num_1");
								break;
							case 2:
								busEntVo.setAttIdNum2(attId);
								if (!t.isIgnoreNumericPK() && field.isPK()){
									busEntVo.setUniqueConstraint(11, true);
								}
	
								attsNumericos++;
								redundantMap.put(field.getName(), "att_value_num_2");
								break;
							case 3:
								busEntVo.setAttIdNum3(attId);
								if (!t.isIgnoreNumericPK() && field.isPK()){
									busEntVo.setUniqueConstraint(12, true);
								}
	
								attsNumericos++;
								redundantMap.put(field.getName(), "att_value_num_3");
								break;
							case 4:
								busEntVo.setAttIdNum4(attId);
								if (!t.isIgnoreNumericPK() && field.isPK()){
									busEntVo.setUniqueConstraint(13, true);
								}
	
								attsNumericos++;
								redundantMap.put(field.getName(), "att_value_num_4");
								break;
							case 5:
								busEntVo.setAttIdNum5(attId);
								if (!t.isIgnoreNumericPK() && field.isPK()){
									busEntVo.setUniqueConstraint(14, true);
								}
	
								attsNumericos++;
								redundantMap.put(field.getName(), "att_value_num_5");
								break;
							case 6:
								busEntVo.setAttIdNum6(attId);
								if (!t.isIgnoreNumericPK() && field.isPK()){
									busEntVo.setUniqueConstraint(15, true);
								}
	
								attsNumericos++;
								redundantMap.put(field.getName(), "att_value_num_6");
								break;
							case 7:
								busEntVo.setAttIdNum7(attId);
								if (!t.isIgnoreNumericPK() && field.isPK()){
									busEntVo.setUniqueConstraint(16, true);
								}
	
								attsNumericos++;
								redundantMap.put(field.getName(), "att_value_num_7");
								break;
							case 8:
								busEntVo.setAttIdNum8(attId);
								if (!t.isIgnoreNumericPK() && field.isPK()){
									busEntVo.setUniqueConstraint(17, true);
								}
	
								attsNumericos++;
								redundantMap.put(field.getName(), "att_value_num_8");
								break;
							default:
								System.out.println("Se excedi\u00ef\u00bf\u00bd la cantidad posible de atributos redundantes de tipo Num\u00ef\u00bf\u00bdrico.");
								break;
							}
						}
					}
					else if(field.getType().equals("D")){
						if(attsFechas<=6){
							switch(attsFechas){
							case 1:
								busEntVo.setAttIdDte1(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(18, true);
								}
	
								attsFechas++;
								redundantMap.put(field.getName(), "att_value_dte_1");
								break;
							case 2:
								busEntVo.setAttIdDte2(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(19, true);
								}
	
								attsFechas++;
								redundantMap.put(field.getName(), "att_value_dte_2");
								break;
							case 3:
								busEntVo.setAttIdDte3(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(20, true);
								}
	
								attsFechas++;
								redundantMap.put(field.getName(), "att_value_dte_3");
								break;
							case 4:
								busEntVo.setAttIdDte4(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(21, true);
								}
	
								attsFechas++;
								redundantMap.put(field.getName(), "att_value_dte_4");
								break;
							case 5:
								busEntVo.setAttIdDte5(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(22, true);
								}
	
								attsFechas++;
								redundantMap.put(field.getName(), "att_value_dte_5");
								break;
							case 6:
								busEntVo.setAttIdDte6(attId);
								if (field.isPK()){
									busEntVo.setUniqueConstraint(23, true);
								}
	
								attsFechas++;
								redundantMap.put(field.getName(), "att_value_dte_6");
								break;
							default:
								System.out.println("Se excedi\u00ef\u00bf\u00bd la cantidad posible de atributos redundantes de tipo Fecha.");
								break;
							}
						}
					}
				}
				
				Collection busEntInstances = null;
				Collection busEntries = null;
				Collection busEntCubes = null;
				Collection schemaCombo = null;
				ArrayList cubeCombo= new ArrayList();
				Collection quesryStatements = null;
				Collection securityRoles = null;
				// The definition and event XML both start as an empty entity definition with an
				// empty EVENTS element.
				String sql = XMLTags.XML_HEAD + "<" + "ENTITY_DEFINITION" + "><" + "EVENTS" + "/></" + "ENTITY_DEFINITION"+">";
				String sqlEvents = XMLTags.XML_HEAD + "<" + "ENTITY_DEFINITION" + "><" + "EVENTS" + "/></" + "ENTITY_DEFINITION"+">";
				SchemaVo busEntSchemas = null; 
				CubeVo busEntCubeVo = null;
				SchemaInfoVo busEntSchemaInfoVo = null;
				boolean calculatedBD = false;
				boolean readCommitedBD = false;
				Date cubeDate = null;
				String modelAttention = null;
				
				if (t.isCreateModal()){
					// Flag 0 is set only when the table asks for modal creation.
					busEntVo.setFlagValue(0, true);
				}
				
				this.insertBusinessEntity(configCnn, erdCnn, busEntVo, busEntInstances, busEntries, busEntCubes, schemaCombo
						, cubeCombo, quesryStatements, securityRoles, sql, sqlEvents
						, busEntSchemas, busEntCubeVo, busEntSchemaInfoVo, (Collection) null, (Collection) null
						, calculatedBD, readCommitedBD, cubeDate, modelAttention, userData); 
				
				// Relations, forms, queries and processes all look up entity ids here, so every
				// entity must be inserted before those passes run.
				tablesEntsIds.put(t.getName(),busEntVo.getBusEntId()); 
			}
			
			Collection<ForeignKey> tableFKs=null; 
			for(Table t:erdTables){
				
				tableFKs= t.getForeignKeys();
				if (tableFKs != null && tableFKs.size()>0){
					for (ForeignKey fk:tableFKs){
						// Foreign keys whose child admin type is "N" create no relation.
						if("N".equals(fk.getChildAdminType())) continue;
						// A NullPointerException here, for example when the parent table has no
						// foreign key back to this table, is reported as the same relation error
						// as a missing parent.
						try {
							ForeignKey fatherFK = this.findForeignKey(erdTables, fk.getFather(), t.getName());
							
							BusEntRelatedVo newRel = new BusEntRelatedVo();
							newRel.setBusEntIdRoleB(tablesEntsIds.get(t.getName()));
							// Role A is the parent with cardinality "1". Role B is the child,
							// whose cardinality comes from the parent's foreign key, or "1" when
							// that is null.
							newRel.setBusEntIdRoleA(tablesEntsIds.get(fk.getFather()));
							
							newRel.setBusEntRelNameRoleA(fatherFK.getRelationName());
							newRel.setBusEntRelNameRoleB(fk.getRelationName());
							newRel.setBusEntIdRoleACardinality("1");
							newRel.setBusEntIdRoleBCardinality(fatherFK.getCardinality()!=null?fatherFK.getCardinality():"1");

							newRel.setEnvId(userData.getEnvironmentId());
							newRel.setEntitySyncType(2);
							
							BusEntRelatedDAO.getInstance().synchronizeDB(configCnn, newRel, userData.getUserId());
							
						}catch (NullPointerException e) {
							ArrayList args = new ArrayList();
							args.add(fk.getFather());
							args.add(t.getName());
							throw new DogmaException("msgEntMerRelErr", args);
						}
					}
				}
			}
			FormVo insertedForm; 
			for(Table t:erdTables){
				// The form name is "FRM_" plus the upper-cased entity name. If such a form already
				// exists, the whole import stops with msgForExi.
				if(t.hasInitialform() == true){ 
					String formName = "FRM_"+t.getEntName().toUpperCase();
					FormVo formVO = CoreFacade.getInstance().getForm(userData.getEnvironmentId(), formName);
					if (formVO == null){
						insertedForm=createEntityForm(erdTables, userData.getEnvironmentId(), t,colsAttsIds);
						FormDAO.getInstance().synchronizeDB(configCnn, insertedForm, userData.getUserId());
						
						BusEntFormVo busEntFormLink=new BusEntFormVo();
						busEntFormLink.setEntitySyncType(1);
						busEntFormLink.setEnvId(userData.getEnvironmentId());

						busEntFormLink.setBusEntId(tablesEntsIds.get(t.getName()));
						busEntFormLink.setFrmId(insertedForm.getFrmId());
						// The new form is linked at order 1 in both the entity form table and the
						// monitor form table.
						busEntFormLink.setBusEntFrmOrder(1);
						BusEntFormDAO.getInstance().synchronizeDB(configCnn, busEntFormLink, userData.getUserId());
						MonBusEntFormVo mon = new MonBusEntFormVo();
						mon.setEnvId(userData.getEnvironmentId());
						mon.setEntitySyncType(1);
						mon.setBusEntId(tablesEntsIds.get(t.getName()));						
						mon.setBusEntFrmOrder(1);
						mon.setFrmId(insertedForm.getFrmId());
						MonBusEntFormDAO.getInstance().synchronizeDB(configCnn, mon, userData.getUserId());						
					}else{
						ArrayList args = new ArrayList();
						args.add(formName);
						throw new DogmaException("msgForExi", args);
					}
				}
				if(t.hasGenerateQuery()){
						QueryVo queryVo = this.buildFreeSqlQuery(configCnn, userData.getEnvironmentId(),tablesEntsIds.get(t.getName()),tablesEntsIds,t,erdTables);
						QueryFacade.getInstance().insertQuery(configCnn, queryVo, null, userData);
				}
			}

			for(Table t:erdTables){
				// Processes are built only for tables whose admin type is not "F". The boolean
				// chooses creation (true) or alteration (false).
				if (!"F".equals(t.getAdminType())){
					if(t.hasCreationProcess()){
						this.createErdProcess(configCnn, t, userData, tablesEntsIds, true);
					}	
					if (t.hasAlterProcess()){
						this.createErdProcess(configCnn, t, userData, tablesEntsIds, false);
					}
				}
			}
			
		}catch(IOException ieix){
			throw new DogmaException(ieix);
		}catch (DAOException e) {
			throw new DogmaException(e);
		}catch (DogmaException dgex) {
			throw dgex;			
		}
	}

}
