/*
 * The constructor binds the form's views and wires four inputs: the photo frame opens
 * showMediaDialog, the date field opens the date picker, a category change calls
 * setRegisteredVirtualRunList with that category's list, and the submit button calls submit.
 * mRegisteredEventList is shared state: EventAdapter writes each row's check state into its bean,
 * and submit reads the checked ids back from the same beans. The photo flag comes from outside
 * through setPhotoTaken and the date from the picker, and submit sends nothing until both are set.
 * One request object serves every submit and is reachable through getSubmissionReq.
 */
package com.talbefen.moveon_android.controller;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.Permission;
import com.talbefen.moveon_android.acore.util.Validator;
import com.talbefen.moveon_android.activity.ManualSubmissionActivity;
import com.talbefen.moveon_android.model.SubmitVirtualRunRequest;
import com.talbefen.moveon_android.model.beans.RegisteredVirtualRunBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Manual result form: category, distance, duration, date, calories, a photo, and the registered
 * virtual runs of the chosen category the result counts towards. Submitting hands the filled
 * request to ManualSubmissionActivity.submit.
 */
public class ManualSubmissionCtrl extends BaseController {

    /**
     * Folder of the photo files; the FileProvider exposes it. showMediaDialog creates it, as
     * ManualSubmissionActivity deletes it on submit.
     */
    public static File mDocumentPath;

    ManualSubmissionActivity mActivity;
    public ImageView ivPhoto, ivPlaceHolder;
    RadioGroup rgCategory;
    EditText etDistance, etHours, etMinutes, etDate, etCalories;
    TextView tvEventTitle;
    RecyclerView mRecyclerView;

    /**
     * The same instance is reused on every submit; fields that submit does not set keep whatever
     * they held before.
     */
    SubmitVirtualRunRequest mSubmissionReq = new SubmitVirtualRunRequest();
    /**
     * The getters return these very lists, so filling them from outside changes what the category
     * listener shows; this class only reads them.
     */
    List<RegisteredVirtualRunBean> mRunningEventList = new ArrayList<>();
    List<RegisteredVirtualRunBean> mCyclingEventList = new ArrayList<>();
    /**
     * Null until setRegisteredVirtualRunList first runs; submit then sends an empty id list.
     */
    List<RegisteredVirtualRunBean> mRegisteredEventList;
    /**
     * Changed only through setPhotoTaken; submit refuses to send while it is false.
     */
    boolean isPhotoTaken;
    /**
     * Start of the picked day in ms; 0 until a date is picked.
     */
    long mDate;

    public ManualSubmissionCtrl(BaseActivity activity) {
        super(activity);
        mActivity = (ManualSubmissionActivity) activity;
        // The static path is reassigned on every construction to the same folder under the app's
        // internal files directory; the folder itself is not created here.
        mDocumentPath = new File(mActivity.getFilesDir(), "moveOnTemp");

        ivPhoto = mActivity.find(R.id.ivPhoto);
        ivPlaceHolder = mActivity.find(R.id.ivPlaceHolder);
        rgCategory = mActivity.find(R.id.rgCategory);
        etDistance = mActivity.find(R.id.etDistance);
        etHours = mActivity.find(R.id.etHours);
        etMinutes = mActivity.find(R.id.etMinutes);
        etDate = mActivity.find(R.id.etDate);
        etCalories = mActivity.find(R.id.etCalories);
        tvEventTitle = mActivity.find(R.id.tvEventTitle);
        mRecyclerView = mActivity.find(R.id.RecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // With nested scrolling off, the list does not scroll by itself inside a scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);

        mActivity.find(R.id.flPhoto).setOnClickListener(v -> showMediaDialog());
        etDate.setOnClickListener(v -> showDatePickerDialog());
        // Each category lists only the runs registered under it.
        rgCategory.setOnCheckedChangeListener((group, checkedId) ->
                setRegisteredVirtualRunList(isRunning() ? mRunningEventList : mCyclingEventList));
        mActivity.find(R.id.btnSubmit).setOnClickListener(v -> submit());
    }

    public SubmitVirtualRunRequest getSubmissionReq() {
        return mSubmissionReq;
    }

    public void setPhotoTaken(boolean photoTaken) {
        isPhotoTaken = photoTaken;
    }

    public List<RegisteredVirtualRunBean> getRunningEventList() {
        return mRunningEventList;
    }

    public List<RegisteredVirtualRunBean> getCyclingEventList() {
        return mCyclingEventList;
    }

    /**
     * Any checked id other than rbCycling counts as running, including no selection at all (-1).
     */
    boolean isRunning() {
        return rgCategory.getCheckedRadioButtonId() != R.id.rbCycling;
    }

    /**
     * Shows the given runs as checkable rows, all checked at first. An empty list hides the title
     * and the list.
     */
    public void setRegisteredVirtualRunList(List<RegisteredVirtualRunBean> list) {
        // The list is stored before the check, so an empty or null list still replaces the
        // previous one and submit finds no runs to send.
        mRegisteredEventList = list;
        boolean hasEvents = Validator.isValidList(list);
        tvEventTitle.setVisibility(hasEvents ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(hasEvents ? View.VISIBLE : View.GONE);
        if (hasEvents) {
            // Every call re-checks all beans, so switching category away and back checks again the
            // runs the user had unchecked.
            for (RegisteredVirtualRunBean bean : list) {
                bean.setChecked(true);
            }
            // Each new adapter reads mRegisteredEventList when it binds, so it shows the list just
            // stored.
            mRecyclerView.setAdapter(new EventAdapter());
        }
    }

    /**
     * Without camera and storage permission it asks for them (request 1003); the activity calls
     * this again once they are granted.
     */
    public void showMediaDialog() {
        // Both permissions are required even when the user then picks the gallery.
        if (Permission.hasPermission(mActivity, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Called on every grant, because the folder may have been removed since the last
            // photo; mkdirs returns false when the folder already exists, which is ignored.
            mDocumentPath.mkdirs();
            new AlertDialog.Builder(mActivity)
                    .setMessage(R.string.select_profile_picture)
                    .setPositiveButton(R.string.camera, (dialog, which) -> {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A millisecond timestamp gives each capture a new file name. The file is
                        // kept in the activity's static field, where the activity can find it when
                        // the camera returns.
                        ManualSubmissionActivity.mTempFile = new File(mDocumentPath, System.currentTimeMillis() + ".jpg");
                        // getUriForFile throws IllegalArgumentException unless this authority and
                        // folder match a FileProvider the app declares.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, "com.talbefen.moveon_android.provider", ManualSubmissionActivity.mTempFile));
                        mActivity.startActivityForResult(takePictureIntent, C.ActivityRequestCode.CAMERA_CAPTURE_CODE);
                    })
                    .setNegativeButton(R.string.gallery, (dialog, which) ->
                            mActivity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), C.ActivityRequestCode.PICK_GALLERY_CODE))
                    .setNeutralButton(R.string.btn_cancel, null)
                    .show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 there is no runtime request, so without the permissions the tap does
            // nothing.
            mActivity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, C.RequestCode.CAMERA_CODE);
        }
    }

    /**
     * Any day of the past year up to today.
     */
    private void showDatePickerDialog() {
        // now is read once, so the range and the default date share the same instant.
        long now = System.currentTimeMillis();
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(R.style.Material_App_Dialog_DatePicker) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                mDate = dialog.getDate();
                // The text is only for display; submit uses mDate.
                etDate.setText(dialog.getFormattedDate(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())));
                super.onPositiveActionClicked(fragment);
            }
        };
        // 365 × 24 × 60 × 60 × 1000 = 31,536,000,000 ms, which is above the int limit of
        // 2,147,483,647; the L keeps the product in long.
        builder.dateRange(now - 365L * 24 * 60 * 60 * 1000, now);
        // Reopens on the last picked day, or on today before any pick.
        builder.date(mDate == 0 ? now : mDate);
        builder.positiveAction(mActivity.getString(R.string.btn_confirm)).negativeAction(mActivity.getString(R.string.btn_back));
        DialogFragment.newInstance(builder).show(mActivity.getSupportFragmentManager(), null);
    }

    /**
     * Checks the form, fills the request and hands it to the activity. The first failing check is
     * shown and nothing is sent.
     */
    void submit() {
        double distance = parse(etDistance);
        // Each field is parsed as a double and truncated by the cast, so "1.5" hours counts as 1.
        // For example, 1 h and 30 min give (1 × 60 + 30) × 60 × 1000 = 5,400,000 ms.
        long duration = ((long) parse(etHours) * 60 + (long) parse(etMinutes)) * 60 * 1000;
        String error = null;
        // Checks run in a fixed order: distance, duration, date, photo. Only the first failure
        // gives the message.
        if (distance <= 0) {
            error = mActivity.getString(R.string.label_c_error_distance);
        } else if (duration <= 0) {
            error = mActivity.getString(R.string.label_c_error_duration);
        } else if (mDate == 0) {
            error = mActivity.getString(R.string.label_c_error_date);
        } else if (!isPhotoTaken) {
            error = mActivity.getString(R.string.label_c_error_photo);
        }
        if (error != null) {
            MDialog.Message(mActivity, error);
            return;
        }

        List<Integer> ids = new ArrayList<>();
        // Unchecked runs are left out; with none checked, an empty list is sent.
        if (mRegisteredEventList != null) {
            for (RegisteredVirtualRunBean bean : mRegisteredEventList) {
                if (bean.isChecked()) ids.add(bean.getId());
            }
        }
        // The category is read from the radio group at submit time, and the end date is the picked
        // day's start plus the duration. Average speed is km divided by hours: 10 km over
        // 5,400,000 ms is 10 / 1.5 ≈ 6.67 km/h. Duration is known to be positive here, so the
        // division is never by zero. Calories are truncated to int, and an empty field sends 0
        // without any message.
        mSubmissionReq.setCategory(isRunning() ? "running" : "cycling")
                .setStartDate(mDate)
                .setEndDate(mDate + duration)
                .setDistance(distance)
                .setDuration(duration)
                // km per hour
                .setAverageSpeed(distance / (duration / 3600000d))
                .setCalories((int) parse(etCalories))
                .setVirtualRunIds(ids)
                .setManualSubmission(true);
        mActivity.submit(mSubmissionReq);
    }

    /**
     * Empty or unreadable input counts as 0.
     */
    private double parse(EditText et) {
        // parseDouble expects a '.' separator, so input such as "5,2" throws and counts as 0.
        try {
            return Double.parseDouble(et.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The adapter holds no copy of the data: it binds straight from mRegisteredEventList, so its
     * check changes land in the beans that submit reads.
     */
    private class EventAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CustomViewHolder(mActivity.getLayoutInflater().inflate(R.layout.item_workout_selectable_event, parent, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            RegisteredVirtualRunBean bean = mRegisteredEventList.get(position);
            holder.tvEvent.setText(bean.getName());
            // The old listener is removed first; otherwise setChecked on a recycled holder would
            // fire it and write this row's state into the bean the holder showed before.
            holder.cbEvent.setOnCheckedChangeListener(null);
            holder.cbEvent.setChecked(bean.isChecked());
            holder.cbEvent.setOnCheckedChangeListener((buttonView, isChecked) -> bean.setChecked(isChecked));
            // Tapping anywhere on the row flips the checkbox, which fires the listener above and
            // updates the bean.
            holder.llEvent.setOnClickListener(v -> holder.cbEvent.setChecked(!bean.isChecked()));
        }

        @Override
        public int getItemCount() {
            // Safe only while the list is non-null; an adapter is attached only after a non-empty
            // list has been stored.
            return mRegisteredEventList.size();
        }
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView tvEvent;
        LinearLayout llEvent;
        CheckBox cbEvent;

        CustomViewHolder(View itemView) {
            super(itemView);
            llEvent = itemView.findViewById(R.id.llEvent);
            tvEvent = itemView.findViewById(R.id.tvEvent);
            cbEvent = itemView.findViewById(R.id.cbEvent);
        }
    }
}
