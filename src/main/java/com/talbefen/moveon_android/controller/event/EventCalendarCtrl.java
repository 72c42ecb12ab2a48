/*
 * Drives an event calendar screen: a month calendar puts a dot on the start day of every stored
 * virtual run, virtual race and workout event, and a list below shows the events that start on the
 * selected day. Tapping a day or scrolling to a new month calls setCurrentSelectedDate, which
 * rebuilds the dots and the grouped list from the shared Warehouse data. The adapter turns that
 * list into header rows and event rows. A shared click listener opens the details screen or dialog
 * that matches the event type. The constructor finds all views before the first selection runs,
 * which is why that call comes last.
 */
package com.talbefen.moveon_android.controller.event;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.util.UDateTime;
import com.talbefen.moveon_android.activity.event.EventCalendarActivity;
import com.talbefen.moveon_android.activity.event.EventDetailsActivity;
import com.talbefen.moveon_android.activity.virtual_run.VirtualRunDetailsActivity;
import com.talbefen.moveon_android.model.beans.EventCompatBean;
import com.talbefen.moveon_android.model.beans.VirtualRaceBean;
import com.talbefen.moveon_android.model.beans.VirtualRunBean;
import com.talbefen.moveon_android.model.beans.WorkoutEventBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds no event data of its own; each selection re-reads the Warehouse lists, so changes there
 * show up on the next day tap or month scroll.
 */
public class EventCalendarCtrl extends BaseController {

    /**
     * Typed reference to the host activity, used for its find helper, layout inflater, string
     * resources and showTncDialog.
     */
    EventCalendarActivity mActivity;

    CompactCalendarView ccvEvent;
    RecyclerView mRecyclerView;
    /**
     * Header that shows the selected day number, full month name and year.
     */
    TextView tvDay, tvMonth, tvYear;
    /**
     * Shown instead of the list when the selected day has no events.
     */
    LinearLayout llNoResult;

    public EventCalendarCtrl(BaseActivity activity) {
        super(activity);
        // The cast throws ClassCastException if this controller is built with any other activity
        // type.
        mActivity = ((EventCalendarActivity) activity);

        tvDay = mActivity.find(R.id.tvDay);
        tvMonth = mActivity.find(R.id.tvMonth);
        tvYear = mActivity.find(R.id.tvYear);
        llNoResult = mActivity.find(R.id.llNoResult);

        ccvEvent = mActivity.find(R.id.ccvEvent);
        ccvEvent.setUseThreeLetterAbbreviation(true);
        ccvEvent.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                Log.e("Debug", "Date: " + dateClicked.getTime());

                // A tapped day becomes the selected date and refills the list with that day's
                // events.
                setCurrentSelectedDate(dateClicked);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // Scrolling months selects the new month's first day, so the list shows only
                // events starting on that day, not the whole month.
                setCurrentSelectedDate(firstDayOfNewMonth);
            }
        });

        ccvEvent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the opening animation runs once, on the
                // first layout pass when the view has its size, and not on every later relayout.
                ccvEvent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ccvEvent.showCalendarWithAnimation();
            }
        });

        mRecyclerView = mActivity.find(R.id.RecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Nested scrolling is off so the list does not pass its scroll on to a nested-scrolling
        // parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("Debug", String.valueOf(dy));
            }
        });

        // execute at first time
        setCurrentSelectedDate(UDateTime.setTimeToBeginningOfDay(Calendar.getInstance()).getTime());
    }

    /**
     * Shows the events that start on the same day as date and refreshes the header and the
     * calendar dots; the time of day in date does not matter, because matching uses isSameDay.
     */
    private void setCurrentSelectedDate(Date date) {
        // Takes the text before the first space of the API format and splits it on dashes, which
        // assumes that part reads year-month-day: index 0 is the year and index 2 the day. The
        // month label instead uses the full localized month name.
        final String yyyymmdd = C.API_DATE_TIME_PARSER.format(date).split(" ")[0];
        String[] array = yyyymmdd.split("-");
        tvDay.setText(array[2]);
        tvMonth.setText((new SimpleDateFormat("MMMM", Locale.getDefault())).format(date));
        tvYear.setText(array[0]);

        // All dots are cleared and then re-added for every stored event on each call, not only for
        // the selected day, so every event date stays marked while months are switched.
        ccvEvent.removeAllEvents();

        List<Date> eventDateList = new ArrayList<>(); // for sorting

        // finalList is the flat adapter list: for each category that has events, a header bean
        // followed by that category's events.
        List<EventCompatBean> finalList = new ArrayList<>();
        final List<EventCompatBean> virtualRunList = new ArrayList<>();
        final List<EventCompatBean> virtualRaceList = new ArrayList<>();
        final List<EventCompatBean> eventList = new ArrayList<>();

        // Virtual Run
        for (EventCompatBean compatBean : Warehouse.getInstance().getEventCompatList(EventCompatBean.EVENT_VIRTUAL_RUN)) {
            // startAt is read as epoch milliseconds; this one Date both places the dot and is
            // compared with the selected day.
            final Date dateEventCreated = new Date(compatBean.getStartAt());
            addEvents(dateEventCreated);
            if (UDateTime.isSameDay(dateEventCreated, date))
                virtualRunList.add(compatBean);
        }

        // Virtual Race
        for (EventCompatBean compatBean : Warehouse.getInstance().getEventCompatList(EventCompatBean.EVENT_VIRTUAL_RACE)) {
            final Date dateEventCreated = new Date(compatBean.getStartAt());
            addEvents(dateEventCreated);
            if (UDateTime.isSameDay(dateEventCreated, date))
                virtualRaceList.add(compatBean);
        }

        // Event
        for (EventCompatBean compatBean : Warehouse.getInstance().getEventCompatList(EventCompatBean.EVENT_WORKOUT)) {
            final Date dateEventCreated = new Date(compatBean.getStartAt());
            addEvents(dateEventCreated);
            if (UDateTime.isSameDay(dateEventCreated, date))
                eventList.add(compatBean);
        }

        // combine categories into one list
        if (virtualRunList.size() > 0) {
            // Categories appear in a fixed order: virtual runs, virtual races, then workout
            // events, each under a header built from a numeric id and a tab title. Within a
            // category, the order is the Warehouse order. Example: two runs and one workout on the
            // day give five rows: run header, two runs, event header, one workout.
            finalList.add(new EventCompatBean(0, mActivity.getString(R.string.tab_virtual_run)));
            finalList.addAll(virtualRunList);
        }

        if (virtualRaceList.size() > 0) {
            finalList.add(new EventCompatBean(2, mActivity.getString(R.string.tab_virtual_race)));
            finalList.addAll(virtualRaceList);
        }

        if (eventList.size() > 0) {
            finalList.add(new EventCompatBean(1, mActivity.getString(R.string.tab_event)));
            finalList.addAll(eventList);
        }

        Collections.sort(eventDateList, new Comparator<Date>() {
            @Override
            public int compare(Date o1, Date o2) {
                if(o1.getDay() != o2.getDay()) addEvents(o1);
                return o1.compareTo(o2);
            }
        });

        // The adapter is created once and then reused through updateList, so later selections swap
        // its list instead of replacing the adapter.
        if (finalList.size() > 0) {
            llNoResult.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (mRecyclerView.getAdapter() == null) {
                mRecyclerView.setAdapter(new EventCalendarAdapter(finalList));
            } else {
                ((EventCalendarAdapter) mRecyclerView.getAdapter()).updateList(finalList);
            }
        } else {
            // With no matching events, the list is hidden and the empty-state layout is shown.
            llNoResult.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one dot at the given instant in a fixed opaque red-brown colour, with blank description
     * text.
     */
    private void addEvents(Date date) {
        ccvEvent.addEvent(new Event(Color.argb(255, 169, 68, 65), date.getTime(), ""));
    }

    /**
     * One holder class serves both header and event rows; header rows are bound through tvTitle
     * only, so the other fields are used only with the event layout.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tvMonth, tvDay, tvTitle, tvPlace, tvTime, tvRegPeriod;
        LinearLayout llCalendar;
        View vDivider;
        ImageView ivRegPeriod, ivPlace;

        CustomViewHolder(View view) {
            super(view);
            tvMonth = view.findViewById(R.id.tvMonth);
            tvDay = view.findViewById(R.id.tvDay);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvTime = view.findViewById(R.id.tvFirstTime);
            tvPlace = view.findViewById(R.id.tvPlace);
            llCalendar = view.findViewById(R.id.llCalendar);
            vDivider = view.findViewById(R.id.vDivider);
            tvRegPeriod = view.findViewById(R.id.tvRegTime);
            ivRegPeriod = view.findViewById(R.id.ivRegTime);
            ivPlace = view.findViewById(R.id.ivPlace);
        }
    }

    private class EventCalendarAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        /**
         * The list is held by reference, not copied; updateList replaces it.
         */
        List<EventCompatBean> mList;

        String mTimePattern = "h:mma";
        /**
         * sdfDay and sdfMonth fill each event row's date badge with the start day number and short
         * month name.
         */
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd", Locale.getDefault());
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MMM", Locale.getDefault());

        SimpleDateFormat sdfTime = new SimpleDateFormat(mTimePattern, Locale.getDefault());

        String mDatePattern = "dd MMM yyyy";
        /**
         * Event rows show the start and end in this pattern, joined by a dash.
         */
        String mEventTimePattern = "dd MMM yyyy (h:mma)";
        SimpleDateFormat sdfDate = new SimpleDateFormat(mDatePattern, Locale.getDefault());
        SimpleDateFormat sdfEventTime = new SimpleDateFormat(mEventTimePattern, Locale.getDefault());

        public EventCalendarAdapter(List<EventCompatBean> mList) {
            this.mList = mList;
        }

        public void updateList(List<EventCompatBean> list) {
            mList = list;
            // A full data-set change rebinds every row, because the new list can differ in length
            // and in where its headers sit.
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // The bean type doubles as the view type, so onCreateViewHolder can tell headers from
            // the three event types.
            return mList.get(position).getType();
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;

            // Any type other than the three event types is treated as a header and gets the title
            // layout.
            if (viewType == EventCompatBean.EVENT_VIRTUAL_RUN || viewType == EventCompatBean.EVENT_VIRTUAL_RACE || viewType == EventCompatBean.EVENT_WORKOUT) {
                view = mActivity.getLayoutInflater().inflate(R.layout.item_calendar_virtual_run, parent, false);
                return new CustomViewHolder(view);
            } else {  // Header
                view = mActivity.getLayoutInflater().inflate(R.layout.item_calendar_title, parent, false);
                return new CustomViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder holder, final int position) {

            EventCompatBean calendarBean = mList.get(holder.getAdapterPosition());
            Date startDate = new Date(calendarBean.getStartAt());
            Date endDate = new Date(calendarBean.getEndAt());

            // Header rows stop after setting the title, which is the second element of the header
            // pair.
            if (calendarBean.getType() == EventCompatBean.HEADER) {
                holder.tvTitle.setText(String.valueOf(calendarBean.getHeader().second));
                return;
            }

            // hide divider for last item
            try {
                // The divider is hidden for the last row and for any row followed by a header, so
                // each category block ends without a line. The size check runs first, so
                // get(position + 1) is only reached when a next row exists; any exception falls
                // back to showing the divider.
                if (position == mList.size() - 1 || mList.get(position + 1).getType() == EventCompatBean.HEADER) {
                    holder.vDivider.setVisibility(View.GONE);
                } else holder.vDivider.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                holder.vDivider.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }

            // hide registration time for Event
            if (calendarBean.getType() == EventCompatBean.EVENT_WORKOUT) {
                holder.tvRegPeriod.setVisibility(View.GONE);
                holder.ivRegPeriod.setVisibility(View.GONE);
                holder.tvPlace.setVisibility(View.VISIBLE);
                holder.ivPlace.setVisibility(View.VISIBLE);
            } else {
                holder.tvRegPeriod.setVisibility(View.VISIBLE);
                holder.ivRegPeriod.setVisibility(View.VISIBLE);
                holder.tvPlace.setVisibility(View.GONE);
                holder.ivPlace.setVisibility(View.GONE);
            }


            if (calendarBean.getType() == EventCompatBean.EVENT_VIRTUAL_RACE) { // Virtual Race
                VirtualRaceBean raceBean = (VirtualRaceBean) calendarBean.getObject();
                // Registration counts as closed once the current time is past the end; at exactly
                // the end instant the period is still shown.
                if(System.currentTimeMillis() - raceBean.getRegistrationEnd() > 0) {
                    holder.tvRegPeriod.setText(R.string.reg_closed);
                } else {
                    Date registrationStart = new Date(raceBean.getRegistrationStart());
                    Date registrationEnd = new Date(raceBean.getRegistrationEnd());

                    // Each date is formatted with the day-month-year pattern, and that text is
                    // then used as a format string with the day of month as its argument. The two
                    // results are joined with a dash and placed into the reg_period resource
                    // string.
                    final String pattern = String.format(sdfDate.format(registrationStart), UDateTime.dayOfMonth(registrationStart)) + " - " + String.format(sdfDate.format(registrationEnd), UDateTime.dayOfMonth(registrationEnd));
                    holder.tvRegPeriod.setText(String.format(mActivity.getResources().getString(R.string.reg_period), pattern));
                }
            } else if (calendarBean.getType() == EventCompatBean.EVENT_VIRTUAL_RUN) { // Virtual Run
                VirtualRunBean runBean = (VirtualRunBean) calendarBean.getObject();
                if(System.currentTimeMillis() - runBean.getRegistrationEndDate() > 0) {
                    holder.tvRegPeriod.setText(R.string.reg_closed);
                } else {
                    Date registrationStart = new Date(runBean.getRegistrationStartDate());
                    Date registrationEnd = new Date(runBean.getRegistrationEndDate());

                    final String pattern = String.format(sdfDate.format(registrationStart), UDateTime.dayOfMonth(registrationStart)) + " - " + String.format(sdfDate.format(registrationEnd), UDateTime.dayOfMonth(registrationEnd));
                    holder.tvRegPeriod.setText(String.format(mActivity.getResources().getString(R.string.reg_period), pattern));
                }
            } else if (calendarBean.getType() == EventCompatBean.EVENT_WORKOUT) { // Event
                WorkoutEventBean eventBean = (WorkoutEventBean) calendarBean.getObject();
                // The venue comes from the compat bean, not from the workout bean cast just above.
                holder.tvPlace.setText(calendarBean.getVenue());
            }

            holder.tvTime.setText(String.format("%s - %s", sdfEventTime.format(startDate), sdfEventTime.format(endDate)));
            holder.tvTitle.setText(calendarBean.getName());

            // Set Date
            holder.tvDay.setText(sdfDay.format(startDate));
            holder.tvMonth.setText(sdfMonth.format(startDate));


            holder.llCalendar.setOnClickListener(mViewClick);
            holder.itemView.setTag(calendarBean);

        }

        View.OnClickListener mViewClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bean is read back from the clicked view's tag, and its type picks the
                // action.
                EventCompatBean compatBean = (EventCompatBean) v.getTag();

                // Go Virtual Run Details
                if (EventCompatBean.EVENT_VIRTUAL_RUN == compatBean.getType()) {
                    // Virtual runs and workouts open their details activity with the underlying
                    // bean passed under the extra key Object, so those bean types must be
                    // Serializable or Parcelable for putExtra to accept them.
                    Intent intent = new Intent(mActivity, VirtualRunDetailsActivity.class);
                    intent.putExtra("Object", (VirtualRunBean) compatBean.getObject());
                    mActivity.startActivity(intent);
                }
                // Virtual Race
                else if (EventCompatBean.EVENT_VIRTUAL_RACE == compatBean.getType()) {
                    // Virtual races open the activity's terms dialog instead of starting a new
                    // screen.
                    mActivity.showTncDialog((VirtualRaceBean) compatBean.getObject());
                }
                // Event
                else if (EventCompatBean.EVENT_WORKOUT == compatBean.getType()) {
                    Intent intent = new Intent(mActivity, EventDetailsActivity.class);
                    intent.putExtra("Object", (WorkoutEventBean) compatBean.getObject());
                    mActivity.startActivity(intent);
                }
            }
        };

        @Override
        public int getItemCount() {
            // Counts headers and events alike, since both are rows in mList.
            return mList.size();
        }
    }
}
