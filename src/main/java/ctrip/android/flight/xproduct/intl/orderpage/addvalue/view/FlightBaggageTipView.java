/*
 * Shows a small colored tip with an icon above a baggage switch row and picks the text from note
 * types 6, 7 and 8 of an add-on model. initTipInfo must run first: it collects the non-empty notes
 * into a map keyed by type. refreshTipView then picks one entry from the map based on two flags
 * and styles it gold or green. If that entry is missing, it hides the whole view. getLogTraceInfo
 * reports whatever text the view last showed.
 */
package ctrip.android.flight.xproduct.intl.orderpage.addvalue.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.xproduct.R;
import ctrip.android.flight.business.global.model.FlightAddValueNoteInformationModel;
import ctrip.android.flight.business.global.model.FlightMultPriceAddValueInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * 行李增值下单页：
 * 在单个switchview上面的提示信息
 */
public class FlightBaggageTipView extends LinearLayout {
    private ImageView iconView;
    private TextView textView;
    private View container;
    /**
     * Only types 6, 7 and 8 are stored, and only with non-empty content. The map is never cleared,
     * so entries from an earlier initTipInfo call stay unless a later call replaces them.
     */
    private HashMap<Integer, String> noteTexts = new HashMap<>();

    public FlightBaggageTipView(Context context) {
        super(context);
        initViews();
    }

    public FlightBaggageTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // With a root given, inflate returns the root itself, so container is this view and hiding
        // it hides the whole tip.
        container = LayoutInflater.from(getContext()).inflate(R.layout.view_flight_baggage_tip, this);
        iconView = container.findViewById(R.id.icon);
        textView = container.findViewById(R.id.text);
    }

    public void initTipInfo(CtripBusinessBean addValueModel) {
        if (addValueModel instanceof FlightMultPriceAddValueInformationModel) {
            FlightMultPriceAddValueInformationModel addValueInfoModel = (FlightMultPriceAddValueInformationModel) addValueModel;
            ArrayList<FlightAddValueNoteInformationModel> notes = addValueInfoModel.noteList;
            // The list must be non-null for the for-each. Null entries are skipped, and for a
            // repeated type the last non-empty note wins.
            for (FlightAddValueNoteInformationModel noteModel : notes) {
                if (noteModel != null) {
                    if (noteModel.noteType == 6  && !StringUtil.emptyOrNull(noteModel.content)) {
                        noteTexts.put(6, noteModel.content);
                    } else if (noteModel.noteType == 7  && !StringUtil.emptyOrNull(noteModel.content)) {
                        noteTexts.put(7, noteModel.content);
                    } else if (noteModel.noteType == 8  && !StringUtil.emptyOrNull(noteModel.content)) {
                        noteTexts.put(8, noteModel.content);
                    }
                }
            }
        }
    }

    /**
     * Choice of note: small tip off uses type 6 in gold; small tip on uses type 8 (gold) for
     * high-level baggage and type 7 (green) otherwise. For example, (true, false) with no type 7
     * stored hides the view even if type 6 is present.
     */
    public void refreshTipView(boolean showBaggageSmallTip, boolean isHighLevelBaggage) {
        if (noteTexts == null) {
            return;
        }
        if (showBaggageSmallTip) {
            container.setVisibility(VISIBLE);
            textView.setVisibility(VISIBLE);
            iconView.setVisibility(VISIBLE);
            if (isHighLevelBaggage) {
                String noteContent = noteTexts.get(8);
                if (!StringUtil.emptyOrNull(noteContent)) {
                    //类型为8的行李小提示，橙色字体
                    container.setBackgroundColor(Color.parseColor("#FFF7EA"));
                    iconView.setImageResource(R.drawable.intl_flight_icon_warning_gold);
                    textView.setText(noteContent);
                    textView.setTextColor(Color.parseColor("#FF9933"));
                } else {
                    container.setVisibility(GONE);
                    textView.setVisibility(GONE);
                    iconView.setVisibility(GONE);
                }
            } else {
                String noteContent = noteTexts.get(7);
                if (!StringUtil.emptyOrNull(noteContent)) {
                    //类型为7的行李小提示，绿色字体
                    container.setBackgroundColor(Color.parseColor("#EEFAF7"));
                    iconView.setImageResource(R.drawable.intl_flight_icon_warning_green);
                    textView.setText(noteContent);
                    textView.setTextColor(Color.parseColor("#11BA87"));
                } else {
                    container.setVisibility(GONE);
                    textView.setVisibility(GONE);
                    iconView.setVisibility(GONE);
                }
            }
        } else {
            // Here the gold background and icon are set before the check, so they are applied even
            // when the view is then hidden.
            container.setBackgroundColor(Color.parseColor("#FFF7EA"));
            iconView.setImageResource(R.drawable.intl_flight_icon_warning_gold);
            String noteContent = noteTexts.get(6);
            if (!StringUtil.emptyOrNull(noteContent)) {
                container.setVisibility(VISIBLE);
                textView.setVisibility(VISIBLE);
                iconView.setVisibility(VISIBLE);
                textView.setText(noteContent);
                textView.setTextColor(Color.parseColor("#FF9933"));
            } else {
                container.setVisibility(GONE);
                textView.setVisibility(GONE);
                iconView.setVisibility(GONE);
            }
        }
    }

    /**
     * Hiding the tip does not clear textView, so after a hide this still returns the last text
     * that was shown, and it returns an empty string only before any text is set.
     */
    public String getLogTraceInfo() {
        if (textView == null || textView.getText() == null) {
            return "";
        } else {
            return textView.getText().toString();
        }
    }
}
