/*
 * Shows an AppCompat alert dialog with a title, a centered message and an icon, and keeps it so it
 * can be changed or closed later. showAlertDialog builds and shows the dialog, while setMessage
 * and dismissAlertDialog act on the dialog it stored, so they need a prior showAlertDialog call.
 */
package in.a23point4.a23point4app.Adapters;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import in.a23point4.a23point4app.R;
import in.a23point4.a23point4app.Utils.ML;

public class ImageAlertDialog {

    // Alertbox Popup
    private AlertDialog.Builder builder;
    private AlertDialog alertbox;

    public void dismissAlertDialog() {
        alertbox.dismiss();
    }

    public void setMessage(String mBody, int mImage) {
        ML.log(Log.DEBUG, getClass().getSimpleName(), "showAlertDialog - setMessage");
        alertbox.setIcon(mImage);
        alertbox.setMessage(mBody);
    }


    public void showAlertDialog(Context mContext, String mTitle, String mBody, int mImage) {

        builder = new AlertDialog.Builder(
                mContext, R.style.Theme_AppCompat_Dialog_MinWidth);

        // Set Alertdialog title here
        builder.setCancelable(false);
        builder.setIcon(mImage);
        builder.setTitle(mTitle);

        // Set the message to display
        builder.setMessage(mBody);
        alertbox = builder.create();
        alertbox.setCanceledOnTouchOutside(true);
        alertbox.show();


        // Looked up after show(), once the dialog's views exist.
        TextView msgTxt = alertbox.findViewById(android.R.id.message);
        msgTxt.setGravity(Gravity.CENTER);
    }
}
