/*
 * Renders one optional add-on package on a flight order page as a row with an icon, name, price,
 * count, tips and an on/off switch, and turns the switch state into amounts and price rows.
 * setArguments binds the model, parent group and passengers, then decides the starting switch
 * state and fills the views; most methods read packageViewModel or parentGroup, which stay null
 * until then. Every switch change ends in setFinishStatus, which stores the choice in the parent
 * group, syncs isSelectBuy, refreshes all products, logs and notifies the click listener. Prices
 * and counts branch on pkgAmountCalcType: by day, by order, or per passenger.
 */
package ctrip.android.flight.xproduct.intl.orderpage.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.xproduct.R;
import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.bus.Bus;
import ctrip.android.flight.component.hybrid.h5.container.FlightH5Fragment;
import ctrip.android.flight.model.common.FlightActionTraceModel;
import ctrip.android.flight.model.common.FlightDynamicFloatModel;
import ctrip.android.flight.order.common.model.CraftImageViewModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXProxyInterface;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.util.FlightDynamicFloatUtil;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightUrls;
import ctrip.android.flight.view.common.widget.CtripFlightSimpleSwitch;
import ctrip.android.flight.xproduct.intl.util.FlightSwitcherStatusChangeState;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.reactnative.CRNURL;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightPackageDynamicItem extends LinearLayout {

    /**
     * Info area of the row; a tap here, like a tap on the icon, runs detailClickListener.
     */
    private LinearLayout packageInfoLayout;
    /**
     * Receives the switch result from setFinishStatus and the detail taps of global wifi, shopping
     * and car coupon packages; may be null, and every use checks for that.
     */
    private FlightIntlXProxyInterface.FlightPackageDynamicItemClick itemClickListener;
    /**
     * Owning group that remembers switch choices per package type, shows error tips and
     * recalculates all products; set in setArguments and dereferenced without a null check.
     */
    protected FlightPackageDynamicGroup parentGroup;
    /**
     * Inflated row layout; it is added to this LinearLayout in initView, and every view field is
     * looked up inside it.
     */
    protected View contentView;
    private ImageView packageIcon;
    private ImageView freePackageIcon;
    protected TextView packageName;
    protected CtripFlightSimpleSwitch switcher;
    protected TextView packagePrice;
    protected TextView packageOriginPrice;
    protected TextView passengerNum;
    protected TextView packageSellInfo;
    protected TextView packageDetailInfo;
    protected TextView airlineTotal;
    private Context context;
    private CtripBaseFragment baseFragment;
    private View dividerView;

    /**
     * True only while setSwitchChecked runs, so the switch listener can tell a change made by code
     * from a user tap.
     */
    protected boolean isNotUserClickSwitcher = false;
    /**
     * Set to true only by setupSwitchState when packageSwitch is 2; while true, turning the switch
     * off is reverted and switchAlwaysOnTips is shown.
     */
    private boolean switchAlwaysOn = false;
    /**
     * Set to true only by setupSwitchState when packageSwitch is 3; while true, turning the switch
     * on is reverted and switchAlwaysOffTips is shown.
     */
    private boolean switchAlwaysOff = false;
    /**
     * Copied from the model's isUseDefaultSwitch; when true the server decides the starting state
     * and any choice remembered by the group is ignored.
     */
    protected boolean isUseDefault = false;
    /**
     * Replaced by reference in setArguments and updatePassengers; counts and per-passenger amounts
     * are computed from it on demand.
     */
    protected ArrayList<CtripPassengerModel> passengerList = new ArrayList<>();
    protected String firstDepartDateTime = "";
    /**
     * Date against which passengers are classified as adult, child or baby in counts, amounts and
     * selection.
     */
    protected String lastDepartDateTime = "";
    protected FlightPackageViewModel packageViewModel;
    /**
     * Passed to getNeedInvoiceTotalPrice when computing the amount that needs an invoice.
     */
    protected ArrayList<String> pkgTypeIdList = new ArrayList<>();
    /**
     * Told whether the switch state came from the server, from a remembered choice or from a user
     * tap; may be null.
     */
    private PromiseStateListener promiseStateListener;
    /**
     * Its messageToken is attached to the stay-time trace sent when a detail float layer closes.
     */
    public FlightActionTraceModel actionTraceModel = new FlightActionTraceModel();

    /**
     * Builds the views right away; the row stays empty until setArguments supplies the model.
     */
    public FlightPackageDynamicItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * 设置监听器
     */
    protected void setOnPromiseEventChangeListener(PromiseStateListener listener) {
        promiseStateListener = listener;
    }

    /**
     * Layout-inflation constructor; like the other one it inflates the row at once.
     */
    public FlightPackageDynamicItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * detailClickListener is a field initializer, which runs after super() and before this
     * constructor-called method, so it is already non-null when attached here.
     */
    protected void initView() {
        // Inflating with a null root discards the XML root's layout params, so explicit
        // MATCH_PARENT width and WRAP_CONTENT height are supplied when the view is added below.
        contentView = LayoutInflater.from(context).inflate(R.layout.flight_dynamic_package_content_view, null);
        packageInfoLayout = contentView.findViewById(R.id.package_info_container);
        packageInfoLayout.setOnClickListener(detailClickListener);
        packageIcon = contentView.findViewById(R.id.package_icon);
        packageIcon.setOnClickListener(detailClickListener);
        packageName = contentView.findViewById(R.id.package_name);
        airlineTotal = contentView.findViewById(R.id.airline_total);
        packagePrice = contentView.findViewById(R.id.package_price);
        packageOriginPrice = contentView.findViewById(R.id.package_origin_price);
        passengerNum = contentView.findViewById(R.id.passenger_num);
        packageSellInfo = contentView.findViewById(R.id.tv_package_sell_info);
        packageDetailInfo = contentView.findViewById(R.id.tv_package_detail_info);
        switcher = (CtripFlightSimpleSwitch) contentView.findViewById(R.id.switcher);
        freePackageIcon = contentView.findViewById(R.id.freePurchase);
        dividerView = contentView.findViewById(R.id.package_dynamic_divider);

        LinearLayout.LayoutParams lapm = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(contentView, lapm);
    }

    /**
     * Empty hook that setArguments calls before the switch and views are set up.
     */
    protected void init() {

    }

    /**
     * Set this before setArguments to receive the callback fired by the initial setFinishStatus in
     * setupItemView.
     */
    public void setItemClick(FlightIntlXProxyInterface.FlightPackageDynamicItemClick listener) {
        this.itemClickListener = listener;
    }

    /**
     * Order matters: fields first, then init, then setupSwitchState decides the switch value, then
     * setupItemView fills texts from that value and attaches the switch listener last.
     */
    public void setArguments(CtripBaseFragment fragment, FlightPackageDynamicGroup group, FlightPackageViewModel model,
                             ArrayList<CtripPassengerModel> passengerModels, String firstDepartDateTime, String lastDepartDateTime,
                             ArrayList<String> pkgTypeIdList) {
        this.baseFragment = fragment;
        this.parentGroup = group;
        this.packageViewModel = model;
        this.passengerList = passengerModels;
        this.pkgTypeIdList = pkgTypeIdList;
        this.firstDepartDateTime = firstDepartDateTime;
        this.lastDepartDateTime = lastDepartDateTime;
        init();
        setupSwitchState();
        setupItemView();
    }

    /**
     * Counts valid adults, children and babies and divides each by its minCount, with 0 read as 1
     * to avoid division by zero; integer division truncates, so 3 adults with minCount 2 count as
     * 1. Category codes 0, 1 and 2 match the adult, child and baby prices used elsewhere.
     */
    protected int getValidPassengerNum() {
        int adultM = packageViewModel.adultPrice.minCount;
        int childM = packageViewModel.childPrice.minCount;
        int babyM = packageViewModel.babyPrice.minCount;
        adultM = adultM == 0 ? 1 : adultM;
        childM = childM == 0 ? 1 : childM;
        babyM = babyM == 0 ? 1 : babyM;
        int result = packageViewModel.getValidCount(passengerList,
                0, lastDepartDateTime) / adultM;
        result += packageViewModel.getValidCount(passengerList,
                1, lastDepartDateTime) / childM;
        result += packageViewModel.getValidCount(passengerList,
                2, lastDepartDateTime) / babyM;
        return result;
    }

    /**
     * Chooses the switch value from server flags: always-on or packageSwitch 0 turns it on,
     * always-off or packageSwitch 1 turns it off, and any other value turns it on. The event sent
     * afterwards is based on the switch as actually set.
     */
    private void applyServerSwitchState() {
        if (switchAlwaysOn || packageViewModel.packageSwitch == 0) {
            setSwitchChecked(true);
        } else if (switchAlwaysOff || packageViewModel.packageSwitch == 1) {
            setSwitchChecked(false);
        } else {
            setSwitchChecked(true);
        }
        if (promiseStateListener != null) {
            if (getSwitchChecked()) {
                promiseStateListener.onPromiseStateChanged(FlightSwitcherStatusChangeState.StateChangeEvent.SERVER_CONTROL_OPEN);
            } else {
                promiseStateListener.onPromiseStateChanged(FlightSwitcherStatusChangeState.StateChangeEvent.SERVER_CONTROL_CLOSE);
            }
        }
    }

    /**
     * Boolean.parseBoolean yields true only for "true" in any case, so any other remembered text
     * turns the switch off. If setting the switch or notifying the listener throws, the catch
     * falls back to the server state.
     */
    private void applyRecordedSwitchState(String recordState) {
        boolean flag;
        try {
            flag = Boolean.parseBoolean(recordState);
            setSwitchChecked(flag);
            if (promiseStateListener != null) {
                if (getSwitchChecked()) {
                    promiseStateListener.onPromiseStateChanged(FlightSwitcherStatusChangeState.StateChangeEvent.RECORD_CONTROL_OPEN);
                } else {
                    promiseStateListener.onPromiseStateChanged(FlightSwitcherStatusChangeState.StateChangeEvent.RECORD_CONTROL_CLOSE);
                }
            }
        } catch (Exception e) {
            applyServerSwitchState();
        }
    }

    /**
     * Runs after setupSwitchState, so the tips chosen by resetSellLimitInfo match the starting
     * state.
     */
    protected void setupItemView() {
        // The icon is hidden when no URL is given instead of keeping an empty image.
        if (!StringUtil.emptyOrNull(packageViewModel.packageIconUrl)) {
            packageIcon.setVisibility(VISIBLE);
            FlightCommonUtil.processImageLoad("FlightPackageDynamicItem", packageIcon, packageViewModel.packageIconUrl, true);
        } else {
            packageIcon.setVisibility(GONE);
        }
        setTextView(packageName, packageViewModel.packageName);

        refreshPriceAndPassengerNum();
        airlineTotal.setText(packageViewModel.airlineUnit);
        resetSellLimitInfo();
        // Pushes the starting state to the group and listener exactly as a later switch change
        // would.
        setFinishStatus();
        // Attached last so the setSwitchChecked calls made during setup do not reach the listener
        // on the first call of setArguments.
        switcher.setOnCheckedChangeListener(switchCheckedListener);
    }

    /**
     * Only codes 2 and 3 set the fixed-state flags; 0 and 1 only steer applyServerSwitchState.
     */
    protected void setupSwitchState() {
        switch (packageViewModel.packageSwitch) {
            case 0:
            case 1:
                break;
            case 2:
                switchAlwaysOn = true;
                break;
            case 3:
                switchAlwaysOff = true;
                break;
        }

        isUseDefault = packageViewModel.isUseDefaultSwitch;
        // A remembered choice from the parent group wins unless the model asks for the default; an
        // empty or null remembered value falls back to the server state.
        if (isUseDefault) {
            applyServerSwitchState();
        } else {
            String savedSwitchState = getPackageSwitch();
            if (!StringUtil.emptyOrNull(savedSwitchState)) {
                applyRecordedSwitchState(savedSwitchState);
            } else {
                applyServerSwitchState();
            }
        }

        // A free package overrides whatever was chosen above: the switch is turned on and made
        // INVISIBLE, which keeps its space in the row while preventing taps.
        if (packageViewModel.isFreePackage) {
            freePackageIcon.setVisibility(VISIBLE);
            if(!StringUtil.emptyOrNull(packageViewModel.freePackageUrl)){
                FlightCommonUtil.processImageLoad("FlightPackageDynamicItem",freePackageIcon,packageViewModel.freePackageUrl, true);
            }
            switcher.setVisibility(INVISIBLE);
            setSwitchChecked(true);
        } else {
            freePackageIcon.setVisibility(GONE);
            switcher.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets the price and count labels for the calculation type; none of the price values depend on
     * the passenger list.
     */
    protected void refreshPriceAndPassengerNum() {
        // By day charges minCount minus promotionUnit days at the adult price but labels minCount
        // days: price 30, minCount 5 and promotionUnit 1 give 30 × 4 = 120 with a "/5天" suffix,
        // and no count is shown.
        if (packageViewModel.pkgAmountCalcType == FlightPackageViewModel.PkgAmountCalcType.ByDay) {
            PriceType result = new PriceType(packageViewModel.getTotalAdultPrice() * (packageViewModel.adultPrice.minCount - packageViewModel.adultPrice.promotionUnit));
            packagePrice.setText("¥" + result.getPriceValueForDisplay() + "/" + packageViewModel.adultPrice.minCount + "天");
            passengerNum.setText("");
        } else if (packageViewModel.pkgAmountCalcType == FlightPackageViewModel.PkgAmountCalcType.ByOrder) {
            if (packageViewModel.validPackageFlag) {
                PriceType result = new PriceType(packageViewModel.getTotalAdultPrice() * packageViewModel.adultPrice.minCount);
                packagePrice.setText("¥" + result.getPriceValueForDisplay());
                passengerNum.setText("x" + packageViewModel.getValidCount4ByOrderAndValidPackageFlag(passengerList));
            } else {
                PriceType result = new PriceType(packageViewModel.getTotalAdultPrice() * packageViewModel.adultPrice.minCount);
                packagePrice.setText("¥" + result.getPriceValueForDisplay());
                passengerNum.setText("x1");
            }
        } else {
            PriceType result = new PriceType(packageViewModel.getTotalAdultPrice() * packageViewModel.adultPrice.minCount);
            packagePrice.setText("¥" + result.getPriceValueForDisplay() + "/人");
            passengerNum.setText("×" + getValidPassengerNum());
        }
    }

    /**
     * Error tips are shown by the parent group, not inside this row.
     */
    protected void showErrorInfo(String switchOffTip) {
        parentGroup.showErrorInfo(switchOffTip);
    }

    public FlightPackageViewModel getPackageViewModel() {
        return this.packageViewModel;
    }

    /**
     * 返回当前包健购买份数
     */
    public int getPackageBuyCount() {
        int count = 1;
        if (packageViewModel.pkgAmountCalcType == FlightPackageViewModel.PkgAmountCalcType.ByDay) {
            count = 1;
        } else if (packageViewModel.pkgAmountCalcType == FlightPackageViewModel.PkgAmountCalcType.ByOrder) {
            if (packageViewModel.validPackageFlag) {
                count = packageViewModel.getValidCount4ByOrderAndValidPackageFlag(passengerList);
            } else {
                count = 1;
            }
        } else {
            count = packageViewModel.getValidCount(passengerList, 0, lastDepartDateTime)
                    + packageViewModel.getValidCount(passengerList, 1,
                    lastDepartDateTime)
                    + packageViewModel.getValidCount(passengerList, 2,
                    lastDepartDateTime);
        }
        return count;
    }

    /**
     * 获取选中乘机人列表
     */
    public List<CtripPassengerModel> querySelectedPassengerList() {
        List<CtripPassengerModel> selectedPassengerList = new ArrayList<>();

        // Nobody is selected while the package is switched off.
        if (packageViewModel.isSelectBuy == false) {
            return selectedPassengerList;
        }

        // Day and order packages cover the whole booking, so every passenger is included.
        if (packageViewModel.pkgAmountCalcType == FlightPackageViewModel.PkgAmountCalcType.ByOrder
                || packageViewModel.pkgAmountCalcType == FlightPackageViewModel.PkgAmountCalcType.ByDay) {
            selectedPassengerList.addAll(passengerList);
        } else {
            // Per-person packages keep only passengers whose category has a price; checks run
            // child, baby, adult in that order, so each passenger is added at most once.
            for (CtripPassengerModel passengerM : passengerList) {
                if (FlightPersonUtil.isChildPerson(passengerM, lastDepartDateTime)
                        && packageViewModel.isContainChildPrice) {
                    selectedPassengerList.add(passengerM);
                } else if (FlightPersonUtil.isBabyPerson(passengerM, lastDepartDateTime)
                        && packageViewModel.isContainBabyPrice) {
                    selectedPassengerList.add(passengerM);
                } else if ((FlightPersonUtil.isAdultPerson(passengerM, lastDepartDateTime)
                        || FlightPersonUtil.getAge(passengerM, lastDepartDateTime) == -1)
                        && packageViewModel.isContainAdultPrice) {
                    selectedPassengerList.add(passengerM);
                }
            }
        }
        return selectedPassengerList;
    }

    /**
     * Reads the widget directly, so it reflects the switch even before isSelectBuy is synced.
     */
    protected boolean getSwitchChecked() {
        return switcher.isChecked();
    }

    /**
     * The flag brackets setChecked so any listener callback raised during it sees a code-made
     * change, and isSelectBuy is kept equal to the switch.
     */
    public void setSwitchChecked(boolean checked) {
        isNotUserClickSwitcher = true;
        switcher.setChecked(checked);
        packageViewModel.isSelectBuy = checked;
        isNotUserClickSwitcher = false;
    }

    //设置完成
    public void setFinishStatus() {
        refreshItemView();
        logSwitchChange();
        if (itemClickListener != null) {
            itemClickListener.onPackageItemSwitchClick(getSwitchChecked(), packageViewModel);
        }
    }

    /**
     * Sends a trace with the package type, name and Y or N from isSelectBuy; a failure is logged
     * and never propagated.
     */
    private void logSwitchChange() {
        JSONObject buyInfoJson = new JSONObject();
        try {
            buyInfoJson.put("packageSubType", packageViewModel.packageType);
            buyInfoJson.put("packageShortName", packageViewModel.packageName);
            String st = "Y";
            if (!packageViewModel.isSelectBuy) {
                st = "N";
            }
            buyInfoJson.put("packageSwitchType", st);
            CtripActionLogUtil.logTrace("dev_xn_switchchange", buyInfoJson.toString());
        } catch (JSONException e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        } catch (Exception e) {
            FlightExceptionLogUtil.logException(getClass().getName(), e);
        }
    }

    protected boolean isPolicySame() {
        return parentGroup.isPolicySame();
    }

    /**
     * Returns the text the parent group stored for this package type; empty or null means nothing
     * was remembered.
     */
    private String getPackageSwitch() {
        return parentGroup.getPackageSwitch(getPackageType());
    }

    //页面change时更新数据
    public void refreshItemView() {
        if (!packageViewModel.isFreePackage) {
            parentGroup.savePackageSwitch(getPackageType(), getSwitchChecked());
        }
        packageViewModel.isSelectBuy = getSwitchChecked();
        parentGroup.refreshAllProducts();
    }

    /**
     * Handles every switch change once setupItemView attaches it; it counts the change and marks
     * the switch as operated by the customer before enforcing fixed states.
     */
    private CompoundButton.OnCheckedChangeListener switchCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            packageViewModel.switchClickTimes++;
            packageViewModel.isCustomerOperateSwitch = true;
            // A fixed state is enforced by switching back at once and showing the matching tip
            // from the model.
            if (isChecked && switchAlwaysOff) {
                setSwitchChecked(false);
                showErrorInfo(packageViewModel.switchAlwaysOffTips);
            } else if (!isChecked && switchAlwaysOn) {
                setSwitchChecked(true);
                showErrorInfo(packageViewModel.switchAlwaysOnTips);
            }
            //更新状态
            if (promiseStateListener != null && !isNotUserClickSwitcher && isChecked == getSwitchChecked()) {
                if (isChecked) {
                    promiseStateListener.onPromiseStateChanged(FlightSwitcherStatusChangeState.StateChangeEvent.USER_CLICK_OPEN);
                } else {
                    promiseStateListener.onPromiseStateChanged(FlightSwitcherStatusChangeState.StateChangeEvent.USER_CLICK_CLOSE);
                }
            }
            // Runs even after a revert, so the group and listener see the corrected state.
            setFinishStatus();
        }
    };

    /**
     * Hides the view when the text is null or empty and shows it with the text otherwise.
     */
    protected void setTextView(TextView textView, String info) {
        if (StringUtil.emptyOrNull(info) || textView == null) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(info);
        }
    }

    /**
     * Same rule for styled text: a null or empty builder hides the view.
     */
    protected void setTextView(TextView textView, SpannableStringBuilder info) {
        if (info == null || StringUtil.emptyOrNull(info.toString()) || textView == null) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(info);
        }
    }

    /**
     * Shows a caller-given sell text while the detail line always uses the switch-on intro title
     * and text.
     */
    protected void setSellLimitInfo(String info) {
        setTextView(packageSellInfo, info);
        setTextView(packageDetailInfo, packageViewModel.packageIntroTitle_switchOn + packageViewModel.packageIntro_switchOn);
    }

    /**
     * Picks the on or off tips and intro pair from the current switch position.
     */
    protected void resetSellLimitInfo() {
        if (packageViewModel != null) {
            if (getSwitchChecked()) {
                setTextView(packageSellInfo, packageViewModel.switchOnTips);
                setTextView(packageDetailInfo, packageViewModel.packageIntroTitle_switchOn + packageViewModel.packageIntro_switchOn);
            } else {
                setTextView(packageSellInfo, packageViewModel.switchOffTips);
                setTextView(packageDetailInfo, packageViewModel.packageIntroTitle_switchOff + packageViewModel.packageIntro_switchOff);
            }
        }
    }

    /**
     * Only the count label changes when passengers change, because the price labels from
     * refreshPriceAndPassengerNum do not depend on the passenger list.
     */
    protected void updatePassengers(ArrayList<CtripPassengerModel> models) {
        this.passengerList = models;
        if (packageViewModel.pkgAmountCalcType == FlightPackageViewModel.PkgAmountCalcType.ByDay
                || packageViewModel.pkgAmountCalcType == FlightPackageViewModel.PkgAmountCalcType.ByOrder) {
            if (packageViewModel.pkgAmountCalcType == FlightPackageViewModel.PkgAmountCalcType.ByOrder) {
                if (packageViewModel.validPackageFlag) {
                    passengerNum.setText("x" + packageViewModel.getValidCount4ByOrderAndValidPackageFlag(passengerList));
                } else {
                    passengerNum.setText("x1");
                }
            } else {
                passengerNum.setText("");
            }
        } else {
            passengerNum.setText("×" + getValidPassengerNum());
        }
    }

    /**
     * Measures how long a detail float layer stays open, starting from the tap that created this
     * callback.
     */
    private class StayTimeCallback implements FlightDynamicFloatUtil.WebContainerCallBack {
        private long startTime;

        public StayTimeCallback(long startTime) {
            this.startTime = startTime;
        }

        @Override
        public void onContainerStart(String url, FlightH5Fragment fragment) {
        }

        @Override
        public void onContainerClose(String url) {
            try {
                Map<String, Object> stayTimeMap = new HashMap<>();
                stayTimeMap.put("id", packageViewModel.packageID);
                stayTimeMap.put("title", packageViewModel.packageName);
                // Whole seconds from the tap to the close; integer division truncates, so 2999 ms
                // gives 2.
                long stayTime = (System.currentTimeMillis() - startTime) / 1000;
                stayTimeMap.put("stayTime", stayTime);
                stayTimeMap.put("msgtoken", actionTraceModel.messageToken);
                CtripActionLogUtil.logTrace("c_prod_tag", stayTimeMap);
            } catch (Exception e) {
                FlightExceptionLogUtil.logException(this.getClass().getName(), e);
            }
        }
    }

    //点击详情逻辑
    private OnClickListener detailClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            packageViewModel.floatLayerClickTimes++;
            Map<String, Object> mapDetailInfos = new HashMap<>();
            mapDetailInfos.put("title", packageViewModel.packageName);
            CtripActionLogUtil.logCode("c_recommend_intro", mapDetailInfos);

            if ((packageViewModel.isGlobalWifi || packageViewModel.isGlobalShoppingCoupon
                    || packageViewModel.isGlobalUseCarCoupon) && itemClickListener != null) {
                itemClickListener.onPackageItemClick(packageViewModel);
            } else {
                // The two web options need a fragment still attached to an activity; the
                // packageType 10 branch does not and uses the view's context instead.
                if (baseFragment != null && baseFragment.getActivity() != null &&
                        !StringUtil.emptyOrNull(packageViewModel.packageDescriptionURL)) {
                    FlightUrls.goToFlightMaskH5Container(baseFragment.getActivity(), packageViewModel.packageDescriptionURL);
                } else if (baseFragment != null && baseFragment.getActivity() != null &&
                        !StringUtil.emptyOrNull(packageViewModel.packageClauseKey)) {
                    FlightDynamicFloatModel model = new FlightDynamicFloatModel.Builder().setDefaultUrl(packageViewModel.packageDescriptionURL)
                            .setScriptKey(packageViewModel.packageClauseKey).setSourceType(2)
                            .build();
                    // Created at tap time so onContainerClose can report the stay duration.
                    StayTimeCallback callback = new StayTimeCallback(System.currentTimeMillis());
                    FlightDynamicFloatUtil.getInstance().showOnlineMaskLayer(baseFragment.getActivity(), model, callback);
                } else if (packageViewModel.packageType == 10) {
                    String key = "key_domain_rn_vip_lounge_result";
                    String domain = "domain_rn_vip_lounge";
                    ArrayList<CraftImageViewModel> xlist = new ArrayList<>();
                    // Each non-null image entry adds one description and one large image URL, so
                    // the two arrays stay the same length and order.
                    xlist.addAll(packageViewModel.XpackageList);

                    ArrayList<String> describeList = new ArrayList<>();
                    ArrayList<String> imageList = new ArrayList<>();

                    if (xlist != null && xlist.size() > 0) {
                        for (CraftImageViewModel v1 : xlist) {
                            if (v1 != null) {
                                describeList.add(v1.imgDesc);
                                imageList.add(v1.largeImgeUrl);
                            }
                        }
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("describeArray", new JSONArray(describeList));
                        jsonObject.put("headTitle", packageViewModel.XpackageTitle);
                        jsonObject.put("imageArray", new JSONArray(imageList));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The payload is written under this domain and key before the page starts; the
                    // start call itself passes only the page URL.
                    CTStorage.getInstance().set(domain, key, jsonObject.toString(), -1L);
                    CRNURL url = new CRNURL(FlightUrls.getInlandVIPLoungeFloatLayerRNUrl());
                    Bus.callData(context, "reactnative/START_CRN_ACTIVITY", new Object[]{url});
                }
            }
        }
    };

    /**
     * True shows the divider, false removes it from the layout.
     */
    public void setDividerVisibility(boolean visibility) {
        if (dividerView != null) {
            dividerView.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    /**
     * Copies the current switch into the model without saving or refreshing anything.
     */
    public void updateSelectBuy() {
        packageViewModel.isSelectBuy = getSwitchChecked();
    }

    protected int getPackageType() {
        return packageViewModel.packageType;
    }

    /**
     * Zero while the switch is off or nothing is bought; otherwise the full amount from
     * calculatePackageAmount.
     */
    protected long getPackageAmount() {
        return getSwitchChecked() && getPackageBuyCount() > 0 ? calculatePackageAmount(passengerList) : 0;
    }

    /**
     * Same gating as getPackageAmount, but for the part that needs an invoice.
     */
    protected long getNeedInvoicePackageAmount() {
        return getSwitchChecked() && getPackageBuyCount() > 0 ?
                calculateNeedInvoiceAmount(passengerList) : 0;
    }

    /**
     * By day: adult price × (minCount − promotionUnit). By order: the model's own price when
     * validPackageFlag is set, otherwise adult price × minCount. Per person: each category price
     * times its valid count, e.g. adult 50 × 2 + child 30 × 1 = 130.
     */
    private long calculatePackageAmount(ArrayList<CtripPassengerModel> passengerList) {
        long packageAmount = 0;

        if (packageViewModel.pkgAmountCalcType == FlightPackageViewModel.PkgAmountCalcType.ByDay) {
            packageAmount = packageViewModel.getTotalAdultPrice() * (packageViewModel.adultPrice.minCount - packageViewModel.adultPrice.promotionUnit);
        } else if (packageViewModel.pkgAmountCalcType == FlightPackageViewModel.PkgAmountCalcType.ByOrder) {
            if (packageViewModel.validPackageFlag) {
                packageAmount = packageViewModel.getPrice4ByOrderAndValidPackageFlag(passengerList);
            } else {
                packageAmount = packageViewModel.getTotalAdultPrice() * packageViewModel.adultPrice.minCount;
            }
        } else {
            packageAmount = packageViewModel.getTotalAdultPrice() *
                    packageViewModel.getValidCount(passengerList, 0, lastDepartDateTime) +
                    packageViewModel.getTotalChildPrice() *
                            packageViewModel.getValidCount(
                                    passengerList, 1, lastDepartDateTime) +
                    packageViewModel.getTotalBabyPrice() *
                            packageViewModel.getValidCount(
                                    passengerList, 2, lastDepartDateTime);
        }
        return packageAmount;
    }

    /**
     * Mirrors calculatePackageAmount using getNeedInvoiceTotalPrice for categories 0, 1 and 2; the
     * by-order case uses price × minCount whether or not validPackageFlag is set.
     */
    private long calculateNeedInvoiceAmount(ArrayList<CtripPassengerModel> passengerList) {
        long totalAmount = 0;

        if (packageViewModel.pkgAmountCalcType == FlightPackageViewModel.PkgAmountCalcType.ByDay) {
            totalAmount = packageViewModel.getNeedInvoiceTotalPrice(
                    0, pkgTypeIdList) * (packageViewModel.adultPrice.minCount - packageViewModel.adultPrice.promotionUnit);
        } else if (packageViewModel.pkgAmountCalcType == FlightPackageViewModel.PkgAmountCalcType.ByOrder) {
            totalAmount = packageViewModel.getNeedInvoiceTotalPrice(
                    0, pkgTypeIdList) * packageViewModel.adultPrice.minCount;
        } else {
            totalAmount = packageViewModel.getNeedInvoiceTotalPrice(
                    0, pkgTypeIdList) *
                    packageViewModel.getValidCount(passengerList, 0, lastDepartDateTime) +
                    packageViewModel.getNeedInvoiceTotalPrice(
                            1, pkgTypeIdList) *
                            packageViewModel.getValidCount(
                                    passengerList, 1, lastDepartDateTime) +
                    packageViewModel.getNeedInvoiceTotalPrice(
                            2, pkgTypeIdList) *
                            packageViewModel.getValidCount(
                                    passengerList, 2, lastDepartDateTime);
        }
        return totalAmount;
    }

    /**
     * Appends price rows of type 2 while the package is on and bought: one row for by order or by
     * day, and one row per distinct unit price for per person.
     */
    public void addPackageDetail(ArrayList<FlightOrderPriceDetailModel> priceDetailList) {
        // The local variable is the same object as the field, obtained through the getter.
        FlightPackageViewModel packageViewModel = getPackageViewModel();
        if (packageViewModel != null && getSwitchChecked() && getPackageBuyCount() > 0) {
            if (packageViewModel.pkgAmountCalcType == FlightPackageViewModel.PkgAmountCalcType.ByOrder) {
                StringBuilder totalValue = new StringBuilder();
                totalValue.append("¥")
                        .append(StringUtil.toDecimalString(
                                packageViewModel.getTotalAdultPrice() * packageViewModel.adultPrice.minCount));
                FlightOrderPriceDetailModel packagePriceDetailModel =
                        generatePriceDetailModel(packageViewModel.packageName,
                                totalValue.toString(), "x" + getPackageBuyCount() + "份", 2);
                priceDetailList.add(packagePriceDetailModel);
            } else if (packageViewModel.pkgAmountCalcType == FlightPackageViewModel.PkgAmountCalcType.ByDay) {
                StringBuilder packagePrice = new StringBuilder();
                // The by-day row takes adultPrice.price.priceValue directly, where other by-day
                // paths use getTotalAdultPrice.
                packagePrice.append("¥").append(StringUtil.toDecimalString(
                        packageViewModel.adultPrice.price.priceValue *
                                (packageViewModel.adultPrice.minCount - packageViewModel.adultPrice.promotionUnit)));
                FlightOrderPriceDetailModel packagePriceDetailM = generatePriceDetailModel(
                        packageViewModel.packageName, packagePrice.toString(),
                        "x" + getPackageBuyCount() + "份", 2);
                priceDetailList.add(packagePriceDetailM);
            } else {
                // Each map entry pairs a unit price with how many passengers pay it, so passengers
                // sharing a price share one row labelled by getOrderDetailName.
                for (Map.Entry<Long, Integer> entry : packageViewModel
                        .getPriceWithCountMap(passengerList, lastDepartDateTime).entrySet()) {
                    StringBuilder packageSinglePrice = new StringBuilder();
                    long singlePrice = entry.getKey();
                    int elementCount = entry.getValue();
                    packageSinglePrice.append("¥")
                            .append(StringUtil.toDecimalString(singlePrice));
                    FlightOrderPriceDetailModel singlePriceDetailM = generatePriceDetailModel(
                            packageViewModel.getOrderDetailName(singlePrice), packageSinglePrice.toString(),
                            "x" + elementCount + "份", 2);
                    priceDetailList.add(singlePriceDetailM);
                }
            }
        }
    }

    /**
     * Builds one row of the price breakdown from ready-made label, value and count texts.
     */
    protected FlightOrderPriceDetailModel generatePriceDetailModel(String labelStr, String valueStr, String countStr, int priceItemType) {
        FlightOrderPriceDetailModel priceDetailModel = new FlightOrderPriceDetailModel();
        priceDetailModel.labelStr = labelStr;
        priceDetailModel.valueStr = valueStr;
        priceDetailModel.countStr = countStr;
        priceDetailModel.type = priceItemType;
        return priceDetailModel;
    }

    /**
     * Same branching as addPackageDetail, but each entry goes into the payment info's sub-detail
     * list with the price text followed directly by x, the count and 份 in a single value.
     */
    public void addPaymentDetail(PayOrderAdditionalDetailInfoModel additionalInfo) {
        FlightPackageViewModel packageViewModel = getPackageViewModel();
        if (packageViewModel != null && getSwitchChecked() && getPackageBuyCount() > 0) {
            if (packageViewModel.pkgAmountCalcType == FlightPackageViewModel.PkgAmountCalcType.ByOrder) {
                PayOrderAdditionalDetailInfoModel packageDetailM = new PayOrderAdditionalDetailInfoModel();
                long totalPrice = (packageViewModel.getTotalAdultPrice() *
                        packageViewModel.adultPrice.minCount);
                packageDetailM.name = packageViewModel.packageName;
                packageDetailM.value = "¥" + StringUtil.toDecimalString(totalPrice) +
                        "x" + getPackageBuyCount() + "份";
                additionalInfo.subDetailInfoList.add(packageDetailM);
            } else if (packageViewModel.pkgAmountCalcType == FlightPackageViewModel.PkgAmountCalcType.ByDay) {
                PayOrderAdditionalDetailInfoModel detailM = new PayOrderAdditionalDetailInfoModel();
                long discountPrice = (packageViewModel.adultPrice.price.
                        priceValue * (packageViewModel.adultPrice.minCount - packageViewModel.adultPrice.promotionUnit));
                detailM.name = packageViewModel.packageName;
                detailM.value = "¥" + StringUtil.toDecimalString(discountPrice) + "x" +
                        getPackageBuyCount() + "份";
                additionalInfo.subDetailInfoList.add(detailM);
            } else {
                for (Map.Entry<Long, Integer> entry : packageViewModel
                        .getPriceWithCountMap(passengerList, lastDepartDateTime).entrySet()) {
                    PayOrderAdditionalDetailInfoModel packageDetailM = new PayOrderAdditionalDetailInfoModel();
                    long singlePrice = entry.getKey();
                    int count = entry.getValue();
                    packageDetailM.name = getPackageViewModel().getOrderDetailName(singlePrice);
                    packageDetailM.value = "¥" + StringUtil.toDecimalString(singlePrice) +
                            "x" + count + "份";
                    additionalInfo.subDetailInfoList.add(packageDetailM);
                }
            }
        }
    }

    /**
     * 主要用来监听开关的状态变化，以便响应在不同状态下的相关操作
     */
    protected interface PromiseStateListener {
        void onPromiseStateChanged(FlightSwitcherStatusChangeState.StateChangeEvent state);
    }
}
