/*
 * Checks how the main screen moves between its dashboard screens. Each dashboard button puts its
 * fragment in the main container and sets the title, and back pops to the previous screen. Detail
 * cards return to their navigation card on back or up, the collapsible menu reacts to taps, and
 * transportation is refused without location permission. shown reads whichever fragment is in the
 * container, and tap clicks a view and runs the looper so the transaction completes.
 */
package com.evletor.apps.fourhundredrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.evletor.apps.fourhundredrecord.fragments.AmenitiesFragment;
import com.evletor.apps.fourhundredrecord.fragments.BuildingServicesFragment;
import com.evletor.apps.fourhundredrecord.fragments.DirectoryFragment;
import com.evletor.apps.fourhundredrecord.fragments.FoodDrinkFragment;
import com.evletor.apps.fourhundredrecord.fragments.MainFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NavigationTest extends AppTest {

    private MainActivity activity;

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private void tap(int buttonId) {
        activity.findViewById(buttonId).performClick();
        idle();
    }

    @Test
    public void menuOpensEachScreenAndBackReturnsHome() {
        activity = launch(MainActivity.class);
        int[] buttons = {R.id.button_dashboard_amenities, R.id.button_dashboard_directory,
                R.id.button_dashboard_concierge, R.id.button_dashboard_eatery};
        Class<?>[] screens = {AmenitiesFragment.class, DirectoryFragment.class,
                BuildingServicesFragment.class, FoodDrinkFragment.class};
        String[] titles = {"Amenities", "Directory", "Building Services", "Food & Drink"};
        // The three arrays are parallel: index i pairs a dashboard button with the fragment class
        // and title it must produce, and back after each must restore MainFragment with the app
        // name as title.
        for (int i = 0; i < buttons.length; i++) {
            tap(buttons[i]);
            assertEquals(screens[i], shown().getClass());
            assertEquals(titles[i], activity.getTitle().toString());
            activity.onBackPressed();
            idle();
            assertTrue(shown() instanceof MainFragment);
            assertEquals("400 Record", activity.getTitle().toString());
        }

        // Screens stack, so after directory and then amenities, one back leaves directory shown
        // rather than home.
        tap(R.id.button_dashboard_directory);
        tap(R.id.button_dashboard_amenities);
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof DirectoryFragment);
        assertEquals("Directory", activity.getTitle().toString());
    }

    @Test
    public void menuCollapsesOnContentTapAndExpandsAgain() {
        activity = launch(MainActivity.class);
        tap(R.id.content_main);
        // Collapsing is animated, so the animations are run to their end before the menu state is
        // read; expanding is asserted right after the tap.
        finishAnimations();
        assertFalse(activity.isMenuExpanded());

        tap(R.id.btn_collapsedMenu);
        assertTrue(activity.isMenuExpanded());
    }

    @Test
    public void backFromADetailCardReturnsToTheNavCard() {
        activity = launch(MainActivity.class);
        tap(R.id.button_dashboard_amenities);
        tap(R.id.button_fitness);
        AmenitiesFragment amenities = (AmenitiesFragment) shown();
        assertEquals(AmenitiesFragment.AmenitiesCard.amenities_feature_detail_card, amenities.getCurrentCard());
        // The action bar's up item takes a detail card back to its nav card without leaving the
        // fragment.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(AmenitiesFragment.AmenitiesCard.amenities_nav_card, amenities.getCurrentCard());
        assertTrue(shown() instanceof AmenitiesFragment);
        activity.onBackPressed();
        idle();

        // Building services, another screen, building services again, then back twice to the first
        tap(R.id.button_dashboard_concierge);
        tap(R.id.button_dashboard_amenities);
        tap(R.id.button_dashboard_concierge);
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        idle();
        // After the two backs, the fragment found here is the one those backs returned to, and its
        // own card state is what gets checked.
        tap(R.id.button_security_desk);
        BuildingServicesFragment services = (BuildingServicesFragment) shown();
        // The fragment handles back on a detail card: it switches to its nav card at once, without
        // idle, and stays in the container.
        activity.onBackPressed();
        assertEquals(BuildingServicesFragment.BuildingServicesCardState.building_services_nav_card, services.getCurrentCard());
        assertTrue(shown() instanceof BuildingServicesFragment);
        activity.onBackPressed();
        idle();

        tap(R.id.button_dashboard_eatery);
        tap(R.id.button_bullion);
        FoodDrinkFragment food = (FoodDrinkFragment) shown();
        activity.onBackPressed();
        assertEquals(FoodDrinkFragment.FoodDrinkCardState.food_drink_nav_card, food.getCurrentCard());
        assertTrue(shown() instanceof FoodDrinkFragment);
    }

    @Test
    public void transportationNeedsTheLocationPermission() {
        activity = launch(MainActivity.class);
        tap(R.id.button_dashboard_transport);
        // This test grants no permission, so the tap shows this toast and the home fragment stays.
        assertEquals("You need to provide location permission to access this option.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof MainFragment);
    }
}
