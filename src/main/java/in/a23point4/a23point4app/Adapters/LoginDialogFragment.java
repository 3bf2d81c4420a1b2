/*
 * Builds a login or registration dialog from its arguments and, in onStart, replaces the positive
 * button's listener, so a tap runs submit instead of closing the dialog. submit checks the fields
 * and posts them with Volley to AUTH_URL or REGISTER_USER_URL. When the server's JSON has status
 * "1", a login hands the name (and, for teachers, the token and id) to
 * MainActivity.doPositiveClick, while a registration reopens the dialog as a login with the email
 * filled in. Any other status shows the server's message and leaves the dialog open. The terms
 * dialog calls accept or decline on this instance, which switch the positive button on or off
 * during registration.
 */
package in.a23point4.a23point4app.Adapters;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.a23point4.a23point4app.Activities.MainActivity;
import in.a23point4.a23point4app.R;
import in.a23point4.a23point4app.Utils.Config;
import in.a23point4.a23point4app.Utils.ConnectionManager;
import in.a23point4.a23point4app.Utils.ML;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login (Config.MODE_LOGIN) or registration (Config.MODE_REGISTER) form for MainActivity. The
 * positive button checks the fields and posts them; the dialog stays open until the server agrees.
 */
public class LoginDialogFragment extends DialogFragment implements TermsAndConditionsDialogFragment.Callback {

    /**
     * Config.USER_TEACHER logins also forward the server's token and id; other modes pass only
     * name, email and password.
     */
    private int userMode;
    private int loginMode;
    private EditText nameField;
    private EditText emailField;
    private EditText passwordField;
    /**
     * Read in onStart, so a registration dialog starts with its button disabled until accept runs.
     */
    private boolean termsAccepted = false;

    /**
     * The email argument pre-fills the field, which registered uses to carry the address into the
     * login dialog.
     */
    public static LoginDialogFragment newInstance(int userMode, int loginMode, String email) {
        LoginDialogFragment frag = new LoginDialogFragment();
        Bundle args = new Bundle();
        args.putInt("userMode", userMode);
        args.putInt("loginMode", loginMode);
        args.putString("email", email);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        userMode = getArguments().getInt("userMode");
        loginMode = getArguments().getInt("loginMode");
        boolean register = loginMode == Config.MODE_REGISTER;

        // Inflated with no parent because the AlertDialog takes the view through setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_login, null);
        nameField = view.findViewById(R.id.loginName);
        emailField = view.findViewById(R.id.loginEmail);
        passwordField = view.findViewById(R.id.loginPassword);
        emailField.setText(getArguments().getString("email"));

        Button termsButton = view.findViewById(R.id.termsButton);
        if (register) {
            termsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TermsAndConditionsDialogFragment terms = TermsAndConditionsDialogFragment.newInstance();
                    // Targets this instance, which implements the terms dialog's Callback.
                    terms.setTargetFragment(LoginDialogFragment.this, 0);
                    terms.show(getFragmentManager(), "terms");
                }
            });
        } else {
            // In login mode the name is hidden, and submit does not require it.
            nameField.setVisibility(View.GONE);
            termsButton.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog_MinWidth);
        builder.setTitle(register ? "Register" : "Login")
                .setView(view)
                .setCancelable(false)
                // Set again in onStart, so that a refused attempt does not close the dialog
                .setPositiveButton(register ? "Register" : "Login", null)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ((MainActivity) getActivity()).doNegativeClick();
                    }
                });

        AlertDialog dialog = builder.create();
        // Together with setCancelable(false), only Cancel or a successful reply closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart shows the dialog, and AlertDialog creates its buttons only then, so this
        // must come after it.
        Button positiveButton = ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE);
        // Registering waits for the terms to be accepted
        positiveButton.setEnabled(loginMode != Config.MODE_REGISTER || termsAccepted);
        // A listener set here replaces the one that dismisses automatically, so a refused or empty
        // submit keeps the form open.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String name = nameField.getText().toString().trim();
        final String email = emailField.getText().toString().trim();
        // The password is not trimmed, so leading and trailing spaces are sent as typed.
        final String password = passwordField.getText().toString();

        // A login with email and password but no name passes this check; a registration also needs
        // a name.
        if (email.isEmpty() || password.isEmpty() || (loginMode == Config.MODE_REGISTER && name.isEmpty())) {
            Toast.makeText(getContext(), "Please fill in all the fields", Toast.LENGTH_SHORT).show();
            return;
        }

        final Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("password", password);
        if (loginMode == Config.MODE_REGISTER) {
            params.put("name", name);
        }
        // Any mode other than MODE_LOGIN posts to the registration URL.
        String url = loginMode == Config.MODE_LOGIN ? Config.AUTH_URL : Config.REGISTER_USER_URL;

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ML.log(Log.DEBUG, getClass().getSimpleName(), "Response: " + response);
                try {
                    JSONObject responseObj = new JSONObject(response);
                    // getString turns a numeric 1 into "1" as well. A reply without "status" or
                    // "message" throws and reaches the catch below.
                    if (!responseObj.getString("status").equals("1")) {
                        Toast.makeText(getContext(), responseObj.getString("message"), Toast.LENGTH_LONG).show();
                    } else if (loginMode == Config.MODE_LOGIN) {
                        loggedIn(responseObj, email, password);
                    } else {
                        registered(email);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getContext(), "Unexpected answer from the server", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ML.log(Log.ERROR, getClass().getSimpleName(), "onErrorResponse: " + error.getMessage());
                Toast.makeText(getContext(), "Could not reach the server. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form-encoded POST body.
                return params;
            }
        };

        RequestQueue requestQueue = ConnectionManager.getRequestQueue(getContext());
        // Each attempt reaches the server rather than a cached reply.
        strReq.setShouldCache(false);
        requestQueue.add(strReq);
    }

    private void loggedIn(JSONObject responseObj, String email, String password) throws JSONException {
        MainActivity activity = (MainActivity) getActivity();
        String name = responseObj.getString("name");
        dismiss();
        if (userMode == Config.USER_TEACHER) {
            activity.doPositiveClick(name, email, password, responseObj.getString("token"), responseObj.getInt("id"));
        } else {
            activity.doPositiveClick(name, email, password);
        }
    }

    private void registered(String email) {
        Toast.makeText(getContext(), "Registration successful. Please log in.", Toast.LENGTH_SHORT).show();
        // Taken before dismiss, which removes this fragment, so the new login dialog still has a
        // manager to show in.
        FragmentManager fragmentManager = getFragmentManager();
        dismiss();
        newInstance(userMode, Config.MODE_LOGIN, email).show(fragmentManager, "dialog");
    }

    @Override
    public void accept() {
        // Lets a registration go ahead once the terms are accepted; decline disables the button
        // again.
        termsAccepted = true;
        ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
    }

    @Override
    public void decline() {
        termsAccepted = false;
        ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
    }

    @Override
    public void cancel() {
    }
}
