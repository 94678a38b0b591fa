package ad.report;

import app.config2.StoragePaths;

/**
 * Folders of the document tools: the PDF works (read back by FileHandleUtils.getFilePath) and the
 * converted files downloaded into them.
 */
public class AppConstants {
    public static final String pdfDirPath = StoragePaths.getWorksPath() + "pdf";
    public static final String DOWNLOAD_DIR = pdfDirPath;
    public static final String pathDefaultSave = pdfDirPath;
}
