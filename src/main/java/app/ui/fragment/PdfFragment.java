/*
 * Lists PDF files found through the MediaStore and lets the user pick at most one. initViews
 * builds a vertical list and queries storage once, filling pdfFiles. filterPdfs shows a
 * name-filtered subset through updateList. On each tap, the inner PdfAdapter updates selectedPdfs
 * and the items' select flags, then posts a bean with index 3 on the RxBus. pdfFiles keeps every
 * match found, while the adapter shows whichever list updateList last passed it.
 */
package app.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.gsd.R;
import com.hwangjr.rxbus.RxBus;
import com.mg.gsd.ui.bean.OnSelectLocalResBean;
import com.mg.gsd.ui.bean.PDFFileInfo;

import app.files.PdfFileFactory;
import com.dmcbig.mediapicker.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class PdfFragment extends Fragment {
    public int index;
    public RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private TextView emptyView;
    /**
     * onBindViewHolder uses it to turn each file size into display text.
     */
    public FileUtils sizeFormatter = new FileUtils();

    /**
     * Every PDF from the query; loadPdfFiles appends to it.
     */
    private ArrayList<PDFFileInfo> pdfFiles = new ArrayList<>();
    private PdfAdapter adapter;

    /**
     * Holds at most one item: the click handler clears it before adding, so the single choice
     * lives both here and in each item's select flag.
     */
    private ArrayList<PDFFileInfo> selectedPdfs = new ArrayList<>();

    private void initViews(View contentView) {
        Bundle args = getArguments();
        // getArguments is expected non-null; newInstance always sets a bundle holding "index".
        index = args.getInt("index");

        recyclerView = contentView.findViewById(R.id.recycler_view);
        emptyView = contentView.findViewById(R.id.tv_empty);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PdfAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // The query runs synchronously on the calling thread, so the view is not returned until
        // every matching row has been read.
        loadPdfFiles();
        // Passes pdfFiles itself, so the adapter and this field share one list object.
        updateList(pdfFiles);
    }

    public static PdfFragment newInstance(int index) {
        PdfFragment fragment = new PdfFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    private void updateList(ArrayList<PDFFileInfo> list) {
        // An empty list hides the list without calling setData, so the adapter keeps its previous
        // rows while hidden.
        if (list.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setData(list);
        }else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void loadPdfFiles() {
        String[] projection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.MediaColumns.DATA};
        // Matches rows whose file path ends with .pdf; no sort order is given, so rows come in the
        // provider's default order.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                "(" + MediaStore.Files.FileColumns.DATA + " " + "LIKE '%.pdf')", null, null);
        int indexData = 0;
        // A null cursor leaves pdfFiles as it was, so the empty text shows when nothing was loaded
        // before.
        if (cursor != null) {
            indexData = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

            while (cursor.moveToNext()) {
                String path = cursor.getString(indexData);
                // One PDFFileInfo per row, built from the file path alone.
                PDFFileInfo fileInfo = PdfFileFactory.create(new File(path));
                pdfFiles.add(fileInfo);
            }

            // Closed once all rows are read, releasing the cursor's resources.
            cursor.close();
        }
    }

    public void filterPdfs(String name) {
        // A null or empty name, or no PDFs at all, shows the full list. Example: with "a.pdf" and
        // "b.pdf", name "a" keeps only "a.pdf"; name "A" matches nothing, since contains is
        // case-sensitive.
        if (!TextUtils.isEmpty(name) && pdfFiles.size() > 0) {
            ArrayList<PDFFileInfo> filterDatas = new ArrayList<>();
            for (PDFFileInfo fileInfo : pdfFiles) {
                if (fileInfo.getFileName().contains(name)) {
                    filterDatas.add(fileInfo);
                }
            }
            // If nothing matches, updateList hides the list and the adapter keeps the rows it had.
            updateList(filterDatas);
        }else {
            updateList(pdfFiles);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Shares the video resource layout, which must provide recycler_view and tv_empty for
        // initViews.
        View contentView = inflater.inflate(R.layout.fragment_videoresource, null);
        initViews(contentView);
        return contentView;
    }

    public class PdfAdapter extends RecyclerView.Adapter {
        /**
         * Points at the list updateList last passed, not at a copy; it is null until the first
         * setData, and the count is zero until then.
         */
        private ArrayList<PDFFileInfo> pdfs;

        public void setData(ArrayList<PDFFileInfo> list) {
            this.pdfs = list;
            // Full refresh, because the new list may differ in both length and order.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return pdfs != null ? pdfs.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            PdfViewHolder holder = (PdfViewHolder) viewHolder;
            // Select flags live on PDFFileInfo objects shared with pdfFiles, so a selection
            // survives switching between the full and filtered lists.
            PDFFileInfo info = pdfs.get(position);
            holder.titleView.setText(info.getFileName());
            holder.sizeView.setText(sizeFormatter.getSizeByUnit(info.getFileSize()));
            holder.timeView.setText(info.getTime());
            holder.selectView.setSelected(info.isSelect());
            // A new listener is set on every bind and captures this row's info, so a tap acts on
            // the item shown at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only one PDF can be selected at a time
                    if (selectedPdfs.size() > 0) {
                        // Tapping the already selected PDF deselects it and leaves nothing
                        // selected.
                        if (selectedPdfs.contains(info)) {
                            info.setSelect(false);
                            selectedPdfs.clear();
                        }else {
                            // Otherwise the old choice's flag is cleared before the new one is
                            // set; for example, with A selected, tapping B leaves only B flagged
                            // and in the list.
                            selectedPdfs.get(0).setSelect(false);
                            selectedPdfs.clear();
                            info.setSelect(true);
                            selectedPdfs.add(info);
                        }

                    }else {
                        info.setSelect(true);
                        selectedPdfs.add(info);
                    }

                    // Redraws every row, because the row that lost its flag may be anywhere in the
                    // list.
                    notifyDataSetChanged();
                    OnSelectLocalResBean resBean = new OnSelectLocalResBean(3);
                    resBean.setPdf(info);
                    // False only when this tap deselected the PDF; no separate event is posted for
                    // a PDF that was replaced.
                    resBean.setSelected(selectedPdfs.contains(info));
                    RxBus.get().post(resBean);
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Inflated without a parent, so the row's root layout params are not resolved against
            // the RecyclerView.
            View contentView = View.inflate(getActivity(), R.layout.item_local_pdf, null);
            return new PdfViewHolder(contentView);
        }

        public class PdfViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView titleView;
            public TextView timeView;
            public TextView sizeView;
            public ImageView selectView;

            public PdfViewHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.icon);
                sizeView = itemView.findViewById(R.id.tv_size);
                titleView = itemView.findViewById(R.id.tv_title);
                timeView = itemView.findViewById(R.id.tv_time);
                selectView = itemView.findViewById(R.id.iv_select);
            }
        }
    }

}
