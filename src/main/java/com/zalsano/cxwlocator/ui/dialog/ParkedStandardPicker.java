package com.zalsano.cxwlocator.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;

import com.zalsano.cxwlocator.R;
import com.zalsano.cxwlocator.utils.AppConstants;

/**
 * Offers the standard parking periods. Confirming sends kCompass_Parked_Time_Selected to the
 * handler with the chosen period in seconds, as an Integer in obj.
 */
public class ParkedStandardPicker extends AlertDialog {

    /**
     * The periods offered, in minutes. The first one is preselected.
     */
    static final int[] PERIODS = {15, 30, 45, 60, 90, 120, 180, 240};

    public ParkedStandardPicker(Context context, Handler handler) {
        super(context, R.style.my_alert_dialog_theme);
        NumberPicker picker = new NumberPicker(context);
        String[] labels = new String[PERIODS.length];
        for (int i = 0; i < PERIODS.length; i++) {
            labels[i] = context.getString(R.string.parked_picker_minutes, PERIODS[i]);
        }
        picker.setMinValue(0);
        picker.setMaxValue(PERIODS.length - 1);
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(false);
        setTitle(context.getString(R.string.parked_picker_title));
        setView(picker);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.app_ok), (d, which) ->
                handler.obtainMessage(AppConstants.kCompass_Parked_Time_Selected, PERIODS[picker.getValue()] * 60).sendToTarget());
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), (d, which) -> d.cancel());
    }
}
