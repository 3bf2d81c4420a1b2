/*
 * Shows a dialog that displays a bundled HTML terms page in a WebView and reports the user's
 * choice to the fragment that opened it. onCreateDialog reads the target fragment as a Callback
 * and wires Accept to accept() and Decline to decline(). The caller must set a target fragment
 * that implements Callback before the dialog is created.
 */
package in.a23point4.a23point4app.Adapters;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import in.a23point4.a23point4app.R;

public class TermsAndConditionsDialogFragment extends DialogFragment {

    Callback callback;

    public static TermsAndConditionsDialogFragment newInstance() {
        return new TermsAndConditionsDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast throws ClassCastException if the target does not implement Callback, and it
        // yields null when no target was set.
        callback = (Callback)getTargetFragment();

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(), R.style.Theme_AppCompat_Dialog_MinWidth);

        View view = getActivity().getLayoutInflater().inflate(R.layout.activity_termsandconditions, null);

        WebView webView = view.findViewById(R.id.webViewTerms);
        webView.loadUrl("file:///android_asset/toc.html");

        // Turning off both back-press cancelling and outside-touch cancelling means only the two
        // buttons can close the dialog.
        builder
                .setView(view)
                .setCancelable(false)
                .setNeutralButton("Accept", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.accept();
                    }
                })
                .setPositiveButton("Decline", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.decline();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public interface Callback {
        void accept();
        void decline();
        void cancel();
    }
}
