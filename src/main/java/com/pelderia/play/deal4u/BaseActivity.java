/*
 * Subclasses call super.onCreate first. It builds the data source, the preferences and the
 * connection detector, and sets context to the activity itself; until then these fields are null.
 * The four text dialogs all go through one private builder that takes a title and a message
 * resource id. ShareDialog starts a plain-text chooser. FeedbackDialog shows an input dialog whose
 * send button checks the text, shows a progress dialog and posts the text through the app-wide
 * Volley queue. Either listener then dismisses the progress and toasts the reply or a network
 * error.
 */
package com.pelderia.play.deal4u;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelderia.play.deal4u.database.MyDataSource;
import com.pelderia.play.deal4u.helpers.APIs;
import com.pelderia.play.deal4u.helpers.VolleySingleton;
import com.pelderia.play.deal4u.utils.InternetConnectionDetector;
import com.pelderia.play.deal4u.utils.MySharedPreferences;
import com.pelderia.play.deal4u.widgets.MyProgressDialog2;

import java.util.HashMap;
import java.util.Map;

/**
 * Every screen extends this. It gives the data source, the preferences and the connection check,
 * and holds the dialogs that the side drawer opens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Package-private, so subclasses in this package read them directly; each activity creates its
     * own set in onCreate, so none outlives the activity.
     */
    MyDataSource myDataSource;
    MySharedPreferences mySharedPreferences;
    InternetConnectionDetector internetConnectionDetector;
    Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the activity itself, so dialogs built from it belong to this screen's window.
        context = this;
        myDataSource = new MyDataSource(this);
        mySharedPreferences = new MySharedPreferences(this);
        internetConnectionDetector = new InternetConnectionDetector(this);
    }

    /**
     * Shows on the Context passed in rather than on the context field, so the caller decides which
     * window owns the dialog.
     */
    public void PrivacyDialog(Context context) {
        textDialog(context, R.string.privacy_title, R.string.privacy_text);
    }

    public void TermsDialog(Context context) {
        textDialog(context, R.string.terms_title, R.string.terms_text);
    }

    public void AboutDialog(Context context) {
        textDialog(context, R.string.about_title, R.string.about_text);
    }

    public void ContactDialog(Context context) {
        textDialog(context, R.string.contact_title, R.string.contact_text);
    }

    /**
     * title and text are string resource ids; the OK button has no listener, so pressing it only
     * dismisses the dialog.
     */
    private void textDialog(Context context, int title, int text) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Offers the app's name and its store link to whatever app the user picks.
     */
    public void ShareDialog(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The shared text is the app name, a space and the link, while the subject carries the
        // name alone.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " https://short.example/app-rating");
        // createChooser makes the system show the app picker every time instead of reusing a
        // default app.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_title)));
    }

    /**
     * Asks for the user's text and posts it as "feedback", the way the lucky draw posts its form.
     */
    public void FeedbackDialog(final Activity activity) {
        final EditText feedback = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.feedback_title)
                .setView(feedback)
                .setPositiveButton(R.string.feedback_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only an exactly empty string is refused; a lone space passes and is
                        // posted.
                        if (feedback.getText().toString().equals("")) {
                            Toast.makeText(activity, "Values are missing", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Shown before the request is queued and dismissed in both listeners, so
                        // it closes whether the post succeeds or fails.
                        final MyProgressDialog2 progress = new MyProgressDialog2(activity);
                        progress.show();
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, APIs.AddFeedBack,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        progress.dismiss();
                                        // The server's response body becomes the toast text
                                        // unchanged.
                                        Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progress.dismiss();
                                Toast.makeText(activity, "Network Error", Toast.LENGTH_SHORT).show();
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("feedback", feedback.getText().toString());
                                return params;
                            }
                        };
                        VolleySingleton.getInstance().addRequestQueue(stringRequest);
                    }
                })
                .show();
    }
}
