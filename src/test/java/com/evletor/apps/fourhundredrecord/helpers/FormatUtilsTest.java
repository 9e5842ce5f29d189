/*
 * Checks that FormatUtils.getDistanceBetween gives the distance between two points in miles, and
 * gives zero when either point is null.
 */
package com.evletor.apps.fourhundredrecord.helpers;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

    @Test
    public void distanceIsInMilesAndZeroWithoutBothEnds() {
        LatLng tower = new LatLng(32.7764939, -96.8058057);
        // 0.01 degree of latitude is about 1.112 km, 0.691 mi.
        assertEquals(0.691f, FormatUtils.getDistanceBetween(tower, new LatLng(32.7864939, -96.8058057)), 0.002f);
        // A missing end on either side gives exactly zero, checked with no tolerance.
        assertEquals(0f, FormatUtils.getDistanceBetween(null, tower), 0f);
        assertEquals(0f, FormatUtils.getDistanceBetween(tower, null), 0f);
    }
}
