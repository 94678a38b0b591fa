/*
 * Declares the callbacks a media picker uses to report a chosen MP3, a PDF or media item toggled
 * with its checked state, or a whole media list.
 */
package app.ui.callback;

import com.dmcbig.mediapicker.entity.Media;
import com.mg.gsd.ui.bean.PDFFileInfo;
import com.my.mylib.player.bean.Mp3Info;

import java.util.ArrayList;

public interface MediaPickCallback {

    void onMp3Checked(Mp3Info mp3Info);

    void onPdfFileChecked(boolean isChecked, PDFFileInfo pdfFileInfo);

    void onMediaListChecked(ArrayList<Media> list);

    void onMediaChecked(boolean isChecked, Media media);

}
