/*
 * Estimates the kilocalories burned on a walk from a person's body data, the walk's duration and
 * the distance covered. calculateEnergyExpenditure is the entry point: it converts metres to
 * centimetres, the birth date to whole years, kilometres to miles and seconds to hours, then
 * combines a Harris-Benedict resting rate in ml/kg/min with a distance-based MET. The other public
 * converters and the stride-distance helper are stateless static methods that hold no shared
 * state.
 */
package com.talbefen.moveon_android.workout;

import java.util.Calendar;
import java.util.Date;

public class WorkoutCalculator {

    public enum Gender {
        MALE,
        FEMALE
    }

    public static float calculateEnergyExpenditure(float height, float weight, Date dateOfBirth, Gender gender, long secondsOfExercise, float walkingDistanceInKM) {

        /*********** RMR (Resting Metabolic Requirement) ***************/

        /*         given at kcal/day
                   Convert to ml/kg/min                                         */
        float rmr = WorkoutCalculator.convertKilocaloriesToMlKmin(WorkoutCalculator.harrisBenedictRmr(gender, weight, getAgeFromDateOfBirth(dateOfBirth), WorkoutCalculator.convertMetresToCentimetre(height)), weight);

        float time = WorkoutCalculator.convertSecondsToHours(secondsOfExercise);

        float met = WorkoutCalculator.getMetForActivity(WorkoutCalculator.convertKilometersToMiles(walkingDistanceInKM));

        // 3.5/rmr rescales the standard 3.5 ml/kg/min MET to this person's own resting rate; e.g.
        // rmr 3.333, MET 3.0, 1 h, 70 kg gives 1.05 × 3 × 1 × 70 ≈ 220.5 kcal.
        return (3.5f / rmr) * met * time * weight;
    }

    /**
     * Lowers the year difference by one when this year's birthday has not come yet, checked by
     * month and then by day; e.g. born 15 June, today 10 June gives one year less.
     */
    private static float getAgeFromDateOfBirth(Date date) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob.setTime(date);

        if (dob.after(today)) {
            throw new IllegalArgumentException("Can't be born in the future");
        }

        int year1 = today.get(Calendar.YEAR);
        int year2 = dob.get(Calendar.YEAR);
        int age = year1 - year2;
        int month1 = today.get(Calendar.MONTH);
        int month2 = dob.get(Calendar.MONTH);

        if (month2 > month1) {
            age--;
        } else if (month1 == month2) {
            int day1 = today.get(Calendar.DAY_OF_MONTH);
            int day2 = dob.get(Calendar.DAY_OF_MONTH);
            if (day2 > day1) {
                age--;
            }
        }

        return age;
    }

    private static int getAge(Date dateOfBirth) {
        Calendar dob = Calendar.getInstance();
        dob.setTime(dateOfBirth);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // Subtracts one when today's day of year is at or before the birth day, so on the birthday
        // itself the result is one less than getAgeFromDateOfBirth.
        if (today.get(Calendar.DAY_OF_YEAR) <= dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    /**
     * Bands are closed at the top: (2, 2.7] gives 3.0, (2.7, 3.3] gives 3.5, and so on. Zero gives
     * 0, and any other value below 2, negatives included, gives 2.0.
     */
    private static float getMetForActivity(float miles) {
        if (miles == 0) {
            return 0.0f;
        }
        if (miles < 2) {
            return 2.0f;
        }
        if (Float.compare(miles, 2.0f) == 0) {
            return 2.8f;
        }
        if (Float.compare(miles, 2.0f) > 0 && Float.compare(miles, 2.7f) <= 0) {
            return 3.0f;
        }
        if (Float.compare(miles, 2.7f) > 0 && Float.compare(miles, 3.3f) <= 0) {
            return 3.5f;
        }
        if (Float.compare(miles, 3.3f) > 0 && Float.compare(miles, 3.5f) <= 0) {
            return 4.3f;
        }
        if (Float.compare(miles, 3.5f) > 0 && Float.compare(miles, 4.0f) <= 0) {
            return 5.0f;
        }
        if (Float.compare(miles, 4.0f) > 0 && Float.compare(miles, 4.5f) <= 0) {
            return 7.0f;
        }
        if (Float.compare(miles, 4.5f) > 0 && Float.compare(miles, 5.0f) <= 0) {
            return 8.3f;
        }
        if (Float.compare(miles, 5.0f) > 0) {
            return 9.8f;
        }
        return 0.0f;
    }

    /**
     * A null gender fails the MALE check and gets the female formula.
     */
    private static float harrisBenedictRmr(Gender gender, float weightInKG, float age, float heightInCM) {
        if (gender == Gender.MALE) {
            return (5.0033f * heightInCM) + 66.473f + (13.7516f * weightInKG) - (6.755f * age);
        }
        // FEMALE
        return (1.8496f * heightInCM) + 655.0955f + (9.5634f * weightInKG) - (4.6756f * age);
    }

    public static float calculateDistanceTravelledInKM(int stridesTaken, float strideLength) {
        // Multiplying by a float avoids int overflow; 2000 strides × 0.75 = 1500, divided by 1000
        // gives 1.5.
        return (stridesTaken * strideLength) / 1000f;
    }

    public static float convertKilocaloriesToMlKmin(float kilocalories, float weight) {
        // Divides by 1440 minutes per day, by 5 kcal per litre of oxygen and by body weight, then
        // turns litres into ml; e.g. 1680 kcal, 70 kg gives about 3.333.
        return (kilocalories / 1440f / 5f / weight) * 1000f;
    }

    public static float convertKilometersToMiles(float kilometers) {
        return (float) (kilometers * 0.621371);
    }

    public static float convertMetresToCentimetre(float metre) {
        return metre * 100;
    }

    public static float convertSecondsToHours(long seconds) {
        // Float division keeps fractions; 1800 s gives 0.5 h.
        return seconds / 3600f;
    }

}
