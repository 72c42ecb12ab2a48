/*
 * Holds the app's in-memory profile, constant data and three event lists (virtual runs, virtual
 * races, workout events), each paired with a filtered list that screens read. Setting a full list
 * also replaces its filtered list with a new copy of it. applyFilter rebuilds all three filtered
 * lists from the full lists, and resetFilter turns them back into copies of the full lists.
 * getEventCompatList merges chosen full lists into one wrapper list sorted by start time, and
 * every caller shares the single instance from getInstance.
 */
package com.talbefen.moveon_android;

import android.util.Log;

import com.google.gson.Gson;
import com.talbefen.moveon_android.api.response.ConstantResp;
import com.talbefen.moveon_android.api.response.ProfileResp;
import com.talbefen.moveon_android.model.beans.EventCompatBean;
import com.talbefen.moveon_android.model.beans.VirtualRaceBean;
import com.talbefen.moveon_android.model.beans.VirtualRunBean;
import com.talbefen.moveon_android.model.beans.WorkoutEventBean;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Warehouse {

    /**
     * Declared volatile so that the double-checked creation in getInstance hands other threads a
     * fully built instance.
     */
    private static volatile Warehouse mInstance;

    private ProfileResp mProfileResp;
    private ConstantResp mConstantKeyItem;

    private List<VirtualRunBean> mVirtualRunList, mVirtualRunFilteredList;
    private List<VirtualRaceBean> mVirtualRaceList, mVirtualRaceFilteredList;
    private List<WorkoutEventBean> mWorkoutEventList, mWorkoutEventFilteredList;

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both passed the outer test from each creating an instance.
     */
    public static Warehouse getInstance() {
        if (mInstance == null) {
            synchronized (Warehouse.class) {
                if (mInstance == null) {
                    mInstance = new Warehouse();
                }
            }
        }

        return mInstance;
    }

    /**
     * Stores an empty ConstantResp on the first read, so later reads return that same object until
     * setConstantKeyItem replaces it.
     */
    public ConstantResp getConstantKeyItem() {
        if (mConstantKeyItem == null) {
            mConstantKeyItem = new ConstantResp();
        }
        return mConstantKeyItem;
    }

    public void setConstantKeyItem(ConstantResp constantKeyItem) {
        mConstantKeyItem = constantKeyItem;
    }

    /**
     * Unlike getConstantKeyItem, the empty fallback is not stored, so each call made while no
     * profile is set returns a new ProfileResp and changes to it are not kept.
     */
    public ProfileResp getProfileResp() {
        return mProfileResp != null ? mProfileResp : new ProfileResp();
    }

    public void setProfileResp(ProfileResp resp) {
        mProfileResp = resp;
    }

    /**
     * A date or distance criterion is active only when its value is above 0, and a type of "All"
     * in any letter case turns the type criterion off. An item is kept only if it passes every
     * active criterion; the results replace all three filtered lists.
     */
    public void applyFilter(String type, long fromDate, long endDate, int distance) {
        Log.e("Debug", type + " | " + fromDate + " | " + endDate + " | " + distance);
        if (type.equalsIgnoreCase("All")) {
            type = null;
        }

        // When exactly -1 is passed for every criterion, the full lists are copied back instead of
        // running the loops.
        if (type == null && fromDate == -1 && endDate == -1 && distance == -1) {
            resetFilter();
            Log.e("Debug", "Reset Filter");
            return;
        }

        List<VirtualRunBean> runBeans = new ArrayList<>();
        List<VirtualRaceBean> raceBeans = new ArrayList<>();
        List<WorkoutEventBean> eventBeans = new ArrayList<>();

        // VIRTUAL RUN
        for (VirtualRunBean run : getVirtualRunList()) {
            // A run matches when its own type string equals the requested type, ignoring case.
            if (type != null && !run.getType().toLowerCase().equals(type.toLowerCase())) {
                continue;
            }

            // The date window includes both ends. For example, with fromDate 100 and endDate 200,
            // items starting at 100 or 200 are kept, while 99 and 201 are skipped.
            if (fromDate > 0 && run.getStartDate() < fromDate) {
                continue;
            }

            if (endDate > 0 && run.getStartDate() > endDate) {
                continue;
            }

            // The distance test for runs is handed to run.getDistance(distance), and a result of
            // -1 counts as no match.
            if (distance > 0 && run.getDistance(distance) == -1) {
                continue;
            }

            runBeans.add(run);
        }

        // VIRTUAL RACE
        for (VirtualRaceBean race : getVirtualRaceList()) {
            // Races are not tested against their own type: when a type is chosen, only "CYCLING"
            // excludes them and any other type keeps them.
            if (type != null) {
                if (type.equalsIgnoreCase("CYCLING")) {
                    continue;
                }
            }

            if (fromDate > 0 && race.getStartTime() < fromDate) {
                continue;
            }

            if (endDate > 0 && race.getStartTime() > endDate) {
                continue;
            }

            // A race's distance must equal the requested value exactly.
            if (distance > 0 && race.getDistance() != distance) {
                continue;
            }

            raceBeans.add(race);
        }

        // WORKOUT EVENT
        for (WorkoutEventBean workout : getWorkoutEventList()) {
            // Workouts follow the same type rule as races: only "CYCLING" excludes them.
            if (type != null) {
                if (type.equalsIgnoreCase("CYCLING")) {
                    continue;
                }
            }

            if (fromDate > 0 && workout.getEventstartDate() < fromDate) {
                continue;
            }

            if (endDate > 0 && workout.getEventstartDate() > endDate) {
                continue;
            }


            // A workout carries several distances, and any one equal to the requested value is
            // enough to keep it.
            if (distance > 0 && !containsDistance(workout.getDistance(), distance)) {
                continue;
            }

            eventBeans.add(workout);
        }

        // The new lists are stored as built, without a further copy.
        setVirtualRunFilterList(runBeans);
        setVirtualRaceFilterList(raceBeans);
        setWorkoutEventFilteredList(eventBeans);

        // Logs each filtered list as JSON.
        Logger.json(new Gson().toJson(runBeans));
        Logger.json(new Gson().toJson(raceBeans));
        Logger.json(new Gson().toJson(eventBeans));

    }

    /**
     * Linear search; a null array counts as no match.
     */
    private static boolean containsDistance(int[] distances, int distance) {
        if (distances == null) {
            return false;
        }
        for (int value : distances) {
            if (value == distance) {
                return true;
            }
        }
        return false;
    }

    /**
     * A filtered list whose full list was never set is left as it is, which may be null.
     */
    public void resetFilter() {
        if (mVirtualRunList != null) {
            mVirtualRunFilteredList = new ArrayList<>(mVirtualRunList);
        }

        if (mVirtualRaceList != null) {
            mVirtualRaceFilteredList = new ArrayList<>(mVirtualRaceList);
        }

        if (mWorkoutEventList != null) {
            mWorkoutEventFilteredList = new ArrayList<>(mWorkoutEventList);
        }
    }

    /**
     * The empty list is created and stored on the first read, so items added to the returned list
     * stay in the full list that applyFilter loops over.
     */
    public List<VirtualRunBean> getVirtualRunList() {
        if (mVirtualRunList == null) {
            mVirtualRunList = new ArrayList<>();
        }
        return mVirtualRunList;
    }

    /**
     * Has no fallback, so it returns null until a setter, applyFilter or resetFilter has filled
     * it.
     */
    public List<VirtualRunBean> getVirtualRunFiltered() {
        return mVirtualRunFilteredList;
    }

    /**
     * The argument must not be null, since it is copied into a new ArrayList. That copy means
     * later filtering never changes the full list.
     */
    public Warehouse setVirtualRunList(List<VirtualRunBean> virtualRunList) {
        mVirtualRunList = virtualRunList;
        mVirtualRunFilteredList = new ArrayList<>(virtualRunList);
        return this;
    }

    /**
     * Stores the list as given, with no copy.
     */
    public Warehouse setVirtualRunFilterList(List<VirtualRunBean> list) {
        mVirtualRunFilteredList = list;
        return this;
    }

    public List<VirtualRaceBean> getVirtualRaceList() {
        if (mVirtualRaceList == null) {
            mVirtualRaceList = new ArrayList<>();
        }
        return mVirtualRaceList;
    }

    public List<VirtualRaceBean> getVirtualRaceFiltered() {
        return mVirtualRaceFilteredList;
    }

    public Warehouse setVirtualRaceFilterList(List<VirtualRaceBean> raceBeans) {
        mVirtualRaceFilteredList = raceBeans;
        return this;
    }

    public Warehouse setVirtualRaceList(List<VirtualRaceBean> virtualRaceList) {
        mVirtualRaceList = virtualRaceList;
        mVirtualRaceFilteredList = new ArrayList<>(mVirtualRaceList);
        return this;
    }

    public List<WorkoutEventBean> getWorkoutEventList() {
        if (mWorkoutEventList == null) {
            mWorkoutEventList = new ArrayList<>();
        }

        return mWorkoutEventList;
    }

    public Warehouse setWorkoutEventList(List<WorkoutEventBean> bean) {
        mWorkoutEventList = bean;
        mWorkoutEventFilteredList = new ArrayList<>(mWorkoutEventList);

        return this;
    }

    public List<WorkoutEventBean> getWorkoutEventFilteredList() {
        return mWorkoutEventFilteredList;
    }

    public void setWorkoutEventFilteredList(List<WorkoutEventBean> workoutEventFilteredList) {
        mWorkoutEventFilteredList = workoutEventFilteredList;
    }

    /**
     * Wraps each item of every full list whose type code appears in types, keeps the original bean
     * through setObject, and returns the wrappers sorted by getStartAt. A code repeated in types
     * adds its items twice, and a code matching none of the three kinds adds nothing.
     */
    public List<EventCompatBean> getEventCompatList(int... types) {
        List<EventCompatBean> list = new ArrayList<>();

        for (int type : types) {
            if (type == EventCompatBean.EVENT_VIRTUAL_RUN) {
                for (VirtualRunBean bean : getVirtualRunList()) {
                    list.add(new EventCompatBean(
                            bean.getId(),
                            bean.getName(),
                            bean.getDistance(),
                            bean.getStartDate(),
                            bean.getEndDate(),
                            null,
                            EventCompatBean.EVENT_VIRTUAL_RUN).setObject(bean));
                }
            }

            if (type == EventCompatBean.EVENT_VIRTUAL_RACE) {
                for (VirtualRaceBean bean : getVirtualRaceList()) {
                    // A race holds a single distance, so it is cast to int and wrapped in a
                    // one-element array to match the array form of the other two kinds. Only
                    // workouts pass a venue; runs and races pass null.
                    list.add(new EventCompatBean(
                            bean.getId(),
                            bean.getName(),
                            new int[]{(int) bean.getDistance()},
                            bean.getStartTime(),
                            bean.getEndTime(),
                            null,
                            EventCompatBean.EVENT_VIRTUAL_RACE).setObject(bean));
                }
            }

            if (type == EventCompatBean.EVENT_WORKOUT) {
                for (WorkoutEventBean bean : getWorkoutEventList()) {
                    list.add(new EventCompatBean(
                            bean.getId(),
                            bean.getName(),
                            bean.getDistance(),
                            bean.getEventstartDate(),
                            bean.getEventendDate(),
                            bean.getVenue(),
                            EventCompatBean.EVENT_WORKOUT).setObject(bean));
                }
            }
        }

        // Long.compare orders start times without overflow. Collections.sort is stable, so items
        // with equal start times keep the order in which they were added, following the order of
        // codes in types.
        Collections.sort(list, new Comparator<EventCompatBean>() {
            @Override
            public int compare(EventCompatBean bean, EventCompatBean bean1) {
                return Long.compare(bean.getStartAt(), bean1.getStartAt());
            }
        });

        return list;
    }

}
