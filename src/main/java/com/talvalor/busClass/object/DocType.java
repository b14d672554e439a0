/*
 * Wraps a document type VO together with a database connection and user data, exposing its name,
 * maximum file size and allowed extensions, and resolving its metadata definitions. getMetadata
 * loads the type's metadata map through BusClaObjFactory on first use and then looks names up in
 * that cache. getMetadatas returns only what that cache already holds, so it yields null until
 * getMetadata has run. The getMetadataValue overloads instead query one definition per call and
 * wrap it with a string, date or numeric value.
 */
package com.talvalor.busClass.object;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.vo.DocTypeMetadataVo;
import com.talvalor.vo.DocTypeVo;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class DocType extends BusClaObject {

	private static final long serialVersionUID = 3004202447499907923L;
	private DocTypeVo docTypeVo;
	private DBConnection connection;
	/**
	 * Cache of metadata definitions keyed by name; null until getMetadata first fills it.
	 */
	private HashMap<String,DocTypeMetadata> metadataMap = null;

	DocType(DBConnection con, DocTypeVo docvo, UserData ud ) {
		super (ud );
		docTypeVo = docvo;
		connection = con;
	}

	public String getName() {
		return docTypeVo.getDocTypeName();
	}

	public Integer getMaxFileSize() {
		return docTypeVo.getDocTypeMaxSize();
	}

	/**
	 * Returns null, not an empty collection, when the type has no extension string; otherwise
	 * "PDF;Docx" is lowercased to "pdf;docx" and split into [pdf, docx].
	 */
	public Collection<String> getExtensions() {
		Collection<String> extens = null;
		String extensions = docTypeVo.getDocTypeExtensions();
		if (StringUtil.notEmpty(extensions)) {
			extensions = extensions.toLowerCase();
			String[] extArr = extensions.split(";");
			for (String ext : extArr) {
				// The list is created on the first element, so the result stays null if the split
				// yields no elements.
				if (CollectionUtil.isEmpty(extens))
					extens = new ArrayList<>();
				extens.add(ext);
			}
		}
		return extens;
	}

	public DocTypeMetadata getMetadata(String metadataName) throws BusClassException {
		// The map is loaded again whenever CollectionUtil reports it empty, not only on the first
		// call.
		if (CollectionUtil.isEmpty(metadataMap ))
			metadataMap = BusClaObjFactory.getDocMetadatas(connection, docTypeVo.getDocTypeId(), getUserData() );
		if (metadataMap.containsKey(metadataName))
			return metadataMap.get(metadataName);

		//Zoek metadata met opgegeven naam is niet beschikbaar voor dit Metadata type
		Collection<String> vars = new ArrayList<String>();
		vars.add(metadataName);
		// An unknown name raises BusClassException code 72 with the requested name as its only
		// variable.
		throw new BusClassException(72,vars);
	}

	public Collection<DocTypeMetadata> getMetadatas() throws BusClassException {
		// Does not load anything, so before getMetadata has filled the cache this returns null.
		if (CollectionUtil.notEmpty(metadataMap ))
			return metadataMap.values();

		return null;
	}

	/**
	 * Each call reads the definition afresh through BusClaObjFactory rather than using the cached
	 * map; a blank name or an unknown definition gives null instead of an exception.
	 */
	public DocumentMetadata getMetadataValue(String metadataName, String value) throws BusClassException {
		if (StringUtil.notEmpty(metadataName)) {
			DocTypeMetadataVo metaVo = BusClaObjFactory.getDocTypeMetadata(connection, metadataName, docTypeVo.getDocTypeId(), getUserData());
			if (metaVo != null) {
				return new DocumentMetadata(getUserData(),metaVo,value);
			}
		}
		return null;
	}

	public DocumentMetadata getMetadataValue(String metadataName, Date value) throws BusClassException {
		if (StringUtil.notEmpty(metadataName)) {
			DocTypeMetadataVo metaVo = BusClaObjFactory.getDocTypeMetadata(connection, metadataName, docTypeVo.getDocTypeId(), getUserData());
			if (metaVo != null) {
				return new DocumentMetadata(getUserData(),metaVo,value);
			}
		}
		return null;
	}

	public DocumentMetadata getMetadataValue(String metadataName, Double value) throws BusClassException {
		if (StringUtil.notEmpty(metadataName)) {
			DocTypeMetadataVo metaVo = BusClaObjFactory.getDocTypeMetadata(connection, metadataName, docTypeVo.getDocTypeId(), getUserData());
			if (metaVo != null) {
				return new DocumentMetadata(getUserData(),metaVo,value);
			}
		}
		return null;
	}

}
