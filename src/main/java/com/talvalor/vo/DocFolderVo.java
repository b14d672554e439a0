package com.talvalor.vo;

import com.talvalor.DogmaException;
import com.talvalor.vo.gen.AbstractDocFolderVo;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.collections4.CollectionUtils;

public class DocFolderVo extends AbstractDocFolderVo {

	private static final long serialVersionUID = 5832933909134688019L;
	
	//Atributos para los permisos en la carpeta.
	public static String EDIT = "M";
	/**
	 * Permission codes for a folder: M allows editing, R allows reading.
	 */
	public static String READ = "R";
	
    /**
     * Result codes for the folder deletion check.
     */
    public static String FOLDER_CANT_BE_DELETED = "CD";
    public static String FOLDER_SUBFOLDER_CANT_BE_DELETED = "SD";
    public static String FOLDER_OK = "OK";

    private Integer language;
	//Lista de permisos.
	private Collection<DocFolderPermissionVo> permissions = null;
	// Indentador de la carpeta (jerarquía)
	private Integer folderIndent = null;

	public Collection<DocFolderPermissionVo> getPermissions() throws DogmaException {
		return permissions;
	}

	public void setPermissions(Collection<DocFolderPermissionVo> permissions) {
		this.permissions = permissions;
	}


    /**
     * Agrega un permiso a este Folder.
     *
     * @param folderPermission Permiso para este Folder.
     */
    public void addDocPermission(DocFolderPermissionVo folderPermission) {
        if (folderPermission != null) {
            // Crear la lista si no existe o está vacía
            if (CollectionUtils.isEmpty(permissions)) {
                permissions = new ArrayList<DocFolderPermissionVo>();
            }

            permissions.add(folderPermission);
        }
    }

    public void removePerms() {
        // Leaves permissions null, not empty, so getPermissions returns null afterwards.
        this.permissions = null;
    }

	public Integer getFolderIndent() {
		return folderIndent;
	}

	public void setFolderIndent(Integer folderIndent) {
		this.folderIndent = folderIndent;
	}

    public Integer getLanguage() {
        return language;
    }

    public void setLanguage(Integer language) {
        this.language = language;
    }

    /**
     * Agrega una carpeta indicada asignando como carpeta padre esta
     *
     * @param documentFolder
     */
	public void addFolder(DocFolderVo documentFolder) {
		documentFolder.setFolderIdFather(getFolderId());
	}

    /**
     * deja sin carpeta padre esta carpeta.
     */
	public void removeFromFolder(){
		setFolderIdFather(null);

	}

    /**
     * Agrega el documento indicado a esta carpeta
     *
     * @param documentEbi
     */
	public void addDocument(DocumentVo documentEbi) {
		documentEbi.setFolderId(getFolderId());
	}
}
