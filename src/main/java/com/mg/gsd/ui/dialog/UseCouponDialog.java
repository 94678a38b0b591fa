/*
 * Offers a time-limited membership coupon in a dialog. The caller sets the coupon, the products
 * and the callback before showing it, and onCreate reads them to start a two-hour countdown and to
 * price the charge button. The user must tick the agreement box before the charge button claims
 * the coupon. Claiming saves the coupon to shared preferences if none is stored yet, posts it on
 * the RxBus "refresh" tag, reports mResultCode and closes. Creating the dialog also records the
 * current date under "couponTime".
 */
package com.mg.gsd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.countdownview.DynamicConfig;

import cn.iwgang.countdownview.CountdownView;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.WebviewActivity;
import com.my.mylib.bizinterface.model.ChargeInfo;
import com.my.mylib.bizinterface.model.CouponInfo;

import app.config2.AppInit;
import app.config2.UrlConfig;
import app.player.model.CouponHolder;
import app.util.CommonHelper;
import app.util2.DateUtils;
import app.util2.ScreenUtils;
import app.util2.SpUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;

import java.util.List;

/**
 * 优惠券
 */
public class UseCouponDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.m_coupon_time_tv)
    public CountdownView mCouponTimeTv;
    @BindView(R.id.m_agree_iv)
    public ImageView mChoiceIv;
    @BindView(R.id.m_xieyi_tv)
    public TextView mXieyiTv;
    @BindView(R.id.tv_charge)
    public TextView mChargeTv;
    /**
     * Toggled by the agreement icon; until it is true, the charge button only shows a reminder
     * toast.
     */
    public boolean mAgreed = false;

    /**
     * Passed unchanged to CouponCallback.onResult when a coupon is claimed.
     */
    public int mResultCode = 2;
    public Context mContext;
    private CouponCallback mCallback;

    private Long mExpireTime;
    /**
     * 3 days: 1000*60*60*24*3 = 259,200,000ms
     */
    private final long mValidityMillis = 1000L * 60 * 60 * 24 * 3;
    private long mStartTime = System.currentTimeMillis();
    public CouponInfo mCouponInfo;
    private List<ChargeInfo.ProductBean> mProducts;

    public UseCouponDialog(Context context) {
        super(context, R.style.DialogStyle);
        mContext = context;
    }

    /**
     * These setters must run before the dialog is first shown, because onCreate reads the coupon
     * and the products only once.
     */
    public void setCouponInfo(CouponInfo coupon) {
        this.mCouponInfo = coupon;
    }

    public void setCallback(CouponCallback callback) {
        this.mCallback = callback;
    }

    public void setProducts(List<ChargeInfo.ProductBean> mProducts) {
        this.mProducts = mProducts;
    }

    private void claimCoupon() {
        // The coupon is stored only when nothing is saved under vip_coupon yet, so a second claim
        // keeps the first coupon and posts no refresh event; the callback and dismiss still run
        // either way.
        String coupon = (String) SpUtils.get(mContext, "vip_coupon", "");
        if (StringUtils.isEmpty(coupon)) {
            String couponStr = new Gson().toJson(mCouponInfo);
            SpUtils.put(mContext, "vip_coupon", couponStr);
            CouponHolder couponHolder = new CouponHolder("coupon_get");
            couponHolder.setCoupon(mCouponInfo);
            RxBus.get().post("refresh", couponHolder);
        }
        // mCallback must be set or this throws; onResult is reported before onClose.
        mCallback.onResult(mResultCode);
        mCallback.onClose();
        dismiss();
    }

    @OnClick({R.id.m_agree_iv, R.id.m_xieyi_tv, R.id.tv_charge, R.id.m_close_iv})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_agree_iv:
                if (mAgreed) {
                    mAgreed = false;
                    mChoiceIv.setImageResource(R.mipmap.icon_unselect);
                } else {
                    mChoiceIv.setImageResource(R.mipmap.icon_select);
                    mAgreed = true;
                }
                break;
            case R.id.m_xieyi_tv:
                WebviewActivity.launchWithTitle((Activity) mContext, "会员协议", UrlConfig.getVipAgreementUrl());
                break;
            case R.id.tv_charge:
                if (mAgreed) {
                    claimCoupon();
                } else {
                    ToastUtils.showText(mContext, "请阅读并勾选会员协议");
                }
                break;
            case R.id.m_close_iv:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_use_coupon);
        ButterKnife.bind(this);
        // The width is the screen width less ScreenUtils.dp2px(50); the height wraps the content.
        getWindow().setLayout(ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dp2px(50),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mXieyiTv.setText(Html.fromHtml("开通前请阅读<font color='#5490FF'>《会员协议》</font>"));

        // The countdown is set up only when a coupon exists, showing hours, minutes and seconds
        // without days or milliseconds.
        if (mCouponInfo != null) {
            DynamicConfig.Builder configBuilder = new DynamicConfig.Builder();
            configBuilder.setShowDay(false);
            configBuilder.setShowHour(true);
            configBuilder.setShowMinute(true);
            configBuilder.setShowSecond(true);
            configBuilder.setShowMillisecond(false);
            DynamicConfig style = configBuilder.build();
            mCouponTimeTv.dynamicShow(style);

            // 7,200,000 ms = 1000*60*60*2, a two-hour countdown that starts over each time the
            // dialog is created.
            mCouponTimeTv.start(7200000L);
        }

        // Written on every creation, even when there is no coupon.
        SpUtils.put(getContext(), "couponTime", DateUtils.getCurrentDate());

        // The charge text is set only when there is at least one product and the coupon has at
        // least one entry; otherwise the text from the layout stays.
        if (mProducts != null && mProducts.size() > 0 && mCouponInfo != null && mCouponInfo.getCoupo() != null && mCouponInfo.getCoupo().size() > 0) {
            // A VIP sees the first product's promotion price; anyone else sees it minus the first
            // coupon's price, e.g. "30" and "10" give 20.0, shown as "￥20.0 立即开通". Both prices are
            // strings read with Float.parseFloat, which throws on non-numeric text.
            if (AppInit.isVip()) {
                mChargeTv.setText(CommonHelper.newBuilderFromString("￥").append(Float.parseFloat(mProducts.get(0).getPromotionPrice())).append(" 立即开通").toString());
            } else {
                float price = Float.parseFloat(mProducts.get(0).getPromotionPrice()) - Float.parseFloat(mCouponInfo.getCoupo().get(0).getPrice());
                mChargeTv.setText(CommonHelper.newBuilderFromString("￥").append(price).append(" 立即开通").toString());
            }
        }
    }


    /**
     * After a claim, onResult receives mResultCode and onClose follows; closing through the close
     * icon calls neither.
     */
    public interface CouponCallback {
        void onResult(int resultCode);

        void onClose();
    }

}
