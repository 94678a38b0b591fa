package app.files;

import android.app.Activity;

import com.mg.gsd.R;

import ad.report.AppConstants;
import app.util2.DeviceUtils;

/**
 * The document kinds of the PDF tools by their type code (as FileHandleUtils.getFileTypeCode
 * gives them: 1 pdf, 2 doc, 3 xls, 4 ppt, 5 txt, 7 picture): list icon, picker mime types, and
 * the folder the documents are kept in.
 */
public class FileTypes {

    public static int getIconRes(int type) {
        switch (type) {
            case 1:
                return R.mipmap.ic_file_pdf;
            case 2:
                return R.mipmap.ic_file_doc;
            case 3:
                return R.mipmap.ic_file_xls;
            case 4:
                return R.mipmap.ic_file_ppt;
            case 5:
                return R.mipmap.ic_file_txt;
            default:
                return R.mipmap.ic_file_img;
        }
    }

    /**
     * By the file's format (".pdf", "docx" ...).
     */
    public static int getIconRes(String format) {
        String ext = format == null ? "" : format.substring(format.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "pdf":
                return getIconRes(1);
            case "doc":
            case "docx":
                return getIconRes(2);
            case "xls":
            case "xlsx":
                return getIconRes(3);
            case "ppt":
            case "pptx":
                return getIconRes(4);
            case "txt":
                return getIconRes(5);
            default:
                return getIconRes(7);
        }
    }

    /**
     * What the system file picker may offer for a type; one entry means a plain text type.
     */
    public static String[] getMimeTypes(int type) {
        switch (type) {
            case 1:
                return new String[]{"application/pdf"};
            case 2:
                return new String[]{"application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document"};
            case 3:
                return new String[]{"application/vnd.ms-excel",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};
            case 4:
                return new String[]{"application/vnd.ms-powerpoint",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation"};
            default:
                return new String[]{"text/plain"};
        }
    }

    public static String getDir() {
        return AppConstants.pdfDirPath;
    }

    public static void openPermissionSettings(Activity activity) {
        DeviceUtils.openAppSettings(activity);
    }

    public static void openAppSettings(Activity activity) {
        DeviceUtils.openAppSettings(activity);
    }
}
