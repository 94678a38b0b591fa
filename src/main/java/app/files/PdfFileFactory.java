package app.files;

import com.mg.gsd.ui.bean.PDFFileInfo;

import app.util2.FileUtils;

import java.io.File;

/**
 * The PDF tab's entry for a file on the device: name, path, size and last change.
 */
public class PdfFileFactory {

    public static PDFFileInfo create(File file) {
        return new PDFFileInfo(file.getName(), file.getPath(), file.length(),
                FileUtils.getLastModifiedString(file.getPath()));
    }
}
