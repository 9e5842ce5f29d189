/*
 * Typed wrapper over the stored user record. Phone and name are read from the record on each call;
 * only the phone can be written.
 */
package com.evletor.apps.fourhundredrecord.model;

import android.text.TextUtils;

import com.parse.ParseClassName;
import com.parse.ParseUser;

import timber.log.Timber;

/**
 * A {@code ParseUser} based subclass representing a user
 */

@ParseClassName("_User")
public class User extends ParseUser {

    //region Local Attributes

    String name;
    String phone;

    //endregion

    public static User getCurrent() {
        // Returns null when no user is logged in. The cast relies on User being registered as the
        // subclass before this runs.
        return (User) ParseUser.getCurrentUser();
    }

    //region getters / setters

    public String getPhone() {
       phone =  getString("phone");
       // A missing phone comes back as "", never null.
       phone =  TextUtils.isEmpty(phone) ? "" : phone;
       return phone;
    }

    public String getName() {
        name =  getString("name");
        name =  TextUtils.isEmpty(name) ? "" : name;
        return name;
    }

    public void setPhone(final String phoneNumber) {
        // A null or empty value is logged and ignored, so this setter cannot clear a stored phone;
        // put only changes the local object until it is saved.
        if (TextUtils.isEmpty(phoneNumber)) {
            Timber.e("User::setPhoneNumber::ERROR!! phoneNumber is null or empty");
            return;
        }

        phone = phoneNumber;
        put("phone", phoneNumber);
    }

    //endregion
}
