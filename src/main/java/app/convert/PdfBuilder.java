/*
 * Builds and transforms PDF files with the com.lowagie iText library, entirely on the calling
 * thread. createPdfFromBitmap and createPdfFromImages write a new A4 file into
 * AppConstants.pdfDirPath and report through PdfListener either 200 with a WorksFileBean
 * describing it or -1 with null. mergePdfPages, splitPdf and decryptPdf copy pages between files
 * by path with PdfReader and PdfCopy, and encryptPdf uses PdfEncryptor. Most failures are printed
 * and turned into a result code or a partial outcome instead of being thrown.
 */
package app.convert;

import android.graphics.Bitmap;

import com.mg.biz.db.entities.WorksFileBean;

import app.file.util.FileHandleUtils;
import app.util2.FileUtils;
import ad.report.AppConstants;
import app.files.FileTypes;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfEncryptor;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class PdfBuilder {
    /**
     * Writes bitmap into a new margin-free A4 PDF and calls listener synchronously at the end with
     * 200 and the file's bean, or -1 and null.
     */
    public static void createPdfFromBitmap(Bitmap bitmap, final PdfListener listener) {
        String dir = FileTypes.getDir();
        String filename = FileHandleUtils.generateFileName("pdf");

        final WorksFileBean fileBean = new WorksFileBean();
        fileBean.setFileName(filename);
        fileBean.setType(1);
        fileBean.setStatus(2);
        fileBean.setDisplayName(filename);
        fileBean.setDir(dir);

        // code stays 0 unless a step fails and sets it to -1; a failure does not stop the later
        // steps, so the document is still opened and closed.
        int code = 0;
        Image image = null;

        //1、建立一个Document的对象，并设置页边距
        Document document = new Document(PageSize.A4, 0, 0, 0, 0);

        try {
            File path = new File(AppConstants.pdfDirPath);
            if (!path.exists()) {
                path.mkdirs();
            }
            File file = new File(path, filename);

            //2、关联输出文件
            PdfWriter.getInstance(document, new FileOutputStream(file));

        } catch (DocumentException e) {
            e.printStackTrace();
            code = -1;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            code = -1;
        }

        //3、打开文档对象
        document.open();

        // The height-to-width ratio decides the paging: a 1000x1300 bitmap (1.3) becomes one page,
        // while a 1000x3000 one (3.0) is cut into slices.
        float i = (float) bitmap.getHeight() / bitmap.getWidth();

        //如果图片高宽比不大于1.4，那么只要切成一张图片
        if (i <= 1.4) {
            //5、将bitmap位图转化成字节数组，用于添加到pdf中
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The quality argument 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] bitmapByteArray = bos.toByteArray();
            try {
                //6、创建图片对象
                image = Image.getInstance(bitmapByteArray);
                //按页面宽高设置图片，并将图片添加到pdf中
                image.scaleAbsolute(PageSize.A4.getWidth(), PageSize.A4.getHeight());
                // scaleAbsolute above stretches the image to exactly the A4 width and height,
                // ignoring its own aspect ratio.
                document.add(image);
            } catch (DocumentException e) {
                e.printStackTrace();
                code = -1;

            } catch (MalformedURLException e) {
                e.printStackTrace();
                code = -1;

            } catch (IOException e) {
                e.printStackTrace();
                code = -1;

            }
        } else {//高宽比大于1.4时分页处理，次数分布时为向上取整，防止出现一页放不下

            // For a width of 1000, cutHeight is 1400; a height of 3000 then gives ceil(3000 /
            // 1400) = ceil(2.14) = 3 slices, starting at y 0, 1400 and 2800.
            float cutHeight = 1.4f * bitmap.getWidth();
            int amount = (int) Math.ceil(bitmap.getHeight() / cutHeight);

            for (int j = 0; j < amount; j += 1) {
                Bitmap pageBitmap = null;
                // The last slice takes whatever height remains, 3000 - 2800 = 200 in the example,
                // so it ends exactly at the bottom edge.
                if (j == amount - 1) {//最后一次切图高度单独设置
                    pageBitmap = Bitmap.createBitmap(
                            bitmap,
                            0,
                            ((int) cutHeight) * j,
                            bitmap.getWidth(),
                            bitmap.getHeight() - ((int) cutHeight) * j);
                } else {
                    pageBitmap = Bitmap.createBitmap(
                            bitmap,
                            0,
                            ((int) cutHeight) * j,
                            bitmap.getWidth(),
                            ((int) cutHeight));
                }
                //5、将bitmap位图转化成字节数组，用于添加到pdf中
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                pageBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                byte[] bitmapByteArray = bos.toByteArray();
                try {
                    //6、创建图片对象
                    image = Image.getInstance(bitmapByteArray);
                    //按页面宽高设置图片，并将图片添加到pdf中
                    image.scaleAbsolute(PageSize.A4.getWidth(), PageSize.A4.getHeight());
                    // Every slice, including a short last one, is stretched to a full A4 page as
                    // in the single-page case.
                    document.add(image);
                } catch (DocumentException e) {
                    e.printStackTrace();
                    code = -1;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    code = -1;
                } catch (IOException e) {
                    e.printStackTrace();
                    code = -1;
                }
                // Each slice is recycled right after its PNG bytes are added; the source bitmap is
                // left to the caller.
                pageBitmap.recycle();
            }

        }
        //7、关闭pdf文档
        document.close();

        // Any -1 from the steps above yields -1 with a null bean; otherwise code becomes 200 and
        // the prepared bean is returned.
        if (code == -1) {
            code = -1;
            listener.onResult(code, null);
        } else {
            code = 200;
            listener.onResult(code, fileBean);
        }

    }

    /**
     * Concatenates every page of each source file, in array order, into outputPath; nothing is
     * returned, so a failure shows only as a missing or partial output.
     */
    public static void mergePdfPages(String[] sourcePaths, String outputPath) {
        PdfCopy writer = null;// 定义写出对象
        Document document = null;// 定义Document对象
        FileOutputStream out = null;
        try {
            // 读取第一个PDF，取第一页尺寸
            PdfReader reader = new PdfReader(sourcePaths[0]);
            // The first page of the first source sets the size the Document is opened with; an
            // empty array throws ArrayIndexOutOfBoundsException above, which the catches below do
            // not handle.
            document = new Document(reader.getPageSize(1));
            out = new FileOutputStream(outputPath);
            writer = new PdfCopy(document, out);
            document.open();
            // The first file is opened a second time here, so its pages are copied like the rest;
            // PdfReader page numbers start at 1.
            for (int j = 0; j < sourcePaths.length; j++) {
                // 定义一个读取PDF的变量
                PdfReader sourceReader = new PdfReader(
                        sourcePaths[j]);
                int pageNum = sourceReader.getNumberOfPages();// 获取文件总页数
                for (int i = 1; i <= pageNum; i++) {
                    document.newPage();// 新建一页
                    writer.addPage(writer.getImportedPage(sourceReader, i));// 导入第i页并写入
                }
            }
            document.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(out);
        }
    }

    //拆分Pdf
    public static List<WorksFileBean> splitPdf(String sourcePath) {
        // Writes each page of sourcePath to its own new PDF and returns one bean per page, in page
        // order; after an error the list holds only the pages finished before it.
        List<WorksFileBean> result = new ArrayList<>();
        FileOutputStream out = null;
        try {
            PdfReader reader = new PdfReader(sourcePath);
            int pageNum = reader.getNumberOfPages();//获取文件总页数
            for (int i = 1; i <= pageNum; i++) {
                WorksFileBean uploadBean = FileHandleUtils.buildFileBean("pdf");
                // Every output document is created with the size of page 1, whatever size page i
                // has.
                Document document = new Document(reader.getPageSize(1));
                String filePath = FileHandleUtils.getFilePath(uploadBean);
                out = new FileOutputStream(filePath);
                PdfCopy writer = new PdfCopy(document, out);
                document.open();

                document.newPage();//新建一页
                writer.addPage(writer.getImportedPage(reader, i));//导入第i页并写入
                document.close();
                // Status and size are set only after document.close, once the page file has been
                // written.
                uploadBean.setStatus(2);
                uploadBean.setFileSize(FileHandleUtils.getFileSize(filePath));
                result.add(uploadBean);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(out);
        }
        return result;
    }


    //pdf解密
    public static int decryptPdf(String sourcePath, String pwd, String outPath) {
        // Returns 200 when all pages are copied unencrypted to outPath, -1 for a wrong password,
        // and 0 for any other failure, including a null pwd.
        int result = 0;
        FileOutputStream out = null;
        try {
            PdfCopy writer = null;// 定义写出对象
            Document document = null;// 定义Document对象
            // getBytes uses the platform default charset, the same conversion encryptPdf applies
            // to its password.
            PdfReader reader = new PdfReader(sourcePath, pwd.getBytes());
            document = new Document(reader.getPageSize(1));
            out = new FileOutputStream(outPath);
            writer = new PdfCopy(document, out);
            int pageNum = reader.getNumberOfPages();//获取文件总页数
            document.open();
            for (int i = 1; i <= pageNum; i++) {
                document.newPage();//新建一页
                writer.addPage(writer.getImportedPage(reader, i));//导入第i页并写入
            }
            document.close();
            result = 200;
        } catch (BadPasswordException e) {
            result = -1;
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(out);
        }
        return result;
    }


    //pdf加密
    public static void encryptPdf(String sourcePath, String outPath, String pwd)  {
        // Writes an encrypted copy of sourcePath to outPath, using pwd as both the user and the
        // owner password; errors are printed and the caller gets no result.
        try {
            PdfReader reader = new PdfReader(sourcePath);
            // 2068 为授予的权限位
            PdfEncryptor.encrypt(reader, new FileOutputStream(outPath), pwd.getBytes(), pwd.getBytes(), 2068, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places each image file on its own A4 page and reports through listener in the finally block,
     * so the callback also runs after an exception.
     */
    public static void createPdfFromImages(String[] imagePaths, final PdfListener listener) {
        String dir = FileTypes.getDir();
        String filename = FileHandleUtils.generateFileName("pdf");

        final WorksFileBean fileBean = new WorksFileBean();
        fileBean.setFileName(filename);
        fileBean.setType(1);
        fileBean.setStatus(2);
        fileBean.setDisplayName(filename);
        fileBean.setDir(dir);

        boolean failed = false;
        //1、建立一个Document的对象，并设置页边距
        Document document = new Document(PageSize.A4, 0, 0, 0, 0);

        try {
            File path = new File(AppConstants.pdfDirPath);
            if (!path.exists()) {
                path.mkdirs();
            }
            File file = new File(path, filename);

            //2、关联输出文件
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));

            //3、打开文档对象
            document.open();
            // A blank page keeps close from failing when no image is added.
            writer.setPageEmpty(false);
            // An image that fails to load ends the loop; pages already added stay in the file, but
            // the result is -1 with no bean.
            for (int i = 0; i < imagePaths.length; i++) {

                //6、创建图片对象
                Image image = Image.getInstance(imagePaths[i]);
                //按页面尺寸设置图片，并将图片添加到pdf中
                image.scaleToFit(PageSize.A4.getWidth(), PageSize.A4.getHeight());
                // scaleToFit keeps the aspect ratio, resizing until one side meets the A4 edge,
                // unlike the stretch in createPdfFromBitmap.
                document.add(image);
                // newPage after each image puts the next one on a fresh page.
                document.newPage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        } finally {
            //7、关闭pdf文档
            document.close();
            // An empty imagePaths array is not a failure: the file gets one blank page and the
            // result is 200.
            if (failed) {
                listener.onResult(-1, null);
            } else {
                listener.onResult(200, fileBean);
            }
        }
    }

    /**
     * Receives 200 with the new file's bean, or -1 with null, from the two create methods.
     */
    public interface PdfListener {
        void onResult(int result, WorksFileBean localFilePath);
    }
}
