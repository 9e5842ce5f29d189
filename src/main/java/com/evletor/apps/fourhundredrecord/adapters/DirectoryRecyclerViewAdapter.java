/*
 * Binds one list row per floor from a map keyed by floor number to that floor's occupants. Row
 * position p shows floor p+1, so the keys must run 1 to N without gaps. Each floor list needs at
 * least one entry, because the floor label is read from the first occupant. Each bind clears the
 * row's container and adds one FloorOccupantView per occupant, showing the business name and
 * suite. Odd positions get a grey background through view type 0.
 */
package com.evletor.apps.fourhundredrecord.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evletor.apps.fourhundredrecord.R;
import com.evletor.apps.fourhundredrecord.model.DirectoryItem;
import com.evletor.apps.fourhundredrecord.fragments.FloorOccupantView;
import util.log.AppLogger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class DirectoryRecyclerViewAdapter extends RecyclerView.Adapter<DirectoryRecyclerViewAdapter.DirectoryViewHolder> {
    private final LinkedHashMap<Integer, List<DirectoryItem>> occupantsByFloor;

    public DirectoryRecyclerViewAdapter(LinkedHashMap<Integer, List<DirectoryItem>> items) {
        occupantsByFloor = items;
    }

    @Override
    public DirectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_directory_item, parent, false);
        return new DirectoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DirectoryViewHolder holder, int position) {
        // Example: position 0 maps to floor 1, and position 4 maps to floor 5.
        int mFloor = holder.getAdapterPosition() + 1 ; // AdapterPosition start from 0, but floor start from 1
        List<DirectoryItem>  mFloorOccupants;

        AppLogger.debug("DirectoryRecyclerViewAdapter::onBindViewHolder: onBindViewHolder called. Position = %d, Floor = %d ",
                holder.getAdapterPosition(), mFloor);

        mFloorOccupants = occupantsByFloor.get(mFloor);
        holder.occupants = mFloorOccupants;

        // Set floor numbers
        holder.floorNumber.setText(String.format(Locale.US,"%d", holder.occupants.get(0).getFloor()));


        AppLogger.debug("DirectoryRecyclerViewAdapter::onBindViewHolder: onBindViewHolder called. mFloor occupants size = %d",
                holder.occupants.size());
        // Shade rows at odd positions
        if (holder.getItemViewType() ==  0){
            holder.rootView.setBackgroundColor(ContextCompat.getColor(
                    holder.rootView.getContext(),R.color.colorPickUnselectedgrey)
            );
        }

        // Holders are reused, so the old floor's occupant views must be removed or they would pile
        // up with the new ones.
        holder.occupantContainer.removeAllViews();

        for (DirectoryItem occupant : holder.occupants){
            FloorOccupantView occupantView = new FloorOccupantView(holder.rootView.getContext());
            occupantView.setFloorOccupant(occupant.getBusinessName());
            occupantView.setSuiteName(occupant.getSuite());
            holder.occupantContainer.addView(occupantView);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return isEvenPosition(position) ? 1 : 0;
    }
    @Override
    public int getItemCount() {
        // One row per map key, so the count equals the number of floors.
        return occupantsByFloor.keySet().size();
    }

    /**
     * Returns true for 0, 2, 4, …. A negative odd number gives a remainder of -1 and so also
     * returns false.
     */
    public boolean isEvenPosition(int number) {
        boolean flag = false;
        try {
            // Use modulus operator to check if number is even
            flag = (number % 2 == 0) ;
        } catch (Exception e) {
            AppLogger.error("MypickRecyclerViewAdapter::onBindViewHolder:: ERROR! can't compute modulus of number = " + number + ". Error = " + e.getLocalizedMessage());
        }
        return flag ;
    }


    public class DirectoryViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView floorNumber;
        public final LinearLayout occupantContainer;
        /**
         * This is replaced on every bind with the list for the bound floor.
         */
        public List<DirectoryItem>  occupants;

        public DirectoryViewHolder(View view) {
            super(view);
            rootView = view ;

            floorNumber = view.findViewById(R.id.floor_number);
            occupantContainer = view.findViewById(R.id.view_floor_occupant_container);
        }

        @Override
        public String toString() {
            return super.toString() + " ''";
        }
    }
}
