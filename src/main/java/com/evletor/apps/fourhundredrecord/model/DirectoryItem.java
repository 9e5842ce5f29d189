/*
 * Maps one stored DirectoryItem record to typed getters. Each getter re-reads its value from the
 * ParseObject data on every call, and caches the result in a matching field.
 */
package com.evletor.apps.fourhundredrecord.model;

import android.text.TextUtils;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import timber.log.Timber;

/**
 * A {@code ParseObject} based subclass representing a row item for a business directory listing
 */

@ParseClassName("DirectoryItem")
public class DirectoryItem extends ParseObject {

    //region variables

    private String suite;

    private String businessName;

    private int floor;

    //endregion

    public DirectoryItem() {

    }

    /**
     * Returns a query over all records of this class, typed to DirectoryItem.
     */
    public static ParseQuery<DirectoryItem> getQuery() {
        return ParseQuery.getQuery(DirectoryItem.class);
    }

    /**
     * A missing or empty name is logged and replaced with "", so callers never receive null.
     */
    public String getBusinessName() {
        businessName = getString("businessName");
        if (TextUtils.isEmpty(businessName)) {
            Timber.e("DirectoryItem::getBusinessName::ERROR!! businessName is empty or null");
            businessName = "";
        }
        return businessName;
    }

    public int getFloor() {
        // A missing floor value reads as 0.
        floor = getInt("floor");
        return floor;
    }

    public String getSuite() {
        suite = getString("suite");
        if (TextUtils.isEmpty(suite)) {
            Timber.e("DirectoryItem::getSuite::ERROR!! suite is empty or null");
            suite = "";
        }
        return suite;
    }
}
