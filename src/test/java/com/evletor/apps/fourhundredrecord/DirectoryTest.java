/*
 * Checks that the directory screen lists one row per floor, numbered from 1, with one occupant
 * view per tenant of that floor, in order. The list loads from a server on another thread, so the
 * test waits for the adapter before checking the three rows.
 */
package com.evletor.apps.fourhundredrecord;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class DirectoryTest extends AppTest {

    @Test
    public void directoryListsOneRowPerFloor() {
        MainActivity activity = launch(MainActivity.class);
        activity.findViewById(R.id.button_dashboard_directory).performClick();
        idle();
        RecyclerView list = activity.findViewById(R.id.directory_recycler);
        await("the directory", () -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());

        // Measuring and laying out at 720 by 2000 pixels makes the RecyclerView bind its rows, so
        // view holders exist for positions 0 to 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        // Row r shows floor r + 1. For example, row 1 must read "2" and hold two occupants, Acme
        // Legal then Brightside Dental.
        String[][] floors = {{"Lobby Cafe", "Tower Security"}, {"Acme Legal", "Brightside Dental"}, {"Cobalt Ventures"}};
        for (int row = 0; row < floors.length; row++) {
            View item = list.findViewHolderForAdapterPosition(row).itemView;
            assertEquals(Integer.toString(row + 1), ((TextView) item.findViewById(R.id.floor_number)).getText().toString());
            LinearLayout occupants = item.findViewById(R.id.view_floor_occupant_container);
            assertEquals(floors[row].length, occupants.getChildCount());
            for (int i = 0; i < floors[row].length; i++) {
                View occupant = occupants.getChildAt(i);
                assertEquals(floors[row][i], ((TextView) occupant.findViewById(R.id.floor_occupant)).getText().toString());
            }
        }
    }
}
