/*
 * Runs the main screen of MainActivity. It binds the toolbar icons, a four-page pager linked to a
 * bottom navigation bar, and a filter panel whose spinners, date-range dialog and reset button
 * feed Warehouse's filter. The constructor looks up the views, wires the clicks and calls
 * setPagerAdapter, which builds the pages, keeps page changes in step with the status bar, icons
 * and checked navigation item, and binds the filter widgets. Filter state lives in view tags:
 * btnFrom and btnTo hold epoch millis or null, and btnReset holds whether a filter is active.
 * filter pushes that state into Warehouse and refreshes the event page, and resetView clears it.
 */
package com.talbefen.moveon_android.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.animation.Expand;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.util.UDateTime;
import com.talbefen.moveon_android.activity.AccountActivity;
import com.talbefen.moveon_android.activity.LoginActivity;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.fragment.EventBoardFragment;
import com.talbefen.moveon_android.fragment.LeaderBoardFragment;
import com.talbefen.moveon_android.fragment.MerchandiseFragment;
import com.talbefen.moveon_android.fragment.WorkOutFragment;
import com.talbefen.moveon_android.model.beans.AnnouncementBean;
import com.talbefen.moveon_android.ui.CustomIntroSlider;
import com.talbefen.moveon_android.ui.CustomViewPager;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the spinners' selection listener, so a choice in either spinner runs filter; resetView
 * is where this object registers itself on both spinners.
 */
public class MainCtrl extends BaseController implements AdapterView.OnItemSelectedListener {

    /**
     * The constructor casts the BaseActivity it receives to MainActivity, so any other activity
     * type fails with a ClassCastException.
     */
    private MainActivity mActivity;

    public ImageView ivCalender, ivProfile, ivUserGuide, ivFilter;
    public CustomViewPager mViewPager;
    CardView cvFilter;
    Toolbar tbMain;
    TabLayout tlLeaderboard;
    ViewPagerAdapter mViewPagerAdapter;
    List<Fragment> mFragmentList;
    String[] mTitle;
    public BottomNavigationView mBottomNavigationView;
    /**
     * Navigation item checked by the last page change; null until the first change, which is why
     * onPageSelected then unchecks item 0 instead.
     */
    MenuItem mPrevItem;
    
    public TextView tvDate;
    public AppCompatSpinner spnCategories, spnLength;

    /**
     * These four fields stay null until showDateFilterDialog runs for the first time, so filter
     * and resetView check btnFrom and btnTo for null.
     */
    View vFilterDialog;
    AlertDialog mFilterDialog;
    /**
     * The btnFrom and btnTo tags hold Long epoch millis, or null when no bound is chosen; the
     * btnReset tag holds a Boolean telling whether a filter is applied.
     */
    Button btnFrom, btnTo, btnReset;
    View.OnClickListener mDateClickListener;

    public MainCtrl(BaseActivity activity)
    {
        super(activity);

        mActivity = (MainActivity)activity;

        // The views must be looked up before setPagerAdapter runs, because its page listener
        // changes their visibility.
        ivCalender = (ImageView) mActivity.find(R.id.ivCalender);
        ivProfile = (ImageView) mActivity.find(R.id.ivProfile);
        ivUserGuide = (ImageView) mActivity.find(R.id.ivUserGuide);
        mViewPager = (CustomViewPager) mActivity.find(R.id.ViewPager);
        tbMain =  (Toolbar) mActivity.find(R.id.ui_toolbar);
        cvFilter = (CardView) mActivity.find(R.id.cvFilter);
        ivFilter = (ImageView) mActivity.find(R.id.ivFilter);
        tlLeaderboard = (TabLayout) mActivity.find(R.id.TabLayout);
        mBottomNavigationView = (BottomNavigationView) mActivity.findViewById(R.id.bottom_navigation);
        tvDate = (TextView) mActivity.find(R.id.tvDate);
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateFilterDialog();
            }
        });
        ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a valid session the click logs an analytics event and opens
                // AccountActivity; otherwise it goes to LoginActivity instead.
                if(HAPI.getInstance().isValidSession()) {
                    mActivity._Application.sendEvent(C.Analytic.TYPE_USER_ACTION, "Profile", "Clicked", "");
                    Intent intent = new Intent(mActivity, AccountActivity.class);
                    mActivity.startActivity(intent);
                } else
                    startLoginActivity();
            }
        });
        ivUserGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the user guide page in a Custom Tab rather than inside this app.
                CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
                intent.launchUrl(mActivity, Uri.parse("https://fitness-app.example/user-guide/"));
            }
        });

        // Must come last, because it reads views found above and also assigns btnReset, which the
        // page listener needs.
        setPagerAdapter();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Fires for every selection, including position 0, so resetView detaches this listener
        // while it sets the spinners back.
        filter();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public void setCurrentItem(int pos) {
        mViewPager.setCurrentItem(pos, true);
    }

    private void setPagerAdapter() {
        // The order here matches the page order built below.
        mTitle = new String[] {
            mActivity.getString(R.string.tab_event),
            mActivity.getString(R.string.tab_workout),
            mActivity.getString(R.string.tab_merchandise),
            mActivity.getString(R.string.tab_leaderboard)
        };
        mBottomNavigationView.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED);
        // With exactly four pages, a limit of 4 keeps every page created, so none is destroyed
        // when it goes off screen.
        mViewPager.setOffscreenPageLimit(4);
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new EventBoardFragment());
        mFragmentList.add(new WorkOutFragment());
        mFragmentList.add(new MerchandiseFragment());
        mFragmentList.add(new LeaderBoardFragment());
        // Pages restored with the activity are the ones the pager shows again, so they take the
        // places of the new ones of their class.
        for (Fragment restored : mActivity.getSupportFragmentManager().getFragments())
            for (int i = 0; i < mFragmentList.size(); i++)
                if (mFragmentList.get(i).getClass() == restored.getClass()) mFragmentList.set(i, restored);

        // Page index is the position in mFragmentList: 0 events, 1 workout, 2 merchandise, 3
        // leaderboard. Both onPageSelected and the navigation switch rely on this order.
        mViewPagerAdapter = new ViewPagerAdapter(mActivity.getSupportFragmentManager());

        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // setStatusBarColor exists only from API 21; the workout page gets its own colour
                // and every other page gets the light theme colour.
                if (Build.VERSION.SDK_INT >= 21) {
                    Window window = mActivity.getWindow();
                    window.setStatusBarColor(mActivity.getResources().getColor((position == 1) ? R.color.workout_color : R.color.main_theme_light));
                }
                // Only the events page shows the calendar and filter controls, and only the
                // workout page hides the profile icon and the toolbar.
                ivCalender.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                ivProfile.setVisibility(position == 1 ? View.GONE : View.VISIBLE);
                cvFilter.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                ivFilter.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                // Casts the tag to Boolean, which relies on setPagerAdapter tagging btnReset with
                // false before any page change can fire; the button shows only on page 0 while a
                // filter is active.
                btnReset.setVisibility(position == 0 && ((Boolean)btnReset.getTag()) ? View.VISIBLE : View.GONE);
                tbMain.setVisibility(position == 1 ? View.GONE : View.VISIBLE);
                // Pages 0 and 3 are invalidated each time they are selected, and only these two
                // pages show the tab layout.
                if (position == 0){
                    ((EventBoardFragment)mFragmentList.get(0)).invalidate();
                    tlLeaderboard.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    ((LeaderBoardFragment) mFragmentList.get(3)).invalidate();
                    tlLeaderboard.setVisibility(View.VISIBLE);
                } else {
                    tlLeaderboard.setVisibility(View.GONE);
                }
                // Opening the leaderboard without a valid session starts the login screen, but the
                // pager still stays on page 3.
                if (position == 3 && !HAPI.getInstance().isValidSession())
                    startLoginActivity();
                // Example: going from page 0 to page 2 the first time, mPrevItem is null, so item
                // 0 is unchecked, item 2 is checked and then stored in mPrevItem.
                if (mPrevItem!=null)
                    mPrevItem.setChecked(false);
                else
                    mBottomNavigationView.getMenu().getItem(0).setChecked(false);
                mBottomNavigationView.getMenu().getItem(position).setChecked(true);
                mPrevItem = mBottomNavigationView.getMenu().getItem(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Each navigation item only moves the pager; the checked state is then set by
        // onPageSelected.
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_events:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.action_leaderboard:
                        mViewPager.setCurrentItem(3);
                        break;
                    case R.id.action_merchandise:
                        mViewPager.setCurrentItem(2);
                        break;
                    case R.id.action_workout:
                        mViewPager.setCurrentItem(1);
                        break;
                }
                // Returning false tells BottomNavigationView not to mark the item selected itself,
                // leaving that to onPageSelected.
                return false;
            }
        });

        Expand.vertical(cvFilter);
        tvDate = (TextView) mActivity.findViewById(R.id.tvDate);
        spnCategories = (AppCompatSpinner) mActivity.findViewById(R.id.spnCategories);
        spnLength = (AppCompatSpinner) mActivity.findViewById(R.id.spnLength);
        // btnReset is assigned here, after the page listener was registered, so the listener can
        // only use it once this method has finished.
        btnReset = (Button) mActivity.findViewById(R.id.btnReset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetView();
            }
        });
        // Sets the starting value that onPageSelected casts to Boolean.
        btnReset.setTag(false);

        ((EventBoardFragment)mFragmentList.get(0)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mActivity.refresh();
            }
        });
    }

    /**
     * Refreshes the events page so it shows what Warehouse holds after a filter change.
     */
    public void notifyFragment() {
        ((EventBoardFragment)mFragmentList.get(0)).onRefresh();
    }

    public void filter() {
        // A value of -1 means "no bound" for the dates and "no length" for the length.
        long from = -1;
        long to = -1;
        int length = -1;
        try {
            // If the selected length is not an integer string, or nothing is selected, the
            // exception is only printed and length stays at -1.
            length = Integer.parseInt(spnLength.getSelectedItem().toString());
        } catch (Exception e){
            e.printStackTrace();
        }
        // Unlike length, this step has no catch, so a null selected category throws out of filter.
        String category = spnCategories.getSelectedItem().toString();
        // btnFrom and btnTo are null until the date dialog has first been built; until then both
        // bounds stay at -1.
        if (btnFrom != null && btnFrom.getTag() != null)
            from = (long)btnFrom.getTag();
        if (btnTo != null && btnTo.getTag() != null)
            to = (long)btnTo.getTag();
        Warehouse.getInstance().applyFilter(category, from, to, length);
        notifyFragment();
        // The reset button is shown when any criterion is set. Example: category position 0 with
        // length "30" gives length 30, so btnReset becomes visible. filter never hides the button;
        // only resetView does.
        if (spnCategories.getSelectedItemPosition() == 0 && from ==-1 && to ==-1 && length == -1)
            return;
        btnReset.setVisibility(View.VISIBLE);
        btnReset.setTag(true);
    }

    /**
     * Clears every criterion and the on-screen state, then clears Warehouse's filter and refreshes
     * the events page.
     */
    public void resetView() {
        btnReset.setVisibility(View.GONE);
        btnReset.setTag(false);
        tvDate.setText("-");
        // The listeners are removed before the spinners are set back, so setSelection does not run
        // filter in the middle of the reset; they are attached again afterwards.
        spnCategories.setOnItemSelectedListener(null);
        spnLength.setOnItemSelectedListener(null);
        spnCategories.setSelection(0, false);
        spnLength.setSelection(0, false);
        spnCategories.setOnItemSelectedListener(this);
        spnLength.setOnItemSelectedListener(this);
        if (btnFrom!=null && btnFrom.getTag() != null) {
            btnFrom.setTag(null);
            btnFrom.setText("-");
        }
        if (btnTo!=null && btnTo.getTag() != null) {
            btnTo.setTag(null);
            btnTo.setText("-");
        }
        // With false, the panel is animated only if Expand reports it as expanded.
        animateFilter(false);
        Warehouse.getInstance().resetFilter();
        notifyFragment();
    }

    private void showDateFilterDialog() {

        // The dialog is built once and reused, so chosen dates stay in the button tags between
        // openings. Back closes it without calling filter, but the next call to filter from a
        // spinner still reads those tags.
        if (vFilterDialog == null) {
            vFilterDialog = mActivity.getLayoutInflater().inflate(R.layout.dialog_filter_date, null, false);
            btnFrom = vFilterDialog.findViewById(R.id.btnFrom);
            btnTo = vFilterDialog.findViewById(R.id.btnTo);

            mDateClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickDate(view);
                }
            };
            btnFrom.setOnClickListener(mDateClickListener);
            btnTo.setOnClickListener(mDateClickListener);

            // Cannot be cancelled, so only the OK and Back buttons close it.
            mFilterDialog = new AlertDialog.Builder(mActivity)
                    .setCancelable(false)
                    .setPositiveButton(mActivity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Date dateFrom = null;
                            Date dateTo = null;
                            if (btnFrom.getTag() != null)
                                dateFrom = new Date((long)btnFrom.getTag());
                            if (btnTo.getTag() != null)
                                dateTo = new Date((long)btnTo.getTag());

                            // Month names follow the device locale.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM", Locale.getDefault());

                            // Example labels: both bounds give "05 Mar - 12 Mar", a start only
                            // gives "From 05 Mar", an end only gives "To 12 Mar", and no bound
                            // gives "-".
                            if (dateFrom != null && dateTo != null)
                                tvDate.setText(String.format("%s - %s", sdf.format(dateFrom), sdf.format(dateTo)));
                            else if (dateFrom != null)
                                tvDate.setText(String.format("From %s", sdf.format(dateFrom)));
                            else if (dateTo != null)
                                tvDate.setText(String.format("To %s", sdf.format(dateTo)));
                            else
                                tvDate.setText("-");
                            // Applies the chosen range together with the current spinner values.
                            filter();
                        }})
                    .setNegativeButton(mActivity.getString(R.string.btn_back), null)
                    .setView(vFilterDialog)
                    .create();
        }

        mFilterDialog.show();
    }

    /**
     * Opens a date picker for whichever button v is. It limits the range so the start stays before
     * the end and opens the picker on a sensible date. Calendar months are zero-based, so the code
     * adds 1 when reading and subtracts 1 when passing values to the builder.
     */
    public void pickDate(View v) {
        Calendar calendar = Calendar.getInstance();
        int fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        int fromMonth = calendar.get(Calendar.MONTH) + 1;
        int fromYear = calendar.get(Calendar.YEAR);
        try {
            // Latest selectable date defaults to two years ahead
            int toDay = calendar.get(Calendar.DAY_OF_MONTH);
            int toMonth = calendar.get(Calendar.MONTH) + 1;
            int toYear = calendar.get(Calendar.YEAR) + 2;
            int currentDay;
            int currentMonth;
            int currentYear;

            // For the start date, the lower bound stays at today. The picker opens on the start
            // already chosen, or otherwise on today.
            if (v.getId() == R.id.btnFrom){
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                if (btnFrom.getTag() != null){
                    calendar = Calendar.getInstance();
                    calendar.setTime(new Date((long)btnFrom.getTag()));
                    currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                    currentMonth = calendar.get(Calendar.MONTH) + 1;
                    currentYear = calendar.get(Calendar.YEAR);
                } else {
                    currentDay = toDay;
                    currentMonth = toMonth;
                    currentYear = fromYear;
                }
                // The start date must stay before the chosen end date
                if (btnTo.getTag() != null) {
                    // Caps the start one day before the end; for example, an end on the 10th
                    // allows starts up to the 9th. With no start chosen, the picker opens on that
                    // cap.
                    calendar.setTime(new Date((long)btnTo.getTag()));
                    calendar.add(Calendar.DAY_OF_YEAR, -1);
                    toDay = calendar.get(Calendar.DAY_OF_MONTH);
                    toMonth = calendar.get(Calendar.MONTH) + 1;
                    toYear = calendar.get(Calendar.YEAR);
                    if (btnFrom.getTag() == null) {
                        currentDay = toDay;
                        currentMonth = toMonth;
                        currentYear = toYear;
                    }
                }
            } else {
                // For the end date, the picker opens on the end already chosen, or otherwise on
                // today. The lower bound stays at today unless a start has been chosen.
                if (btnTo.getTag() != null) {
                    calendar.setTime(new Date((long)btnTo.getTag()));
                    currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                    currentMonth = calendar.get(Calendar.MONTH) + 1;
                    currentYear = calendar.get(Calendar.YEAR);
                } else {
                    currentDay = fromDay;
                    currentMonth = fromMonth;
                    currentYear = fromYear;
                }
                // The end date must stay after the chosen start date
                if (btnFrom.getTag() != null) {
                    // A chosen start moves the lower bound to the day after it and opens the
                    // picker there, even when an end was already chosen; for example, a start on
                    // the 5th gives an earliest end on the 6th.
                    Calendar cTemp = Calendar.getInstance();
                    cTemp.setTime(new Date((long)btnFrom.getTag()));
                    cTemp.add(Calendar.DAY_OF_YEAR, 1);
                    fromDay = cTemp.get(Calendar.DAY_OF_MONTH);
                    fromMonth = cTemp.get(Calendar.MONTH) + 1;
                    fromYear = cTemp.get(Calendar.YEAR);
                    currentYear = cTemp.get(Calendar.YEAR);
                    currentDay = fromDay;
                    currentMonth = fromMonth;
                }
            }

            Dialog.Builder builder = new DatePickerDialog.Builder(R.style.Material_App_Dialog_DatePicker) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {

                    try {
                        // The button text is the picker's formatted date; the tag keeps the picked
                        // time in millis.
                        String dateSelected =  ((DatePickerDialog) fragment.getDialog()).getFormattedDate(C.API_DATE_PARSER);
                        Calendar dateTemp = Calendar.getInstance();
                        dateTemp.setTimeInMillis(((DatePickerDialog) fragment.getDialog()).getDate());

                        if (v.getId() == R.id.btnFrom) {
                            // The start passes through UDateTime.setTimeToBeginningOfDay and the
                            // end through setTimeToEndofDay before their millis go into the tags
                            // that filter reads.
                            dateTemp = UDateTime.setTimeToBeginningOfDay(dateTemp);
                            btnFrom.setText(dateSelected);
                            btnFrom.setTag(dateTemp.getTime().getTime());
                        } else {
                            dateTemp = UDateTime.setTimeToEndofDay(dateTemp);
                            btnTo.setText(dateSelected);
                            btnTo.setTag(dateTemp.getTime().getTime());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onPositiveActionClicked(fragment);
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            }.dateRange(fromDay, fromMonth -1, fromYear, toDay, toMonth -1, toYear).date(currentDay, currentMonth -1, currentYear);

            builder.positiveAction(mActivity.getString(R.string.btn_confirm)).negativeAction(mActivity.getString(R.string.btn_back));
            DialogFragment fragment = DialogFragment.newInstance(builder);
            // Cannot be cancelled, so only Confirm or Back closes the picker.
            fragment.setCancelable(false);
            fragment.show(mActivity.getSupportFragmentManager(), null);

        } catch (Exception e) {
            // Any failure, for example a bad cast of a tag, is only printed, and no picker is
            // shown.
            e.printStackTrace();
        }
    }

    /**
     * Searches by type rather than by index, so it still finds a WorkOutFragment that was swapped
     * in from the restored fragments; it returns null if the list holds none.
     */
    public WorkOutFragment getWorkOutFragment() {
        for (Fragment f: mFragmentList){
            if (f instanceof WorkOutFragment)
                return (WorkOutFragment) f;
        }
        return null;
    }

    /**
     * Calls Expand.animate either when forced or when Expand.isExpanded reports cvFilter as
     * expanded; otherwise it does nothing.
     */
    public void animateFilter(boolean forcefully) {
        if (forcefully || Expand.isExpanded(cvFilter)) {
            Expand.animate(cvFilter);
        }
    }

    void startLoginActivity() {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Shows one slide per announcement in a dialog. With more than one slide they cycle every 5000
     * ms. With one or none, the indicator is hidden, cycling stops and a transformer that does
     * nothing is set. An empty list still shows the dialog, with no slides.
     */
    public void showAnnouncement(List<AnnouncementBean> data) {
        View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_announcement, null, false);
        AlertDialog dialog = new AlertDialog.Builder(mActivity).setView(dialogView).create();
        SliderLayout sliderLayout = (SliderLayout) dialogView.findViewById(R.id.slider);
        sliderLayout.setCustomIndicator((PagerIndicator) dialogView.findViewById(R.id.custom_indicator));
        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK is the only close action wired here.
                dialog.dismiss();
            }
        });

        for (AnnouncementBean announcementBean : data) {
            CustomIntroSlider customSlider = new CustomIntroSlider(mActivity);
            customSlider.setText(announcementBean.getTitle(), announcementBean.getContent());
            sliderLayout.addSlider(customSlider);
        }

        if (data.size() > 1)
            sliderLayout.startAutoCycle(5000, 5000, true);
        else {
            ((PagerIndicator) dialogView.findViewById(R.id.custom_indicator)).setVisibility(View.GONE);
            sliderLayout.stopAutoCycle();
            sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                @Override
                protected void onTransform(View view, float v) {

                }
            });
        }
        // Shows the dialog only while the activity is not finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Serves pages straight from mFragmentList, so its size (four) is the page count and its order
     * is the page order.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    /**
     * Exposes the tab layout shown on the events and leaderboard pages.
     */
    public TabLayout getTabLayout() {
        return tlLeaderboard;
    }
}
