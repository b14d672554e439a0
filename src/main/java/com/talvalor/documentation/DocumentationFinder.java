/*
 * Builds, for the documentation generator, the child items of a documented element. Each getter
 * takes a parent IInformation node (environment, process, business entity, task, form, query,
 * scheduler and so on) and picks a DAO query by the parent's runtime type. It wraps every returned
 * value object in the matching Inf*Vo and links it back to the parent through setParent. Callers
 * walk the tree by feeding returned children back in as parents, which lets task lookups reach the
 * enclosing process through getParent. Each getter opens its own connection, closes it in a
 * finally block and rethrows DAOException as DogmaException; outside getDocuments, a parent type a
 * getter does not handle yields an empty list, never null.
 */
package com.talvalor.documentation;

import com.talvalor.DogmaException;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BusClaParBindingDAO;
import com.talvalor.dao.BusClaParameterDAO;
import com.talvalor.dao.BusClassDAO;
import com.talvalor.dao.BusEntStatusDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.ClaTreeDAO;
import com.talvalor.dao.DbConnectionDAO;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.dao.FormDAO;
import com.talvalor.dao.FrmPropertyDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProNotMessageDAO;
import com.talvalor.dao.ProNotPoolDAO;
import com.talvalor.dao.ProNotificationDAO;
import com.talvalor.dao.QryColumnDAO;
import com.talvalor.dao.QueryDAO;
import com.talvalor.dao.RoleDAO;
import com.talvalor.dao.SchBusClaActivityDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.dao.TskNotMessageDAO;
import com.talvalor.dao.TskNotPoolDAO;
import com.talvalor.dao.TskNotificationDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.documentation.common.dao.BusClaParRelationDAO;
import com.talvalor.documentation.common.dao.BusEntAttributeDAO;
import com.talvalor.documentation.common.dao.FrmAttributeDAO;
import com.talvalor.documentation.common.dao.FrmFieldDAO;
import com.talvalor.documentation.common.dao.ProAttributeDAO;
import com.talvalor.documentation.common.dao.ProConditionDAO;
import com.talvalor.documentation.common.dao.ProcessDAO;
import com.talvalor.documentation.common.dao.QryEventDAO;
import com.talvalor.documentation.common.vo.BusClaParRelationVo;
import com.talvalor.documentation.common.vo.FrmFieldVo;
import com.talvalor.documentation.common.vo.ProConditionVo;
import com.talvalor.documentation.common.vo.QryEventVo;
import com.talvalor.documentation.instance.InfAttributeVo;
import com.talvalor.documentation.instance.InfBasicVo;
import com.talvalor.documentation.instance.InfBusClaParameterVo;
import com.talvalor.documentation.instance.InfBusClassVo;
import com.talvalor.documentation.instance.InfBusEntStatusVo;
import com.talvalor.documentation.instance.InfBusEntityVo;
import com.talvalor.documentation.instance.InfClaTreeVo;
import com.talvalor.documentation.instance.InfDbConnectionVo;
import com.talvalor.documentation.instance.InfEnvironmentVo;
import com.talvalor.documentation.instance.InfEvtBusClassVo;
import com.talvalor.documentation.instance.InfFormVo;
import com.talvalor.documentation.instance.InfFrmFieldVo;
import com.talvalor.documentation.instance.InfFrmPropertyVo;
import com.talvalor.documentation.instance.InfProConditionVo;
import com.talvalor.documentation.instance.InfProNotMessageVo;
import com.talvalor.documentation.instance.InfProNotPoolVo;
import com.talvalor.documentation.instance.InfProNotificationVo;
import com.talvalor.documentation.instance.InfProTskPoolVo;
import com.talvalor.documentation.instance.InfProcessVo;
import com.talvalor.documentation.instance.InfQryColumnVo;
import com.talvalor.documentation.instance.InfQryEventVo;
import com.talvalor.documentation.instance.InfQryOffLineVo;
import com.talvalor.documentation.instance.InfQueryVo;
import com.talvalor.documentation.instance.InfRoleVo;
import com.talvalor.documentation.instance.InfSchParamVo;
import com.talvalor.documentation.instance.InfSchedulerVo;
import com.talvalor.documentation.instance.InfTaskVo;
import com.talvalor.documentation.instance.InfTskNotMessageVo;
import com.talvalor.documentation.instance.InfTskNotPoolVo;
import com.talvalor.documentation.instance.InfTskNotificationVo;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.ClaTreeVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmPropertyVo;
import com.talvalor.vo.ProNotMessageVo;
import com.talvalor.vo.ProNotPoolVo;
import com.talvalor.vo.ProNotificationVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TskNotMessageVo;
import com.talvalor.vo.TskNotPoolVo;
import com.talvalor.vo.TskNotificationVo;
import com.talvalor.vo.custom.ProTskPoolVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Permite encontrar instancias de las clases que tienen informacion suficiente
 * para generar la documentacion.
 */
public class DocumentationFinder {
	/**
	 * Eagerly created single instance; the class declares no other fields, so one shared finder
	 * carries nothing from one call to the next.
	 */
	private static final DocumentationFinder instance = new DocumentationFinder();
	
	/**
	 * Private so that getInstance is the only way to reach the finder.
	 */
	private DocumentationFinder() {
		super();
	}
	
	public static DocumentationFinder getInstance() {
		return instance;
	}
	
	/**
	 * Links a freshly wrapped child to its documentation parent and copies the parent's label set
	 * and language id onto it. This way every child renders with the parent's labels and language
	 * and can itself serve as a parent for deeper lookups. parent must be non-null because its
	 * getters are called directly. Returns the same instance it was given, so callers can add it
	 * to a list inline, as every getter below does.
	 */
	public InfBasicVo setParent(InfBasicVo inst, IInformation parent) {
		inst.setParent(parent);
		inst.setLabelSet(parent.getLabelSet());
		inst.setLangId(parent.getLangId());
		return inst;
	}
	
	/**
	 * Returns the documents attached to a process, business entity, task or form whose lowercased
	 * name ends in documentation.txt, documentation.jpg or documentation.png. The result is a
	 * filtered subset of what DocumentDAO returns, kept in the DAO's order.
	 */
	public Collection<DocumentVo> getDocuments(IInformation parent) throws DogmaException {
		// Every getter in this class has this shape: a fresh connection per call, released in the
		// finally block even when the DAO throws, so no connection outlives the method.
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<DocumentVo> colRet = new ArrayList<DocumentVo>();
			
			/*
			 * se obtienen todos los documentos de la entidad y luego se dejan
			 * solo aquellos que terminen en documentation.txt,
			 * documentation.jpg o documentation.png.
			 */
			Integer envId = null;
			// pks is a bare platform value object carrying only the parent's keys, used solely to
			// tell DocumentDAO whose documents to read; for any other parent type envId and pks
			// stay null and are passed on as such.
			BasicVo pks = null;
			if (parent instanceof InfProcessVo) {
				InfProcessVo inst = (InfProcessVo) parent;
				envId = inst.getEnvId();
				// A process is keyed by environment, process id and version, while the other three
				// kinds use the environment and their own single id.
				ProcessVo p = new ProcessVo();
				p.setEnvId(inst.getEnvId());
				p.setProId(inst.getProId());
				p.setProVerId(inst.getProVerId());
				pks = p;
			} else if (parent instanceof InfBusEntityVo) {
				InfBusEntityVo inst = (InfBusEntityVo) parent;
				envId = inst.getEnvId();
				BusEntityVo p = new BusEntityVo();
				p.setEnvId(inst.getEnvId());
				p.setBusEntId(inst.getBusEntId());
				pks = p;
			} else if (parent instanceof InfTaskVo) {
				InfTaskVo inst = (InfTaskVo) parent;
				envId = inst.getEnvId();
				TaskVo p = new TaskVo();
				p.setEnvId(inst.getEnvId());
				p.setTskId(inst.getTskId());
				pks = p;
			} else if (parent instanceof InfFormVo) {
				InfFormVo inst = (InfFormVo) parent;
				envId = inst.getEnvId();
				FormVo p = new FormVo();
				p.setEnvId(inst.getEnvId());
				p.setFrmId(inst.getFrmId());
				pks = p;
			}
				
			Collection<DocumentVo> colDoc = 
				DocumentDAO.getInstance().getDocuments(con, envId, pks, false);
			// A null or empty DAO result leaves colRet empty rather than making the method return
			// null.
			if ((colDoc != null) && (colDoc.size() > 0)) {
				String docName = null;
				for (DocumentVo doc : colDoc) {
					// Lowercasing makes the suffix test case-insensitive, and backslashes are
					// turned into the platform separator first. For example, on a system whose
					// separator is '/', the name 'Docs\Proc_Documentation.PNG' becomes
					// 'docs/proc_documentation.png', which ends with 'documentation.png' and is
					// kept.
					docName = doc.getDocName().toLowerCase();
					docName = StringUtil.replace(docName, Character.toString('\\'), File.separator);
					// Only the ending is tested, so 'proc_documentation.txt' matches as well as a
					// bare 'documentation.txt'; the DocumentVo added is the one from the DAO, with
					// its name unchanged.
					if (
							docName.endsWith("documentation.txt") ||
							docName.endsWith("documentation.jpg") ||
							docName.endsWith("documentation.png")
					) {
						colRet.add(doc);
					}
				}
			}
			return colRet;
		} catch (DAOException e) {
			// Only DAOException is wrapped; any other exception escapes unchanged, and the finally
			// block still closes the connection.
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Attributes come from a different DAO per parent type: every attribute of the environment, or
	 * those bound to a form, to one process version or to one business entity. All of them are
	 * wrapped as InfAttributeVo.
	 */
	public Collection<InfBasicVo> getAttributes(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// Wildcard type because each DAO may return its own AttributeVo subtype; the loop
			// below only needs the common supertype.
			Collection<? extends AttributeVo> colAtr = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfEnvironmentVo) {
				colAtr = AttributeDAO.getInstance().getAllAttributes(con, ((InfEnvironmentVo) parent).getEnvId(), null);
			} else if (parent instanceof InfFormVo) {
				colAtr = FrmAttributeDAO.getInstance().getFromAtributes(con, ((InfFormVo) parent).getEnvId(), ((InfFormVo) parent).getFrmId());
			} else if (parent instanceof InfProcessVo) {
				colAtr = ProAttributeDAO.getInstance().getProAttributes(
						con, ((InfProcessVo) parent).getEnvId(), ((InfProcessVo) parent).getProId(), ((InfProcessVo) parent).getProVerId()
					);
			} else if (parent instanceof InfBusEntityVo) {
				colAtr = BusEntAttributeDAO.getInstance().getBusEntAttributes(con, ((InfBusEntityVo) parent).getEnvId(), ((InfBusEntityVo) parent).getBusEntId());
			}
			
			if (colAtr != null) {
				for (AttributeVo att : colAtr) {
					// Each attribute becomes its own child of the parent, in the order the DAO
					// returned them.
					colRet.add(setParent(new InfAttributeVo(att), parent));
				}
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Only an environment parent has database connections here; any other parent returns an empty
	 * list.
	 */
	public Collection<InfBasicVo> getDbConnections(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<DbConnectionVo> colCon = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfEnvironmentVo) {
				colCon = DbConnectionDAO.getInstance().getEnvDbConns(con, ((InfEnvironmentVo) parent).getEnvId());
			}
			
			if (colCon != null) {
				for (DbConnectionVo dbCon : colCon) {
					colRet.add(setParent(new InfDbConnectionVo(dbCon), parent));
				}
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Lists every business class of the environment; other parent types give an empty list.
	 */
	public Collection<InfBasicVo> getBusClasses(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<BusClassVo> colCon = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfEnvironmentVo) {
				colCon = BusClassDAO.getInstance().getAllBusClassByEnvironment(con, ((InfEnvironmentVo) parent).getEnvId());
			}
			
			if (colCon != null) {
				for (BusClassVo bus : colCon) {
					colRet.add(setParent(new InfBusClassVo(bus), parent));
				}
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Lists the parameters of one business class, keyed by the class's environment and id, and
	 * wraps each as InfBusClaParameterVo.
	 */
	public Collection<InfBasicVo> getBusClaParameter(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<BusClaParameterVo> colPar = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfBusClassVo) {
				colPar = BusClaParameterDAO.getInstance().getBusClaParameters(
					con,
					((InfBusClassVo) parent).getEnvId(), ((InfBusClassVo) parent).getBusClaId()
				);
			}
			
			if (colPar != null) {
				for (BusClaParameterVo par : colPar) {
					colRet.add(setParent(new InfBusClaParameterVo(par), parent));
				}
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}

	/**
	 * Obtiene todas las pantallas que tiene disponible el padre.
	 * 
	 * @param parent El padre debe ser una instancia de InfEnvironmentVo,
	 * InfBusEntityVo o InfTaskVo (si el padre del task es un process)
	 * @throws DogmaException
	 */
	public Collection<InfBasicVo> getForm(IInformation parent) throws DogmaException {
		// Forms are found in one of three ways: all forms of the environment (with a true flag
		// passed to FormDAO), the forms of a business entity, or the forms placed on one task of a
		// process. In the task case the process keys come from the task's own parent, and the task
		// is identified by its process element id. A task whose parent is not a process therefore
		// yields no forms.
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<? extends FormVo> colFrm = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfEnvironmentVo) {
				colFrm = FormDAO.getInstance().getAllForms(con, ((InfEnvironmentVo) parent).getEnvId(), true);
			} else if (parent instanceof InfBusEntityVo) {
				colFrm = FormDAO.getInstance().getBusEntForms(
						con,
						((InfBusEntityVo) parent).getEnvId(), ((InfBusEntityVo) parent).getBusEntId(),
						null, false
					);
			} else if (parent instanceof InfTaskVo) {
				// When a task was listed by getTasks under a process, setParent made that process
				// its parent, which is what this lookup relies on.
				IInformation pParent = parent.getParent();
				if (pParent instanceof InfProcessVo) {
					colFrm = FormDAO.getInstance().getProTaskForms(
							con, 
							((InfProcessVo) pParent).getEnvId(),
							((InfProcessVo) pParent).getProId(),
							((InfProcessVo) pParent).getProVerId(),
							((InfTaskVo) parent).getProEleId()
						);
				}
			}
			
			if (colFrm != null) {
				for (FormVo frm : colFrm) {
					// The wrapped forms take the task, entity or environment as their parent, not
					// the process used for the query.
					colRet.add(setParent(new InfFormVo(frm), parent));
				}
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Returns the complete property set of a form; any other parent gives an empty list.
	 */
	public Collection<InfBasicVo> getFrmProperty(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<FrmPropertyVo> colPro = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfFormVo) {
				colPro = FrmPropertyDAO.getInstance().getCompleteFrmProperties(con, ((InfFormVo) parent).getEnvId(), ((InfFormVo) parent).getFrmId());
			}
			
			if (colPro != null) {
				for (FrmPropertyVo pro : colPro) {
					colRet.add(setParent(new InfFrmPropertyVo(pro), parent));
				}
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Busca los eventos y sus parametros del padre especificado como
	 * argumento, estos pueden ser formularios, campos de formulario,
	 * BusinessEntity, process o task.
	 * 
	 * @param isPropertiesToEvents Si es true entonces va a buscar los eventos
	 * de los campos del formulario, si es false busca los eventos del
	 * formulario.
	 * @throws DogmaException
	 */
	public Collection<InfBasicVo> getBusClaParRelation(IInformation parent, boolean isPropertiesToEvents) throws DogmaException {
		// The isPropertiesToEvents flag is read only for a form parent: false lists the form's own
		// events and true lists the events of its fields. Business entity, process and task
		// parents ignore it. Every relation is wrapped as InfEvtBusClassVo, whichever parent
		// supplied it.
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<BusClaParRelationVo> colRel = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfFormVo) {
				if (!isPropertiesToEvents) {
					colRel = BusClaParRelationDAO.getInstance().getFromEvents(
							con, ((InfFormVo) parent).getEnvId(), ((InfFormVo) parent).getFrmId()
						);
				} else {
					colRel = BusClaParRelationDAO.getInstance().getFrmFldEvents(
						con, ((InfFormVo) parent).getEnvId(), ((InfFormVo) parent).getFrmId()
					);
				}
			} else if (parent instanceof InfBusEntityVo) {
				colRel = BusClaParRelationDAO.getInstance().getBusEntEvents(
						con, ((InfBusEntityVo) parent).getEnvId(), ((InfBusEntityVo) parent).getBusEntId()
					);
			} else if (parent instanceof InfProcessVo) {
				colRel = BusClaParRelationDAO.getInstance().getProcessEvents(
						con, ((InfProcessVo) parent).getEnvId(), ((InfProcessVo) parent).getProId(), ((InfProcessVo) parent).getProVerId()
					);
			} else if (parent instanceof InfTaskVo) {
				// Task events are scoped to the enclosing process version and the task's element
				// id within it, the same rule getForm applies.
				IInformation pParent = parent.getParent();
				if (pParent instanceof InfProcessVo) {
					colRel = BusClaParRelationDAO.getInstance().getProTaskEvents(
							con, 
							((InfProcessVo) pParent).getEnvId(),
							((InfProcessVo) pParent).getProId(),
							((InfProcessVo) pParent).getProVerId(),
							((InfTaskVo) parent).getProEleId()
						);
				}
			}
			
			if (colRel != null) {
				for (BusClaParRelationVo rel : colRel) {
					colRet.add(setParent(new InfEvtBusClassVo(rel), parent));
				}
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Lists the fields of a form as InfFrmFieldVo; only an InfFormVo parent yields results.
	 */
	public Collection<InfBasicVo> getFrmField(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<FrmFieldVo> colFld = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfFormVo) {
				colFld = FrmFieldDAO.getInstance().getFromFields(con, ((InfFormVo) parent).getEnvId(), ((InfFormVo) parent).getFrmId());
			}
			
			if (colFld != null) {
				for (FrmFieldVo fld : colFld) {
					colRet.add(setParent(new InfFrmFieldVo(fld), parent));
				}
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Statuses come from the whole environment, from one business entity, or from one task inside
	 * a process. The wildcard type lets each DAO return its own BusEntStatusVo subtype.
	 */
	public Collection<InfBasicVo> getBusEntStatus(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<? extends BusEntStatusVo> colSta = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfEnvironmentVo) {
				colSta = BusEntStatusDAO.getInstance().getAllStatus(con, ((InfEnvironmentVo) parent).getEnvId());
			} else if (parent instanceof InfBusEntityVo) {
				colSta = BusEntStatusDAO.getInstance().getEntityStatus(con, ((InfBusEntityVo) parent).getEnvId(), ((InfBusEntityVo) parent).getBusEntId());
			} else if (parent instanceof InfTaskVo) {
				// As in getForm, a task with no process parent leaves colSta null, and the method
				// returns an empty list.
				IInformation pParent = parent.getParent();
				if (pParent instanceof InfProcessVo) {
					colSta = BusEntStatusDAO.getInstance().getProTskStatus(
							con, 
							((InfProcessVo) pParent).getEnvId(),
							((InfProcessVo) pParent).getProId(),
							((InfProcessVo) pParent).getProVerId(),
							((InfTaskVo) parent).getProEleId()
						);
				}
			}
			
			if (colSta != null) {
				for (BusEntStatusVo sta : colSta) {
					colRet.add(setParent(new InfBusEntStatusVo(sta), parent));
				}
			}
			
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Lists every role of the environment; the null third argument is handed to RoleDAO as given.
	 */
	public Collection<InfBasicVo> getRoles(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<RoleVo> colRol = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfEnvironmentVo) {
				colRol = RoleDAO.getInstance().getAllRoles(con, ((InfEnvironmentVo) parent).getEnvId(), null);
			}
			
			if (colRol != null) {
				for (RoleVo rol : colRol) {
					colRet.add(setParent(new InfRoleVo(rol), parent));
				}
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Lists every classification of the environment; other parents give an empty list.
	 */
	public Collection<InfBasicVo> getClasifications(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<ClaTreeVo> colTre = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfEnvironmentVo) {
				colTre = ClaTreeDAO.getInstance().getAllClasifications(con, ((InfEnvironmentVo) parent).getEnvId(), null);
			}
			
			if (colTre != null) {
				for (ClaTreeVo tre : colTre) {
					colRet.add(setParent(new InfClaTreeVo(tre), parent));
				}
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Lists the environment's queries; the two boolean flags, false then true, are passed to
	 * QueryDAO as given.
	 */
	public Collection<InfBasicVo> getQuery(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<QueryVo> colQry = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfEnvironmentVo) {
				colQry = QueryDAO.getInstance().getAllQuerys(con, ((InfEnvironmentVo) parent).getEnvId(), false, true);
			}
			
			if (colQry != null) {
				for (QueryVo qry : colQry) {
					colRet.add(setParent(new InfQueryVo(qry), parent));
				}
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Returns the columns of a query. qryColTyp is passed unchanged to the DAO, so the caller
	 * chooses which kind of column is listed. A non-query parent gets an empty list whatever
	 * qryColTyp holds.
	 */
	public Collection<InfBasicVo> getQryColumn(IInformation parent, String qryColTyp) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<QryColumnVo> colCol = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfQueryVo) {
				colCol = QryColumnDAO.getInstance().getQueryColumns(
					con, ((InfQueryVo) parent).getEnvId(), ((InfQueryVo) parent).getQryId(), qryColTyp
					);
			}
			
			if (colCol != null) {
				for (QryColumnVo col : colCol) {
					colRet.add(setParent(new InfQryColumnVo(col), parent));
				}
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Lists the events defined on a query, keyed by environment and query id, as InfQryEventVo.
	 */
	public Collection<InfBasicVo> getQryEvents(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<QryEventVo> colEve = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfQueryVo) {
				colEve = QryEventDAO.getInstance().getQryEvents(con, ((InfQueryVo) parent).getEnvId(), ((InfQueryVo) parent).getQryId());
			}
			
			if (colEve != null) {
				for (QryEventVo eve : colEve) {
					colRet.add(setParent(new InfQryEventVo(eve), parent));
				}
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Returns at most one element: the full scheduled activity of a query whose type is "O",
	 * wrapped as InfQryOffLineVo. Any other query type, or a non-query parent, gives an empty list
	 * without calling the DAO, and so does a null DAO result.
	 */
	public Collection<InfBasicVo> getQryScheduler(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			SchBusClaActivityVo sch = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			// solo las consultas de tipo "O" tienen planificacion
			if ((parent instanceof InfQueryVo) && ("O".equals(((InfQueryVo) parent).getQryType()))) {
				// A single object is fetched here, not a collection, which is why no loop follows.
				sch = SchBusClaActivityDAO.getInstance().getQryFullSchBusClaActivityVo(
					con, ((InfQueryVo) parent).getEnvId(), ((InfQueryVo) parent).getQryId()
					);
			}
			
			if (sch != null) {
				colRet.add(setParent(new InfQryOffLineVo(sch), parent));
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Lists every scheduled business-class activity of the environment. Each wrapped
	 * InfSchedulerVo can then be passed to getSchParams.
	 */
	public Collection<InfBasicVo> getSchedulers(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<SchBusClaActivityVo> colSch = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfEnvironmentVo) {
				colSch = SchBusClaActivityDAO.getInstance().getAllSchBusClaActivity(con, ((InfEnvironmentVo) parent).getEnvId());
			}
			
			if (colSch != null) {
				for (SchBusClaActivityVo sch : colSch) {
					colRet.add(setParent(new InfSchedulerVo(sch), parent));
				}
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Reads the parameter bindings of one scheduler, keyed by its environment and its
	 * business-class activity id, and wraps each binding as InfSchParamVo.
	 */
	public Collection<InfBasicVo> getSchParams(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<BusClaParBindingVo> colPar = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfSchedulerVo) {
				InfSchedulerVo sch = (InfSchedulerVo) parent;
				// The scheduler is cast once into sch, so both keys are read from the same object.
				colPar = BusClaParBindingDAO.getInstance().getSchBusClaBindings(
						con, sch.getEnvId(), sch.getSchBusClaId()
					);
			}
			
			if (colPar != null) {
				for (BusClaParBindingVo par : colPar) {
					colRet.add(setParent(new InfSchParamVo(par), parent));
				}
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * @param parent El padre puede ser: Enviroment, Process.
	 * @throws DogmaException
	 */
	public Collection<InfBasicVo> getTasks(IInformation parent) throws DogmaException {
		// Environment tasks and process tasks come from different DAOs but both return TaskVo or a
		// subtype, hence the wildcard type. Tasks listed under a process get that process as
		// parent, which getForm, getBusClaParRelation, getBusEntStatus and getProTskPool need.
		// Tasks listed under the environment have the environment as parent, and those four return
		// empty lists for them.
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<? extends TaskVo> colTsk = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfEnvironmentVo) {
				colTsk = TaskDAO.getInstance().getAllTasks(con, ((InfEnvironmentVo) parent).getEnvId(), null); 
			} else if (parent instanceof InfProcessVo) {
				// Fully qualified because the imported TaskDAO is com.talvalor.dao.TaskDAO and both
				// classes share a simple name. Environment tasks come from the imported DAO,
				// process tasks from the documentation one.
				colTsk = com.talvalor.documentation.common.dao.TaskDAO.getInstance().getAllProcessTasks(
						con, ((InfProcessVo) parent).getEnvId(), ((InfProcessVo) parent).getProId(), ((InfProcessVo) parent).getProVerId()
					);
			}
			
			if (colTsk != null) {
				for (TaskVo tsk : colTsk) {
					colRet.add(setParent(new InfTaskVo(tsk), parent));
				}
			}
			
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Task notifications are keyed by the task's own environment and task id, so unlike getForm
	 * this does not consult the task's parent.
	 */
	public Collection<InfBasicVo> getTskNotifications(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<TskNotificationVo> colNot = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfTaskVo) {
				colNot = TskNotificationDAO.getInstance().getNotifcationsTask(
						con, ((InfTaskVo) parent).getEnvId(), ((InfTaskVo) parent).getTskId()
					);
			}
			
			if (colNot != null) {
				for (TskNotificationVo not : colNot) {
					colRet.add(setParent(new InfTskNotificationVo(not), parent));
				}
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Process notifications are keyed by environment, process id and process version, the same
	 * triple every process lookup here uses.
	 */
	public Collection<InfBasicVo> getProNotifications(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<ProNotificationVo> colNot = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfProcessVo) {
				colNot = ProNotificationDAO.getInstance().getNotifcationsProcess(
						con, ((InfProcessVo) parent).getEnvId(), ((InfProcessVo) parent).getProId(), ((InfProcessVo) parent).getProVerId()
					);
			}
			
			if (colNot != null) {
				for (ProNotificationVo not : colNot) {
					colRet.add(setParent(new InfProNotificationVo(not), parent));
				}
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Lists the notification messages of a task, keyed by the task's environment and id; other
	 * parents give an empty list.
	 */
	public Collection<InfBasicVo> getTskNotMessages(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<TskNotMessageVo> colNot = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfTaskVo) {
				colNot = TskNotMessageDAO.getInstance().getMessagesTask(
						con, ((InfTaskVo) parent).getEnvId(), ((InfTaskVo) parent).getTskId()
					);
			}
			
			if (colNot != null) {
				for (TskNotMessageVo not : colNot) {
					colRet.add(setParent(new InfTskNotMessageVo(not), parent));
				}
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Lists the notification messages of one process version as InfProNotMessageVo.
	 */
	public Collection<InfBasicVo> getProNotMessages(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<ProNotMessageVo> colNot = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfProcessVo) {
				colNot = ProNotMessageDAO.getInstance().getMessagesProcess(
						con, ((InfProcessVo) parent).getEnvId(), ((InfProcessVo) parent).getProId(), ((InfProcessVo) parent).getProVerId()
					);
			}
			
			if (colNot != null) {
				for (ProNotMessageVo not : colNot) {
					colRet.add(setParent(new InfProNotMessageVo(not), parent));
				}
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Lists the pools notified for a task, keyed by the task's environment and id, not by its
	 * process.
	 */
	public Collection<InfBasicVo> getTskNotPools(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<TskNotPoolVo> colNot = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfTaskVo) {
				colNot = TskNotPoolDAO.getInstance().getNotTaskPools(
						con, ((InfTaskVo) parent).getEnvId(), ((InfTaskVo) parent).getTskId()
					);
			}
			
			if (colNot != null) {
				for (TskNotPoolVo not : colNot) {
					colRet.add(setParent(new InfTskNotPoolVo(not), parent));
				}
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Lists the pools notified for one process version, keyed by environment, process id and
	 * version.
	 */
	public Collection<InfBasicVo> getProNotPools(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<ProNotPoolVo> colNot = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfProcessVo) {
				colNot = ProNotPoolDAO.getInstance().getNotProcessPools(
						con, ((InfProcessVo) parent).getEnvId(), ((InfProcessVo) parent).getProId(), ((InfProcessVo) parent).getProVerId()
					);
			}
			
			if (colNot != null) {
				for (ProNotPoolVo not : colNot) {
					colRet.add(setParent(new InfProNotPoolVo(not), parent));
				}
			}
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Obtiene las entidades del environment.
	 * 
	 * @param parent Es un InfEnvironmentVo
	 * @throws DogmaException
	 */
	public Collection<InfBasicVo> getBusEntities(IInformation parent) throws DogmaException {
		// Loads every business entity of the environment and, before wrapping, fills each one's
		// attributes with a separate AttributeDAO query on the same connection. One call therefore
		// issues one query plus one per entity; with 20 entities that is 21 queries. The DAO's
		// value objects are modified in place and collected into a new list.
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<BusEntityVo> colEnt = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfEnvironmentVo) {
				Collection<BusEntityVo> busEnt = BusEntityDAO.getInstance().getAllBusEntities(con, ((InfEnvironmentVo) parent).getEnvId());
				// A null entity list leaves colEnt null, which the wrap loop below treats as
				// nothing to add.
				if (busEnt != null) {
					colEnt = new ArrayList<BusEntityVo>();
					for (BusEntityVo ent : busEnt) {
						ent.setBusEntAttributes(
							AttributeDAO.getInstance().getEntityAttributes(
								con, ((InfEnvironmentVo) parent).getEnvId(), ent.getBusEntId()
							)
						);
						colEnt.add(ent);
					}
				}
			}
			
			if (colEnt != null) {
				for (BusEntityVo ent : colEnt) {
					colRet.add(setParent(new InfBusEntityVo(ent), parent));
				}
			}
			
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Obtiene todos los Process dependiendo del padre especificado.
	 * 
	 * @param parent Puede ser un InfEnvironmentVo, InfProcessVo,
	 * InfBusEntityVo.
	 * @throws DogmaException
	 */
	public Collection<InfBasicVo> getProcesses(IInformation parent) throws DogmaException {
		// An environment parent lists all processes and attaches each one's general attributes. A
		// business entity parent lists that entity's processes, and a process parent lists its
		// sub-processes; in those two cases no attributes are attached.
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			// Fully qualified because the imported ProcessVo is com.talvalor.vo.ProcessVo, the type
			// getDocuments uses for its keys.
			Collection<com.talvalor.documentation.common.vo.ProcessVo> proEnt = null;
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			if (parent instanceof InfEnvironmentVo) {
				Collection<com.talvalor.documentation.common.vo.ProcessVo> proCol = ProcessDAO.getInstance().getAllProcesses(
						con, ((InfEnvironmentVo) parent).getEnvId()
					);
				if (proCol != null) {
					proEnt = new ArrayList<com.talvalor.documentation.common.vo.ProcessVo>();
					for (com.talvalor.documentation.common.vo.ProcessVo pro : proCol) {
						// Attributes are fetched per process id and version, so one call costs one
						// extra query per listed process version, all on the same connection.
						pro.setProAttributes(
							AttributeDAO.getInstance().getProcessGenAttributes(
									con, ((InfEnvironmentVo) parent).getEnvId(), pro.getProId(), pro.getProVerId()
								)
						);
						proEnt.add(pro);
					}
				}
			} else if (parent instanceof InfBusEntityVo) {
				proEnt = ProcessDAO.getInstance().getAllBusEntProcesses(
						con, ((InfBusEntityVo) parent).getEnvId(), ((InfBusEntityVo) parent).getBusEntId()
					);
			} else if (parent instanceof InfProcessVo) {
				proEnt = ProcessDAO.getInstance().getSubProcessess(
						con, ((InfProcessVo) parent).getEnvId(), ((InfProcessVo) parent).getProId(), ((InfProcessVo) parent).getProVerId()
					);
			}
			
			if (proEnt != null) {
				for (com.talvalor.documentation.common.vo.ProcessVo pro : proEnt) {
					// Each process becomes a child of whichever node was passed in, so
					// sub-processes hang under their parent process.
					colRet.add(setParent(new InfProcessVo(pro), parent));
				}
			}

			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Lists the pools assigned to one task of a process, keyed by the enclosing process version
	 * and the task's element id. The task must have been listed under a process for its parent to
	 * be an InfProcessVo; otherwise the list is empty.
	 */
	public Collection<InfBasicVo> getProTskPool(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			Collection<ProTskPoolVo> col = null;
			if (parent instanceof InfTaskVo) {
				IInformation pParent = parent.getParent();
				if (pParent instanceof InfProcessVo) {
					col = PoolDAO.getInstance().getProTskPools(
							con, 
							((InfProcessVo) pParent).getEnvId(), 
							((InfProcessVo) pParent).getProId(), 
							((InfProcessVo) pParent).getProVerId(), 
							((InfTaskVo) parent).getProEleId()
						);
				}
			}
			
			if (col != null) {
				for (ProTskPoolVo pool : col) {
					colRet.add(setParent(new InfProTskPoolVo(pool), parent));
				}
			}
			
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Lists the conditions of one process version as InfProConditionVo; any other parent gives an
	 * empty list.
	 */
	public Collection<InfBasicVo> getProConditions(IInformation parent) throws DogmaException {
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			Collection<InfBasicVo> colRet = new ArrayList<InfBasicVo>();
			
			Collection<ProConditionVo> col = null;
			if (parent instanceof InfProcessVo) {
				col = ProConditionDAO.getInstance().getProConditions(
						con, 
						((InfProcessVo) parent).getEnvId(), 
						((InfProcessVo) parent).getProId(), 
						((InfProcessVo) parent).getProVerId()
					);
			}
			
			if (col != null) {
				for (ProConditionVo vo : col) {
					colRet.add(setParent(new InfProConditionVo(vo), parent));
				}
			}
			
			return colRet;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(con);
		}
	}
}
