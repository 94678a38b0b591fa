/*
 * Spends the user's coins through the server while keeping a local balance and an on-disk backlog
 * of requests that could not be sent. consume validates the balance, login and network, then
 * either posts the request directly or, when a backlog file exists, appends the request to the
 * file and flushes the whole file into the in-memory queue. postConsume sends one request at a
 * time, and each response, success or failure, removes the head and posts the next one, so the
 * queue drains in order. The fields current, pending and callback are shared across these calls,
 * and the caller's callback fires once when current matches pending. refreshVipInfo pulls payment
 * data and also flushes any backlog.
 */
package app.billing;

import android.content.Context;

import com.my.mylib.bizinterface.model.ConsumCoins;
import com.my.mylib.bizinterface.model.ConsumeCoinInfo;
import com.my.mylib.bizinterface.model.PaymentInfo;

import java.io.File;
import java.util.ArrayList;

import ad.report.AdBaseParams;
import app.config2.StoragePaths;
import app.network.MixApiClient;
import app.ui.fragment.UserCenterFragment;
import app.util2.DeviceUtils;
import app.util2.FileUtils;
import com.google.gson.Gson;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoinManager {
    private static CoinManager instance;
    private int pendingCoins;
    private ResultCallback callback;
    /**
     * Type codes available for the type argument of consume.
     */
    public static String TYPE_ONE = "1";
    public static String TYPE_TWO = "2";
    public static String TYPE_THREE = "3";
    public static String TYPE_FOUR = "4";
    public static String TYPE_FIVE = "5";
    /**
     * FIFO of backlog requests loaded by flushCache; its head is the request in flight.
     */
    private ConsumeQueue queue;
    /**
     * pending is the request built by the latest consume call; current is the one being posted,
     * and it is compared against pending to decide when to answer the callback.
     */
    private ConsumeCoinInfo pending;
    private ConsumeCoinInfo current;
    private Context context;
    //获取Json文件路径
    private final static String cachePath = StoragePaths.getConsumeCachePath();


    private CoinManager(Context context) {
        this.context = context;
        queue = new ConsumeQueue();
    }

    /**
     * 获得单例对象
     *
     * @param context 上下文
     * @return CoinManager
     */
    public synchronized static CoinManager getInstance(final Context context) {
        // Later calls replace the stored context, so network checks use the most recent caller's
        // context.
        if (instance == null) {
            instance = new CoinManager(context);
        } else {
            instance.context = context;
        }
        return instance;
    }


    /**
     * 提交消费请求
     *
     * @param consume 消费金币数
     * @param info    描述
     * @param type    消费类型
     */
    private void postConsume(final String consume, final String info, final String type) {
        new MixApiClient(AdBaseParams.buildBaseJson()).consumeCoins(consume, info, type, new Callback<ConsumCoins>() {
            @Override
            public void onFailure(Call<ConsumCoins> call, Throwable t) {
                //缓存队列
                cacheConsume(consume, info, type);
                // The failed request was just saved back to the file, so it is dropped from the
                // queue and the next head is posted.
                queue.poll();
                //如果队列不为空继续提交
                if (!queue.isEmpty()) {
                    current = (ConsumeCoinInfo) queue.peek();
                    postConsume(current.getConsumecoins(), current.getDescinfo(), current.getConsumetype());
                }
                //扣除本地金币
                int total = (app.config2.AppInit.getUserInfo().getLocalCoins() - Integer.parseInt(consume));
                app.config2.AppInit.getUserInfo().setLocalCoins(total);
                //写入shareperfence
                app.config2.AppInit.clearUserInfo();
                //不相等说明是新的消费请求，如果pending和current一样，说明是正常的消费请求
                if (current.isSameConsume(pending) && callback != null) {
                    callback.onResult(0, "消费成功！");
                    callback = null;
                }
            }

            @Override
            public void onResponse(Call<ConsumCoins> call, Response<ConsumCoins> response) {
                // Locks the same monitor that cacheConsume and flushCache hold, so this balance
                // update and queue advance cannot run at the same time as a file flush on another
                // thread.
                synchronized (CoinManager.this) {
                    // The server balance replaces the local one in both the user and the company
                    // records, replacing any offline deductions.
                    app.config2.AppInit.getUserInfo().setLocalCoins(response.body().getCoins());
                    app.config2.AppInit.getCachedCompanyInfo().setNetCoins(response.body().getCoins());    //同步到本地数据
                    //写入shareperfence
                    app.config2.AppInit.clearUserInfo();
                    //发广播通知消息我的的钱数目已经更新了
                    EventData evenData = new EventData("coins", response.body().getCoins() + "");
                    // Subscribers filtering for EventData receive the key coins with the new
                    // balance as text.
                    RxBus.getInstance().post(evenData);
                    //移除当前队列
                    queue.poll();
                    //如果队列不为空继续提交
                    if (!queue.isEmpty()) {
                        current = (ConsumeCoinInfo) queue.peek();
                        postConsume(current.getConsumecoins(), current.getDescinfo(), current.getConsumetype());
                    }
                    //不相等说明是新的消费请求，如果pending和current一样，说明是正常的消费请求
                    if (current.isSameConsume(pending) && callback != null) {
                        callback.onResult(0, "消费成功！");
                        callback = null;
                    }
                    return;
                }
            }
        });
    }


    /**
     * 消费金币
     *
     * @param consume  消费金币数
     * @param info     描述
     * @param type     消费类型
     * @param callback 回调函数
     */
    public void consume(final int consume, final String info, final String type, ResultCallback callback) {
        this.callback = callback;
        pending = new ConsumeCoinInfo();
        pending.setDescinfo(info);
        pending.setConsumetype(type);
        pending.setConsumecoins(consume + "");
        // Balance check first: a local 10 and a consume of 3 give 7 and continue; a consume of 12
        // gives -2 and returns code 1 without checking login or network.
        int total = app.config2.AppInit.getUserInfo().getLocalCoins() - consume;
        if (total >= 0) {
            pendingCoins = consume;
            // Codes sent through the callback: 1 for insufficient coins, 2 for not logged in, 3
            // for no network, and 0 for success from postConsume.
            if (!app.config2.AppInit.isValidUser()) {
                if (callback != null) callback.onResult(2, "请先登录后再导出！");
                return;
            }
            if (!app.util2.DeviceUtils.isNetworkAvailable(context)) {
                if (callback != null) callback.onResult(3, "没有网络，请链接网络后再试！");
                return;
            }
            // With a backlog on disk the new request goes to the end of the file, so older
            // requests are sent first.
            if (FileUtils.isFile(StoragePaths.getConsumeCachePath())) {
                cacheConsume(consume + "", info, type);
                flushCache();
            } else {
                //直接提交
                current = pending;
                postConsume(consume + "", info, type);
            }

        } else {
            if (this.callback != null) callback.onResult(1, "金币不足，请先充值");
        }
    }

    public interface ResultCallback {
        void onResult(int code, String msg);
    }

    /**
     * 缓存消费请求
     */
    private void cacheConsume(final String consume, final String info, final String type) {
        synchronized (this) {
            File file = new File(cachePath);
            Gson mJsonSerializer = new Gson();
            ConsumeCoinInfo consumCoins = new ConsumeCoinInfo();
            consumCoins.setConsumecoins(consume);
            consumCoins.setDescinfo(info);
            consumCoins.setConsumetype(type);
            // The file holds one ConsumeCoinInfo wrapper whose list carries the requests; a
            // missing file starts a list of one.
            if (!file.exists()) {
                //如果文件不存在就创建文件
                ConsumeCoinInfo jones = new ConsumeCoinInfo();
                ArrayList<ConsumeCoinInfo> list = new ArrayList<>();
                list.add(consumCoins);
                jones.setList(list);
                String jsons = mJsonSerializer.toJson(jones);
                FileUtils.writeBytesToFile(cachePath, jsons, false);
            } else {
                //如果存在就获取文件里面的内容
                ConsumeCoinInfo jones = mJsonSerializer.fromJson(FileUtils.readFileToString(file), ConsumeCoinInfo.class);
                jones.getList().add(consumCoins);
                String jsons = mJsonSerializer.toJson(jones);
                FileUtils.writeBytesToFile(cachePath, jsons, false);
            }
        }
    }

    /**
     * 冲刷缓存
     */
    private void flushCache() {
        synchronized (this) {
            File file = new File(cachePath);
            //判断是否存在
            if (file.exists()) {
                Gson mJsonSerializer = new Gson();
                //如果存在就获取文件里面的内容
                ConsumeCoinInfo jones = mJsonSerializer.fromJson(FileUtils.readFileToString(file), ConsumeCoinInfo.class);
                // The queue is rebuilt from the file alone, discarding anything left in memory.
                queue.clear();
                // The file is deleted before posting, so requests that fail again are written to a
                // fresh file that holds only those failures.
                file.delete();
                //将数据取出来放入队列里面
                for (int i = 0; i < jones.getList().size(); i++) {
                    queue.offer(jones.getList().get(i));
                }
                //同步提交
                current = (ConsumeCoinInfo) queue.peek();
                postConsume(current.getConsumecoins(), current.getDescinfo(), current.getConsumetype());
            }

        }

    }

    public void refreshVipInfo() {
        MixApiClient apiClient = new MixApiClient(AdBaseParams.buildBaseJson());
        apiClient.getPaymentInfo(new Callback<PaymentInfo>() {
            @Override
            public void onResponse(Call<PaymentInfo> call, Response<PaymentInfo> response) {
                PaymentInfo payInfo = response.body();
                // A missing body leaves all stored VIP state as it was.
                if (payInfo == null) return;

                app.config2.AppPrefs.getInstance().setVipStatus(payInfo.getVipStatus());
                app.config2.AppPrefs.getInstance().setVipEndTime(payInfo.getVipendtime());
                // The user id is copied from the cached company record, not from the payment
                // response.
                app.config2.AppInit.getUserInfo().setUserid(app.config2.AppInit.getCachedCompanyInfo().getUserid());
                app.config2.AppInit.getUserInfo().setVipStatus(payInfo.getVipStatus());
                app.config2.AppInit.getUserInfo().setVipEndTime(payInfo.getVipendtime());
                if (payInfo.getDeladsnew() != null) {
                    // The flag is only ever set to true here; any other value leaves it unchanged.
                    if (payInfo.getDeladsnew().equals("1")) {
                        app.config2.AppPrefs.getInstance().setDelAdsNew(true);
                    }
                }
                app.config2.AppInit.clearCachedInfo();
                app.config2.AppInit.clearUserInfo();
                //发广播通知别的界面刷新vip信息
                UserCenterFragment.sendActionBroadcast("gsd_user_info_update");
                EventData evenData = new EventData("coins", response.body().getCoins() + "");
                RxBus.getInstance().post(evenData);
                // A successful refresh is also the point where an offline backlog gets retried.
                if (FileUtils.isFile(StoragePaths.getConsumeCachePath())) {
                    flushCache();
                }
            }

            // Errors leave the local VIP data unchanged.
            @Override
            public void onFailure(Call<PaymentInfo> call, Throwable t) {

            }
        });
    }
}
