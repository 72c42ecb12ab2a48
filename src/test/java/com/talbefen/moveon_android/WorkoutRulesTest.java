package com.talbefen.moveon_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talbefen.moveon_android.acore.util.UGson;
import com.talbefen.moveon_android.model.SubmitVirtualRunRequest;
import com.talbefen.moveon_android.model.beans.LocationBean;
import com.talbefen.moveon_android.service.WorkOutLocationReceiver;
import com.talbefen.moveon_android.service.WorkOutLocationService;
import com.talbefen.moveon_android.workout.WorkoutCalculator;
import com.talbefen.moveon_android.workout.WorkoutCalculator.Gender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * The rules the recording rests on: which GPS fixes WorkOutLocationReceiver keeps and what it adds,
 * how a run is saved and read back, and the calories WorkoutCalculator gives for a workout.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutRulesTest {

    long mTime = 1_700_000_000_000L;

    /** A fix as LocationManager hands it to the receiver, metres north of a start point. */
    private LocationBean.LocationItem deliver(double metresNorth, float accuracy, long secondsLater) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(3.139 + metresNorth / 111195.0);
        location.setLongitude(101.6869);
        location.setAccuracy(accuracy);
        location.setTime(mTime += secondsLater * 1000);
        new WorkOutLocationReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(WorkOutLocationReceiver.ACTION_PROCESS_UPDATES).putExtra(LocationManager.KEY_LOCATION_CHANGED, location));
        LocationBean bean = WorkoutManager.get().getLocationBean();
        return bean.getData().isEmpty() ? null : bean.getData().get(bean.getData().size() - 1);
    }

    @Test
    public void receiverKeepsAccurateFixesAndMarksJumpsInvalid() {
        LocationBean bean = WorkoutManager.get().getLocationBean().setSubmitRequest(new SubmitVirtualRunRequest());

        // worse than 30 m: not kept, not even as a start
        assertEquals(null, deliver(0, 31, 0));
        // the first good fix is the start: no distance
        LocationBean.LocationItem start = deliver(0, 30, 0);
        assertEquals(0, start.getDistance(), 0);
        assertTrue(start.isValidPoint());
        // the next one adds its distance and speed (m/s over whole seconds)
        LocationBean.LocationItem next = deliver(100, 5, 20);
        assertEquals(99.4, next.getDistance(), 0.2);
        assertEquals(next.getDistance() / 20, next.getSpeed(), 0.0001);
        assertEquals(next.getDistance(), bean.getTotalDistance(), 0);
        // 5 km or more from the last point: kept as an invalid point adding nothing, and the next fix is measured from it
        LocationBean.LocationItem jump = deliver(5200, 5, 20);
        assertFalse(jump.isValidPoint());
        assertEquals(0, jump.getDistance(), 0);
        LocationBean.LocationItem after = deliver(5250, 5, 20);
        assertEquals(49.7, after.getDistance(), 0.2);
        assertEquals(next.getDistance() + after.getDistance(), bean.getTotalDistance(), 0.0001);
        // while over speed a fix is kept as an invalid point and adds nothing
        bean.setOverSpeed(true);
        LocationBean.LocationItem fast = deliver(400, 5, 5);
        assertFalse(fast.isValidPoint());
        assertEquals(0, fast.getDistance(), 0);
        assertEquals(next.getDistance() + after.getDistance(), bean.getTotalDistance(), 0.0001);
    }

    @Test
    public void savedRunReadsBackAndItsRequestIsWrittenWhole() throws Exception {
        LocationBean run = new LocationBean().create(2).setSubmitRequest(new SubmitVirtualRunRequest().setCategory("RUNNING")
                .setStartDate(mTime).setEndDate(mTime + 600_000).setDistance(2.5).setDuration(600_000).setAverageSpeed(15)
                .setVirtualRunIds(Arrays.asList(7, 8)));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "output.json");
        UGson.writeJsonStream(new FileOutputStream(file), run);
        SubmitVirtualRunRequest read = UGson.readJsonStream(new FileInputStream(file)).getSubmitRequest();
        assertEquals(mTime + 600_000, read.getEndDate());
        assertEquals(2.5, read.getDistance(), 0);
        assertEquals(600_000, read.getDuration());
        assertEquals(15, read.getAverageSpeed(), 0);
        assertEquals(Arrays.asList(7, 8), read.getVirtualRunIds());

        JsonObject sent = JsonParser.parseString(UGson.writeJsonStream(new ByteArrayOutputStream(),
                run.getSubmitRequest().setCompetitionId(3))).getAsJsonObject();
        assertEquals(mTime + 600_000, sent.get("endDate").getAsLong());
        assertEquals(15, sent.get("averageSpeed").getAsDouble(), 0);
        assertEquals(3, sent.get("competitionId").getAsInt());
        assertEquals("[7,8]", sent.get("virtualRunIds").toString());
    }

    @Test
    public void serviceMeasuresAMoveReportedByGpsAndNetworkOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationBean bean = WorkoutManager.get().getLocationBean().setSubmitRequest(new SubmitVirtualRunRequest());
        Robolectric.buildService(WorkOutLocationService.class).create();
        // each provider reports the start, then the same point 100 m north
        for (int i = 0; i < 4; i++) {
            Location location = new Location(i % 2 == 0 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
            location.setLatitude(3.139 + (i < 2 ? 0 : 100) / 111195.0);
            location.setLongitude(101.6869);
            location.setAccuracy(5);
            location.setTime(mTime += 20000);
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        }
        assertEquals(99.4, bean.getTotalDistance(), 0.2);
    }

    @Test
    public void caloriesFollowSpeedTimeAndTheMember() {
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -30);
        born.add(Calendar.DAY_OF_MONTH, -1);
        Date thirty = born.getTime();
        born.add(Calendar.YEAR, -20);
        Date fifty = born.getTime();

        // an hour at 10 km/h (6.2 mph, MET 9.8) for a man of 30, 1.72 m and 68 kg
        assertEquals(688.1, WorkoutCalculator.calculateEnergyExpenditure(1.72f, 68, thirty, Gender.MALE, 3600, 10), 0.5);
        assertEquals(344.1, WorkoutCalculator.calculateEnergyExpenditure(1.72f, 68, thirty, Gender.MALE, 1800, 10), 0.5);
        // slower bands: 3 km/h (MET 2.0), 5 km/h (MET 3.5); standing still burns nothing here
        assertEquals(140.4, WorkoutCalculator.calculateEnergyExpenditure(1.72f, 68, thirty, Gender.MALE, 3600, 3), 0.5);
        assertEquals(245.8, WorkoutCalculator.calculateEnergyExpenditure(1.72f, 68, thirty, Gender.MALE, 3600, 5), 0.5);
        assertEquals(0, WorkoutCalculator.calculateEnergyExpenditure(1.72f, 68, thirty, Gender.MALE, 3600, 0), 0);
        // the resting rate follows age (from the birth date) and sex
        assertEquals(749.1, WorkoutCalculator.calculateEnergyExpenditure(1.72f, 68, fifty, Gender.MALE, 3600, 10), 0.5);
        assertEquals(769.9, WorkoutCalculator.calculateEnergyExpenditure(1.72f, 68, thirty, Gender.FEMALE, 3600, 10), 0.5);
    }
}
