/*
 * Shows the detail screen of the personal-information collection list for one category, chosen by
 * the integer "type" extra that PersonalActivity puts in the launching Intent. After ButterKnife
 * binds the views, initView reads the type, and loadItems sets the heading and fills a title array
 * and a list of CollectRecord rows. Each row holds a purpose, a scene, a "收集情况：N次" count, a
 * category and sometimes a UserDataStore key. The titles and rows then go into a PersonalAdapter
 * in mode 2, which backs the single ListView. The back button closes the screen.
 */
package com.mg.gsd.ui.main.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mg.gsd.R;
import com.mg.gsd.ui.adapter.PersonalAdapter;
import com.mg.gsd.ui.main.BaseActivity;

import app.util.CommonHelper;
import app.db.CollectRecord;
import app.userdata.UserDataStore;
import app.util2.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级页面
 */
public class Personal2Activity extends BaseActivity {

    /**
     * Rows for the chosen category, filled once by loadItems. The list is only ever appended to,
     * so calling loadItems twice on one instance would add each row again.
     */
    public List<CollectRecord> items = new ArrayList<>();
    /**
     * Row titles matched to items by index, so each branch of loadItems must add records in the
     * same order as its titles. It stays null when the type matches no branch.
     */
    public String[] itemTitles;
    @BindView(R.id.m_personal_lv)
    public ListView mPersonalLv;
    @BindView(R.id.m_name_tv)
    public TextView mNameTv;
    public PersonalAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal2);
        setupStatusBar(findViewById(R.id.head_layout));
        setPageTitle("个人信息收集清单");
        // Binding has to come before initView, because loadItems writes to mNameTv and initView
        // uses mPersonalLv.
        ButterKnife.bind(this);

        initView();
    }

    /**
     * Category selector from 0 to 3: 0 is basic user info, 1 is usage records, 2 is device content
     * reads, 3 is device attributes.
     */
    public int type;

    public void initView() {
        // A missing extra gives 0, so a plain launch such as start() shows the basic user info
        // category.
        type = getIntent().getIntExtra("type", 0);
        // This must run before the adapter is set up, because it is what assigns itemTitles and
        // fills items.
        loadItems();

        adapter = new PersonalAdapter(this);
        adapter.setTitles(itemTitles);
        // PersonalActivity uses mode 1 for its title-only lists, and this screen uses mode 2
        // together with the detail records.
        adapter.setMode(2);
        adapter.setDetails(items);

        mPersonalLv.setAdapter(adapter);
    }

    /**
     * Each branch sets the heading, builds the title array and appends one CollectRecord per
     * title. A type other than 0 to 3 leaves the heading unchanged, itemTitles null and items
     * empty.
     */
    private void loadItems() {
        if (type == 0) {
            mNameTv.setText("用户基本信息");
            itemTitles = new String[]{"手机号", "第三方登录账号"};

            // The phone and third-party counts come from SpUtils under UserDataStore keys, with 0
            // when nothing is stored. The branches below instead count the entries of a
            // UserDataStore list.
            int countPhone = (int) SpUtils.get(this, UserDataStore.phoneInfoKey, 0);
            CollectRecord phone = new CollectRecord();
            phone.purpose = "使用目的：注册创建或绑定账号,完善网络身份标识";
            phone.scene = "使用场景：创建账号,客服服务";
            phone.collection = CommonHelper.concatIntString("收集情况：", countPhone, "次");
            phone.category = "userinfo_phone";
            items.add(phone);


            int countThird = (int) SpUtils.get(this, UserDataStore.thirdPartyInfoKey, 0);
            CollectRecord third = new CollectRecord();
            third.purpose = "使用目的：利用第三方账号信息注册创建账号,完善网络身份标识";
            third.scene = "使用场景：第三方账号注册/登录";
            third.collection = CommonHelper.concatIntString("收集情况：", countThird, "次");
            third.category = "userinfo_third";
            items.add(third);
        } else if (type == 1) {
            mNameTv.setText("使用记录");
            itemTitles = new String[]{"订单信息"};


            CollectRecord order = new CollectRecord();
            order.purpose = "使用目的：每次提交支付时生成订单供用户查看；若订单有疑问可根据订单信息联系客服咨询确认。";
            order.scene = "使用场景：历史订单保存和展示，售后服务";
            // The order count is a fixed text and is not read from any store.
            order.collection = "收集情况：0次";
            order.category = "consume";
            items.add(order);
        } else if (type == 2) {
            mNameTv.setText("设备内容读取");
            itemTitles = new String[]{"设备剪切板内容读取"};

            CollectRecord clipboard = new CollectRecord();
            clipboard.purpose = "使用目的：创作文案时对文案进行复制粘贴";
            clipboard.scene = "使用场景：对创作文案进行复制";
            // The count is the size of the list stored under clipboardKey. For example, three
            // saved entries give "收集情况：3次".
            clipboard.collection = CommonHelper.newBuilderFromString("收集情况：").append(UserDataStore.getInstance().loadList(UserDataStore.clipboardKey).size()).append("次").toString();
            clipboard.category = "history";
            // The key records which UserDataStore list the count came from. Only the "history"
            // records set it.
            clipboard.key = UserDataStore.clipboardKey;
            items.add(clipboard);
        } else if (type == 3) {
            mNameTv.setText("设备属性信息");
            // Ten titles go with the ten records below, in the same order.
            itemTitles = new String[]{"硬件型号(Model)", "操作系统版本", "SN", "OAID", "AndroidID", "App安装信息", "分辨率", "登录IP信息", "运营商", "系统日志"};

            CollectRecord model = new CollectRecord();
            model.purpose = "使用目的：适配不同机型，提高软件兼容性，保障功能稳定。";
            model.scene = "使用场景：APP稳定运行";
            model.collection = CommonHelper.newBuilderFromString("收集情况：").append(UserDataStore.getInstance().loadList(UserDataStore.modelKey).size()).append("次").toString();
            model.category = "history";
            model.key = UserDataStore.modelKey;
            items.add(model);

            CollectRecord os = new CollectRecord();
            os.purpose = "使用目的：适配不同机型，提高软件兼容性，保障功能稳定。";
            os.scene = "使用场景：APP稳定运行";
            os.collection = CommonHelper.newBuilderFromString("收集情况：").append(UserDataStore.getInstance().loadList(UserDataStore.systemVersionKey).size()).append("次").toString();
            os.category = "history";
            os.key = UserDataStore.systemVersionKey;
            items.add(os);

            CollectRecord sn = new CollectRecord();
            sn.purpose = "使用目的：进行安全校验，保障服务安全稳定。";
            sn.scene = "使用场景：APP安全运行";
            sn.collection = CommonHelper.newBuilderFromString("收集情况：").append(UserDataStore.getInstance().loadList(UserDataStore.serialNumberKey).size()).append("次").toString();
            sn.category = "history";
            sn.key = UserDataStore.serialNumberKey;
            items.add(sn);

            CollectRecord oaid = new CollectRecord();
            oaid.purpose = "使用目的：进行安全校验，保障服务安全稳定。";
            oaid.scene = "使用场景：APP安全运行";
            oaid.collection = CommonHelper.newBuilderFromString("收集情况：").append(UserDataStore.getInstance().loadList(UserDataStore.oaidKey).size()).append("次").toString();
            oaid.category = "history";
            oaid.key = UserDataStore.oaidKey;
            items.add(oaid);

            CollectRecord androidid = new CollectRecord();
            androidid.purpose = "使用目的：进行安全校验，保障服务安全稳定。";
            androidid.scene = "使用场景：APP安全运行";
            androidid.collection = CommonHelper.newBuilderFromString("收集情况：").append(UserDataStore.getInstance().loadList(UserDataStore.androidIdKey).size()).append("次").toString();
            androidid.category = "history";
            androidid.key = UserDataStore.androidIdKey;
            items.add(androidid);

            CollectRecord packageInfo = new CollectRecord();
            packageInfo.purpose = "使用目的：第三方应用安装信息判断。";
            packageInfo.scene = "使用场景：联系客服、导出作品时";
            packageInfo.collection = CommonHelper.newBuilderFromString("收集情况：").append(UserDataStore.getInstance().loadList(UserDataStore.packageInfoKey).size()).append("次").toString();
            packageInfo.category = "history";
            packageInfo.key = UserDataStore.packageInfoKey;
            items.add(packageInfo);

            CollectRecord screen = new CollectRecord();
            screen.purpose = "使用目的：界面布局适配，提升视觉体验。";
            screen.scene = "使用场景：APP稳定运行";
            screen.collection = CommonHelper.newBuilderFromString("收集情况：").append(UserDataStore.getInstance().loadList(UserDataStore.screenDisplayKey).size()).append("次").toString();
            screen.category = "history";
            screen.key = UserDataStore.screenDisplayKey;
            items.add(screen);

            CollectRecord ip = new CollectRecord();
            ip.purpose = "使用目的：判断账号状态，进行安全校验，数据分析。";
            ip.scene = "使用场景：APP安全运行";
            ip.collection = CommonHelper.newBuilderFromString("收集情况：").append(UserDataStore.getInstance().loadList(UserDataStore.ipInfoKey).size()).append("次").toString();
            ip.category = "history";
            ip.key = UserDataStore.ipInfoKey;
            items.add(ip);

            CollectRecord isp = new CollectRecord();
            isp.purpose = "使用目的：判断网络状态，统计运营商分布以做产品适配，提升用户体验。";
            isp.scene = "使用场景：APP稳定运行";
            // The record under the "运营商" title counts the list stored under wifiStatusKey.
            isp.collection = CommonHelper.newBuilderFromString("收集情况：").append(UserDataStore.getInstance().loadList(UserDataStore.wifiStatusKey).size()).append("次").toString();
            isp.category = "history";
            isp.key = UserDataStore.wifiStatusKey;
            items.add(isp);

            CollectRecord log = new CollectRecord();
            log.purpose = "使用目的：分析应用运行情况，提升服务稳定性。";
            log.scene = "使用场景：应用崩溃时";
            log.collection = CommonHelper.newBuilderFromString("收集情况：").append(UserDataStore.getInstance().loadList(UserDataStore.systemLogKey).size()).append("次").toString();
            log.category = "history";
            log.key = UserDataStore.systemLogKey;
            items.add(log);
        }
    }

    public static void start(Activity activity) {
        // Launches the screen with request code 1000, the same code PersonalActivity.start uses,
        // and adds no "type" extra.
        CommonHelper.startActivityForResultWith(activity, Personal2Activity.class, 1000);
    }

    @OnClick(R.id.back)
    public void onViewClicked(View view) {
        // The binding class attaches this handler only to the back view.
        if (view.getId() == R.id.back) {
            finish();
        }
    }
}
