/*
 * Builds a vertical list of add-on product cards, one per package view model, and then serves as
 * the single place the order page asks for selected totals, invoice totals, price-detail rows and
 * payment details. Callers normally go through setArgumentsForIntlGroup, which stores the manager
 * and click callback, creates the child cards through setArguments, and then finds the
 * flight-insurance and travel-insurance cards. Later passenger changes go through
 * refreshAllProducts, which updates every card, recomputes the per-passenger purchase flags for
 * those two insurance cards and reports new amounts to the IntlOrderPackageManager. Switch history
 * and policy checks are delegated to the FlightOrderCacheManager singleton.
 */
package ctrip.android.flight.xproduct.intl.orderpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import ctrip.android.flight.business.enumclass.FlightIntlPackageTypeEnum;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.model.FlightPackageLimitModel;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXProxyInterface;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.xproduct.intl.orderpage.manager.IntlOrderPackageManager;
import ctrip.android.flight.xproduct.intl.util.FlightOrderCacheManager;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * @Description 动态多产品组view
 */
public class FlightPackageDynamicGroup extends LinearLayout {

    /**
     * Models in display order; addPackageItem finds a model's position with indexOf, so models
     * that are equal to one another resolve to the first matching index when deciding which card
     * hides its divider.
     */
    protected List<FlightPackageViewModel> flightPackageList = new ArrayList<>();
    protected CtripBaseFragment targetFragment;
    /**
     * Never null once setArguments has run, because a null argument is replaced with an empty
     * list.
     */
    protected ArrayList<CtripPassengerModel> passengerList = new ArrayList<>();
    /**
     * Must be assigned before setArguments, since each card copies this callback when
     * addPackageItem creates it; setting it later does not reach existing cards.
     */
    protected FlightIntlXProxyInterface.FlightPackageDynamicItemClick flightPackageDynamicItemClick;
    protected String firstDepartDateTime = "";
    /**
     * Reference date for every age and eligibility check in this class, including the
     * travel-insurance limit filter.
     */
    protected String lastDepartDateTime = "";
    protected ArrayList<String> pkgTypeIdList = new ArrayList<>();

    /**
     * These four stay null unless setArgumentsForIntlGroup finds a matching card, and
     * refreshAllProducts then skips the corresponding insurance branch.
     */
    private FlightPackageDynamicItem insuranceItem;
    private FlightPackageDynamicItem travelInsuranceItem;
    private FlightPackageViewModel insurancePackageModel;
    private FlightPackageViewModel travelInsurancePackageModel;

    /**
     * Unit codes compared with startLimitType and endLimitType of a FlightPackageLimitModel; a
     * type matching none of them leaves the computed age at 0.
     */
    public static final int DAY = 1;   // 按天
    public static final int MONTH = 2; // 按月
    public static final int YEAR = 3;  // 按年
    /**
     * Receives onAmountChanged after refreshes and sold-out removals; when null, amount changes
     * are silently not reported.
     */
    private IntlOrderPackageManager insuranceManager;

    public FlightPackageDynamicGroup(Context context) {
        super(context);
    }

    public FlightPackageDynamicGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the state and immediately appends cards; existing children are not removed, so a
     * second call adds a second set of cards.
     */
    public void setArguments(CtripBaseFragment targetFragment, List<FlightPackageViewModel> packageList, ArrayList<CtripPassengerModel> passengerList, String firstDepartDateTime, String lastDepartDateTime, ArrayList<String> pkgTypeIdList) {
        this.targetFragment = targetFragment;
        this.flightPackageList = packageList;
        this.pkgTypeIdList = pkgTypeIdList;
        if (passengerList != null) {
            this.passengerList = passengerList;
        } else {
            this.passengerList = new ArrayList<>();
        }
        this.firstDepartDateTime = firstDepartDateTime;
        this.lastDepartDateTime = lastDepartDateTime;
        initPackageField();
    }

    public void setManager(IntlOrderPackageManager mmanager) {
        this.insuranceManager = mmanager;
    }

    /**
     * 初始化增值服务产品area
     */
    protected void initPackageField() {
        // If the fragment is null or detached from its activity, the loop runs but no card is
        // created, leaving the group empty.
        setOrientation(VERTICAL);
        for (FlightPackageViewModel packageViewModel : flightPackageList) {
            if (targetFragment != null && targetFragment.getActivity() != null) {
                addPackageItem(packageViewModel);
            }
        }
    }

    protected void addPackageItem(FlightPackageViewModel packageViewModel) {
        FlightPackageDynamicItem itemView;
        // Check order decides the card type: check-in first, then shopping, then lounge only when
        // a valid multi-lounge model exists; a lounge model without one falls back to the plain
        // card. The multi-lounge card is built with the application context instead of the
        // activity.
        if (packageViewModel.isGlobalCheckIn) {
            itemView = new FlightPackageDynamicItemForCheckIn(targetFragment.getActivity());
        } else if (packageViewModel.isGlobalShoppingCoupon) {
            itemView = new FlightPackageDynamicItemForShopping(targetFragment.getActivity());
        } else if (packageViewModel.isGlobalLounge && packageViewModel.flightIntlMultiLoungeModel != null && packageViewModel.flightIntlMultiLoungeModel.isValid()) {
            itemView = new FlightIntlXProductMultiLounge(CtripBaseApplication.getInstance());
        } else {
            itemView = new FlightPackageDynamicItem(targetFragment.getActivity());
        }
        // The callback and arguments are set before addView, so the card is fully configured when
        // it enters the hierarchy; the card also gets this group as its parent reference.
        itemView.setItemClick(flightPackageDynamicItemClick);
        itemView.setArguments(targetFragment, this, packageViewModel, passengerList, firstDepartDateTime, lastDepartDateTime, pkgTypeIdList);
        addView(itemView, new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // 去掉最后一条的divider
        if (flightPackageList.indexOf(packageViewModel) == flightPackageList.size() - 1) {
            itemView.setDividerVisibility(false);
        }
    }

    /**
     * 计算选中增值服务产品的金额
     */
    public long getPackageAmount() {
        // Only FlightPackageDynamicItem children are summed, and each card decides its own
        // contribution; with no children the total is 0.
        long packageTotalAmount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FlightPackageDynamicItem) {
                FlightPackageDynamicItem packageDynamicItem = (FlightPackageDynamicItem) getChildAt(i);
                if (packageDynamicItem != null) {
                    packageTotalAmount += packageDynamicItem.getPackageAmount();
                }
            }
        }
        return packageTotalAmount;
    }

    /**
     * 计算选中的增值服务产品中需要开发票的金额
     */
    public long getNeedInvoicePackageAmount() {
        // Same traversal as getPackageAmount, but each card contributes only its invoice-relevant
        // amount.
        long packageTotalAmount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FlightPackageDynamicItem) {
                FlightPackageDynamicItem packageDynamicItem = (FlightPackageDynamicItem) getChildAt(i);
                if (packageDynamicItem != null) {
                    packageTotalAmount += packageDynamicItem.getNeedInvoicePackageAmount();
                }
            }
        }
        return packageTotalAmount;
    }

    /**
     * 旅客信息变更后刷新产品卡
     */
    protected void updatePackageForSubClass(ArrayList<CtripPassengerModel> passengerList) {
        // Replacing the stored list means a later argument-less refreshAllProducts() uses these
        // passengers.
        this.passengerList = passengerList;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FlightPackageDynamicItem) {
                FlightPackageDynamicItem packageDynamicItem = (FlightPackageDynamicItem) getChildAt(i);
                packageDynamicItem.updatePassengers(passengerList);
                // Sell-limit text is reset on every card here; refreshAllProducts re-applies the
                // travel-insurance tip afterwards when it still applies.
                packageDynamicItem.resetSellLimitInfo();
            }
        }
    }

    /**
     * 为价格明细列表添加增值产品明细
     */
    public ArrayList<FlightOrderPriceDetailModel> addPackageDetail(ArrayList<FlightOrderPriceDetailModel> priceDetailModels) {
        // Every child is cast without a type check, which relies on addPackageItem only adding
        // FlightPackageDynamicItem subclasses.
        for (int i = 0; i < getChildCount(); i++) {
            FlightPackageDynamicItem packageDynamicItem = (FlightPackageDynamicItem) getChildAt(i);
            if (packageDynamicItem != null) {
                packageDynamicItem.addPackageDetail(priceDetailModels);
            }
        }
        // Returns the same list it received, now with each card's rows appended in child order.
        return priceDetailModels;
    }

    /**
     * 为支付数据模型添加增值产品明细
     */
    public void addPaymentDetail(PayOrderAdditionalDetailInfoModel payOrderAdditionalDetailInfoModel) {
        // Each card appends its own details to the shared payment model, in child order.
        for (int i = 0; i < getChildCount(); i++) {
            FlightPackageDynamicItem packageDynamicItem = (FlightPackageDynamicItem) getChildAt(i);
            if (packageDynamicItem != null) {
                packageDynamicItem.addPaymentDetail(payOrderAdditionalDetailInfoModel);
            }
        }
    }

    /**
     * 自选购选中状态更新
     */
    public void updateSelectBuy() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FlightPackageDynamicItem) {
                FlightPackageDynamicItem packageDynamicItem = (FlightPackageDynamicItem) getChildAt(i);
                // Each card recomputes its own selected state; the group keeps no selection state
                // itself.
                packageDynamicItem.updateSelectBuy();
            }
        }
    }

    public void setItemClick(FlightIntlXProxyInterface.FlightPackageDynamicItemClick flightPackageDynamicItemClick) {
        this.flightPackageDynamicItemClick = flightPackageDynamicItemClick;
    }

    /**
     * 删除已售罄产品
     * @param soldOutProductList 已售罄产品列表
     */
    public void removeSoldOutItemView(ArrayList<FlightPackageViewModel> soldOutProductList) {
        // Sold-out models are reduced to their packageType values, and cards are matched by
        // getPackageType through the set's equals check, so both sides must box to the same type
        // to match.
        HashSet<Object> container = new HashSet<>();
        for (FlightPackageViewModel viewModel : soldOutProductList) {
            container.add(viewModel.packageType);
        }
        // Iterating from the end keeps the indices of unvisited children stable while removing;
        // going forward, removing child 1 of 3 would shift the old child 2 to index 1 and skip it.
        for (int i = this.getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof FlightPackageDynamicItem) {
                FlightPackageDynamicItem packageView = (FlightPackageDynamicItem) getChildAt(i);
                if (container.contains(packageView.getPackageType())) {
                    removeView(packageView);
                }
            }
        }
        // An empty group is hidden rather than left as blank space.
        if (getChildCount() == 0) {
            setVisibility(View.GONE);
        }
        // Totals are recomputed from the remaining cards and reported, so removed products stop
        // counting toward the order amount.
        amountChangeOnPackageSwitch(getPackageAmount(), getNeedInvoicePackageAmount());
    }

    /**
     * 打开关闭开关触发金额变化
     */
    protected void amountChangeOnPackageSwitch(long packageAmount, long needInvoiceAmount) {
        if (insuranceManager != null) {
            insuranceManager.onAmountChanged(packageAmount, needInvoiceAmount);
        }
    }

    /**
     * 是否使用缓存
     * @return true则使用缓存值刷新开关，false则保持默认开关状态
     */
    protected boolean isSwitchUseHistoryRecord() {
        // True means callers restore switches from cached values; false keeps the default switch
        // state.
        return FlightOrderCacheManager.getInstance().isCacheUsable();
    }

    /**
     * 价格政策是否变化
     * @return true为policy未变化，false则为policy已变化
     */
    protected boolean isPolicySame() {
        return FlightOrderCacheManager.getInstance().isPolicyUnchanged();
    }

    /**
     * 尝试获取开关值
     * @return 产品缓存历史开关值
     */
    protected String getPackageSwitch(int productType) {
        // Returns "true" or "false" from the cached Boolean, or an empty string when nothing is
        // cached, so callers can tell a missing record apart from a recorded false.
        String needToOpen = "";
        Boolean buyStatus = FlightOrderCacheManager.getInstance().getSwitchState(productType);
        if (buyStatus != null) {
            needToOpen = buyStatus.toString();
        }
        return needToOpen;
    }

    /**
     * 记录开关值
     * @param productType 产品类型
     * @param switchState 打开或关闭
     */
    protected void savePackageSwitch(int productType, boolean switchState) {
        // Persists the switch per product type so getPackageSwitch can later restore it.
        FlightOrderCacheManager.getInstance().saveSwitchState(productType, switchState);
    }

    /**
     * 弹出错误信息
     * @param errorInfo 错误信息
     */
    protected void showErrorInfo(String errorInfo) {
        // Blank messages or a missing fragment skip the dialog entirely.
        if (!StringUtil.emptyOrNull(errorInfo) && targetFragment != null) {
            FlightCommonUtil.showErrorInfo(targetFragment, "", errorInfo, "知道了", false, false, "");
        }
    }

    protected void refreshAllProducts() {
        // Reuses the most recently stored passenger list.
        refreshAllProducts(passengerList);
    }

    /**
     * 刷新所有产品卡的状态+价格
     * @param passengerList 旅客信息列表
     */
    public void refreshAllProducts(ArrayList<CtripPassengerModel> passengerList) {
        // A null list leaves cards, flags and the amount callback untouched.
        if (passengerList != null) {
            updatePackageForSubClass(passengerList);
            // 刷新航意险
            if (insuranceItem != null && insurancePackageModel != null) {
                for (CtripPassengerModel passengerModel : passengerList) {
                    // A passenger's flight-insurance flag is true only when the switch is on and
                    // the model allows that passenger on the last departure date.
                    if (insuranceItem.getSwitchChecked() && insuranceItem.getPackageViewModel().isPkgCanBuy(passengerModel, lastDepartDateTime)) {
                        passengerModel.passengerExtendModel.isBuyInsurance = true;
                    } else {
                        passengerModel.passengerExtendModel.isBuyInsurance = false;
                    }
                }
                insuranceItem.resetSellLimitInfo();
            }
            // 刷新旅游意外险
            if (travelInsuranceItem != null && travelInsurancePackageModel != null) {
                // Besides returning eligible passengers, the filter sets isBuyTravelInsurance on
                // every passenger and may write the tip text onto the model.
                ArrayList<CtripPassengerModel> buyTravelInsurancePassengers = filterPassengersByLimit(passengerList,travelInsurancePackageModel.limitList);
                // 不是所有乘机人都可以买意外险
                if (passengerList.size() > buyTravelInsurancePassengers.size()) {
                    travelInsuranceItem.updatePassengers(buyTravelInsurancePassengers);
                    if (!travelInsuranceItem.getSwitchChecked()) {
                        travelInsuranceItem.resetSellLimitInfo();
                    } else {
                        travelInsuranceItem.setSellLimitInfo(travelInsuranceItem.getPackageViewModel().travelInsuranceTips);
                    }
                } else {
                    travelInsuranceItem.resetSellLimitInfo();
                }
            }
            // Amounts are reported last, after every card and passenger flag has been updated.
            amountChangeOnPackageSwitch(getPackageAmount(), getNeedInvoicePackageAmount());
        }
    }

    /**
     * 获取允许购买对应险种的旅客
     * @param passengerModels 旅客信息列表
     * @param limitList 险种年龄限制
     * @return 符合限制的旅客
     */
    private ArrayList<CtripPassengerModel> filterPassengersByLimit(ArrayList<CtripPassengerModel> passengerModels, ArrayList<FlightPackageLimitModel> limitList) {
        ArrayList<CtripPassengerModel> result = new ArrayList<>();
        // Only the first limit entry is checked. With a null or empty limitList every passenger
        // qualifies.
        if (limitList != null && limitList.size() > 0) {
            // Only the first limit entry is checked. With a null or empty limitList every passenger
            // qualifies.
            FlightPackageLimitModel limitModel = limitList.get(0);
            for (CtripPassengerModel passengerModel : passengerModels) {
                int startLimit = 0;
                int endLimit = 0;
                // The passenger's age is computed separately in the start unit and the end unit,
                // since the two bounds may use different units.
                if (DAY == limitModel.startLimitType) {
                    startLimit = FlightPersonUtil.getAgeForDay(passengerModel, lastDepartDateTime);
                } else if (MONTH == limitModel.startLimitType) {
                    startLimit = FlightPersonUtil.getAgeForMonth(passengerModel, lastDepartDateTime);
                } else if (YEAR == limitModel.startLimitType) {
                    startLimit = FlightPersonUtil.getAge(passengerModel, lastDepartDateTime);
                }
                if (DAY == limitModel.endLimitType) {
                    endLimit = FlightPersonUtil.getAgeForDay(passengerModel, lastDepartDateTime);
                } else if (MONTH == limitModel.endLimitType) {
                    endLimit = FlightPersonUtil.getAgeForMonth(passengerModel, lastDepartDateTime);
                } else if (YEAR == limitModel.endLimitType) {
                    endLimit = FlightPersonUtil.getAge(passengerModel, lastDepartDateTime);
                }
                // 符合投保条件
                if (startLimit >= StringUtil.toInt(limitModel.startLimit) && endLimit < StringUtil.toInt(limitModel.endLimit)) {
                    result.add(passengerModel);
                } else {
                    // Ineligible passengers are forced to not buy and the fixed tip is stored on
                    // the model; continue skips the switch check below.
                    passengerModel.passengerExtendModel.isBuyTravelInsurance = false;
                    travelInsuranceItem.getPackageViewModel().travelInsuranceTips = "该险种仅限90岁以下的乘机人购买";
                    continue;
                }
                // Eligible passengers buy only when the switch is on and the model also allows
                // them on the last departure date.
                if (travelInsuranceItem.getSwitchChecked() && travelInsuranceItem.getPackageViewModel().isPkgCanBuy(passengerModel, lastDepartDateTime)) {
                    passengerModel.passengerExtendModel.isBuyTravelInsurance = true;
                } else {
                    passengerModel.passengerExtendModel.isBuyTravelInsurance = false;
                }
            }
        } else {
            for (CtripPassengerModel passengerModel : passengerModels) {
                // Without limits, the flag depends only on the switch and isPkgCanBuy.
                passengerModel.passengerExtendModel.isBuyTravelInsurance = travelInsuranceItem.getSwitchChecked() && travelInsuranceItem.getPackageViewModel().isPkgCanBuy(passengerModel, lastDepartDateTime);
                result.add(passengerModel);
            }
        }
        return result;
    }

    /**
     * 刷新产品卡divider显示
     */
    public void refreshItemsDivider() {
        // Acts only when the last child is the check-in card; the card just before it then shows
        // its divider exactly when the check-in card is visible, so a hidden check-in card leaves
        // no line at the bottom.
        int lastIndex = getChildCount();
        if (getChildAt(lastIndex - 1) instanceof FlightPackageDynamicItemForCheckIn) {
            FlightPackageDynamicItemForCheckIn itemForCheckIn = (FlightPackageDynamicItemForCheckIn) getChildAt(lastIndex - 1);
            FlightPackageDynamicItem itemForInsurance = (FlightPackageDynamicItem) getChildAt(lastIndex - 2);
            if (itemForCheckIn != null && itemForInsurance != null) {
                if (itemForCheckIn.getVisibility() == View.GONE) {
                    itemForInsurance.setDividerVisibility(false);
                } else {
                    itemForInsurance.setDividerVisibility(true);
                }
            }
        }
    }

    /**
     * 创建国际增值服务组件
     * @param manager 金额变化回调管理
     * @param fragment 所在页面
     * @param packageList 产品列表
     * @param passengerList 旅客信息列表
     * @param firstDepartDateTime 首段出发时间
     * @param lastDepartDateTime 末段出发时间
     * @param pkgTypeIdList 产品类型id列表
     * @param itemClick 产品卡点击回调
     */
    public void setArgumentsForIntlGroup(IntlOrderPackageManager manager, CtripBaseFragment fragment, List<FlightPackageViewModel> packageList, ArrayList<CtripPassengerModel> passengerList, String firstDepartDateTime, String lastDepartDateTime, ArrayList<String> pkgTypeIdList, FlightIntlXProxyInterface.FlightPackageDynamicItemClick itemClick) {
        // The manager and callback are set before setArguments, because the cards pick up the
        // callback while they are being created.
        this.setManager(manager);
        this.setItemClick(itemClick);
        this.setArguments(fragment, packageList, passengerList, firstDepartDateTime, lastDepartDateTime, pkgTypeIdList);
        // The first card whose type is Insurance or Insurance40 becomes the flight-insurance card;
        // break ignores any later match.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FlightPackageDynamicItem) {
                FlightPackageDynamicItem itemView = (FlightPackageDynamicItem) getChildAt(i);
                if (itemView.getPackageType() == FlightIntlPackageTypeEnum.Insurance.getValue() || itemView.getPackageType() == FlightIntlPackageTypeEnum.Insurance40.getValue()) {
                    this.insurancePackageModel = itemView.getPackageViewModel();
                    this.insuranceItem = itemView;
                    break;
                }
            }
        }
        // Travel insurance is searched in a separate pass, so one card cannot fill both roles;
        // again only the first match is kept.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FlightPackageDynamicItem) {
                FlightPackageDynamicItem itemView = (FlightPackageDynamicItem) getChildAt(i);
                if (itemView.getPackageType() == FlightIntlPackageTypeEnum.IntlTravelInsurance.getValue()) {
                    this.travelInsurancePackageModel = itemView.getPackageViewModel();
                    this.travelInsuranceItem = itemView;
                    break;
                }
            }
        }
    }

    /**
     * 更新购物产品卡的免费提醒状态
     * @param shouldFreeRemind 免费提醒状态
     */
    public void updateShoppingItemState(boolean[] shouldFreeRemind) {
        // Only shopping cards receive the flags; the array is passed to each one unchanged.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FlightPackageDynamicItemForShopping) {
                FlightPackageDynamicItemForShopping dynamicItemForShopping = (FlightPackageDynamicItemForShopping) getChildAt(i);
                dynamicItemForShopping.updateFreePromotionState(shouldFreeRemind);
            }
        }
    }

}
