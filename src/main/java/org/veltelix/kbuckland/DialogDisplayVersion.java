/*
 * Shows the version layout in an AlertDialog with a single return button, placed near the top left
 * and sized to fit the screen. newInstance stores the caller code in the arguments, onCreate
 * copies it into mCallingEvent, onCreateDialog builds the dialog, and onStart then positions and
 * sizes its window. The button hands control back to the host activity, which dismisses the
 * dialog.
 */
package org.veltelix.kbuckland;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Version dialog. The host activity must implement EventVersionCallBack, because dialogFinished
 * casts to it.
 */
public class DialogDisplayVersion extends DialogFragment {
    private static final String TAG = "DialogDisplayVersion";
    static final int P_MAIN_ACTIVITY = 1;
    private static final int P_SITEMAPS = 2;
    private View itemView;
    /**
     * Static, so every instance shares it and the most recently created dialog's value wins.
     */
    private static int mCallingEvent;

    /**
     * The framework needs this public no-argument constructor to recreate the fragment; values
     * travel in the arguments instead.
     */
    public DialogDisplayVersion() {

    }

    /**
     * Putting the code in the arguments lets it survive recreation, where fields set on the
     * instance would be lost.
     */
    public static DialogDisplayVersion newInstance(int iCallingEvent) {
        DialogDisplayVersion frag = new DialogDisplayVersion();
        Bundle args = new Bundle();
        args.putInt("sender", iCallingEvent);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallingEvent = getArguments().getInt("sender",P_MAIN_ACTIVITY);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast holds because onCreateDialog returns an AlertDialog.
        AlertDialog d = (AlertDialog)getDialog();
        if (d != null)  {
            Window dwindow = getDialog().getWindow();
            dwindow.setGravity(Gravity.TOP | Gravity.LEFT);
            WindowManager.LayoutParams wlp = dwindow.getAttributes();
            // With TOP and LEFT gravity these are pixel offsets from the top-left corner.
            wlp.x = 30;
            wlp.y = 400;
            dwindow.setAttributes(wlp);
            int lv_width;
            int lv_actual_width = MyImageMap.getScreenWidth();
            float dpFactor = getResources().getDisplayMetrics().density;
            // Set as width dp for dialog 1
            int lv_design_width = (int) (dpFactor * 380);
            // Correct dialog size if design size is greater than
            // Screen width.
            int lv_dif = 160;
            // Width is 380 dp capped at screen width minus 160 px: at density 2.625 the design
            // width is 997 px, and on a 1080 px screen the cap of 920 applies.
            if (lv_design_width > lv_actual_width - lv_dif) {
                lv_width = lv_actual_width - lv_dif;
            } else
                lv_width = lv_design_width;
            d.getWindow().setLayout(lv_width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater li = LayoutInflater.from(getActivity());
        itemView = li.inflate(R.layout.itemversion, null);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(),R.style.dialogstyle2);
        builder.setView(itemView);
        builder.setNegativeButton(
                R.string.dialog_button_return,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialogFinished();
                    }
                });
        return builder.create();
    }

    private void dialogFinished(){
        EventVersionCallBack mainCallBack = (EventVersionCallBack) getActivity();
        mainCallBack.dialogVersionFinished();
    }


}
