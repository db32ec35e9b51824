/*
 * Holds the data of the free-zone extra product for the international order page. It keeps a
 * message token, JSON array and object wrappers for packages, segments, notes, area settings, free
 * zones and products, plus a price with its detail lines and log data. The class has no behaviour
 * beyond its constructor.
 */
package ctrip.android.flight.xproduct.intl.orderpage.model;

import ctrip.android.flight.model.common.JArrayViewModel;
import ctrip.android.flight.model.common.JObjectViewModel;
import ctrip.android.flight.order.common.model.FlightOrderPriceDetailModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;

public class FlightIntlFreeXProductModel extends ViewModel {
    public String mMessageToken;
    public JArrayViewModel mPackageList;
    public JObjectViewModel mSpecPassObject;
    public JArrayViewModel mSegmentList;
    public JArrayViewModel mNoteList;
    public JArrayViewModel mAreaSettingList;
    public JArrayViewModel mFreeZoneList;
    public JArrayViewModel mProductList;
    public JArrayViewModel mSpecPassProductList;
    public PriceType mPrice;
    public ArrayList<FlightOrderPriceDetailModel> mPriceDetail;
    public String mFreeZoneLogData;
    /**
     * Every field starts as an empty string, an empty wrapper, an empty list or a new PriceType,
     * so readers get empty values rather than null before anything is filled in.
     */
    public FlightIntlFreeXProductModel() {
        mMessageToken = "";
        mPackageList = new JArrayViewModel();
        mSpecPassObject = new JObjectViewModel();
        mSegmentList = new JArrayViewModel();
        mNoteList = new JArrayViewModel();
        mAreaSettingList = new JArrayViewModel();
        mFreeZoneList = new JArrayViewModel();
        mProductList = new JArrayViewModel();
        mSpecPassProductList = new JArrayViewModel();
        mPrice = new PriceType();
        mPriceDetail = new ArrayList<>();
        mFreeZoneLogData = "";
    }
}
