/*
 * Builds the international flight baggage add-on screen. Each flight segment gets a foldable card
 * with one row of product buttons per eligible passenger, plus a collapsed summary text. onCreate
 * reads the arguments once; onCreateView inflates the root and calls refresh, which rebuilds every
 * card, so refresh needs the view to exist first. The per-passenger lists in productMap hold the
 * shared selection state: resolveSelectedProducts fills in defaults, button clicks overwrite
 * entries in place, and the fold summary reads them back. A static map of default unit values per
 * passenger and segment feeds generateLogTraceInfo, and the listener is told after each rebuild or
 * click.
 */
package ctrip.android.flight.xproduct.intl.orderpage.addvalue.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.flight.xproduct.R;
import ctrip.android.flight.business.global.model.FlightAddValueProductInformationModel;
import ctrip.android.flight.business.global.model.FlightAddValueSegmentNoteInformationModel;
import ctrip.android.flight.business.global.model.FlightMultPriceAddValueInformationModel;
import ctrip.android.flight.business.global.model.FlightMultPriceAddValueSegmentInformationModel;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FlightIntlBaggageSaleFragment extends CtripBaseFragment {

    /**
     * Argument keys the caller fills: the serialized add-on model, the per-passenger product map,
     * the passenger list and the count that switches on passenger type labels.
     */
    public static final String KEY_BAGGAGE_MODEL = "KEY_BAGGAGE_MODEL";
    public static final String KEY_BAGGAGE_MAP = "KEY_BAGGAGE_MAP";
    public static final String KEY_PASSENGER_LIST = "KEY_PASSENGER_LIST";
    public static final String KEY_BAGGAGE_CHILD_COUNT = "KEY_BAGGAGE_CHILD_COUNT";
    public static final String TAG = "TAG_BAGGAGE_ALLOWANCE";
    /**
     * onCreate replaces this with the argument; its segmentList and flagMap bits drive everything
     * else.
     */
    private FlightMultPriceAddValueInformationModel addValueInfo = new FlightMultPriceAddValueInformationModel();
    /**
     * Segments in display order; a segment's position here is the index used into each passenger's
     * product list.
     */
    private ArrayList<FlightMultPriceAddValueSegmentInformationModel> segmentList = new ArrayList<>();
    private ArrayList<CtripPassengerModel> passengerList = new ArrayList<>();
    private HashMap<Integer, ArrayList<FlightAddValueProductInformationModel>> productMap
            = new HashMap<>();//key代表乘客的inforId,list的index是segment的index
    /**
     * When positive, the tip and segment-type notes become per-row passenger type labels instead
     * of the card's right-hand text.
     */
    private int baggageChildCount = 0;
    /**
     * Called after every refresh and every product click, so a host can recompute totals from the
     * changed productMap.
     */
    private OnBaggageRefreshListener refreshListener;
    /**
     * Root returned by onCreateView; refresh clears and refills it.
     */
    private LinearLayout baggageContainer;
    /**
     * Static, so its entries are shared by every instance of this fragment and outlive any one of
     * them; only resolveSelectedProducts writes to it, when it sets a default.
     */
    private static HashMap<Integer,HashMap<Integer,String>> selectedUnits = new HashMap<>();//key passengerInforId,HashMap key:segment
//是否为成人,儿童以及婴儿关注了行李额,使用位运算
    public boolean adultBaggage = false;
    public boolean childBaggage = false;
    public boolean babyBaggage = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            addValueInfo = (FlightMultPriceAddValueInformationModel) bundle.getSerializable(KEY_BAGGAGE_MODEL);
            if (addValueInfo != null) {
                segmentList = addValueInfo.segmentList;
                // Example: flagMap 5 (binary 101) enables adult rows (type 0) and baby rows (type
                // 2) but not child rows (type 1).
                adultBaggage = (addValueInfo.flagMap & 1L) != 0;
                childBaggage = (addValueInfo.flagMap & 2L) != 0;
                babyBaggage = (addValueInfo.flagMap & 4L) != 0;
            }
            // Taken exactly as the arguments hand them over; the product map is then changed in
            // place by the selection code.
            passengerList = (ArrayList<CtripPassengerModel>) bundle.getSerializable(KEY_PASSENGER_LIST);
            productMap = (HashMap<Integer, ArrayList<FlightAddValueProductInformationModel>>) bundle.getSerializable(KEY_BAGGAGE_MAP);
            // getInt yields 0 when the key is absent, which selects the layout without type
            // labels.
            baggageChildCount = bundle.getInt(KEY_BAGGAGE_CHILD_COUNT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        baggageContainer = (LinearLayout) inflater.inflate(R.layout.fragment_flight_intl_baggage_sale, null);
        // refresh is the single place that builds the content, and it relies on baggageContainer
        // set just above.
        refresh();
        return baggageContainer;
    }



    /**
     * Builds one segment card with its passenger rows and folded summary; returns null when the
     * model is null or the fragment has no activity, and refresh then skips that card.
     */
    private View createSegmentView(
            final FlightMultPriceAddValueSegmentInformationModel segmentInfoModel, final int index) {
        if (segmentInfoModel == null || getActivity() == null) {
            return null;
        }
        View segmentView = LayoutInflater.from(getActivity()).inflate(R.layout.footprinter_item_add_common, null);
        final TextView tvAddedWaveBand = (TextView) segmentView.findViewById(R.id.tv_addtitle);
        final TextView tvSegmentType = (TextView) segmentView.findViewById(R.id.tv_segmenttitle_1);
        final TextView tvBrandName = (TextView) segmentView.findViewById(R.id.tv_segmenttitle_3);
        final TextView tvSegmentNo = (TextView) segmentView.findViewById(R.id.tv_segmenttitle_2);
        final View fooldLayout = segmentView.findViewById(R.id.foldarea);
        final TextView tvPromotion = (TextView) segmentView.findViewById(R.id.tv_segementinfo_right);
        final Button iconFold = (Button) segmentView.findViewById(R.id.icon_fold);
        final LinearLayout baggageContainer = (LinearLayout) segmentView.findViewById(R.id.layout_baggagecontainer);
        final RelativeLayout bottomDesc = (RelativeLayout) segmentView.findViewById(R.id.bottomdesc);
        final TextView descTitle = (TextView) bottomDesc.findViewById(R.id.tv_title);
        final TextView descPrice = (TextView) bottomDesc.findViewById(R.id.tv_price);
        String itemTitle = "";
        String middleTitle = "";
        String endTitle = "";
        String price = "";
        //获取标题
        String temTitle = segmentInfoModel.title;
        // The title needs at least three pipe-separated parts: "A|B|C" gives A, B and C, while
        // "A|B" leaves all three empty.
        if (!StringUtil.emptyOrNull(temTitle) && temTitle.contains("|")) {
            String[] temTitleList = temTitle.split("\\|");
            if (temTitleList != null && temTitleList.length > 2) {
                itemTitle = temTitleList[0];
                middleTitle = temTitleList[1];
                endTitle = temTitleList[2];
            }
        }
        String segmentType = "";
        String promotion = "";
        String tips = "";
        String noteTitle = "";
        // Note types: 1 is the header, 3 is "price|template", 4 is tips and 5 is segment type;
        // other types are ignored, and a later note of the same type overwrites an earlier one.
        for (FlightAddValueSegmentNoteInformationModel noteModel
                : (ArrayList<FlightAddValueSegmentNoteInformationModel>) (ArrayList) segmentInfoModel.noteList) {
            if (noteModel.noteType == 1) {
                noteTitle = noteModel.content;
            } else if (noteModel.noteType == 3) {
                if (!StringUtil.emptyOrNull(noteModel.content) && noteModel.content.contains("|")) {
                    // For "X|Y", X becomes the summary title and Y the template whose placeholders
                    // setPassengerProductText fills.
                    String[] priceList = noteModel.content.split("\\|");
                    if (priceList != null && priceList.length > 1) {
                        price = priceList[0];
                        promotion = priceList[1];
                    }
                }
            } else if (noteModel.noteType == 4) {
                tips = noteModel.content;
            } else if (noteModel.noteType == 5) {
                segmentType = noteModel.content;
            }
        }

        // segmentNo is treated as 1-based: segmentNo 2 gives index 1, and 0 falls back to index 0.
        // The summary shows this card's entries only when segmentNo minus one equals the card's
        // position in segmentList.
        int passengerIndex = 0;
        if (segmentInfoModel.segmentNo != 0) {
            passengerIndex = segmentInfoModel.segmentNo - 1;
        }
        final int passengerInforIndex = passengerIndex;
        final String _promotion = promotion;
        setPassengerProductText(descPrice, _promotion, passengerIndex);
        // The header shows only for a numbered segment that has a header note; otherwise it is
        // hidden and the summary gets a 17dip left margin.
        if (segmentInfoModel.segmentNo != 0 && !StringUtil.emptyOrNull(noteTitle)) {
            tvAddedWaveBand.setVisibility(View.VISIBLE);
            tvAddedWaveBand.setText(noteTitle);
        } else {
            tvAddedWaveBand.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomDesc.getLayoutParams();
            lp.setMargins(DeviceInfoUtil.getPixelFromDip(17), 0, 0, 0);//左上右下
            bottomDesc.setLayoutParams(lp);
        }
        // Names longer than four characters are cut, so "ABCDEF" shows as "ABCD...".
        tvSegmentType.setText(itemTitle.length() > 4 ? itemTitle.substring(0, 4) + "..." : itemTitle);
        tvSegmentNo.setText(middleTitle);
        tvBrandName.setText(endTitle.length() > 4 ? endTitle.substring(0, 4) + "..." : endTitle);
        descTitle.setText(price);
        // With type labels on, tips label adults and infants and segmentType labels children, and
        // the right-hand text is cleared.
        if (this.baggageChildCount > 0) {
            tvPromotion.setText("");
            fillPassengerRows(baggageContainer, segmentInfoModel, index, tips, segmentType);
        } else {
            tvPromotion.setText(tips);
            fillPassengerRows(baggageContainer, segmentInfoModel, index, "", "");
        }
        fooldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomDesc != null && baggageContainer != null && iconFold != null) {
                    // The toggle acts only from these two consistent states; any other visibility
                    // combination ignores the tap.
                    if (bottomDesc.getVisibility() == View.GONE && baggageContainer.getVisibility() == View.VISIBLE) {//折叠
                        CtripActionLogUtil.logCode("c_baggage_fold");
                        bottomDesc.setVisibility(View.VISIBLE);
                        baggageContainer.setVisibility(View.GONE);
                        iconFold.setBackgroundResource(R.drawable.flight_intl_icon_baggage_clp);
                        // The summary is rebuilt on collapse because clicks made while expanded
                        // have changed productMap.
                        setPassengerProductText(descPrice, _promotion, passengerInforIndex);
                    } else if (bottomDesc.getVisibility() == View.VISIBLE && baggageContainer.getVisibility() == View.GONE) {//展开
                        CtripActionLogUtil.logCode("c_baggage_spread_out");
                        bottomDesc.setVisibility(View.GONE);
                        baggageContainer.setVisibility(View.VISIBLE);
                        iconFold.setBackgroundResource(R.drawable.flight_intl_icon_baggage_exp);
                    }
                }
            }
        });
        return segmentView;
    }

    /**
     * Walks the full, unfiltered passenger list and adds one line per passenger whose list has a
     * non-empty unit at index; passengers without a list or entry add nothing.
     */
    private void setPassengerProductText(TextView tvDesc,String _promotion,int index) {
        if(tvDesc != null){
            StringBuilder sbDesc = new StringBuilder();
            for(int i = 0; i < passengerList.size(); ++i){
                CtripPassengerModel passengerModel = passengerList.get(i);
                ArrayList<FlightAddValueProductInformationModel> products
                        = productMap.get(passengerModel.inforID);
                FlightAddValueProductInformationModel currentModel = null;
                if(products != null && products.size() > index){
                    currentModel = products.get(index);
                }
                if(currentModel != null && !StringUtil.emptyOrNull(currentModel.unitValue)){
                    // Example: the template "{PassengerName}: {UnitValue} {Price}" gets the
                    // passenger's English name, the chosen unit and the display price.
                    String desc = _promotion.replace("{PassengerName}",passengerModel.nameEN);
                    desc = desc.replace("{UnitValue}",currentModel.unitValue);
                    desc = desc.replace("{Price}",currentModel.price.getPriceValueForDisplay());
                    sbDesc.append(desc);
                    // The separator depends on position in the full list: every entry but one from
                    // the last passenger ends with a newline, even when no later passenger adds a
                    // line.
                    if(i < passengerList.size() - 1){
                        sbDesc.append("\n");
                    }
                }
            }
            tvDesc.setText(sbDesc.toString());
        }
    }

    /**
     * Rows come only from passengers whose ticket type is enabled by the flags; any type other
     * than child gets defaultTypeText.
     */
    private void fillPassengerRows(LinearLayout layout, FlightMultPriceAddValueSegmentInformationModel segmentModel,
                                   int segmentIndex, String defaultTypeText, String childTypeText) {
        ArrayList<CtripPassengerModel> _passengers = getValidPassengerList(this.passengerList);
        if (layout == null || segmentModel == null || _passengers == null) {
            return;
        }

        // Clearing first makes each call replace the rows instead of appending to them.
        layout.removeAllViewsInLayout();
        for (int i = 0; i < _passengers.size(); i++) {
            View passengerRowView = LayoutInflater.from(getActivity()).inflate(R.layout.flight_intl_item_add_baggage_allowance, null);
            View vLine = passengerRowView.findViewById(R.id.vline);
            TextView tvPName = (TextView) passengerRowView.findViewById(R.id.tv_pname);
            TextView tvPType = (TextView) passengerRowView.findViewById(R.id.tv_ptype);
            LinearLayout productContainer = (LinearLayout) passengerRowView.findViewById(R.id.layout_products);
            TextView productDesc = (TextView) passengerRowView.findViewById(R.id.tv_bottomdesc);
            // A divider sits above every row except the first.
            if (i == 0) {
                vLine.setVisibility(View.GONE);
            } else {
                vLine.setVisibility(View.VISIBLE);
            }
            CtripPassengerModel model = _passengers.get(i);
            tvPName.setText(model.nameEN);
            if (model.passengerExtendModel.flightTicketType == 1) {
                tvPType.setText(childTypeText);
            } else {
                tvPType.setText(defaultTypeText);
            }
            fillProductButtons(productContainer, segmentModel, model, segmentIndex,productDesc);
            layout.addView(passengerRowView);
        }
    }

    /**
     * Renders one button per product the segment offers and highlights the passenger's current
     * choice at index.
     */
    private void fillProductButtons(LinearLayout layout,
                                    FlightMultPriceAddValueSegmentInformationModel selectedSegment, CtripPassengerModel currentPassenger, int index,
                                    final TextView tvDesc) {
        if (layout == null || selectedSegment == null || currentPassenger == null) {
            return;
        }
        // This is the same list object stored in productMap, so the click handler below changes
        // shared state directly.
        final ArrayList<FlightAddValueProductInformationModel> products = resolveSelectedProducts(currentPassenger, selectedSegment, index);
        FlightAddValueProductInformationModel selectedProduct = null;

        if (products.size() > index) {
            selectedProduct = products.get(index);
        }
        // With no selection at index, the description keeps whatever visibility it already had.
        if(tvDesc != null && selectedProduct != null) {
            if (StringUtil.emptyOrNull(selectedProduct.productDesc)) {
                tvDesc.setVisibility(View.GONE);
            } else {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(selectedProduct.productDesc);
            }
        }
        layout.removeAllViewsInLayout();
        for (final FlightAddValueProductInformationModel product
                : (ArrayList<FlightAddValueProductInformationModel>) (ArrayList) selectedSegment.productList) {
            Button productButton = new Button(getActivity());
            final CtripPassengerModel selectedPassenger = currentPassenger;
            final int selectedIndex = index;
            final LinearLayout _layout = layout;
            final FlightMultPriceAddValueSegmentInformationModel _object = selectedSegment;

            productButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CtripActionLogUtil.logCode("c_baggage_choose");
                    if (product == null || selectedPassenger == null
                            || selectedPassenger.passengerExtendModel == null || products.size() <= selectedIndex) {
                        return;
                    }

                    // Remove then add at the same position replaces the entry and keeps the other
                    // segments' entries at their indices.
                    products.remove(selectedIndex);
                    products.add(selectedIndex, product);
                    // Only this row is rebuilt to move the highlight; other rows and cards are
                    // untouched until the next refresh.
                    fillProductButtons(_layout, _object, selectedPassenger, selectedIndex,tvDesc);
                    if (refreshListener != null) {
                        refreshListener.onBaggageRefresh();
                    }
                }
            });
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (product.title != null) {
                ssb.append(product.title);
            }
            if (!StringUtil.emptyOrNull(product.subTitle)) {
                ssb.append("\n").append(product.subTitle);
            }
            productButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            // Matching is by unitValue, not identity, so any product with the chosen unit is
            // highlighted.
            if (selectedProduct != null && product != null && product.unitValue.equals(selectedProduct.unitValue)) {
                productButton.setSelected(true);
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#099fde")), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                productButton.setSelected(false);
                // Unselected two-line text: the title part is grey and the part from the newline
                // on is dark; a single line is all dark.
                if(ssb.toString().contains("\n")){
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, ssb.toString().indexOf("\n"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), ssb.toString().indexOf("\n"), ssb.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, ssb.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            productButton.setText(ssb);
            productButton.setGravity(Gravity.CENTER);
            // Fixed 68 by 52 dip buttons with a 5dip gap to the right.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DeviceInfoUtil.getPixelFromDip(68),DeviceInfoUtil.getPixelFromDip(52));
            lp.setMargins(0,0,DeviceInfoUtil.getPixelFromDip(5),0);
            productButton.setBackgroundResource(R.drawable.flight_intl_button_att_selctor);
            layout.addView(productButton, lp);
        }
    }

    /**
     * Returns the passenger's product list, creating and storing it if absent; a null passenger
     * uses key 0 in both maps.
     */
    private ArrayList<FlightAddValueProductInformationModel> resolveSelectedProducts(
            CtripPassengerModel currentPassenger, FlightMultPriceAddValueSegmentInformationModel selectedSegment,
            int index) {

        int passengerInforId = currentPassenger != null ? currentPassenger.inforID : 0;
        ArrayList<FlightAddValueProductInformationModel> products = productMap.get(passengerInforId);
        if (products == null) {
            products = new ArrayList<>();
            productMap.put(passengerInforId, products);
        }
        HashMap<Integer,String> unitValues = selectedUnits.get(passengerInforId);
        if(unitValues == null){
            unitValues = new HashMap<>();
            selectedUnits.put(passengerInforId,unitValues);
        }
        // Checks an existing choice at index against what this segment offers and resets it when
        // its unit is not offered.
        if (products.size() > 0) {
            FlightAddValueProductInformationModel selectedProcduct = null;
            if (products.size() > index) {
                selectedProcduct = products.get(index);
            }
            if (selectedProcduct != null && selectedSegment != null) {

                boolean isEqual = false;
                for (FlightAddValueProductInformationModel unitModel
                        : (ArrayList<FlightAddValueProductInformationModel>) (ArrayList) selectedSegment.productList) {
                    if(unitModel != null && unitModel.unitValue.equals(selectedProcduct.unitValue)){
                        isEqual = true;
                        break;
                    }
                }
                if(!isEqual){
                    products.remove(index);
                    String unitValue = "";
                    // The default is the second offered product (index 1), not the first; with
                    // fewer than two products an empty model is used and an empty unit is
                    // recorded.
                    if(selectedSegment.productList != null && selectedSegment.productList.size() > 1) {
                        FlightAddValueProductInformationModel productModel = (FlightAddValueProductInformationModel) selectedSegment.productList.get(1);
                        products.add(index, productModel);
                        unitValue = productModel.unitValue;
                    }else{
                        products.add(index, new FlightAddValueProductInformationModel());
                    }
                    // Records the unit value under the segment's number, the key generateLogTraceInfo
                    // looks up. An empty string marks that no real unit was chosen.
                    unitValues.put(selectedSegment.segmentNo,unitValue);

                }
            }
        }
        // An empty list gets one entry per segment in segmentList order, which is what makes list
        // index match segment position. Example: segments offering 3 and 1 products give [the
        // first segment's product 1, empty model], with units recorded as that product's unit and
        // "".
        if (products.size() == 0) {
            for (FlightMultPriceAddValueSegmentInformationModel segmentModel : segmentList) {
                String unitValue = "";
                if(segmentModel != null && segmentModel.productList != null  && segmentModel.productList.size() > 1) {
                    FlightAddValueProductInformationModel productModel = (FlightAddValueProductInformationModel) segmentModel.productList.get(1);
                    products.add(productModel);
                    unitValue = productModel.unitValue;
                }else{
                    //失败的话,创建一个空的,当成默认
                    products.add(new FlightAddValueProductInformationModel());
                }
                unitValues.put(segmentModel.segmentNo,unitValue);
            }
        }
        return products;
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setBaggageRefreshListener(OnBaggageRefreshListener OnBaggageRefreshListener) {
        this.refreshListener = OnBaggageRefreshListener;
    }

    public interface OnBaggageRefreshListener {
        void onBaggageRefresh();
    }

    public void refresh() {
        // With no segments nothing is rebuilt, existing views stay and the listener is not called.
        if (segmentList == null || segmentList.size() < 1) {
            return;
        }

        baggageContainer.removeAllViewsInLayout();
        for (int i = 0; i < segmentList.size(); i++) {
            View segmentView = createSegmentView(segmentList.get(i), i);
            if (segmentView != null) {
                baggageContainer.addView(segmentView);
            }
        }

        // Notified after a full rebuild because building the rows may have written defaults into
        // productMap.
        if (refreshListener != null) {
            refreshListener.onBaggageRefresh();
        }
    }

    /**
     * Keeps the input order; each passenger matches at most one ticket type, so none appears
     * twice, and types other than 0 to 2 are dropped.
     */
    public ArrayList<CtripPassengerModel> getValidPassengerList(ArrayList<CtripPassengerModel> passengerList) {
        ArrayList<CtripPassengerModel> _passengers = new ArrayList<>();
        for (CtripPassengerModel passenger : passengerList) {
            if (adultBaggage && passenger.passengerExtendModel.flightTicketType == 0) {
                _passengers.add(passenger);
            }
            if (childBaggage && passenger.passengerExtendModel.flightTicketType == 1) {
                _passengers.add(passenger);
            }
            if (babyBaggage && passenger.passengerExtendModel.flightTicketType == 2) {
                _passengers.add(passenger);
            }
        }
        return _passengers;
    }

    @NonNull
    public JSONArray generateLogTraceInfo() {
        ArrayList<CtripPassengerModel> _passengers = getValidPassengerList(this.passengerList);
        JSONArray jsonTrace = new JSONArray();
        for (CtripPassengerModel passenger : _passengers) {
            try {
                if (selectedUnits != null) {
                    // A passenger with no recorded map makes map.get throw inside the try; it is
                    // logged and that passenger adds no objects.
                    HashMap<Integer, String> map = selectedUnits.get(passenger.inforID);
                    for (FlightMultPriceAddValueSegmentInformationModel segmentModel : segmentList) {
                        JSONObject segmentSuffix = new JSONObject();
                        String unitValue = map.get(segmentModel.segmentNo);
                        // Segments with no recorded unit for this passenger produce no object.
                        if (unitValue != null) {
                            boolean isSelected = !StringUtil.emptyOrNull(unitValue);
                            segmentSuffix.put("Title","行李额");
                            // An empty recorded unit yields Default_kg "0" with Weight and
                            // Passengername blank; a non-empty unit yields "1" with both filled.
                            segmentSuffix.put("Default_kg",isSelected?"1":"0");
                            segmentSuffix.put("Freeflag",0);
                            if (isSelected) {
                                segmentSuffix.put("Weight", unitValue);
                                segmentSuffix.put("Passengername",passenger.nameEN);
                            } else {
                                segmentSuffix.put("Weight", "");
                                segmentSuffix.put("Passengername","");
                            }
                            segmentSuffix.put("Detail", new JSONObject());
                            segmentSuffix.put("segment", segmentModel.segmentNo);
                            jsonTrace.add(segmentSuffix);
                        }
                    }
                }
            } catch (Exception e) {
                FlightExceptionLogUtil.logException(this.getClass().getName(), e);
            }
        }
        return jsonTrace;
    }
}
