/*
 * Concrete subclass of AbstractArtifactVo that adds three artifact type strings as constants, a
 * fixed serialVersionUID and an empty constructor.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractArtifactVo;

public class ArtifactVo extends AbstractArtifactVo {


	public static final String ART_TYPE_GROUP = "Group";
	public static final String ART_TYPE_ANNOTATION = "Annotation";
	public static final String ART_TYPE_DATA_OBJECT = "DataObject";

	private static final long serialVersionUID = -536017497328235773L;
	
	public ArtifactVo(){
	}

}
