/*
 * Image record that meets the IFlags contract by forwarding getFlags and setFlags to the
 * image-flags property of AbstractImagesVo, so both views read and write one stored value. It also
 * holds the folder paths for uploaded and temporary images and the default icon file names for
 * processes, entities, pools, tasks, functions, reports and each query type.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.vo.gen.AbstractImagesVo;

public class ImagesVo extends AbstractImagesVo implements IFlags {

	/** Segundo path **/
	public static final String IMAGES_UPLOADED = "/images/uploaded/";
	public static final String IMAGES_TMP = "/images/tmp/";
	/**
	 * The relative form of IMAGES_UPLOADED: the same folder without its leading slash.
	 */
	public static final String DEFAULT_PATH_IMG = "images/uploaded/";

	/** Imagen por defecto para procesos y entidades **/
	public static final String DEFAULT_IMG_PRO = "procicon.png";
	public static final String DEFAULT_IMG_ENT = "enticon.png";
	public static final String DEFAULT_IMG_POOL = "poolicon.png";
	public static final String DEFAULT_IMG_TASK = "taskicon.png";

	/** Imagen por defecto de funciones **/
	public static final String DEFAULT_IMG_FNC = "fncFuncAmbiente.gif";
	public static final String DEFAULT_IMG_DASHBOARD = "fncDashboards.gif";
	public static final String DEFAULT_IMG_CAMPAIGN = "fncCampanias.gif";
	/**
	 * Unlike the other defaults, which are bare file names, this one already includes its images/
	 * folder.
	 */
	public static final String DEFAULT_IMG_NOT_AVAILABLE = "images/notAvailable.png";
	
	/** Imagenes por defecto para tipos de queries **/
	public static final String DEFAULT_IMG_QRY_QUERY = "fncConsultas.gif";
	/**
	 * Several query types share one icon: entity, entity modal and entity automatic use
	 * enticon.png; pro cancel and pro alter use procicon.png; query and off line use
	 * fncConsultas.gif.
	 */
	public static final String DEFAULT_IMG_QRY_ENTITY = "enticon.png";
	public static final String DEFAULT_IMG_QRY_TASK_LIST = "fncListaTareas.gif";
	public static final String DEFAULT_IMG_QRY_ENTITY_MODAL = "enticon.png";
	public static final String DEFAULT_IMG_QRY_OFF_LINE = "fncConsultas.gif";
	public static final String DEFAULT_IMG_QRY_FORM = "fncFormularios.gif";
	public static final String DEFAULT_IMG_QRY_PROCESS_MONITOR = "fncMonPro.gif";
	public static final String DEFAULT_IMG_QRY_TASK_MONITOR = "fncMonTask.gif";
	public static final String DEFAULT_IMG_QRY_PRO_CANCEL = "procicon.png";
	public static final String DEFAULT_IMG_QRY_PRO_ALTER = "procicon.png";
	public static final String DEFAULT_IMG_QRY_ENTITY_AUTOMATIC = "enticon.png";
        public static final String DEFAULT_IMG_REPORT = "fncReportes.gif";

        /** Flags **/
	public static final int FLAG_NATIVE = 0; // Los iconos por defecto no se borran, el resto si

	private static final long serialVersionUID = 6978502258463749449L;

	@Override
	public String getFlags() {
	   return getImgFlags();
	}

	@Override
	public void setFlags(String flags) {
		setImgFlags(flags);
	}
}
