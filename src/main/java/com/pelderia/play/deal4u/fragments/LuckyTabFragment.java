/*
 * Collects a name and phone number for a lucky draw and sends them to the server. On submit it
 * hides the keyboard, checks that both fields are filled and shows a progress dialog. It then
 * posts the two values as form parameters to APIs.AddLuckyDraw through the shared Volley queue.
 * Either callback dismisses the dialog and shows a toast: the server's reply on success, or a
 * fixed network error message on failure.
 */
package com.pelderia.play.deal4u.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelderia.play.deal4u.R;
import com.pelderia.play.deal4u.helpers.APIs;
import com.pelderia.play.deal4u.helpers.VolleySingleton;
import com.pelderia.play.deal4u.widgets.MyProgressDialog2;

import java.util.HashMap;
import java.util.Map;

public class LuckyTabFragment extends Fragment {

    EditText name, phone;
    Button submit;
    /**
     * Created in onCreateView and dismissed by both response callbacks and by onDestroy.
     */
    MyProgressDialog2 progress;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.lucky, container, false);

        progress = new MyProgressDialog2(getActivity());

        name = view.findViewById(R.id.name_draw);
        phone = view.findViewById(R.id.phone_draw);
        submit = view.findViewById(R.id.submit_draw);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus() can return null, so a window token is read only when a view
                // has focus.
                inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null :
                        getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Only an exactly empty field fails this check; a field holding just spaces is
                // sent as it is.
                if (!name.getText().toString().equals("") && !phone.getText().toString().equals("")) {

                    progress.show();

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, APIs.AddLuckyDraw,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    progress.dismiss();
                                    // The server's response body is shown to the user as-is, while
                                    // the screen is still there.
                                    if (isAdded()) {
                                        Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progress.dismiss();
                            if (isAdded()) {
                                Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }) {
                        // Volley calls getParams when it builds the POST body, so the fields' text
                        // is read at that point, not at the tap, and sent form-encoded.
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("name", name.getText().toString());
                            params.put("phone", phone.getText().toString());
                            return params;
                        }
                    };

                    // The shared queue runs the request off the main thread, and Volley delivers
                    // both callbacks back on the main thread.
                    VolleySingleton.getInstance().addRequestQueue(stringRequest);

                } else {
                    // When either field is empty, nothing is sent and no dialog appears.
                    Toast.makeText(getActivity(), "Values are missing", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A request still under way must not leave its dialog on a screen that is gone.
        progress.dismiss();
    }

}
