package com.zalsano.cxwlocator.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;

import com.zalsano.cxwlocator.R;
import com.zalsano.cxwlocator.utils.AppConstants;

/**
 * Shows the time left on the running alarm. Cancelling the alarm sends
 * kCompass_Parked_Time_Selected_Dismiss to the handler; the other button keeps it. cancelable
 * says whether back or a touch outside may close the dialog.
 */
public class ParkedCancelPicker extends AlertDialog {

    public ParkedCancelPicker(Context context, Handler handler, int seconds, boolean cancelable) {
        super(context, R.style.my_alert_dialog_theme);
        setTitle(context.getString(R.string.parked_cancel_title));
        setMessage(context.getString(R.string.parked_cancel_message, seconds / 3600, (seconds % 3600) / 60, seconds % 60));
        setCancelable(cancelable);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.parked_cancel_alarm), (d, which) ->
                handler.sendEmptyMessage(AppConstants.kCompass_Parked_Time_Selected_Dismiss));
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.parked_keep_alarm), (d, which) -> d.dismiss());
    }
}
