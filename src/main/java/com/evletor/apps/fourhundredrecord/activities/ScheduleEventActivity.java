/*
 * Shows a form for reserving one meeting space over a chosen time range and sends the booking
 * through RobinApiHelper. onCreate reads the room, the space id and optional start and end
 * instants from the intent extras, fills the four date and time labels, and wires the click
 * listeners. Tapping a label sets pickingEnd and opens the shared date or time picker. onDateSet
 * or onTimeSet then rewrites whichever of startDate or endDate pickingEnd names and refreshes its
 * label. The reserve button runs isEventValid, which copies the typed title and description into
 * fields, and only when it passes calls bookEvent, which reads those fields.
 */
package com.evletor.apps.fourhundredrecord.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.evletor.apps.fourhundredrecord.R;
import com.evletor.apps.fourhundredrecord.helpers.RobinApiHelper;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.garnorex.sdk.model.Event;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import util.log.AppLogger;

/**
 * The activity itself implements both picker listener interfaces, so this one instance receives
 * every picker result and must be reattached to restored dialogs, as onResume does.
 */
public class ScheduleEventActivity extends AppCompatActivity
    implements TimePickerDialog.OnTimeSetListener,
    DatePickerDialog.OnDateSetListener{

  private RobinApiHelper robinApiHelper;
  /**
   * The space to book. It stays 0 when the intent has no extras or no space_id.
   */
  private int spaceId;
  private String meetingRoomTitle;

  // date being used in schedule flow
  DateTime startDate;
  /**
   * Both instants are zoned to America/Chicago. They stay null when the intent carries no extras,
   * and isEventValid then rejects the booking.
   */
  DateTime endDate;
  /**
   * Only isEventValid fills these from the text fields, so bookEvent must run after it.
   */
  String eventTitle;
  String eventDescription;
  /**
   * Optional. An empty or null value makes loadBackdrop fall back to a bundled drawable.
   */
  String meetingRoomImageUrl;
  // Set by the date or time field tapped last, so the picker's result goes to the end, not the start
  boolean pickingEnd;

  // all views in schedule
  TextView startDateTextView;
  TextView startTimeTextView;
  TextView endDateTextView;
  TextView endTimeTextView;

  EditText titleEditText;
  EditText descriptionEditText;

  Button reserveButton;

  View scheduleContainer;

  /**
   * Returns true only when title and description are non-empty and both instants lie after now,
   * with end not before start. A start equal to the end passes, since isBefore is strict.
   */
  private boolean isEventValid() {
    boolean cancel = false;
    View focusView = null;

    // Reset errors.
    titleEditText.setError(null);
    descriptionEditText.setError(null);

    // Store values at the time of the booking attempt.
    eventTitle = titleEditText.getText().toString();
    eventDescription = descriptionEditText.getText().toString();

    if (TextUtils.isEmpty(eventDescription)) {
      AppLogger.error("ScheduleEventActivity:isEventValid:: eventDescription view is empty");
      descriptionEditText.setError(getString(R.string.error_field_required));
      focusView = descriptionEditText;
      cancel = true;
    }

    // The title is checked after the description, so when both are empty the title field is the
    // one that gets focus.
    if(TextUtils.isEmpty(eventTitle)){
      AppLogger.error("ScheduleEventActivity:isEventValid::  eventTitle view is empty");
      titleEditText.setError(getString(R.string.error_field_required));
      focusView = titleEditText;
      cancel = true;
    }

    DateTime dateTimeNow = DateTime.now(DateTimeZone.forID("America/Chicago"));
    // The date checks return early, so when a date fails as well, the field errors set above still
    // show but no field is focused, and only the snackbar is shown. Example: at 10:00 Chicago
    // time, a start of 9:30 the same day fails here.
    if(startDate == null || startDate.isBefore(dateTimeNow)) {
      AppLogger.error("ScheduleEventActivity:isEventValid:: mEventStart is before now");
      showSnackbar("Start Date can't be in the past");
      return false;
    } else if (endDate == null || endDate.isBefore(dateTimeNow) || endDate.isBefore(startDate)) {
      AppLogger.error("ScheduleEventActivity:isEventValid:: mEventEnd is before now");
      showSnackbar("End Date can't be in the past");
      return false;
    }

    if (cancel) {
      // There was an error; don't attempt schedule and focus the first
      // form field with an error.
      focusView.requestFocus();
    }

    return !cancel;
  }

  private void loadBackdrop() {
    final ImageView imageView = findViewById(R.id.backdrop);
    // Glide's load accepts either a URL string or a drawable resource id, so the value is held as
    // an Object.
    Object imageUrl =  (!TextUtils.isEmpty(meetingRoomImageUrl))?
        meetingRoomImageUrl:
        R.drawable.meetingroom;

    Glide.with(this).load(imageUrl).centerCrop().into(imageView);
  }

  private void setToolbarTitle() {
    CollapsingToolbarLayout collapsingToolbarLayout =
        findViewById(R.id.toolbar_layout);
    collapsingToolbarLayout.setTitle(meetingRoomTitle);
  }

  private void bookEvent(){
    AppLogger.debug("ScheduleEventActivity:onBookEvent: onBookEvent called");

    // Each callback only logs and shows a toast. The activity stays open whatever the outcome.
    RobinApiHelper.BookingListener bookingListener = new
        RobinApiHelper.BookingListener() {
          @Override
          public void onBooked(Event event) {
            AppLogger.debug("ScheduleEventActivity:onBookEvent::onSpaceBookedSuccess onSpaceBookedSuccess called");
            showToast("Success. We've reserved this meeting space for you!", Toast.LENGTH_LONG);
          }

          @Override
          public void onBookingError(String error) {
            AppLogger.error("ScheduleEventActivity:onBookEvent::onSpaceBookedFailure: ERROR " +
                "onSpaceBookedFailure called. error  = %s", error);
            showToast("Uh oh! Something went wrong, please try again!", Toast.LENGTH_LONG);
          }

          @Override
          public void onBookingEmpty() {
            AppLogger.error("ScheduleEventActivity:onBookEvent::onCancelled: bookSpace was cancelled");
            showToast("This request was cancelled!", Toast.LENGTH_LONG);
          }
        };

    // A new helper is made for each booking and stored in the field, replacing any earlier one.
    robinApiHelper = new RobinApiHelper(null);
    Event.Booking booking = new Event.Booking(
        "JD",
        eventTitle,
        eventDescription,
        startDate,
        endDate,
        false,
        null);

    // The instants are sent as held, in the Chicago zone set in onCreate or kept by the picker
    // callbacks.
    robinApiHelper.bookSpace(spaceId, booking, bookingListener);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    AppLogger.debug("ScheduleEventActivity:onCreate: onCreate called");
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_schedule_event);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    scheduleContainer = findViewById(R.id.container_schedule);

    // Extras are optional. Without them, the dates and spaceId keep their defaults of null and 0.
    Bundle b = getIntent().getExtras();
    if (b != null) {
      meetingRoomImageUrl = b.getString("meeting_room_image_url");
      meetingRoomTitle = b.getString("meeting_room_title");

      // A 0 from getLong means the extra is absent, and it switches that side to a default
      // relative to now.
      long startE = b.getLong("event_start_date", 0);
      long endE = b.getLong("event_end_date", 0);

      DateTimeZone dateTimeZone = DateTimeZone.forID("America/Chicago");

      // setup start datetime for schedule event
      startDate = (startE== 0) ? DateTime.now(dateTimeZone) : new DateTime(startE, dateTimeZone);
      // Example: with no start extra at 9:15, the start becomes 10:15. With no end extra, the end
      // below becomes 11:15, a one-hour slot.
      startDate =  (startE== 0) ? startDate.plusHours(1) : startDate;

      // setup end datetime for schedule event
      endDate = (endE == 0) ? DateTime.now(dateTimeZone) : new DateTime(endE, dateTimeZone);
      endDate =  (endE== 0) ? endDate.plusHours(2) : endDate;

      spaceId  = b.getInt("space_id", 0);
    }

    startDateTextView = findViewById(R.id.txt_start_date);
    startTimeTextView = findViewById(R.id.txt_start_time);
    endDateTextView = findViewById(R.id.txt_end_date);
    endTimeTextView = findViewById(R.id.txt_end_time);

    titleEditText = findViewById(R.id.txt_event_title);
    descriptionEditText = findViewById(R.id.txt_event_description);

    reserveButton = findViewById(R.id.btn_reserve);

    // The date and time labels of each side are formatted from the same instant, so they stay in
    // step.
    setViewDateTime(startDateTextView, startDate, "E, MMM d, yyyy");
    setViewDateTime(startTimeTextView, startDate, "h:mm a");

    setViewDateTime(endDateTextView, endDate, "E, MMM d, yyyy");
    setViewDateTime(endTimeTextView, endDate, "h:mm a");

    loadBackdrop();
    setToolbarTitle();

    FloatingActionButton fab = findViewById(R.id.fab);
    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
            .setAction("Action", null).show();
      }
    });

       /*
       Enable the Up button
        */
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Listeners are set last, after every view they touch has been found.
    setClickListeners();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

       /*
       Find out what item the user pressed
        */
    AppLogger.debug("Option Item was selected");
    // The Up arrow reports android.R.id.home. Returning true consumes it after going back, and
    // every other item falls through to the superclass.
    switch (item.getItemId()) {
      case android.R.id.home:
        AppLogger.debug("Option Home.. Proceed to the previous activity");
        onBackPressed();
        return true;
      default:
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Reattach this activity as listener to any time or date picker dialog that is still showing.
   */
  @Override
  public void onResume() {
    AppLogger.debug("ScheduleEventActivity:onResume: onResume called");
    super.onResume();
    // This tag must match the one given to show() in showTimePicker, or a dialog restored after
    // recreation is not found here.
    TimePickerDialog tpd = (TimePickerDialog) getSupportFragmentManager().findFragmentByTag("Timepickerdialog");
    if(tpd != null) {
      tpd.setOnTimeSetListener(this);
    }

    // This tag must match the one used in showDatePicker, for the same reason.
    DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
    if(dpd != null) {
      dpd.setOnDateSetListener(this);
    }
  }

  public void showDatePicker(){
    AppLogger.debug("ScheduleEventActivity:showDatePicker: showDatePicker called");
    try{

      final DateTime dateTimeNow = DateTime.now(DateTimeZone.forID("America/Chicago"));
      // The picker opens on today's Chicago date, not on the field's current date. Its month
      // argument is 0-based, so March, which is 3 in Joda, is passed as 2.
      DatePickerDialog dpd = DatePickerDialog.newInstance(
          ScheduleEventActivity.this,
          dateTimeNow.getYear(),
          dateTimeNow.getMonthOfYear() - 1,
          dateTimeNow.getDayOfMonth());
      dpd.setThemeDark(true);
      dpd.setVersion(DatePickerDialog.Version.VERSION_2);
      dpd.show(getSupportFragmentManager(), "Datepickerdialog");
    }catch (Exception e){
      AppLogger.error("ScheduleEventActivity:showDatePicker: An ERROR occurred while trying to show the date " +
          "picker. Error = %s", e.getLocalizedMessage());
      showSnackbar("Something horrible went wrong, we're looking into it!");
    }

  }

  public void setClickListeners(){
    startDateTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Each label sets pickingEnd before opening its picker, since the single callback reads
        // the flag to decide which instant to change.
        pickingEnd = false;
        showDatePicker();
      }
    });

    startTimeTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        pickingEnd = false;
        showTimePicker();
      }
    });

    endDateTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        pickingEnd = true;
        showDatePicker();
      }
    });

    endTimeTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        pickingEnd = true;
        showTimePicker();
      }
    });

    reserveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Booking runs only when validation passes. Validation also stores the title and
        // description that bookEvent sends.
        if(isEventValid()){
          bookEvent();
        }
      }
    });
  }

  /**
   * Formats an instant into a label with a SimpleDateFormat pattern. The null fallback only
   * displays now and does not change any stored field.
   */
  public void setViewDateTime(TextView textView, DateTime mDateTime, String format){
    AppLogger.debug("ScheduleEventActivity:setViewDateTime: setViewDateTime called");
    if (mDateTime == null){
      AppLogger.error("ScheduleEventActivity:setViewDateTime: ERROR calendar is null");
      mDateTime =  DateTime.now(DateTimeZone.forID("America/Chicago"));
    }

    // SimpleDateFormat uses the device's default locale; its zone is set to the date's own zone,
    // since toDate() drops the Joda zone.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
    simpleDateFormat.setTimeZone(mDateTime.getZone().toTimeZone());
    textView.setText(simpleDateFormat.format(mDateTime.toDate()));
  }

  public void showTimePicker(){

    AppLogger.debug("ScheduleEventActivity:showTimePicker: showTimePicker called");
    try{
      final DateTime dateTimeNow = DateTime.now(DateTimeZone.forID("America/Chicago"));
      // The picker opens on the current Chicago hour and minute, in 24-hour mode as the last
      // argument selects.
      final TimePickerDialog tpd = TimePickerDialog.newInstance(
          this,
          dateTimeNow.getHourOfDay(),
          dateTimeNow.getMinuteOfHour(),
          true);
      tpd.setThemeDark(true);
      tpd.setVersion(TimePickerDialog.Version.VERSION_2);

      // Cancelling only logs, so neither stored instant nor any label changes.
      tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
          AppLogger.debug("Dialog was cancelled");
        }
      });
      tpd.show(getSupportFragmentManager(), "Timepickerdialog");

    }catch (Exception e){
      AppLogger.error("ScheduleEventActivity:showTimePicker: An ERROR occurred while trying to show the time picker." +
          " Error = %s", e.getLocalizedMessage());
      showSnackbar("Something horrible went wrong, we're looking into it!");
    }
  }

  @Override
  public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
    AppLogger.debug("ScheduleEventActivity:onTimeSet: onTimeSet called");
    String hourString = hourOfDay < 10 ? "0"+hourOfDay : ""+hourOfDay;
    String minuteString = minute < 10 ? "0"+minute : ""+minute;
    String secondString = second < 10 ? "0"+second : ""+second;
    String time = "You picked the following time: " + hourString+"h"+minuteString+"m"+secondString+"s";

    DateTime dateTimeHolder =  DateTime.now(DateTimeZone.forID("America/Chicago"));
    DateTime picked = pickingEnd ? endDate : startDate;
    // withTime keeps the field's date (today's Chicago date while none is set) and replaces only
    // the time, with milliseconds cleared.
    dateTimeHolder = (picked != null ? picked : dateTimeHolder).withTime(hourOfDay, minute, second, 0);

    // The picked field's stored date, used for booking, changes along with its text view.
    if (pickingEnd) {
      endDate = dateTimeHolder;
    } else {
      startDate = dateTimeHolder;
    }
    // Only the time label is refreshed, since withTime left the date part unchanged.
    setViewDateTime(pickingEnd ? endTimeTextView : startTimeTextView, dateTimeHolder, "h:mm a");

  }

  @Override
  public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

    AppLogger.debug("ScheduleEventActivity:onDateSet: onDateSet called year = %d, month = %d, day = %d",
        year, monthOfYear, dayOfMonth);

    AppLogger.debug("ScheduleEventActivity:onDateSet: Formatting values to pretty date. year = %d, month = %d, day = %d",
        year, monthOfYear, dayOfMonth);

    DateTime dateTimeHolder =  DateTime.now(DateTimeZone.forID("America/Chicago"));
    DateTime picked = pickingEnd ? endDate : startDate;
    // withDate keeps the field's time of day (the current one while none is set) and replaces
    // only the date. The picker counts months from 0, Joda from 1.
    dateTimeHolder = (picked != null ? picked : dateTimeHolder).withDate(year, monthOfYear + 1, dayOfMonth);

    // The picked field's stored date, used for booking, changes along with its text view.
    if (pickingEnd) {
      endDate = dateTimeHolder;
    } else {
      startDate = dateTimeHolder;
    }
    // Only the date label is refreshed, since withDate left the time of day unchanged.
    setViewDateTime(pickingEnd ? endDateTextView : startDateTextView, dateTimeHolder,  "E, MMM d, yyyy");

  }

  /**
   * Shows validation and picker errors. It does nothing until onCreate has found the container.
   */
  private void showSnackbar(String message) {
    if(scheduleContainer == null){
      // no view to attach the snackbar to
      return;
    }
    Snackbar.make(scheduleContainer, message, Snackbar.LENGTH_LONG)
        .setAction("Action", null).show();
  }

  private  void showToast(String message, int toastLength){
    // Shows the booking outcomes reported by the listener in bookEvent, using the application
    // context rather than the activity.
    Toast.makeText(getApplicationContext(), message, toastLength).show();
  }
}
