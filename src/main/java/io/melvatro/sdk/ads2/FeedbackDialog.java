/*
 * Shows a feedback form dialog. When the user sends a non-empty message, it stores that message
 * with the device brand, model, Android release, app version and package as a Parse "Feedback"
 * object saved in the background. Opening the form sets the "rate" preference that
 * SdkUtils.showRateDialog checks, so the rate prompt stops appearing once this form has been
 * shown. The email and message fields carry the entered text from the send handler to
 * sendFeedback.
 */
package io.melvatro.sdk.ads2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.ParseObject;

import device.info.helper.AppDetails;
import device.info.helper.DeviceInfo;
import io.melvatro.sdk.R;
import prefs.store.helper.PrefHelper;

public class FeedbackDialog {
    Context context;
    private EditText emailField;
    private EditText messageField;
    private String email;
    private String message;
    private DeviceInfo deviceInfo;
    private AppDetails appInfo;
    private AppDetails appDetails;

    public FeedbackDialog(Context context) {
        this.context = context;
        appInfo = new AppDetails(context);
        deviceInfo = new DeviceInfo(context);
        appDetails = new AppDetails(context);
    }

    /**
     * The "rate" flag is written before the dialog is built. If building the dialog throws, the
     * exception is printed and swallowed, and the flag stays set with no dialog on screen.
     */
    public void show() {
        final Dialog dialog;
        try {
            PrefHelper.with(context).writeBoolean("rate", true);
            dialog = new Dialog(context);
            dialog.setTitle("Feedback");
            dialog.setContentView(R.layout.dialog_feedback);
            if (!dialog.isShowing())
                dialog.show();
            emailField = (EditText) dialog.findViewById(R.id.txtEmail);
            messageField = (EditText) dialog.findViewById(R.id.txtContent);
            Button btnSend = (Button) dialog.findViewById(R.id.btnSend);
            Button btnSkip = (Button) dialog.findViewById(R.id.btnSkip);
            btnSend.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The text is read at tap time. email may be empty, and only message is
                    // required before sending.
                    email = emailField.getText().toString();
                    message = messageField.getText().toString();
                    if (message.isEmpty()) {
                        Toast.makeText(context, "Please input message!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Thank you for your feedback!", Toast.LENGTH_SHORT).show();
                        // sendFeedback only queues the save. Its outcome is not checked, and the
                        // thank-you toast appears either way.
                        sendFeedback();
                        dialog.dismiss();
                    }
                }
            });
            btnSkip.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads email and message as the send handler last set them, so it must run after that handler
     * fills them.
     */
    private void sendFeedback() {
        DeviceInfo deviceInfo = new DeviceInfo(context);
        AppDetails appDetails = new AppDetails(context);
        ParseObject feedBackObj = new ParseObject("Feedback");
        feedBackObj.put("androidVersion", deviceInfo.getBuildVersionRelease());
        feedBackObj.put("appVersion", appDetails.getAppVersion());
        feedBackObj.put("brand", deviceInfo.getBuildBrand());
        feedBackObj.put("model", deviceInfo.getModel());
        feedBackObj.put("email", email);
        feedBackObj.put("message", message);
        feedBackObj.put("package", appDetails.getPackageName());
        feedBackObj.saveInBackground();
    }
}
