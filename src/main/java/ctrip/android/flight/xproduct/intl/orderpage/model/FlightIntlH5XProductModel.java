/*
 * Holds the data for H5 extra products on the international order page. It keeps a message token,
 * JSON array wrappers for packages, segments, notes, products and limits, and the raw package
 * policies and passengers. It also holds a total price with detail lines, log data, and whether an
 * insurance reminder is needed along with its hint text.
 */
package ctrip.android.flight.xproduct.intl.orderpage.model;

import ctrip.android.flight.business.global.model.FlightPolicyPackageInformationModel;
import ctrip.android.flight.model.common.JArrayViewModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;

public class FlightIntlH5XProductModel extends ViewModel {


    public String mMessageToken;

    public JArrayViewModel mPackageList;
    public JArrayViewModel mSegmentList;
    public JArrayViewModel mNoteList;
    public ArrayList<FlightPolicyPackageInformationModel> mProtoPackageList;
    public ArrayList<CtripPassengerModel> mPassengerList;
    public JArrayViewModel mProductList;
    public JArrayViewModel mLimitList;
    public PriceType mTotalPrice;
    public ArrayList<FlightOrderPriceDetailModel> mPriceDetail;
    public String mHybridLogData;
    public boolean isNeedInsuranceDetention;
    public String insuranceDetentionHint;

    /**
     * All fields start empty, zero or false except the reminder hint, which gets a default
     * two-line text so there is something to show even if none is supplied.
     */
    public FlightIntlH5XProductModel() {
        mMessageToken = "";

        mPackageList = new JArrayViewModel();
        mSegmentList = new JArrayViewModel();
        mNoteList = new JArrayViewModel();
        mProtoPackageList = new ArrayList<>();
        mPassengerList = new ArrayList<>();
        mProductList = new JArrayViewModel();
        mLimitList = new JArrayViewModel();
        mTotalPrice = new PriceType();
        mPriceDetail = new ArrayList<>();
        mHybridLogData = "";

        isNeedInsuranceDetention = false;
        insuranceDetentionHint = "您的旅程还未添加保障\n若不添加，请勾选[我不需要]";
    }

}
