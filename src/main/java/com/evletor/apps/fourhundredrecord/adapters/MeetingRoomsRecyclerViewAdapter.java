/*
 * Lists meeting rooms as rows, taken from the Space list handed in, with a Glide thumbnail, name,
 * seat count and a colored availability bar. A tapped row's room is passed to the
 * MeetingRoomClickListener. The list is stored without copying, so a caller that changes it must
 * notify the adapter for the rows to match. Even and odd positions get different view types, but
 * both inflate the same layout.
 */
package com.evletor.apps.fourhundredrecord.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evletor.apps.fourhundredrecord.R;
import com.garnorex.sdk.model.Space;
import util.log.AppLogger;

import java.util.List;

public class MeetingRoomsRecyclerViewAdapter extends RecyclerView.Adapter<MeetingRoomsRecyclerViewAdapter.MeetingRoomViewHolder> {
    private final List<Space> rooms;
    private final MeetingRoomClickListener listener;

    public MeetingRoomsRecyclerViewAdapter(List<Space> roomList, MeetingRoomClickListener onRoomSelectedListener) {
        this.rooms = roomList;
        this.listener = onRoomSelectedListener ;
    }

    /**
     * Even positions return 1 and odd positions return 0. Both types are built from
     * fragment_meeting_room_item.
     */
    @Override
    public int getItemViewType(int position) {
        return isEvenPosition(position) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    public MeetingRoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_meeting_room_item, parent, false);

        return new MeetingRoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MeetingRoomViewHolder holder, int position) {

        int availabilityColor;
        String roomImage, roomName, roomCapacity, roomCapacityText;

        holder.room = rooms.get(position);

        // Every row gets the same green resource; nothing from the room changes this color.
        availabilityColor = ContextCompat.getColor(holder.rootView.getContext(),R.color.colorTimerBgGreen);

        roomImage = holder.room.getImage();
        roomName = holder.room.getName();

        // A null capacity shows as "Seats 0". Example: a capacity of 8 gives "Seats 8".
        roomCapacity = holder.room.getCapacity() == null ? "0" : Integer.toString(holder.room.getCapacity());
        roomCapacityText = "Seats "+roomCapacity;

        // load thumbnail
        Glide
                .with(holder.thumbnail.getContext())
                .load(roomImage)
                .centerCrop()
                .into(holder.thumbnail);

        holder.availabilityView.setBackgroundColor(availabilityColor);
        holder.nameView.setText(roomName);
        holder.seatCountView.setText(roomCapacityText);

        // holder.room is read when the click happens, so the listener gets the room last bound to
        // this holder even after recycling.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap is only logged, so the adapter can be built with a null
                // listener.
                if (listener != null) {
                    listener.onRoomSelected(holder.room);
                } else {
                    AppLogger.error("MeetingRoomsRecyclerViewAdapter::onItemClick:: ERROR mListener is null, do nothing");
                }
            }
        });
    }

    public boolean isEvenPosition(int number) {
        boolean flag = false;
        try {
            // Use modulus operator to check if number is even
            flag = (number % 2 == 0) ;
        } catch (Exception e) {
            AppLogger.error("MeetingRoomsRecyclerViewAdapter::onBindViewHolder:: ERROR! can't compute modulus of number = " + number + ". Error = " + e.getLocalizedMessage());
        }
        return flag ;
    }


    public interface MeetingRoomClickListener {
        void onRoomSelected(Space item);
    }

    public class MeetingRoomViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final View availabilityView;
        public final ImageView thumbnail;
        public final TextView nameView;
        public final TextView seatCountView;

        /**
         * This is set on each bind and read by the row's click handler.
         */
        public Space room;

        public MeetingRoomViewHolder(View view) {
            super(view);
            rootView = view ;

            availabilityView = view.findViewById(R.id.availability_view);
            thumbnail = view.findViewById(R.id.meeting_thumbnail);
            nameView = view.findViewById(R.id.meetingroom_name);
            seatCountView = view.findViewById(R.id.meetingroom_seat_count);
        }

        @Override
        public String toString() {
            return super.toString() + " ''";
        }
    }
}
