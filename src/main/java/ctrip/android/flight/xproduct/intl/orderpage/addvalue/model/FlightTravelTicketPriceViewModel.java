/*
 * Describes one price policy of a seat class: passenger type, original and sale price, the string
 * sent on submit, a free flag and an age range. It maps the type code to display labels. It counts
 * how many passengers in a list match the policy, either by ticket type or by age range. The seat
 * class uses the age-range count to total its discounts.
 */
package ctrip.android.flight.xproduct.intl.orderpage.addvalue.model;

import ctrip.android.flight.business.global.model.FlightCarShipPriceInformationModel;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;

public class FlightTravelTicketPriceViewModel extends ViewModel {

    public int passengerType=0;
    public PriceType originPrice = new PriceType();
    public PriceType salePrice = new PriceType();
    public String submitDataStr="";
    public boolean isFree=false;
    public int ageMin=0;
    public int ageMax=0;

    /**
     * Codes 1 to 4 give adult, child, infant and senior. Code 0 gives unknown, and any other code
     * falls back to adult.
     */
    public String getPassengerTypeText()
    {
        String typeText="未知";
        switch (passengerType)
        {
            case 0:
                typeText = "未知";
                break;
            case 1:
                typeText = "成人";
                break;
            case 2:
                typeText = "儿童";
                break;
            case 3:
                typeText = "婴儿";
                break;
            case 4:
                typeText = "老人";
                break;
            default:
                typeText = "成人";
                break;
        }
        return typeText;
    }

    /**
     * Same mapping as getPassengerTypeText with a ticket suffix, except that code 0 gives an empty
     * label.
     */
    public String getPassengerType4PriceDetail()
    {
        String typeText="成人票";
        switch (passengerType)
        {
            case 0:
                typeText = "";
                break;
            case 1:
                typeText = "成人票";
                break;
            case 2:
                typeText = "儿童票";
                break;
            case 3:
                typeText = "婴儿票";
                break;
            case 4:
                typeText = "老人票";
                break;
            default:
                typeText = "成人票";
                break;
        }
        return typeText;
    }

    //计算旅游票每个类型对应人数
    public int getPsgNumOfCurType(ArrayList<CtripPassengerModel> psgList, @Deprecated String nowDate)
    {
        int num = 0;
        for(CtripPassengerModel psg : psgList)
        {
            int psgType=0;
            // Passenger ticket types 0, 1 and 2 map to this class's codes 1, 2 and 3, and any
            // other type maps to 0. So a policy with type 0 counts those unmapped passengers.
            if(psg.passengerExtendModel.flightTicketType==0)  psgType=1;
            else  if(psg.passengerExtendModel.flightTicketType==1)  psgType=2;
            else  if(psg.passengerExtendModel.flightTicketType==2)  psgType=3;
            else   psgType=0;

            if(psgType==passengerType)
                num++;
        }
        return num;
    }

    //计算旅游票每个价格政策对应人数
    public int getPsgNumInPricePolicy(ArrayList<CtripPassengerModel> psgList, @Deprecated String nowDate)
    {
        int num = 0;
        for(CtripPassengerModel psg : psgList)
        {
            // Age is worked out from the passenger and the given date.
            int age = FlightPersonUtil.getAge(psg, nowDate);
            // The range is half-open: with ageMin 2 and ageMax 12, ages 2 to 11 count and 12 does
            // not. An ageMax of -1 or below means no upper limit.
            if((age>=ageMin && age<ageMax) || (age>=ageMin && ageMax<=-1))
                num++;
        }
        return num;
    }

    public void setViewModel(FlightCarShipPriceInformationModel priceModel)
    {
        // The price fields are assigned by reference, so they point to the source model's
        // PriceType objects.
        passengerType=priceModel.passengerType;
        originPrice = priceModel.oriPrice;
        salePrice = priceModel.salePrice;
        submitDataStr = priceModel.submitDateStr;
        isFree = priceModel.isFree;
        ageMin = priceModel.ageMin;
        ageMax = priceModel.ageMax;

    }
}
