/*
 * Drives the workout filter screen: it binds the activity's filter rows and apply button, keeps
 * the chosen category, event and date range in one FilterBean, and returns that bean to the caller
 * as the activity result. Choosing the event category blanks the date filter and takes an event
 * from the activity's joinedEventList. Any other category fills in a month-to-date range. The date
 * dialog keeps each end's milliseconds in its From and To button tags until OK copies them into
 * the bean. The activity's selectedEvent is shared state that every path here sets or clears.
 */
package com.talbefen.moveon_android.controller.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.UDateTime;
import com.talbefen.moveon_android.activity.LeaderBoardSelectEventActivity;
import com.talbefen.moveon_android.activity.profile.WorkOutFilterActivity;
import com.talbefen.moveon_android.model.beans.EventHistoryBean;
import com.talbefen.moveon_android.model.beans.FilterBean;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Builds all listeners in its constructor, so the activity's layout must already be set and its
 * joinedEventList and current-date fields ready before the pickers are used.
 */
public class WorkOutFilterCtrl extends BaseController {
    WorkOutFilterActivity mActivity;

    LinearLayout llFilterEventJoined;
    LinearLayout llFilterDate;
    LinearLayout llFilterCategory;
    Button btnApplyFilter;
    public TextView tvEventFilter;
    TextView tvCategoryFilter, tvDateFilter;
    LinearLayout llEventJoined;

    public FilterBean filterParam;
    List<String> filterList;
    LinearLayout llPeriod;
    TextView tvFilterTitle;
    View vcategoryFilter;
    LinearLayout llWorkOutType;
    /**
     * Shared by every date label and button, giving a two-digit day, abbreviated month name and
     * four-digit year in the device locale.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    /**
     * Index into filterList of the ticked category; populateFilter, resetFilter and the
     * null-category path treat index 0 as "All".
     */
    int currentFilterPosition = 0;

    public WorkOutFilterCtrl(BaseActivity activity) {
        super(activity);
        mActivity = (WorkOutFilterActivity) activity;
        llFilterEventJoined = (LinearLayout) mActivity.findViewById(R.id.llFilterEventJoined);
        llFilterDate = (LinearLayout) mActivity.findViewById(R.id.llFilterDate);
        llFilterCategory = (LinearLayout) mActivity.findViewById(R.id.llFilterCategory);
        btnApplyFilter = (Button) mActivity.findViewById(R.id.btnApplyFilter);
        tvEventFilter = (TextView) mActivity.findViewById(R.id.tvEventFilter);
        tvCategoryFilter = (TextView) mActivity.findViewById(R.id.tvCategoryFilter);
        tvDateFilter = (TextView) mActivity.findViewById(R.id.tvDateFilter);

        llEventJoined = (LinearLayout) mActivity.findViewById(R.id.llEventJoined);

        // Starts empty; populateFilter later replaces it with the caller's bean, or resetFilter
        // with a fresh one.
        filterParam = new FilterBean();

        llFilterDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    showDateFilterDialog();
                }
        });


        // The order of this resource array is the order of the dialog rows, and row indexes double
        // as positions in filterList.
        String[] filterArray = mActivity.getResources().getStringArray(R.array.workout_category_filter);
        filterList = new ArrayList<>(Arrays.asList(filterArray));
        llFilterCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout is inflated again on each click, so llPeriod holds only the rows
                // added below and child index j stays aligned with each row's tag.
                View dialogWorkoutTypeFilter = mActivity.getLayoutInflater().inflate(R.layout.dialog_community_filter, null, false);
                llPeriod = (LinearLayout) dialogWorkoutTypeFilter.findViewById(R.id.llPeriod);
                tvFilterTitle = (TextView) dialogWorkoutTypeFilter.findViewById(R.id.tvFilterTitle);
                tvFilterTitle.setText(mActivity.getString(R.string.category));

                llWorkOutType = (LinearLayout) dialogWorkoutTypeFilter.findViewById(R.id.llWorkoutType);
                // The shared layout also has a workout-type section; hiding it and its title
                // leaves only the category list.
                llWorkOutType.setVisibility(View.GONE);

                dialogWorkoutTypeFilter.findViewById(R.id.llWorkoutTypeTitle).setVisibility(View.GONE);

                AlertDialog adCategoryFilter = new AlertDialog.Builder(mActivity)
                        .setCancelable(false)
                        .setView(dialogWorkoutTypeFilter)
                        .create();

                for (int i = 0; i < filterList.size(); i++) {
                    vcategoryFilter = mActivity.getLayoutInflater().inflate(R.layout.item_community_filter, null, false);
                    TextView tvTitle = (TextView) vcategoryFilter.findViewById(R.id.tvTitle);
                    View vDivider = vcategoryFilter.findViewById(R.id.vDivider);
                    ImageView ivTick = (ImageView) vcategoryFilter.findViewById(R.id.ivTick);
                    tvTitle.setText(filterList.get(i));

                    // Ticks the row matching the last confirmed choice, so reopening the dialog
                    // shows the current category.
                    if (i == currentFilterPosition)
                        ivTick.setVisibility(View.VISIBLE);
                    else
                        ivTick.setVisibility(View.GONE);

                    // The last row gets no divider.
                    if (i == filterList.size() - 1)
                        vDivider.setVisibility(View.GONE);
                    else
                        vDivider.setVisibility(View.VISIBLE);

                    // The row's index is stored as an Integer tag and cast back to int when
                    // tapped.
                    vcategoryFilter.setTag(i);
                    vcategoryFilter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Walks all rows, shows the tick only on the tapped one and records
                            // its index as the new currentFilterPosition.
                            if (llPeriod.getChildCount() > 0) {
                                for (int j = 0; j < llPeriod.getChildCount(); j++) {
                                    View view = llPeriod.getChildAt(j);

                                    if (j == ((int) v.getTag())) {
                                        view.findViewById(R.id.ivTick).setVisibility(View.VISIBLE);
                                        currentFilterPosition = j;
                                    } else {
                                        view.findViewById(R.id.ivTick).setVisibility(View.GONE);
                                    }
                                }
                            }

                            String category = filterList.get(currentFilterPosition);


                            // The comparison ignores case. If joinedEventList is null, the event
                            // category falls into the else branch and behaves like any other
                            // category with a date range.
                            if (category.equalsIgnoreCase(mActivity.getString(R.string.event)) && mActivity.joinedEventList != null) {

                                llEventJoined.setVisibility(View.VISIBLE);
                                disableDateFilter();

                                // With no joined events the event row is disabled and no event is
                                // kept. An existing selection is kept. Otherwise the first joined
                                // event becomes the default.
                                if (mActivity.joinedEventList.isEmpty()) {
                                    llFilterEventJoined.setClickable(false);
                                    tvEventFilter.setText(mActivity.getString(R.string.no_event_joined));
                                    mActivity.selectedEvent = null;
                                    filterParam.setSelectedEvent(null);
                                } else if (mActivity.selectedEvent != null) {
                                    llFilterEventJoined.setClickable(true);
                                    tvEventFilter.setText(mActivity.selectedEvent.getName());
                                    filterParam.setSelectedEvent(mActivity.selectedEvent);
                                } else {//default first event
                                    llFilterEventJoined.setClickable(true);
                                    EventHistoryBean bean = mActivity.joinedEventList.get(0);
                                    tvEventFilter.setText(bean.getName());
                                    mActivity.selectedEvent = bean;
                                    filterParam.setSelectedEvent(mActivity.selectedEvent);
                                }
                            } else {
                                populateDefaultDateFilter();
                                llEventJoined.setVisibility(View.GONE);
                            }

                            tvCategoryFilter.setText(category);
                            // "All" in any case is stored as a null category, meaning no category
                            // filter; any other choice stores the list text.
                            filterParam.setCategory(category.equalsIgnoreCase("All") ? null : filterList.get(currentFilterPosition));

                            // The dialog is not cancelable and has no buttons, so tapping a row is
                            // the only way to close it.
                            adCategoryFilter.dismiss();
                        }
                    });

                    llPeriod.addView(vcategoryFilter);
                }


                adCategoryFilter.show();
            }
        });

        // Opens the event chooser with the joined list and current pick; the activity receives its
        // result under FILTER_WORKOUT_BY_EVENT_CODE.
        llFilterEventJoined.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, LeaderBoardSelectEventActivity.class);
                // The cast picks the Serializable overload of putExtra, so the list object must be
                // serializable at runtime.
                intent.putExtra("joinedEventList", (Serializable) mActivity.joinedEventList);
                intent.putExtra("selectedEvent", mActivity.selectedEvent);
                mActivity.startActivityForResult(intent, C.ActivityRequestCode.FILTER_WORKOUT_BY_EVENT_CODE);
            }
        });

        btnApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Becomes false only when the event category is chosen and no event is selected; a
                // null category leaves event and dates untouched.
                boolean haveEvent = true;
                if (filterParam.getCategory() != null) {
                    // A non-event category drops any selected event so it is not sent back with
                    // the filter.
                    if (!filterParam.getCategory().equalsIgnoreCase(mActivity.getString(R.string.event))) {
                        mActivity.selectedEvent = null;
                        filterParam.setSelectedEvent(null);

                    } else {

                        // Event filtering ignores dates, so the range is cleared before the bean
                        // is returned.
                        filterParam.setStartDate(null);
                        filterParam.setEndDate(null);

                        if (mActivity.selectedEvent == null) {
                            haveEvent = false;
                        }

                    }
                }

                if (!haveEvent) {
                    // Keeps the screen open so the user must pick another category.
                    MDialog.Message(mActivity, "No event joined, please select other category");
                } else {

                    Intent intent = new Intent();
                    // The caller reads the bean back under the key "filterParam".
                    intent.putExtra("filterParam", filterParam);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                }
            }
        });

    }

    /**
     * Restores the screen from a bean, usually the caller's previous filter. The field now points
     * at that same object, so later choices change it in place. Null resets everything to
     * defaults.
     */
    public void populateFilter(FilterBean filterParam) {
        this.filterParam = filterParam;
        if (this.filterParam == null) {
            resetFilter();
            return;
        }

        if (this.filterParam.getCategory() != null) {
            tvCategoryFilter.setText(this.filterParam.getCategory());
            // Case-insensitive lookup of the saved category; if none matches,
            // currentFilterPosition keeps its earlier value.
            for (int i = 0; i < filterList.size(); i++) {
                if (filterList.get(i)
                        .equalsIgnoreCase(this.filterParam.getCategory())) {
                    currentFilterPosition = i;
                    break;
                }
            }

            // The event row is enabled only when the bean carries an event; otherwise it shows the
            // no-event text and the selection is cleared.
            if (this.filterParam.getCategory().equalsIgnoreCase(mActivity.getString(R.string.event))) {

                disableDateFilter();
                if (this.filterParam.getSelectedEvent() != null) {
                    llFilterEventJoined.setClickable(true);
                    mActivity.selectedEvent = this.filterParam.getSelectedEvent();
                    tvEventFilter.setText(this.filterParam.getSelectedEvent().getName());
                } else {
                    llFilterEventJoined.setClickable(false);
                    mActivity.selectedEvent = null;
                    tvEventFilter.setText(mActivity.getString(R.string.no_event_joined));
                }
            } else {
                // Shows the bean's own range if it has both ends, else writes the month-to-date
                // default into it.
                populateDefaultDateFilter();
                llEventJoined.setVisibility(View.GONE);
                mActivity.selectedEvent = null;
            }
        } else {
            // A null category means "All", which is list position 0.
            tvCategoryFilter.setText("All");
            llEventJoined.setVisibility(View.GONE);
            mActivity.selectedEvent = null;
            currentFilterPosition = 0;
            populateDefaultDateFilter();
        }
    }


    /**
     * Only blocks the row and shows "-"; the bean's dates stay until the apply button clears them
     * for the event category.
     */
    public void disableDateFilter() {
        llFilterDate.setClickable(false);
        tvDateFilter.setText("-");
    }

    /**
     * Hold the last default range computed by populateDefaultDateFilter, as milliseconds and as
     * formatted text.
     */
    long dateToday;
    long dateFirstDay;
    String today = "";
    String firstDay = "";

    private void populateDefaultDateFilter() {
        llFilterDate.setClickable(true);

        // The bean's range is shown only when both ends exist. If either is missing, both are
        // replaced by the default, so a bean with only a start still gets the month-to-date range.
        if (filterParam.getStartDate() != null && filterParam.getEndDate() != null) {
            tvDateFilter.setText(String.format("%s - %s",
                    sdf.format(filterParam.getStartDate()),
                    sdf.format(filterParam.getEndDate())));
        } else {
            Calendar calendar = Calendar.getInstance();
            // The end of the default range is the current moment, not the end of today.
            dateToday = calendar.getTimeInMillis();
            today = sdf.format(calendar.getTime());

            // The start is the first of the month at midnight. Called on 17 Mar at 14:05, the
            // start is 1 Mar 00:00 and the end is 17 Mar 14:05.
            calendar.set(Calendar.DATE, 1);
            UDateTime.setTimeToBeginningOfDay(calendar);
            dateFirstDay = calendar.getTimeInMillis();
            firstDay = sdf.format(calendar.getTime());

            filterParam.setStartDate(dateFirstDay);
            filterParam.setEndDate(dateToday);

            tvDateFilter.setText(String.format("%s - %s",
                    firstDay,
                    today));
        }
    }

    /**
     * The new bean must exist before populateDefaultDateFilter runs, so the default range is
     * written into it and not into the old one.
     */
    public void resetFilter() {
        filterParam = new FilterBean();
        populateDefaultDateFilter();
        tvCategoryFilter.setText("All");
        llEventJoined.setVisibility(View.GONE);
        tvEventFilter.setText("-");
        mActivity.selectedEvent = null;

        currentFilterPosition = 0;
    }

    /**
     * The date dialog's view, buttons and listener are built on first use and reused on later
     * opens.
     */
    View vFilterDialog;
    View.OnClickListener mDateClickListener;
    Button btnFrom, btnTo;
    AlertDialog adFilterDialog;
    private void showDateFilterDialog() {
        if (vFilterDialog == null) {
            vFilterDialog = mActivity.getLayoutInflater().inflate(R.layout.dialog_filter_date, null, false);

            btnFrom = (Button) vFilterDialog.findViewById(R.id.btnFrom);
            btnTo = (Button) vFilterDialog.findViewById(R.id.btnTo);

            mDateClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickDate(v);
                }
            };

            btnFrom.setOnClickListener(mDateClickListener);
            btnTo.setOnClickListener(mDateClickListener);

            adFilterDialog = new AlertDialog.Builder(mActivity)
                    .setCancelable(false)
                    .setPositiveButton(mActivity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Each tag holds that end's milliseconds as a Long; a null tag means
                            // that end is unset.
                            Date dateFrom = null, dateTo = null;

                            if (btnFrom.getTag() != null)
                                dateFrom = new Date((long) btnFrom.getTag());

                            if (btnTo.getTag() != null)
                                dateTo = new Date((long) btnTo.getTag());

                            // With both ends set the label shows a range. With one end set it
                            // shows "From" or "To" and clears the other end in the bean. With
                            // neither, nothing changes.
                            if (dateFrom != null && dateTo != null) {
                                tvDateFilter.setText(String.format("%s - %s",
                                        sdf.format(dateFrom),
                                        sdf.format(btnTo.getTag())));

                                filterParam.setStartDate((long) btnFrom.getTag());
                                filterParam.setEndDate((long) btnTo.getTag());
                            } else if (dateFrom != null) {
                                filterParam.setStartDate((long) btnFrom.getTag());
                                filterParam.setEndDate(null);

                                tvDateFilter.setText(String.format("From %s",
                                        sdf.format(dateFrom)));
                            } else if (dateTo != null) {
                                filterParam.setStartDate(null);
                                filterParam.setEndDate((long) btnTo.getTag());

                                tvDateFilter.setText(String.format("To %s",
                                        sdf.format(dateTo)));
                            }
                        }
                    })
                    .setNegativeButton(mActivity.getString(R.string.btn_back), null)
                    .setView(vFilterDialog)
                    .create();
        }

        // Both dates are unboxed here, so filterParam must hold a start and an end before the
        // dialog opens.
        btnFrom.setText(sdf.format(new Date(filterParam.getStartDate())));
        btnTo.setText(sdf.format(new Date(filterParam.getEndDate())));


        // Tags are reset from the bean on every open, so picks left by a Back press are discarded.
        btnFrom.setTag(filterParam.getStartDate());
        btnTo.setTag(filterParam.getEndDate());


        adFilterDialog.show();

    }

    /**
     * Opens a material date picker for the tapped button. The From button snaps to the start of
     * the day and the To button to the end, so a To date includes that whole day. Only the button
     * text and tag change; the bean is updated when the date dialog's OK is pressed.
     */
    public void pickDate(final View v) {
        try {
            DatePickerDialog.Builder _dateBuilder = new DatePickerDialog.Builder(R.style.Material_App_Dialog_DatePicker) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    try {
                        DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();

                        dialog.getFormattedDate(C.API_DATE_PARSER);
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(dialog.getDate());

                        if (v.getId() == R.id.btnFrom) {
                            cal = UDateTime.setTimeToBeginningOfDay(cal);
                            btnFrom.setText(sdf.format(cal.getTime()));
                            btnFrom.setTag(cal.getTime().getTime());
                        } else {
                            cal = UDateTime.setTimeToEndofDay(cal);
                            btnTo.setText(sdf.format(cal.getTime()));
                            btnTo.setTag(cal.getTime().getTime());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The base action runs even if reading the date failed, because the catch
                    // above only logs.
                    super.onPositiveActionClicked(fragment);
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            };
            // The lower bound falls in the year ten years before the activity's current year. The
            // upper bound and the first date shown are the activity's current day. Its month is
            // reduced by one to the zero-based index Calendar uses, so for March the picker gets
            // 2.
            _dateBuilder.dateRange(1, 1, mActivity._mCurrentYear - 10,
                    mActivity._mCurrentDay,
                    mActivity._mCurrentMonth - 1,
                    mActivity._mCurrentYear)
                    .date(mActivity._mCurrentDay,
                            mActivity._mCurrentMonth - 1,
                            mActivity._mCurrentYear);
            _dateBuilder.positiveAction(mActivity.getString(R.string.btn_confirm)).negativeAction(mActivity.getString(R.string.btn_back));

            DialogFragment fragment = DialogFragment.newInstance(_dateBuilder);
            // Not cancelable, so the picker closes only through its confirm or back action.
            fragment.setCancelable(false);
            fragment.show(mActivity.getSupportFragmentManager(), null);
        } catch (Exception e) {
            // Any failure building or showing the picker is logged and no picker appears.
            e.printStackTrace();
        }
    }

}
