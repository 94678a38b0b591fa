/*
 * Passes the superclass a three-placeholder URL template for Breakpad uploads. Each symbol file is
 * identified by its INFO record ID, falling back to its MODULE ID when there is no INFO record.
 */
package app.nativelib.breakpad;

import app.log.core.Logger;
import app.upload.GzipUploader;
import java.io.File;
import java.io.IOException;

public class BreakpadUploadPath extends GzipUploader {

    private static final String BREAKPAD_UPLOAD_FORMAT
            = "%s/v1/project/-/app/%s/upload/breakpad/%s";

    public BreakpadUploadPath() {
        super(BREAKPAD_UPLOAD_FORMAT);
    }

    @Override
    public String describeFile(File dump) throws IOException {
        SymbolFile symFile = SymbolFile.fromFile(dump);
        String infoID = symFile.getInfoId();

        // No valid INFO record gives null here, so the MODULE ID is logged and returned instead.
        if (infoID == null) {
            Logger.log("Could not find valid INFO record for Breakpad "
                    + "file. Using MODULE ID instead.");
            infoID = symFile.getModuleId();
        }

        return infoID;
    }
}
