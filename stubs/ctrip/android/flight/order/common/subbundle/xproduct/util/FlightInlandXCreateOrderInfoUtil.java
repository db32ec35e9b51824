// Stand-in for the app's create-order snapshot of the inland X products: copies of what the order
// page showed and sent when the order was created, read back by the pages after it.
package ctrip.android.flight.order.common.subbundle.xproduct.util;

import ctrip.android.flight.business.inland.model.FlightInlandCreatOrderExtendInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageSettingInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageSettingModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageUnselectInformationModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModelVX;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;

import java.util.ArrayList;
import java.util.List;

public class FlightInlandXCreateOrderInfoUtil {
    private static final FlightInlandXCreateOrderInfoUtil instance = new FlightInlandXCreateOrderInfoUtil();

    private long packageAmount;
    private ArrayList<FlightOrderPriceDetailModel> priceDetailList = new ArrayList<>();
    private ArrayList<FlightOrderPriceDetailModel> insPromotionList = new ArrayList<>();
    private ArrayList<PayOrderAdditionalDetailInfoModel> payDetailList = new ArrayList<>();
    private ArrayList<PayOrderAdditionalDetailInfoModel> payInsPromotionList = new ArrayList<>();
    private ArrayList<String> packageStringList = new ArrayList<>();
    private int useCarCouponAmount;
    private ArrayList<FlightInlandPackageSettingModel> packageList = new ArrayList<>();
    private ArrayList<FlightInlandPackageSettingInformationModel> packageSettingList = new ArrayList<>();
    private ArrayList<FlightInlandPackageUnselectInformationModel> unSelectPackageList = new ArrayList<>();
    private ArrayList<FlightInlandCreatOrderExtendInformationModel> extendInfoList = new ArrayList<>();
    private List<FlightOrderPriceDetailModelVX> memberPriceDetailList = new ArrayList<>();
    private List<PayOrderAdditionalDetailInfoModel> memberPayDetailList = new ArrayList<>();
    private boolean isMember;

    public static FlightInlandXCreateOrderInfoUtil getInstance() {
        return instance;
    }

    public void setPackageAmount(long packageAmount) {
        this.packageAmount = packageAmount;
    }

    public ArrayList<FlightOrderPriceDetailModel> getPriceDetailList() {
        return priceDetailList;
    }

    public void setPriceDetailList(ArrayList<FlightOrderPriceDetailModel> priceDetailList) {
        this.priceDetailList = new ArrayList<>(priceDetailList);
    }

    public ArrayList<FlightOrderPriceDetailModel> getInsPromotionList() {
        return insPromotionList;
    }

    public void setInsPromotionList(ArrayList<FlightOrderPriceDetailModel> insPromotionList) {
        this.insPromotionList = new ArrayList<>(insPromotionList);
    }

    public ArrayList<PayOrderAdditionalDetailInfoModel> getPayDetailList() {
        return payDetailList;
    }

    public void setPayDetailList(ArrayList<PayOrderAdditionalDetailInfoModel> payDetailList) {
        this.payDetailList = new ArrayList<>(payDetailList);
    }

    public ArrayList<PayOrderAdditionalDetailInfoModel> getPayInsPromotionList() {
        return payInsPromotionList;
    }

    public void setPayInsPromotionList(ArrayList<PayOrderAdditionalDetailInfoModel> payInsPromotionList) {
        this.payInsPromotionList = new ArrayList<>(payInsPromotionList);
    }

    public ArrayList<String> getPackageStringList() {
        return packageStringList;
    }

    public void setPackageStringList(ArrayList<String> packageStringList) {
        this.packageStringList = new ArrayList<>(packageStringList);
    }

    public int getUseCarCouponAmount() {
        return useCarCouponAmount;
    }

    public void setUseCarCouponAmount(int useCarCouponAmount) {
        this.useCarCouponAmount = useCarCouponAmount;
    }

    public void setPackageList(ArrayList<FlightInlandPackageSettingModel> packageList) {
        this.packageList = new ArrayList<>(packageList);
    }

    public void setPackageSettingList(ArrayList<FlightInlandPackageSettingInformationModel> packageSettingList) {
        this.packageSettingList = new ArrayList<>(packageSettingList);
    }

    public void setUnSelectPackageList(ArrayList<FlightInlandPackageUnselectInformationModel> unSelectPackageList) {
        this.unSelectPackageList = new ArrayList<>(unSelectPackageList);
    }

    public void setExtendInfoList(ArrayList<FlightInlandCreatOrderExtendInformationModel> extendInfoList) {
        this.extendInfoList = new ArrayList<>(extendInfoList);
    }

    /** The member price rows, written as VX and read as V3: one list. */
    public List<FlightOrderPriceDetailModelVX> getMemberPriceDetailListV3() {
        return memberPriceDetailList;
    }

    public void setMemberPriceDetailListVX(List<FlightOrderPriceDetailModelVX> memberPriceDetailList) {
        this.memberPriceDetailList = new ArrayList<>(memberPriceDetailList);
    }

    public List<PayOrderAdditionalDetailInfoModel> getMemberPayDetailList() {
        return memberPayDetailList;
    }

    public void setMemberPayDetailList(List<PayOrderAdditionalDetailInfoModel> memberPayDetailList) {
        this.memberPayDetailList = new ArrayList<>(memberPayDetailList);
    }

    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
    }
}
