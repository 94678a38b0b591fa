/*
 * Binds TextBean rows into RecyclerView items through BaseQuickAdapter. Each row shows a title and
 * an icon, plus either a tip text or an arrow depending on whether the bean has text. Row clicks
 * go through an override that reads the holder position with getAdapterPosition and converts it to
 * a data index. MineOptionHolder looks up its child views once, when it is built, and exposes them
 * through static getters.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.gsd.R;
import com.mg.gsd.ui.bean.TextBean;
import com.my.mylib.bizinterface.model.ChargeInfo;

import app.file.util.ProtectedPaths;
import app.image.transform.ImageRequestBuilder;

public class MineOptionAdapter extends BaseQuickAdapter<TextBean, MineOptionAdapter.MineOptionHolder> {
    private ChargeInfo chargeInfo;
    public int position =0;
    public MineOptionAdapter() {
        // Uses the item_mine_option layout. The second constructor accepts another layout id,
        // which needs the same child ids for MineOptionHolder's lookups to find its views.
        super(R.layout.item_mine_option);
    }

    @Override
    protected void convert(@NonNull MineOptionHolder holder, TextBean bean) {
        MineOptionHolder.getTitleView(holder).setText(bean.title);

        // Applies the default placeholder, then loads the bean's image id into the row's icon
        // view.
        ImageRequestBuilder.of(getContext())
                .applyDefaultPlaceholder()
                .setSource(bean.imgId)
                .loadIntoView(MineOptionHolder.getIconView(holder));
        // Empty text hides the tip and shows the arrow; otherwise the tip shows the text and the
        // arrow is hidden, so exactly one of the two is visible.
        if(ProtectedPaths.isEmpty(bean.text)){
            MineOptionHolder.getTipView(holder).setVisibility( View.GONE);
            MineOptionHolder.getArrowView(holder).setVisibility(View.VISIBLE);
        }else{
            MineOptionHolder.getTipView(holder).setVisibility( View.VISIBLE);
            MineOptionHolder.getArrowView(holder).setVisibility(View.GONE);
            MineOptionHolder.getTipView(holder).setText(bean.text);
        }
    }

    public ChargeInfo getChargeInfo() {
        return chargeInfo;
    }

    public void setChargeInfo(ChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
    }

    public void setPosition(int position){
        this.position = position;
    }

    public MineOptionAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * BRVAH binds the row click with RecyclerView's getBindingAdapterPosition, which the
     * recyclerview 1.0 here lacks (NoSuchMethodError on a tap); the same click with getAdapterPosition.
     */
    @Override
    protected void bindViewClickListener(@NonNull MineOptionHolder holder, int viewType) {
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // Taps that arrive while the holder has no position are skipped.
            if (position != RecyclerView.NO_POSITION) {
                // Subtracting the header count turns the adapter position into an index into the
                // data list.
                setOnItemClick(v, position - getHeaderLayoutCount());
            }
        });
    }

    public static class MineOptionHolder extends BaseViewHolder {
        /**
         * Field initializers run after super(view), so findView already has the item view to
         * search.
         */
        private final TextView titleView = findView(R.id.tv);
        private final ImageView iconView = findView(R.id.iv);
        private final TextView tipView = findView(R.id.tv_tip);
        private final ImageView arrowView = findView(R.id.m_arrow_iv);

        public MineOptionHolder(@NonNull View view) {
            super(view);
        }

        public static TextView getTitleView(MineOptionHolder holder) {
            return holder.titleView;
        }

        public static ImageView getIconView(MineOptionHolder holder) {
            return holder.iconView;
        }

        public static TextView getTipView(MineOptionHolder holder) {
            return holder.tipView;
        }

        public static ImageView getArrowView(MineOptionHolder holder) {
            return holder.arrowView;
        }
    }
}
