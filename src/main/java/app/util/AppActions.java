/*
 * Groups static helpers for screens: starting an activity with a fade, sharing and rating the app,
 * showing the about and permission dialogs, and checking or requesting audio, storage and camera
 * permissions. Requests use code 1002 for audio and storage and code 1004 for camera. The calling
 * activity's permission result handler has to match these codes. Several helpers catch their
 * exceptions, and all of them except showPermissionDialog drop those exceptions silently.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selvenia.voice.recorder.audiorecorder.R;

public class AppActions {

    public static void startScreen(Activity ctx, Class<?> cls, boolean clearAllPrev) {

        Intent intent = new Intent(ctx, cls);
        // NEW_TASK with CLEAR_TASK ends every activity already in the task, so pressing Back
        // cannot return to an earlier screen.
        if (clearAllPrev)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        ctx.startActivity(intent);
        // This must follow startActivity so that the fade applies to the transition just started.
        ctx.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Shared static flags that none of the methods here read or write.
     */
    public static boolean isCameraReady, isFlashOn, isSOSRunning;

    /**
     * Asks for audio and both storage permissions together. The outcome arrives in the activity's
     * permission result callback with code 1002.
     */
    public static void requestAudioPermissions(final Activity activity, DialogInterface dialog, int which) {

        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1002);
    }

    static {
        String[] permissionAll = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA};
    }

    /**
     * Opens a chooser so the user picks which app sends a plain-text message with a subject and
     * the store link. Any failure is ignored.
     */
    public static void shareApp(Context mainContext) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "This application is useful");
            String extraText = "\nLet install for your smartphone\n\n"
                    + "https://play.google.com/store/apps/details?id=" + "com.example.app" + "\n\n";
            intent.putExtra(android.content.Intent.EXTRA_TEXT, extraText);
            mainContext.startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception e) {
        }
    }

    /**
     * Without an app that opens the store link, nothing happens.
     */
    public  static void rateApp(Context context) {
        Intent appRate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app"));
        try {
            context.startActivity(appRate);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Returns true only when both the write-storage and record-audio permissions are granted. The
     * read-storage permission is not checked here.
     */
    public static boolean hasRecordPermissions(Context context) {

        int storagePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int audioPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        if (storagePermission == PackageManager.PERMISSION_GRANTED &&
                audioPermission == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }

/**
 * Builds a cancelable about dialog showing a fixed version string. Tapping the terms text opens
 * the policy page in a viewer. Failures while building the dialog are swallowed.
 */
public static void showAboutDialog(Activity activity) {
    try {
        // The inflate uses a null parent because the dialog supplies the container once setView is
        // called.
        View dialogView = activity.getLayoutInflater().inflate(R.layout.layout_about, null, false);
        TextView tview = dialogView.findViewById(R.id.textViewVersion);
        TextView tviewTCDP = dialogView.findViewById(R.id.textViewTermsAndPolicy);

        tview.setText("Version 1.0.2");

        tviewTCDP.setOnClickListener(v -> {
            String url = "https://privacy-policy.example/home";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            activity.startActivity(i);
        });

        AlertDialog alertDialog = new AlertDialog.Builder(
                activity).create();

        alertDialog.setView(dialogView);
        alertDialog.setCancelable(true);
        // The user can close the dialog with Back or by tapping outside it.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    } catch (Exception ex) {
    }
}

    /**
     * Before API 23, permissions are granted at install time, so there is nothing to ask for.
     */
    public static void requestCameraPermission(final Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        try {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                String mess = activity.getResources().getString(R.string.msg_camera_permission);
                // A dialog explains the need first. Only its OK button triggers the system request
                // under code 1004, and Cancel just closes the dialog without asking.
                showPermissionDialog(activity, "Allow camera permission", mess,
                        (DialogInterface dialog, int which) -> {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.CAMERA}, 1004);
                        });
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Shows a dialog the user can only leave through a button. OK runs the caller's handler and
     * Cancel only dismisses the dialog. Any failure is printed.
     */
    public static void showPermissionDialog(Context context, String title, String mess,
                                            DialogInterface.OnClickListener okclick) {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(
                    context).create();

            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setTitle(title);
            alertDialog.setMessage(mess);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", okclick);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (DialogInterface dialog, int which) -> dialog.dismiss());
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
