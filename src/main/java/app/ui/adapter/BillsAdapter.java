/*
 * Renders each record of a Bills history as a row: an icon, an amount, a type label, a
 * description, and the trade number with its time. The record's numeric type code decides the
 * icon, the label and the amount format. The Bills object is fixed at construction, and getCount
 * and getView both read getHistory again on every call. A tip line appears only under the last
 * record.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.gsd.MyApplication;
import com.mg.gsd.R;
import com.my.mylib.bizinterface.model.Bills;

import app.util.CommonHelper;
import app.config2.StatusCodes;

public class BillsAdapter extends BaseAdapter implements StatusCodes {

    /**
     * Must be non-null and hold a non-null history list, because getCount reads its size directly.
     */
    private Bills bills;
    private Context context;

    // Constructor.
    public BillsAdapter(Bills billsDetail, Context context) {
        bills = billsDetail;
        this.context = context;
    }

    @Override
    public int getCount() {
        return bills.getHistory().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the history record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        BillViewHolder holder;
        if (convertView == null) {
            // Inflates with the application instance from MyApplication. The constructor's context
            // is used only to look up strings.
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.bill_item, null);
            holder = new BillViewHolder();
            holder.iconImage = (ImageView) convertView.findViewById(R.id.close_icon);
            holder.descText = (TextView) convertView.findViewById(R.id.desc);
            holder.tradeText = (TextView) convertView.findViewById(R.id.trade);
            holder.coinsText = (TextView) convertView.findViewById(R.id.coins);
            holder.typeText = (TextView) convertView.findViewById(R.id.type_tv);
            holder.tipText = (TextView) convertView.findViewById(R.id.m_tip_tv);

            convertView.setTag(holder);
        } else {
            holder = (BillViewHolder) convertView.getTag();
        }

        Bills.HistoryBean historyDetail = bills.getHistory().get(position);
        // The type code arrives as a string. A non-numeric value throws NumberFormatException and
        // the row fails to bind.
        int type = Integer.parseInt(historyDetail.getType());

        // Reset to visible before the switch because type 15 hides the amount, and a recycled row
        // would otherwise stay hidden.
        holder.coinsText.setVisibility(View.VISIBLE);
        switch (type) {
            case 0:
            case 9:
            case 10:
                holder.iconImage.setImageResource(R.mipmap.ic_launcher);
                // The fee is parsed as a double and cut to an int toward zero. For example, fee
                // "12.7" shows "-12" followed by the coins string.
                holder.coinsText.setText(CommonHelper.newBuilderFromString("-")
                        .append((int)Double.parseDouble(historyDetail.getFee())).append(context.getString(R.string.coins)).toString());
                holder.typeText.setText(R.string.spend_coins);
                break;
            case 1:
                holder.iconImage.setImageResource(R.mipmap.ic_launcher);
                holder.coinsText.setText(CommonHelper.newBuilderFromString("+")
                        .append((int)Double.parseDouble(historyDetail.getFee())).append(context.getString(R.string.coins)).toString());
                holder.typeText.setText(R.string.coins_change);
                break;
            // Types 3 and 4 show the fee string unparsed with the yuan suffix, and differ only in
            // their icon.
            case 3:
                holder.iconImage.setImageResource(R.mipmap.icon_pay_alipayf);
                holder.coinsText.setText(historyDetail.getFee() + context.getString(R.string.yuan));
                holder.typeText.setText(R.string.coins_change);
                break;
            case 4:
                holder.iconImage.setImageResource(R.mipmap.wechat_pay_f);
                holder.coinsText.setText(historyDetail.getFee() + context.getString(R.string.yuan));
                holder.typeText.setText(R.string.coins_change);
                break;
            case 6:
                holder.iconImage.setImageResource(R.mipmap.video);
                holder.coinsText.setText(CommonHelper.newBuilderFromString("+")
                        .append((int)Double.parseDouble(historyDetail.getFee())).append(context.getString(R.string.coins)).toString());
                holder.typeText.setText(R.string.earn_coin);
                break;
            // Type 11 uses a fixed literal label instead of a string resource.
            case 11:
                holder.iconImage.setImageResource(R.mipmap.earn_bills);
                holder.coinsText.setText(CommonHelper.newBuilderFromString("+")
                        .append((int)Double.parseDouble(historyDetail.getFee())).append(context.getString(R.string.coins)).toString());
                holder.typeText.setText("金币红包");
                break;
            // Types 12 and 14 use the same icon as type 3 but the VIP charge label. Type 13 pairs
            // the icon of type 4 with the same label.
            case 12:
            case 14:
                holder.iconImage.setImageResource(R.mipmap.icon_pay_alipayf);
                holder.coinsText.setText(historyDetail.getFee() + context.getString(R.string.yuan));
                holder.typeText.setText(R.string.charge_vip);
                break;
            case 13:
                holder.iconImage.setImageResource(R.mipmap.wechat_pay_f);
                holder.coinsText.setText(historyDetail.getFee() + context.getString(R.string.yuan));
                holder.typeText.setText(R.string.charge_vip);
                break;
            // Type 15 hides the amount entirely and shows only the label and icon.
            case 15:
                holder.coinsText.setVisibility(View.GONE);
                holder.typeText.setText("会员导出");
                holder.iconImage.setImageResource(R.mipmap.ic_launcher);
                break;
            // Type 17 shows the raw fee string with no unit.
            case 17:
                holder.coinsText.setText(historyDetail.getFee());
                holder.typeText.setText("奖励金币");
                holder.iconImage.setImageResource(R.mipmap.ic_launcher);
                break;
                case 18: //真人配音
                    holder.coinsText.setText(historyDetail.getFee() + "元");
                    holder.typeText.setText("真人配音");
                    holder.iconImage.setImageResource(R.mipmap.ic_launcher);
                    break;
            // Any other code shows the raw fee with a fixed fallback label. This includes 2, 5, 7,
            // 8, 16, negative numbers and anything above 18.
            default:
                holder.coinsText.setText(historyDetail.getFee());
                holder.typeText.setText("客服更新");
                holder.iconImage.setImageResource(R.mipmap.ic_launcher);
        }
        holder.descText.setText(historyDetail.getDescription());
        // For example, trade number "A1" and time "t" produce "NO. A1" on one line and "t" on the
        // next.
        holder.tradeText.setText(CommonHelper.newBuilderFromString("NO. ").append(historyDetail.getTradeno()).append("\n").append(historyDetail.getTime()).toString());
        // Set both ways so a recycled row that was last shows the tip only while it is last. With
        // 5 records, only position 4 shows it.
        if(position==bills.getHistory().size()-1){
            holder.tipText.setVisibility(View.VISIBLE);
        }else{
            holder.tipText.setVisibility(View.GONE);
        }
        return convertView;
    }

    // View holder.
    public static class BillViewHolder {
        /**
         * Filled once per inflated row so later binds skip the view lookups.
         */
        public ImageView iconImage;
        public TextView descText, tradeText, coinsText, typeText, tipText;
    }
}
