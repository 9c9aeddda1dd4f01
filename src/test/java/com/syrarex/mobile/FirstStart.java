package com.syrarex.mobile;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README), not a test: with the stand-ins up, Robolectric starts the launcher
 * activity from the manifest as on a user's first start (no saved member, no database) and this
 * prints what its screen shows while the database arrives from the FTP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStart {

    @Test
    public void run() throws Exception {
        Support.startStandIns();
        Activity activity = Support.launch().get();
        System.out.println("== " + activity.getTitle() + " (" + activity.getClass().getSimpleName() + ")");
        print(activity.getWindow().getDecorView());
        // Printed before waiting, because the dialog closes when the download ends.
        System.out.println("Dialog: " + ShadowDialog.getLatestDialog().getWindow().getAttributes().getTitle());
        Support.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The length shows whether the whole file arrived.
        System.out.println("Database: " + Support.database() + ", " + Support.database().length() + " bytes");
    }

    /**
     * Hidden views and everything under them are skipped. A TextView prints its text, or its hint
     * when empty. A view with a content description prints that. Only other groups are walked
     * into.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("[" + view.getClass().getSimpleName() + "] " + (text.length() > 0 ? text.getText() : text.getHint()));
        } else if (view.getContentDescription() != null) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + view.getContentDescription());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
