package com.evletor.apps.fourhundredrecord.classes;

import android.app.Application;
import android.util.Log;

import com.evletor.apps.fourhundredrecord.R;
import com.evletor.apps.fourhundredrecord.model.DirectoryItem;
import com.evletor.apps.fourhundredrecord.model.User;
import com.evletor.apps.fourhundredrecord.helpers.CrashlyticsTree;
import com.crashlytics.android.Crashlytics;
import com.parse.ConfigCallback;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

/**
 * Main Application class for the app. Used to initialize Parse, Crashlytics and logging
 */

public class FourHundredApplication extends Application {

    @Override
    public void onCreate() {
        Log.d("com.fourhundred.android", "FourHundredApplication:onCreate: Application class created for the first and only time");
        super.onCreate();

        Log.d("com.fourhundred.android", "PicksApplication:onCreate: Crashaltyics is enabled, this is a RELEASE mode ");
        // Crashlytics must start before the Timber tree that reports to it is planted, so the tree
        // has a live target.
        Fabric.with(this, new Crashlytics());
        Timber.plant(new CrashlyticsTree());

        // Parse setup comes after logging is in place so any setup errors are recorded.
        initParse();

        Timber.d("Application class finished onCreate");
    }

    @Override
    public void onLowMemory() {
        Log.d("com.fourhundred.android", "FourHundredApplication:onLowMemory: FourHundred application is becoming low on memory");
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        Log.d("com.fourhundred.android", "FourHundredApplication:onTerminate: FourHundred application has been terminated");
        super.onTerminate();
    }


    /**
     * Register the {@code ParseObject} subclasses, setup Parse configuration and initiate the Parse configuration and
     * credentials using the respective App ID and the server URI
     */
    public void initParse() {

        Timber.d("Application class setting up Parse");

        //register the objects here
        ParseObject.registerSubclass(User.class);
        // Subclasses have to be registered before Parse.initialize, otherwise queries and
        // getCurrentUser return plain ParseObjects and the casts in User and DirectoryItem fail.
        ParseObject.registerSubclass(DirectoryItem.class);

        Parse.Configuration.Builder config = new Parse.Configuration.Builder(this);

        config.applicationId(getString(R.string.parse_application_id));
        config.clientKey(getString(R.string.parse_client_key));
        config.server(getString(R.string.parse_server_url));

        // The application id, client key and server URL come from the settings in
        // res/values/settings.xml and must all be set before build;
        // initialize should run once per process.
        Parse.initialize(config.build());

        ParseACL defaultACL = new ParseACL();

        // New objects get an ACL with no entries, and the true flag adds read and write access for
        // whichever user is current when the object is created.
        ParseACL.setDefaultACL(defaultACL, true);

        // Saving the installation registers this device with the server; it runs on a background
        // thread and its result is not checked.
        ParseInstallation.getCurrentInstallation().saveInBackground();

        // The config fetch needs Parse to be initialized, so it has to stay last.
        fetchParseConfig();
    }


    /**
     * Attempts a fetch query from the parse server to retrieve the current app configuration, falling back
     * to the cached config when the query fails
     */
    private void fetchParseConfig() {
         ParseConfig.getInBackground(new ConfigCallback() {
            @Override
            public void done(ParseConfig config, ParseException e) {
                if (e == null) {
                    Log.d("com.fourhundred.android", "FourHundredApplication::getParseConfigs: Server Config Query Success. Proceed");
                } else {
                    Log.d("com.fourhundred.android", "FourHundredApplication::getParseConfigs: Server Config Query FAILED. Try to use a cached config value");
                    // The cached config is only read here; its return value is discarded, so
                    // failure leaves nothing stored.
                    ParseConfig.getCurrentConfig();
                }
            }
        });
    }
}
