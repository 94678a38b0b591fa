/*
 * Supplies the product lists for the charge screen, taken from a cached file, the network or a
 * bundled asset. On construction it compares the config's charge version with the version saved at
 * the last successful fetch. A newer config version deletes the cache and fetches; otherwise the
 * file is read, with a fetch if the file is missing. Each successful load ends in splitProducts,
 * which splits products by type and sorts the normal ones by price. The network path is
 * asynchronous, so the lists can still be empty right after construction; getNormalProducts then
 * falls back to the asset synchronously.
 */
package app.billing;

import android.content.Context;

import com.mg.gsd.MyApplication;
import com.my.mylib.bizinterface.model.ChargeInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.config2.AppConfig;
import app.config2.AppPrefs;
import app.config2.StoragePaths;
import ad.report.AdBaseParams;
import com.google.gson.Gson;
import app.network.MixApiClient;
import app.util2.CipherUtil;
import app.util2.DeviceUtils;
import app.util2.FileUtils;

public class ChargeConfigManager extends ConfigBase {

    private static ChargeConfigManager instance;

    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    /**
     * Creation happens under a class-level lock, so concurrent first calls build one instance. The
     * constructor is public, though, so direct construction still makes separate instances.
     */
    public static ChargeConfigManager getInstance() {
        synchronized (ChargeConfigManager.class) {
            if (instance == null) {
                instance = new ChargeConfigManager();
            }
        }
        return instance;
    }

    private String configPath;
    /**
     * configVersion comes from the app config, and savedVersion is the version stored after the
     * last fetch that returned products.
     */
    private int configVersion = 0;
    private int savedVersion = 0;

    /**
     * specialProducts gets type "1". normalProducts gets every other type and is kept sorted by
     * price, highest first.
     */
    private List<ChargeInfo.ProductBean> normalProducts = new ArrayList<>();
    private List<ChargeInfo.ProductBean> specialProducts = new ArrayList<>();
    private List<ChargeInfo.ProductBean> allProducts = new ArrayList<>();

    private ChargeInfo chargeInfo;
    /**
     * When true, file lines and the asset are decrypted with cipherKey before parsing, and fetched
     * data is encrypted before it is written.
     */
    private boolean encrypted = true;
    private static final String cipherKey = "YOUR_KEY";
    private Context context;

    public ChargeConfigManager() {
        context = MyApplication.getInstance();
        initConfig();
    }

    /**
     * Example: saved 3 and config 4 delete the file and fetch; saved 4 and config 4 (or config
     * lower than saved) read the file.
     */
    private void initConfig() {
        configPath = StoragePaths.getChargeDataPath();
        savedVersion = AppPrefs.getInstance().getRechargeVersion();
        configVersion = AppConfig.getInstance(context)
                .getChargeVersion();
        File file = new File(configPath);
        // a newer config version invalidates the cached file
        if (configVersion > savedVersion) {
            if (file.exists()) {
                file.delete();
            }
            fetchConfig();
        } else {
            loadFromFile();
        }
    }

    private void loadFromFile() {
        configPath = StoragePaths.getChargeDataPath();
        File file = new File(configPath);

        FileInputStream fileInputStream;
        try {
            // A missing cache triggers a fetch instead of leaving the lists empty.
            if (!file.exists()) {
                fetchConfig();
                return;
            }
            fileInputStream = new FileInputStream(file);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        try {

            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String content = "";
            String line = "";
            // Each line is decrypted on its own before the parts are joined, so every line of the
            // file must be a complete cipher text.
            while ((line = reader.readLine()) != null) {
                if (encrypted) {
                    content += CipherUtil.decrypt(line, cipherKey);
                } else {
                    content += line;
                }

            }
            // Any exception while reading, decrypting or parsing is caught and ignored, leaving
            // the lists as they were.
            chargeInfo = new Gson().fromJson(content, ChargeInfo.class);
            splitProducts();
            fileInputStream.close();
        } catch (Exception ex) {

        }

    }

    private void fetchConfig() {
        // Offline, the bundled asset is parsed at once, and the cache and saved version are left
        // untouched.
        if (DeviceUtils.isNetworkAvailable(context)) {
            MixApiClient client = new MixApiClient(AdBaseParams.buildBaseJson());
            client.getChargeInfo(new Callback<ChargeInfo>() {
                @Override
                public void onResponse(Call<ChargeInfo> call, Response<ChargeInfo> response) {
                    chargeInfo = response.body();
                    // A null body or a missing product list falls back to the asset without saving
                    // the version. configVersion then stays above savedVersion, so the next start
                    // fetches again.
                    if (chargeInfo == null || chargeInfo.getProduct() == null) {
                        String content = DeviceUtils.readAsset(context, 
                                "conf/charge.data");
                        if (encrypted) {
                            content = CipherUtil.decrypt(content, cipherKey);
                        }
                        chargeInfo = new Gson().fromJson(content, ChargeInfo.class);

                    } else {
                        // The version is saved only when real products arrived, so the next
                        // construction reads the file this call writes.
                        AppPrefs.getInstance()
                                .setRechargeVersion(configVersion);
                        if (encrypted) {
                            // The whole response is re-serialised to JSON and written as one
                            // string, encrypted when the flag is set.
                            FileUtils.writeBytesToFile(configPath, 
                                    CipherUtil.encrypt(new Gson()
                                            .toJson(chargeInfo), cipherKey), false);
                        } else {
                            FileUtils.writeBytesToFile(configPath, 
                                    new Gson().toJson(chargeInfo), false);
                        }
                    }
                    splitProducts();
                }

                @Override
                public void onFailure(Call<ChargeInfo> call, Throwable t) {
                    String content = DeviceUtils.readAsset(context, 
                            "conf/charge.data");
                    if (encrypted) {
                        content = CipherUtil.decrypt(content, cipherKey);
                    }
                    chargeInfo = new Gson().fromJson(content, ChargeInfo.class);
                    splitProducts();
                }
            });
        } else {
            String content = DeviceUtils.readAsset(context, 
                    "conf/charge.data");
            if (encrypted) {
                content = CipherUtil.decrypt(content, cipherKey);
            }
            chargeInfo = new Gson().fromJson(content, ChargeInfo.class);
            splitProducts();
        }
    }

    /**
     * chargeInfo must be non-null with a product list, and each product needs a non-null type or
     * equals throws. allProducts becomes the parsed list itself. Example: types "1", "0", "2" give
     * one special product and two normal products.
     */
    private void splitProducts() {
        normalProducts.clear();
        specialProducts.clear();
        allProducts.clear();
        allProducts = chargeInfo.getProduct();
        for (int i = 0; i < allProducts.size(); i++) {
            if (allProducts.get(i).getProductType().equals("1")) {
                specialProducts.add(allProducts.get(i));
            } else {
                normalProducts.add(allProducts.get(i));
            }
        }
        normalProducts = sortByPriceDesc(normalProducts);
    }

    /**
     * An in-place bubble sort, highest price first, with prices parsed from strings; a non-numeric
     * price throws NumberFormatException. Example: "6", "30", "12": swapping 6 with 30 gives 30,
     * 6, 12, then swapping 6 with 12 gives 30, 12, 6. The same list object is returned.
     */
    private static List<ChargeInfo.ProductBean> sortByPriceDesc(List<ChargeInfo.ProductBean> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int k = 1; k < list.size() - i; k++) {
                Double price1 = Double.valueOf(Double.parseDouble(list.get(k - 1).getPrice()));
                Double price2 = Double.valueOf(Double.parseDouble(list.get(k).getPrice()));
                if (price1.compareTo(price2) < 0) {
                    ChargeInfo.ProductBean product = list.get(k - 1);
                    list.set(k - 1, list.get(k));
                    list.set(k, product);
                }
            }
        }
        return list;
    }

    /**
     * Returns the live list in config order, unsorted.
     */
    public List<ChargeInfo.ProductBean> getSpecialProducts() {
        return specialProducts;
    }

    public List<ChargeInfo.ProductBean> getNormalProducts() {
        // An empty list, for example while an asynchronous fetch is still pending, is refilled
        // from the asset synchronously. A fetch that completes later replaces chargeInfo and the
        // lists again.
        if (normalProducts == null || normalProducts.size() < 1) {
            String content = DeviceUtils.readAsset(context, 
                    "conf/charge.data");
            if (encrypted) {
                content = CipherUtil.decrypt(content, cipherKey);
            }
            chargeInfo = new Gson().fromJson(content, ChargeInfo.class);
            splitProducts();
        }
        return normalProducts;
    }

    @Override
    public void reload() {
        // Deleting the cached file first means a failed fetch cannot leave stale data on disk.
        FileUtils.deleteIfExists(StoragePaths.getChargeDataPath());
        fetchConfig();
    }
}
