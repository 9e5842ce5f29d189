package com.evletor.apps.fourhundredrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evletor.apps.fourhundredrecord.classes.FourHundredApplication;
import com.evletor.apps.fourhundredrecord.fragments.MainFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsHomeWithExpandedMenu() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FourHundredApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof MainFragment);
        assertTrue(activity.isMenuExpanded());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_menu_expanded).getVisibility());
    }
}
