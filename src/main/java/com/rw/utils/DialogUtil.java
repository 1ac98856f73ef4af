/*
 * Builds and shows alert dialogs for any caller's Context and keeps no state between calls. The
 * two showFinalAlert overloads differ in whether the user can back out: the first has one button
 * and cannot be cancelled, and the second adds a neutral button that cancels and lets the back key
 * close it. quitSystem offers a choice between quitting at once and opening the app's store
 * listing, and either choice ends the process with System.exit.
 */
package com.rw.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.welriDex.R;

public class DialogUtil {

    /**
     * The listener does nothing because an AlertDialog button closes its dialog on click, and with
     * setCancelable(false) that button is the only way to close it.
     */
    public static void showFinalAlert(Context c, int ico, String strTitle, CharSequence csMsg, String strOK) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c)
                .setIcon(ico)
                .setTitle(strTitle)
                .setMessage(csMsg);

        builder.setPositiveButton(strOK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }

        }).setCancelable(false)
                .show();
    }


    public static void showFinalAlert(Context c, int ico, String strTitle, CharSequence csMsg, String strOK, String strCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c)
                .setIcon(ico)
                .setTitle(strTitle)
                .setMessage(csMsg);

       // Positive dismisses and neutral cancels, so only the neutral button or a back press takes
       // the cancel path; no cancel listener is set, so for the caller every way out ends the
       // same.
       builder.setPositiveButton(strOK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }

        }).setCancelable(true)
                .setNeutralButton(strCancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    public static void quitSystem(final Context context){
        // Held final so both button listeners can build the store links from it.
        final String packagename = context.getPackageName();

        // The builder keeps its default cancelable setting, so the back key closes this dialog
        // without quitting.
        new AlertDialog.Builder(context).
		    setTitle(context.getString(R.string.alert_tip_title)).
            setMessage(context.getString(R.string.txt_rate)).
            setIcon(R.drawable.ic_launcher).setPositiveButton(context.getString(R.string.btn_rate_quit),
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        System.exit(0);
                    }
                }
            )
            .setNegativeButton(context.getString(R.string.btn_rate),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int whichButton) {
                    // Open this app's page in the market, or on the web without a market app, then quit
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="+ packagename));
                    // The market: link needs an app that handles it; without one, startActivity
                    // throws ActivityNotFoundException and the same listing opens over https
                    // instead.
                    try {
                        context.startActivity(marketIntent);
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packagename)));
                    }
                    // Runs after whichever launch succeeded, so choosing to rate also quits the
                    // app.
                    System.exit(0);
                }
            }).show();

    }

}
