/*
 * Turns two default-preference values, the "lisans" timestamp and the "kullanim" count, into one
 * integer status.
 */
package com.syrarex.mobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

public class LicenceStatus {

    Context myContext;
    SharedPreferences app_preferences;

    public LicenceStatus(Context context) {
        myContext = context;
    }

    public int getLicenceStatus() {

        app_preferences = PreferenceManager.getDefaultSharedPreferences(myContext);

        Date curDate = new Date(System.currentTimeMillis());
        Date licenceDate = new Date(app_preferences.getLong("lisans", curDate.getTime()));
        int licenceusage = app_preferences.getInt("kullanim", 0);

        // With no "lisans" key the default equals curDate, so after() is false and the stored
        // "kullanim" (default 0) is returned. Only a future licence date replaces it with whole
        // days of curDate minus licenceDate, which is negative there: a date 2.5 days ahead gives
        // -2.
        if (licenceDate.after(curDate)) {
            long diff = curDate.getTime() - licenceDate.getTime();
            long days = diff / (24 * 60 * 60 * 1000);
            licenceusage = (int) days;

        }


        return licenceusage;
    }

}
