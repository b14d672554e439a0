/*
 * Manages the categories of an environment. Reads go through CategoryDAO and any DAOException is
 * rewrapped as DogmaException; writes set an entity sync type on the category before calling
 * CategoryDAO.synchronizeDB. An upload reads a txt, xls or xml file, inserts names it does not
 * know through CoreFacade and records new values for known ones, then resolves father names to
 * ids, synchronizes each category, checks for cycles and commits. The cycle check flags every
 * category reachable from a parentless one as processed, and any category left unflagged is
 * reported as part of a loop.
 */
package com.tortezo.design;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.XmlUtil;

import com.tortezo.core.CoreFacade;
import com.tortezo.security.TranslationService;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.CategoryDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.CategoryFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds no per-call state besides the shared instance, so every call works only on the connection
 * and values passed in.
 */
public class CategoryService {

	/*
	 * ------ Attributes -----
	 */
	private static CategoryService instance = new CategoryService();

	/*
	 * ------ Contructor -----
	 */
	protected CategoryService() {
		// Singleton
	}

	/*
	 * ------ Statics -----
	 */
	public static CategoryService getInstance() {
		// The instance is created eagerly in the static field, though the protected constructor
		// still allows subclasses to create others.
		return instance;
	}

	/*
	 * ------- Public Methods -----
	 */

	public Collection<CategoryVo> getCategories(DBConnection connection, Integer envId) throws DogmaException {

		try {
			// Returns a flat list; the loop below only adds child links, so children also remain
			// top-level elements of the returned collection.
			Collection<CategoryVo> categories = CategoryDAO.getInstance().getAllCategories(connection, envId, null);
			CategoryVo category;
			for (Iterator iterator = categories.iterator(); iterator.hasNext();) {
				category = (CategoryVo) iterator.next();
				if (category.getCatIdFather() != null) {
					// The father is looked up in the same collection, so every father id must
					// belong to a category that getAllCategories returned, since findCategoryById
					// yields null otherwise.
					CategoryVo father = findCategoryById(categories, category.getCatIdFather());
					father.addChild(category);
				}
				// Runs one DAO query per category to attach the business entity instances filed
				// under it.
				category.addItems(BusEntInstanceDAO.getInstance().getBusEntInstByCategoryId(connection, envId, category.getCatId()));
			}

			return categories;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}

	}

	public NavigationVo getCategoryList(DBConnection connection, Integer envId, Integer topVal, CategoryFilterVo filterVo) throws DogmaException {

		try {
			NavigationVo navVo = new NavigationVo();
			// The count query runs first, and the page query runs only when navVo reports data in
			// that count, so an empty result costs a single query.
			navVo.setMaxCount(CategoryDAO.getInstance().getPagedListCount(connection, envId, topVal, filterVo));
			if (navVo.hasDataInCount()) {
				navVo.setData(CategoryDAO.getInstance().getPagedList(connection, envId, topVal, filterVo));
			}

			return navVo;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public CategoryVo getCategoryById(DBConnection connection, Integer envId, Integer catId) throws DogmaException {

		try {
			return CategoryDAO.getInstance().getCategoryVo(connection, envId, catId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}

	}

	public CategoryVo getCategoryByName(DBConnection connection, Integer envId, String catName) throws DogmaException {

		try {
			return CategoryDAO.getInstance().getCategoryVo(connection, envId, catName);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}

	}

	public CategoryVo getCategoryByName(DBConnection connection, String catName) throws DogmaException {

		try {
			// Same lookup as the overload above but with null passed as the environment id.
			return CategoryDAO.getInstance().getCategoryVo(connection, null, catName);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}

	}

	/**
	 * Returns a two-element collection: index 0 holds the names whose removal was denied and index
	 * 1 the Integer count of deletions, e.g. three requested, one with dependants and one already
	 * gone gives [[thatName], 1].
	 */
	public Collection<Object> removeCategory(DBConnection connection, Collection<CategoryVo> toRemove, UserData userData) throws DogmaException {

		Collection<Object> toReturn = new ArrayList<Object>();
		Integer deletedCount = 0;
		Collection<String> deniedRemove = new ArrayList<String>();

		try {
			if (toRemove != null) {
				for (Iterator<CategoryVo> catIter = toRemove.iterator(); catIter.hasNext();) {
					CategoryVo category = catIter.next();
					// Re-reads each category from the database, and one no longer found is
					// skipped, so it counts neither as deleted nor as denied.
					CategoryVo value = CategoryDAO.getInstance().getCategoryVo(connection, category.getEnvId(), category.getCatId());
					if (value == null) {
						continue;
					}
					if (canDeleteCategory(connection, category)) {
						// Sync type 5 is the value this class uses to make synchronizeDB delete
						// the category.
						category.setEntitySyncType(5);
						CategoryDAO.getInstance().synchronizeDB(connection, category, userData.getUserId());
						deletedCount++;
					} else {
						deniedRemove.add(category.getCatName());
					}
				}
			}

			// Callers depend on this order, with the denied names first and the count second.
			toReturn.add(deniedRemove);
			toReturn.add(deletedCount);

			return toReturn;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public void insertCategory(DBConnection connection, CategoryVo category, UserData userData) throws DogmaException {

		try {
			// The environment always comes from the user, overriding whatever the passed category
			// carried.
			category.setEnvId(userData.getEnvironmentId());

			// The id is captured before synchronizeDB, which may leave a different id in the same
			// object.
			Integer catId = category.getCatId();

			// Passing null as the excluded id means any category with this name in the environment
			// blocks the insert.
			if (CategoryDAO.getInstance().existCategoryName(connection, category.getEnvId(), category.getCatName(), null)) {
				ArrayList<String> params = new ArrayList<String>();
				params.add(category.getCatName());
				throw new DogmaException("msgCatExi", params);
			}

			// Sync type 1 is the value this class uses for inserts.
			category.setEntitySyncType(1);
			CategoryDAO.getInstance().synchronizeDB(connection, category, userData.getUserId());

			// When the category arrived with an id and synchronizeDB left a different one, the "G"
			// translations are cloned from the old id to the new one.
			if (catId != null && category != null)
				if (catId != category.getCatId()) {
					TranslationService.getInstance().cloneTranslation(connection, userData.getEnvironmentId(), catId, category.getCatId(), "G");
				}

		} catch (DAOException e) {
			throw new DogmaException(e);
		}

	}

	public void updateCategory(DBConnection connection, CategoryVo category, UserData userData) throws DogmaException {

		try {
			category.setEnvId(userData.getEnvironmentId());
			// Passing the category's own id excludes it, so saving without renaming does not trip
			// the duplicate-name check.
			if (CategoryDAO.getInstance().existCategoryName(connection, category.getEnvId(), category.getCatName(), category.getCatId())) {
				ArrayList<String> params = new ArrayList<String>();
				params.add(category.getCatName());
				throw new DogmaException("msgCatExi", params);
			}
			// Sync type 3 is the value this class uses for updates.
			category.setEntitySyncType(3);
			CategoryDAO.getInstance().synchronizeDB(connection, category, userData.getUserId());
			// Cached entity form data is cleared after the write so that later form builds see the
			// changed category.
			EntityFormService.clearCaches();

			// Runs after synchronizeDB on the same connection, so a father change that closes a
			// loop raises msgCatCyc; this method itself does not commit.
			checkNoCycles(connection, userData.getEnvironmentId());
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<CategoryVo> getEnvCategories(DBConnection connection, Integer envId) throws DogmaException {

		try {
			return CategoryDAO.getInstance().getEnvCategories(connection, envId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<? extends BasicVo> getCategoryDependencies(DBConnection connection, Integer envId, Integer catId) throws DogmaException {

		try {

			Collection<BasicVo> toReturn = new ArrayList<BasicVo>();

			// Entity instance dependencies come first in the result, followed by category
			// dependencies.
			toReturn.addAll(BusEntInstanceDAO.getInstance().getCategoryDependencies(connection, envId, catId));
			toReturn.addAll(CategoryDAO.getInstance().getCategoryDependencies(connection, envId, catId));

			return toReturn;
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

	public Collection<CategoryVo> getBusEntInstCategories(DBConnection connection, Integer envId, Integer catId) throws DogmaException {

		try {
			return CategoryDAO.getInstance().getBusEntInstCategories(connection, envId, catId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public void uploadCategories(DBConnection connection, String fileName, Integer environmentId, UserData userData) throws DogmaException {
		try {
			// readCategories has already inserted unknown categories through CoreFacade, so every
			// category returned here exists in some form.
			Collection<CategoryVo> categories = readCategories(fileName, environmentId, userData);
			for (Iterator<CategoryVo> catIter = categories.iterator(); catIter.hasNext();) {
				CategoryVo category = catIter.next();
				if (category.getCatFatherName() != null) {
					// Father names are resolved through CoreFacade, which can find categories that
					// readCategories inserted from earlier rows of the same file.
					CategoryVo father = CoreFacade.getInstance().getCategoryByName(environmentId, category.getCatFatherName());
					if (father == null) {
						Collection<String> params = new ArrayList<String>();
						params.add(category.getCatFatherName());
						// An unknown father name aborts the whole upload before the commit below
						// is reached.
						throw new DogmaException("msgErrCatNotFound", params);
					} else {
						// The resolved father id goes into the comparison field, alongside the
						// other new values that the readers stored in the Cmp fields.
						category.setCatIdFatherCmp(father.getCatId());
					}
				}
				// Sync type 2 is the value this class uses when applying uploaded rows.
				category.setEntitySyncType(2);
				CategoryDAO.getInstance().synchronizeDB(connection, category, userData.getUserId());
			}

			// The cycle check runs before the commit, so a file describing a loop throws msgCatCyc
			// without reaching DBManagerUtil.commit.
			checkNoCycles(connection, environmentId);

			// Of the methods shown, only the upload commits the connection itself.
			DBManagerUtil.commit(connection);

		} catch (DAOException e) {
			throw new DogmaException(e);
		}

	}

	/*
	 * ------ Private Methods -----
	 */

	private CategoryVo findCategoryById(Collection<CategoryVo> categories, Integer id) {
		// Linear scan that compares the unboxed ids; it returns null when no element matches, and
		// id must not be null.
		CategoryVo toFind = null;
		for (Iterator iterator = categories.iterator(); iterator.hasNext();) {
			toFind = (CategoryVo) iterator.next();
			if (toFind.getCatId() == id.intValue()) {
				return toFind;
			}
		}
		return null;
	}

	private boolean canDeleteCategory(DBConnection connection, CategoryVo category) throws DogmaException {
		try {
			Collection<? extends BasicVo> dependencies = null;
			// check objects
			dependencies = BusEntInstanceDAO.getInstance().getCategoryDependencies(connection, category.getEnvId(), category.getCatId());
			// Any business entity instance filed under the category blocks its deletion.
			if (dependencies != null && dependencies.size() > 0)
				return false;

			// check categories
			UserData userData = ThreadData.getUserData();
			Collection<CategoryVo> categories = CoreFacade.getInstance().getEnvCategories(userData.getEnvironmentId());
			if (!CollectionUtil.isEmpty(categories)) {
				for (CategoryVo currentCat : categories) {
					// Parent links are matched by name here, not by id, and the category itself is
					// skipped by its name.
					if (!currentCat.getCatName().equals(category.getCatName())) {
						if (currentCat.getCatFatherName() != null && currentCat.getCatFatherName().equals(category.getCatName())) {
							return false;
						}
					}
				}
			}

			return true;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} catch (DogmaException e) {
			throw new DogmaException(e);
		}
	}

	private Collection<CategoryVo> collectRootCategories(Collection<CategoryVo> categories) {
		Collection<CategoryVo> subPackages = new ArrayList();
		if (categories != null)
			for (Iterator<CategoryVo> cit = categories.iterator(); cit.hasNext();) {
				CategoryVo p = cit.next();
				// Only categories without a father id that are not yet processed are returned, so
				// each call made by checkNoCycles yields only roots it has not seen before.
				if (p.getCatIdFather() == null && !p.isProcessed()) {
					subPackages.add(p);
				}
			}
		return subPackages;
	}

	private void markChildrenProcessed(Collection<CategoryVo> categories, Integer rootID, boolean toProc) {
		if (categories != null)
			for (Iterator<CategoryVo> cit = categories.iterator(); cit.hasNext();) {
				CategoryVo p = cit.next();
				// Marks each unprocessed direct child of rootID and recurses depth first into it;
				// skipping processed categories keeps the recursion finite even when fathers form
				// a loop.
				if (!p.isProcessed() && rootID.equals(p.getCatIdFather())) {
					p.setProcessed(true);
					markChildrenProcessed(categories, p.getCatId(), true);
				}
			}
	}

	private boolean hasUnprocessed(Collection<CategoryVo> categories) {
		if (categories != null)
			for (Iterator<CategoryVo> cit = categories.iterator(); cit.hasNext();)
				if (!cit.next().isProcessed())
					return true;

		// Also returns false for a null collection.
		return false;
	}

	private void checkNoCycles(DBConnection connection, Integer envId) throws DogmaException, DAOException {

		// Example: with A a root, B under A, C under D and D under C, the first pass marks A and
		// B, then no unprocessed roots remain, leaving C and D unprocessed and raising msgCatCyc.
		Collection<CategoryVo> categories = CategoryDAO.getInstance().getAllCategories(connection, envId, null);
		Collection<CategoryVo> roots = collectRootCategories(categories);
		boolean continueSearch = false;
		do {
			for (Iterator<CategoryVo> rit = roots.iterator(); rit.hasNext();) {
				CategoryVo root = rit.next();
				// The root is flagged through the element that DogmaUtil.getObject returns for it
				// from categories.
				DogmaUtil.getObject(categories, root).setProcessed(true);
				markChildrenProcessed(categories, root.getCatId(), true);
			}
			roots = collectRootCategories(categories);
			// The loop repeats as long as unprocessed roots remain.
			continueSearch = roots != null && roots.size() > 0;
		} while (continueSearch);

		if (hasUnprocessed(categories))
			throw new DogmaException("msgCatCyc");
	}

	private Collection<CategoryVo> readCategories(String fileName, Integer environmentId, UserData userData) throws DogmaException {

		File categoryFile = new File(fileName);
		if (categoryFile.exists()) {
			// The suffix test includes no dot, e.g. "cats.txt" is read as text while "cats.csv"
			// gives msgFilWroFor, and a missing file gives msgFilUplErr.
			if (categoryFile.getName().endsWith("txt")) {
				return readTxtFile(categoryFile, environmentId, userData);
			} else if (categoryFile.getName().endsWith("xls")) {
				return readXlsFile(categoryFile, environmentId, userData);
			} else if (categoryFile.getName().endsWith("xml")) {
				return readXmlFile(categoryFile, environmentId, userData);
			} else {
				throw new DogmaException("msgFilWroFor");
			}
		} else {
			throw new DogmaException("msgFilUplErr");
		}
	}

	private Collection<CategoryVo> readTxtFile(File categoryFile, Integer environmentId, UserData userData) throws DogmaException {

		Collection<CategoryVo> toRet = new ArrayList<CategoryVo>();
		BufferedReader reader = null;

		try {
			String l;
			// Decodes the file using Parameters.APP_ENCODING.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(categoryFile), Parameters.APP_ENCODING));
			reader.readLine(); // skip the first line
			int c = 1;

			while ((l = reader.readLine()) != null) {
				// The limit -1 keeps trailing empty fields, so "NAME<;>t<;>d<;>u<;>" still yields
				// five fields, the fifth being an empty father name.
				String[] summ = l.split("<;>", -1);

				// A line with fewer than five fields aborts the whole read.
				if (summ.length < 5) {
					throw new DogmaException("File bad format");
				}

				String name = summ[0];
				CategoryVo cat;

				c++;

				cat = CoreFacade.getInstance().getCategoryByName(environmentId, name);

				if (cat == null) {
					// The name is validated only for categories that do not exist yet.
					if (!isValidCategoryName(name)) {
						Collection<String> params = new ArrayList<String>();
						params.add(Integer.toString(c));
						params.add(name);
						throw new DogmaException("msgCatInvalidName", params);
					}

					cat = new CategoryVo();
					cat.setCatName(name);
					cat.setCatTitle(summ[1]);
					cat.setCatDescription(summ[2]);
					cat.setCatUrl(summ[3]);
					cat.setCatFatherName(StringUtil.get(summ[4], null));
					try {
						// A missing sixth field or text that is not an integer ends in a
						// NumberFormatException, which leaves the order at 0.
						cat.setCatOrder(Integer.valueOf(StringUtil.get(summ.length > 5 ? summ[5] : "", null)));
					} catch (NumberFormatException e) {
						cat.setCatOrder(0);
					}
					// New categories are inserted right away through CoreFacade, before
					// uploadCategories synchronizes them again with sync type 2.
					CoreFacade.getInstance().insertCategory(cat, userData);
				} else {
					// For an existing category the new values go into the Cmp fields, while the
					// father name is overwritten directly.
					cat.setCatNameCmp(name);
					cat.setCatTitleCmp(summ[1]);
					cat.setCatDescriptionCmp(summ[2]);
					cat.setCatUrlCmp(summ[3]);
					cat.setCatFatherName(StringUtil.get(summ[4], null));

					try {
						cat.setCatOrderCmp(Integer.valueOf(StringUtil.get(summ.length > 5 ? summ[5] : "", null)));
					} catch (NumberFormatException e) {
						cat.setCatOrderCmp(0);
					}
				}

				toRet.add(cat);
			}
		} catch (IOException e) {
			throw new DogmaException(e);
		} finally {
			// The reader is closed even when parsing fails, and a failure while closing is
			// rethrown as DogmaException.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				throw new DogmaException(e);
			}
		}

		return toRet;
	}

	private Collection<CategoryVo> readXmlFile(File categoryFile, Integer environmentId, UserData userData) throws DogmaException {

		Collection<CategoryVo> toRet = new ArrayList<CategoryVo>();
		String fileContent;

		try {
			fileContent = FileUtil.readFile(new FileInputStream(categoryFile));
			Document doc = XmlUtil.createXmlDocument(fileContent);
			Element rootElem = doc.getDocumentElement();

			// Categories
			NodeList xmlCategories = rootElem.getElementsByTagName("Category");

			if (xmlCategories != null)
				for (int c = 0; c < xmlCategories.getLength(); c++) {
					Element entity = (Element) xmlCategories.item(c);

					if (entity != null) {

						String name = entity.getAttribute("name");
						CategoryVo cat = CoreFacade.getInstance().getCategoryByName(environmentId, name);

						if (cat == null) {
							if (!isValidCategoryName(name)) {
								Collection<String> params = new ArrayList<String>();
								// Every invalid name in XML is reported with position "1", since
								// elements carry no line number here.
								params.add("1");
								params.add(name);
								throw new DogmaException("msgCatInvalidName", params);
							}

							cat = new CategoryVo();
							cat.setCatName(name);
							cat.setCatTitle(entity.getAttribute("title"));
							cat.setCatDescription(entity.getAttribute("description"));
							cat.setCatUrl(entity.getAttribute("url"));
							cat.setCatFatherName(StringUtil.get(entity.getAttribute("fatherName"), null));
							try {
								// An order attribute that is not an integer falls back to 0.
								cat.setCatOrder(Integer.valueOf(entity.getAttribute("order")));
							} catch (NumberFormatException e) {
								cat.setCatOrder(0);
							}
							CoreFacade.getInstance().insertCategory(cat, userData);
						} else {
							cat.setCatNameCmp(name);
							cat.setCatTitleCmp(entity.getAttribute("title"));
							cat.setCatDescriptionCmp(entity.getAttribute("description"));
							cat.setCatUrlCmp(entity.getAttribute("url"));
							cat.setCatFatherName(StringUtil.get(entity.getAttribute("fatherName"), null));

							try {
								cat.setCatOrderCmp(Integer.valueOf(entity.getAttribute("order")));
							} catch (NumberFormatException e) {
								cat.setCatOrderCmp(0);
							}
						}

						toRet.add(cat);
					}

				}
		} catch (IOException e) {
			throw new DogmaException(e);
		} catch (SAXException e) {
			throw new DogmaException(e);
		} catch (ParserConfigurationException e) {
			throw new DogmaException(e);
		}

		return toRet;
	}

	private Collection<CategoryVo> readXlsFile(File categoryFile, Integer environmentId, UserData userData) throws DogmaException {

		Collection<CategoryVo> toRet = new ArrayList<CategoryVo>();
		BufferedReader reader = null;

		try {
			// HSSF reads only the binary xls workbook format, and only the first sheet is used.
			HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(categoryFile));
			HSSFSheet sheet = wb.getSheetAt(0);
			HSSFRow row = null;

			Iterator rowIter = sheet.rowIterator();
			// The first row is taken to be a header and skipped.
			rowIter.next(); // skip the first line.
			while (rowIter.hasNext()) {
				row = (HSSFRow) rowIter.next();
				// Column 0 must hold a string cell with the category name.
				String name = row.getCell(0).getStringCellValue();
				CategoryVo cat;

				cat = CoreFacade.getInstance().getCategoryByName(environmentId, name);

				if (cat == null) {
					if (!isValidCategoryName(name)) {
						Collection<String> params = new ArrayList<String>();
						// getRowNum is zero-based, so an error in the second row of the sheet is
						// reported as 1.
						params.add(String.valueOf(row.getRowNum()));
						params.add(name);
						throw new DogmaException("msgCatInvalidName", params);
					}

					cat = new CategoryVo();
					cat.setCatName(name);
					cat.setCatTitle(row.getCell(1) != null ? row.getCell(1).getStringCellValue() : null);
					cat.setCatDescription(row.getCell(2) != null ? row.getCell(2).getStringCellValue() : null);
					cat.setCatUrl(row.getCell(3) != null ? row.getCell(3).getStringCellValue() : null);
					cat.setCatFatherName(StringUtil.get(row.getCell(4) != null ? row.getCell(4).getStringCellValue() : "", null));
					try {
						// The order is reset to 0 first, so a missing cell, or one that is neither
						// numeric nor text, keeps 0.
						cat.setCatOrder(0);

						// cell type 0 is numeric, 1 is text
						if (row.getCell(5) != null) {
							// A numeric cell is truncated, so 3.7 becomes order 3, while a text
							// cell must parse as an integer.
							if (row.getCell(5).getCellType() == 0)
								cat.setCatOrder(Double.valueOf(row.getCell(5).getNumericCellValue()).intValue());
							else if (row.getCell(5).getCellType() == 1)
								cat.setCatOrder(Integer.valueOf(row.getCell(5).getStringCellValue()));
						}
					} catch (NumberFormatException e) {
						cat.setCatOrder(0);
					}

					CoreFacade.getInstance().insertCategory(cat, userData);
				} else {
					cat.setCatNameCmp(name);
					cat.setCatTitleCmp(row.getCell(1) != null ? row.getCell(1).getStringCellValue() : null);
					cat.setCatDescriptionCmp(row.getCell(2) != null ? row.getCell(2).getStringCellValue() : null);
					cat.setCatUrlCmp(row.getCell(3) != null ? row.getCell(3).getStringCellValue() : null);
					cat.setCatFatherName(StringUtil.get(row.getCell(4) != null ? row.getCell(4).getStringCellValue() : "", null));

					try {
						// Same order handling as for new categories, but written to the comparison
						// field.
						cat.setCatOrderCmp(0);

						if (row.getCell(5) != null) {
							if (row.getCell(5).getCellType() == 0)
								cat.setCatOrderCmp(Double.valueOf(row.getCell(5).getNumericCellValue()).intValue());
							else if (row.getCell(5).getCellType() == 1)
								cat.setCatOrderCmp(Integer.valueOf(row.getCell(5).getStringCellValue()));
						}
					} catch (NumberFormatException e) {
						cat.setCatOrderCmp(0);
					}
				}

				toRet.add(cat);
			}
		} catch (IOException e) {
			throw new DogmaException(e);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				throw new DogmaException(e);
			}
		}

		return toRet;
	}

	private boolean isValidCategoryName(String name) {
		// Rejects null and names longer than 50 characters; the rest must consist only of
		// uppercase ASCII letters, digits and underscores, so "CAT_01" passes and "Cat-1" fails.
		if (name == null || name.length() > 50)
			return false;

		return Pattern.matches("[A-Z_0-9]*", name);
	}
}
