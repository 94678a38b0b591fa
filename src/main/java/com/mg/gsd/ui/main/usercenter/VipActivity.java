/*
 * Runs a VIP purchase screen that shows the user's avatar, name and membership state, a product
 * list and an optional coupon, then starts payment through WxPayHelper. The coupon comes from an
 * encrypted local file in onCreate, or from the network when that file is missing or empty, and is
 * kept in a static field. Choosing a product sets the shared price and productId fields;
 * updatePriceView may deduct the first coupon entry, and pay() sends whatever those two fields
 * hold. Back navigation can show a one-time coupon dialog that also pays. Login broadcasts re-run
 * refreshUserInfo, and a "refresh" RxBus event with "pay_vip_success" reports the purchase; both
 * listeners are registered in onCreate and released in onDestroy.
 */
package com.mg.gsd.ui.main.usercenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.mg.gsd.MyApplication;
import com.mg.gsd.R;
import com.mg.gsd.ui.adapter.WordWrapLayoutManager;
import com.mg.gsd.ui.dialog.ShowVipXieyiDialog;
import com.mg.gsd.ui.dialog.UseCouponDialog;
import com.mg.gsd.ui.login.LoginActivity;
import com.mg.gsd.ui.main.BaseActivity;
import com.mg.gsd.ui.main.WebviewActivity;
import com.my.mylib.bizinterface.model.ChargeInfo;
import com.my.mylib.bizinterface.model.CouponInfo;
import com.my.mylib.player.view.RoundImageView;

import app.network.MixApiClient;
import app.util2.CipherUtil;
import app.util2.DeviceUtils;
import app.util2.FileUtils;
import app.util2.SpUtils;
import app.util2.StringUtils;
import d.t.a.callback.ActionCallback;
import app.config2.AppInit;
import app.config2.StoragePaths;
import app.config2.UrlConfig;
import app.db.DbManager;
import app.media.data.UserData;
import app.billing.ActionReporter;
import app.billing.ChargeConfigManager;
import app.billing.CoinManager;
import app.billing.TextHolder;
import app.pay.alipay.WxPayHelper;
import ad.report.AdBaseParams;
import app.ui.adapter.VipProductAdapter;
import app.dialog.ConfirmDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the back, charge, avatar, name, agreement and checkbox views
 * wired up in onCreate.
 */
public class VipActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 请求码和返回码
     */
    public static int REQUEST_CODE_VIP = 1000;
    public static int RESULT_CODE_VIP = 1;


    /**
     * Created in onCreate after the first refreshUserInfo call, so that first call skips
     * setPermanent through its null checks.
     */
    public VipProductAdapter productAdapter;

    /**
     * Static, so it outlives this activity and the next instance sees it. Only entry 0 of
     * getCoupo() is ever read: for its price, for its end time and, at load, for the expiry check.
     */
    public static CouponInfo coupon;

    /**
     * Milliseconds parsed from the first coupon's end time. It stays 0 until a coupon with entries
     * is loaded, and 0 never passes the "not yet ended" test in onBackPressed.
     */
    private long couponEndTime;

    private TextView btnCharge;

    private TextView mXieyiTv, mTipTv, tvChargeTips, tvCharge;

    /**
     * Index 0 serves as the default product for selectFirstProduct, the tv_charge shortcut and the
     * coupon dialog's payment.
     */
    private List<ChargeInfo.ProductBean> products;

    private RoundImageView imgAlbum;//用户头像

    private TextView mNameTv;//用户名称

    private TextView tvTip;

    /**
     * These three views are shown or hidden together by setDiscountVisible; tv_charge_tips is
     * found through the same id as tvChargeTips.
     */
    private View rlDiscountView,rl_discount_tip,tv_charge_tips;

    private UserData userInfo;

    public static void start(Activity context) {
        context.startActivityForResult(new Intent(context, VipActivity.class), 1000);
    }

    //产品id
    private String productId;
    //支付价格
    private float price = 0;


    private int selectedIndex = 0;

    /**
     * Resets price and productId to product 0 and redraws the button price, but does not move the
     * adapter's highlighted item. It does nothing on an empty list, and a promotion price that is
     * not numeric makes parseFloat throw NumberFormatException.
     */
    private void selectFirstProduct() {
        if (products.size() > 0) {
            price = Float.parseFloat(products.get(0).getPromotionPrice());
            productId = products.get(0).getProductId();
            updatePriceView();
        }
    }

    /**
     * Handles only the two actions added to the filter in onCreate and re-reads the user for
     * either one.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("gsd_login_complete".equals(intent.getAction())
                    || "gsd_user_info_update".equals(intent.getAction())) {
                refreshUserInfo();
            }
        }
    };

    /**
     * Reads the user from the database when a network is available and from the cached copy when
     * offline, then fills in the header and the membership text.
     */
    private void refreshUserInfo() {
        if (DeviceUtils.isNetworkAvailable(MyApplication.getInstance())) {
            userInfo = DbManager.getInstance().getUser(AppInit.getInstance().getUserId());
        } else {
            userInfo = AppInit.getCachedCompanyInfo();
        }
        if (AppInit.isValidUser()) {
            // The literal text "null" counts as no name, and the auth name is used in its place;
            // if both are empty, the label keeps its previous text.
            if (StringUtils.hasText(userInfo.getName()) && !userInfo.getName().equals("null")) {
                mNameTv.setText(userInfo.getName());
            } else if (StringUtils.hasText(userInfo.getAuthName())) {
                mNameTv.setText(userInfo.getAuthName());
            }
            String photo = userInfo.getPhoto();
            // When there is no usable photo, the view keeps whatever image it already has.
            if (photo != null && !photo.isEmpty() && !photo.equals("null")) {
                Glide.with(MyApplication.getInstance())
                        .load(photo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.user_default)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .error(R.mipmap.user_default)
                        .into(imgAlbum);
            }


            //显示会员信息
            String token = AppInit.getToken();
            if (AppInit.getVipStatus() == 1) {
                String enddate;
                // The token is read as an end date: the text before the first space becomes the
                // shown date, and its first four characters are parsed as the end year.
                enddate = token.split(" ")[0];
                int vipEndYear = Integer.parseInt(token.substring(0, 4));// 拆分会员的结束时间的年份
                int nowyear = Integer.parseInt(DeviceUtils.formatTime("" + System.currentTimeMillis() / 1000, "yyyy"));
                // An end year more than 30 years past the current year counts as lifetime; for
                // example, 35 years ahead gives 35 > 30. Setting isExpired here is what stops
                // updatePriceView from deducting the coupon.
                if (vipEndYear - nowyear > 30) {
                    isExpired = true;
                    if (productAdapter != null) {
                        productAdapter.setPermanent(true);
                    }
                    setDiscountVisible(false);
                    tvTip.setText("您已经是：终身会员");
                } else {
                    setDiscountVisible(false);
                    tvTip.setText("VIP 到期时间为：" + enddate);
                    if (productAdapter != null) {
                        productAdapter.setPermanent(true);
                    }
                }
                // Writes 0 under this key on every pass through the status-1 branch, whether it is
                // lifetime or dated.
                SpUtils.putInt(MyApplication.getInstance(), "gsd_vip_has_expired", 0);
            } else if (AppInit.getVipStatus() == 0 && StringUtils.hasText(token)) {
                setDiscountVisible(true);
                String enddate;
                enddate = token.split(" ")[0];
                tvTip.setText("会员已经于" + enddate + "到期，请及时充值~");
            } else {
                setDiscountVisible(true);
                tvTip.setText("你还不是VIP会员哦〜");
            }
        } else {
            setDiscountVisible(true);
            mNameTv.setText("点击登录");
            tvTip.setText("你还不是VIP会员哦〜");
            imgAlbum.setImageResource(R.mipmap.user_default);
        }
    }

    //设置折扣是否显示
    private void setDiscountVisible(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        if(tv_charge_tips!=null){
            tv_charge_tips.setVisibility(visibility);
        }
        if(rl_discount_tip!=null){
            rl_discount_tip.setVisibility(visibility);
        }
        if(rlDiscountView!=null){
            rlDiscountView.setVisibility(visibility);
        }
    }


    /**
     * This span and the three below are attached to phrases of the tip text in onCreate; the
     * view's LinkMovementMethod routes taps to them.
     */
    public ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            //点击事件
            WebviewActivity.launchWithTitleAndScale(VipActivity.this, "用户协议", UrlConfig.getProductUrl(), true);

        }
    };

    public ClickableSpan memberAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            //点击事件
            WebviewActivity.launchWithTitleAndScale(VipActivity.this, "会员协议", UrlConfig.getVipAgreementUrl(), true);

        }
    };

    public ClickableSpan privacyPolicySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            //点击事件
            WebviewActivity.launchWithTitleAndScale(VipActivity.this, "隐私政策", UrlConfig.getPrivacyUrl(), true);

        }
    };

    public ClickableSpan consumerRightsSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            //点击事件
            ConfirmDialog confirmDialog = new ConfirmDialog(VipActivity.this);
            confirmDialog.setTitleText("消费者权益保护法");
            confirmDialog.setMessageText("第二十五条 经营者采用网络、电视、电话、邮购等方式销售商品，消费者有权自收到商品之日起七日内退货，且无需说明理由，但下列商品除外：\n" +
                    "（一）消费者定作的；\n" +
                    "（二）鲜活易腐的；\n" +
                    "（三）在线下载或者消费者拆封的音像制品、计算机软件等数字化商品；\n" +
                    "（四）交付的报纸、期刊。");
            // A null listener means the button only closes the dialog.
            confirmDialog.setPositiveButton("知道了", R.color.blue, R.color.white, null);
            confirmDialog.show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        // Registers for the @Subscribe method onRefresh; onDestroy must unregister it.
        RxBus.get().register(this);

        View head = findViewById(R.id.head_layout);
        setupStatusBar(head, true);
        CoinManager.getInstance(this).refreshVipInfo();
        RecyclerView rv = findViewById(R.id.vip_rv);
        btnCharge = findViewById(R.id.charge);
        tvChargeTips = findViewById(R.id.tv_charge_tips);
        tvCharge = findViewById(R.id.tv_charge);
        imgAlbum = findViewById(R.id.img_album);
        mNameTv = findViewById(R.id.m_name_tv);
        tvTip = findViewById(R.id.tv_tip);
        TextView tv128 = findViewById(R.id.tv_128);
        TextView tv168 = findViewById(R.id.tv_168);
        mTipTv = findViewById(R.id.m_tip_tv);
        rlDiscountView = findViewById(R.id.rlDiscountView);
        rl_discount_tip = findViewById(R.id.rl_discount_tip);
        tv_charge_tips = findViewById(R.id.tv_charge_tips);

        imgAlbum.setOnClickListener(this);
        mNameTv.setOnClickListener(this);
        // Runs after the header and discount views are found but before productAdapter exists, so
        // on this first pass only the text and visibility change.
        refreshUserInfo();

        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("gsd_login_complete");
        loginFilter.addAction("gsd_user_info_update");
        registerReceiver(loginReceiver, loginFilter);
        products = ChargeConfigManager.getInstance().getNormalProducts();
        //加载本地优惠券数据
        String pathCoupon = StoragePaths.getCouponPath();
        // If the encrypted file decrypts to blank text, the coupon is fetched again; otherwise it
        // is parsed and its first entry is checked against today.
        if (new File(pathCoupon).exists()) {
            String content = DeviceUtils.readEncryptedContent(pathCoupon, "gsd_coupon");
            if (StringUtils.isBlank(content)) {
                //加载网络优惠券
                loadCoupon(pathCoupon);
            } else {
                Gson gson = new Gson();
                coupon = gson.fromJson(content, CouponInfo.class);
                if(coupon!=null) {
                    if(coupon.getCoupo()!=null) {
                        // Compares the end time with the current date as strings, so the order is
                        // right only when both use the same fixed-width format. An ended coupon is
                        // cleared and its file is deleted, so the next launch fetches it again.
                        if(coupon.getCoupo().get(0).getEndtime().compareTo(StringUtils.getCurrentDate())<0) {
                            coupon = null;
                            FileUtils.deleteFileByPath(pathCoupon);
                        }
                    }
                }
            }

        } else {
            //加载网络优惠券
            loadCoupon(pathCoupon);
        }

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.charge).setOnClickListener(this);
        tvCharge.setOnClickListener(this);
        mXieyiTv = findViewById(R.id.m_xieyi_tv);
        mXieyiTv.setOnClickListener(this);
        findViewById(R.id.m_agree_iv).setOnClickListener(this);
        // Runs after the local coupon is read, so a stored discount already shows in the button
        // text. A network coupon loads later through loadCoupon, which does not redraw the price.
        selectFirstProduct();
        productAdapter = new VipProductAdapter(this);
        productAdapter.setOnItemClickListener((parent, view, position) -> {
            onProductSelected(parent, view, position);
        });
        productAdapter.setItems(products);
        WordWrapLayoutManager manager = new WordWrapLayoutManager();
        rv.setLayoutManager(manager);
        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        rv.setAdapter(productAdapter);

        mXieyiTv.setText(Html.fromHtml("开通前请阅读<font color='#5490FF'>《会员协议》</font>"));
        //判断用户是否有优惠券信息
        if (coupon != null && coupon.getCoupo()!=null &&coupon.getCoupo().size() > 0) {
            boolean isUloud = AppInit.getVipStatus() == 1;
            couponEndTime = DeviceUtils.parseDateMillis(coupon.getCoupo().get(0).getEndtime());
            productAdapter.setDefaultPrice(coupon.getCoupo().get(0).getPrice());
            tvChargeTips.setText("已优惠￥" + DeviceUtils.formatDecimal("#.##", coupon.getCoupo().get(0).getPrice()));
            tvChargeTips.setVisibility(isUloud ? View.GONE : View.VISIBLE);
            if (products.size() > 0) {
                tv168.setText("￥" + products.get(0).getPromotionPrice());
                if (isUloud) {
                    tv128.setText("￥" + Float.parseFloat(products.get(0).getPromotionPrice()));
                } else {
                    // Adds a float to a string, so a 168 promotion price with a 40 coupon displays
                    // as "￥128.0".
                    tv128.setText("￥" + (Float.parseFloat(products.get(0).getPromotionPrice()) - Float.parseFloat(coupon.getCoupo().get(0).getPrice())));
                }
            }
        }
        String tip = "1、若开通会员后10分钟内标识仍然没有点亮，请退出账号后重新登录进行尝试,或联系客服。\n" +
                "2、开通会员则默认您已同意《用户协议》、《会员协议》及《隐私政策》。\n" +
                "3、开通会员后不支持退款，请试听满意后再购买。(虚拟产品不支持退款，详情请查看《消费者权益保护法》)\n" +
                "4、如有其他疑问，请联系客服。\n";

        SpannableStringBuilder span = new SpannableStringBuilder(tip);

        // Each span range comes from indexOf on the tip text; if a phrase is reworded so it no
        // longer appears, indexOf returns -1 and setSpan throws.
        int startUserAgreement = tip.indexOf("《用户协议》");
        int endUserAgreement = startUserAgreement + "《用户协议》".length();

        int startMemberAgreement = tip.indexOf("《会员协议》");
        int endMemberAgreement = startMemberAgreement + "《会员协议》".length();

        int startPrivacyPolicy = tip.indexOf("《隐私政策》");
        int endPrivacyPolicy = startPrivacyPolicy + "《隐私政策》".length();

        int refundStart = tip.indexOf("不支持退款");
        int refundLength = "不支持退款".length();

        int startConsumerRights = tip.indexOf("《消费者权益保护法》");
        int endConsumerRights = startConsumerRights + "《消费者权益保护法》".length();


        ForegroundColorSpan userAgreementColor = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary));
        span.setSpan(userAgreementSpan, startUserAgreement, endUserAgreement, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(userAgreementColor, startUserAgreement, endUserAgreement, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan memberAgreementColor = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary));
        span.setSpan(memberAgreementSpan, startMemberAgreement, endMemberAgreement, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(memberAgreementColor, startMemberAgreement, endMemberAgreement, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        ForegroundColorSpan privacyPolicyColor = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary));
        span.setSpan(privacyPolicySpan, startPrivacyPolicy, endPrivacyPolicy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(privacyPolicyColor, startPrivacyPolicy, endPrivacyPolicy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //不支持退款变红色
        ForegroundColorSpan refundColor = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red));
        span.setSpan(refundColor, refundStart, refundStart + refundLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //消费者权益保护法可以被点击
        ForegroundColorSpan consumerRightsColor = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary));
        span.setSpan(consumerRightsSpan, startConsumerRights, endConsumerRights, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(consumerRightsColor, startConsumerRights, endConsumerRights, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        mTipTv.setMovementMethod(LinkMovementMethod.getInstance());
        mTipTv.setText(span);



    }

    //下载优惠券信息
    private void loadCoupon(String pathCoupon) {
        // Fetches the coupon; the response handler below sets the static coupon and, when it has
        // entries, encrypts it to the same path that onCreate reads on the next launch.
        MixApiClient apiClient = new MixApiClient(AdBaseParams.buildBaseJson());
        apiClient.getCouponInfo(new Callback<CouponInfo>() {
            @Override
            public void onResponse(Call<CouponInfo> call, Response<CouponInfo> response) {
                // Assigns the body even when it is null, replacing any earlier coupon. The banner,
                // tv128 and button text are not refreshed here.
                coupon = response.body();
                Gson gson = new Gson();
                String content = gson.toJson(coupon);
                if (coupon != null) {
                    if(coupon.getCoupo()!=null&&coupon.getCoupo().size()>0) {
                        //加密保存
                        FileUtils.writeBytesToFile(pathCoupon, CipherUtil.encrypt(content, "gsd_coupon"), false);
                        couponEndTime = DeviceUtils.parseDateMillis(coupon.getCoupo().get(0).getEndtime());
                    }
                }
            }

            // A failed request leaves the coupon, the file and couponEndTime unchanged.
            @Override
            public void onFailure(Call<CouponInfo> call, Throwable throwable) {

            }
        });
    }

    /**
     * A tap on the item that is already selected is ignored, so a price that has already been
     * discounted is not reduced twice.
     */
    private void onProductSelected(RecyclerView parent, View view, int position) {
        if (productAdapter.getSelectedPosition() != position) {
            productAdapter.setSelectedPosition(position);
            price = Float.parseFloat(products.get(position).getPromotionPrice());
            selectedIndex = position;
            productId = products.get(position).getProductId();

            updatePriceView();
        }
    }

    /**
     * Changes the button only when a coupon with entries exists; otherwise the button text stays
     * as it was. The deduction is written back into price, so pay() sends the discounted amount.
     */
    private void updatePriceView() {
        boolean isRefresh = AppInit.getVipStatus() != 1;
        //检查优惠券
        if (coupon != null && coupon.getCoupo()!=null && coupon.getCoupo().size() > 0) {
            // The coupon is deducted only when the price is above 120, the user is not lifetime,
            // and vip status is not 1. For example, 168 with a 40 coupon shows "立即开通￥128", while
            // 68 stays at 68.
            if (price > 120 && !isExpired) {
                if (isRefresh) {
                    price = price - Float.parseFloat(coupon.getCoupo().get(0).getPrice());
                    btnCharge.setText("立即开通￥" + DeviceUtils.formatDecimal("#.##", price + ""));
                    tvChargeTips.setVisibility(View.VISIBLE);
                } else {
                    btnCharge.setText("立即开通￥" + DeviceUtils.formatDecimal("#.##", price + ""));
                    tvChargeTips.setVisibility(View.GONE);
                }
            } else {
                btnCharge.setText("立即开通￥" + DeviceUtils.formatDecimal("#.##", price + ""));
                tvChargeTips.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CODE_VIP && resultCode == RESULT_CODE_VIP) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Makes sure the coupon dialog appears at most once for each instance of this screen; after
     * that, back simply closes it.
     */
    public boolean couponDialogShown = false;
    /**
     * Tracks the agreement checkbox; charging without it first shows the agreement dialog.
     */
    public boolean agreed = false;

    @Override
    public void onBackPressed() {
        // VIP users, screens that have already shown the dialog, and screens with no coupon close
        // at once. Otherwise the dialog appears only while couponEndTime is still in the future.
        if (couponDialogShown || AppInit.isVip()) {
            finish();
            return;
        }

        if (coupon == null) {
            finish();
            return;
        }

        if (couponEndTime > System.currentTimeMillis()) {
            showCouponDialog();
            couponDialogShown = true;
        } else {
            finish();
        }
    }

    /**
     * Set true only by the lifetime branch of refreshUserInfo and never reset, so once set, the
     * coupon deduction stays off for this instance.
     */
    private boolean isExpired;//是否是终身会员


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Repeats the onBackPressed rules so that the on-screen back button behaves the same
            // way.
            case R.id.back:
                if (couponDialogShown || AppInit.isVip()) {
                    finish();
                    return;
                }
                if (coupon == null) {
                    finish();
                    return;
                }
                if (couponEndTime > System.currentTimeMillis()) {
                    showCouponDialog();
                    couponDialogShown = true;
                } else {
                    finish();
                }
                break;
            case R.id.m_xieyi_tv:
            case R.id.user_service:
                //会员协议
                WebviewActivity.launchWithTitle(this, "会员协议", UrlConfig.getVipAgreementUrl());
                break;
            case R.id.img_album:
            case R.id.m_name_tv:
                // A user who is not logged in goes to the login page, and this screen closes; a
                // logged-in user gets no action.
                if (!AppInit.isValidUser()) {
                    openPage(LoginActivity.class);
                    finish();
                }
                break;
            case R.id.charge:
                if (!AppInit.isValidUser()) {
                    showLoginDialog();
                    return;
                }
                // Accepting the agreement dialog ticks the checkbox and pays with the price and
                // product already selected.
                if (!agreed) {
                    ShowVipXieyiDialog dialog = new ShowVipXieyiDialog(this);
                    dialog.setListener(new ActionCallback() {
                        @Override
                        public void onComplete() {
                            findViewById(R.id.m_agree_iv).setBackgroundResource(R.mipmap.icon_select);
                            agreed = true;
                            pay();
                        }
                    });
                    dialog.show();
                } else {
                    pay();
                }
                break;
            // This shortcut always buys product 0 and deducts any coupon entry, without the 120
            // threshold or the VIP and lifetime checks that updatePriceView applies.
            case R.id.tv_charge:
                if (!AppInit.isValidUser()) {
                    showLoginDialog();
                    return;
                }
                if (!agreed) {
                    ShowVipXieyiDialog dialog = new ShowVipXieyiDialog(this);
                    dialog.setListener(new ActionCallback() {
                        @Override
                        public void onComplete() {
                            findViewById(R.id.m_agree_iv).setBackgroundResource(R.mipmap.icon_select);
                            agreed = true;
                            price = Float.parseFloat(products.get(0).getPromotionPrice());
                            if (coupon != null && coupon.getCoupo() != null && coupon.getCoupo().size() > 0) {
                                price = price - Float.parseFloat(coupon.getCoupo().get(0).getPrice());
                            }
                            productId = products.get(0).getProductId();
                            pay();
                        }
                    });
                    dialog.show();
                } else {
                    price = Float.parseFloat(products.get(0).getPromotionPrice());
                    if (coupon != null && coupon.getCoupo() != null && coupon.getCoupo().size() > 0) {
                        price = price - Float.parseFloat(coupon.getCoupo().get(0).getPrice());
                    }
                    productId = products.get(0).getProductId();
                    pay();
                }
                break;
            case R.id.m_agree_iv:
                if (agreed) {
                    agreed = false;
                    findViewById(R.id.m_agree_iv).setBackgroundResource(R.mipmap.icon_unselect);
                } else {
                    findViewById(R.id.m_agree_iv).setBackgroundResource(R.mipmap.icon_select);
                    agreed = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Falls back to closing the screen when no coupon exists, because the dialog needs coupon
     * data.
     */
    private void showCouponDialog() {
        if (coupon == null) {
            finish();
            return;
        }
        UseCouponDialog useCouponDialog = new UseCouponDialog(this);
        useCouponDialog.setProducts(products);
        useCouponDialog.setCouponInfo(coupon);
        useCouponDialog.setCallback(new UseCouponDialog.CouponCallback() {
            @Override
            public void onResult(int selectedIndex) {
                agreed = true;
                findViewById(R.id.m_agree_iv).setBackgroundResource(R.mipmap.icon_select);
                // Pays for product 0 through its own local values and deducts the coupon unless
                // AppInit.isVip(); the price and productId fields are not touched.
                String productIdTemp = products.get(0).getProductId();
                float priceTemp = Float.parseFloat(products.get(0).getPromotionPrice());
                if (coupon != null && coupon.getCoupo() != null && coupon.getCoupo().size() > 0 && !AppInit.isVip()){
                    priceTemp = priceTemp - Float.parseFloat(coupon.getCoupo().get(0).getPrice());
                }
                WxPayHelper.getInstance(VipActivity.this).payByAmount(priceTemp, productIdTemp, 2, VipActivity.this);
            }

            @Override
            public void onClose() {
               // Closing the dialog resets the price fields to product 0.
               selectFirstProduct();
            }
        });
        useCouponDialog.show();
        // Runs as soon as the dialog is shown, so price and productId are reset to product 0
        // whether or not the user pays.
        selectFirstProduct();

    }

    private void pay() {
        // Sends the current price and productId fields, so their values depend on the last
        // selection, updatePriceView, or the tv_charge path.
        WxPayHelper.getInstance(this).payByAmount(price, productId, 2, this);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(TextHolder holder) {
        // Reports the value of price at the moment of success, then resets the selection to
        // product 0.
        if (holder.text.equals("pay_vip_success")) {
            ActionReporter.getInstance().reportActivation(this, price + "");
            selectFirstProduct();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Releases both listeners registered in onCreate; unregisterReceiver throws if the
        // receiver is not registered.
        unregisterReceiver(loginReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes VIP information each time the screen comes back to the foreground, not only at
        // creation.
        CoinManager.getInstance(this).refreshVipInfo();
    }
}
