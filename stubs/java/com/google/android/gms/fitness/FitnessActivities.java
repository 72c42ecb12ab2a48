// Stand-in for Google Fit (com.google.android.gms:play-services-fitness), which no registry here
// serves in any version.
package com.google.android.gms.fitness;

public class FitnessActivities {
    public static final String RUNNING = "running";
}
