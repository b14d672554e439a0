package com.talvalor.bean.administration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.ArtifactVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.ArtifactFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Bean que se encarga del mantenimiento de Artifact
 *
 */
public class ArtifactBean extends DogmaAbstractNavigationBean {

	private static final long serialVersionUID = -9164039703566549144L;
	/**
	 * Colección donde guardamos las dependencias de los objetos.
	 */
	private Collection<? extends BasicVo> dependencies = null;
	/**
	 * Info de filtro de artifact
	 */
	private ArtifactFilterVo filter = new ArtifactFilterVo();
	/**
	 * Vo que contiene la info de un artifact
	 */
	private ArtifactVo artifactVo = new ArtifactVo();


	/**
	 * Init del bean
	 * @param req - HttpServletRequest
	 */
	public void initEnv(HttpServletRequest req) {
		super.initEnv(req);
		// Obtenemos los datos del filtro
		filter.init(req);
	}


	/**
	 * Retorna un artifact vo
	 * @return ArtifactVo
	 */
	public ArtifactVo getArtifactVo() {
		return artifactVo;
	}


	/**
	 * Pone a blanco el artifact vo
	 */
	public void clearArtifactVo() {
		this.artifactVo = new ArtifactVo();
	}


	/**
	 * Confirma una opción dependiendo de si es instancia nueva o no.
	 * Si artId es distinto de null, actualiza.
	 * Si es null, trata de insertar.
	 * @param req - HttpServletRequest
	 * @return
	 * <li> true, la operación fue exitosa
	 * <li> false, en otro caso
	 */
	public boolean confirm(HttpServletRequest req) {
		// An id on the vo means it was loaded by getArtifact and already exists, so it is updated;
		// otherwise it is inserted. clearArtifactVo must run before a new insert, or a stale id
		// turns it into an update.
		if ((null != this.artifactVo) && (null != this.artifactVo.getArtId())) {
			return this.updateArtifact(req);
		} else {
			return this.includeArtifact(req);
		}
	} // confirm


	/**
	 * Inserta un artifact.
	 * Lee los datos del request y llama al SP correspondiente.
	 * @param req - HttpServletRequest
	 * @return
	 * <li> true si la operación es exitosa
	 * <li> false en otro caso
	 */
	public boolean includeArtifact(HttpServletRequest req) {
		// A parameter missing from the request is stored as null on the vo.
		try {
			// setea en el vo los valores del request
			this.artifactVo.setArtName(req.getParameter("txtName"));
			this.artifactVo.setArtType(req.getParameter("cmbType"));
			this.artifactVo.setGroupName(req.getParameter("txtGrpName"));
			this.artifactVo.setTextAnnotation(req.getParameter("txtTextAnn"));
			this.artifactVo.setDataObjId(req.getParameter("txtDatObjId"));
			this.artifactVo.setDataObjName(req.getParameter("txtDatObjName"));
			this.artifactVo.setDataObjState(req.getParameter("txtDatObjSta"));

			// inserta el artifact
			CoreFacade.getInstance().insertArtifact(artifactVo, getUserData(req));
			// toda la operación se completo
			setOperationComplete();
			return true;
		} catch (DogmaException ex) {
			// Drops any id left on the vo by the failed insert, so the next confirm tries an
			// insert again instead of an update.
			this.artifactVo.setArtId(null);
			addMessage(ex);
			return false;
		}
	} // includeArtifact


	/**
	 * Actualiza la info general de un Artifact.
	 * @param req - HttpServletRequest
	 * @return true si la operación es exitosa, false en otro caso
	 */
	public boolean updateArtifact(HttpServletRequest req) {
		try {
			// inserta los datos en el vo
			this.artifactVo.setArtName(req.getParameter("txtName"));
			this.artifactVo.setArtType(req.getParameter("cmbType"));
			this.artifactVo.setGroupName(req.getParameter("txtGrpName"));
			this.artifactVo.setTextAnnotation(req.getParameter("txtTextAnn"));
			this.artifactVo.setDataObjId(req.getParameter("txtDatObjId"));
			this.artifactVo.setDataObjName(req.getParameter("txtDatObjName"));
			this.artifactVo.setDataObjState(req.getParameter("txtDatObjSta"));

			// actualiza el artifact
			CoreFacade.getInstance().updateArtifact(artifactVo, getUserData(req));
			// toda la operación se completa.
			this.setOperationComplete();
			return true;
		} catch (DogmaException ex) {
			addMessage(ex);
			return false;
		}
	} // updateArtifact


	/**
	 * Elimina una lista de Artifacts
	 * @param req - HttpServletRequest
	 */
	public void removeArtifact (HttpServletRequest req) {
		try {
			Collection col = new ArrayList();
			Collection list;

			// busca los objetos que fueron seleccionados /
			// (marcados con el check) para poder remover.
			for (int i=0; i < rowsPerPage; i++) {
				// Only rows 0 to rowsPerPage-1 are scanned, and a checkbox counts only when its
				// value is exactly "on".
				String check = req.getParameter("chkSel" + i);
				if (null != check && check.equals("on")) {
					ArtifactVo vo = new ArtifactVo();
					// hidStatusId carries the artifact id of the row. It must be numeric, or
					// Integer.valueOf throws NumberFormatException, which the catch below does not
					// handle.
					vo.setArtId(Integer.valueOf(req.getParameter("hidStatusId" + i)));
					// Swaps the id-only vo for the full one from the current page list when the
					// ids match. With no match, only the id is sent.
					list = this.getList();
					if (null != list)
						for (ArtifactVo artVo : (Collection<ArtifactVo>) list) {
							if (artVo.getArtId().equals(vo.getArtId())) {
								vo = artVo;
							}
						}

					col.add(vo);
				}
			}

			// remueve los artifact seleccionados
			Collection errores = CoreFacade.getInstance().removeArtifact(col, getUserId(req));
			// Each error is a String. They are joined with ", " into one message argument, e.g.
			// "A" and "B" become "A, B". Success is marked only when no errors come back.
			if (null != errores && errores.size() > 0) {
				// hubo algún error, procesa el msg de error.
				Iterator it = errores.iterator();
				String msg = (String)it.next();
				while (it.hasNext()) msg += ", " + (String)it.next();
				Collection dogmaMsg = new ArrayList();
				dogmaMsg.add(msg);
				addMessage(new DogmaException("msgArtifactLisTieIns", dogmaMsg));
			} else {
				this.setOperationComplete();
			}
		} catch (DogmaException ex) {
			addMessage(ex);
		}
	} // removeArtifact


	/**
	 * Obtiene las dependencias de un artifact. Estas las guarda
	 * en la colección del bean, para luego ser accedida.
	 * @param req - HttpServletRequest
	 */
	public void calculateDependencies(HttpServletRequest req) {
		try {
			// With several rows checked, the last one wins: its dependencies and id overwrite the
			// earlier ones.
			for (int i=0; i < rowsPerPage; i++) {
				String check = req.getParameter("chkSel" + i);
				if (null != check && check.equals("on")) {
					this.dependencies =
							CoreFacade.getInstance().getArtifactDependencies(
									Integer.valueOf(req.getParameter("hidEnvId" + i)),
									Integer.valueOf(req.getParameter("hidStatusId" + i)));
					this.setId(req.getParameter("hidStatusId" + i));
				}
			}
		} catch (DogmaException ex) {
			addMessage(ex);
		}
	} // calculateDependencies


	/**
	 * Retorna las dependencias del artifact
	 * @return Collection< ? extends BasicVo>
	 */
	public Collection<? extends BasicVo> getDependencies() {
		return dependencies;
	}


	/**
	 * Carga un artifact con la info del request.
	 * @param req - HttpServletRequest
	 * @return true si se obtuvo el artifact, false en otro caso
	 */
	public boolean getArtifact(HttpServletRequest req) {
		try {
			ArtifactVo vo = new ArtifactVo();
			// obtiene info de los artefactos seleccionados
			for (int i=0; i < rowsPerPage; i++) {
				String check = req.getParameter("chkSel" + i);
				// Same last-checked-row rule as calculateDependencies. With nothing checked, the
				// env and artifact ids stay null and are passed on as null.
				if (null != check && check.equals("on")) {
					vo.setEnvId(Integer.valueOf(req.getParameter("hidEnvId" + i)));
					vo.setArtId(Integer.valueOf(req.getParameter("hidStatusId" + i)));
					this.setId(req.getParameter("hidStatusId" + i));
				}
			}
			// obtiene la info del artifact seleccionado
			this.artifactVo = CoreFacade.getInstance().getArtifact(vo.getEnvId(), vo.getArtId());
			// A null result still replaces the current vo and marks the operation as not allowed.
			if (null == artifactVo) {
				// la operación no se permite
				setOperationNotAllow();
			}
			return (null != this.artifactVo);
		} catch (DogmaException ex) {
			addMessage(ex);
			return false;
		}
	} // getArtifact


	// --------------------------------------------------------------------------
	// NAVEGABILIDAD
	// --------------------------------------------------------------------------
	/**
	 * Obtiene los datos del filtro de los request parameters
	 * @param req - HttpServletRequest
	 */
	public void setFilter(HttpServletRequest req) {
		this.filter.setFilter(req);
	} // setFilter


	/**
	 * Setea en el filtro la información referente al orderby tomada del request
	 * @param req - HttpServletRequest
	 */
	public void setOrderBy(HttpServletRequest req) {
		this.filter.setOrderBy(req);
	} // setOrderBy


	/**
	 * Obtiene una página de la lista de artifacts.
	 * @param page - página que se debe devolver
	 * @param req - HttpServletRequest
	 * @return Collection con los artifacts de la página
	 */
	public Collection<? extends BasicVo> gotoPage(int page, HttpServletRequest req) {
		try {
			// This value also bounds the chkSel loops in this bean, so selections are read against
			// the page size set here.
			this.rowsPerPage = Parameters.ROWS_PER_PAGE;

			// calcula subquery
			Integer subQuery2 = page * this.rowsPerPage;
			// Bounds are 1-based and inclusive. With 20 rows per page, page 3 asks for rows 41 to
			// 60.
			Integer subQuery1 = subQuery2 - this.rowsPerPage + 1;

			// obtiene la información de los artifacts
			String errors = null;
			NavigationVo navVo = CoreFacade.getInstance().getArtifactList(
					subQuery1, subQuery2, this.filter);
			this.totalRecords = navVo.getMaxCount();
			this.fakedPage = false;
			return (Collection<? extends BasicVo>) navVo.getData();
		} catch (DogmaException ex) {
			addMessage(ex);
			// On error the page is an empty list and totalRecords keeps its previous value.
			return new ArrayList<BasicVo>();
		}
	} // gotoPage


	/**
	 * Retorna el bean de filtro
	 * @return ArtifactFilterVo
	 */
	public ArtifactFilterVo getFilter() {
		return this.filter;
	} // getFilter

} //ArtifactBean
