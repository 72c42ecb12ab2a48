/*
 * Fills the virtual-run summary screen from a just-finished run request or from a history entry,
 * lists the registered events the run can count for, and offers camera or gallery photo capture.
 * The activity constructor binds the views, initializes a map controller and hides the event list.
 * setSummaryDetails also pushes the formatted distance, duration and speed into the activity's
 * workoutData. setHistorySummary shows either the first saved photo or a map rebuilt from the
 * stored location string, placed in the shared C.mLocationList. Each event's check state lives on
 * its RegisteredVirtualRunBean, which getRegisteredEventList hands back, and forfeiting resets the
 * shared workout state.
 */
package com.talbefen.moveon_android.controller;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.WorkoutManager;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.Permission;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.acore.util.UGson;
import com.talbefen.moveon_android.acore.util.Validator;
import com.talbefen.moveon_android.activity.WorkOutSummaryV2Activity;
import com.talbefen.moveon_android.fragment.WorkOutFragment;
import com.talbefen.moveon_android.model.SubmitVirtualRunRequest;
import com.talbefen.moveon_android.model.beans.CoordinateBean;
import com.talbefen.moveon_android.model.beans.LocationBean;
import com.talbefen.moveon_android.model.beans.RegisteredVirtualRunBean;
import com.talbefen.moveon_android.model.beans.WorkoutHistoryBean;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WorkOutSummaryV2Ctrl extends BaseController {
    WorkOutSummaryV2Activity mActivity;
    LinearLayout llMap;
    TextView tvDate;
    TextView tvDistance;
    TextView tvDuration;
    TextView tvSpeed;
    TextView tvCalories;
    TextView tvType,tvEventTitle;
    ImageView ivType;
    MapCtrl mMapCtrl;
    SubmitVirtualRunRequest mVirtualRunReq;
    List<CoordinateBean.CoordinatesItem> mCoordinateList;
    /**
     * Folder under the app's private files directory where camera shots are written;
     * showMediaDialog creates it on first use.
     */
    File documentPath;

    LinearLayout llPhoto;
    ImageView ivPhoto;
    RecyclerView mRecyclerView;

    /**
     * Gives callers the same folder used for camera output, so they can locate or clean up the
     * captured files.
     */
    public File getDocumentPath() {
        return documentPath;
    }

    public Button btnSubmit;

    /**
     * The cast requires a WorkOutSummaryV2Activity; another activity type throws
     * ClassCastException before any view is bound.
     */
    public WorkOutSummaryV2Ctrl(BaseActivity activity) {
        super(activity);
        mActivity=((WorkOutSummaryV2Activity) activity);
        this.documentPath = new File(mActivity.getFilesDir(), "moveOnTemp");
        this.mMapCtrl = new MapCtrl(mActivity);
        mMapCtrl.initializeMap();
        llMap=mActivity.find(R.id.llMap);
        ivType=mActivity.find(R.id.ivType);
        tvType=mActivity.find(R.id.tvType);
        tvDate=mActivity.find(R.id.tvDate);
        tvDistance=mActivity.find(R.id.tvDistance);
        tvDuration=mActivity.find(R.id.tvDuration);
        tvSpeed=mActivity.find(R.id.tvSpeed);
        tvCalories=mActivity.find(R.id.tvCalories);
        tvEventTitle=mActivity.find(R.id.tvEventTitle);
        btnSubmit=mActivity.find(R.id.btnSubmit);

        llPhoto=mActivity.find(R.id.llPhoto);
        ivPhoto=mActivity.find(R.id.ivPhoto);
        mRecyclerView=mActivity.find(R.id.RecyclerView);
        // The event list sits inside the summary layout, so nested scrolling is off; it stays
        // hidden until setRegisteredVirtualRunList gets a non-empty list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setVisibility(View.GONE);
    }

    public void setSummaryDetails(SubmitVirtualRunRequest mVirtualRunReq){
        try{
            this.mVirtualRunReq=mVirtualRunReq;
            // A null category means a competition run: the label falls back to the competition
            // name and the icon keeps its layout default.
            if(mVirtualRunReq.getCategory()!=null){
                // Case-insensitive match; categories other than cycling or running keep the
                // default icon but still show their own text.
                if(mVirtualRunReq.getCategory().equalsIgnoreCase("cycling")){
                    ivType.setImageResource(R.mipmap.cycling_icon);
                }
                else if(mVirtualRunReq.getCategory().equalsIgnoreCase("running")){
                    ivType.setImageResource(R.mipmap.running_icon);
                }
                tvType.setText(mVirtualRunReq.getCategory());
            }
            else{
                tvType.setText(mActivity.getCompetitionName());
            }

            // Day, full month name, year, then 24-hour time, in the device locale; a fresh run
            // shows the current time.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy, HH:mm", Locale.getDefault());
            String distance=UFormat.decimalSeperator(mVirtualRunReq.getDistance());
            String duration=UFormat.convertMilliSecToHMS(mVirtualRunReq.getDuration());
            String averageSpeed=UFormat.decimalSeperator(mVirtualRunReq.getAverageSpeed());
            // The same formatted strings go to the activity's workoutData and to the views, so
            // both always show identical text.
            mActivity.workoutData.setWorkoutDuration(duration);
            mActivity.workoutData.setAverageSpeed(averageSpeed);
            mActivity.workoutData.setDistance(distance);

            tvDate.setText(sdf.format(new Date()));
            tvDistance.setText(distance);
            tvDuration.setText(duration);
            tvSpeed.setText(averageSpeed);
            btnSubmit.setVisibility(View.VISIBLE);

            // Missing calories show as "-" on screen, and the request is set to 0 so later use of
            // getCalories sees a number rather than null.
            if(mVirtualRunReq.getCalories()==null) {
                tvCalories.setText("-");
                this.mVirtualRunReq.setCalories(0);
            }
            else
                tvCalories.setText(String.valueOf(mVirtualRunReq.getCalories()));

            mActivity.getResultCode();


        }
        catch (Exception ex){
            ex.printStackTrace();
            // Failures are printed and sent to Crashlytics; fields set before the failure keep
            // their new values.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    public void setHistorySummary(WorkoutHistoryBean historyBean){
        try{
            if(historyBean.getCategory()!=null){

                if(historyBean.getCategory().equalsIgnoreCase("cycling")){
                    ivType.setImageResource(R.mipmap.cycling_icon);
                }
                else if(historyBean.getCategory().equalsIgnoreCase("running")){
                    ivType.setImageResource(R.mipmap.running_icon);
                }
                tvType.setText(historyBean.getCategory());
            }
            else{
                tvType.setText(mActivity.getCompetitionName());
            }

            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy, HH:mm", Locale.getDefault());
            // DateFormat.format accepts a Number and reads it as epoch milliseconds, so the end
            // date is formatted without building a Date.
            tvDate.setText(sdf.format(Long.valueOf(historyBean.getEndDate())));
            tvDistance.setText(UFormat.decimalSeperator(historyBean.getDistance()));
            tvDuration.setText(UFormat.convertMilliSecToHMS(historyBean.getDuration()));
            tvSpeed.setText(UFormat.decimalSeperator(historyBean.getAverageSpeed()));
            tvCalories.setText(String.valueOf(historyBean.getCalories()));

            // A history entry with photo URLs shows a photo instead of the map: the first URL is
            // loaded centre-cropped, and a tap opens a viewer over all URLs.
            if(Validator.isValidList(historyBean.getPhotoUrl())){
               llMap.setVisibility(View.GONE);
               llPhoto.setVisibility(View.VISIBLE);

                Glide
                        .with(mActivity)
                        .load(historyBean.getPhotoUrl().get(0))
                        .centerCrop()
                        .into(ivPhoto);

                llPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ImageViewer.Builder<>(mActivity, historyBean.getPhotoUrl())
                                .setFormatter(new ImageViewer.Formatter<String>() {
                                    @Override
                                    public String format(String customImage) {
                                        // The URLs are already strings, so the viewer's formatter
                                        // hands each one back unchanged.
                                        return customImage;
                                    }
                                })
                                .show();
                    }

                });

            }
            else {
                llMap.setVisibility(View.VISIBLE);
                llPhoto.setVisibility(View.GONE);
                C.mLocationList = new LocationBean();
                List<CoordinateBean.CoordinatesItem> list;
                // Rewrites both key spellings into one form, e.g. {"latitude":1.5,"longitude":2.5}
                // becomes {"lat":1.5,"lng":2.5}; the rewritten string is also stored back on
                // historyBean.
                historyBean.setLocation(historyBean.getLocation().replace("latitude","lat").replace("longitude","lng"));
                CoordinateBean coordinateBean;
                // Two stored layouts are accepted: an object holding a "location" field is parsed
                // straight into CoordinateBean, while anything else is parsed as a bare array of
                // coordinate items and wrapped. The test searches the whole string for "location".
                if(historyBean.getLocation().contains("location"))
                    coordinateBean = UGson.reflect(historyBean.getLocation(), CoordinateBean.class);
                else {
                    list = UGson.reflectToArray(historyBean.getLocation(), new TypeToken<List<CoordinateBean.CoordinatesItem>>() {
                    }.getType());
                    coordinateBean = new CoordinateBean();
                    coordinateBean.setLocation(list);
                }

                // Points go to C.mLocationList, reset to empty above, leaving WorkoutManager's
                // bean to a workout in progress. The MapCtrl is rebuilt afterwards without
                // initializeMap().
                for (CoordinateBean.CoordinatesItem coordinatesItem : coordinateBean.getLocation())
                    C.mLocationList.getData().add(new LocationBean.LocationItem().setLatitude(coordinatesItem.getLatitude()).setValidPoint(true).setLongitude(coordinatesItem.getLongitude()));
                this.mMapCtrl = new MapCtrl(mActivity);
            }


        }
        catch (Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    List<RegisteredVirtualRunBean> mRegisteredEventList;
    /**
     * The list is kept by reference, so the check changes made in the adapter reach whoever passed
     * it in and getRegisteredEventList.
     */
    public void setRegisteredVirtualRunList(List<RegisteredVirtualRunBean> mRegisteredEventList){
        this.mRegisteredEventList=mRegisteredEventList;

        // Every event starts checked; a null or empty list hides the title and the list, and the
        // previous adapter stays attached.
        if(mRegisteredEventList!=null&&mRegisteredEventList.size()>0) {
            for(RegisteredVirtualRunBean bean:mRegisteredEventList)
                bean.setChecked(true);
            tvEventTitle.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // A new adapter is attached on each call, so rows are rebuilt from the latest list.
            mRecyclerView.setAdapter(new EventAdapter());
        }
        else {
            tvEventTitle.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }

    }


    public void showForfeitDialog() {
        MDialog.MessageBuilder(mActivity, mActivity.getString(R.string.workout_forfeit))
                .setPositiveButton(mActivity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passing true also removes the saved location preference before the
                        // activity closes.
                        clearLocationData(true);
                        mActivity.finish();
                    }
                })
                .setNegativeButton(mActivity.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
    /**
     * Always sets RESULT_OK, flags WorkOutFragment for refresh, resets WorkoutManager and drops
     * the shared point list; the saved location preference is removed only when isCleared is true.
     */
    public void clearLocationData(boolean isCleared) {
        mActivity.setResult(Activity.RESULT_OK);
        WorkOutFragment.REFRESH_REQUIRED = true;
        WorkoutManager.reset();
        C.mLocationList = null;
        if(isCleared)
            mActivity._SharedPreferences.edit().remove(C.Key.LOCATION).apply();
    }

    /**
     * Binds no views and builds no map, so all view fields, documentPath and mMapCtrl stay null;
     * the display methods need the activity constructor.
     */
    public WorkOutSummaryV2Ctrl(BaseFragment fragment) {
        super(fragment);
    }

    /**
     * Returns the request stored by setSummaryDetails, including a calories value of 0 set there
     * when it was missing; null before that call.
     */
    public SubmitVirtualRunRequest getLocationRequest() {
        return mVirtualRunReq;
    }

    /**
     * After setHistorySummary with location data this is the rebuilt instance, not the one made in
     * the constructor.
     */
    public MapCtrl getMapCtrl() {
        return mMapCtrl;
    }


    /**
     * Each bean's isChecked reflects the user's choice, with the first event always checked.
     */
    public List<RegisteredVirtualRunBean> getRegisteredEventList() {
        return mRegisteredEventList;
    }

    /**
     * Every row starts checked (setRegisteredVirtualRunList checks every bean), and a rebound row
     * shows its bean's state. Row 0 is dimmed and gets no listeners, so it cannot be unchecked.
     * Other rows toggle on a tap anywhere on the row.
     */
    private class EventAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mActivity.getLayoutInflater().inflate(R.layout.item_workout_selectable_event, parent, false);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            try{
                // The event list is read at bind time, so a replaced list is only picked up
                // through the new adapter setRegisteredVirtualRunList attaches.
                RegisteredVirtualRunBean mBean=mRegisteredEventList.get(position);
                // A recycled holder still carries the listeners of the row it showed before.
                holder.cbEvent.setOnCheckedChangeListener(null);
                holder.llEvent.setOnClickListener(null);

                holder.tvEvent.setText(mBean.getName());
                holder.llEvent.setAlpha(position==0?0.6f:1f);
                if(position==0) {
                    holder.cbEvent.setChecked(true);
                    // Forces the first bean to checked whatever its earlier state, so the first
                    // event is always included.
                    mRegisteredEventList.get(position).setChecked(holder.cbEvent.isChecked());
                }
                else {
                    holder.cbEvent.setChecked(mBean.isChecked());

                    holder.cbEvent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The listener captures the position from bind time and writes the box
                            // state into that bean.
                            mRegisteredEventList.get(position).setChecked(holder.cbEvent.isChecked());
                        }
                    });

                    holder.llEvent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A row tap flips the box from its bean's stored state; setChecked
                            // then fires the listener above, which writes the new state back to
                            // the bean.
                            holder.cbEvent.setChecked(!mRegisteredEventList.get(position).isChecked());
                        }
                    });
                }
            }
            catch (Exception ex){
                // A failing bind is only printed, so the row may show stale text or state.
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Counts the list given to setRegisteredVirtualRunList; the adapter is only attached
            // for a non-empty list.
            return mRegisteredEventList.size();
        }
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView tvEvent;
        LinearLayout llEvent;
        CheckBox cbEvent;

        CustomViewHolder(final View itemView) {
            super(itemView);
            llEvent=itemView.findViewById(R.id.llEvent);
            tvEvent=itemView.findViewById(R.id.tvEvent);
            cbEvent=itemView.findViewById(R.id.cbEvent);
        }
    }

    public void showMediaDialog() {
        // Both camera and storage permission must be held before the dialog appears; otherwise
        // they are requested and the dialog is not shown.
        if (Permission.hasPermission(mActivity, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (!documentPath.exists()) {
                boolean isPathCreated = documentPath.mkdirs();
                Log.d("Debug", "WorkOutSummaryV2Ctrl: isPathCreated " + isPathCreated);
            }
            new AlertDialog.Builder(mActivity)
                    .setMessage(R.string.select_profile_picture)
                    .setPositiveButton(R.string.camera, (dialog, which) -> {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The capture target is a timestamped .jpg in documentPath, held in the
                        // activity's static tempFile so the camera result handler can find the
                        // written image.
                        WorkOutSummaryV2Activity.tempFile = new File(documentPath, System.currentTimeMillis() + ".jpg");
                        // The camera app writes through a FileProvider content URI; the authority
                        // string must match a provider the app declares, or getUriForFile throws.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, "com.talbefen.moveon_android.provider", WorkOutSummaryV2Activity.tempFile));
                        mActivity.startActivityForResult(takePictureIntent, C.ActivityRequestCode.CAMERA_CAPTURE_CODE);
                    })
                    .setNegativeButton(R.string.gallery, (dialog, which) -> {
                        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        mActivity.startActivityForResult(pickPhoto, C.ActivityRequestCode.PICK_GALLERY_CODE);
                    })
                    .setNeutralButton(mActivity.getString(R.string.btn_cancel), (dialog, which) -> mActivity.finish())
                    .show();
        } else {
            // Runtime permission requests exist only from API 23; below that nothing is requested,
            // and the grant result comes back under CAMERA_CODE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mActivity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, C.RequestCode.CAMERA_CODE);
            }
        }
    }
}
