/*
 * Shows a modal upgrade dialog whose layout provides a close button as its exit.
 */
package app.alert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import common.AlertDialogBuilder;
import org.garvivo.android.ossanbattery.R;

public class UpgradeDialogLauncher {

    @SuppressLint("InflateParams")
    public static void showUpgradeDialog(Activity activity) {
        // Inflated with no parent, which the SuppressLint above accepts; the dialog supplies the
        // container.
        View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_upgrade, null);
        final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        dialog.setView(dialogLayout);
        // Made non-cancelable, which leaves the close button's cancel() call as the exit the
        // layout provides.
        dialog.setCancelable(false);
        View view = dialogLayout.findViewById(R.id.ButtonClose);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
}
