package biz.lanrevik.apia.customUpdates.fixes;

import biz.lanrevik.apia.customUpdates.CustomFix;
import biz.lanrevik.apia.log.LogHelper;

import com.talvalor.Configuration;
import com.st.util.ZipUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * This Fix removes all files from the default style (except style and icon ones).
 * A zip file, containing all the backed up files, will be created too next to the default style folder.
 *
 */
public class FIX_0145 extends CustomFix
{

    @Override
    public boolean reexecuteOnError()
    {
        // Rerunning after a failure takes a new backup of whatever files are left.
        return true;
    }

    @Override
    public CustomFix.FixResult executeFix()
    {

        // For example, with APP_PATH /opt/app this is /opt/app/css/default on a Unix system.
        String defaultStyleDirPath = Configuration.APP_PATH + File.separator + "css" + File.separator + "default";
        File defaultStyleFolder = new File(defaultStyleDirPath);

        try
        {
            if( defaultStyleFolder.exists() )
            {
                // The backup is made before anything is deleted. If zipping throws, nothing is
                // removed and the fix reports EXEC_NO_OK.
                ZipUtil.zip(defaultStyleDirPath + "_backup.zip", defaultStyleDirPath);

                // Filters all the style and icon files, so they will not be deleted
                FilenameFilter filter = new FilenameFilter()
                {
                    @Override
                    public boolean accept(File dir, String name)
                    {
                        // The filter only looks at top-level names. Files called style.css or
                        // favicon.ico inside subfolders are still deleted.
                        return !name.equals("style.css") && !name.equals("favicon.ico");
                    }
                };

                File[] files = defaultStyleFolder.listFiles(filter);
                // listFiles returns null on an I/O error, and deleteRecursively treats null as
                // nothing to delete.
                deleteRecursively(files);
            }
            else
            {
                LogHelper.logDebug("[FIX_0145] default style folder not found at " + defaultStyleDirPath);
            }

            return new CustomFix.FixResult(CustomFix.FixResult.STATUS_EXEC_OK);
        }
        catch (IOException e)
        {
            LogHelper.logDebug(e.getMessage());
            return new CustomFix.FixResult(CustomFix.FixResult.STATUS_EXEC_NO_OK);
        }
    }

    /**
     * Removes all the files that are in the array; folders are emptied first and then removed
     * @param files
     */
    private void deleteRecursively(File[] files) {
        if(files != null){
    	    for(File f: files) {
    	    	if(f.isDirectory()) {
                    deleteRecursively(f.listFiles());
    	    	}
                // A directory can only be deleted once it is empty, so its children go first.
                // Failed deletes are only logged, and the fix still reports EXEC_OK.
                boolean success = f.delete();
                if (!success) {
                    LogHelper.logDebug("[FIX_0145] could not delete file at "+ f.getAbsolutePath());
                }
    	    }
        }
    }

}
