/*
 * Shows the user's imported documents of one kind from the local database, lets them pick one or,
 * in one mode, several, and passes the choice on. The import and conversion types from the
 * launching intent decide which file type and password state are listed, which MIME types the
 * system picker offers and whether selection is multiple. Picked files are copied into app
 * storage, inserted into the database and the list is reloaded; the selection is then returned as
 * a result or handed to StartProcessingActivity. Two private helpers poll a conversion task and
 * download its result, reporting through a Handler Message, and an RxBus "refresh" subscription
 * finishes the selection after login or VIP events.
 */
package com.mg.gsd.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.mg.biz.db.entities.WorksFileBean;
import com.mg.biz.db.entities.WorksFileBeanDao;
import com.mg.gsd.R;
import com.mg.gsd.ui.bean.PDFFileInfo;

import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.OnPermissionCallback;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import ui.titlebar.TitleBarHelper;
import ad.report.AppConstants;
import app.config2.UserInfo;
import app.billing.TextHolder;
import app.convert.ConvertApi;
import app.db.DbManager;
import app.file.util.FileHandleUtils;
import app.util2.FileUtils;
import app.files.FileTypes;
import app.files.ListFilter;
import app.ui.adapter.ImportFileAdapter;
import app.util2.SpUtils;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 导入文件面板
 */

public class ImportFileBaseActivity extends PdfBaseActivity implements TitleBarHelper {

    @BindView(R.id.file_add_ll)
    public LinearLayout addLL;

    @BindView(R.id.file_botto_btn)
    public Button bottomBtn;
    /**
     * Puts the title and both type codes into the intent along with an optional PDF, but never the
     * "key" extra, so activities started this way go on to StartProcessingActivity rather than
     * returning a result.
     */
    public static void launch(Activity activity,String naviTitle, int importType, int otherToPDFType, PDFFileInfo pdfFileInfo) {
        Intent intent = new Intent(activity, ImportFileBaseActivity.class);
        intent.putExtra("naviTitle", naviTitle);
        intent.putExtra("importType", importType);
        intent.putExtra("otherToPDFType", otherToPDFType);
        intent.putExtra("pdf", pdfFileInfo);
        activity.startActivity(intent);
    }

    private static final String TAG = ImportFileBaseActivity.class.getSimpleName();
    @BindView(R.id.file_lv)
    public ListView listView;
    @BindView(R.id.et_search)
    public EditText mEtSearch;
    @BindView(R.id.save)
    public TextView mTvRight;

    /**
     * When present together with importType 1, this file is imported and preselected as soon as
     * the view is built.
     */
    private PDFFileInfo pdfInfo;
    /**
     * 根据返回类型，确定是否要跳转到下一步执行
     */
    private boolean returnResult = false;
    private ImportFileAdapter adapter;

    private WorksFileBean lastBean;
    /**
     * The rows currently loaded from the database after ListFilter, used in single-select mode to
     * clear every selected flag.
     */
    private List<WorksFileBean> fileList;
    /**
     * The current selection, in the order it was made; finishWithSelection sends it on and checks
     * only its first entry's conversion status.
     */
    private ArrayList<WorksFileBean> fileListKey = new ArrayList<>();

    //导入类型
    private int importType = -1;
    //转换类型
    private int otherToPDFType = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_import_file_base;
    }
    @Override
    public void initView() {

        applyStatusBar(findViewById(R.id.head_layout), true);

        // Read with default false, so the activity returns a result only when the caller
        // explicitly passes "key" as true.
        returnResult = getIntent().getBooleanExtra("key", false);
        intentTag=getIntent().getStringExtra("naviTitle");
        importType = getIntent().getIntExtra("importType", -1);
        otherToPDFType = getIntent().getIntExtra("otherToPDFType", -1);
        pdfInfo = getIntent().getParcelableExtra("pdf");
        // Restored from preferences under this class's simple name, starting at 0 when nothing was
        // stored.
        trialCount = (int) SpUtils.get(this, TAG, 0);

        setTitleText(intentTag);
        mTvRight.setText("");
        mTvRight.setTextColor(ContextCompat.getColor(this, R.color.text_select));
        mTvRight.setVisibility(View.VISIBLE);
        adapter = new ImportFileAdapter(this);
        listView.setAdapter(adapter);
        // The position is of the adapter's current, possibly filtered, items.
        listView.setOnItemClickListener((parent, convertView, position, id) -> {
            toggleSelection(position);
        });

        if(importType==0) {
            // 其他文件转PDF
            bottomBtn.setText("");
        } else {
            bottomBtn.setText("");
        }
        // Each keystroke re-runs the adapter's filter on the full text typed so far.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Fills the list before the preselected PDF below is imported, so that branch reloads
        // again to include the new row.
        reloadFileList();


        // Registered here and unregistered in onDestroy, so the two must stay paired.
        RxBus.get().register(this);

        // Any failure to resolve the path or copy the file returns early, leaving the list as
        // loaded and nothing selected.
        if (null!=pdfInfo && importType==1){
            String path = FileHandleUtils.getPathFromUri(this, FileUtils.getUri(this, pdfInfo.getFilePath()));
            if (path == null) return;
            WorksFileBean pdfBean = FileHandleUtils.createImportedBean(path);
            String pdfPath = FileHandleUtils.getFilePath(pdfBean);
            if (!FileHandleUtils.copyFile(path, pdfPath)) return;
            pdfBean.setFileSize(FileHandleUtils.getFileSize(pdfPath));
            DbManager.getInstance().getWorksFileDao().insertOrReplace(pdfBean);
            pdfBean.setSelected(true);

            // The list is reloaded first and only then is the selection replaced, so the selection
            // holds just the newly imported bean.
            reloadFileList();
            fileListKey.clear();
            fileListKey.add(pdfBean);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * The add button has no break and falls through, so it requests permission exactly like the
     * save button.
     */
    @OnClick({R.id.file_add, R.id.save, R.id.file_botto_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.file_add:

            case R.id.save:
                // 导入文件
                requestStoragePermission();
                break;
            case R.id.file_botto_btn:
                finishWithSelection();
                break;
        }
    }

    /**
     * On success the bean gets the downloaded file's size and status 2, is saved, and the message
     * is sent with what 200 and the bean as obj; any failure, including a malformed URL, sends
     * what -1 with an empty string.
     */
    private void downloadResult(Handler handler, Message message, String url, WorksFileBean bean) {
        try {
            ConvertApi.downloadFile(new URL(url), AppConstants.DOWNLOAD_DIR, bean.getFileName(), new ConvertApi.DownloadListener() {
                @Override
                public void onComplete(File file) {
                    bean.setFileSize(file.length());
                    bean.setConvertStatus(2);
                    DbManager.getInstance().getWorksFileDao().insertOrReplace(bean);
                    message.what = 200;
                    message.obj = bean;
                    handler.sendMessage(message);
                }

                @Override
                public void onError(Exception e) {
                    message.obj = "";
                    message.what = -1;
                    handler.sendMessage(message);
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        } catch (Exception e) {
            message.obj = "";
            message.what = -1;
            handler.sendMessage(message);
        }
    }

    /**
     * A successful query stores the download URL on the bean and persists it before downloading,
     * so the URL survives even if the download then fails.
     */
    private void queryConvertResult(Handler handler, Message message, String taskId, WorksFileBean bean) {
        ConvertApi.queryTaskStatus(taskId, new ConvertApi.ConvertListener() {
            @Override
            public void onSuccess(String url) {
                bean.setDownloadUrl(url);
                DbManager.getInstance().getWorksFileDao().insertOrReplace(bean);
                downloadResult(handler, message, url, bean);
            }

            @Override
            public void onError(String msg) {
                message.obj = msg;
                message.what = -1;
                handler.sendMessage(message);
            }

            @Override
            public void onApiError(String status, String msg) {
                // 转换未完成时继续查询
                if ("Doing".equals(status)) {
                    // While the task reports "Doing" the same query is issued again at once with
                    // the same message and bean; any other API error sends what -1 with the error
                    // text.
                    queryConvertResult(handler, message, taskId, bean);
                    return;
                }
                message.obj = msg;
                message.what = -1;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Does nothing when all-files access is not granted, so the adapter keeps whatever it showed
     * before.
     */
    private void reloadFileList() {
        if(XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            int fileType = -1;
            // For conversions to PDF the request code picks the file type, e.g. otherToPDFType 32
            // gives fileType 3; a code outside 31 to 34 leaves fileType at -1; every other import
            // type lists type 1.
            if(importType==0) {
                // 其他文件转PDF
                switch (otherToPDFType) {
                    case 31:
                        fileType = 2;
                        break;
                    case 32:
                        fileType = 3;
                        break;
                    case 33:
                        fileType = 4;
                        break;
                    case 34:
                        fileType = 5;
                        break;
                }
            } else {
                // PDF文件
                fileType = 1;
            }
            WorksFileBeanDao workDao = DbManager.getInstance().getWorksFileDao();
            // Clearing the DAO's cached entities makes the query below return fresh objects read
            // from the database instead of reused ones carrying old selected flags.
            workDao.detachAll();
            QueryBuilder<WorksFileBean> query = workDao.queryBuilder();
            // With importType 2 the password filter depends on otherToPDFType; every branch sorts
            // by FileId, highest first.
            if(importType == 2){
                if(otherToPDFType == 55){
                    // Code 55 lists only rows of this type whose PASSWORD is non-empty.
                    fileList = query.where(query.and(WorksFileBeanDao.Properties.FileType.eq(fileType),
                            new WhereCondition.StringCondition("length(PASSWORD) > 0"))).orderDesc(WorksFileBeanDao.Properties.FileId).list();

                }else if(otherToPDFType == 54){
                    // Code 54 lists rows with an empty PASSWORD or a null one, since length() on
                    // NULL does not match = 0 in SQL and needs its own isNull branch.
                    fileList = query.whereOr(query.and(WorksFileBeanDao.Properties.FileType.eq(fileType),
                            new WhereCondition.StringCondition("length(PASSWORD) = 0")),query.and(WorksFileBeanDao.Properties.FileType.eq(fileType),
                            WorksFileBeanDao.Properties.Password.isNull())).orderDesc(WorksFileBeanDao.Properties.FileId).list();
                }else {
                    fileList = query.where(WorksFileBeanDao.Properties.FileType.eq(fileType)
                    ).orderDesc(WorksFileBeanDao.Properties.FileId).list();
                }
            }else {
                fileList = query.where(WorksFileBeanDao.Properties.FileType.eq(fileType)
                ).orderDesc(WorksFileBeanDao.Properties.FileId).list();
            }
            // fileList is refilled with the filtered rows so it matches what the adapter shows.
            List<WorksFileBean> list = ListFilter.INSTANCE.filter(fileList);
            fileList.clear();
            fileList.addAll(list);

            adapter.setFiles(list);

            // With no rows the list and search box are hidden and the add panel is shown instead.
            if (fileList.size() == 0) {
                listView.setVisibility(View.GONE);
                mEtSearch.setVisibility(View.GONE);
                addLL.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                mEtSearch.setVisibility(View.VISIBLE);
                addLL.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Keeps each item's selected flag and fileListKey in step before redrawing the list.
     */
    private void toggleSelection(int position) {
        WorksFileBean bean = (WorksFileBean) adapter.getItem(position);
        // In multi-select mode a tap flips the flag and adds or removes the bean, so tapping an
        // item twice leaves it out of the selection.
        if (isMultiSelectMode()) {
            // 多选
            bean.setSelected(!bean.isSelected());
            if (bean.isSelected()) {
                fileListKey.add(bean);
            } else {
                fileListKey.remove(bean);
            }
        } else {
            // 单选
            for (WorksFileBean b : fileList) {
                // Single-select clears every loaded row, then the tapped bean becomes the only
                // entry in fileListKey.
                b.setSelected(false);
            }
            bean.setSelected(true);
            fileListKey.clear();
            fileListKey.add(bean);
        }
        adapter.notifyDataSetChanged();
    }

    private void requestStoragePermission() {
         XXPermissions.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        OnPermissionCallback.super.onDenied(permissions, never);
                        // Settings are opened only when the denial is permanent; an ordinary
                        // denial does nothing more here.
                        if(never) {
                            FileTypes.openPermissionSettings(ImportFileBaseActivity.this);
                        }
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            if(importType == 0) {
                                // 其他文件转PDF
                                String[] mimeTypes = FileTypes.getMimeTypes(otherToPDFType+1- 30);
                                // The picker type is derived from the request code, e.g.
                                // otherToPDFType 31 asks getMimeTypes for 31 + 1 - 30 = 2; with
                                // several types a broad application type plus the exact list is
                                // set.
                                if (mimeTypes.length > 1) {
                                    // 使用"应用模糊模式"
                                    intent.setType("application/*");
                                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                                } else {
                                    // With a single MIME type the picker is limited to plain text
                                    // and the returned type is not used.
                                    intent.setType("text/plain");
                                }
                            } else {
                                intent.setType("application/pdf");
                            }
                            // Restricts the picker to content that can be opened as a stream,
                            // which the copy step in onActivityResult needs.
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            // The request code must match the check in onActivityResult.
                            startActivityForResult(intent, 1994);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; a cancelled picker returns null data and is skipped, and
        // the imported file is added to the list without being selected.
        if(requestCode == 1994 && data != null) {
            String storageDoc = FileHandleUtils.getPathFromUri(this, data.getData());
            if (storageDoc == null) return;
            WorksFileBean tempDoc = FileHandleUtils.createImportedBean(storageDoc);
            String tempPath = FileHandleUtils.getFilePath(tempDoc);
            if (!FileHandleUtils.copyFile(storageDoc, tempPath)) return;
            tempDoc.setFileSize(FileHandleUtils.getFileSize(tempPath));
            DbManager.getInstance().getWorksFileDao().insertOrReplace(tempDoc);
            reloadFileList();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Nulling both lists means any later call that touches them after destruction fails.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        fileList = null;
        fileListKey = null;
        RxBus.get().unregister(this);
    }

    /**
     * Delivered on the main thread; after a "login" event with a logged-in user, or a "payVip"
     * event for a tester account, the selection continues as if the bottom button were pressed.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(TextHolder textHolder) {
        String text = textHolder.text;
        if ("login".equals(text) && UserInfo.getInstance(this).isLoggedIn()) {
            showMessageText("");
            finishWithSelection();
        } else if ("payVip".equals(text) && UserInfo.getInstance(this).isTester()) {
            showMessageText("");
            finishWithSelection();
        }
    }
    /**
     * Multiple selection applies only when importType is 2 and otherToPDFType is 50; every other
     * combination is single-select.
     */
    private boolean isMultiSelectMode() {
        return importType == 2 && otherToPDFType == 50;
    }
    /**
     * Stops silently when checkAccess leaves accessAllowed false, and with a message when nothing
     * is selected.
     */
    private void finishWithSelection() {
        checkAccess();
        if (!accessAllowed) return;
        if (fileListKey.size()==0){
            showMessageText("您还没有选择需要转换的文件");
            return;
        }
        // Status 1 on the first selected file stops here with a message telling the user it is
        // still being converted and to check the documents later.
        if (fileListKey.get(0).getConvertStatus()==1){
            showMessageText("当前文件正在转写中，请稍后到文档查看");
            return;
        }
        // The selection list is returned under "key" with result code 1000; otherwise it is passed
        // on together with the title and both type codes.
        if (returnResult) {
            Intent intent = new Intent();
            intent.putExtra("key", fileListKey);
            setResult(1000, intent);
            finish();
        } else {
            StartProcessingActivity.launch(this, intentTag, fileListKey, importType, otherToPDFType);
        }
    }
}
