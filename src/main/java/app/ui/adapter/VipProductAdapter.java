/*
 * Renders purchasable VIP products as selectable price cards on top of BaseListAdapter.
 * getItemViewType sends lifetime-titled products to the countdown card only when more than three
 * products are listed, and every other product to the default card. Both holders read adapter
 * state (selectedPosition, permanent, defaultPrice) while binding, which is why the setters for
 * the last two refresh every row. Per-day prices come from DeviceUtils using the promotion price
 * and the quantity times 30. The permanent card counts down to a deadline stored under
 * "vip_permanent" that moves a day ahead once it has passed.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.iwgang.countdownview.CountdownView;

import com.mg.gsd.MyApplication;
import com.mg.gsd.R;
import com.my.mylib.bizinterface.model.ChargeInfo;

import app.base.AppAdapter;
import app.util.CommonHelper;
import app.util2.DeviceUtils;
import app.util2.SpUtils;
import app.util2.StringUtils;
import cn.iwgang.countdownview.DynamicConfig;

public class VipProductAdapter extends BaseListAdapter<ChargeInfo.ProductBean> {

    /**
     * TYPE_DEFAULT and TYPE_BASIC both build the default card; only TYPE_PERMANENT gets its own
     * layout.
     */
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_PERMANENT = 1;
    private static final int TYPE_BASIC = 2;

    /**
     * The first card starts selected.
     */
    private int selectedPosition = 0;
    /**
     * Kept only for callers through its getter and setter; changing it refreshes nothing.
     */
    private int priceIndex = 0;
    /**
     * Amount shown after the 限时立减 text on the selected first card while permanent is false.
     */
    private String defaultPrice = "40.00";
    /**
     * Switches the selected first card's bottom line between a per-day price and the defaultPrice
     * discount text, and decides whether the tip line shows on the selected card.
     */
    private boolean permanent = false;

    public VipProductAdapter(@NonNull Context context) {
        super(context);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getPriceIndex() {
        return priceIndex;
    }

    @NonNull
    @Override
    public AppAdapter<?>.AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType) {
            case TYPE_PERMANENT:
                return new VipPermanentHolder();
            case TYPE_DEFAULT:
            case TYPE_BASIC:
            default:
                return new VipDefaultHolder();
        }
    }

    public void setSelectedPosition(int position) {
        int oldSelected = this.selectedPosition;
        // A position at or past the list size is ignored. Otherwise only the new and the previous
        // rows are rebound: moving from 0 to 2 refreshes row 2, then row 0.
        if (getItems() != null && getItems().size() > position) {
            this.selectedPosition = position;
            notifyItemChanged(position); //刷新新被选中项
            if (oldSelected != -1 && getItems().size() > oldSelected) {
                notifyItemChanged(oldSelected);  //刷新原来已经选中的项
            }
        }
    }

    public void setDefaultPrice(String defaultPrice) {
        this.defaultPrice = defaultPrice;
        // A full refresh is needed because any bound card may be showing the old value.
        notifyDataSetChanged();
    }

    public void setPriceIndex(int priceIndex) {
        this.priceIndex = priceIndex;
    }

    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        ChargeInfo.ProductBean model = getItemAt(position);
        // Product type "4" always gets the default card, whatever its title says.
        if ("4".equals(model.getProductType())) {
            return TYPE_DEFAULT;
        } else if (!TextUtils.isEmpty(model.getTitle())) {
            // A title containing any of the three lifetime words picks the countdown card only in
            // lists of more than three: with four products a lifetime title gives TYPE_PERMANENT,
            // with three it gives TYPE_BASIC.
            if (model.getTitle().contains("终生") || model.getTitle().contains("永久") || model.getTitle().contains("终身")) {
                if (getItems().size() > 3) {
                    return TYPE_PERMANENT;
                } else {
                    return TYPE_BASIC;
                }
            } else {
                return TYPE_BASIC;
            }
        }
        return TYPE_BASIC;
    }


    /**
     * 默认 VIP 布局样式
     */
    public final class VipDefaultHolder extends AppViewHolder {

        /**
         * Field initialisers run after the super constructor has received the layout id, so these
         * lookups happen once per holder.
         */
        private final FrameLayout vipLayout = (FrameLayout) findViewById(R.id.m_vip_fl);
        private final TextView timeView = (TextView) findViewById(R.id.m_time_tv);
        private final TextView tipView = (TextView) findViewById(R.id.m_tip_tv);
        private final TextView priceView = (TextView) findViewById(R.id.m_price_tv);
        private final TextView oldPriceView = (TextView) findViewById(R.id.m_old_price_tv);
        private final TextView mostBuyView = (TextView) findViewById(R.id.tv_most_buy);
        private final TextView bottomView = (TextView) findViewById(R.id.tv_bottom);

        private VipDefaultHolder() {
            super(R.layout.item_vip_default);
        }

        @Override
        public void onBindView(int position) {
            // Only the badge visibility set here survives, because the selection branch below
            // resets the tip and bottom lines for every position. Positions from 3 on leave the
            // badge as the reused view had it.
            switch (position) {
                case 0:
                    mostBuyView.setVisibility(View.VISIBLE);
                    tipView.setVisibility(View.GONE);
                    bottomView.setVisibility(permanent ? View.INVISIBLE : View.VISIBLE);
                    break;
                case 1:
                case 2:
                    mostBuyView.setVisibility(View.GONE);
                    tipView.setVisibility(View.VISIBLE);
                    bottomView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            ChargeInfo.ProductBean item = getItemAt(position);
            // The selected card shows its tip only in permanent mode. Its bottom line is kept
            // INVISIBLE, which still takes up space, in permanent mode and VISIBLE otherwise.
            if (getSelectedPosition() == position) {
                vipLayout.setBackgroundResource(R.drawable.rect_svip_selected_r10);
                if (permanent) {
                    tipView.setVisibility(View.VISIBLE);
                } else {
                    tipView.setVisibility(View.GONE);
                }
                bottomView.setVisibility(permanent ? View.INVISIBLE : View.VISIBLE);

                switch (position) {
                    case 0:

                        if (permanent) {
                            // Quantity must parse as an integer, or parseInt throws; a quantity of
                            // "12" is passed as "360" days.
                            bottomView.setText(DeviceUtils.calculateDailyPrice(item.getPromotionPrice(), (Integer.parseInt(item.getQuantity()) * 30) + "", 1, "0.01") + "元/天");
                            bottomView.setTextColor(VipProductAdapter.this.getResources().getColor(R.color.color_adadad));
                        } else {
                            // The defaultPrice string, 40.00 unless set, is formatted with the
                            // #.## pattern between the 限时立减 text and the 元 suffix.
                            bottomView.setText(CommonHelper.newBuilderFromString("限时立减")
                                    .append(DeviceUtils.formatDecimal("#.##", defaultPrice))
                                    .append("元").toString());
                            bottomView.setTextColor(VipProductAdapter.this.getResources().getColor(R.color.svip));
                        }
                        break;
                    case 1:
                    case 2:
                        // Selected cards beyond position 2 keep whatever bottom text the reused
                        // view held, since no case covers them.
                        bottomView.setText(DeviceUtils.calculateDailyPrice(item.getPromotionPrice(), (Integer.parseInt(item.getQuantity()) * 30) + "", 1, "0.01") + "元/天");
                        bottomView.setTextColor(VipProductAdapter.this.getResources().getColor(R.color.color_adadad));
                        break;

                }
            } else {
                // Unselected cards always show the tip and hide the bottom line, whatever the
                // position switch above chose.
                vipLayout.setBackgroundResource(R.drawable.rect_svip_unselected_r10);
                tipView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.GONE);
            }


            if (StringUtils.isEmpty(item.getTitle())) {
                timeView.setText(item.getQuantity() + "个月");
            } else {
                timeView.setText(item.getTitle().replace("终身", "终身"));
            }
            // The tip is always rewritten with the per-day price, so visibility decides whether it
            // is seen.
            tipView.setText(DeviceUtils.calculateDailyPrice(item.getPromotionPrice(), (Integer.parseInt(item.getQuantity()) * 30) + "", 1, "0.01") + "元/天");
            priceView.setText(DeviceUtils.formatDecimal("#.##", item.getPromotionPrice()));
            oldPriceView.setText(CommonHelper.newBuilderFromString("原价").append(DeviceUtils.formatDecimal("#.##", item.getPrice())).toString());
            // setFlags replaces every paint flag with strike-through, so anti-aliasing is switched
            // back on in the next line.
            oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            oldPriceView.getPaint().setAntiAlias(true);

        }
    }

    /**
     * 终身 VIP 布局样式
     */
    public final class VipPermanentHolder extends AppViewHolder {

        private final ImageView backgroundView = (ImageView) findViewById(R.id.bg_iv);
        private final TextView timeView = (TextView) findViewById(R.id.m_time_tv);
        private final TextView tipView = (TextView) findViewById(R.id.m_tip_tv);
        private final TextView descriptionView = (TextView) findViewById(R.id.description_tv);
        private final TextView priceView = (TextView) findViewById(R.id.m_price_tv);
        private final TextView oldPriceView = (TextView) findViewById(R.id.old_price_tv);
        private final CountdownView countdownView = (CountdownView) findViewById(R.id.countdown_cv);

        private VipPermanentHolder() {
            super(R.layout.item_vip_permanent);
        }

        @Override
        public void onBindView(int position) {
            ChargeInfo.ProductBean item = getItemAt(position);
            if (getSelectedPosition() == position) {
                backgroundView.setBackgroundResource(R.drawable.rect_svip_selected_r10);
            } else {
                backgroundView.setBackgroundResource(R.drawable.rect_svip_unselected_r10);
            }

            if (StringUtils.isEmpty(item.getTitle())) {
                timeView.setText(item.getQuantity() + "个月");
            } else {
                timeView.setText(item.getTitle());
            }
            // Per-day price as a float, floored at 0.01 so a very cheap plan never shows 0: 0.004
            // becomes 0.01.
            float price = DeviceUtils.calculateDailyPriceFloat(item.getPromotionPrice(), (Integer.parseInt(item.getQuantity()) * 30) + "", 1);
            if(price < 0.01) {
                price = 0.01f;
            }
            tipView.setText(price + "元/天");
            priceView.setText(DeviceUtils.formatDecimal("#.##", item.getPromotionPrice()));
            oldPriceView.setText(CommonHelper.newBuilderFromString("原价").append(DeviceUtils.formatDecimal("#.##", item.getPrice())).toString());
            oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            oldPriceView.getPaint().setAntiAlias(true);


            // Whole seconds since the epoch, the same unit as the stored deadline.
            final long currentTime = System.currentTimeMillis() / 1000L;
            // Remaining seconds until the stored deadline; with nothing stored, the default 0
            // makes this negative. The cast expects SpUtils to return a Long for a long default.
            long time = (Long) SpUtils.get(MyApplication.getInstance(), "vip_permanent", 0L) - currentTime;
            if (time < 0) {
                // A passed deadline is replaced by one a day from now. For example, with a
                // deadline of 1000 and now at 1500, time is -500, 87900 is stored, and the
                // countdown restarts at 86400 seconds.
                SpUtils.put(MyApplication.getInstance(), "vip_permanent", currentTime + 3600 * 24);
                time = 3600 * 24;
            }
            /**
             * 创建一个和倒计时要求的返回配置属性对象
             * 内置默认的配置属性，默认的话，自己可以构建一个属性对象来描述自己对倒计时的样式要求，如是否显示天
             */
            DynamicConfig config;
            DynamicConfig.Builder builder = new DynamicConfig.Builder();

            // Up to one day the day field is hidden; days show only when the stored deadline lies
            // more than 86400 seconds ahead.
            if (time <= 3600) {
                //1小时
                builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
            } else if (time <= 3600 * 24) {
                //24小时
                builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
            } else {
                builder.setShowDay(true).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
            }
            config = builder.build();

            /**
             * 设置倒计时这个自定义View的配置属性
             */
            countdownView.dynamicShow(config);
            // The view expects milliseconds, so the remaining seconds are multiplied by 1000.
            countdownView.start(time * 1000);
            // Reaching zero does nothing here; the deadline only moves forward on a later bind
            // that finds it has passed.
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                }
            });
        }
    }

}
