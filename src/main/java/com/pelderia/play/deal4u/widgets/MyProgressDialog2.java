/*
 * Loading dialog matching MyProgressDialog in layout, background and indicator handling, except
 * that the user cannot cancel it. It inflates the progress_dialog layout and fills the screen with
 * a tinted background. It stays up until code dismisses or cancels it. show starts the indicator
 * before displaying the dialog, and a cancel from code hides the indicator again.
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

public class MyProgressDialog2 extends Dialog
{
    private TextView message_tv;
    private AVLoadingIndicatorView loadingIndicator;

    public MyProgressDialog2(Context context)
    {
        super(context, R.style.DialogTransparentTheme);
        View promptView = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
        // Must run before setContentView, because the framework rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.progress_dialog_bg)));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setTitle(null);
        // The back key cannot close the dialog, so the listener below runs only when code calls
        // cancel().
        setCancelable(false);
        setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialogInterface)
            {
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
        // The text view is bound in the constructor, so the message can be changed at any time,
        // shown or not.
        message_tv.setText(message);
    }
}
