package com.talvalor.vo.custom;

import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * One form attribute and its values. values, dbValues and rowIds are parallel lists addressed by
 * the same position, one per grid row in grid mode. The add, insert, remove and swap methods keep
 * them aligned. Generated row ids are always negative. Many methods cast these collections to
 * ArrayList, so any collection passed to a setter must be an ArrayList.
 */
public class FrmFldValueVo extends BasicVo {
	private static final long serialVersionUID = 2034785292046531245L;
	private Integer attId;
	private String attName;
    private String attLabel;
    private String attType;
    private String attMask;

    /**
     * Cuando un campo de la operacion está en varios modos
     * (modo "general" y modo "scorecard"), es necesario poder identificar
     * el índice del atributo para asociarlo a su correspondiente valor.
     */
    private int index;
    private boolean indexSet;

    private boolean attTransient;

    private Integer entityRelated;

    /**
     * Indica si el atributo sólo se ha de usar en la entidad definida botEntityInfo. Sólo
     * tiene sentido si tiene entityRelated.
     */
    private boolean entityRelatedOnlyIndexZero = false;

    /**
     * Indica si este campo sincronizado ya existe en el proceso/documento
     */
    private boolean mustSync;

    /**
     * Indica si este campo es de tipo documento
     */
    private boolean document;

    private boolean entityIdentifier = false;

    private boolean dirty = false; // Indica si el campo ha cambiado de valor con respecto a la versión que había almacenada en Base de datos.
    private boolean changedLabel = false; // Indica si el campo ha cambiado de etiqueta con respecto a la versión que había almacenada en Base de datos.
    private boolean gridMode = false;

    private boolean initializedCollection = false;  //Indica si los valores ya han sido inicializados.


    private boolean ajaxDirty = false; //Indica si el campo ha cambiado su etiqueta, su mostCurrentType o algún posiible value.

    private boolean possibleValueAjaxDirty = false;  //Indica si un possible value ha sido modificado.

    /**
     * Almacena las traducciones. Sólo se utiliza para los campos del tipo traducible.
     * La clave del mapa será el languageId.
     */
    private HashMap<Integer, Collection<String>> translations;

    /**
     * Almacena los documentos de las traducciones. Sólo se utiliza para los campos del tipo traducible.
     * La clave del mapa será el languageId.
     */
    private HashMap<Integer, Collection<DocumentVo>> documentTranslations;

    /**
     * Indica si una traducción ha sido modificada.
     */
    private boolean transDirty;

    /**
     * Indica el nombre de la entidad relacionada con el campo.
     */
    private String admEntityName;

    /**
     * Indica los identificadores de la entidad relacionada con el campo por índice.
     */
    private HashMap<Integer, Integer> admEntityIds = new HashMap<Integer, Integer>();

    /**
    * Indica los identificadores en BD de la entidad relacionada con el campo por índice.
    */
    private HashMap<Integer, Integer> admEntityIdsDB = new HashMap<Integer, Integer>();

    /**
     * Indica los distintos índices que han cambiado. Las claves de los índices
     * son los rowIds.
     */
    private Collection<Integer> changedIndexes;

    public void setChangedIndexes(Collection<Integer> changedIndexes){
        this.changedIndexes=changedIndexes;
    }

    public Collection<Integer> getChangedIndexes(){
        if(changedIndexes==null){
            // Created on first read, so callers always get a list they can add to.
            changedIndexes=new ArrayList<Integer>();
        }
        return changedIndexes;
    }

    public static final String FORM_FIELD_TYPE_DATE = "DTE";
    public static final String FORM_FIELD_TYPE_STRING = "STR";
    public static final String FORM_FIELD_TYPE_NUMBER = "NUM";

    /**
     * Para el tipo documento, indica si se ha de firmar embebido.
     */
    private boolean embedSignature=false;

    /**
     * Para el tipo documento, indica los documentos auxiliares (contienen justificantes)
     * de las firmas asociadas al documento con contenedores asociados. Esta lista estará ordenada por orden de firma,
     * cada posición tiene que estar asociado con la firma que este nivel.
     */
    private ArrayList<DocumentVo>auxDocsForSign=new ArrayList<DocumentVo>();

    /**
     * Este mapa asocia a cada languageId una lista con los justificantes de firma. Solo sera necesario cuando
     * se use multiidioma.
     */
    private HashMap<Integer,ArrayList<DocumentVo>>auxDocsForSignTrad=new HashMap<Integer, ArrayList<DocumentVo>>();

	/**
	 * Si es del tipo combo o auxiliar, lista con quienes son sus posibles valores, el Integer indica su ID y String su valor.
     *
     * El Integer indica la fila del grid asociada a los possible values. Si no es grid, esta seria.
	 */
	private HashMap<Integer,Collection<CmbDataVo>> possibleValuesGrid;

    /**
     * Si es del tipo table, lista con los nodos que son hijos.
     */
    private Collection<TreeDataVo> treePossibleValues;

    /**
     * ArrayList con timestamps de cargada del formulario. Si hay varios valores, están todos en el mismo ArrayList,
     * de ahí que no utilice un HashMap. Esto se ha hecho así porque este campo se sincroniza en los grids, tiene
     * sentido que siga manteniendo este requisito.
     */
    private Collection<Long> timestamps = new ArrayList<Long>();

    /**
     * Aquí se almacenan aquellos elementos que se han eliminado diferencialmente
     * de la base de datos.
     */
    private Collection<Object> dbValues;


    /**
     * El rowId asociado a cada fila de los values. De esta manera, es posible asociar un mismo rowId a diferentes índices.
     */
    private Collection<Integer> rowIds;

    /**
    * El HashMap translations tiene la siguiente estructura: la clave del HashMap es el languageId y
    * el valor es una colección con el texto de cada índice (en modo grid, uno por fila).
    *
    */

    public HashMap<Integer, Collection<String>> getTranslations() {
        return translations;
    }

    public HashMap<Integer, Collection<DocumentVo>> getDocumentTranslations() {
        return documentTranslations;
    }

    public Collection<Object> getDbValues() {
        return dbValues;
    }

    public void setDbValues(Collection<Object> dbValues) {
        this.dbValues = dbValues;
    }

    public Long getTimestamp(int index) {
        // A position past the end reads as null. setTimestamp pads with nulls up to the position
        // it writes.
        if (timestamps.size() <= index) {
            return null;
        } else {
            return ((ArrayList<Long>)timestamps).get(index);
        }
    }

    public void setTimestamp(int index, Long timestamp) {
        if (index < timestamps.size()) {
            ((ArrayList<Long>)timestamps).set(index, timestamp);
        } else {
            int missingElements = index - timestamps.size();
            for (int i = 0; i < missingElements; i++) {
                timestamps.add(null);
            }

            timestamps.add(timestamp);
        }
    }

    public void addValue(Object value) {
        if (values == null) {
            values = new ArrayList<Object>(1);
        }

        if (dbValues == null) {
            dbValues = new ArrayList<Object>(1);
        }

        if (rowIds == null) {
            rowIds = new ArrayList<Integer>(1);
        }

        int existingIndexes = values.size();
        values.add(value);

        // dbValues and rowIds only grow when they were exactly as long as values before the add.
        // If they already held an entry for the new position, that entry is kept.
        if (dbValues.size() == existingIndexes) {
            dbValues.add(null);
        }

        if (rowIds.size() == existingIndexes) {
            rowIds.add(newTempRowId());
        }
    }

    public void addValue(Object value, int index) {

        if (index < 0) {
            index = 0;
        }

        if (values == null) {
            values = new ArrayList<Object>(1);
        }

        if (index < values.size()) {
            ((ArrayList<Object>)values).set(index, value);
        } else {
            int missingElements = index - values.size();
            for (int i = 0; i < missingElements; i++) {
                values.add(null);
            }

            values.add(value);
        }

        // Only a position without a row id gets a fresh one. addRowId also creates rowIds when it
        // is null, so the lookup below never sees a null list.
        if (rowIds == null ||
            rowIds.size() <= index ||
            ((ArrayList<Integer>)rowIds).get(index) == null) {
            addDbValue(null, index);
            addRowId(null, index);
        }

        // Informamos del índice que ha cambiado.

        if (changedIndexes == null) {
            changedIndexes = new ArrayList<Integer>();
        }

        changedIndexes.add(((ArrayList<Integer>)rowIds).get(index));
    }

    // Actualiza los valores de las traducciones de un grid en concreto.
    public void updateTranslatedValue(HashMap<Integer,Collection<String>> translatedValues, int index) {


        if (translations == null) {
            translations = new HashMap<Integer, Collection<String>>();
        }

        for (Integer languageId: translatedValues.keySet()) {

            ArrayList<String> translation = (ArrayList<String>)translatedValues.get(languageId);
            String newTranslatedValue = null;

            // Reads the position held in the index field (set by setIndex), not the index
            // argument. A language with no entry at that position writes null.
            if (translation != null && translation.size() > this.index) {
                newTranslatedValue = translation.get(this.index);
            }

            addTranslation(this.index, languageId.intValue(), newTranslatedValue, true);
        }

    }

    // TODO: Este metodo afectará a los idiomas?
    public void updateValue(Object value, int index) {

        if (values == null) {
            values = new ArrayList<Object>(1);
        }

        if (index < values.size()) {
            ((ArrayList<Object>)values).set(index, value);
        } else {
            int missingElements = index - values.size();
            for (int i = 0; i < missingElements; i++) {
                values.add(null);
            }

            values.add(value);
        }

        // At this point values has already been extended past index, so this count is never
        // positive. The new list holds a single temporary id at position 0.
        if (rowIds == null) {
            rowIds = new ArrayList<Integer>();

            int missingElements = index - values.size();
            for (int i = 0; i < missingElements; i++) {
                rowIds.add(null);
            }

            rowIds.add(newTempRowId());
        }

        // Informamos del índice que ha cambiado.

        if (changedIndexes == null) {
            changedIndexes = new ArrayList<Integer>();
        }

        // Unlike addValue, dbValues is not touched here, and a row id is recorded only if one
        // exists at index.
        if (rowIds.size() > index) {
            changedIndexes.add(((ArrayList<Integer>)rowIds).get(index));
        }
    }

    public void insertValue(Object value, int index) {

        if (values == null) {
            values = new ArrayList<Object>(1);
        }

        if (index < values.size()) {
            ((ArrayList<Object>)values).add(index, value);
        } else {
            int missingElements = index - values.size();
            for (int i = 0; i < missingElements; i++) {
                values.add(null);
            }

            values.add(value);
        }

        insertDbValue(null, index);
        // Temporary row id for the inserted row: the clock in milliseconds is divided by index+1,
        // the first seven digits are dropped and the rest is negated. For a clock of 1234567890123
        // and index 2 the quotient is 411522630041, which gives -30041; at index 0 it gives
        // -890123. The quotient must have more than seven digits, otherwise Integer.valueOf
        // receives "-" alone and throws NumberFormatException.
        insertRowId(Integer.valueOf("-" + String.valueOf(System.currentTimeMillis()/(index+1)).substring(7)), index);
        // The 10 ms pause makes the next insert read a later clock, so back-to-back inserts are
        // less likely to get the same temporary id. An interrupt during the pause is ignored.
        try {Thread.sleep(10);} catch (Exception e) {}

        // Informamos del índice que ha cambiado.

        if (changedIndexes == null) {
            changedIndexes = new ArrayList<Integer>();
        }

        changedIndexes.add(((ArrayList<Integer>)rowIds).get(index));
    }

    public void addDbValue(Object value, int index) {
        if (dbValues == null) {
            dbValues = new ArrayList<Object>(1);
        }

        if (index < dbValues.size()) {
            ((ArrayList<Object>)dbValues).set(index, value);
        } else {
            int missingElements = index - dbValues.size();
            for (int i = 0; i < missingElements; i++) {
                dbValues.add(null);
            }

            dbValues.add(value);
        }
    }

    public void insertDbValue(Object value, int index) {
        if (dbValues == null) {
            dbValues = new ArrayList<Object>(1);
        }

        if (index < dbValues.size()) {
            ((ArrayList<Object>)dbValues).add(index, value);
        } else {
            int missingElements = index - dbValues.size();
            for (int i = 0; i < missingElements; i++) {
                dbValues.add(null);
            }

            dbValues.add(value);
        }
    }

    public void addRowId(Integer rowId, int index) {
        if (rowIds == null) {
            rowIds = new ArrayList<Integer>(1);
        }

        if (index < rowIds.size()) {
            // An empty slot gets a generated negative id when the rowId argument is null. Otherwise
            // the slot is set to the argument, which may be null. Generated ids are
            // the clock divided by 3000 plus the index: a clock of 1234567890123 at index 2 gives
            // 411522630 + 2, stored as -411522632.
            if (rowId == null && ((ArrayList<Integer>)rowIds).get(index) == null) {
                // Mantener la relación entre un "currentTime" X y el valor Y
                int tempId = ((int)(System.currentTimeMillis() / (long)3000)) + index;
                ((ArrayList<Integer>)rowIds).set(index, -tempId);
            } else {
                ((ArrayList<Integer>)rowIds).set(index, rowId);
            }
        } else {
            // When appending, each padding slot gets a generated id computed from its own position.
            // The target slot gets the argument, or a generated id from the target index if null.
            int missingElements = index - rowIds.size();
            for (int i = 0; i < missingElements; i++) {
                // Mantener la relación entre un "currentTime" X y el valor Y
                int tempId = ((int)(System.currentTimeMillis() / (long)3000)) + rowIds.size();
                rowIds.add(-tempId);
            }

            // Mantener la relación entre un "currentTime" X y el valor Y
            int tempId = ((int)(System.currentTimeMillis() / (long)3000)) + index;
            rowIds.add(rowId != null ? rowId : -tempId);
        }
    }

    public void insertRowId(Integer rowId, int index) {
        if (rowIds == null) {
            rowIds = new ArrayList<Integer>(1);
        }

        if (index < rowIds.size()) {
            ((ArrayList<Integer>)rowIds).add(index, rowId);
        } else {
            int missingElements = index - rowIds.size();
            for (int i = 0; i < missingElements; i++) {
                rowIds.add(null);
            }

            rowIds.add(rowId);
        }
    }

    public void removeIndex(int index) {
        if (values != null) {
            if (index < values.size()) {
                ((ArrayList<Object>)values).remove(index);
                // Every row id, including the removed one, is recorded as changed, because the
                // removal shifts all later positions down by one. rowIds and dbValues may be null
                // or shorter than values.
                if (rowIds != null) {
                    getChangedIndexes().addAll(rowIds);
                    if (index < rowIds.size()) {
                        ((ArrayList<Integer>)rowIds).remove(index);
                    }
                }
                if (dbValues != null && index < dbValues.size()) {
                    ((ArrayList<Object>)dbValues).remove(index);
                }
            }
        }
    }

    public void swapIndex(int index0, int index1) {

        if (values != null) {
            // Positions past the end are padded with null values through addValue before the swap.
            // The swap below runs only if both positions exist.
            if (index0 >= values.size() || index1 >= values.size()) {

                int limit = index0;

                if (index1 > index0) {
                    limit = index1;
                }

                for (int i = values.size(); i <= limit; i++) {
                    addValue(null);
                }
            }

            if (index0 < values.size() && index1 < values.size()) {
                ArrayList<Integer> auxRowIds = getRowIds();

                Object before0 = getValues().get(index0);
                Integer beforeId0 = auxRowIds.get(index0);

                Object before1 = getValues().get(index1);
                Integer beforeId1 = auxRowIds.get(index1);

                // Recogemos los valores anteriores de los índices dado que se va a realizar el cambio

                getChangedIndexes().add(beforeId0);
                getChangedIndexes().add(beforeId1);

                // Realizamos el intercambio

                updateValue(before1, index0);
                updateValue(before0, index1);

                // Row ids are swapped after the values so that each id stays with its value.
                auxRowIds.set(index1, beforeId0);
                auxRowIds.set(index0, beforeId1);
            }
        }
    }

    public void swapTranslationIndex(int index0, int index1) {
        if (translations != null) {
            // Translations
            for (Collection<String> translation: translations.values()) {

                if (translation != null) {
                    ArrayList<String> arrayTranslation = (ArrayList<String>)translation;

                    String before0 = null;

                    if (arrayTranslation.size() > index0) {
                        before0 = arrayTranslation.get(index0);
                    }

                    String before1 = null;

                    if (arrayTranslation.size() > index1) {
                        before1 = arrayTranslation.get(index1);
                    }

                    // Both old entries are read before padding, so a position past the end swaps
                    // in as null.
                    for (int i = arrayTranslation.size(); i <= index0; i++) {
                        arrayTranslation.add(null);
                    }

                    arrayTranslation.set(index0, before1);

                    for (int i = arrayTranslation.size(); i <= index1; i++) {
                        arrayTranslation.add(null);
                    }

                    arrayTranslation.set(index1, before0);
                }
            }
        }

        if (documentTranslations != null) {
            // Document translations
            for (Collection<DocumentVo> documentTranslation: documentTranslations.values()) {

                if (documentTranslation != null) {

                    ArrayList<DocumentVo> arrayDocumentTranslation = (ArrayList<DocumentVo>)documentTranslation;

                    DocumentVo before0 = null;

                    if (arrayDocumentTranslation.size() > index0) {
                        before0 = arrayDocumentTranslation.get(index0);
                    }

                    DocumentVo before1 = null;

                    if (arrayDocumentTranslation.size() > index1) {
                        before1 = arrayDocumentTranslation.get(index1);
                    }

                    for (int i = arrayDocumentTranslation.size(); i <= index0; i++) {
                        arrayDocumentTranslation.add(null);
                    }

                    arrayDocumentTranslation.set(index0, before1);

                    for (int i = arrayDocumentTranslation.size(); i <= index1; i++) {
                        arrayDocumentTranslation.add(null);
                    }

                    arrayDocumentTranslation.set(index1, before0);
                }
            }
        }
    }

	public void addPossibleValue(CmbDataVo possibleValue){
        // Always stores under row 0, even in grid mode, where getPossibleValues() reads the
        // Integer.MAX_VALUE entry.
        addGridPossibleValue(0, possibleValue);
	}

    public void addGridPossibleValue(int index, CmbDataVo possibleValue) {
        if (index < 0) {
            index = 0;
        }

        if (possibleValuesGrid == null) {
            possibleValuesGrid = new HashMap<Integer, Collection<CmbDataVo>>();
        }

        Collection<CmbDataVo> possibleValuesAux = possibleValuesGrid.get(index);

        if(possibleValuesAux==null){
            possibleValuesAux=new ArrayList<CmbDataVo>();
        }

        possibleValuesAux.add(possibleValue);

        possibleValuesGrid.put(index, possibleValuesAux);

        setPossibleValueAjaxDirty();
    }

    public void setPossibleValues(int index, Collection<CmbDataVo> possibleValues) {
        if (possibleValuesGrid == null) {
            possibleValuesGrid = new HashMap<Integer, Collection<CmbDataVo>>();
        }

        // A null list becomes an empty one, so the row reads as empty rather than absent. The
        // possible values are then flagged for the next ajax refresh.
        if (possibleValues == null) {
            possibleValues = new ArrayList<CmbDataVo>();
        }

        possibleValuesGrid.put(index, possibleValues);

        this.possibleValueAjaxDirty = true;
    }

    public void setGridPossibleValue(int index, Collection<CmbDataVo> possibleValues){
        if(possibleValuesGrid==null){
            possibleValuesGrid=new HashMap<Integer, Collection<CmbDataVo>>();
        }
        // Unlike setPossibleValues, null is stored as it is and the ajax flag is not raised.
        possibleValuesGrid.put(index, possibleValues);
    }

    public void setTreePossibleValues(Collection<TreeDataVo> treePossibleValues) {
        this.treePossibleValues = treePossibleValues;

        this.possibleValueAjaxDirty = true;
    }

    public Collection<TreeDataVo> getTreePossibleValues() {
        return treePossibleValues;
    }

    /**
     * Colleccion de valores de un mismo atributo
     */
    private Collection<Object> values;

	public Integer getAttId() {
		return attId;
	}

    public ArrayList<Object> getValues() {
        return (ArrayList<Object>)values;
    }

    /**
     * Si la colección tiene más de un objeto, devuelve solo el valor particular del primer objeto, sin índices
     * @return
     */
    public Object getValue() {
        if (values == null || values.size() == 0) {
            return null;
        } else {
            return ((ArrayList<Object>)values).get(0);
        }
    }

    public Object getValue(int index) {
        // index must not be negative. Positions past the end read as null.
        if (values == null || values.size() == 0) {
            return null;
        } else if (index < values.size()) {
            return ((ArrayList<Object>)values).get(index);
        } else {
            return null;
        }
    }

    public void setNullValue(int index){
        // values and rowIds must both be non-null here. The row id is cleared along with the
        // value.
        if (index < values.size()) {
            ((ArrayList<Object>)values).set(index, null);
        }

        if (index < rowIds.size()) {
            ((ArrayList<Integer>)rowIds).set(index, null);
        }
    }


	public void setAttId(Integer attId) {
		this.attId = attId;
	}

	public void setValues(Collection<Object> values) {
		this.values = values;

        if (values != null) {
            if (values.size() > 0) {
                // The collection is stored without copying. Each dbValues entry up to
                // values.size() is reset to null. rowIds goes through addRowId, which fills empty
                // slots and overwrites filled ones with null.
                for (int index = 0; index < values.size(); index++) {
                    addDbValue(null, index);
                    addRowId(null, index);
                }
            } else {
                // An empty collection still creates empty dbValues and rowIds lists.
                if (dbValues == null) {
                    dbValues = new ArrayList<Object>();
                }

                if (rowIds == null) {
                    rowIds = new ArrayList<Integer>();
                }
            }
        }
	}

    /**
     * Permite obtener los posible values del campo.
     * Si es un combo simple, devuelve los posible values asociados al índice cero.
     * En modo grid, devuelve los asociados al índice Integer.MAX_VALUE.
     * @return
     */
    public Collection<CmbDataVo> getPossibleValues() {
        if (gridMode) {
            return getPossibleValuesGrid(Integer.MAX_VALUE);
        } else {
            return getPossibleValuesGrid(0);
        }
	}
    
    /**
     * Permite obtener los posible values del campo.
     * Solo es válido en el caso de dropdown en modo grid.
     * @param row
     * @return
     */
    public Collection<CmbDataVo> getPossibleValues(int row) {
    	return getPossibleValuesGrid(row);
    }
    
    /**
     * Permite guardar los posible values
     * Si es un combo simple, se guardan en el índice 0; en modo grid, en el índice Integer.MAX_VALUE.
     * @param possibleValues
     */
	public void setPossibleValues(Collection<CmbDataVo> possibleValues) {
        
        if (possibleValues == null) {
            possibleValues = new ArrayList<CmbDataVo>();
        }
        
        if (gridMode) {
            setPossibleValues(Integer.MAX_VALUE, possibleValues);
        } else {
            setPossibleValues(0, possibleValues);
        }
	}
    
    public void setPossibleValuesGrid(HashMap<Integer, Collection<CmbDataVo>> possibleValuesGrid) {
        this.possibleValuesGrid = possibleValuesGrid;
    }

	public String getAttLabel() {
		return attLabel;
	}

	public String getAttName() {
		return attName;
	}

	public String getAttType() {
		return attType;
	}

	public void setAttLabel(String attLabel) {
		this.attLabel = attLabel;
	}

	public void setAttName(String attName) {
		this.attName = attName;
	}

	public void setAttType(String attType) {
		this.attType = attType;
	}

    public String getAttMask() {
        return attMask;
    }

    public void setAttMask(String attMask) {
        this.attMask = attMask;
    }

    public Integer getEntityRelated() {
        return entityRelated;
    }

    public void setEntityRelated(Integer entityRelated) {
        this.entityRelated = entityRelated;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        this.indexSet = true;
    }

    public void removeModeIndex(){
        // The stored index value is kept; only hasIndex() turns false.
        this.indexSet=false;
    }

    public boolean hasIndex(){
        return this.indexSet;
    }

    public Collection<CmbDataVo> getPossibleValuesGrid(int index){
        if (possibleValuesGrid == null) {
            return null;
        }
        return possibleValuesGrid.get(index);
    }

    public boolean isAttTransient() {
        return attTransient;
    }

    public void setAttTransient(boolean attTransient) {
        this.attTransient = attTransient;
    }

    public boolean isEntityRelatedOnlyIndexZero() {
        return entityRelatedOnlyIndexZero;
    }

    public void setEntityRelatedOnlyIndexZero(boolean entityRelatedOnlyIndexZero) {
        this.entityRelatedOnlyIndexZero = entityRelatedOnlyIndexZero;
    }

    public boolean mustSync() {
        return mustSync;
    }

    public void setMustSync(boolean mustSync) {
        this.mustSync = mustSync;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;

        // Setting dirty also raises ajaxDirty. Clearing it leaves ajaxDirty unchanged.
        if (dirty) {
            this.ajaxDirty = true;
        }
    }

    public boolean isAjaxDirty() {
        return ajaxDirty;
    }

    public void unsetAjaxDirty() {
       this.ajaxDirty = false;
    }

    public boolean isPossibleValueAjaxDirty() {
        return possibleValueAjaxDirty;
    }

    public void unsetPossibleValueAjaxDirty() {
        this.possibleValueAjaxDirty = false;
    }

    public void setPossibleValueAjaxDirty() {
        this.possibleValueAjaxDirty = true;
    }

    public boolean isGridMode() {
        return gridMode;
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    public ArrayList<Integer> getRowIds() {
        // Pads rowIds with nulls to the length of values so callers can index it by value
        // position. Returns null when both lists are null.
        if (rowIds == null && values != null) {
            rowIds = new ArrayList<Integer>(values.size());
        }

        if (rowIds != null && values != null) {
            while (rowIds.size() < values.size()) {
                rowIds.add(null);
            }
        }

        return (ArrayList<Integer>)rowIds;
    }

    public void setRowIds(Collection<Integer> rowIds) {
        this.rowIds = rowIds;
    }

    public boolean isInitializedCollection() {
        return initializedCollection;
    }

    public void setInitializedCollection(boolean initializedCollection) {
        this.initializedCollection = initializedCollection;
    }

    public boolean isDocument() {
        return document;
    }

    public void setDocument(boolean document) {
        this.document = document;
    }

    public boolean isChangedLabel() {
        return changedLabel;
    }

    public void setChangedLabel(boolean changedLabel) {
        this.changedLabel = changedLabel;
    }

    public String getAdmEntityName() {
        return admEntityName;
    }

    public void setAdmEntityName(String admEntityName) {
        this.admEntityName = admEntityName;
    }

    public Integer getAdmEntityId(int index) {
        return admEntityIds.get(index);
    }

    public void setAdmEntityId(int index, Integer entityId) {
        admEntityIds.put(index, entityId);
        // Both maps receive the same id.
        admEntityIdsDB.put(index, entityId);
    }

    public Integer getAdmEntityIdDB(int index) {
        return admEntityIds.get(index);
    }

    public boolean isEntityIdentifier() {
        return entityIdentifier;
    }

    public void isEntityIdentifier(boolean entityIdentifier) {
        this.entityIdentifier = entityIdentifier;
    }

    public FrmFldValueVo() {
	 }

	public FrmFldValueVo(Integer attId, String attName, Object value) {
		this.attId = attId;
		this.attName = attName;
		this.values = new ArrayList<Object>();
		// dbValues and rowIds are left null. getRowIds later pads rowIds with null to match.
		this.values.add(value);
	}

    // Identificador temporal negativo a partir de los últimos 9 dígitos de la hora actual
    private int newTempRowId() {
        String id = "" + System.currentTimeMillis();

        // Nine digits always fit in an int, so the parse cannot overflow. A clock of 1234567890123
        // keeps 567890123 and returns -567890123.
        return -Integer.parseInt(id.substring(id.length() - 9, id.length()));
    }

    public ArrayList<DocumentVo> getAuxDocsForSign() {
        return auxDocsForSign;
    }

    public void setAuxDocsForSign(ArrayList<DocumentVo> auxDocsForSign) {
        this.auxDocsForSign = auxDocsForSign;
    }

    public void putAuxDocument(int index, DocumentVo auxDocument) {
        if (index < auxDocsForSign.size()) {
            auxDocsForSign.set(index, auxDocument);
        } else {
            int missingElements = index - auxDocsForSign.size();
            for (int i = 0; i < missingElements; i++) {
                auxDocsForSign.add(null);
            }

            auxDocsForSign.add(auxDocument);
        }
    }

    /**
     * Establece las traducciones de cada idioma (languageId).
     */
    public void setTranslations(HashMap<Integer, Collection<String>> translations) {
        this.translations = translations;
    }

    public void clearTranslations() {
        if (translations != null) {
            translations = new HashMap<Integer, Collection<String>>();

            // setDirty(true) also raises ajaxDirty, so it is lowered again. A translation change
            // marks the field dirty without flagging it for the ajax refresh.
            this.setDirty(true);
            this.ajaxDirty = false;

            if (changedIndexes == null) {
                changedIndexes = new ArrayList<Integer>();
            }

            // Here index is the field set by setIndex, so the row id at the current mode index is
            // recorded.
            if (rowIds != null && rowIds.size() > index) {
                changedIndexes.add(((ArrayList<Integer>)rowIds).get(index));
            }

            setTransDirty(true);
        }
    }

    public void clearTranslationByLanguage(int languageId) {
        if (translations != null) {
            Collection<String> translation = translations.get(languageId);

            // A language with no list is left alone, and nothing is flagged dirty.
            if (translation != null) {

                translation = new ArrayList<String>();
                translations.put(languageId, translation);

                this.setDirty(true);
                this.ajaxDirty = false;

                if (changedIndexes == null) {
                    changedIndexes = new ArrayList<Integer>();
                }

                if (rowIds != null && rowIds.size() > index) {
                    changedIndexes.add(((ArrayList<Integer>)rowIds).get(index));
                }

                setTransDirty(true);
            }
        }
    }

    public void addTranslation(int index, int languageId, String translation, boolean changeLanguage) {
        if (translations == null) {
            translations = new HashMap<Integer, Collection<String>>();
        }

        Collection<String> translationsByLanguage = translations.get(languageId);

        if (translationsByLanguage == null) {
            translationsByLanguage = new ArrayList<String>();
            translations.put(languageId, translationsByLanguage);
        }

        if (index < translationsByLanguage.size()) {
            ((ArrayList<String>)translationsByLanguage).set(index, translation);
        } else {
            // Missing positions before index are filled with null so that each translation sits at
            // the same position as its value.
            int missingElements = index - translationsByLanguage.size();
            for (int i = 0; i < missingElements; i++) {
                translationsByLanguage.add(null);
            }

            translationsByLanguage.add(translation);
        }

        this.setDirty(true);
        this.ajaxDirty = false;

        // changeLanguage decides whether the row is reported as changed and transDirty is raised.
        // The text itself is stored either way.
        if (changeLanguage) {
            if (changedIndexes == null) {
                changedIndexes = new ArrayList<Integer>();
            }

            // Here index is the argument. A row id is recorded only if rowIds reaches that
            // position.
            if (rowIds != null && rowIds.size() > index) {
                changedIndexes.add(((ArrayList<Integer>)rowIds).get(index));
            }

            setTransDirty(true);
        }
    }

    public void addDocumentTranslation(int index, int languageId, DocumentVo documentVo, boolean changeLanguage) {
        if (documentTranslations == null) {
            documentTranslations = new HashMap<Integer, Collection<DocumentVo>>();
        }

        Collection<DocumentVo> translationsByLanguage = documentTranslations.get(languageId);

        if (translationsByLanguage == null) {
            translationsByLanguage = new ArrayList<DocumentVo>();
            documentTranslations.put(languageId, translationsByLanguage);
        }

        if (index < translationsByLanguage.size()) {
            ((ArrayList<DocumentVo>)translationsByLanguage).set(index, documentVo);
        } else {
            int missingElements = index - translationsByLanguage.size();
            for (int i = 0; i < missingElements; i++) {
                translationsByLanguage.add(null);
            }

            translationsByLanguage.add(documentVo);
        }

        this.setDirty(true);
        this.ajaxDirty = false;

        if (changeLanguage) {
            if (changedIndexes == null) {
                changedIndexes = new ArrayList<Integer>();
            }

            // A row id is recorded only if rowIds reaches that position.
            if (rowIds != null && rowIds.size() > index) {
                changedIndexes.add(((ArrayList<Integer>)rowIds).get(index));
            }

            setTransDirty(true);

            if (documentVo != null) {
                documentVo.setTransDirty(true);
            }
        }
    }

    public boolean isTransDirty() {
        return transDirty;
    }

    public void setTransDirty(boolean transDirty) {
        this.transDirty = transDirty;
    }

    public HashMap<Integer, ArrayList<DocumentVo>> getAuxDocsForSignTrad() {
        return auxDocsForSignTrad;
    }

    public void setAuxDocsForSignTrad(HashMap<Integer, ArrayList<DocumentVo>> auxDocsForSignTrad) {
        this.auxDocsForSignTrad = auxDocsForSignTrad;
    }

    public void putAuxDocumentTrad(int languageId, int index, DocumentVo auxDocument) {
        ArrayList<DocumentVo> auxiliarList=auxDocsForSignTrad.get(languageId);

        if(auxiliarList==null){
            auxiliarList=new ArrayList<DocumentVo>();
            auxDocsForSignTrad.put(languageId,auxiliarList);
        }

        if (index < auxiliarList.size()) {
            auxiliarList.set(index, auxDocument);
        } else {
            int missingElements = index - auxiliarList.size();
            for (int i = 0; i < missingElements; i++) {
                auxiliarList.add(null);
            }

            auxiliarList.add(auxDocument);
        }
    }

    public void clearTranslations(int index) {
        if (translations != null) {
            for (Map.Entry<Integer, Collection<String>> entry: translations.entrySet()) {
                ArrayList<String> translation = (ArrayList<String>)entry.getValue();

                // Setting null keeps later positions aligned with values. removeTranslations
                // shifts them instead, matching removeIndex. Every language entry must be a
                // non-null ArrayList.
                if (translation.size() > index) {
                    translation.set(index, null);
                }
            }
        }

        if (documentTranslations != null) {
            for (Map.Entry<Integer, Collection<DocumentVo>> entry: documentTranslations.entrySet()) {
                ArrayList<DocumentVo> translation = (ArrayList<DocumentVo>)entry.getValue();

                if (translation.size() > index) {
                    translation.set(index, null);
                }
            }
        }
    }

    public void clearAllTranslations() {
        // Drops both maps without raising any dirty flag, unlike clearTranslations().
        this.translations = null;
        this.documentTranslations = null;
    }

    public void removeTranslations(int index) {
        if (translations != null) {
            for (Map.Entry<Integer, Collection<String>> entry: translations.entrySet()) {
                ArrayList<String> translation = (ArrayList<String>)entry.getValue();

                if (translation.size() > index) {
                    translation.remove(index);
                }
            }
        }

        if (documentTranslations != null) {
            for (Map.Entry<Integer, Collection<DocumentVo>> entry: documentTranslations.entrySet()) {
                ArrayList<DocumentVo> translation = (ArrayList<DocumentVo>)entry.getValue();

                if (translation.size() > index) {
                    translation.remove(index);
                }
            }
        }
    }

    public String getTranslatedValue(Integer languageId) {
        String translatedValue = null;

        if (getTranslations() != null) {
            Collection<String> translation = getTranslations().get(languageId);

            if(translation != null && translation.size() != 0){
                // Only position 0 is read, so in grid mode this returns the first row's
                // translation.
                translatedValue = ((ArrayList<String>) translation).get(0);
            }
        }

        return translatedValue;
    }

    public void setEmbedSignature(boolean embedSignature) {
        this.embedSignature = embedSignature;
    }

    public boolean embedSignature() {
        return embedSignature;
    }
}
