/*
 * Supplies the logged-in home page with a banner list and a show flag through LiveData. Banners
 * are looked up under a key made of the account code and the app language: first in an in-memory
 * map, then in the list stored by GlobalConfig, and from the network only when both are empty. A
 * network result is written to both caches. Each list is converted to Vo objects with a click
 * listener chosen by type, then filtered by the user's level before it is published. init starts
 * the first request and the reloads that follow account changes.
 */
package com.telnevio.weldefen.main.data.global.handler.banner;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.callback.BusinessCallback;
import app.config.GlobalConfig;
import app.global.BaseGlobalHandler;
import app.home.banner.HomeBannerSource;
import app.util2.CollectionUtils;
import app.util2.FileLogger;

import banner.LoggedHomeBannerRequest;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.UserBenefitConstants;
import com.telnevio.weldefen.main.data.account.Account;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.domain.LoggedHomeBannerData;
import com.telnevio.weldefen.main.utils.CommonUtil;

import home.banner.ClickMagicBannerHandler;
import home.banner.ClickPaymentBannerHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoggedHomeBannerManager extends BaseGlobalHandler implements HomeBannerSource {

    /*# banner部分 --start*/

    /**
     * banner点击监听集合
     * - key: bannerType
     */
    private final Map<String, LoggedHomeBannerDataVo.ClickBannerListener> clickListeners = new HashMap<>();

    /**
     * banner列表数据缓存
     * - key: BannerSaveKey
     * - value: LoggedHomeBannerDataVo列表
     */
    private final Map<BannerSaveKey, List<LoggedHomeBannerDataVo>> bannerCache;

    /**
     * 是否展示首页banner
     */
    private final MutableLiveData<Boolean> showBannerLiveData;

    /**
     * 支持显示的banner列表
     */
    private final MutableLiveData<List<LoggedHomeBannerDataVo>> bannerListLiveData;

    /**
     * 首页banner是否正在请求
     */
    private boolean isRequesting;

    /**
     * 初始化或检查并且更新banner列表LiveData
     *
     * @param bannerDataList -已登录banner数据列表
     */
    private void updateBannerList(@NonNull List<LoggedHomeBannerDataVo> bannerDataList) {
        // The cached list is kept unfiltered and is filtered again on each call, so a change of
        // user level changes which banners appear without a new fetch.
        List<LoggedHomeBannerDataVo> filterList = filterValidBanners(bannerDataList);

        /* 判断是否存在变化，决定要不要更新 */
        if (!com.blankj.utilcode.util.CollectionUtils.isEqualCollection(filterList, bannerListLiveData.getValue())) {
            // Reached only when the filtered list differs from the published one in its elements
            // or their counts; a new order alone does not publish.
            FileLogger.debug(tag, "checkAndUpdateBannerDataListLiveData : filterList=" + filterList);
            // LiveData.setValue must be called on the main thread.
            bannerListLiveData.setValue(filterList);
        }
    }

    /**
     * Returns a new list, empty for empty input. Example: for a basic-level user, the types magic,
     * payment and other all pass; for any other user only magic and other remain.
     */
    private List<LoggedHomeBannerDataVo> filterValidBanners(@NonNull List<LoggedHomeBannerDataVo> list) {
        List<LoggedHomeBannerDataVo> dataVos = new ArrayList<>();
        if (CollectionUtils.isListNotEmpty(list)) {
            for (LoggedHomeBannerDataVo item : list) {
                if (isBannerVisible(item)) dataVos.add(item);
            }
        }
        return dataVos;
    }

    /**
     * 转换列表对象，补充点击事件
     *
     * @param dataList 已登录-banner数据集合
     * @return LoggedHomeBannerDataVo集合
     */
    private List<LoggedHomeBannerDataVo> convertToVoList(@NonNull List<LoggedHomeBannerData> dataList) {
        List<LoggedHomeBannerDataVo> dataVos = new ArrayList<>();

        /* 转换列表对象，补充点击事件 */
        for (LoggedHomeBannerData item : dataList) {

            LoggedHomeBannerDataVo dataVo = new LoggedHomeBannerDataVo();
            // The Vo is added before its listener is looked up, so a banner of an unsupported type
            // stays in the list with a null listener instead of being dropped.
            dataVos.add(dataVo);

            // 设置相关数据
            dataVo.setId(item.getBannerUrl());
            // The URL is copied into both the id and bannerUrl, so two banners with the same URL
            // share an id.
            dataVo.setBannerUrl(item.getBannerUrl());
            String bannerType = item.getBannerType();
            dataVo.setBannerType(bannerType);

            // 查找点击事件处理器
            LoggedHomeBannerDataVo.ClickBannerListener listener = clickListeners.get(bannerType);
            if (listener == null) {
                FileLogger.warn(tag, "convertToLoggedHomeBannerDataVoList : not supported type=" + bannerType);
                continue;
            }
            dataVo.setClickBannerListener(listener);
        }
        return dataVos;
    }

    /**
     * A non-empty cached list is published without any network check, so stored banners are reused
     * until the key changes. The network is asked only when both caches are empty.
     */
    private void loadBanners(@NonNull Context context) {
        BannerSaveKey saveKey = buildSaveKey();
        FileLogger.debug(tag, "getBanners : key=" + saveKey);
        // 1.内存缓存
        List<LoggedHomeBannerDataVo> dataVoList = bannerCache.get(saveKey);
        // 2.磁盘缓存
        if (!CollectionUtils.isListNotEmpty(dataVoList)) {
            List<LoggedHomeBannerData> dataList = GlobalConfig.getLoggedHomeBannerList(saveKey);
            if (CollectionUtils.isListNotEmpty(dataList)) {
                dataVoList = convertToVoList(dataList);
                // Storing the converted list in memory lets later calls for this key skip both the
                // disk read and the conversion.
                bannerCache.put(saveKey, dataVoList);
            }
        }
        if (CollectionUtils.isListNotEmpty(dataVoList)) {
            // 初始化或检查更新订阅数据
            updateBannerList(dataVoList);
        } else {
            // 3.网络请求
            FileLogger.debug(tag, "getBanners : local list is null, request banners from network");
            // Nothing is published while the request is pending; the result is published from the
            // callback.
            fetchRemoteBanners(context, saveKey);
        }
    }

    @NonNull
    private BannerSaveKey buildSaveKey() {
        // A different account code or app language gives a different key, and with it a separate
        // cached list.
        return new BannerSaveKey(AccountMemory.getInstance().getCode(), CommonUtil.getAppLanguage());
    }

    /**
     * At most one request runs at a time. A call made while isRequesting is set returns without
     * queuing, so its key is not fetched.
     */
    private void fetchRemoteBanners(@NonNull Context context, @NonNull BannerSaveKey saveKey) {
        FileLogger.debug(tag, "getRemoteBannersLoggedHomePage");

        // 如果此时会议banner正在远程请求
        if (isRequesting) {
            FileLogger.warn(tag, "getRemoteBannersLoggedHomePage : isRequesting is true");
            return;
        }
        isRequesting = true;

        // saveKey is captured here, so the result is stored under the key that was current when
        // the request started, even if the account changes meanwhile.
        LoggedHomeBannerRequest.getAllBanners(new BusinessCallback<BaseEntity<List<LoggedHomeBannerData>>>(
                context,
                false,
                true,
                false) {

            @Override
            public void onEmpty(BaseEntity<List<LoggedHomeBannerData>> entity) {
                super.onEmpty(entity);
                // Clearing the flag lets the next loadBanners issue a new request.
                isRequesting = false;
            }

            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<List<LoggedHomeBannerData>> entity) {
                super.onBusinessSuccess(entity);
                isRequesting = false;

                List<LoggedHomeBannerData> dataList = entity.getPayload();
                // A null or empty payload leaves both caches and the published list unchanged.
                if (CollectionUtils.isListNotEmpty(dataList)) {
                    // 缓存数据
                    GlobalConfig.saveLoggedHomeBannerList(saveKey, dataList);

                    // 转换列表对象，补充点击事件
                    List<LoggedHomeBannerDataVo> voList = convertToVoList(dataList);
                    bannerCache.put(saveKey, voList);

                    // 初始化或检查更新订阅数据
                    updateBannerList(voList);
                }
            }
        });
    }

    /**
     * The emitted account is not read; loadBanners rebuilds the key from AccountMemory and uses
     * the application context.
     */
    private void onAccountChanged(Account account) {
        // 检查并且更新订阅数据
        loadBanners(BaseApplication.getInstance());
    }

    private boolean isBannerVisible(@NonNull LoggedHomeBannerDataVo dataVo) {
        if ("payment".equals(dataVo.getBannerType())) {

            /* 仅在免费用户展示付费banner */
            return UserBenefitConstants.isBasicLevel(AccountMemory.getInstance().getUserType());
        }

        /* 其它类型banner默认展示 */
        return true;
    }

    /**
     * 观察已登录banner数据列表
     */
    @Override
    public LiveData<List<LoggedHomeBannerDataVo>> observeBanners() {
        return bannerListLiveData;
    }

    /**
     * 改变已登录首页banner是否展示的状态
     */
    @Override
    public void setBannerShown(boolean show) {
        // Publishes only when the flag changes or has never been set. The constructor starts it at
        // false, so a first setBannerShown(false) publishes nothing.
        if (showBannerLiveData.getValue() == null || show != showBannerLiveData.getValue()) {
            FileLogger.debug(tag, "updateShowBanner : show=" + show);
            showBannerLiveData.setValue(show);
        }

        // 进入首页时，检查并且更新banner列表LiveData
        if (show) {
            // Each show triggers a reload from the caches or the network, while hiding only
            // updates the flag.
            loadBanners(BaseApplication.getInstance());
        }
    }

    @Override
    public LiveData<Boolean> observeBannerShown() {
        return showBannerLiveData;
    }

    /*# banner部分 --end*/

    /*# 通用 -- start*/

    public LoggedHomeBannerManager() {
        /* --- banner部分 --- */
        // banner点击事件集合
        clickListeners.put("magic", new ClickMagicBannerHandler()::onClickBanner);
        // Each method reference binds one handler instance for its type. The keys must match
        // bannerType strings exactly; any other type gets no listener.
        clickListeners.put("payment", new ClickPaymentBannerHandler()::onClickBanner);

        // banner缓存
        bannerCache = new HashMap<>();

        // 是否展示首页banner
        showBannerLiveData = new MutableLiveData<>(false);

        // banner列表LiveData
        bannerListLiveData = new MutableLiveData<>();

        // 初始化首页banner是否正在请求
        isRequesting = false;
    }

    /**
     * 初始化
     */
    @Override
    public void init(Context appContext) {
        super.init(appContext);

        /* --- banner部分 --- */
        // 首次获取banner配置
        fetchRemoteBanners(appContext, buildSaveKey());

        // 订阅用户登录全局数据
        final LoggedHomeBannerManager HANDLER = this;
        // observeForever has no lifecycle owner, so the observer stays registered until it is
        // removed. Example: if an account is already set, the observer fires at once, loadBanners
        // finds both caches empty, and fetchRemoteBanners returns early because the request issued
        // above is still running.
        AccountMemory.getInstance().account.observeForever(HANDLER::onAccountChanged);
    }

    /*# 通用 -- end*/
}
