/*
 * Stateless singleton Parse save callback that forwards each save result, null on success, to
 * TransportationFragment.onPhoneNumberSaved.
 */
package com.evletor.apps.fourhundredrecord.fragments;

import com.parse.ParseException;
import com.parse.SaveCallback;

public final class PhoneNumberSaveCallback implements SaveCallback {
    public static final PhoneNumberSaveCallback INSTANCE = new PhoneNumberSaveCallback();

    private PhoneNumberSaveCallback() {
    }

    @Override
    public final void done(ParseException e) {
        TransportationFragment.onPhoneNumberSaved(e);
    }
}
