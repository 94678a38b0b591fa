/*
 * Shows a grid of tool entries for one media category and opens the matching editing screen when
 * an entry is tapped. A factory method stores the category index and any preselected media in the
 * arguments bundle. When the view is created, initMenu reads them back, fills menuBeans for that
 * category and hands the list to a MenuAdapter on the grid. A tap must pass a storage-permission
 * gate and a login gate. It then notifies the optional selectListener and dispatches on category
 * and position to start an activity, passing the stored media where the target accepts it. Click
 * positions must follow the order in which addMenuItems adds entries.
 */
package com.mg.gsd.ui.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.dmcbig.mediapicker.entity.Media;
import com.mg.gsd.R;
import com.mg.gsd.ui.activity.ImportFileBaseActivity;
import com.mg.gsd.ui.activity.PictureToGifActivity;
import com.mg.gsd.ui.activity.PictureToPDFActivity;
import com.mg.gsd.ui.adapter.MenuAdapter;
import com.mg.gsd.ui.bean.MenuBean;
import com.mg.gsd.ui.bean.PDFFileInfo;
import com.mg.gsd.ui.login.PreLoginActivity;
import com.mg.gsd.ui.main.AudioEditActivity;
import com.mg.gsd.ui.main.AudioSelectActivity;
import com.mg.gsd.ui.main.ImageCutActivity;
import com.mg.gsd.ui.main.ImageEditActivity;
import com.mg.gsd.ui.main.audio.AudioCutActivity;
import com.mg.gsd.ui.main.video.VideoAddWaterMarkActivity;
import com.mg.gsd.ui.main.video.VideoCropActivity;
import com.mg.gsd.ui.main.video.VideoEditActivity;
import com.mg.gsd.ui.main.video.VideoExtractActivity;
import com.mg.gsd.ui.main.video.VideoMergeActivity;
import com.mg.gsd.ui.main.video.VideoRatioActivity;
import com.mg.gsd.ui.main.video.VideoRotateActivity;
import com.mg.gsd.ui.main.video.VideoSegmentActivity;
import com.mg.gsd.ui.main.video.VideoSilentActivity;
import com.mg.gsd.ui.main.video.VideoSpeedActivity;
import com.mg.gsd.ui.main.video.VideoVolumeActivity;
import com.my.mylib.player.bean.Mp3Info;

import app.config2.AppInit;
import app.dialog.FunctionDialog;
import d.t.a.fragment.BaseFragment;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;
import app.util.CommonHelper;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends BaseFragment {

    /**
     * Assigned by the generated binding during ButterKnife.bind in onCreateView; initMenu needs it
     * to be non-null.
     */
    @BindView(R.id.m_menu_gv)
    public GridView mMenuGv ;
    /**
     * Entries in display order. A tapped grid position indexes this list, both for the title sent
     * to selectListener and for the dispatch in OnItemClick, so inserting an entry shifts every
     * later position.
     */
    public List<MenuBean> menuBeans = new ArrayList<>();
    // 0: video, 1: audio, 2: image, 3: PDF, 4: GIF
    public int menuType ;
    /**
     * Media read from the arguments in initMenu. Each stays null when the factory used did not
     * supply it, and is handed to the tools as-is.
     */
    private Mp3Info audioInfo;
    private Media videoMedia;
    private Media imageMedia;
    private PDFFileInfo pdfInfo;
    private Media gifMedia;
    /**
     * Built in initMenu over menuBeans.
     */
    private MenuAdapter adapter ;
    /** Set by FunctionDialog; told of each item that goes on to open its tool. */
    public FunctionDialog.OnFunctionSelectListener selectListener;



    /**
     * Forwards to ImportFileBaseActivity.launch, moving the title ahead of the two type codes. The
     * PDF-to-office taps pass fileType 1 and the others pass 0. targetFileType equals the code
     * that addMenuItems gave the same entry.
     */
    private void launchImport(int fileType, int targetFileType, String title, PDFFileInfo pdfFileInfo) {
        ImportFileBaseActivity.launch(requireActivity(), title, fileType, targetFileType, pdfFileInfo);
    }

    /**
     * Appends the entries for the current menuType; an unknown type adds nothing and leaves the
     * grid empty. Every category except PDF goes through CommonHelper.addMenuBean. PDF entries are
     * built directly with a third code matching the tap's targetFileType: WORD转PDF is built with
     * 31, and a tap at position 3 calls launchImport(0, 31, ...).
     */
    private void addMenuItems() {
        switch (menuType) {
            case 0:
                CommonHelper.addMenuBean("视频加水印", R.mipmap.icon_video1, menuBeans);
                CommonHelper.addMenuBean("视频变速", R.mipmap.icon_video4, menuBeans);
                CommonHelper.addMenuBean("音频提取", R.mipmap.icon_video5, menuBeans);
                CommonHelper.addMenuBean("合并视频", R.mipmap.icon_video6, menuBeans);
                CommonHelper.addMenuBean("视频消音", R.mipmap.icon_video7, menuBeans);
                CommonHelper.addMenuBean("视频音量调节", R.mipmap.icon_video8, menuBeans);
                CommonHelper.addMenuBean("旋转视频", R.mipmap.icon_video9, menuBeans);
                CommonHelper.addMenuBean("视频尺寸适配", R.mipmap.icon_video10, menuBeans);
                CommonHelper.addMenuBean("视频时长裁剪", R.mipmap.icon_video13, menuBeans);
                CommonHelper.addMenuBean("视频画面裁剪", R.mipmap.icon_video12, menuBeans);
                break;
            case 1:
                CommonHelper.addMenuBean("音频提取", R.mipmap.icon_audio1, menuBeans);
                CommonHelper.addMenuBean("音频时长裁剪", R.mipmap.icon_audio2, menuBeans);
                CommonHelper.addMenuBean("音频压缩", R.mipmap.icon_audio3, menuBeans);
                CommonHelper.addMenuBean("音频合并", R.mipmap.icon_audio4, menuBeans);
                CommonHelper.addMenuBean("声道调节", R.mipmap.icon_audio5, menuBeans);
                CommonHelper.addMenuBean("音量调节", R.mipmap.icon_audio6, menuBeans);
                CommonHelper.addMenuBean("音频转换", R.mipmap.icon_audio7, menuBeans);


                CommonHelper.addMenuBean("音频变速", R.mipmap.icon_audio9, menuBeans);
                break;
            case 2:
                CommonHelper.addMenuBean("图片格式转换", R.mipmap.icon_image1, menuBeans);
                CommonHelper.addMenuBean("图片画面裁剪", R.mipmap.icon_image2, menuBeans);
                CommonHelper.addMenuBean("图片压缩", R.mipmap.icon_image4, menuBeans);

                CommonHelper.addMenuBean("旋转图片", R.mipmap.icon_image6, menuBeans);
                CommonHelper.addMenuBean("图片合成GIF", R.mipmap.icon_image7, menuBeans);
                break;
            case 3:
                menuBeans.add(new MenuBean("PDF转WORD", R.mipmap.icon_pdf1,0));
                menuBeans.add(new MenuBean("PDF转EXCEL", R.mipmap.icon_pdf2,2));
                menuBeans.add(new MenuBean("PDF转PPT", R.mipmap.icon_pdf3,3));
                menuBeans.add(new MenuBean("WORD转PDF", R.mipmap.icon_pdf5,31));
                menuBeans.add(new MenuBean("EXCEL转PDF", R.mipmap.icon_pdf6,32));
                menuBeans.add(new MenuBean("PPT转PDF", R.mipmap.icon_pdf7,33));
                menuBeans.add(new MenuBean("TXT转PDF", R.mipmap.icon_pdf8,34));
                // Built without a code, because its tap opens PictureToPDFActivity rather than the
                // import screen.
                menuBeans.add(new MenuBean("图片转PDF", R.mipmap.icon_pdf4));
                break;
            case 4:
                CommonHelper.addMenuBean("视频转GIF", R.mipmap.icon_gif1, menuBeans);
                CommonHelper.addMenuBean("GIF转视频", R.mipmap.icon_gif2, menuBeans);
                CommonHelper.addMenuBean("图片合成GIF", R.mipmap.icon_gif3, menuBeans);
                CommonHelper.addMenuBean("GIF帧抽取", R.mipmap.icon_gif4, menuBeans);

                break;
        }
    }

    /**
     * Reads the arguments before building the list, because addMenuItems depends on menuType. With
     * no arguments bundle, menuType keeps its default 0, so the video tools show and every media
     * field stays null. getParcelable returns null for keys the factory did not put.
     */
    private void initMenu() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            menuType = bundle.getInt("index");
            videoMedia = bundle.getParcelable("video");
            audioInfo = bundle.getParcelable("audio");
            imageMedia = bundle.getParcelable("image");
            pdfInfo = bundle.getParcelable("pdf");
            gifMedia = bundle.getParcelable("gif");
        }
        addMenuItems();
        // The adapter shows menuBeans as filled just above.
        adapter = new MenuAdapter(getHostContext());
        adapter.setItems(menuBeans);
        mMenuGv.setAdapter(adapter);
    }

    /**
     * Category only, so every media field read by initMenu comes back null.
     */
    public static MenuFragment newInstance(int index) {
        MenuFragment f = new MenuFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Carries video, audio and image media; the pdf and gif keys are not put, so those fields stay
     * null.
     */
    public static MenuFragment newInstanceWithMedia(int index, Media videoInfo, Mp3Info audioInfo, Media image) {
        MenuFragment f = new MenuFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putParcelable("audio", audioInfo);
        bundle.putParcelable("video", videoInfo);
        bundle.putParcelable("image", image);
        f.setArguments(bundle);
        return f;
    }
    /**
     * Puts all five media under the keys initMenu reads; any of them may itself be null.
     */
    public static MenuFragment newInstanceWithAllMedia(int index, Media videoInfo, Mp3Info audioInfo, Media image,PDFFileInfo pdfInfo,Media gifMedia) {
        MenuFragment f = new MenuFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putParcelable("audio", audioInfo);
        bundle.putParcelable("video", videoInfo);
        bundle.putParcelable("image", image);
        bundle.putParcelable("pdf", pdfInfo);
        bundle.putParcelable("gif", gifMedia);
        f.setArguments(bundle);
        return f;
    }
    /**
     * Called by the generated binding with the tapped grid position. When a gate fails, the tap is
     * dropped after the permission or login screen opens, so the user must tap again afterwards.
     */
    @OnItemClick(R.id.m_menu_gv)
    public void OnItemClick(int position) {
        // Storage access and a logged-in user are required before any tool opens
        if (!PermissionUtils.hasPermission(getHostContext(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionDesc = CommonHelper.singletonList("读写权限用于读取本地文件");
            ArrayList<String> permissions = CommonHelper.singletonList(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            AppHelper.startPermissionActivity(getHostContext(), permissionDesc, permissions);
            return;
        }
        if (!AppInit.isValidUser()) {
            PreLoginActivity.start(getHostContext());
            return;
        }

        // The listener gets the title at the same index. For example, a tap at position 2 in the
        // audio menu reports 音频压缩, and AudioEditActivity then opens with that same title.
        if (selectListener != null) {
            selectListener.onSelect(position, menuBeans.get(position).getTitle());
        }
        // One Intent serves the branches that use setClass; branches that call a launch helper
        // ignore it.
        Intent intent = new Intent();
        switch (menuType) {
            // Position 0 opens the extract screen with no extras, and position 3 asks
            // AudioSelectActivity for action 1. Every other position passes audioInfo, mostly
            // together with the entry's title.
            case 1:
                switch (position) {
                    case 0:
                        intent.setClass(requireActivity(), VideoExtractActivity.class);
                        startActivity(intent);
                        break;
                    case 1: {
                        intent.setClass(requireActivity(), AudioCutActivity.class);
                        // The cast selects the Parcelable overload of putExtra.
                        intent.putExtra("audio", (android.os.Parcelable) audioInfo);
                        startActivity(intent);
                    }

                    break;
                    case 2:
                        AudioEditActivity.launchWithAudio(requireActivity(), "音频压缩", audioInfo);
                        break;
                    case 3:
                        AudioSelectActivity.startForAction(requireActivity(), 1);
                        break;
                    case 4:
                        AudioEditActivity.launchWithAudio(requireActivity(), "声道调节", audioInfo);
                        break;
                    case 5:
                        AudioEditActivity.launchWithAudio(requireActivity(), "音量调节", audioInfo);
                        break;
                    case 6:
                        AudioEditActivity.launchWithAudio(requireActivity(), "音频转换", audioInfo);
                        break;
                    case 7:
                        AudioEditActivity.launchWithAudio(requireActivity(), "音频变速", audioInfo);
                        break;
                }
                break;
            // Every position passes videoMedia under the key "video", except position 0. That one
            // uses INTENT_KEY_VIDEO_INFO and adds the extra only when videoMedia is non-null.
            case 0:
                switch (position) {
                    case 0: {
                        if (videoMedia != null) {
                            intent.putExtra("INTENT_KEY_VIDEO_INFO", videoMedia);
                        }
                        intent.setClass(requireActivity(), VideoAddWaterMarkActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 1:

                        intent.setClass(requireActivity(), VideoSpeedActivity.class);
                        intent.putExtra("video", videoMedia);
                        startActivity(intent);

                        break;
                    case 2: {
                        intent.setClass(requireActivity(), VideoExtractActivity.class);
                        intent.putExtra("video", videoMedia);
                        startActivity(intent);
                    }
                    break;
                    case 3:
                        intent.setClass(requireActivity(), VideoMergeActivity.class);
                        intent.putExtra("video", videoMedia);
                        startActivity(intent);
                        break;
                    case 4:
                        intent.setClass(requireActivity(), VideoSilentActivity.class);
                        intent.putExtra("video", videoMedia);
                        startActivity(intent);
                        break;
                    case 5:
                        intent.setClass(requireActivity(), VideoVolumeActivity.class);
                        intent.putExtra("video", videoMedia);
                        startActivity(intent);
                        break;
                    case 6:
                        intent.setClass(requireActivity(), VideoRotateActivity.class);
                        intent.putExtra("video", videoMedia);
                        startActivity(intent);
                        break;
                    case 7:
                        intent.setClass(requireActivity(), VideoRatioActivity.class);
                        intent.putExtra("video", videoMedia);
                        startActivity(intent);

                        break;
                    case 8:
                        intent.setClass(requireActivity(), VideoSegmentActivity.class);
                        intent.putExtra("video", videoMedia);
                        startActivity(intent);
                        break;
                    case 9:
                        intent.setClass(requireActivity(), VideoCropActivity.class);
                        intent.putExtra("video", videoMedia);
                        startActivity(intent);
                        break;
                }
                break;

            // Positions 0, 2 and 3 share ImageEditActivity and differ only by title. Position 4
            // opens the GIF builder without passing imageMedia.
            case 2:
                switch (position) {
                    case 0:
                        ImageEditActivity.startWithMedia(requireActivity(),"图片格式转换",imageMedia);
                        break;
                    case 1:
                        ImageCutActivity.startWithMedia(requireActivity(),imageMedia);
                        break;
                    case 2:
                        ImageEditActivity.startWithMedia(requireActivity(),"图片压缩",imageMedia);
                        break;
                    case 3:
                        ImageEditActivity.startWithMedia(requireActivity(),"旋转图片",imageMedia);
                        break;
                    case 4:
                        openActivity(PictureToGifActivity.class);
                        break;

                }
                break;
            // Positions 0–2 use fileType 1 and positions 3–6 use fileType 0, each with its own
            // target code; all of them pass pdfInfo, which may be null. Position 7 opens the
            // picture-to-PDF screen directly.
            case 3:
                switch (position) {

                    case 0:
                        launchImport(1, 0, "PDF转WORD", pdfInfo);
                        break;
                    case 1:

                        launchImport(1, 2, "PDF转EXCEL", pdfInfo);
                        break;
                    case 2:

                        launchImport(1, 3, "PDF转PPT", pdfInfo);
                        break;

                    case 3:
                        launchImport(0, 31, "WORD转PDF", pdfInfo);
                        break;
                    case 4:
                        launchImport(0, 32, "EXCEL转PDF", pdfInfo);
                        break;
                    case 5:
                        launchImport(0, 33, "PPT转PDF", pdfInfo);
                        break;
                    case 6:
                        launchImport(0, 34, "TXT转PDF", pdfInfo);
                        break;
                    case 7:
                        openActivity(PictureToPDFActivity.class);
                        break;
                }
                break;

            // This branch starts activities from the host context rather than requireActivity.
            // Position 0 starts the video tool with no media, and positions 1 and 3 pass gifMedia
            // with their titles.
            case 4:
                switch (position) {
                    case 0:
                        VideoEditActivity.startWithMedia(getHostContext(), "视频转GIF", null);
                        break;
                    case 1:
                        ImageEditActivity.startWithMedia(getHostContext(), "GIF转视频", gifMedia);
                        break;
                    case 2:
                        openActivity(PictureToGifActivity.class);
                        break;
                    case 3:
                        ImageEditActivity.startWithMedia(getHostContext(), "GIF帧抽取", gifMedia);
                        break;

                }
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflates without a parent, binds views, then builds the menu. The order matters because
        // initMenu sets the adapter on mMenuGv, which only ButterKnife.bind assigns.
        rootView = inflater.inflate(R.layout.fragment_menu, null);
        ButterKnife.bind(this, rootView);
        this.initMenu();
        return rootView;
    }


    /**
     * Returns the same layout that onCreateView inflates.
     */
    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_menu;
    }
}
