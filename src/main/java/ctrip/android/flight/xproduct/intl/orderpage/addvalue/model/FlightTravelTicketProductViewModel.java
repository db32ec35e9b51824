/*
 * Turns a list of sale policies into one product per package type, each with outbound and return
 * port lists and a chosen port for each direction. parseProductList groups the policies by package
 * type. It builds segment 1 ports as outbound and segment 2 ports as return, picks default ports
 * and reads two note titles. Selections can then be changed by object or by port name. A name
 * lookup searches only the list for its direction.
 */
package ctrip.android.flight.xproduct.intl.orderpage.addvalue.model;

import android.support.annotation.Nullable;
import android.util.SparseArray;

import ctrip.android.flight.business.global.model.FlightCarShipBasicInformationModel;
import ctrip.android.flight.business.global.model.FlightCarShipPolicyNoteInformationModel;
import ctrip.android.flight.business.global.model.FlightCarShipSalePolicyInformationModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightTravelTicketInterface.FlightTravelTicketType;
import ctrip.business.ViewModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class FlightTravelTicketProductViewModel extends ViewModel {

    /**
     * Stays Null for package types other than 1 and 2.
     */
    public FlightTravelTicketType travelType=FlightTravelTicketType.Null;
    public boolean isDefault=false;
    private String noteOneTitle = "";
    private String noteTwoTitle = "";
    public ArrayList<FlightTravelTicketPortViewModel> goPortList=new ArrayList<>();
    public ArrayList<FlightTravelTicketPortViewModel> returnPortList=new ArrayList<>();
    private FlightTravelTicketPortViewModel selectedGoPort=null;
    private FlightTravelTicketPortViewModel selectedReturnPort=null;

    @Nullable
    public FlightTravelTicketPortViewModel getSelectedGoPort() {

        return selectedGoPort;
    }

    public void setSelectedGoPort(FlightTravelTicketPortViewModel selectedGoPort) {
        this.selectedGoPort = selectedGoPort;
    }

    @Nullable
    public FlightTravelTicketPortViewModel getSelectedReturnPort() {
        return selectedReturnPort;
    }

    public void setSelectedReturnPort(FlightTravelTicketPortViewModel selectedReturnPort) {
        this.selectedReturnPort = selectedReturnPort;
    }

    public boolean isGoPortContained(String portName ) {
        if( portName == null ){
            return false;
        }
        return isPortContained(portName, true);
    }

    public boolean isBackPortContained(String portName){
        if(portName!=null){
            return isPortContained(portName, false);
        }
        return false;
    }

    /**
     * Exact, case-sensitive match on portName within the list for the given direction.
     */
    private boolean isPortContained(String name, boolean isGoPort){
        ArrayList<FlightTravelTicketPortViewModel> portList;
        if(isGoPort) {
            portList = goPortList;
        }else {
            portList = returnPortList;
        }
        for(FlightTravelTicketPortViewModel item : portList) {
            if(name.equals( item.portName )) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty, null or unmatched name keeps the current selection.
     */
    public void setSelectedGoPort(String portName){
        selectPort(portName, true);
    }

    public void setSelectedReturnPort(String portName){
        selectPort(portName, false);
    }

    /**
     * Every port is checked, so when several share the name the last one becomes selected.
     */
    private void selectPort(String name, boolean isGoPort){
        if(!StringUtil.emptyOrNull(name) ){
            ArrayList<FlightTravelTicketPortViewModel> portList;
            if(isGoPort) {
                portList = goPortList;
            }else {
                portList = returnPortList;
            }

            for (FlightTravelTicketPortViewModel item : portList) {
                if (name.equals(item.portName)) {
                    if(isGoPort) {
                        setSelectedGoPort(item);
                    }else {
                        setSelectedReturnPort(item);
                    }
                }
            }
        }
    }

    /**
     * A product is valid only when it has at least one outbound port; return ports are not
     * required.
     */
    public boolean isProductValid()
    {
        boolean isValid = false;
        if(goPortList.size()>0)
            isValid = true;
        return isValid;
    }

    /**
     * flags is passed to each port, where its 0x100 bit decides whether a run starts out selected.
     */
    public static ArrayList<FlightTravelTicketProductViewModel> parseProductList(ArrayList<FlightCarShipSalePolicyInformationModel> salePolicyList, long flags)
    {
        ArrayList<FlightTravelTicketProductViewModel> pList = new ArrayList<>();
        SparseArray<FlightTravelTicketProductViewModel> productMap = new SparseArray<>();
        FlightTravelTicketProductViewModel productModel = null;

        FlightTravelTicketPortViewModel portModel = null;
        for(FlightCarShipSalePolicyInformationModel spModel : salePolicyList)
        {
           // Policies with the same packageType merge into one product. travelType and isDefault
           // come from the first policy seen for that type.
           productModel = productMap.get(spModel.packageType);

            if(productModel==null){
                productModel = new FlightTravelTicketProductViewModel();
                if(spModel.packageType==1)// 1为接送巴士
                {
                    productModel.travelType = FlightTravelTicketType.TravelBusTicket;
                }
                else if(spModel.packageType==2)// 2为游轮
                {
                    productModel.travelType = FlightTravelTicketType.TravelShipTicket;
                }
                productModel.isDefault = spModel.isDefault;
                productMap.put(spModel.packageType, productModel);
            }

            for(FlightCarShipBasicInformationModel basicModel : spModel.basicInfoList)
            {
                portModel = new FlightTravelTicketPortViewModel();
                portModel.setViewModel(basicModel,spModel.segmentNO, flags);
                // Ports from a segment other than 1 or 2 are built but added to neither list.
                if(spModel.segmentNO==1)
                {
                    productModel.goPortList.add(portModel);
                    // When several outbound ports are marked default, the last one wins.
                    if(basicModel.isDefault)
                        productModel.setSelectedGoPort(portModel);
                }
                else if(spModel.segmentNO==2)
                {
                    productModel.returnPortList.add(portModel);
                }
            }
            
            // Runs after every policy. A product keeps an outbound choice made by an earlier
            // policy and falls back to the first port only when none has been chosen.
            if((productModel.getSelectedGoPort()==null)&&(productModel.goPortList.size()>0))
            {
                productModel.setSelectedGoPort(productModel.goPortList.get(0));
            }
            // The return port is chosen by matching the outbound port's name. Because this repeats
            // after every policy, return ports added by a later policy of the same type are still
            // matched. With no match, the earlier return choice stays.
            FlightTravelTicketPortViewModel selectedDeportModel = productModel.getSelectedGoPort();
            if(selectedDeportModel!=null) {
                productModel.setSelectedReturnPort(selectedDeportModel.portName);
            }


            // Title notes of type 1 and 2 overwrite earlier ones, so the last policy's notes win;
            // other note types are ignored.
            for(FlightCarShipPolicyNoteInformationModel noteInfoModel : spModel.packageNoteList)
            {
                if(noteInfoModel.noteType==1){
                    productModel.noteOneTitle = noteInfoModel.title;
                }else if(noteInfoModel.noteType==2){
                    productModel.noteTwoTitle = noteInfoModel.title;
                }
            }
        }

        // SparseArray keeps its keys sorted, so products come out in ascending packageType order.
        // Products with no outbound port are dropped.
        int count = productMap.size();
        for(int i = 0; i< count; i++ )
        {
            FlightTravelTicketProductViewModel pModel = productMap.valueAt(i);
            if( pModel.isProductValid()) {
                pList.add(pModel);
            }
        }

        return pList;
    }
}
