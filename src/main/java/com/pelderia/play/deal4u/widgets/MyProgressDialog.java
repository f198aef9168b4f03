/*
 * Full-screen loading dialog that the user can cancel. It shows an animated indicator and a
 * message from the progress_dialog layout over a tinted window background. The constructor
 * inflates the layout, sets up the window and cancel handling, and then binds the views. show
 * starts the indicator before displaying the dialog, and cancelling hides the indicator again.
 */
package com.pelderia.play.deal4u.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pelderia.play.deal4u.R;
import com.wang.avi.AVLoadingIndicatorView;

public class MyProgressDialog extends Dialog
{
    private TextView message_tv;
    private AVLoadingIndicatorView loadingIndicator;

    public MyProgressDialog(Context context)
    {
        super(context, R.style.DialogTransparentTheme);
        View promptView = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
        // Must run before setContentView, because the framework rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.progress_dialog_bg)));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setTitle(null);
        // Allows the back key to cancel the dialog, which triggers the listener below.
        setCancelable(true);
        setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialogInterface)
            {
                // Stops the indicator animation. The fields are already assigned by the time any
                // cancel can happen.
                loadingIndicator.hide();
                cancel();
            }
        });
        message_tv = promptView.findViewById(R.id.message_tv);
        loadingIndicator = promptView.findViewById(R.id.loadingIndicator);
        setContentView(promptView);
    }

    @Override
    public void show()
    {
        try
        {
            // Any exception from starting the indicator or showing the window is swallowed, so the
            // caller gets no sign that the dialog did not appear.
            loadingIndicator.show();
            super.show();
        }
        catch (Exception ignored)
        {
        }
    }

    public void setMessage(String message)
    {
        // The view exists from the constructor on, so this works before or after show.
        message_tv.setText(message);
    }
}
