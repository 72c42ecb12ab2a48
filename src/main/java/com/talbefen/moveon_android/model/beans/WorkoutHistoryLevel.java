/*
 * Bundles the views of a workout-level screen with the numbers needed to fill them. The views are
 * the running and cycling card layouts, a highest-level layout, three text views and two circular
 * progress bars; the numbers are three max values per activity plus a running sum and a cycling
 * sum. There is no logic here: callers set each view and number, then read them back to update the
 * screen. Every getter returns null or 0.0 until its setter has run, so views must be assigned
 * before anything reads them.
 */
package com.talbefen.moveon_android.model.beans;

import android.widget.LinearLayout;
import android.widget.TextView;

import info.abdolahi.CircularMusicProgressBar;

public class WorkoutHistoryLevel {

    /**
     * Holding these views keeps them, and the Context each view references, reachable for as long
     * as this object is reachable.
     */
    private LinearLayout llRunningCard;
    private LinearLayout llCyclingCard;

    private LinearLayout llHighestLevel;

    private TextView tvAccountLevel;
    private TextView tvRunningDistanceLeft;
    private TextView tvCyclingDistanceLeft;

    /**
     * CircularMusicProgressBar comes from the info.abdolahi library; this class only stores the
     * reference and never sets any progress.
     */
    private CircularMusicProgressBar pcRunningProgress;
    private CircularMusicProgressBar pcCyclingProgress;

    /**
     * Three thresholds per activity, stored independently. Nothing checks that lv1 ≤ lv2 ≤ lv3 or
     * that the values are positive, so a caller comparing runningSum against them gets whatever
     * order was set.
     */
    private double runlv1Max;
    private double runlv2Max;
    private double runlv3Max;
    private double cyclelv1Max;
    private double cyclelv2Max;
    private double cyclelv3Max;
    /**
     * The sums are plain doubles defaulting to 0.0; nothing accumulates them here, and each setter
     * overwrites the previous value.
     */
    private double runningSum;
    private double cyclingSum;

    public LinearLayout getLlCyclingCard() {
        return llCyclingCard;
    }

    public void setLlCyclingCard(LinearLayout llCyclingCard) {
        this.llCyclingCard = llCyclingCard;
    }

    public LinearLayout getLlHighestLevel() {
        return llHighestLevel;
    }

    public void setLlHighestLevel(LinearLayout llHighestLevel) {
        this.llHighestLevel = llHighestLevel;
    }

    public LinearLayout getLlRunningCard() {
        return llRunningCard;
    }

    public void setLlRunningCard(LinearLayout llRunningCard) {
        this.llRunningCard = llRunningCard;
    }

    public TextView getTvAccountLevel() {
        return tvAccountLevel;
    }

    public void setTvAccountLevel(TextView tvAccountLevel) {
        this.tvAccountLevel = tvAccountLevel;
    }

    public TextView getTvRunningDistanceLeft() {
        return tvRunningDistanceLeft;
    }

    public void setTvRunningDistanceLeft(TextView tvRunningDistanceLeft) {
        this.tvRunningDistanceLeft = tvRunningDistanceLeft;
    }

    public TextView getTvCyclingDistanceLeft() {
        return tvCyclingDistanceLeft;
    }

    public void setTvCyclingDistanceLeft(TextView tvCyclingDistanceLeft) {
        this.tvCyclingDistanceLeft = tvCyclingDistanceLeft;
    }

    public CircularMusicProgressBar getPcRunningProgress() {
        return pcRunningProgress;
    }

    public void setPcRunningProgress(CircularMusicProgressBar pcRunningProgress) {
        this.pcRunningProgress = pcRunningProgress;
    }

    public CircularMusicProgressBar getPcCyclingProgress() {
        return pcCyclingProgress;
    }

    public void setPcCyclingProgress(CircularMusicProgressBar pcCyclingProgress) {
        this.pcCyclingProgress = pcCyclingProgress;
    }

    public double getRunlv1Max() {
        return runlv1Max;
    }

    public void setRunlv1Max(double runlv1Max) {
        this.runlv1Max = runlv1Max;
    }

    public double getRunlv2Max() {
        return runlv2Max;
    }

    public void setRunlv2Max(double runlv2Max) {
        this.runlv2Max = runlv2Max;
    }

    public double getRunlv3Max() {
        return runlv3Max;
    }

    public void setRunlv3Max(double runlv3Max) {
        this.runlv3Max = runlv3Max;
    }

    public double getCyclelv1Max() {
        return cyclelv1Max;
    }

    public void setCyclelv1Max(double cyclelv1Max) {
        this.cyclelv1Max = cyclelv1Max;
    }

    public double getCyclelv2Max() {
        return cyclelv2Max;
    }

    public void setCyclelv2Max(double cyclelv2Max) {
        this.cyclelv2Max = cyclelv2Max;
    }

    public double getCyclelv3Max() {
        return cyclelv3Max;
    }

    public void setCyclelv3Max(double cyclelv3Max) {
        this.cyclelv3Max = cyclelv3Max;
    }

    public double getRunningSum() {
        return runningSum;
    }

    public void setRunningSum(double runningSum) {
        this.runningSum = runningSum;
    }

    public double getCyclingSum() {
        return cyclingSum;
    }

    public void setCyclingSum(double cyclingSum) {
        this.cyclingSum = cyclingSum;
    }
}
