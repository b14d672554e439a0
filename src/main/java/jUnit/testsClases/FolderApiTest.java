/*
 * Runs one folder-API scenario per call of this business class. The OPTION input picks a switch
 * case that creates, finds, re-parents, sets or removes permissions on, attaches a document to, or
 * deletes folders. Most cases write an HTML report into a shared StringBuffer, which is posted
 * with addMessage after the switch ends. Only case 1 and the outer catch write PAR_OUT_STR. Many
 * cases look up folders that other cases create, so calls must be ordered to build them first; for
 * example, case 12 must run before cases 11, 13 to 19 and 21.
 */
package jUnit.testsClases;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.annotations.BusClass;
import com.talvalor.busClass.annotations.BusClassParameter;
import com.talvalor.busClass.object.Document;
import com.talvalor.busClass.object.Folder;

import java.util.Collection;

@BusClass(name = "BC_FOLDERS_API_TESTING")
public class FolderApiTest extends ApiaAbstractClass{
	
	/**
	 * Report text for the current run. It stays null until OPTION parses, and that null state
	 * decides whether addMessage runs at the end.
	 */
	private StringBuffer buff = null;
	/**
	 * HTML line break, since the report is shown as markup rather than plain text.
	 */
	private String NEW_LINE = "<BR>";
	
	/**
	 * Parsed with Integer.valueOf to choose the case, so it must hold a decimal integer.
	 */
	@BusClassParameter(name = "OPTION", inOut = BusClassParameter.IOType.IN)
	String option;
	
	/**
	 * Set only by case 1 and by the two catch blocks; every other case leaves it unset.
	 */
	@BusClassParameter(name = "PAR_OUT_STR", inOut = BusClassParameter.IOType.OUT)
	String outParam;
	
	/**
	 * Fixed result texts written to PAR_OUT_STR. Case 1 chooses among the first few, and the catch
	 * blocks use the EXCEPTION ones.
	 */
	public static String ERROR_CREATING_FOLDER = "AN ERROR HAS OCURRED WHILE CREATING NEW FOLDER";
	public static String ERROR_RETRIEVING_FOLDER = "AN ERROR HAS OCURRED WHILE RETRIEVING FOLDER";
	public static String ERROR_COMPROBATION_FOLDER = "CREATED FOLDER AND RETRIEVED FOLDER DOESN'T MATCH";
	public static String ERROR_DELETING_FOLDER = "AN ERROR HAS OCURRED WHILE RETRIEVING FOLDER";
	public static String FOLDER_CREATED_OK = "FOLDER SUCCESSFULY CREATED";
	public static String FOLDER_RETIEVED_OK = "FOLDER SUCCESSFULY RETRIEVED";
	public static String FOLDER_DELETED_OK = "FOLDER SUCCESSFULY DELETED";
	public static String FOLDER_EXCEPTION_ARISED ="AN EXCEPTION HAS OCURRED";
	public static String SWITCH_EXCEPTION_ARISED ="AN EXCEPTION HAS OCURRED IN SWITCH STATEMENT";

	@Override
	protected void executeClass() throws BusClassException {
		try {
			// A null or non-numeric OPTION throws NumberFormatException here, before buff is
			// created. The outer catch then sets SWITCH_EXCEPTION_ARISED, and no message is
			// posted.
			Integer caseNumber = Integer.valueOf(this.option);
			this.buff = new StringBuffer();
			switch (caseNumber) {	
			//Create folder TEST_FOLDER_01_JUNIT in root level
			case 1:
				try {
					// Has its own try, so a failure here only sets outParam and never reaches the
					// outer catch.
					Folder folder = createFolder("TEST_FOLDER_01_JUNIT", "Test folder description", null, null);
					Folder retrievedFolder = getFolderByAbsoulutePath("TEST_FOLDER_01_JUNIT");
					// The checks run in order: a null create result, then a null lookup, then
					// name, description and numeric id must all match. For example, ids 12 and 12
					// with equal texts give FOLDER_CREATED_OK, while ids 12 and 13 give
					// ERROR_COMPROBATION_FOLDER.
					this.outParam = ((folder == null)? FolderApiTest.ERROR_CREATING_FOLDER :
						(retrievedFolder == null)? FolderApiTest.ERROR_RETRIEVING_FOLDER :
							(folder.getName().equals(retrievedFolder.getName()) 
								&& folder.getDescription().equals(retrievedFolder.getDescription()) 
								&& folder.getFolderId().intValue() == retrievedFolder.getFolderId().intValue())? FolderApiTest.FOLDER_CREATED_OK :
									FolderApiTest.ERROR_COMPROBATION_FOLDER);
				} catch (Exception e) {
					this.outParam = FolderApiTest.FOLDER_EXCEPTION_ARISED + ": " + e.toString();
				}
				break;
			// Retrieve folder TEST_FOLDER_01 by absolute path (starting by "/")
			case 2:
				this.buff = new StringBuffer();
				this.buff.append("RETRIEVE FOLDER TEST_FOLDER_01 BY ABSOLUTE PATH (STARTING WITH /): " + NEW_LINE);
				// Tries the path with a leading slash first, then without it, and reports which
				// form found the folder.
				Folder testFolder_01_JUnit = getFolderByAbsoulutePath("/TEST_FOLDER_01");
				if(testFolder_01_JUnit != null) {
					this.buff.append(testFolder_01_JUnit.getDescription() + NEW_LINE);
				} else {
					this.buff.append("FOLDER RETRIEVE HAS FAILED. TRYING WITHOUT /: " + NEW_LINE);
					Folder testFolder_01_JUnitWithoutSlash = getFolderByAbsoulutePath("TEST_FOLDER_01");
					if(testFolder_01_JUnitWithoutSlash != null) {
						this.buff.append(testFolder_01_JUnitWithoutSlash.getDescription()  + NEW_LINE);
					} else {
						this.buff.append("FOLDER RETRIEVE HAS FAILED.");
					}
				}
				break;	
			//Create folder FOLDER_H_3 with hierarchy (ROOT -> FOLDER_ROOT ->FOLDER_H_1 -> FOLDER_H_2-> FOLDER_H_3) 
			case 3:
				// The innermost createFolder runs first, so FOLDER_ROOT exists before it is passed
				// as the third argument of the FOLDER_H_1 call, and so on outward to FOLDER_H_3.
				createFolder("FOLDER_H_3", "FOLDER FOLDER_H_3", createFolder("FOLDER_H_2", "FOLDER FOLDER_H_2", createFolder("FOLDER_H_1", "FOLDER FOLDER_H_1", createFolder("FOLDER_ROOT", "FOLDER FOLDER_ROOT", null, null), null), null), null);
				break;				
			//Get Folder FOLDER_H_3 by relative path (starting by /) (FOLDER_ROOT->FOLDER_H_1->FOLDER_H_2->FOLDER_H_3)
			case 4:
				this.buff = new StringBuffer();
				this.buff.append("GET FOLDER FOLDER_H_3 BY RELATIVE PATH (STARTING BY /): " + NEW_LINE);
				@SuppressWarnings("rawtypes")
				Collection folder_h_3Retrieve = getFolderByRelativePath("/FOLDER_H_3");
				// A relative lookup returns a collection, because several folders may share the
				// path; each match's full path is listed.
				if (!CollectionUtil.isEmpty(folder_h_3Retrieve)) {
					for (Folder curFolder : (Collection<Folder>) folder_h_3Retrieve) {
						this.buff.append(curFolder.getPath()  + NEW_LINE);
					}
				} else {
					this.buff.append("RETRIEVING FAILED.TRYING WITHOUT /: " + NEW_LINE);
					@SuppressWarnings("rawtypes")
					Collection folder_h_3RetrieveWtihoutSlash = getFolderByRelativePath("FOLDER_H_3");
					if (CollectionUtil.isEmpty(folder_h_3RetrieveWtihoutSlash)) {
						this.buff.append("CAN NOT RETRIEVE FOLDER FOLDER_H_3"  + NEW_LINE);
					} else {
						for (Folder curFolder : (Collection<Folder>) folder_h_3RetrieveWtihoutSlash) {
							this.buff.append(curFolder.getPath()  + NEW_LINE);
						}
					}
				}
				// Checks that an absolute path must start at the top-level folder: one starting at
				// FOLDER_H_1 is expected to find nothing, and only then is the full path tried.
				this.buff.append("RETRIEVING FOLDER FOLDER_H_3 BY ABSOLUTE PATH STARTING FROM FOLDER_FOLDER_H_1 (THIS SHOULD FAIL): " + NEW_LINE);
				Folder getFolder_H_3WrongPath = getFolderByAbsoulutePath("FOLDER_H_1/FOLDER_H_2/FOLDER_H_3"); 
				if(getFolder_H_3WrongPath != null) {
					this.buff.append(getFolder_H_3WrongPath.getPath()  + NEW_LINE);
				} else {
					this.buff.append("FOLDER COUDLN'T BE RETRIEVED. TRYING TO GET IT FROM FOLDER_ROOT: "  + NEW_LINE);
					Folder getFolder_H_3CorrectPath = getFolderByAbsoulutePath("FOLDER_ROOT/FOLDER_H_1/FOLDER_H_2/FOLDER_H_3"); 
					if(getFolder_H_3CorrectPath != null) {
						this.buff.append(getFolder_H_3CorrectPath.getPath()  + NEW_LINE);
					} else { 
						this.buff.append("FOLDER COUDLN'T BE RETRIEVED."  + NEW_LINE);
					}
				}
				break;
			//set folder FOLDER_ROOT null as father
			case 5:
				// If the lookup yields null, this dereference throws and the outer catch reports
				// SWITCH_EXCEPTION_ARISED. The same holds for cases 6, 7, 11 to 19, 21, 23 and 24.
				getFolderByAbsoulutePath("FOLDER_ROOT").setFather(null);
				break;
			//set folder FOLDER_H_3 null as father
			case 6:
				getFolderByAbsoulutePath("FOLDER_ROOT/FOLDER_H_1/FOLDER_H_2/FOLDER_H_3").setFather(null);
				break;					
			//set folder FOLDER_H_3 with other parent: FOLDER_H_1 (FOLDER_ROOT->FOLDER_H_1->FOLDER_H_3)
			case 7:
				// Runs after case 3 has built the chain; afterwards, case 6's path through
				// FOLDER_H_2 no longer leads to FOLDER_H_3.
				getFolderByAbsoulutePath("FOLDER_ROOT/FOLDER_H_1/FOLDER_H_2/FOLDER_H_3").setFather(getFolderByAbsoulutePath("FOLDER_ROOT/FOLDER_H_1"));
				break;	
			//Create folder FOLDER_H_3/FOLDER_H_2/FOLDER_H_1 in other way (FOLDER_ROOT_2->FOLDER_H_1_1->FOLDER_H_2->FOLDER_H_3) 
			case 8:
				// Reuses the names FOLDER_H_2 and FOLDER_H_3 under a second root, so the lookups
				// in cases 9 and 10 can return more than one folder.
				createFolder("FOLDER_H_3", "FOLDER FOLDER_H_3", createFolder("FOLDER_H_2", "FOLDER FOLDER_H_2", createFolder("FOLDER_H_1_1", "FOLDER FOLDER_H_1", createFolder("FOLDER_ROOT_2", "FOLDER FOLDER_ROOT", null, null), null), null), null);
				break;	
			//Get folder FOLDER_H_3 by relative path from FOLDER_H_2
			case 9:
				// Unlike case 4, an empty result adds nothing after the heading.
				this.buff = new StringBuffer();
				this.buff.append("RETRIEVING FOLDER FOLDER_H_3 BY RELATIVE PATH FOLDER_H_2/FOLDER_H_3: " + NEW_LINE);				
				@SuppressWarnings("rawtypes")
				Collection folderH_3PathsAfterChange = getFolderByRelativePath("FOLDER_H_2/FOLDER_H_3");
				if (CollectionUtil.notEmpty(folderH_3PathsAfterChange)) {
					for(Folder curFolder : (Collection<Folder>) folderH_3PathsAfterChange) {
						this.buff.append(curFolder.getPath()  + NEW_LINE);
					}
				}
				break;	
			//Get folders with name FOLDER_H_3 (created in cases 3 and 8)
			case 10:
				this.buff = new StringBuffer();
				this.buff.append("RETRIEVING FOLDER FOLDER_H_3 BY NAME: "+ NEW_LINE);	
				@SuppressWarnings("rawtypes")
				Collection foldersH_3Retrived = getFoldersByName("FOLDER_H_3");
				if (CollectionUtil.notEmpty(foldersH_3Retrived)) {
					for(Folder curFolder : (Collection<Folder>) foldersH_3Retrived) {
						this.buff.append(curFolder.getPath()  + NEW_LINE);
					}
				}
				break;				
			//Add permissions for group "QWER" to folder FOLDER_H_4 (FOLDER_ROOT->FOLDER_H_1->FOLDER_H_2->FOLDER_H_3->FOLDER_H_4) 
			case 11:
				getFolderByAbsoulutePath("FOLDER_ROOT/FOLDER_H_1/FOLDER_H_2/FOLDER_H_3/FOLDER_H_4").addGroupPermision("QWER", true, true);
				break;				
			//Create folder FOLDER_H_4 with FOLDER_H_3 as father (FOLDER_ROOT->FOLDER_H_1->FOLDER_H_2->FOLDER_H_3->FOLDER_H_4)  
			case 12:
				// Creates the FOLDER_H_4 that cases 11, 13 to 19, 21, 23 and 24 look up, with
				// FOLDER_H_3 as its father.
				createFolder("FOLDER_H_4", "NEW FOLDER", getFolderByAbsoulutePath("FOLDER_ROOT/FOLDER_H_1/FOLDER_H_2/FOLDER_H_3"), null);
				break;					
			//Add user permissions to folder FOLDER_H_4 referenced by absolute path (FOLDER_ROOT->FOLDER_H_1->FOLDER_H_2->FOLDER_H_3->FOLDER_H_4)
			case 13: 
				getFolderByAbsoulutePath("FOLDER_ROOT/FOLDER_H_1/FOLDER_H_2/FOLDER_H_3/FOLDER_H_4").addUserPermission("user_a", true, false);
				break;				
			//Add permissions for group "QWERfgafsdfs" to folder FOLDER_H_4 referenced by absolute path (FOLDER_ROOT->FOLDER_H_1->FOLDER_H_2->FOLDER_H_3->FOLDER_H_4)
			case 14:
				getFolderByAbsoulutePath("FOLDER_ROOT/FOLDER_H_1/FOLDER_H_2/FOLDER_H_3/FOLDER_H_4").addGroupPermision("QWERfgafsdfs", true, true);
				break;	
			//Add permissions for user "user_aasdfasdf" to folder FOLDER_H_4 referenced by absolute path (FOLDER_ROOT->FOLDER_H_1->FOLDER_H_2->FOLDER_H_3->FOLDER_H_4)
			case 15:
				getFolderByAbsoulutePath("FOLDER_ROOT/FOLDER_H_1/FOLDER_H_2/FOLDER_H_3/FOLDER_H_4").addUserPermission("user_aasdfasdf", true, false);
				break;	
			//Remove permissions of group "QWER" from folder FOLDER_H_4 referenced by absolute path (FOLDER_ROOT->FOLDER_H_1->FOLDER_H_2->FOLDER_H_3->FOLDER_H_4)
			case 16:
				getFolderByAbsoulutePath("FOLDER_ROOT/FOLDER_H_1/FOLDER_H_2/FOLDER_H_3/FOLDER_H_4").removeGroupPermission("QWER");
				break;
			//Remove permissions of user "user_a" from folder FOLDER_H_4 referenced by absolute path (FOLDER_ROOT->FOLDER_H_1->FOLDER_H_2->FOLDER_H_3->FOLDER_H_4)
			case 17:
				getFolderByAbsoulutePath("FOLDER_ROOT/FOLDER_H_1/FOLDER_H_2/FOLDER_H_3/FOLDER_H_4").removeUserPermission("user_a");
				break;	
			//add document to folder FOLDER_H_4 (FOLDER_ROOT->FOLDER_H_1->FOLDER_H_2->FOLDER_H_3->FOLDER_H_4)
			case 18: 
				// The document is created first and then attached to FOLDER_H_4 as a separate
				// step.
				Document document = addDocument("C:\\Users\\testuser\\Documents\\document_7.pdf", "doc_test_api_folder.pdf", "DOCUMENTO EN EL AIRE", false, null);
				getFolderByAbsoulutePath("FOLDER_ROOT/FOLDER_H_1/FOLDER_H_2/FOLDER_H_3/FOLDER_H_4").addDocument(document);
				break;
			//Delete folder FOLDER_H_4, then continue with case 20
			case 19:
				// No break follows, so after deleting FOLDER_H_4 control falls into case 20 and
				// also creates the special-character folder.
				getFolderByAbsoulutePath("FOLDER_ROOT/FOLDER_H_1/FOLDER_H_2/FOLDER_H_3/FOLDER_H_4").delete();
			//create folder with special characters in its name
			case 20: 
				// Tests a name containing a non-ASCII letter, symbols and parentheses; the report
				// prints the name as stored.
				Folder folder = createFolder("FOLDER-INÑ*+AVLD($#PATH", "DESCRIPTION", null, null);
				this.buff = new StringBuffer();
				this.buff.append("<b> Folder of case 20 created -> Folder:: </b> " + folder.getName());
				break;
			//This case is for retrieving father folder of FOLDER_H_4
			case 21:
				Folder folderForFather = getFolderByAbsoulutePath("FOLDER_ROOT/FOLDER_H_1/FOLDER_H_2/FOLDER_H_3/FOLDER_H_4");
				this.buff = new StringBuffer();
				this.buff.append("<b> Father folder of FOLDER_H_4:: </b>" + folderForFather.getFather().getName());
				break;
			case 22: 
				this.buff = new StringBuffer();
				// Prints the folder's state, changes its description, father and name, then prints
				// the state again, so the two blocks show which getters reflect each change.
				Folder getFolder = createFolder("CURRENT_NAME", "DESCRIPTION", null, null);
				this.buff.append("<b> CURRENT FOLDER STATE:</b> " + NEW_LINE);
				this.buff.append("Nombre: " + getFolder.getName()+ NEW_LINE);
				this.buff.append("Descripcion: " + getFolder.getDescription()+ NEW_LINE);
				this.buff.append("Path: " + getFolder.getPath()+ NEW_LINE);
				this.buff.append("Todos leer: " + getFolder.getAllCanRead()+ NEW_LINE);
				this.buff.append("Todos escribir: " + getFolder.getAllCanWrite()+ NEW_LINE + NEW_LINE);
				this.buff.append("<------------ CAMBIO! ------------------->" + NEW_LINE);
				getFolder.setDescription("NUEVA DESCRIPCION");
				getFolder.setFather(createFolder("FOLDER_FATHER_OF_ALL", "DESCRIPTION DELLA FOLDER", null, null));
				getFolder.setName("NUEVO_NOMBRE");
				this.buff.append("<b> CURRENT FOLDER STATE:</b> " + NEW_LINE);
				this.buff.append("Nombre: " + getFolder.getName()+ NEW_LINE);
				this.buff.append("Descripcion: " + getFolder.getDescription()+ NEW_LINE);
				this.buff.append("Path: " + getFolder.getPath()+ NEW_LINE);
				this.buff.append("Todos leer: " + getFolder.getAllCanRead()+ NEW_LINE);
				this.buff.append("Todos escribir: " + getFolder.getAllCanWrite()+ NEW_LINE + NEW_LINE);	
				break;
			case 23:
				// Created with a null description, then moved under FOLDER_H_4 and renamed to
				// symbols only.
				Folder folder_FOLDER_j = createFolder("NORMAL_FOLDER", null, null, null);
				folder_FOLDER_j.setFather(getFolderByAbsoulutePath("FOLDER_ROOT/FOLDER_H_1/FOLDER_H_2/FOLDER_H_3/FOLDER_H_4"));
				folder_FOLDER_j.setName("ñ-+*-#$&(");				
				break;	
			case 24:
				Folder father = getFolderByAbsoulutePath("FOLDER_ROOT/FOLDER_H_1/FOLDER_H_2/FOLDER_H_3/FOLDER_H_4");
				// Creates two folders with the same name, both under FOLDER_H_4, to see how a
				// duplicate sibling name is handled.
				Folder folder_FOLDER_f1 = createFolder("NAME_OF_FOLDER", "", null, "");
				folder_FOLDER_f1.setFather(father);
				
				Folder folder_FOLDER_f2 = createFolder("NAME_OF_FOLDER", "", null, "");
				folder_FOLDER_f2.setFather(father);					
				break;
			case 26:
				// Adds a subfolder by name, then attaches a second folder with the same name to
				// the same parent.
				Folder folder_FOLDER = createFolder("FOLDER_H_7", null, null, null);
				folder_FOLDER.addFolder("FOLDER");					
				Folder folder_FOLDER_j1 = createFolder("FOLDER", null, null, null);
				folder_FOLDER_j1.setFather(folder_FOLDER);
				break;
			case 27: 
				// Builds two chains: four FOLDER_H_8 levels, and a FOLDER_H_9 root with three
				// FOLDER_H_8 levels below it. The lookup then asks for a three-level FOLDER_H_8
				// path that neither chain has from its top.
				createFolder("FOLDER_H_8", "FOLDER FOLDER_H_3", createFolder("FOLDER_H_8", "FOLDER FOLDER_H_2", createFolder("FOLDER_H_8", "FOLDER FOLDER_H_1", createFolder("FOLDER_H_8", "FOLDER FOLDER_ROOT", null, null), null), null), null);
				createFolder("FOLDER_H_8", "FOLDER FOLDER_H_3", createFolder("FOLDER_H_8", "FOLDER FOLDER_H_2", createFolder("FOLDER_H_8", "FOLDER FOLDER_H_1", createFolder("FOLDER_H_9", "FOLDER FOLDER_ROOT", null, null), null), null), null);			
				
				Folder folderResultado= getFolderByAbsoulutePath("FOLDER_H_8/FOLDER_H_8/FOLDER_H_8");
				if (folderResultado != null) {
					this.buff.append("<b> FOLDER RETRIEVED: </b>" + folderResultado.getPath());
				}
				else {
					this.buff.append("FOLDER FOLDER_H_8 UNRETRIEVABLE");
				}
				
				break;
			case 28:
				// The two children share a name and are created at the top level before being
				// added to FOLDER_H_5.
				Folder folderH5Father =createFolder("FOLDER_H_5", "", null, null);
				Folder folderH5SonOne = createFolder("FOLDER_H_5_SON", "", null, null);				
				Folder folderH5SonMinor = createFolder("FOLDER_H_5_SON", "", null, null);
				
				folderH5Father.addFolder(folderH5SonOne);
				folderH5Father.addFolder(folderH5SonMinor);				
				break;
			case 29: 
				Folder folderH6 = createFolder("FOLDER_H_6", null, null, null);
				// Adds the same subfolder name twice to one parent.
				folderH6.addFolder("SUBFOLDER_1");
				folderH6.addFolder("SUBFOLDER_1");
				break;
			case 30: 
				Folder folderH6_1 = createFolder("FOLDER_H_6", null, null, null);
				folderH6_1.addFolder("SUBFOLDER_1");
				// These names differ only in letter case, which tests whether folder names are
				// case-sensitive.
				folderH6_1.addFolder("SUBfoldeR_1");
				break;
			case 31:
				createFolder("FOLDER_H_6", null, null, null).addFolder("SUBFOLDER_1");				
				// No break follows, so control falls into default, which only breaks.
				Folder folderH6_2 = getFolderByAbsoulutePath("FOLDER_H_6/SUBFOLDER_1");		
				this.buff.append("<b> RETRIEVE FOLDER FOLDER_H_6/SUBFOLDER_1: </b>" + folderH6_2.getPath());
			// Option values with no matching case, such as 25, do nothing here, so only an empty
			// report is posted.
			default:
				break;	
			}	
		} catch (Exception e) {
			// Replaces any outParam already set, and buff keeps whatever was appended before the
			// failure.
			this.outParam = FolderApiTest.SWITCH_EXCEPTION_ARISED;
		}
		// buff is non-null whenever OPTION parsed, so even an empty report or a partial one from a
		// failed case is posted.
		if (this.buff != null) {
			this.addMessage(this.buff.toString());
		}
	}
}
