/*
 * Renders the car-use add-on block of the international order confirm page: a title, an optional
 * promotion row and one row for each valid departure and arrival city, all read from a view model
 * passed in through setup. setup must run before render or any click handler, since they read the
 * view model, cache bean and fragment that setup stores. When products were already bought, setup
 * re-marks their coupons, replaces coupons that are no longer offered and sends one price search
 * per selected item behind a blocking progress dialog. A shared callback counts the replies and
 * cancels every product if any search fails or any vehicle does not match. Each state change
 * re-renders, saves history and then tells the listener.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.model.common.FlightDynamicFloatModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.common.FlightConfirmUseCarGroupViewInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.common.FlightConfirmUseCarGroupViewModelInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.common.FlightConfirmUseCarInterface;
import ctrip.android.flight.order.intl.bean.FlightIntlOrderConfirmCacheBean;
import ctrip.android.flight.util.FlightDynamicFloatUtil;
import ctrip.android.flight.util.FlightUrls;
import ctrip.android.flight.view.common.fragment.FlightBaseServiceFragment;
import ctrip.android.flight.view.common.widget.FlowLayout;
import ctrip.android.flight.xproduct.common.model.FlightUseCarCouponInfoModel;
import ctrip.android.flight.xproduct.common.util.FlightUseCarCouponUtil;
import ctrip.android.flight.xproduct.common.util.FlightUseCarSender;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmUseCarGroupViewModel;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlUseCarCityViewModel;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlUseCarItemViewModel;
import ctrip.android.flight.xproduct.intl.util.FlightOrderCacheManager;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class FlightIntlConfirmUseCarGroup extends LinearLayout implements FlightConfirmUseCarGroupViewInterface {

  private Context context;
  private View rootView;
  private FlightBaseServiceFragment fragment;
  private FlightIntlConfirmUseCarGroupViewModel viewModel;
  private FlightIntlOrderConfirmCacheBean cacheBean;

  private ImageView titleIcon;
  private TextView titleText;
  private ImageView arrowIcon;
  private LinearLayout cityContainer;
  private LinearLayout promotionLayout;
  private TextView promotionTitleText;
  private ImageView promotionIcon;

  private ImageView helpIcon;

  private FlightConfirmUseCarInterface.UseCarStateChangeListener stateChangeListener;
  private CtripProcessDialogFragmentV2 progressDialog;

  /**
   * True while the progress dialog opened by sendPriceSearch is up; it keeps a batch of searches
   * from stacking several dialogs and lets dismissCoverDialog act only once.
   */
  private boolean coverDialogShowing = false;

  /**
   * Set once the search batch has resolved, either by the last success or by any failure; after
   * that, success replies are ignored, so a late reply cannot push the count below zero or repeat
   * the vehicle check.
   */
  private boolean searchFinished = false;

  // Number of price searches still awaiting a response
  private int pendingSearchCount = 0;

  public FlightIntlConfirmUseCarGroup(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  public FlightIntlConfirmUseCarGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public FlightIntlConfirmUseCarGroup(Context context) {
    super(context);
    initView();
  }

  /**
   * Shared by all three constructors: inflates the layout attached to this view and caches its
   * child views. Only the help icon gets a listener here; the title click handler is attached in
   * renderTitle because it needs the view model.
   */
  private void initView() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    context = getContext();
    rootView = inflater.inflate(1577254920, this, true);

    titleIcon = findViewById(1577386040);
    titleText = rootView.findViewById(1577386041);
    arrowIcon = rootView.findViewById(1577386042);
    cityContainer = rootView.findViewById(1577386046);

    promotionLayout = rootView.findViewById(1577386036);
    promotionTitleText = rootView.findViewById(1577386038);
    promotionIcon = rootView.findViewById(1577386037);

    helpIcon = rootView.findViewById(1577386047);

    helpIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (context != null) {

          // The popup is looked up by the promotion title key, and the context is cast to
          // Activity, so this view needs an Activity context and a view model already set by setup
          // before the icon is tapped.
          ArrayList<String> scripKey = new ArrayList<>();
          scripKey.add(viewModel.promotionTitleKey);

          FlightDynamicFloatModel flightDynamicFloatModel = new FlightDynamicFloatModel.Builder()
            .setScripKeyList(scripKey)
            .setSourceType(2).build();

          FlightDynamicFloatUtil.getInstance().showOnlineMaskLayer((Activity) context, flightDynamicFloatModel);

        }
      }
    });
  }

  /**
   * Adds this view to the container at full width and wrap-content height (-1 and -2 are
   * MATCH_PARENT and WRAP_CONTENT). The fields are stored before restoreSelectedCoupons because
   * the price searches read the cache bean and fragment. Coupons are restored before the first
   * render so the title already reflects coupon use.
   */
  @Override
  public FlightConfirmUseCarGroupViewInterface setup(FlightBaseServiceFragment fragment, CacheBean cacheBean, ViewGroup container,
                                                     FlightConfirmUseCarGroupViewModelInterface viewModel) {
    container.addView(this, new LinearLayout.LayoutParams(-1, -2));
    this.fragment = fragment;
    this.cacheBean = (FlightIntlOrderConfirmCacheBean) cacheBean;
    this.viewModel = (FlightIntlConfirmUseCarGroupViewModel) viewModel;
    restoreSelectedCoupons();
    render();
    return this;
  }

  /**
   * Called again on every state change; renderCities clears its container first, so repeated calls
   * do not duplicate rows.
   */
  @Override
  public void render() {
    renderTitle();
    renderCities();
  }

  @Override
  public void setStateChangeListener(FlightConfirmUseCarInterface.UseCarStateChangeListener listener) {
    this.stateChangeListener = listener;
  }

  /**
   * Sets the plain title and icon first, and renderCouponTitle may then replace the text or hide
   * the icon. The arrow and header click handler appear only when areaDescURL is non-empty;
   * isEmpty is called on it directly, so it must not be null.
   */
  private void renderTitle() {
    titleText.setText(viewModel.titleWithoutCoupon);
    titleIcon.setVisibility(VISIBLE);

    if (!StringUtil.emptyOrNull(viewModel.titleIconUrl)){
      CtripImageLoader.getInstance().displayImage(viewModel.titleIconUrl, titleIcon);
    } else {
      titleIcon.setImageResource(1577189394);
    }

    if (!viewModel.areaDescURL.isEmpty()) {
      arrowIcon.setVisibility(VISIBLE);
      rootView.findViewById(1577386039).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (fragment != null && fragment.getActivity() != null) {
            FlightUrls.goToFlightMaskH5Container(fragment.getActivity(), viewModel.areaDescURL);
          }
        }
      });
    }

    renderCouponTitle();
    renderPromotion();
  }

  /**
   * Picks one of three titles in priority order: coupon already used, coupon on offer (icon
   * shown), or no coupon (icon hidden). With a used coupon and a non-empty titleWithCoupon,
   * titleUsingCoupon wins and the icon keeps the visibility renderTitle gave it.
   */
  private void renderCouponTitle() {
    if (viewModel.hasUsedUseCarCoupon()) {
      titleText.setText(viewModel.titleUsingCoupon);
    } else if (!StringUtil.emptyOrNull(viewModel.titleWithCoupon)) {
      titleText.setText(viewModel.titleWithCoupon);
      titleIcon.setVisibility(VISIBLE);
    } else {
      titleText.setText(viewModel.titleWithoutCoupon);
      titleIcon.setVisibility(GONE);
    }
  }

  private void renderPromotion() {
    // Hidden at the start of every render so the row disappears when the promotion product goes
    // away; once that product is bought, the text switches to the used variant.
    promotionLayout.setVisibility(GONE);
    if (viewModel != null && viewModel.hasPromotionUseCarProduct()) {
      promotionLayout.setVisibility(VISIBLE);
      if (!StringUtil.emptyOrNull(viewModel.promotionTitleIconUrl)){
        CtripImageLoader.getInstance().displayImage(viewModel.promotionTitleIconUrl, promotionIcon);
      } else {
        promotionIcon.setImageResource(1577189395);
      }
      if (viewModel.hasBuyPromotionUseCarProduct()) {
        promotionTitleText.setText(viewModel.promotionTitleUsed);
      } else {
        promotionTitleText.setText(viewModel.promotionTitle);
      }
    }
  }

  /**
   * Rebuilds the city rows from scratch. Each valid city gets a fresh coupon-availability flag
   * before its row is built, and both rows report to the same cityCheckListener.
   */
  private void renderCities() {
    cityContainer.removeAllViews();

    if (viewModel.departCityUseCarViewModel.isValid) {
      viewModel.departCityUseCarViewModel.hasAvailableCoupon = viewModel.hasCouponAvailable();
      FlightIntlConfirmUseCarCityView cityView = new FlightIntlConfirmUseCarCityView(context, viewModel.departCityUseCarViewModel);
      cityView.setCheckListener(cityCheckListener);
      cityContainer.addView(cityView, new FlowLayout.LayoutParams(-1, -2));
    }

    if (viewModel.arriveCityUseCarViewModel.isValid) {
      viewModel.arriveCityUseCarViewModel.hasAvailableCoupon = viewModel.hasCouponAvailable();
      FlightIntlConfirmUseCarCityView cityView = new FlightIntlConfirmUseCarCityView(context, viewModel.arriveCityUseCarViewModel);
      cityView.setCheckListener(cityCheckListener);
      cityContainer.addView(cityView, new FlowLayout.LayoutParams(-1, -2));
      // Only the arrival row hides this child view; the departure row keeps it.
      cityView.findViewById(1577386010).setVisibility(View.GONE);
    }
  }

  /**
   * Clearing all selections in a row returns that row's coupons to the shared list and triggers a
   * state change; tapping change opens the selection page for that row's city.
   */
  FlightIntlConfirmUseCarCityView.CheckListener cityCheckListener = new FlightIntlConfirmUseCarCityView.CheckListener() {
    @Override
    public void onUnselectAll(FlightIntlConfirmUseCarCityView cityView) {
      cityView.resetCouponStatus(viewModel.useCarCouponList);
      notifyStateChanged();
    }

    @Override
    public void onChangeClick(FlightIntlConfirmUseCarCityView cityView) {
      if (fragment != null) {
        openUseCarPage(cityView.getViewModel());
      }
    }
  };

  /**
   * Opens the selection page with a context built from the order GUID, the passengers and the
   * shared coupon list. It then registers the native method that the page calls with its result.
   * The callback parses the result into this city's view model against the same coupon list
   * object, so both cities draw from one pool of coupons, and then notifies.
   */
  private void openUseCarPage(final FlightIntlUseCarCityViewModel cityViewModel) {
    ArrayList passengerList = cacheBean.passengerList;
    final ArrayList<FlightUseCarCouponInfoModel> couponList = viewModel.useCarCouponList;
    String url = FlightUrls.getFlightIntlUseCarRNUrl(
      cityViewModel.createRNContext(cacheBean.gUID, passengerList, couponList)
    );
    CtripH5Manager.openUrl(getContext(), url, "");
    fragment.registerNativeMethod4RN("onIntlConfirmUseCarSelected", new RNFlightNativeMethod() {
      @Override
      public void execute(JSONObject parObj, Callback callback) {
        cityViewModel.parseRNContext(parObj, couponList);
        notifyStateChanged();
      }
    });
  }

  /**
   * Single state-change path: re-render, persist with saveHistory, then inform the listener, so
   * the listener runs after the view model has been redrawn and saved.
   */
  private void notifyStateChanged() {
    render();
    viewModel.saveHistory();
    if (stateChangeListener != null) {
      stateChangeListener.onUseCarStateChanged();
    }
  }

  /**
   * Runs only when a product was already bought. It marks the coupons of the selected items as
   * used and swaps out coupons the list no longer holds. The pending count is set to the item
   * count before any search is sent: with two items the count starts at 2, and the dialog closes
   * after the second success. With no selected items, nothing is sent and no dialog shows.
   */
  private void restoreSelectedCoupons() {
    if (viewModel.hasProductBought()) {
      ArrayList<FlightIntlUseCarItemViewModel> itemList = viewModel.getAllSelectedUseCarItemViewModel();
      FlightUseCarCouponUtil.markIntlCouponsUsed(itemList, viewModel.useCarCouponList);
      resolveInvalidCoupons(itemList);

      pendingSearchCount = itemList.size();
      for (FlightIntlUseCarItemViewModel itemViewModel : itemList) {
        sendPriceSearch(itemViewModel);
      }
    }
  }

  /**
   * A coupon is kept if some list entry matches both its type and its code. Otherwise, unless its
   * type is 0 or its code is empty, the item takes an unused coupon from the list. For example, an
   * item holding type 1 with code A, when the list has only type 1 with code B, receives whatever
   * takeUnusedCoupon returns.
   */
  private void resolveInvalidCoupons(ArrayList<FlightIntlUseCarItemViewModel> itemList) {
    for (FlightIntlUseCarItemViewModel itemViewModel : itemList) {
      FlightUseCarCouponInfoModel coupon = itemViewModel.couponInfoModel;
      boolean hasCoupon = false;
      for (FlightUseCarCouponInfoModel coupon2 : viewModel.useCarCouponList) {
        if (coupon2.type == coupon.type && coupon2.couponCode.equals(coupon.couponCode)) {
          hasCoupon = true;
        }
      }
      if (coupon.type != 0 && !coupon.couponCode.equals("") && !hasCoupon) {
        itemViewModel.couponInfoModel = FlightUseCarCouponUtil.takeUnusedCoupon(viewModel.useCarCouponList);
      }
    }
  }

  /**
   * Shows a progress dialog that back presses and outside taps cannot close, over the fragment's
   * activity; the fragment must be attached to an activity.
   */
  private void showProgressDialog() {
    FragmentActivity activity = fragment.getActivity();
    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder modelBuilder =
      new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "");
    modelBuilder.setBackable(false).setSpaceable(false).setDialogContext("");
    progressDialog = (CtripProcessDialogFragmentV2) CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(),
      modelBuilder.setBussinessCancleable(false).creat(), fragment, activity);
  }

  /**
   * Acts only if a dialog exists and is marked showing; the flag is cleared first, so a second
   * call does nothing.
   */
  protected void dismissCoverDialog() {
    if (progressDialog != null && coverDialogShowing) {
      coverDialogShowing = false;
      progressDialog.dismissSelf();
    }
  }

  /**
   * Sends one price search for the item through the shared serverCallback, and shows the progress
   * dialog only on the first send of a batch.
   */
  private void sendPriceSearch(FlightIntlUseCarItemViewModel itemViewModel) {
    SenderResultModel resultModel = FlightUseCarSender.getInstance().searchIntlUseCarPrice(cacheBean, itemViewModel);
    CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);
    sendModelBuilder.addServerInterface(serverCallback);
    CtripServerManager.getTargetNow(sendModelBuilder.create(), null, fragment.getActivity());

    if (!coverDialogShowing) {
      showProgressDialog();
      coverDialogShowing = true;
    }
  }

  /**
   * Every search in the batch uses this one callback, and responses are filtered by URL, so
   * replies to other requests are ignored.
   */
  private CtripServerInterfaceNormal serverCallback = new CtripServerInterfaceNormal() {
    public void bussinessSuccess(String url, ResponseModel response, boolean fromCache) {
      if (url.contains("sendIntlFlightUseCarPriceSearch") && (!searchFinished)) {
        // Each success lowers the pending count. Only the last one closes the dialog, checks every
        // selected item's vehicle, cancels all products if any item fails to match, and then
        // notifies once.
        pendingSearchCount -= 1;
        if (pendingSearchCount == 0) {
          searchFinished = true;
          dismissCoverDialog();

          for (FlightIntlUseCarItemViewModel useCarViewModel : viewModel.getAllSelectedUseCarItemViewModel()) {
            if (!FlightUseCarCouponUtil.matchIntlVehicle(useCarViewModel)) {
              cancelAllProducts();
              break;
            }
          }

          notifyStateChanged();
        }
      }
    }

    public void bussinessFail(String url, ResponseModel response, boolean fromCache) {
      // Any single failure ends the batch at once: the count is zeroed and the finished flag set
      // so later successes are ignored, then the dialog closes and all products are cancelled.
      if (url.contains("sendIntlFlightUseCarPriceSearch")) {
        searchFinished = true;
        pendingSearchCount = 0;
        dismissCoverDialog();
        cancelAllProducts();
        notifyStateChanged();
      }
    }
  };

  /**
   * Clears the bought products in the view model, releases the coupons marked used and clears the
   * cached car-use cities, so the view model, the coupon list and the cache stay in step.
   */
  private void cancelAllProducts() {
    viewModel.cancelAllProduct();
    FlightUseCarCouponUtil.resetCouponUsed(viewModel.useCarCouponList);
    FlightOrderCacheManager.getInstance().clearUseCarCities();
  }

}
