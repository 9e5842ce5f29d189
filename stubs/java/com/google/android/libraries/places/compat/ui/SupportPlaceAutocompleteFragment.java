// Stand-in for the Places compat SupportPlaceAutocompleteFragment API (no Google servers here).
package com.google.android.libraries.places.compat.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.Places;

/**
 * A place search field. When the user submits the text (the search action or Enter), the best
 * matching place from the local place list is reported to the listener and its name shown in the
 * field; with no match the listener gets onError. Empty text is not searched.
 */
public class SupportPlaceAutocompleteFragment extends Fragment {

    private CharSequence hint;
    private CharSequence text;
    private LatLngBounds boundsBias;
    private PlaceSelectionListener listener;
    private EditText searchField;

    public SupportPlaceAutocompleteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A plain inline text field searched on submit, whereas the Places widget opens its own
        // autocomplete screen when tapped.
        EditText field = new EditText(inflater.getContext());
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        field.setSingleLine(true);
        field.setBackgroundColor(Color.WHITE);
        field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        field.setHint(hint);
        field.setText(text);
        field.setOnEditorActionListener(this::onEditorAction);
        searchField = field;
        return field;
    }

    @Override
    public void onDestroyView() {
        text = searchField.getText().toString();
        searchField = null;
        super.onDestroyView();
    }

    /** Sets the hint shown while the field is empty. */
    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (searchField != null) {
            searchField.setHint(hint);
        }
    }

    /** Sets the text in the search field. */
    public void setText(CharSequence text) {
        this.text = text;
        if (searchField != null) {
            searchField.setText(text);
        }
    }

    /** Prefers places inside these bounds (null for no preference). */
    public void setBoundsBias(LatLngBounds bounds) {
        this.boundsBias = bounds;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            return true;
        }
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Enter sends a down and an up event; search once.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                search();
            }
            return true;
        }
        return false;
    }

    private void search() {
        String query = searchField.getText().toString().trim();
        if (query.isEmpty()) {
            return;
        }
        Place place = Places.getGeoDataClient(requireContext()).findPlace(query, boundsBias);
        if (place == null) {
            if (listener != null) {
                listener.onError(new Status(CommonStatusCodes.ERROR,
                        "No place matches \"" + query + "\""));
            }
            return;
        }
        setText(place.getName());
        if (listener != null) {
            listener.onPlaceSelected(place);
        }
    }
}
