package ctrip.android.flight.xproduct.inland.confirmpage.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.flight.R;
import ctrip.android.flight.business.enumclass.TripTypeEnum;
import ctrip.android.flight.order.inland.model.XproductOrderPriceDetailTypeEnum;
import ctrip.android.flight.pageinfo.DeepCloneUtil;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.order.inland.bean.FlightOrderConfirmCacheBean;
import ctrip.android.flight.order.common.model.FlightAdditionalCouponViewModel;
import ctrip.android.flight.order.common.util.FlightCommonBizUtil;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.sender.inland.bean.FlightOrderDetailCacheBean;
import ctrip.android.flight.sender.inland.sender.FlightDetailBaseSender;
import ctrip.android.flight.sender.inland.sender.FlightOrderResultSender;
import ctrip.android.flight.sender.inland.sender.FlightOrderSender;
import ctrip.android.flight.subbundle.order.interfaces.FlightInlandOrderPageInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandConfirmPageInterface;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.view.common.dispatch.DispatchTypeUtil;
import ctrip.android.flight.view.common.dispatch.EFlightDeliveryType;
import ctrip.android.flight.view.common.dispatch.EFlightDispatchActivityType;
import ctrip.android.flight.view.common.dispatch.FlightBaseFragmentWithDispatch;
import ctrip.android.flight.view.common.fragment.FlightBaseServiceFragment;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.view.common.util.FlightDialogManager;
import ctrip.android.flight.view.common.util.FlightJsonLogUtil;
import ctrip.android.flight.view.common.util.FlightLogTraceUtil;
import ctrip.android.flight.view.common.util.FlightLogTracker;
import ctrip.android.flight.view.common.util.FlightLogTranceTypeEnum;
import ctrip.android.flight.view.common.util.FlightSession;
import ctrip.android.flight.util.FlightUrls;
import ctrip.android.flight.view.common.util.GUIDGenerator;
import ctrip.android.flight.view.common.view.FlightPriceDetailSubmitView;
import ctrip.android.flight.view.common.widget.FlightProxyScrollView;
import ctrip.android.flight.view.inland.FlightOrderDetailActivity;
import ctrip.android.flight.view.inland.fragment.FlightUtil;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelV2;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.android.flight.viewmodel.FlightOperationCodeEnum;
import ctrip.android.flight.model.city.FlightCityModel;
import ctrip.android.flight.viewmodel.common.FlightCacheBean;
import ctrip.android.flight.xproduct.inland.confirmpage.view.FlightInlandConfirmInvoiceView;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.ErrorCodeFromServerEnum;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.pay.bus.CtripPayProxy;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalInfoModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 国内机票确认页基类
 */
public abstract class FlightInlandConfirmBaseFragment extends FlightBaseFragmentWithDispatch
		implements View.OnClickListener, FlightInlandConfirmPageInterface, CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack, ICtripPayCallBack {

	/**
	 * Replaced by setArguments when a FlightDetailBaseCacheBean is passed in, so the default
	 * instance only stands in until then; most price, payment and dispatch data is read from here.
	 */
	protected FlightDetailBaseCacheBean mOrderCacheBean = new FlightDetailBaseCacheBean();
	/**
	 * Confirm-page state shared by the invoice view, price refresh, coupon lines and pay bundle;
	 * setArguments swaps it for the caller's bean when the type matches.
	 */
	protected FlightOrderConfirmCacheBean mConfirmCacheBean = new FlightOrderConfirmCacheBean();
	/**
	 * Both counters start at 1800 and are overwritten in onCreateView from payExpired; the submit
	 * listener refuses to order once mTimeRemain reaches zero or below.
	 */
	protected int mTimeLimit = 1800;
	protected int mTimeRemain = 1800;
	protected long mEnterTime;

	/**
	 * Dialog tags: the first two are answered in onPositiveBtnClick, the timeout tag in
	 * onSingleBtnClick.
	 */
	public static final String TAG_USECAR_PERSON_OVERLIMIT = "TAG_USECAR_PERSON_OVERLIMIT";
	public static final String ORDER_CONFIRM_TIME_OUT = "TAG_ORDER_CONFIRM_TIME_OUT";
	public static final String TAG_CREATE_ORDER_NO_X_PRODUCT = "TAG_CREATE_ORDER_NO_X_PRODUCT";
	/**
	 * payTotalCount rises in startPay before each commit, and payFailedCount rises when
	 * ctripPayCancel gets error code 1; onDestroy reports both only if at least one payment was
	 * started.
	 */
	private int payTotalCount = 0;
	private int payFailedCount = 0;

	@Override
	public void setArguments(@NonNull FlightCacheBean orderConfirmBean, @NonNull FlightCacheBean detailBean, @NonNull PaymentCallBack paymentCallBack, @NonNull SoldOutCallBack soldOutCallBack) {
		// The confirm bean must be assigned before the detail bean block below, because that block
		// writes the trace and invoice data into mConfirmCacheBean; in the other order they would
		// go into the default bean that is then thrown away.
		if (orderConfirmBean instanceof FlightOrderConfirmCacheBean) {
			mConfirmCacheBean = (FlightOrderConfirmCacheBean) orderConfirmBean;
			// The invoice need flag starts from the dispatch checkbox state carried in the confirm
			// bean.
			mConfirmCacheBean.invoiceModel.isOrderNeedInvoice = mConfirmCacheBean.dispatchParams.isDispatchChecked();
		}
		if (detailBean instanceof FlightDetailBaseCacheBean) {
			mOrderCacheBean = (FlightDetailBaseCacheBean) detailBean;
			// Copies the trace and message token from the order side so getActionTrace can build
			// its log from the confirm bean alone.
			mConfirmCacheBean.actionTraceModel.actionTraceLegacy = mOrderCacheBean.actionTraceModel.actionTrace;
			mConfirmCacheBean.actionTraceModel.messageToken = mOrderCacheBean.flightOrderResultInfoModel.orderMessageToken;
			mConfirmCacheBean.invoiceModel.setInvoiceInfo(mOrderCacheBean.flightOrderViewModel);
		}
		// The callbacks are kept even when the beans are of another type; they are used later to
		// return to the fill-in page or the middle page.
		this.paymentCallBack = paymentCallBack;
		this.soldOutCallBack = soldOutCallBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Entry time is taken at creation, before any view exists.
		mEnterTime = System.currentTimeMillis();
		actionTraceCode = "O_FLT_Booking_Confirm_Basic";
		// Needs the host activity: if getActivity() is null, the resulting NullPointerException is
		// caught and logged inside notifyOrderFragmentCreate.
		notifyOrderFragmentCreate();
	}

	private PaymentCallBack paymentCallBack;
	private SoldOutCallBack soldOutCallBack;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		PageCode = "flight_inland_confirm";
		PageDescription = FlightJsonLogUtil.getPageDescription(mOrderCacheBean.tripType);
		// A new GUID is generated each time the view is built, so a recreated view gets a
		// different id.
		mConfirmCacheBean.gUID = GUIDGenerator.generate();
        // payExpired is multiplied by 60 and written to both the limit and the remaining count;
        // for example, 30 gives 1800, the same as the field defaults.
        mTimeRemain = mTimeLimit = mOrderCacheBean.flightOrderPaymentInfoModel.payExpired * 60;
		rootView = inflater.inflate(R.layout.f_flight_inland_confirm, null);

		// The order matters: initSubmitView calls refreshSubmitPriceView, which calls the subclass
		// hooks getXProductAmount and isHasBuyXProduct, so initXProduct runs first. rootView must
		// also be inflated before any of these calls.
		initTitleView();
		initXProduct();
		initInvoiceView();
		initCouponView();
		initSubmitView();
        FlightLogTracker.getInstance().addTimestampRecord(FlightLogTranceTypeEnum.FLIGHT_INLAND_ORDER_TO_PAY_KEY, "jumpFinishTime");
		return rootView;
	}

	protected void initInvoiceView() {
		invoiceView = (FlightInlandConfirmInvoiceView) rootView.findViewById(R.id.f_flight_inland_confirm_invoice_view);
		invoiceView.setInvoiceModel(mConfirmCacheBean.invoiceModel);
		invoiceView.setContainerFragment(this);
	}

	protected void initSubmitView() {
		submitView = (FlightPriceDetailSubmitView) rootView.findViewById(R.id.f_flight_inland_confirm_submit_view);
		submitView.setmPriceDetailListener(priceDetailListener);
		submitView.setOnSubmitListener(submitClickListener);
		refreshSubmitPriceView();
	}

    /**
     * 根据预订单信息判断是否展示券码模块
     */
    protected boolean isShowCouponModule(){
        // True only when the order bean exists, supports add-on coupons and no coupon is already
        // selected in the order view model; a null or empty selected list both count as none
        // selected.
        return mOrderCacheBean != null && mOrderCacheBean.supportAdditionalCoupon
                && !((mOrderCacheBean.flightOrderViewModel.flightOrderCouponInfoModel.selectedCouponList != null
                && mOrderCacheBean.flightOrderViewModel.flightOrderCouponInfoModel.selectedCouponList.size() > 0));
    }

	@Override
	public void onResume() {
		super.onResume();
		FlightLogTracker.getInstance().addViewStatusRecord("pageResumeTime");
		// traceLogged makes logActionTrace run once per fragment instance, on the first resume
		// only.
		if (!traceLogged) {
			logActionTrace();
			traceLogged = true;
		}
		// Set by singleDialogCallBack for the "return to fill-in" pay failure. The flag is cleared
		// before acting so the work runs once, and nothing happens unless an activity with a
		// fragment manager is present.
		if (returnToFillInPending) {
			returnToFillInPending = false;
			if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
				if (paymentCallBack != null) {
					paymentCallBack.handlePaymentCallBack();
				}
				dismissSelf();
			}
		}

        // Set when ctripPayCancel receives error code 0; the page closes on the next resume.
        if(dismissPending){
            dismissSelf();
        }
	}

	@Override
	public void onStop() {
		super.onStop();
		FlightLogTracker.getInstance().addViewStatusRecord("pageStopTime");
		// The order fragment is told about teardown at each stop, which pairs with the create
		// notice sent from onCreate.
		notifyOrderFragmentDestroy();
	}

	@Override
	public void onDestroy() {
		// Sends the confirm-to-pay timing record before the pay counters, and both before
		// super.onDestroy.
		FlightLogTracker.getInstance().sendRecord(FlightLogTranceTypeEnum.Flight_INLAND_CONFIRM_TO_PAY);
		if(payTotalCount > 0) {
			HashMap<String, Object> parametersMap = new HashMap<>();
			parametersMap.put("payTotalCount", payTotalCount);
			parametersMap.put("payFailedCount", payFailedCount);
			CtripActionLogUtil.logTrace(FlightLogTranceTypeEnum.FLIGHT_INLAND_PAY_COUNT_KEY.getKey(), parametersMap);
		}
		super.onDestroy();
	}

	public void onClick(View v) {
		// All four back-button ids log the same code and close the page the same way.
		switch (v.getId()) {
			case R.id.inland_confirm_back:
			case R.id.c_flight_base_titlebar_return:
			case R.id.x_title_back_layout: case R.id.title_back_layout:
				CtripActionLogUtil.logCode("c_back");
				dismissXConfirmPageSelf();
				break;
		}
	}

    private FlightPriceDetailSubmitView.OnPriceDetailClickListener priceDetailListener = new FlightPriceDetailSubmitView.OnPriceDetailClickListener() {
		public void onPriceDetailClick() {
			CtripActionLogUtil.logCode("c_show_detail");
			// The breakdown is rebuilt from getOrderDetailList on each click, so it reflects the
			// current add-on, coupon and member-rights choices.
			submitView.setPriceDetailClickable(true);
			submitView.setPriceDetail(getOrderDetailList(), mConfirmCacheBean.payParams.getCashBonusStr());
		}
	};

	private View.OnClickListener submitClickListener=new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logTrace(FlightLogTranceTypeEnum.FLIGHT_INLAND_CONFIRM_TO_PAY_KEY.getKey(), FlightLogTraceUtil.getCurrentTime());
            CtripActionLogUtil.logCode("c_pay_order");
            // The gates run in order: pay deadline, then invoice form, then login session. The
            // timeout dialog's tag sends the user back to the flight list through
            // onSingleBtnClick.
            if (mTimeRemain <= 0) {
				FlightCommonUtil.showErrorInfo(
						FlightInlandConfirmBaseFragment.this, "",
						"您已超过支付时间，请重新下单。", "知道了", false, false,ORDER_CONFIRM_TIME_OUT);
                return;
            }
            if (invoiceView.checkInvoice()) {
                checkSessionThenOrder();
            }
        }
    };

	private void checkSessionThenOrder() {
		// An expired session shows a dialog tagged tag_flight_session, which onSingleBtnClick also
		// answers by returning to the flight list; only a live session reaches the subclass hook.
		if (FlightSession.getInstance().isTimeOut()) {
			FlightCommonUtil.showErrorInfo(this, "",
					getResources().getString(R.string.login_time_out), "确认",
					false, false, "tag_flight_session");
			return;
		}
        toDoBeforeOrder();
    }

    /**
     * Subclass step run after every submit check passes, and again when the user confirms the
     * TAG_USECAR_PERSON_OVERLIMIT dialog.
     */
    protected abstract void toDoBeforeOrder();

	protected void sendModifyOrder(boolean autoPay) {
		//添加service开始时间,帮助计算支付前的service耗时
        FlightLogTracker.getInstance().addTimestampRecord(FlightLogTranceTypeEnum.Flight_INLAND_CONFIRM_TO_PAY, "serviceStartTime");
		// The request is built from both cache beans; autoPay is passed straight through to the
		// sender.
		SenderResultModel senderResultModel = FlightOrderSender.getInstance().sendModifyOrder(mOrderCacheBean, mConfirmCacheBean, autoPay);
		String loadingMessage = FlightUtil.getString(R.string.loading_message);
		CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
		// The request cannot be cancelled and covers the screen while loading. The framework shows
		// server errors, and mServerCallback receives the result.
		builder.setbIsCancleable(false).setbShowCover(true)
				.setbIsShowErrorInfo(true).setProcessText(loadingMessage)
				.addServerInterface(mServerCallback);
		// Skipped when the fragment is not attached, because the call needs a CtripBaseActivity.
		if(getActivity()!= null) {
			CtripServerManager.getTargetNow(builder.create(), this, (CtripBaseActivity) getActivity());
		}
	}

	protected abstract void initTitleView();

	protected abstract void initXProduct();

	protected abstract void initCouponView();

	/**
	 * 向价格明细列表中加入X产品的价格
	 *
	 * @param orderDetailList 价格明细列表
	 */
	protected abstract void addXProductOrderDetail(@NonNull List<FlightOrderPriceDetailModelVX> orderDetailList);

	/**
	 * Subclasses append their add-on and member-rights lines to the payment summary's "费用明细" entry
	 * that getPayOrderAdditionalInfo builds.
	 */
	protected abstract void addXProductPaymentDetail(@NonNull PayOrderAdditionalDetailInfoModel subDetailInfoModels);

	protected abstract void addXMemberRightsOrderDetail(@NonNull List<FlightOrderPriceDetailModelVX> orderDetailList);

	protected abstract void addXMemberRightsPaymentDetail(@NonNull PayOrderAdditionalDetailInfoModel subDetailInfoModels);
	/**
	 * getSelectedXProductTypes may return null, and refreshInvoiceView then skips the dispatch
	 * compatibility check. getXProductAmount feeds the displayed total, and
	 * getXProductInvoiceAmount is the figure handed to the invoice view.
	 */
	protected abstract ArrayList<Integer> getSelectedXProductTypes();
	protected abstract boolean isHasBuyXProduct();
	protected abstract boolean isHasBuyUseCar();
	protected abstract long getXProductAmount();
	protected abstract long getXProductInvoiceAmount();

	private List<FlightOrderPriceDetailModelVX> getOrderDetailList() {
		// Works on the list returned by DeepCloneUtil.cloneObject rather than on the payParams
		// list itself, so the lines added below go into that returned list.
		List<FlightOrderPriceDetailModelVX> orderDetails = (List<FlightOrderPriceDetailModelVX>) DeepCloneUtil.cloneObject(mConfirmCacheBean.payParams.getOrderDetailModelV2ListForConfirmPage());
		// Add-on, coupon and member-rights lines are appended in that order, and the first
		// member-rights line is then moved to the end.
		addXProductOrderDetail(orderDetails);
		addCouponOrderDetail(orderDetails);
		addXMemberRightsOrderDetail(orderDetails);
		moveMemberRightsOrderDetailLast(orderDetails);
		return orderDetails;
	}

	private void addCouponOrderDetail(@NonNull List<FlightOrderPriceDetailModelVX> orderDetails){
		// Every selected coupon with couponTypeID 1 and a positive price adds its own negative
		// line. The amount is capped by getCouponDeduction, so the line never exceeds the use-car
		// product total.
		if (mConfirmCacheBean != null
				&& mConfirmCacheBean.flightOrderCouponInfoModel.selectedCouponList != null
				&& mConfirmCacheBean.flightOrderCouponInfoModel.selectedCouponList.size() > 0) {
			for (FlightAdditionalCouponViewModel coupon : mConfirmCacheBean.flightOrderCouponInfoModel.selectedCouponList) {
				if (coupon != null && coupon.couponTypeID == 1 && coupon.priceTypeAmount.priceValue > 0) {
					long discount = getCouponDeduction(coupon);
					// The price value is stored as a negative number and shown as "-¥" plus the
					// deduction; for example, a deduction of 20 gives -20 and "-¥20" (formatted by
					// StringUtil.toDecimalString).
					orderDetails.add(new FlightOrderPriceDetailModelV2("接送机立减", "", 0 - discount, "-¥" + StringUtil.toDecimalString(discount), 1, "×1份"));
				}
			}
		}
	}

	private void moveMemberRightsOrderDetailLast(List<FlightOrderPriceDetailModelVX> orderDetails) {
		// Only the first MEMBERRIGHT line is moved; for example, [A, M, B] becomes [A, B, M]. A
		// list without one is left as is.
		int index = -1;
		for (FlightOrderPriceDetailModelVX detail : orderDetails) {
			if (detail.typeEnum == XproductOrderPriceDetailTypeEnum.MEMBERRIGHT) {
				index = orderDetails.indexOf(detail);
				break;
			}
		}
		if (index != -1) {
			FlightOrderPriceDetailModelVX item = orderDetails.remove(index);
			orderDetails.add(item);
		}
	}

	public boolean isShowSubmitDetail() {
		// Returns false before initSubmitView has set submitView.
		return submitView == null ? false : submitView.isPriceDetailShown();

	}

	public void closeSubmitDetail() {
		submitView.closePriceDetailView();
	}

	public void dismissXConfirmPageSelf(){
		dismissSelf();
	}

	private void notifyOrderFragmentDestroy() {
		try {
			// Looks up the order fragment by its tag string in the activity's fragment manager. A
			// missing activity raises a NullPointerException, which is caught and logged under
			// this name.
			Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag("ctrip.android.flight.order.inland.fragment.FlightOrderFragment");
			if (f != null && f instanceof FlightInlandOrderPageInterface) {
				((FlightInlandOrderPageInterface) f).notifyConfirmFragmentDestroy();
			}
		} catch (NullPointerException e) {
			FlightExceptionLogUtil.logException("FlightOrderConfirmFragmentInland.notifyOrderFragmentWhenClose", e);
		}
	}

	private void notifyOrderFragmentCreate() {
		try {
			Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag("ctrip.android.flight.order.inland.fragment.FlightOrderFragment");
			if (f != null && f instanceof FlightInlandOrderPageInterface) {
				((FlightInlandOrderPageInterface) f).notifyConfirmFragmentCreate();
			}
		} catch (NullPointerException e) {
			FlightExceptionLogUtil.logException("FlightOrderConfirmFragmentInland.notifyOrderFragmentWhenCreate", e);
		}
	}

    public boolean isShow() {
        return isVisible();
    }

	/**
	 * Builds a new fastjson object on each call from the legacy trace, the message token under
	 * "Msgtoken" and the use-car group's fields; any exception is printed, and whatever was filled
	 * so far is returned.
	 */
	public com.alibaba.fastjson.JSONObject getActionTrace(FlightBaseServiceFragment.TraceLogTriggerType triggerType) {
		com.alibaba.fastjson.JSONObject traceLog = new com.alibaba.fastjson.JSONObject();
		if (mConfirmCacheBean != null) {
			try {
				FlightCommonUtil.jsonCopy(mConfirmCacheBean.actionTraceModel.actionTraceLegacy, traceLog);
				traceLog.put("Msgtoken", mConfirmCacheBean.actionTraceModel.messageToken);
				mConfirmCacheBean.useCarGroupViewModel.fillTraceLog(traceLog);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return traceLog;
	}

	/**
	 * traceLogged guards onResume's one-time trace; returnToFillInPending is set in
	 * singleDialogCallBack and consumed in onResume.
	 */
	private boolean traceLogged = false;
    private boolean returnToFillInPending = false;

	/***************************
	 * 控件相关
	 ****************************/
	protected View rootView;
	protected View titleView, xTitleView;
	protected TextView additionalCouponContentTv;
	protected View additionalCouponView;
	protected FlightPriceDetailSubmitView submitView;
	protected FlightInlandConfirmInvoiceView invoiceView;
	protected FrameLayout xContainer;
	protected FlightProxyScrollView flightProxyScrollView;
	protected TextView timeHint;
	protected View timeHintCover;
	protected LinearLayout useCarGroupContainer;

//---------对大交通价格栏处理------------
	protected void refreshSubmitPriceView() {
		// The shown total is the order amount plus the add-on amount; for example, an order of 800
		// with a 40 add-on shows 840. The submit figure comes from getSubmitTotalAmount, and the
		// add-on amount is also stored in the confirm bean.
		long xProductAmount = getXProductAmount();
		long allPrice = getSubmitTotalAmount();
		mConfirmCacheBean.mXProductAmount = xProductAmount;
		updateSubmitPrice(mConfirmCacheBean.amountParams.getOrderAmount() + xProductAmount, allPrice, mConfirmCacheBean.passengerParams.getPassengerCount());
	}

	private long getSubmitTotalAmount() {
		// Only the first selected coupon is checked, and only couponTypeID 1 counts.
		long couponDiscount = 0L;
		if (mConfirmCacheBean.flightOrderCouponInfoModel.selectedCouponList != null && mConfirmCacheBean.flightOrderCouponInfoModel.selectedCouponList.size() > 0) {
			FlightAdditionalCouponViewModel coupon = mConfirmCacheBean.flightOrderCouponInfoModel.selectedCouponList.get(0);
			if (coupon != null && coupon.couponTypeID == 1) {
				couponDiscount = getCouponDeduction(coupon);
			}
		}
		// The capped coupon deduction is added to the first-order and coupon amounts; for example,
		// a coupon of 30 against a use-car total of 20 gives 20, and with first-order 500 and
		// coupon amount 0 the result is 520.
		return couponDiscount + (mConfirmCacheBean.amountParams.getFirstOrderAmount() + mConfirmCacheBean.amountParams.getCouponAmount());
	}

	private void updateSubmitPrice(long allPrice, long submitPrice, int personCount) {
		String segmentName = "";
		if (mOrderCacheBean != null) {
			// The segment label becomes "申请" plus the target class name only when upgrade mode is
			// on and the price model marks the upgrade available; otherwise the order's own
			// segment name is used.
			if (mOrderCacheBean.isUpgradeClassMode && mOrderCacheBean.calculateTicketPriceModel.isUpgradeClassAvailable) {
				segmentName = "申请" + mOrderCacheBean.calculateTicketPriceModel.upgradeClassViewModelForGo.upgradeToClassName;
			} else {
				segmentName = mOrderCacheBean.segmentName;
			}
		}
		// A total of zero or below shows "---" and a person count of 0 instead of a price, and the
		// hotel coupon text is not set.
		if (allPrice <= 0) {
			submitView.setPrice(segmentName, CtripBaseApplication.getInstance().getString(R.string.real_price), "---", "", 0);
		} else {
			if (!StringUtil.emptyOrNull(mConfirmCacheBean.amountParams.getFlightHotelCoupon())) {
				submitView.setFlightHotelCoupon(mConfirmCacheBean.amountParams.getFlightHotelCoupon());
			}
			submitView.setPrice(segmentName, CtripBaseApplication.getInstance().getString(R.string.real_price), allPrice, submitPrice, personCount);
		}
        // 单独显示 X商品 标识
        if (isHasBuyXProduct()) {
            // The separate add-on badge follows isHasBuyXProduct each time the price is refreshed.
            rootView.findViewById(R.id.lncb_submit_price).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.lncb_submit_price).setVisibility(View.GONE);
        }
	}

	private void showBookingErrorDialog(ResponseModel responseModel) {
		// Error code 90001 gets the no-network dialog. The two "need refresh middle" server codes
		// also log a sold-out dialog event, and every other non-null response shows its error text
		// in a plain dialog. A null response shows nothing.
		if (responseModel != null && responseModel.getErrorCode() == 90001) {
			CtripDialogExchangeModel customerModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "error dialog no network").setBackable(false).setSpaceable(false).creat();
			CtripServerManager.showNoNetworkDialogFragment(getFragmentManager(), customerModel, this, null);
		} else if (responseModel!= null && responseModel.errorCodeFromServer == ErrorCodeFromServerEnum.FlightCreateOrderErrorNeedRefreshList) {
			// This tag and the two middle-page tags below are answered in this fragment's
			// onSingleBtnClick.
			CtripDialogExchangeModel customerModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,
					"click_tag_for_return_fristtrip_refresh").setBackable(false).setSpaceable(false).setDialogContext(responseModel.getErrorInfo()).creat();
			CtripDialogManager.showDialogFragment(getFragmentManager(), customerModel, this, null);
		} else if (responseModel!= null &&  responseModel.errorCodeFromServer == ErrorCodeFromServerEnum.FlightCreateOrderErrorNeedRefreshMiddle) {
			CtripDialogExchangeModel customerModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,
					"click_tag_for_create_order_fail_to_middle_refresh").setBackable(false).setSpaceable(false).setDialogContext(responseModel.getErrorInfo()).creat();
			CtripDialogManager.showDialogFragment(getFragmentManager(), customerModel, this, null);
			FlightActionLogUtil.logCodeForCreateOrderBookingCheck("c_soldout_dialog_show", responseModel.errorCodeFromServer.getValue()+"");
		} else if (responseModel!= null &&  responseModel.errorCodeFromServer == ErrorCodeFromServerEnum.FlightCreateOrderBindedHotelErrorNeedRefreshMiddle) {
			CtripDialogExchangeModel customerModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,
					"CLICK_TAG_FOR_CREATE_ORDER_FAIL_TO_MIDDLE_REFRESH_IN_BIND_HOTEL_MODEL").setBackable(false).setSpaceable(false).setDialogContext(responseModel.getErrorInfo()).creat();
			CtripDialogManager.showDialogFragment(getFragmentManager(), customerModel, this, null);
			FlightActionLogUtil.logCodeForCreateOrderBookingCheck("c_soldout_dialog_show", responseModel.errorCodeFromServer.getValue()+"");
		}else if (responseModel != null) {
			CtripDialogExchangeModel customerModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,
					"error dialog").setBackable(false).setSpaceable(false).setDialogContext(responseModel.getErrorInfo()).creat();
			CtripDialogManager.showDialogFragment(getFragmentManager(), customerModel, this, null);
		}
	}

	protected CtripServerInterfaceNormal mServerCallback = new CtripServerInterfaceNormal() {

		@Override
		public void bussinessSuccess(String requestCode, ResponseModel responseModel, boolean fromCache) {
			// Requests are matched by substring of the request code. A successful order change
			// resets mOperateType to 0, starts payment, then stamps and sends the confirm-to-pay
			// timing record.
			if (requestCode.contains("sendModifyOrder")) {
				mOrderCacheBean.mOperateType = 0;
				startPay();
                FlightLogTracker.getInstance().addTimestampRecord(FlightLogTranceTypeEnum.Flight_INLAND_CONFIRM_TO_PAY, "jumpFinishTime");
                FlightLogTracker.getInstance().addTimestampRecord(FlightLogTranceTypeEnum.Flight_INLAND_CONFIRM_TO_PAY, "viewReloadFinishTime");
                FlightLogTracker.getInstance().addTimestampRecord(FlightLogTranceTypeEnum.Flight_INLAND_CONFIRM_TO_PAY, "serviceEndTime");
                FlightLogTracker.getInstance().addTimestampRecord(FlightLogTranceTypeEnum.Flight_INLAND_CONFIRM_TO_PAY, "pageEndTime");
                FlightLogTracker.getInstance().sendRecord(FlightLogTranceTypeEnum.Flight_INLAND_CONFIRM_TO_PAY);
			} else if (requestCode.contains("sendGetPaymentInfo")) {
				startPay();
			}
		}

		@Override
		public void bussinessFail(String requestCode, ResponseModel responseModel, boolean fromCache) {
			if (requestCode.contains("sendModifyOrder")) {
			    //添加filedViewModel开始时间，方便统计页面重载开始时间
                FlightLogTracker.getInstance().addTimestampRecord(FlightLogTranceTypeEnum.Flight_INLAND_CONFIRM_TO_PAY, FlightLogTraceUtil.getFillViewmodelFinishStartTime("10401002"));

				showBookingErrorDialog(responseModel);
			} else if (requestCode.contains("sendGetPaymentInfo")) {
				// A payment-info failure only shows a toast, and the user stays on the page.
				CommonUtil.showToast(responseModel.getErrorInfo());
			}
		}
	};

	/*********************** 支付相关 *************************/
	
	private void startPay() {
		// The bundle is built before the proxy is created, so it reflects the add-on, coupon and
		// dispatch state at this moment; this fragment receives the payment callbacks.
		CtripPayProxy payProxy = CtripPayProxy.initPay(buildPayBundle(), this);
		try {
            // The count rises before commit, so a commit that throws is still counted; the
            // exception is printed and not rethrown.
            payTotalCount++;
			payProxy.commit(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Bundle buildPayBundle() {
		Bundle bundle = new Bundle();
		// Order id, request GUID, amount, currency and pay-type limits come from the order bean;
		// the subtitle, custom titles, reminders and traveler info come from payParams on the
		// confirm bean.
		bundle.putLong("order_id", mOrderCacheBean.flightOrderResultInfoModel.mainOrderID);
		bundle.putInt("order_businesstype", 101);
		bundle.putString("order_requestid", mOrderCacheBean.flightOrderPaymentInfoModel.guid);
		bundle.putString("order_title", buildOrderTitle());
		bundle.putString("order_subtitle", mConfirmCacheBean.payParams.getPayTripType());
		bundle.putLong("order_main_amount", mOrderCacheBean.payPrice.priceValue);
		bundle.putSerializable("order_summary", getPayOrderAdditionalInfo());
		bundle.putString("order_external_no", mOrderCacheBean.flightOrderPaymentInfoModel.externalNo);
		bundle.putString("order_main_currency", mOrderCacheBean.flightOrderResultInfoModel.currency);
		bundle.putInt("is_cardrisk", mOrderCacheBean.flightOrderPaymentInfoModel.isOpenPayRiskFlag ? 1 : 0);
		bundle.putInt("restrict_subpaytype", mOrderCacheBean.subPayType);
		bundle.putString("restric_payway_blacklist", mOrderCacheBean.blackPaymentStr);
		bundle.putString("restric_payway_whiteList", mOrderCacheBean.payWayWhiteListStr);
		bundle.putInt("restrict_paytype", mOrderCacheBean.payTypeList);
		// is_autoapplybill and is_realtimepay are both set from isOpenRealTimePay.
		bundle.putInt("is_autoapplybill", mOrderCacheBean.flightOrderPaymentInfoModel.isOpenRealTimePay ? 1 : 0);
		bundle.putInt("is_realtimepay", mOrderCacheBean.flightOrderPaymentInfoModel.isOpenRealTimePay ? 1 : 0);
		bundle.putString("restric_cardnumsegmentlist", mOrderCacheBean.cardNumSegmentList);
		List<FlightAdditionalCouponViewModel> selectedCouponList;
		FlightAdditionalCouponViewModel selectedCoupon;
		// The coupon activity keys are added only when add-on coupons are supported, at least one
		// coupon is selected and payMaxUseCount is positive. The first coupon with non-empty
		// paymentLimitInfo supplies its promotionID.
		if (mOrderCacheBean.supportAdditionalCoupon &&
				((selectedCouponList = mOrderCacheBean.flightOrderViewModel.flightOrderCouponInfoModel.selectedCouponList) != null) &&
				(selectedCouponList.size() > 0) && (mOrderCacheBean.payMaxUseCount > 0)) {
			for (FlightAdditionalCouponViewModel couponItem : selectedCouponList) {
				if(!StringUtil.emptyOrNull(couponItem.paymentLimitInfo)){
					selectedCoupon = couponItem;
					bundle.putString("activity_key", ""+selectedCoupon.promotionID);
					bundle.putInt("activity_maxcount", mOrderCacheBean.payMaxUseCount);
					break;
				}
			}
		}
		// Invoice keys are added before the remaining serializable extras; see
		// wrapDispatchModelParamsWithPayBundle.
		wrapDispatchModelParamsWithPayBundle(bundle);
		bundle.putSerializable("custom_title", mConfirmCacheBean.payParams.getPayCustomTitleModels());
		bundle.putSerializable("pay_remind", mConfirmCacheBean.payParams.getPayRemindModels());
		bundle.putSerializable("traveler_info", mConfirmCacheBean.payParams.getTravelerInfoModels());
		bundle.putInt("qunar_stage_count",mOrderCacheBean.qunarStageCount);
		bundle.putString("qunar_bus_type",mOrderCacheBean.qunarBusType);
		bundle.putSerializable("insurance_infos", mOrderCacheBean.payInsuranceInfoList);
		return bundle;
	}

	public void wrapDispatchModelParamsWithPayBundle(Bundle bundle) {
		// Invoice keys are written only when a dispatch type is selected. The defaults are no
		// invoice, fee 0 and fee included in the total, and then they are overridden.
		if (mOrderCacheBean.flightOrderViewModel.dispatchModel != null
				&& mOrderCacheBean.flightOrderViewModel.dispatchModel.selectDispatchType != null) {
			bundle.putInt("invoice_isneed", 0);
			bundle.putInt("invoice_deliveryfee", 0);
			bundle.putInt("invoice_include_in_totalprice", 1);
			boolean needInvoice = mOrderCacheBean.flightOrderViewModel.dispatchModel.selectDispatchType
					!= EFlightDeliveryType.eNotNeedExpenseAccount;
			if (needInvoice) {
				bundle.putInt("invoice_isneed", 1);
				if (mOrderCacheBean.flightOrderViewModel.dispatchModel.selectDispatchType == EFlightDeliveryType.eExpress
						|| mOrderCacheBean.flightOrderViewModel.dispatchModel.selectDispatchType == EFlightDeliveryType.eSFExpress) {
					// For express or SF express the fee is stored as a long, and it is zero when
					// member rights give free dispatch; for example, eExpress with a fee of 12 and
					// no free dispatch gives 12.
					long expressFee = mOrderCacheBean.flightOrderViewModel.dispatchModel.selectExpressFee.priceValue;
					// 会员权益免邮时不收快递费
					bundle.putLong("invoice_deliveryfee",
							mOrderCacheBean.flightOrderViewModel.isSelectSpecificFreeDispatch4MemberRights() ? 0L : expressFee);
				}
				// Plain express with a GRADE_ACTIVITY activity marks the fee as not included in
				// the total, so the example above ends with isneed 1, fee 12 and include 0.
				if (mOrderCacheBean.flightOrderViewModel.dispatchModel.selectDispatchType == EFlightDeliveryType.eExpress
						&& mOrderCacheBean.flightOrderViewModel.dispatchModel.selectDispatchActivity.activityType
						== EFlightDispatchActivityType.GRADE_ACTIVITY) {
					bundle.putInt("invoice_include_in_totalprice", 0);
				}
			}
		}
		// Logging runs whether or not any invoice key was written.
		logDispatchParams(bundle);
	}

	private void logDispatchParams(Bundle bundle) {
		try {
			if (mOrderCacheBean.flightOrderViewModel.dispatchModel != null) {
				// A model without a selected type logs only "null". bundle.get is used for the fee
				// because it may hold an int default or a long express fee; any exception, such as
				// a null activity, is printed and dropped.
				if (mOrderCacheBean.flightOrderViewModel.dispatchModel.selectDispatchType == null) {
					CtripActionLogUtil.logTrace("o_dispatch_type", "null");
				} else {
					CtripActionLogUtil.logTrace("o_dispatch_type",
							mOrderCacheBean.flightOrderViewModel.dispatchModel.selectDispatchType);
					CtripActionLogUtil.logTrace("o_dispatch_activity_type",
							mOrderCacheBean.flightOrderViewModel.dispatchModel.selectDispatchActivity.activityType);
					CtripActionLogUtil.logTrace("o_dispatch_invoice_is_need", bundle.getInt("invoice_isneed", -1));
					CtripActionLogUtil.logTrace("o_dispatch_fee", bundle.get("invoice_deliveryfee"));
					CtripActionLogUtil.logTrace("o_dispatch_total_price",
							bundle.getInt("invoice_include_in_totalprice", -1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String buildOrderTitle() {
		StringBuilder title = new StringBuilder();
		// Round trips use "多程" when inlandTwoVoyages is set and "往返" otherwise. One-way uses "单程"
		// and multi-segment uses "联程"; other trip types get no prefix.
		if (TripTypeEnum.RT == mOrderCacheBean.tripType) {
			if (mOrderCacheBean.inlandTwoVoyages) {
				title.append("多程    ");
			} else {
				title.append("往返    ");
			}
		} else if (TripTypeEnum.OW == mOrderCacheBean.tripType) {
			title.append("单程    ");
		} else if (TripTypeEnum.MT == mOrderCacheBean.tripType) {
			title.append("联程    ");
		}
		FlightCityModel departCity = mOrderCacheBean.departCity;
		// Missing cities are skipped; for example, one-way from A to B gives "单程    A-B", and a
		// missing departure city gives "单程    -B".
		if (departCity != null) {
			title.append(departCity.cityName);
		}
		FlightCityModel arriveCity = mOrderCacheBean.arriveCity;
		if (arriveCity != null) {
			title.append("-");
			title.append(arriveCity.cityName);
		}
		return title.toString();
	}

	private PayOrderAdditionalInfoModel getPayOrderAdditionalInfo() {
		PayOrderAdditionalInfoModel result = new PayOrderAdditionalInfoModel();
		PayOrderAdditionalInfoModel payOrderAdditionalInfoModel = mConfirmCacheBean.payParams.getPayOrderAdditionalInfoModel();
		// new ArrayList copies the element references, so replacing the first entry below changes
		// only the result's list and not the payParams model's own list.
		result.detailInfoList = new ArrayList<>(payOrderAdditionalInfoModel.detailInfoList);
		// Only when a first entry exists is it replaced, by a "费用明细:" entry whose sub-list is a
		// new ArrayList built from the original's sub-list, with add-on, coupon and member-rights
		// lines appended.
		if (payOrderAdditionalInfoModel.detailInfoList.size() > 0) {
			PayOrderAdditionalDetailInfoModel itemDetail = payOrderAdditionalInfoModel.detailInfoList.get(0);
			if (itemDetail != null) {
				PayOrderAdditionalDetailInfoModel detailInfo = new PayOrderAdditionalDetailInfoModel();
				detailInfo.name = "费用明细:";
				detailInfo.subDetailInfoList = new ArrayList<>(itemDetail.subDetailInfoList);
				addXProductPaymentDetail(detailInfo);
				addCouponPaymentDetail(detailInfo);
				addXMemberRightsPaymentDetail(detailInfo);
				moveMemberRightsPaymentDetailLast(detailInfo);
				// The first entry is removed and then the rebuilt one is inserted at index 0, so
				// the other entries keep their positions.
				result.detailInfoList.remove(0);
				result.detailInfoList.add(0, detailInfo);
			}
		}
		return result;
	}

	private void addCouponPaymentDetail(PayOrderAdditionalDetailInfoModel payDetailModel) {
		// Unlike the on-screen breakdown, only the first selected coupon is checked here; it must
		// be of type 1 with a positive price.
		if (mConfirmCacheBean != null
				&& mConfirmCacheBean.flightOrderCouponInfoModel.selectedCouponList != null
				&& mConfirmCacheBean.flightOrderCouponInfoModel.selectedCouponList.size() > 0) {
			FlightAdditionalCouponViewModel coupon = mConfirmCacheBean.flightOrderCouponInfoModel.selectedCouponList.get(0);
			if (coupon != null && coupon.couponTypeID == 1 && coupon.priceTypeAmount.priceValue > 0) {
				PayOrderAdditionalDetailInfoModel detailInfoModel = new PayOrderAdditionalDetailInfoModel();
				detailInfoModel.name = "接送机立减";
				detailInfoModel.value = "-¥" + StringUtil.toDecimalString(getCouponDeduction(coupon));
				payDetailModel.subDetailInfoList.add(detailInfoModel);
			}
		}
	}

	private long getCouponDeduction(FlightAdditionalCouponViewModel coupon) {
		// The deduction is the smaller of the coupon value and the use-car product total; for
		// example, a 50 coupon on a 30 total deducts 30.
		return Math.min(coupon.priceTypeAmount.priceValue, mConfirmCacheBean.useCarGroupViewModel.getProductTotalPrice());
	}

	private void moveMemberRightsPaymentDetailLast(PayOrderAdditionalDetailInfoModel payDetailModel) {
		int index = -1;
		// Member-rights lines are found by their tag matching the MEMBERRIGHT enum's string form,
		// and only the first match is moved to the end.
		for (PayOrderAdditionalDetailInfoModel detail : payDetailModel.subDetailInfoList) {
			if (XproductOrderPriceDetailTypeEnum.MEMBERRIGHT.toString().equals(detail.tag)) {
				index = payDetailModel.subDetailInfoList.indexOf(detail);
				break;
			}
		}
		if (index != -1) {
			PayOrderAdditionalDetailInfoModel item = payDetailModel.subDetailInfoList.remove(index);
			payDetailModel.subDetailInfoList.add(item);
		}
	}

    protected void refreshInvoiceView(long xProductInvoiceAmount){
        // The invoice section is shown only when the order needs an invoice and an add-on was
        // bought; otherwise it is hidden but still receives the amount.
        if(mConfirmCacheBean.invoiceModel.isOrderNeedInvoice && isHasBuyXProduct()){
            ArrayList packageSettingModels = mOrderCacheBean.flightOrderViewModel.dispatchPackageSettingModelList;
            int selectedDispatchType = DispatchTypeUtil.convertDispatchType2Int(mOrderCacheBean.flightOrderViewModel.dispatchModel.selectDispatchType);
            ArrayList<Integer> xproductTypes = getSelectedXProductTypes();
            if (xproductTypes != null) {
                boolean compatible = true;
                // The loop stops at the first add-on type that conflicts with the selected
                // dispatch type. An empty list leaves compatible as true.
                for (Integer x : xproductTypes) {
                    compatible = FlightCommonBizUtil.isPackageDispatchCompatible(x, selectedDispatchType, packageSettingModels);
                    if (!compatible) {//不兼容的
                        break;
                    }
                }
                // Both branches show the view; only the conflict flag passed with the amount
                // differs, and that flag is logged below.
                if (!compatible) {
                    invoiceView.show();
                    invoiceView.onXProductStateChanged(xProductInvoiceAmount, true);
                } else {
                    invoiceView.show();
                    invoiceView.onXProductStateChanged(xProductInvoiceAmount, false);
                }
                CtripActionLogUtil.logTrace("dev_xn_x_confirm_x_product_invoice_conflict", !compatible);
            } else {
                invoiceView.show();
                // A null type list uses the overload that takes no conflict flag.
                invoiceView.onXProductStateChanged(xProductInvoiceAmount);
            }
        } else {
			invoiceView.hide();
			invoiceView.onXProductStateChanged(xProductInvoiceAmount);
		}
    }

	@Override
	public void ctripPaySuccess(Activity activity, Bundle bundle) {
		// The first-order state is updated only for first orders. Passengers are saved, the
		// selected passenger is moved to the front, and then the completion page opens.
		if (mConfirmCacheBean.payParams.isFirstOrder()) {
			FlightCommonUtil.updateFirstOrderState();
		}
		savePassengers();
		FlightUtil.moveSelectPersonToFront(mOrderCacheBean.flightOrderViewModel.passengerListV2);
		openCompletePage(bundle);
	}

	@Override
	public boolean ctripPayFailed(Activity activity, Bundle bundle, int requestCode, String errorInfo) {
		// The payment request code is mapped to a flight operation code; the method returns true
		// when a dialog or toast handled it and false for any other code.
		return handlePayFailedCode(FlightCommonBizUtil.getFlightOperationCode4InlandPayment(requestCode).getValue(), errorInfo, (FragmentActivity) activity);
	}

	@Override
	public void ctripPayCancel(Activity activity, int errcode) {
        // Error code 1 counts as a failed payment and code 0 sets the page to close on the next
        // resume. A pending third-party result then opens the order detail, and the flag is
        // cleared.
        if (errcode == 1) {
            payFailedCount++;
        }
        if (errcode == 0) {
            dismissPending = true;
        }
        if (thirdPayPending) {
            goOrderDetail();
            thirdPayPending = false;
        }

	}
	
	private boolean handlePayFailedCode(int code, String errInfo,FragmentActivity activity) {
		// The dialogs here report to singleDialogCallBack rather than to this fragment's
		// onSingleBtnClick, so the "return to fill-in" case waits for onResume.
		if (code == FlightOperationCodeEnum.returnFirstTripAndRefresh.getValue()) {
            FlightDialogManager.showErrorInfo(null, activity, CtripBaseApplication.getInstance().getString(R.string.tips),
                    errInfo, "知道了", false, false, "click_tag_for_return_fristtrip_refresh", singleDialogCallBack);
			return true;
		} else if (code == FlightOperationCodeEnum.returnOrderDetailAndRefresh.getValue()) {
			FlightDialogManager.showErrorInfo(null, activity,  CtripBaseApplication.getInstance().getString(R.string.tips),
					errInfo, "知道了", false, false, "CLICK_TAG_FOR_RETURN_FRISTTRIP_REFRESH_ON_PAY", singleDialogCallBack);
			return true;
		} else if (code == FlightOperationCodeEnum.popToastAndRetry.getValue()) {
            CommonUtil.showToast(errInfo);
			return true;
		} else if (code == FlightOperationCodeEnum.goOrderDetail.getValue()) {
            FlightDialogManager.showErrorInfo(null, activity, CtripBaseApplication.getInstance().getString(R.string.tips),
                    errInfo, "查看订单", false, false, "click_tag_goorderdetail", singleDialogCallBack);
			return true;
        } else if (code == FlightOperationCodeEnum.returnOrderFillInAndRefresh.getValue()) {
            FlightDialogManager.showErrorInfo(null, activity, CtripBaseApplication.getInstance().getString(R.string.tips),
                    errInfo, "知道了", false, false, "click_tag_returnorderfillinandrefresh", singleDialogCallBack);
			return true;
        }
		return false;
	}

	@Override
	public void thirdPaySuccess(Activity activity, Bundle bundle) {
		// Same steps as ctripPaySuccess, except that the selected passenger is not moved to the
		// front.
		if (mConfirmCacheBean.payParams.isFirstOrder()) {
			FlightCommonUtil.updateFirstOrderState();
		}
		savePassengers();
		openCompletePage(bundle);
	}

	@Override
	public void thirdPayFail(Activity activity, Bundle bundle) {
		// A failed or cancelled third-party payment resets the first-order state and marks
		// thirdPayPending, which ctripPayCancel later uses to open the order detail.
		if (mConfirmCacheBean.payParams.isFirstOrder()) {
			FlightCommonUtil.resetFirstOrderState();
		}
		thirdPayPending = true;
	}

	@Override
	public void thirdPayCancel(Activity activity, Bundle bundle) {
		if (mConfirmCacheBean.payParams.isFirstOrder()) {
			FlightCommonUtil.resetFirstOrderState();
		}
		thirdPayPending = true;
	}

	/**
	 * thirdPayPending is set by the third-party fail and cancel callbacks and cleared in
	 * ctripPayCancel; dismissPending is set in ctripPayCancel and read in onResume.
	 */
	boolean thirdPayPending = false;
	private boolean dismissPending = false;

    private void savePassengers() {
        // Passengers are saved only in the new passenger mode. Non-member logins store each
        // passenger locally, while others send the whole list to the server with this fragment as
        // the request owner.
        if (mConfirmCacheBean.passengerParams.isPassengerNewMode()) {
			if (CtripLoginManager.isNonMemberLogin()) {
				for (CtripPassengerModel p : mOrderCacheBean.flightOrderViewModel.passengerListV2) {
					FlightDetailBaseSender.getInstance().operateLocalAddOnePersonModel(p);
				}
			} else {
				SenderResultModel senderResultModel = FlightDetailBaseSender.getInstance().sendAddPersonList(mOrderCacheBean.flightOrderViewModel.passengerListV2);
				CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
				if(getActivity() != null) {
					CtripServerManager.getTargetNow(builder.create(), this, (CtripBaseActivity) getActivity());
				}
			}
        }
    }

	/**
	 * 注册完成页RN回调并打开完成页
	 */
	private void openCompletePage(Bundle bundle) {
		CtripActionLogUtil.logCode("c_go2Result_inlandConfirm");
		// The completion page calls the registered native method when it shows. The callback
		// answers with JSON built from the exit trace and the order bean, and it is not invoked if
		// that JSON is null.
		registerNativeMethod4RN("flightCompleteDidShow", new RNFlightNativeMethod() {
			public void execute(JSONObject params, Callback callback) {
				CtripActionLogUtil.logCode("c_didShow2Result_inlandConfirm");
				if (callback != null) {
					JSONObject completePageJson = FlightUtil.getJsonForInlandRNCompletePage(
							FlightInlandConfirmBaseFragment.this.getActionTrace(FlightBaseServiceFragment.TraceLogTriggerType.EXIT),
							mOrderCacheBean);
					if (completePageJson != null) {
						callback.invoke(CRNPluginManager.buildSuccessMap(""), ReactNativeJson.convertJsonToMap(completePageJson));
					}
				}
			}
		});
		JSONObject urlParams = new JSONObject();
		// orderParamString is the only URL parameter; the use-car history is cleared after the
		// page is opened.
		FlightJsonParser.putToJSON(urlParams, "orderParamString", mOrderCacheBean.flightOrderResultInfoModel.orderParamString);
		String completePageUrl = FlightUrls.getInlandCompletePageRNUrl(urlParams);
		CtripH5Manager.openUrl(getContext(), completePageUrl, "");
		mConfirmCacheBean.useCarGroupViewModel.clearHistory();
	}

	public void onPositiveBtnClick(String tag) {
		// Confirming the use-car over-limit dialog reruns the subclass pre-order step; confirming
		// the missing add-on dialog goes straight to payment.
		if (tag.equals(TAG_USECAR_PERSON_OVERLIMIT)) {
			toDoBeforeOrder();
		}
		if (tag.equals(TAG_CREATE_ORDER_NO_X_PRODUCT)) {
			startPay();
		}
	}

	public void onNegtiveBtnClick(String tag) {

	}

	/**
     * 跳转到订单详情页面中
     */
    private void goOrderDetail() {
        FlightOrderDetailCacheBean orderDetailCacheBean = new FlightOrderDetailCacheBean();
        orderDetailCacheBean.isBackToInquire = true;
        // Nothing is sent unless a positive main order id exists. The request jumps to the order
        // detail activity first, with back navigation, and marks the detail bean to go back to the
        // inquiry.
        long mainOrderId = mOrderCacheBean.flightOrderResultInfoModel.mainOrderID;
        if (mainOrderId > 0) {
            SenderResultModel sender = FlightOrderResultSender.getInstance().sendGetFlightOrderDetail(orderDetailCacheBean, mainOrderId);
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(sender);
            builder.setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(false).setJumpFirst(true).setViewData(orderDetailCacheBean)
                    .setJumpClass(FlightOrderDetailActivity.class).setbGoBack(true);
			if(getActivity() != null) {
				CtripServerManager.getTargetNow(builder.create(), this, getActivity());
			}
        }
    }

	public void onSingleBtnClick(String tag) {
		// Timeout and session dialogs both return to the flight list.
		if (tag.equals(ORDER_CONFIRM_TIME_OUT)) {
			FlightUtil.returnGoFlightList(getActivity(), true, false);
		}else if (tag.equals("tag_flight_session")) {
			FlightUtil.returnGoFlightList(getActivity(), true, false);
		} else if (tag.equals("click_tag_for_return_fristtrip_refresh")) {
			// Each step runs only if the one before it returns false: veryZhunGoHome, then
			// finishIfFromH5 (with an H5 refresh), and only then the flight list with its last
			// flag true.
			if (!veryZhunGoHome() && !finishIfFromH5(true)) {
                FlightUtil.returnGoFlightList(getActivity(), true, true);
			}
		} else if (tag.equals("CLICK_TAG_FOR_RETURN_FRISTTRIP_REFRESH_ON_PAY")) {
			if (!veryZhunGoHome() && !finishIfFromH5(true)) {
				FlightUtil.returnGoFlightList(getActivity(), true, false);
			}
		} else if (tag.equals("click_tag_goorderdetail")) {
			goOrderDetail();
        } else if (tag.equals("click_tag_returnorderfillinandrefresh")) {
            // Unlike singleDialogCallBack, which defers this case to onResume, this path returns
            // to the fill-in page at once when the activity is attached.
            if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
                return;
            }
            if (paymentCallBack != null) {
				paymentCallBack.handlePaymentCallBack();
            }
            dismissSelf();
        } else if (tag.equals("click_tag_returnpaymentpageandrefresh")) {

		} else if(tag.equalsIgnoreCase("click_tag_for_create_order_fail_to_middle_refresh")
                || tag.equalsIgnoreCase("CLICK_TAG_FOR_CREATE_ORDER_FAIL_TO_MIDDLE_REFRESH_IN_BIND_HOTEL_MODEL")){
			// Both middle-page tags are matched without regard to case; they go to the middle page
			// and log the confirmation only when neither veryZhunGoHome nor finishIfFromH5 took
			// over.
			if (!veryZhunGoHome() && !finishIfFromH5(true)) {
				goMiddlePageAndDismiss(true);
                FlightActionLogUtil.logCodeForCreateOrderBookingCheck("c_soldout_dialog_confirm", "");
			}
        }
	}

	private void goMiddlePageAndDismiss(boolean needShowLoading) {
		// The sold-out callback runs before the page dismisses itself, and a null callback still
		// dismisses.
		if (soldOutCallBack != null) {
			soldOutCallBack.goMiddlePage(needShowLoading);
		}
		dismissSelf();
	}

	public boolean veryZhunGoHome() {
		boolean isVeryOrLogFromSomeBody = false;
		// A non-empty packagename calls goHome(0) and returns true; this also stops the callers'
		// later fallbacks.
		String enterSource = mOrderCacheBean.packagename;
		if (!StringUtil.emptyOrNull(enterSource)) {
			goHome(0);
			isVeryOrLogFromSomeBody = true;
		}
		return isVeryOrLogFromSomeBody;
	}

	private boolean finishIfFromH5(boolean freshH5page) {
		boolean retValue = false;
		// Returns true only when the order came from H5 and an activity is attached; it then
		// optionally broadcasts an H5 refresh and finishes the activity.
		if (mOrderCacheBean.isFromH5 && getActivity() != null) {
			if (freshH5page) {
				FlightUtil.sendH5FreshBroadcast(getActivity());
			}
			getActivity().finish();
			retValue = true;
		}
		return retValue;
	}

	public View getCustomerView(String tag) {
		if (getActivity() != null) {
		}
		return null;
	}

    private CtripSingleDialogFragmentCallBack singleDialogCallBack = new CtripSingleDialogFragmentCallBack() {
        @Override
        public void onSingleBtnClick(String tag) {
            // Tags are compared without regard to case. The first-trip refresh tags share this
            // fragment's fallback order, and the fill-in tag only sets the flag that onResume
            // handles.
            if (tag.equalsIgnoreCase("click_tag_for_return_fristtrip_refresh")) {
                if (!veryZhunGoHome() && !finishIfFromH5(true)) {
                    FlightUtil.returnGoFlightList(getActivity(), true, true);
                }
            } else if (tag.equalsIgnoreCase("CLICK_TAG_FOR_RETURN_FRISTTRIP_REFRESH_ON_PAY")) {
                if (!veryZhunGoHome() && !finishIfFromH5(true)) {
                    FlightUtil.returnGoFlightList(getActivity(), true, false);
                }
            } else if (tag.equalsIgnoreCase("click_tag_goorderdetail")) {
                goOrderDetail();
            } else if (tag.equalsIgnoreCase("click_tag_returnorderfillinandrefresh")) {
                returnToFillInPending = true;
            }
        }
    };
}
