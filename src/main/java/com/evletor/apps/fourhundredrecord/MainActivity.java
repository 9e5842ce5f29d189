package com.evletor.apps.fourhundredrecord;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evletor.apps.fourhundredrecord.activities.AmenitiesActivity;
import com.evletor.apps.fourhundredrecord.activities.ConceirgeActivity;
import com.evletor.apps.fourhundredrecord.activities.FeatureDetailActivity;
import com.evletor.apps.fourhundredrecord.activities.LoginActivity;
import com.evletor.apps.fourhundredrecord.activities.MeetingRoomActivity;
import com.evletor.apps.fourhundredrecord.model.User;
import com.evletor.apps.fourhundredrecord.fragments.AmenitiesFragment;
import com.evletor.apps.fourhundredrecord.fragments.BuildingServicesFragment;
import com.evletor.apps.fourhundredrecord.fragments.DirectoryFragment;
import com.evletor.apps.fourhundredrecord.fragments.FoodDrinkFragment;
import com.evletor.apps.fourhundredrecord.fragments.MainFragment;
import com.evletor.apps.fourhundredrecord.fragments.TransportationFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.parse.GetCallback;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import permissions.lib.core.PermissionCallback;
import permissions.lib.core.PermissionChangeListener;
import permissions.lib.core.PermissionHelper;
import util.log.AppLogger;

/**
 * Hosts a single fragment container plus a slide-in navigation menu. The active screen is tracked
 * in mActiveScreen, and the fragment fields hold only the instances that the back-press and
 * login-result handlers need to reach.
 */
public class MainActivity extends AppCompatActivity {

    View mContentMain;
    View mContainerCollapsed;
    private View mContainerExpanded;
    Button mBtnAmenities;
    Button mBtnDirectory;
    Button mBtnConcierge;
    Button mBtnTransportation;
    Button mBtnFoodDrink;
    ImageButton mBtnMenuCollapsed;

    //Intent request codes
    private static final int LOGIN_ACTIVITY_REQUEST_CODE = 14790;

    // Define our fragments
    public enum ActiveScreen { main_fragment, amenities_fragment, transportation_fragment, food_drink_fragment, building_services_fragment, directory_fragment};
    /**
     * Starts at main_fragment because onCreate always adds a MainFragment. It is updated in
     * setActiveFragment, not in launchFragment, so it lags until the new fragment reports itself.
     */
    private ActiveScreen mActiveScreen = ActiveScreen.main_fragment;
    /**
     * launchFragment assigns this whenever the amenities screen is launched, and setActiveFragment
     * whenever it is shown again. onBackPressed dereferences it without a null check whenever
     * mActiveScreen is amenities_fragment.
     */
    AmenitiesFragment mAmenitiesFragment = null;
    /**
     * Kept so login and logout results can reach the transport screen. setActiveFragment drops it
     * once another screen becomes active, and keeps it again when the screen returns.
     */
    TransportationFragment mTransportFragment = null;
    BuildingServicesFragment mBuildingServicesFragment = null;
    FoodDrinkFragment mFoodDrinkFragment = null;

    /**
     * Permission Request Callback
     * Receives the result of a location permission request
     */
    final PermissionCallback permissionLocationCallback = new PermissionCallback() {
        @Override public void onPermissionDenied() {

            AppLogger.debug("MainActivity::permissionLocationCallback:permissionGranted:: ERROR:: STORAGE PERMISSIONG DENIED ");
        }

        @Override public void onPermissionGranted() {

            AppLogger.debug("MainActivity:::permissionLocationCallback:permissionGranted:: SUCCESS:: STORAGE PERMISSIONG GRANTED ");
        }
    };


    @Override protected void onCreate(Bundle savedInstanceState) {
        AppLogger.debug("MainActivity::onCreate:: activity oncreate called");

        // The trace spans the whole of onCreate and is stopped on its last line, so any early
        // return added in between would leave it running.
        Trace myTrace = FirebasePerformance.getInstance().newTrace("oncreate_trace");
        myTrace.start();

        // Passing null discards the saved instance state, so the fragment manager restores no
        // earlier fragments. That is why a fresh MainFragment can always be added below without
        // duplicating one.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        mContentMain = findViewById(R.id.content_main);
        setTitle("400 Record");

        // Initialize the permissions library
        PermissionHelper.init(getApplicationContext());

        // This must run after setContentView and after mContentMain is set, because the rationale
        // snackbar anchors to mContentMain.
        checkLocationPermission();

        //Make sure that the parsetoken isnt corrupted
        checkParseToken();

        // The fragment being added is the main fragment
        if (findViewById(R.id.main_fragment_container) != null) {

            // Create a new Fragment to be placed in the activity layout
            MainFragment mainFragment = new MainFragment();

            // In case this activity was started with special instructions from an
            // Intent, pass the Intent's extras to the fragment as arguments
            mainFragment.setArguments(getIntent().getExtras());

            //Add the fragment to the fragment container
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_fragment_container, mainFragment).commit();
        }

        // Menu
        View mMenuExpanded = findViewById(R.id.menu_expanded);

        // Neither local menu view is used further. The containers below are what animateMenu
        // toggles.
        View mMenuCollapsed = findViewById(R.id.menu_collapsed);

        //Handle to each container, one for collapsed nav and one for full nav
        mContainerCollapsed = findViewById(R.id.container_menu_collapsed);
        // isMenuExpanded reads this container's visibility, so it must be assigned before the
        // first animateMenu call.
        mContainerExpanded = findViewById(R.id.container_menu_expanded);

        //Expanded menu buttons
        mBtnAmenities = findViewById(R.id.button_dashboard_amenities);
        mBtnDirectory = findViewById(R.id.button_dashboard_directory);
        mBtnConcierge = findViewById(R.id.button_dashboard_concierge);
        mBtnTransportation = findViewById(R.id.button_dashboard_transport);
        mBtnFoodDrink = findViewById(R.id.button_dashboard_eatery);

        // Expand the menu on startup
        animateMenu(true);

        //Users tapped an area outside of the menu, close the menu
        mContentMain.setOnClickListener(new View.OnClickListener() {
            // Collapsing is a no-op when the menu is already collapsed, because animateMenu checks
            // the current state.
            @Override public void onClick(View v) {
                AppLogger.debug("MainActivity::onCreate:: mContentMain clicked, collapse the menu");
                animateMenu(false);
            }
        });


        mBtnAmenities.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The menu collapses first so it slides away while the fragment transaction runs.
                animateMenu(false);

                // Launch fragment version of Amenities
                launchFragment(ActiveScreen.amenities_fragment);
            }
        });

        mBtnDirectory.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AppLogger.debug("MainActivity::onCreate:: mBtnDirectory clicked, collapse the menu");
                animateMenu(false);

                // Launch fragment version of Directory
                launchFragment(ActiveScreen.directory_fragment);
            }
        });

        mBtnTransportation.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // This log text names the directory button, but this listener opens
                // transportation.
                AppLogger.debug("MainActivity::onCreate:: mBtnDirectory clicked, collapse the menu");
                animateMenu(false);

                // Launch fragment version of Transportation
                launchFragment(ActiveScreen.transportation_fragment);

            }
        });

        mBtnFoodDrink.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AppLogger.debug("MainActivity::onCreate:: mBtnFoodDrink clicked, collapse the menu");
                animateMenu(false);

                // Launch fragment version of FoodDrink
                launchFragment(ActiveScreen.food_drink_fragment);
            }
        });

        // The concierge button opens the building services screen, not ConceirgeActivity.
        mBtnConcierge.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // This listener opens building services; the log name differs from the button
                // field.
                AppLogger.debug("MainActivity::onCreate:: mBtnBuildingServices clicked, collapse the menu");
                animateMenu(false);

                // Launch fragment version of Building Services
                launchFragment(ActiveScreen.building_services_fragment);
            }
        });

        // Expand collapsed menu
        mBtnMenuCollapsed = findViewById(R.id.btn_collapsedMenu);
        mBtnMenuCollapsed.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AppLogger.debug("MainActivity::onCreate:: mBtnMenuCollapsed clicked, expand the menu");
                animateMenu(true);
            }
        });

        // Add menu to toolbar
        Toolbar mToolbar = findViewById(R.id.toolbar);
        // Must run before any getSupportActionBar call. updateHomeButton and launchFragment
        // dereference the action bar without a null check.
        setSupportActionBar(mToolbar);

        // Console notification
        if ( checkPlayServices() ) {
            // Play services found and is valid
            AppLogger.debug("MainBottomNavActivity:onCreate:: checkPlayServices() valid.. Proceed");

        }
        else {
            // checkPlayServices has already shown a dialog or called finish() by this point, so
            // only logging happens here.
            AppLogger.debug("MainBottomNavActivity:onCreate:: ERROR! checkPlayServices() is invalid.. We cannot continue. SHow some helpful dialog");
        }

        myTrace.stop();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu, including action_account, visible.
        return true;
    }

    @Override protected void onStop() {
        AppLogger.debug("MainActivity::onStop:: activity onStop called");
        super.onStop();
    } //end method

    @Override protected void onDestroy() {
        // This log text says onStop although it runs from onDestroy.
        AppLogger.debug("MainActivity::onStop:: activity onStop called");
        super.onDestroy();

        // Null out our current screen
        mActiveScreen = null;
        // Release any unused fragments
        mAmenitiesFragment = null;
        mTransportFragment = null;
        mBuildingServicesFragment = null;
        mFoodDrinkFragment = null;
    }


    /**
     * Registers a listener with the permissions library that reports
     * permissions removed or granted while the app was in the background
     */
    @Override protected void onResume() {
        AppLogger.debug("MainActivity::onResume:: activity onResume called");

        // The listener is registered again on every resume, so changes made while the app was in
        // the background are reported each time the activity returns.
        super.onResume();


        // Call the library with a permission callback to check when a particular permission has changed
        PermissionHelper.checkPermissionChanges(new PermissionChangeListener() {
            @Override public void onPermissionRemoved(String permName) {
                // A permission has been removed
                AppLogger.debug("MainActivity:onResume:permissionsRemoved: WARNING:: A Permission has been removed. Permission Removed = %s", permName);
            }

            // Added permissions are deliberately ignored; only removals and grants are logged.
            @Override public void onPermissionAdded(String permName) {

            }

            @Override public void onPermissionGranted(String permName) {
                // A permission has been granted
                AppLogger.debug("MainActivity:onResume:permissionsGranted: Permission has been Granted. Permission Granted = %s", permName);
            }
        });
    } //end method

    /**
     * The result goes only to the permissions library, which then invokes
     * permissionLocationCallback for the location request.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppLogger.debug("MainActivity::onRequestPermissionsResult:: activity onRequestPermissionsResult called, trigger perms lib override");
        // Forward the result to the permissions library
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug("MainActivity:onActivityResult:: onActivityResult called. We must be returning from an Activity we started for a result eg LOGIN_ACTIVITY");
        AppLogger.debug("MainActivity:onActivityResult:: requestCode = %d, resultCode = %d", requestCode, resultCode);
        // Only RESULT_OK results with the login request code are acted on. Canceled logins and any
        // other request code are ignored after this call.
        super.onActivityResult(requestCode, resultCode, data);

        // Received result from LoginActivity
        if (resultCode == RESULT_OK && requestCode == LOGIN_ACTIVITY_REQUEST_CODE) {
            // Make sure the request was successful
            AppLogger.debug("MainActivity:onActivityResult:: success. resultCode == RESULT_OK && requestCode == LOGIN_ACTIVITY_REQUEST_CODE. Check the data!");

            // A missing intent or extras bundle is logged and nothing is updated. A missing
            // "userAuthenticated" key reads as false.
            if (data != null && data.getExtras() != null) {

                // Did the user authenticate?
                boolean userAuthenticated = data.getExtras().getBoolean("userAuthenticated",
                        false);

                AppLogger.debug("MainActivity:onActivityResult:: userAuthenticated = %b", userAuthenticated);

                // Notify transport fragment of login success
                if (mTransportFragment != null && mActiveScreen == ActiveScreen.transportation_fragment) {
                    // The transport fragment is notified only while it is the active screen.
                    // Otherwise the result is dropped, since the fragment is recreated on its next
                    // launch.
                    mTransportFragment.onUserAuthenticationChanged(userAuthenticated);
                }

            }
            else {
                AppLogger.error("MainActivity:onActivityResult:: ERROR intent or its extras are null.. BAIL!");
            }
        }


    } //end method

    /**
     * checkParseToken
     * Simple function that checks if the current parse token, provided by the parse conn is corrupted
     */
    private void checkParseToken() {
        // Validates the stored session asynchronously, so onCreate continues before the server
        // answers.
        AppLogger.debug("MainActivity:checkParseToken:: checkParseToken() called");

        // Try to fetch the user; if the session token is invalid the user is logged out
        ParseObject currentUser = User.getCurrent();

        // Is the user logged in?
        if (currentUser != null) {

            // Try to fetch the user, which should verify she has a valid session token
            currentUser.fetchInBackground(new GetCallback<ParseObject>() {
                // Only INVALID_SESSION_TOKEN logs the user out. Network or other errors keep the
                // cached session unchanged.
                @Override public void done(ParseObject user, ParseException e) {
                    if (e == null) {
                        AppLogger.debug("MainActivity:checkParseToken:: User successfully fetched, session token should be valid");
                    } else {
                        AppLogger.error("MainActivity:checkParseToken:: An Error occurred while fetching the current user Error = %s", e.getLocalizedMessage());
                        // Session token is corrupted
                        if (e.getCode() == ParseException.INVALID_SESSION_TOKEN) {
                            AppLogger.error("MainActivity:checkParseToken:: THIS IS A SESSION TOKEN ERROR, LOG THE USER OUT SILENTLY");

                            // Log the user out silently
                            ParseUser.logOut();
                        }
                    }
                }
            });
        }

        // Guest user, no token to verify
        else {
            AppLogger.debug("MainActivity:checkParseToken:: user is null, disregard token verification");
        }

    }

    /**
     * Each sliding-panel screen first returns from its detail card to its nav card. Only when no
     * panel needs resetting does back pop the fragment back stack or finish.
     */
    @Override public void onBackPressed() {
        AppLogger.debug("MainActivity::onBackPressed:: activity onBackPressed called");

        //Check the current fragment before hand
        //If we're in a fragment that uses sliding panels manually hide / reset the panels
        if(mActiveScreen == ActiveScreen.amenities_fragment && mAmenitiesFragment.getCurrentCard() == AmenitiesFragment.AmenitiesCard.amenities_meeting_room_card){
            AppLogger.debug("MainActivity::onBackPressed:: mActiveFragment is amenities and we are in a sub card, slide back to the previous card");
            // The arguments are a step of 1, the card to become current, the slot sliding out, and
            // the slot sliding in.
            mAmenitiesFragment.slideCard(1, AmenitiesFragment.AmenitiesCard.amenities_nav_card, AmenitiesFragment.CardSlot.amenities_meeting_room_card, AmenitiesFragment.CardSlot.amenities_nav_card);
        }

        else if(mActiveScreen == ActiveScreen.amenities_fragment && mAmenitiesFragment.getCurrentCard() == AmenitiesFragment.AmenitiesCard.amenities_feature_detail_card){
            mAmenitiesFragment.slideCard(1, AmenitiesFragment.AmenitiesCard.amenities_nav_card, AmenitiesFragment.CardSlot.amenities_feature_detail_card, AmenitiesFragment.CardSlot.amenities_nav_card);
        }

        else if(mActiveScreen == ActiveScreen.building_services_fragment && mBuildingServicesFragment.getCurrentCard() == BuildingServicesFragment.BuildingServicesCardState.building_services_feature_detail_card){
            mBuildingServicesFragment.slideCard(1, BuildingServicesFragment.BuildingServicesCardState.building_services_nav_card, BuildingServicesFragment.BuildingServicesCardSlot.building_services_feature_detail_card, BuildingServicesFragment.BuildingServicesCardSlot.building_services_nav_card);
        }

        else if(mActiveScreen == ActiveScreen.food_drink_fragment && mFoodDrinkFragment.getCurrentCard() == FoodDrinkFragment.FoodDrinkCardState.food_drink_feature_detail_card){
            mFoodDrinkFragment.slideCard(1, FoodDrinkFragment.FoodDrinkCardState.food_drink_nav_card, FoodDrinkFragment.FoodDrinkCardSlot.food_drink_feature_detail_card, FoodDrinkFragment.FoodDrinkCardSlot.food_drink_nav_card);
        }

        // Default behavior
        else{
            super.onBackPressed();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            // The up arrow behaves exactly like the back key. The break then falls through to the
            // superclass call.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_account:
                onAccountClicked();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Toggles between login and logout depending on whether a Parse user is cached.
     */
    private void onAccountClicked() {
        AppLogger.debug("MainActivity::onAccountClicked:: onAccountClicked clicked");

        User user = (User) User.getCurrentUser();

        // No user logged in, let the user sign in
        if (user == null) {

            // Start LoginActivity
            Intent i = new Intent(this, LoginActivity.class);
            // The request code ties the login result to onActivityResult.
            startActivityForResult(i, LOGIN_ACTIVITY_REQUEST_CODE);

            // Specify custom animations for this particular transition (8 = login)
            overrideEnterTransition(8);
        }

        // User is still logged in, show our context menu with a logout option
        else {
            AppLogger.debug("MainActivity:onAccountClicked:: User logged in, show logout option");
            AppLogger.debug("MainActivity:onAccountClicked:: ParseUser username = %s", user.getUsername());

            // Show signout dialog
            showSignOutDialog();
        } //end inner if/else

    }

    /**
     * showSignOutDialog
     * Show a dialog that allows the user to sign out or cancel the request
     */
    private void showSignOutDialog() {
        AppLogger.debug("MainActivity:showSignOutDialog:: showSignOutDialog() called");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder
                .setTitle("Sign Out")
                .setMessage("Are you sure you want to sign out?")
                .setPositiveButton("Sign Out", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // signOut is asynchronous; the dialog closes before the logout completes.
                        signOut();

                        // Close the dialog
                        dialog.dismiss();
                    } //end onClick

                }) //end positive button
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    } //end onClick
                }) //end negative button
                .show();

    } //end method

    /**
     * signOut
     * Log the user out from Parse
     */
    private void signOut() {
        AppLogger.debug("MainActivity:signOut:: signOut() called");
        User.logOutInBackground(new LogOutCallback() {
            // Runs when the logout completes. Success clears the transport screen's login state if
            // it is showing; failure is only logged and the session stays.
            @Override public void done(ParseException pe) {
                if (pe == null) {
                    AppLogger.debug("MainActivity:signOut:done: ParseUser LOGOUT SUCCESS");

                    User user = (User) User.getCurrentUser();
                    if (user != null) {
                        AppLogger.error("MainActivity:signOut:done: ParseUser is NOT NULL, but logout was a success. Something went wrong!");
                    }

                    // Logout was a success, make sure we reflect the logout state in our fragment
                    if (mTransportFragment != null && mActiveScreen == ActiveScreen.transportation_fragment) {
                        mTransportFragment.onUserAuthenticationChanged(false);
                    }

                }
                // Some other error
                else {
                    AppLogger.error(pe, "MainActivity:signOut:done: ERROR! ParseUser LOGOUT FAILURE");
                }
            }
        });

    }


    /**
     * Applies the custom enter/exit animations for the activity being launched
     * @param activityChoice identifies the launched activity
     */
    protected void overrideEnterTransition(int activityChoice) {
        AppLogger.debug("MainActivity::overridePendingTransitionEnter:: overridePendingTransitionEnter called");
        // Feature detail (7), login (8) and meeting room (9) slide up
        if (activityChoice == 7 || activityChoice == 8 || activityChoice == 9) {
            // Must be called right after startActivity; called later, it does not affect that
            // transition.
            overridePendingTransition(R.anim.slide_up, R.anim.dont_slide);
        }
        // Everything else slides in from the right
        else {
            overridePendingTransition(R.anim.pop_slide_from_right, R.anim.pop_slide_to_left);
        }

    }

    /**
     * launches a new activity
     *
     * @param activityType: identifies the activity which we want to start
     * @param extras: extras passed to the launched activity, may be null
     */
    public void launchActivity(int activityType, Bundle extras) {
        AppLogger.debug("MainActivity::LaunchNewActivity: Launching Activity via intents");
        Intent intent = null;

        switch (activityType) {

            // Amenities
            case 2:
                intent = new Intent(this, AmenitiesActivity.class);

                break;

            //Concierge
            case 3:
                intent = new Intent(this, ConceirgeActivity.class);

                break;

            // Login
            case 8:
                intent = new Intent(this, LoginActivity.class);

                break;

            // Meeting room
            case 9:
                intent = new Intent(this, MeetingRoomActivity.class);
                break;
            // Feature detail
            case 7:
                intent = new Intent(this, FeatureDetailActivity.class);

                break;

        }

        // Unrecognised activity types reach here with intent still null and return silently.
        if (intent != null) {

            // If there is extra data to pass include it in the intent
            if (extras != null)
                intent.putExtras(extras);

            // Launch the new activity
            startActivity(intent);

            // Specify custom animations for this particular transition
            overrideEnterTransition(activityType);

        }

    } //end method

    /**
     * Slides the expanded nav menu in or out
     *
     * @param expand true to expand the menu, false to collapse it
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void animateMenu(boolean expand) {
        // The duration comes from a resource, so the menu's open and close speed is tuned there.
        int duration = getResources().getInteger(R.integer.slide_animation_duration);

        // Animate menu in
        if (expand && !isMenuExpanded()) {

            // RELATIVE_TO_SELF 1.0 to 0.0 on both axes starts the container one full width to the
            // right and one full height below its place, then moves it home diagonally.
            TranslateAnimation slideAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

            slideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            slideAnim.setDuration(duration);
            slideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {
                }

                // The collapsed handle stays visible until the expanded menu has finished covering
                // it.
                @Override public void onAnimationEnd(Animation animation) {
                    // Hide the collapsed container
                    mContainerCollapsed.setVisibility(View.GONE);
                }

                @Override public void onAnimationRepeat(Animation animation) {
                }
            });

            // Show the expanded container
            mContainerExpanded.startAnimation(slideAnim);
            // Visibility is set at once, so isMenuExpanded reports true while the slide-in is
            // still running.
            mContainerExpanded.setVisibility(View.VISIBLE);
        }
        // Animate menu away
        else if (!expand && isMenuExpanded()) {
            // Slide menu.
            TranslateAnimation slideAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f);

            // Show the collapsed container before the animation starts
            mContainerCollapsed.setVisibility(View.VISIBLE);

            slideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            slideAnim.setDuration(duration);
            slideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {
                }

                // Until this runs, the expanded container stays VISIBLE, so isMenuExpanded keeps
                // returning true for the whole slide-out.
                @Override public void onAnimationEnd(Animation animation) {
                    // Hide the expanded container
                    mContainerExpanded.setVisibility(View.GONE);

                }

                @Override public void onAnimationRepeat(Animation animation) {
                }
            });

            mContainerExpanded.startAnimation(slideAnim);

        }
    } //end method

    /**
     * Hiding the transportation screen leaves it the way the back key does.
     *
     * @param visible false to leave the transportation screen
     */
    public void setTransportationVisible(boolean visible) {
        if (!visible) {
            onBackPressed();
        }
    }

    /**
     * isMenuExpanded
     * Evaluates whether or not the main nav menu is expanded or not
     *
     * @return boolean: TRUE if the nav is expanded, false otherwise
     */
    public boolean isMenuExpanded() {
        return mContainerExpanded.getVisibility() == View.VISIBLE;
    }

    /**
     * checkPlayServices
     * Checks whether Google Play Services is available, showing a resolution dialog if possible
     * @return true if Play Services is available
     */
    private boolean checkPlayServices() {
        AppLogger.debug("MainBottomNavActivity::checkPlayServices: checkPlayServices called");
        boolean canContinue = false;

        // checking for google play availibility
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            AppLogger.debug("MainBottomNavActivity::checkPlayServices: ERROR: PlayServices is not available. Try to resolve");
            if (googleAPI.isUserResolvableError(result)) {
                AppLogger.debug("MainBottomNavActivity::checkPlayServices: User Resolvable. Show Dialog");
                // 9000 is the request code given to the resolution dialog. The method still
                // returns false, and the activity stays open while the user resolves the problem.
                googleAPI.getErrorDialog(this, result, 9000).show();
                return false;
            }
            else {
                AppLogger.debug("MainBottomNavActivity::checkPlayServices: ERROR:: Not User resolvable.. This device is not supported FOR PLAY SERVICES ");
                // An unresolvable error closes the activity. onCreate still runs to its end
                // because finish() does not return early.
                finish();
            }
            return false;
        } else {
            // google play services is found!
             AppLogger.debug("MainBottomNavActivity::checkPlayServices: PlayServices availabled. Proceed..");
            canContinue = true;

        } //end inner if

        return canContinue;
    }


    /**
     * Checks if location permission is enabled
     */
    public void checkLocationPermission() {

        if (PermissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            AppLogger.debug("MainActivity:::checkLocationPermission: SUCCESS, we have a LOCATION PERMISSION");
            return;
        }

        // Show the snackbar if the user denied the permission previously
        else if (PermissionHelper.shouldShowRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // (Snackbar) Offer to request the location permission again
            Snackbar.make(mContentMain, "You denied access to location before. Request again?", Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The same callback handles both request paths, so grant and denial
                            // are logged the same way either way.
                            PermissionHelper.requestPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, permissionLocationCallback);
                        }
                    }).show();
        }

        // Show location perm popup
        else {
            PermissionHelper.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, permissionLocationCallback);

        }

    }

    /**
     * setActiveFragment
     * Checks the instance of the passed fragment and stores it as the active screen
     *
     * @param frag
     */
    public void setActiveFragment(Fragment frag) {

        if (frag == null) {
            AppLogger.error("MainActivity:setActiveFragment:: frag is null, exit!");
            return;
        }

        // These two calls run before the type checks, so they also apply to unlisted fragment
        // types.
        updateTitleFor(frag);
        updateHomeButton(frag);

        // Store our new active screen
        if (frag instanceof MainFragment) {
            mActiveScreen = ActiveScreen.main_fragment;
        } else if (frag instanceof AmenitiesFragment) {
            mActiveScreen = ActiveScreen.amenities_fragment;
            mAmenitiesFragment = (AmenitiesFragment) frag;
        } else if (frag instanceof TransportationFragment) {
            mActiveScreen = ActiveScreen.transportation_fragment;
            mTransportFragment = (TransportationFragment) frag;
        } else if (frag instanceof FoodDrinkFragment) {
            mActiveScreen = ActiveScreen.food_drink_fragment;
            mFoodDrinkFragment = (FoodDrinkFragment) frag;
        } else if (frag instanceof BuildingServicesFragment) {
            mActiveScreen = ActiveScreen.building_services_fragment;
            mBuildingServicesFragment = (BuildingServicesFragment) frag;
        } else if (frag instanceof DirectoryFragment) {
            mActiveScreen = ActiveScreen.directory_fragment;
        }

        // If the user dismissed the transportation fragment destroy the leftover instance
        if (mActiveScreen != ActiveScreen.transportation_fragment && mTransportFragment != null) {
            AppLogger.error("MainActivity:setActiveFragment:: ERROR: Found instance of mTransportFragment that is not being used, discarding the instance!");
            mTransportFragment = null;
        }

    }

    /**
     * updateTitleFor
     *
     * @param frag
     */
    public void updateTitleFor(Fragment frag) {
        // Informed fragment to update the overlay title
        if (frag instanceof MainFragment) {
            setTitle("400 Record");
        } else if (frag instanceof AmenitiesFragment) {
            setTitle(getString(R.string.dashboard_amenities));
        } else if (frag instanceof TransportationFragment) {
            setTitle(getString(R.string.dashboard_transport));
        } else if (frag instanceof FoodDrinkFragment) {
            setTitle(getString(R.string.dashboard_food_drink));
        } else if (frag instanceof BuildingServicesFragment) {
            setTitle(getString(R.string.dashboard_building_services));
        } else if (frag instanceof DirectoryFragment) {
            setTitle("Directory");
        }

    }

    /**
     * updateHomeButton
     *
     * @param frag
     */
    public void updateHomeButton(Fragment frag) {
        // The home button is hidden only on MainFragment
        if (frag == null) {
            AppLogger.error("MainActivity:showOrHideHomeButton:: frag is null, exit!");
            return;
        }
        if (frag instanceof MainFragment) {
            // Disable the home button
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            // Show the home button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }


    /**
     * launchFragment
     * Replaces the main fragment container with the new fragment being launched from the main fragment menu
     *
     * @param frag
     */
    public void launchFragment(ActiveScreen frag) {
        // The default animations are horizontal slides, used when leaving the main screen.
        AppLogger.debug("MainActivity::LaunchNewFragment: Launching a new Fragment");
        int enterAnimation = R.anim.pop_slide_from_right;
        int exitAnimation = R.anim.pop_slide_to_left;
        int popEnterAnimation = R.anim.pop_slide_from_left;
        int popExitAnimation = R.anim.pop_slide_to_right;

        // Create a new fragment and specify the fragment to show based on nav item clicked
        Fragment newFragment = null;

        // Make sure we update the toolbar to allow for navigation in back direction
        getSupportActionBar().setDisplayHomeAsUpEnabled(frag != ActiveScreen.main_fragment);

        // When not leaving the front page, switch between screens with vertical slide animations
        if (mActiveScreen != ActiveScreen.main_fragment) {
            enterAnimation = R.anim.pop_slide_up_from_bottom;
            exitAnimation = R.anim.pop_slide_up_from_screen;
            popEnterAnimation = R.anim.pop_slide_down_from_top;
            popExitAnimation = R.anim.pop_slide_down_from_screen;
        }

        // Returning to main uses a plain close transition and is not added to the back stack.
        if (frag == ActiveScreen.main_fragment && mActiveScreen != ActiveScreen.main_fragment) {
            setTitle("400 Record");
            newFragment = new MainFragment();

            // In case this activity was started with special instructions from an
            // Intent, pass the Intent's extras to the fragment as arguments
            newFragment.setArguments(getIntent().getExtras());

            // Add the fragment to the 'fragment_container' FrameLayout
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, newFragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                    .commit();
        }
        // Create/replace amenities fragment
        else if (frag == ActiveScreen.amenities_fragment && mActiveScreen != ActiveScreen.amenities_fragment) {
            setTitle("Amenities");
            // The reference is stored before commit, so onBackPressed can use it as soon as
            // mActiveScreen switches.
            mAmenitiesFragment = new AmenitiesFragment();
            newFragment = mAmenitiesFragment;

            // In case this activity was started with special instructions from an
            // Intent, pass the Intent's extras to the fragment as arguments
            newFragment.setArguments(getIntent().getExtras());

            // Add the fragment to the fragment container FrameLayout
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(enterAnimation,exitAnimation,popEnterAnimation,popExitAnimation)
                    .replace(R.id.main_fragment_container, newFragment)
                    // add the transaction to the back stack without a name
                    .addToBackStack(null)
                    .commit();
        } // end if

        else if (frag == ActiveScreen.transportation_fragment && mActiveScreen != ActiveScreen.transportation_fragment) {
            // If we dont have location permission early exit! User has to allow location to proceed
            if (!PermissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                Toast.makeText(this, "You need to provide location permission to access this option.", Toast.LENGTH_SHORT).show();
                return;
            }

            setTitle("Transportation");
            mTransportFragment = new TransportationFragment();
            newFragment = mTransportFragment;

            // In case this activity was started with special instructions from an
            // Intent, pass the Intent's extras to the fragment as arguments
            newFragment.setArguments(getIntent().getExtras());

            // Add the fragment to the 'fragment_container' FrameLayout
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(enterAnimation,exitAnimation,popEnterAnimation,popExitAnimation)
                    .replace(R.id.main_fragment_container, newFragment)
                    // add the transaction to the back stack without a name
                    .addToBackStack(null)
                    .commit();
        } // end if

        else if (frag == ActiveScreen.food_drink_fragment && mActiveScreen != ActiveScreen.food_drink_fragment) {
            setTitle("Food & Drink");
            mFoodDrinkFragment = new FoodDrinkFragment();
            newFragment = mFoodDrinkFragment;

            // In case this activity was started with special instructions from an
            // Intent, pass the Intent's extras to the fragment as arguments
            newFragment.setArguments(getIntent().getExtras());

            // Add the fragment to the 'fragment_container' FrameLayout
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(enterAnimation,exitAnimation,popEnterAnimation,popExitAnimation)
                    .replace(R.id.main_fragment_container, newFragment)
                    // add the transaction to the back stack without a name
                    .addToBackStack(null)
                    .commit();
        } // end if

        else if (frag == ActiveScreen.building_services_fragment && mActiveScreen != ActiveScreen.building_services_fragment) {
            setTitle("Building Services");
            mBuildingServicesFragment = new BuildingServicesFragment();
            newFragment = mBuildingServicesFragment;

            // In case this activity was started with special instructions from an
            // Intent, pass the Intent's extras to the fragment as arguments
            newFragment.setArguments(getIntent().getExtras());

            // Add the fragment to the 'fragment_container' FrameLayout
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(enterAnimation,exitAnimation, popEnterAnimation, popExitAnimation)
                    .replace(R.id.main_fragment_container, newFragment)
                    // add the transaction to the back stack without a name
                    .addToBackStack(null)
                    .commit();
        } // end if

        else if (frag == ActiveScreen.directory_fragment && mActiveScreen != ActiveScreen.directory_fragment) {
            setTitle("Directory");
            // No field keeps the directory fragment, since no handler here needs to reach it.
            newFragment = new DirectoryFragment();

            // In case this activity was started with special instructions from an
            // Intent, pass the Intent's extras to the fragment as arguments
            newFragment.setArguments(getIntent().getExtras());

            // Add the fragment to the 'fragment_container' FrameLayout
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(enterAnimation,exitAnimation,popEnterAnimation,popExitAnimation)
                    .replace(R.id.main_fragment_container, newFragment)
                    // add the transaction to the back stack without a name
                    .addToBackStack(null)
                    .commit();
        } // end if

    } //end method
} //end activity
