/*
 * Lets an admin load student token records from a backend, filter them by school and by whether an
 * SMS was already sent, tick rows, and text each ticked parent their token. getStudentsInfo
 * fetches a JSON array into the master list students and the school set, and updateStudentsData
 * rebuilds the filtered studentList plus the parallel schoolName list that the row adapter shows.
 * A send schedules one delayed post per visible row, and each post goes to the SMS gateway through
 * Volley, falling back to a direct connection in DirectSmsTask when Volley reports an error. After
 * a send to a real number succeeds, the record is marked sent in the backend and then in memory.
 */
package in.a23point4.a23point4app.Activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.a23point4.a23point4app.Models.StudentInfo;
import in.a23point4.a23point4app.R;
import in.a23point4.a23point4app.Utils.Config;
import in.a23point4.a23point4app.Utils.ConnectionManager;
import in.a23point4.a23point4app.Utils.ML;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminTokenDistributeActivity extends Activity {
    // In test mode every message goes to this number, not to the parents
    private static final String TEST_MOBILE_NUMBER = "9000000000";
    /**
     * These boxes are handled through onCheckboxClicked by their ids; sendAllBox is kept as a
     * field so it can be unticked after a send.
     */
    CheckBox sendAllBox, sentSmsBox, notSentSmsBox;
    CheckBox testModeBox;
    /**
     * The adapter is backed by the schoolName list, so its row count is that list's size, while
     * each row reads its other fields from studentList at the same position.
     */
    TokenListAdapter tokenListAdapter;
    /**
     * Master list of every parsed record; it is never cleared here, so the filters only change
     * which of these objects reach studentList.
     */
    ArrayList<StudentInfo> students = new ArrayList<>();
    /**
     * Starts true, so until the test-mode box is unticked every send goes to the test number and
     * no record is marked sent.
     */
    boolean testModeSelected = true;
    /**
     * These mirror the checkboxes of the same names; the two sent filters are read by
     * updateStudentsData.
     */
    boolean smsAllSelected = false, sentSmsSelected = false, notSentSmsSelected = false;
    private boolean proceedWithSms = false;
    /**
     * Must match the spinner's first entry, which updateStudentsData treats as no school filter.
     */
    String schoolNameSelected = "All Schools";
    Spinner schoolSpinner;
    ArrayAdapter<String> spinnerAdapter;
    /**
     * studentList and schoolName are cleared and filled together, so they stay the same length and
     * position k in one matches position k in the other.
     */
    public ArrayList<StudentInfo> studentList = new ArrayList<>();
    public ArrayList<String> schoolName = new ArrayList<>();
    /**
     * Spinner entries: "All Schools" first, then each distinct name from schoolSet.
     */
    public ArrayList<String> schoolList = new ArrayList<>();
    /**
     * A raw HashSet that gathers distinct school names as records are parsed; its iteration order,
     * and so the spinner order after the first entry, is not sorted.
     */
    HashSet schoolSet = new HashSet();
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token);
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        setTitle("Token Management");
        sendAllBox = findViewById(R.id.sendAllSms);
        sentSmsBox = findViewById(R.id.sentSMS);
        notSentSmsBox = findViewById(R.id.notSentSMS);
        testModeBox = findViewById(R.id.testMode);
        // Both adapters wrap the live lists, so later edits to those lists only need
        // notifyDataSetChanged to show.
        tokenListAdapter = new TokenListAdapter(this, R.layout.token_list, schoolName);
        schoolSpinner = findViewById(R.id.school_spinner);
        spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, schoolList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        schoolSpinner.setAdapter(spinnerAdapter);
        // Each selection stores the chosen name and re-runs the row filter with it.
        schoolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> _parentView, View _selectedItemView, int _position, long _id) {
                ML.log(Log.DEBUG, getClass().getSimpleName(), "Selected School: " + _parentView.getItemAtPosition(_position));
                schoolNameSelected = _parentView.getItemAtPosition(_position).toString();
                updateStudentsData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> _parentView) {
            }
        });
        final ListView listView = findViewById(R.id.detailedTokenLayout);
        listView.setAdapter(tokenListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds school names, so the clicked item is a school name string, and
                // the click only logs it.
                String  selectedFromList = (String) (listView.getItemAtPosition(position));
                ML.log(Log.DEBUG, getClass().getSimpleName(), "Token Selected: " + selectedFromList);
            }
        });
        // Loading starts last, so the adapters and listeners exist before the response fills the
        // lists.
        getStudentsInfo();
    }

    /**
     * Issues a GET through the shared queue; Volley delivers the reply on the main thread to
     * showJSONStudents, and a failure only shows a toast, leaving the lists empty.
     */
    private void getStudentsInfo() {
        ML.log(Log.DEBUG, getClass().getSimpleName(), "Retrieving student details");
        String url = "https://sms-backend.example/android_sms/include/get_twenty_three_sms.php/?" + "userName=" + "YOUR_DB_USER" + "&userDB=" + "YOUR_DB_USER";
        StringRequest stringRequest = new StringRequest(
                url,
                new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        ML.log(Log.DEBUG, getClass().getSimpleName(), "Response: " + response);
                        showJSONStudents(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Could not load student details", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // Adding request to request queue
        RequestQueue requestQueue = ConnectionManager.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Empties only the filtered pair; students and schoolSet keep their contents for the next
     * filter pass.
     */
    private void clearAllRecords() {
        studentList.clear();
        schoolName.clear();
    }

    /**
     * Changes only the rows currently shown, not hidden records: with a school filter leaving 3 of
     * 10 records visible, only those 3 get option 1 or 0.
     */
    private void enableAllSendSms(boolean enable) {
        ML.log(Log.DEBUG, getClass().getSimpleName(), "Enable All Send SMS");
        for(int i=0;i<studentList.size();i++){
            if(enable) {
                studentList.get(i).sms_send_option = 1;
            } else {
                studentList.get(i).sms_send_option = 0;
            }
        }
        tokenListAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the spinner entries from scratch, so calling it again does not duplicate "All
     * Schools" or any school.
     */
    private void updateSchoolsData() {
        Iterator schoolIterator = schoolSet.iterator();
        schoolList.clear();
        schoolList.add("All Schools");
        while (schoolIterator.hasNext()) {
            schoolList.add(schoolIterator.next().toString());
        }
        spinnerAdapter.notifyDataSetChanged();
    }

    /**
     * Marks as sent every record in students whose record_id equals id, so duplicates of one id
     * all turn sent.
     */
    private void updateStudentInfo(int id, boolean sms_sent) {
        for (int i=0;i<students.size();i++) {
            StudentInfo sInfo = students.get(i);
            if(sInfo.record_id == id) {
                sInfo.sms_sent = 1;
            }
        }
    }

    /**
     * A record passes the sent filter when its sms_sent matches a ticked box, or when neither box
     * is ticked; ticking both shows both. It then passes the school filter when "All Schools" is
     * chosen or its school name matches ignoring case. For example, with only "not sent" ticked
     * and school A chosen, a school A record with sms_sent 1 is left out.
     */
    private void updateStudentsData() {
        clearAllRecords();
        for (int i=0;i<students.size();i++) {
            StudentInfo sInfo = students.get(i);
            if(((sInfo.sms_sent == 1) && sentSmsSelected) || ((sInfo.sms_sent == 0) && notSentSmsSelected) ||
                    (!sentSmsSelected && !notSentSmsSelected)) {
                if (schoolNameSelected.equalsIgnoreCase("All Schools") ||
                        schoolNameSelected.equalsIgnoreCase(sInfo.school_name)) {
                    studentList.add(sInfo);
                    schoolName.add(sInfo.school_name);
                }
            }
        }
        tokenListAdapter.notifyDataSetChanged();
    }

    /**
     * Each element must carry all ten keys read below, and id and sms_sent must parse as integers.
     * A missing key ends the loop with a printed stack trace; records added before it stay in
     * students, but the spinner and rows are not refreshed.
     */
    private void showJSONStudents(String response) {
        try {
            JSONArray jsonarray = new JSONArray(response);
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String id = jsonobject.getString("id");
                String school_name = jsonobject.getString("school_name");
                String school_board = jsonobject.getString("school_board");
                String parent_name = jsonobject.getString("parent_name");
                String parent_email = jsonobject.getString("parent_email");
                String parent_mobile = jsonobject.getString("parent_mobile");
                String student_name = jsonobject.getString("student_name");
                String student_mobile = jsonobject.getString("student_mobile");
                String token = jsonobject.getString("token");
                String sms_sent = jsonobject.getString("sms_sent");
                StudentInfo studentInfo = new StudentInfo(Integer.parseInt(id),
                        school_name, school_board, parent_name, parent_email, parent_mobile, student_name, student_mobile,
                        token, Integer.parseInt(sms_sent));
                // The same StudentInfo object is later put into studentList, so edits made through
                // either list are seen in both.
                students.add(studentInfo);
                schoolSet.add(studentInfo.school_name);
            }
            // Schools are filled first so the spinner is ready, then rows are filtered with the
            // current school and sent flags.
            updateSchoolsData();
            updateStudentsData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from smsSendClick when test mode is off, so a real send needs a confirmation; YES
     * starts sendSMSNotification and NO only closes the dialog.
     */
    public void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Setting Dialog Title
        builder.setTitle("Sending Tokens");
        // Setting Dialog Message
        builder.setMessage("Test mode is disabled - SMS will be sent to all the selected parents. Are you OK?");
        // On pressing YES button
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sendSMSNotification();
                dialog.cancel();
            }
        });
        // on pressing cancel button
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Schedules one post per visible row at 10 s, 20 s, 30 s and so on, then returns at once; with
     * 3 rows the last post fires 30 s after the click. Each post reads sms_send_option and test
     * mode when it fires, so a box changed during the wait decides what happens.
     */
    public void sendSMSNotification() {
        Toast.makeText(getApplicationContext(), "SMS being sent....", Toast.LENGTH_SHORT).show();
        for (int k = 0; k < schoolName.size(); k++) {
            // students is not rebuilt when a filter changes, so the index stays on this student
            final int index = students.indexOf(studentList.get(k));
            // the messages go out one after another, 10 s apart
            int milliseconds = 10000 * (k + 1);
            // The Handler binds to the calling thread, which is the UI thread for button clicks,
            // so each post and the Volley request it starts run from there.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Rows left unticked are skipped silently, so only ticked rows cost a gateway
                    // request.
                    if (students.get(index).sms_send_option == 1) {
                        ML.log(Log.DEBUG, getClass().getSimpleName(), "Sending SMS to " + students.get(index).parent_name + " <" +
                                students.get(index).student_name +
                                "> <" + students.get(index).parent_mobile + ">");
                        if (testModeSelected) {
                            sendSMS(TEST_MOBILE_NUMBER, students.get(index).school_name, students.get(index).token, index);
                        } else {
                            sendSMS(students.get(index).parent_mobile, students.get(index).school_name, students.get(index).token, index);
                        }
                    }
                }
            }, milliseconds);
        }
        // The select-all box is unticked right after scheduling; row options it set stay on until
        // each row's backend update succeeds.
        sendAllBox.setChecked(false);
        smsAllSelected = false;
    }

    /**
     * POSTs id and sms_sent to the backend. Only a JSON reply with error set to false flips the
     * record at index in students to sent and clears its send option before redrawing; an error
     * flag or a bad body only shows a toast. index points into students, not studentList.
     */
    private void updateSmsInfoInDB(final int index, final int id, final int sms_sent) {
        ML.log(Log.DEBUG, getClass().getSimpleName(), "updateSmsInfoInDB sent");
        String URL = "https://sms-backend.example/android_sms/include/update_twenty_three_sms.php";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ML.log(Log.DEBUG, getClass().getSimpleName(), "Response: " + response);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean("error");
                            String message = jObj.getString("message");
                            if (!error) {
                                Toast.makeText(getApplicationContext(),
                                        "Database Update Successful", Toast.LENGTH_SHORT).show();
                                students.get(index).sms_sent = 1;
                                students.get(index).sms_send_option = 0;
                                // This also marks as sent any other record in students that shares
                                // the same id.
                                updateStudentInfo(id, true);
                                tokenListAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ML.log(Log.ERROR, getClass().getSimpleName(), "onErrorResponse: " + error.getMessage());
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", String.valueOf(id));
                params.put("sms_sent", String.valueOf(sms_sent));
                params.put("userName", "YOUR_DB_USER");
                params.put("userDB", "YOUR_DB_USER");
                ML.log(Log.DEBUG, getClass().getSimpleName(), "Posting params: " + params.toString());
                return params;
            }
        };
// Adding request to request queue
        RequestQueue requestQueue = ConnectionManager.getRequestQueue(this);
        requestQueue.add(strReq);
    }

    /**
     * Builds the message around the school name and token and posts it to the gateway as form
     * fields. A status of "success" in any letter case records the send in the backend unless it
     * went to the test number, while any other status or an unparseable body is only logged. A
     * Volley error hands the same message to DirectSmsTask instead.
     */
    private void sendSMS(final String mobileNumber, final String schoolName, final String tokenCode, final int index) {
        ML.log(Log.DEBUG, getClass().getSimpleName(), "sendSMS message...");
        final String smsMessage = "Dear Parent,\n\n" +
                "Your school, " + schoolName + ", has signed up for revision module beta offer & " +
                "selected your child for that.\n\n" +
                "Please read http://brightpath.example/instructions for instructions. " +
                "Your personal token for registration is " + tokenCode + "\n\n" +
                "Thank you,\nBrightpath Learning\n+91-900 000 0000\n";
        String URL = Config.URL_REGISTRATION_SMS;
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ML.log(Log.DEBUG, getClass().getSimpleName(), "Response: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");
                    ML.log(Log.DEBUG, getClass().getSimpleName(), " status: " + status);
                    if(status.equalsIgnoreCase("success")) {
                        ML.log(Log.DEBUG, getClass().getSimpleName(), "SMS Sent successfully....");
                        Toast.makeText(getApplicationContext(), "SMS Sent", Toast.LENGTH_SHORT).show();
                        // Update DB datastatus field as to indicate SMS has already been sent, unless
                        // the message went to the test number
                        if (!mobileNumber.equals(TEST_MOBILE_NUMBER)) {
                            updateSmsInfoInDB(index, students.get(index).record_id, 1);
                        }
                    } else {

                        ML.log(Log.ERROR, getClass().getSimpleName(), "SMS Send failed...");
                    }
                } catch (JSONException e) {
                    ML.log(Log.ERROR, getClass().getSimpleName(), "SMS Send failed... " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ML.log(Log.ERROR, getClass().getSimpleName(), "onErrorResponse: " + error.getMessage());
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                // networkResponse is null when no HTTP reply arrived, such as on a timeout, so the
                // status code is shown only when there was one.
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    Toast.makeText(getApplicationContext(), String.valueOf(response.statusCode), Toast.LENGTH_SHORT).show();
                    Log.e("Status code", String.valueOf(response.statusCode));
                }
                // Fall back to sending the SMS through a direct connection
                new DirectSmsTask().execute(smsMessage, mobileNumber.trim(), index);
            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", getString(R.string.sms_gateway_user));
                params.put("password", getString(R.string.sms_gateway_password));
                params.put("mobile", mobileNumber.trim());
                params.put("message", smsMessage);
                params.put("sender", "SCHOOL");
                params.put("type", "3");
                // Only the keys are logged, so the values, including the password, stay out of the
                // log.
                ML.log(Log.DEBUG, getClass().getSimpleName(), "Posting params: " + params.keySet());
                return params;
            }
        };

// Adding request to request queue
        RequestQueue requestQueue = ConnectionManager.getRequestQueue(this);
        // Caching is turned off, so the gateway's reply is not kept in Volley's cache.
        strReq.setShouldCache(false);
        requestQueue.add(strReq);
    }

    /**
     * Shared handler for every checkbox, told apart by view id; a row's box carries its
     * studentList position as its tag, set in getView. Any change ends with a redraw of the rows.
     */
    public void onCheckboxClicked(View view) {
        // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();
        ML.log(Log.DEBUG, getClass().getSimpleName(), "Checkbox clicked " + view.getTag());

        // Check which checkbox was clicked
        switch (view.getId()) {
            // The tag is the row position, so the change lands on the StudentInfo that both
            // studentList and students hold.
            case R.id.sendSMS:
                if (checked)
                    studentList.get((Integer)view.getTag()).sms_send_option = 1;
                else
                    studentList.get((Integer)view.getTag()).sms_send_option = 0;
                break;
            case R.id.sendAllSms:
                ML.log(Log.DEBUG, getClass().getSimpleName(), "SMS All Checkbox Selected");
                if (checked)
                    smsAllSelected = true;
                else
                    smsAllSelected = false;
                ML.log(Log.DEBUG, getClass().getSimpleName(), "Sms All Selected " + smsAllSelected);
                // Ticking or unticking select-all overwrites the choice on every visible row,
                // including ones set by hand.
                enableAllSendSms(smsAllSelected);
                break;
            case R.id.sentSMS:
                if (checked)
                    sentSmsSelected = true;
                else
                    sentSmsSelected = false;
                // Re-filters at once, so the rows shown follow the sent and not-sent boxes.
                updateStudentsData();
                break;
            case R.id.notSentSMS:
                if (checked)
                    notSentSmsSelected = true;
                else
                    notSentSmsSelected = false;
                updateStudentsData();
                break;
            case R.id.testMode:
                ML.log(Log.DEBUG, getClass().getSimpleName(), "Test Mode Selected");
                // The new value is only read when each scheduled post fires, not when the send
                // starts.
                if (checked)
                    testModeSelected = true;
                else
                    testModeSelected = false;
                break;
        }
        tokenListAdapter.notifyDataSetChanged();
    }

    /**
     * Only the smsAll button is handled; with test mode on it sends straight away, and otherwise
     * it asks for confirmation first.
     */
    public void smsSendClick(View view) {
        ML.log(Log.DEBUG, getClass().getSimpleName(), "SMS Send Button clicked " + view.getTag());

        switch (view.getId()) {
            case R.id.smsAll:
                if (!testModeSelected) {
                    showAlertDialog();
                } else {
                    sendSMSNotification();
                }
                ML.log(Log.DEBUG, getClass().getSimpleName(), "SMS Send All Clicked ");
                break;
        }
    }

    /**
     * Runs its request on a background thread; params must be the message, the mobile number and
     * the students index as an Integer, in that order. It URL-encodes the same fields that sendSMS
     * posts into one form body, writes it to the gateway, joins the reply lines with spaces, and
     * records the send in the backend unless the number is the test one.
     */
    public class DirectSmsTask extends AsyncTask<Object, String, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object... params) {

            int index = (Integer)params[2];
            String message = (String)params[0];
            String mobile = (String)params[1];
            String data = "", s = "";

            try {
                // Construct data
                data = "user=" + URLEncoder.encode(getString(R.string.sms_gateway_user), "UTF-8");
                data += "&password=" + URLEncoder.encode(getString(R.string.sms_gateway_password), "UTF-8");
                data += "&message=" + URLEncoder.encode(message, "UTF-8");
                data += "&sender=" + URLEncoder.encode("SCHOOL", "UTF-8");
                data += "&mobile=" + URLEncoder.encode(mobile, "UTF-8");
                data += "&type=" + URLEncoder.encode("3", "UTF-8");

                // Send data
                // the data goes in the body alone
                URL url = new URL(Config.URL_REGISTRATION_SMS);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                // Closing the writer before reading finishes the request body, so the server reply
                // can be read next.
                try (OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream())) {

                    wr.write(data);
                    wr.flush();
                }
                // Get the server response
                try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    String line;

                    while ((line = rd.readLine()) != null) {
                        // Each line gets a trailing space, so a two-line reply "a","b" becomes "a
                        // b ".
                        s = s + line + " ";
                    }
                }
                ML.log(Log.DEBUG, getClass().getSimpleName(), "SMS message sent Alternatively " + s);
                // Toasts need the UI thread, so this is posted there from the background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Alternate SMS Message Sent", Toast.LENGTH_SHORT).show();
                    }
                });
                if (!mobile.equals(TEST_MOBILE_NUMBER)) {
                    updateSmsInfoInDB(index, students.get(index).record_id, 1);
                }
            } catch (Exception e) {
                ML.log(Log.ERROR, getClass().getSimpleName(), "Error SMS " + e);
                s = "Error " + e;
            }
            return s;
        }

        protected void onProgressUpdate() {
        }

        protected void onPostExecute() {
        }
    }

    /**
     * Its row count comes from the list passed in, which is the activity's filtered schoolName,
     * kept parallel to studentList.
     */
    public class TokenListAdapter extends ArrayAdapter<String> {
        private final Activity context;
        private final ArrayList<String> schoolName;
        private final int layout;

        public TokenListAdapter(Activity context, int layout, ArrayList<String> schoolName) {
            super(context, layout, schoolName);
            this.context = context;
            this.schoolName = schoolName;
            this.layout = layout;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            View rowView = inflater.inflate(layout, null, true);
            ImageView imageView = rowView.findViewById(R.id.icon);
            TextView _schoolName = rowView.findViewById(R.id.schoolName);
            TextView _schoolBoard = rowView.findViewById(R.id.schoolBoard);
            CheckBox _sendSms = rowView.findViewById(R.id.sendSMS);
            if (studentList.get(position).sms_send_option == 1) {
                _sendSms.setChecked(true);
            } else {
                _sendSms.setChecked(false);
            }
            TextView _parentName = rowView.findViewById(R.id.parentName);
            TextView _studentName = rowView.findViewById(R.id.studentName);
            TextView _token = rowView.findViewById(R.id.token);
            if (studentList.get(position).sms_sent == 1) {
                imageView.setImageResource(R.drawable.smsgreen);
            } else {
                imageView.setImageResource(R.drawable.smsred);
            }
            _schoolName.setText(schoolName.get(position));
            _schoolBoard.setText("[ " + studentList.get(position).school_board + " ]");
            _parentName.setText(studentList.get(position).parent_name);
            _studentName.setText(studentList.get(position).student_name);
            _token.setText(studentList.get(position).token);

            // onCheckboxClicked reads this position to find which studentList entry the box
            // belongs to.
            _sendSms.setTag(position);

            return rowView;
        }
    }
}
