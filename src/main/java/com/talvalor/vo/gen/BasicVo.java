package com.talvalor.vo.gen;

import biz.lanrevik.sdk.db.BaseDbVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public abstract class BasicVo extends BaseDbVo implements Serializable
{
    /**
     * Values held in entitySyncType. INIT is 0, which matches the int default.
     */
    public static final int INIT = 0;
    public static final int INSERT = 1;
    public static final int INSERT_RELATION = 2;
    public static final int UPDATE = 3;
    public static final int UPDATE_CMP = 4;
    public static final int DELETE = 5;
    public static final int DELETE_LOGICAL = 6;
    public static final int UPDATE_INS_RELATION = 7;


    public static final String OPERATION_DELETE = "D";
    public static final String OPERATION_INSERT = "I";
    public static final String OPERATION_UPDATE = "U";

    /**
     * Holds the references that were updated by the migrator tool during import.
     */
    private Collection<String> migratorImportUpdatedReferences;

    /**
     * The list is created on first use, and duplicates are skipped by contains. Each reference is
     * held once, in the order first added.
     */
    public void addMigratorImportUpdatedReference(String reference)
    {
        if (migratorImportUpdatedReferences == null)
        {
            migratorImportUpdatedReferences = new ArrayList<String>();
        }
        if (!migratorImportUpdatedReferences.contains(reference))
        {
            migratorImportUpdatedReferences.add(reference);
        }
    }

    /**
     * A null or empty collection is a no-op.
     */
    public void addMigratorImportUpdatedReference(Collection<String> collection)
    {
        if (collection != null && collection.size() > 0)
        {
            for (String reference : collection)
            {
                addMigratorImportUpdatedReference(reference);
            }
        }
    }


    /**
     * Returns whether a reference was updated by the migrator tool during import.
     * @param reference is a reference to checked object.
     * @return <code>true</code> if reference is updated, otherwise returns <code>false</code>.
     */
    public boolean isMigratorImportUpdatedReference(String reference)
    {
        // A null list means nothing was recorded, so the answer is false.
        if (migratorImportUpdatedReferences == null)
        {
            return false;
        }
        return migratorImportUpdatedReferences.contains(reference);
    }
    
    public void removeMigratorImportUpdatedReference(String reference)
    {
        if (migratorImportUpdatedReferences != null)
        {
            migratorImportUpdatedReferences.remove(reference);
        }
    }


    /**
     * Returns list of references that were
     * updated by migrator tool during import.
     * @return collection of references as String.
     */
    public Collection<String> getMigratorImportUpdatedReference()
    {
        // Returns the internal list itself, so changes made by the caller affect this object. The
        // list is null until something is added or a prefix lookup runs.
        return migratorImportUpdatedReferences;
    }

    /**
     * Returns the first updated reference that starts with the given prefix.
     * @param prefix prefix to look for
     * @return matching reference, or <code>null</code> if there is none
     */
    public String getMigratorImportUpdateReference(String prefix)
    {
        // Side effect: a null list is replaced by an empty one, so
        // getMigratorImportUpdatedReference returns an empty list instead of null afterwards. The
        // first match in insertion order wins.
        if (migratorImportUpdatedReferences == null)
        {
            migratorImportUpdatedReferences = new ArrayList<String>();
        }
        for (String ref : migratorImportUpdatedReferences)
        {
            if (ref.startsWith(prefix))
            {
                return ref;
            }
        }
        return null;
    }

    public BasicVo()
    {
        super();
        // Assigned directly, so the INSERT rules in setEntitySyncType do not apply here.
        entitySyncType = INIT;
    }
    private int entitySyncType;

    public int getEntitySyncType()
    {
        return entitySyncType;
    }

    /**
     * An object marked INSERT ignores UPDATE, so it is still inserted with its new values. DELETE
     * on an INSERT cancels both and returns it to INIT. Every other value simply overwrites the
     * current type, whatever it was.
     */
    public void setEntitySyncType(int entitySyncType)
    {
        if ((this.entitySyncType == INSERT) && (entitySyncType == UPDATE))
        {
            return;
        }
        if ((this.entitySyncType == INSERT) && (entitySyncType == DELETE))
        {
            this.entitySyncType = INIT;
        }
        else
        {
            this.entitySyncType = entitySyncType;
        }
    }

    /**
     * Subclasses should override this method for comparing to another object.
     * @param otherObj - object for comparing
     * @return result of comparison
     */
    public boolean isSame(Object otherObj)
    {
        return false;
    }
    
    /**
     * Subclasses should override this method for getting 
     * an object that represents hashcode for VO object. 
     * @return object for hash code
     */
    public Object getHashCode()
    {
        return null;
    }

    /**
     * Returns integer value of sync method (insert, delete...)
     * @return integer
     */
    public int getSyncType()
    {
        return getEntitySyncType();
    }

    /**
     * Sets the type of sync operation
     * @param syncType integer
     */
    public void setSyncType(int syncType)
    {
        setEntitySyncType(syncType);
    }

    /**
     * Returns empty string.
     * @return empty string
     */
    public String getLblDeps()
    {
        return "";
    }
    
    /**
     * Returns the status of an object 
     * @return always -1
     */
    public Integer getRegStatus()
    {
        return -1;
    }
}
