/*
 * Compound view that inflates the floor-occupant layout into itself and keeps references to its
 * two text fields, so callers set an occupant name and a suite label through the setters instead
 * of looking the views up.
 */
package com.evletor.apps.fourhundredrecord.fragments;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletor.apps.fourhundredrecord.R;

public class FloorOccupantView extends RelativeLayout {

    private TextView floorOccupantText;
    private TextView suiteNameText;

    public FloorOccupantView(Context context) {
        super(context);
        View.inflate(context, R.layout.fragment_floor_occupant, this);

        floorOccupantText = findViewById(R.id.floor_occupant);
        suiteNameText = findViewById(R.id.floor_occupant_number);
    }

    public void setFloorOccupant(String occupantName) {
        floorOccupantText.setText(occupantName);
    }

    public void setSuiteName(String suiteName) {
        suiteNameText.setText(suiteName);
    }
}
