/*
 * Shows one baggage add-on as a row with an icon, a name, a tip line, a reminder line, a help icon
 * and an on/off switch, and keeps the invoice settings from the same data for the order page to
 * read back. refreshItemView first copies a FlightMultPriceAddValueInformationModel into the
 * shared SwitchInfo holder and then draws the row from that holder, so the views only show what
 * bindData stored. Switch changes go straight to the registered OnItemSwitchListener. Help-icon
 * taps open a floating layer and are counted for the caller.
 */
package ctrip.android.flight.xproduct.intl.orderpage.addvalue.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.xproduct.R;
import ctrip.android.flight.business.global.model.FlightAddValueNoteInformationModel;
import ctrip.android.flight.business.global.model.FlightMultPriceAddValueInformationModel;
import ctrip.android.flight.business.global.model.FlightXProductInvoiceInformationModel;
import ctrip.android.flight.model.common.FlightDynamicFloatModel;
import ctrip.android.flight.util.FlightDynamicFloatUtil;
import ctrip.android.flight.view.common.widget.CtripFlightSimpleSwitch;
import ctrip.business.CtripBusinessBean;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * <p>
 * 行李增值下单页：
 * 单个增值销售switch view，包括invoice的逻辑处理
 */
public class FlightBaggageSaleSwitchView extends LinearLayout {
    /**
     * The views are filled once in initViews, which the constructor runs before bindListeners, so
     * the listeners never see null views.
     */
    private ImageView iconView, helpIconView;
    private TextView nameView;
    private TextView tipView;
    private TextView reminderView;
    private CtripFlightSimpleSwitch switcher;
    /**
     * One holder is reused by every refresh; fields that a later model does not supply keep their
     * earlier values.
     */
    private SwitchInfo info = new SwitchInfo();

    //记录帮助按钮的点击次数，不清空
    private int iconLinkClickCount = 0;
    private OnItemSwitchListener itemSwitchListener;

    public FlightBaggageSaleSwitchView(Context context) {
        this(context, null);
    }

    public FlightBaggageSaleSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Order matters: bindListeners uses switcher and helpIconView, which exist only after
        // initViews.
        initViews();
        bindListeners();
    }

    public int getIconLinkClickCount() {
        return iconLinkClickCount;
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout to this view, so the lookups below
        // search the row's own children.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_flight_baggage_switch, this);
        iconView = itemView.findViewById(R.id.icon);
        nameView = itemView.findViewById(R.id.name);
        helpIconView = itemView.findViewById(R.id.unk_icon);
        tipView = itemView.findViewById(R.id.tip);
        reminderView = itemView.findViewById(R.id.reminder);
        switcher = itemView.findViewById(R.id.baggage_switch);
        //不使用以下两个个性化搭配的控件
        itemView.findViewById(R.id.togetherSelectedText).setVisibility(GONE);
        itemView.findViewById(R.id.personalizedPackageIcon).setVisibility(GONE);
    }

    private void bindListeners() {
        switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (itemSwitchListener != null) {
                    itemSwitchListener.onItemSwitch(isChecked);
                }
            }
        });
        helpIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same both-empty test as updateViews, so a tap on a hidden or empty help
                // link does nothing and is not counted.
                if (StringUtil.emptyOrNull(info.scriptKey) && StringUtil.emptyOrNull(info.defaultUrl)) {
                    return;
                }
                // The count goes up before the Activity check, so a tap still counts when the
                // context is not an Activity and no layer is shown.
                ++iconLinkClickCount;
                FlightDynamicFloatModel model = new FlightDynamicFloatModel.Builder().setDefaultUrl(info.defaultUrl)
                        .setScriptKey(info.scriptKey)
                        .setSourceType(2)
                        .build();
                Context context = getContext();
                if (context instanceof Activity) {
                    FlightDynamicFloatUtil.getInstance().showOnlineMaskLayer((Activity) context, model);
                }
            }
        });
    }

    public void setItemSwitchListener(OnItemSwitchListener listener) {
        itemSwitchListener = listener;
    }

    public void refreshItemView(CtripBusinessBean obj) {
        bindData(obj);
        updateViews();
    }

    public void setSwitcherChecked(boolean checked) {
        // Calls setChecked only when the state differs, so setting the current state again does
        // not call setChecked.
        if (checked != switcher.isChecked()) {
            switcher.setChecked(checked);
        }
    }

    public boolean getSwitcherChecked() {
        return switcher.isChecked();
    }

    public void setReminderInfo(String reminderInfo) {
        info.reminderInfo = reminderInfo;
        reminderView.setText(reminderInfo);
    }

    public void setTextInfo(boolean isChecked) {
        // Uses the same choice as updateViews (descText when on, tipText when off), so callers can
        // call this from the switch listener to keep the tip in step without a full refresh.
        tipView.setText(isChecked ? info.descText : info.tipText);
    }

    private void bindData(CtripBusinessBean obj) {
        // A bean of any other type leaves the holder unchanged, and updateViews then redraws the
        // previous data.
        if (obj instanceof FlightMultPriceAddValueInformationModel) {
            FlightMultPriceAddValueInformationModel item = (FlightMultPriceAddValueInformationModel) obj;
            info.icon = item.icon;
            info.name = item.name;
            info.scriptKey = item.descKey;
            // Both lists must be non-null, because a for-each over null throws
            // NullPointerException. Note types other than 1 and 2 are skipped, and if a type
            // appears more than once, the last one wins.
            for (FlightAddValueNoteInformationModel noteModel : item.noteList) {
                if (noteModel.noteType == 1) {
                    info.tipText = noteModel.content;
                } else if (noteModel.noteType == 2) {
                    info.descText = noteModel.content;
                }
            }
            // Each invoice entry overwrites the previous one, so only the last entry counts. An
            // empty list keeps the old invoice values. For example, entries with invoiceType 1 and
            // then 3 leave showEmail true and showAddress false.
            for (FlightXProductInvoiceInformationModel invoiceModel : item.xProductInvoiceInfoList) {
                info.haveInvoiceTitle = invoiceModel.isShowInvoiceTitle;
                //invoiceType为3时显示邮箱信息，否则显示快递地址
                info.showEmail = invoiceModel.invoiceType == 3;
                info.showAddress = invoiceModel.invoiceType != 3;
                info.invoiceName = invoiceModel.invoiceName;
            }
        }
    }

    private void updateViews() {
        CtripImageLoader.getInstance().displayImage(info.icon, iconView);
        nameView.setText(info.name);
        if (StringUtil.emptyOrNull(info.defaultUrl) && StringUtil.emptyOrNull(info.scriptKey)) {
            helpIconView.setVisibility(View.GONE);
        } else {
            helpIconView.setVisibility(View.VISIBLE);
        }
        tipView.setText(switcher.isChecked() ? info.descText : info.tipText);
    }

    public boolean getHaveInvoiceTitle() {
        return info.haveInvoiceTitle;
    }

    public boolean getIsShowEmail() {
        return info.showEmail;
    }

    public boolean getIsShowAddress() {
        return info.showAddress;
    }

    public String getInvoiceName() {
        return info.invoiceName;
    }

    public interface OnItemSwitchListener {
        void onItemSwitch(boolean DisturbSwitch);
    }

    class SwitchInfo {
        String icon = "";
        String name = "";
        String defaultUrl = "";
        String scriptKey = "";
        String descText = "";
        String tipText = "";
        String reminderInfo = "";
        //是否需要输入发票抬头
        public boolean haveInvoiceTitle = false;
        //是否需要重新输入email信息
        public boolean showEmail = false;
        //是否需要重新输入快递详细信息
        public boolean showAddress = false;
        //invoice的名称
        public String invoiceName = "";
    }
}
