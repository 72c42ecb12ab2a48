/*
 * Runs the profile edit form. The constructor finds the views, prefills the referral field and
 * attaches one edit listener to every text field and to the gender group. setProfileInfo then
 * fills the form from the server profile while isPopulating is set, so only later user edits raise
 * flag_changed and show the activity's update item. updateProfile validates the fields in a fixed
 * order and turns them into a ProfileRequest, using mDob, which setDob keeps in step with the date
 * field. Taps on the date field and on the picture open the date picker and the picture dialog.
 */
package com.talbefen.moveon_android.controller.profile;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.util.Common;
import com.talbefen.moveon_android.acore.util.Permission;
import com.talbefen.moveon_android.activity.profile.ProfileActivity;
import com.talbefen.moveon_android.api.ProfileRequest;
import com.talbefen.moveon_android.model.beans.ProfileBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Profile form of ProfileActivity. It fills the fields from the profile, tells the activity to
 * show its update item on any edit, builds the update request, and offers camera or gallery for
 * the picture (the activity reads the results of requests 0 and 1).
 */
public class ProfileCtrl extends BaseController {

    /**
     * Folder where ProfileActivity writes the picked picture before uploading it.
     */
    public static File documentPath;

    ProfileActivity mActivity;
    ImageView civProfileImage;
    EditText etName, etDob, etHeight, etWeight, etEmail, etContact, etAddress1, etAddress2,
            etCountry, etIdNumber, etReferral;
    RadioGroup rgGender;
    /**
     * Date of birth in epoch milliseconds, as last set by setDob; 0 means none. The request sends
     * this value, not the field's text.
     */
    long mDob;
    /**
     * Set by onEdited and read by the activity through getChanges; nothing in this class resets it
     * to false.
     */
    boolean flag_changed;
    /**
     * True while setProfileInfo writes the fields, so that filling them is not taken as an edit.
     */
    boolean isPopulating;

    public ProfileCtrl(BaseActivity activity) {
        super(activity);
        mActivity = (ProfileActivity) activity;
        // This field is static, so each new controller points it again at profileTemp in the app's
        // internal files folder; the folder itself is created only when the picture dialog opens.
        documentPath = new File(mActivity.getFilesDir(), "profileTemp");

        civProfileImage = mActivity.find(R.id.civProfileImage);
        etName = mActivity.find(R.id.etName);
        etDob = mActivity.find(R.id.etDOB);
        etHeight = mActivity.find(R.id.etHeight);
        etWeight = mActivity.find(R.id.etWeight);
        etEmail = mActivity.find(R.id.etEmail);
        etContact = mActivity.find(R.id.etContact);
        etAddress1 = mActivity.find(R.id.etAddress1);
        etAddress2 = mActivity.find(R.id.etAddress2);
        etCountry = mActivity.find(R.id.etCountry);
        etIdNumber = mActivity.find(R.id.etIdNumber);
        etReferral = mActivity.find(R.id.etReferral);
        rgGender = mActivity.find(R.id.rgGender);
        // A referral code from a dynamic link ("MV" + member id) is offered. Set before the
        // watchers, so it is not taken as an edit.
        etReferral.setText(mActivity._SharedPreferences.getString(C.Key.REFERRER_ID, ""));

        // One watcher is shared by all eleven text fields, and only afterTextChanged acts, so
        // every change counts as an edit, even one that restores the old text.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onEdited();
            }
        };
        // etDob is watched too, so a date chosen in the picker, which reaches the field through
        // setDob, also counts as an edit.
        for (EditText et : new EditText[]{etName, etDob, etHeight, etWeight, etEmail, etContact,
                etAddress1, etAddress2, etCountry, etIdNumber, etReferral}) {
            et.addTextChangedListener(watcher);
        }
        // Checking a gender button counts as an edit as well; the check call made inside
        // setProfileInfo is ignored because isPopulating is set at that point.
        rgGender.setOnCheckedChangeListener((group, checkedId) -> onEdited());
        etDob.setOnClickListener(v -> showDatePickerDialog());
        civProfileImage.setOnClickListener(v -> showUpdateImageDialog());

    }

    /**
     * Calls changeUpdateButton(true) on every edit, not just the first, while flag_changed simply
     * stays true.
     */
    private void onEdited() {
        if (!isPopulating) {
            setFlag_changed(true);
            mActivity.changeUpdateButton(true);
        }
    }

    public boolean getChanges() {
        return flag_changed;
    }

    public void setFlag_changed(boolean flag_changed) {
        this.flag_changed = flag_changed;
    }

    /**
     * Null (a failed load) leaves the form as it is. Fields missing from the profile stay empty.
     */
    public void setProfileInfo(ProfileBean profileBean) {
        if (profileBean == null || profileBean.getMember() == null) {
            return;
        }
        ProfileBean.MemberItem member = profileBean.getMember();
        // Raised before the first write, so each setText and check below passes through onEdited
        // without marking the form changed; it is cleared again at the end.
        isPopulating = true;
        Glide.with(mActivity).load(member.getProfilePicURL()).placeholder(R.mipmap.ic_action_avatar).dontAnimate().into(civProfileImage);
        etName.setText(member.getName());
        // Any gender other than "female", including null, selects male.
        rgGender.check("female".equalsIgnoreCase(member.getGender()) ? R.id.rbFemale : R.id.rbMale);
        setDob(member.getDob());
        etHeight.setText(member.getHeight());
        etWeight.setText(member.getWeight());
        etCountry.setText(member.getCountry());
        etIdNumber.setText(member.getNric());
        // Only the first contact entry is shown; when there is none, the email, phone and both
        // address fields keep their current text.
        if (member.getMemberContactInfos() != null && !member.getMemberContactInfos().isEmpty()) {
            ProfileBean.MemberItem.MemberContactInfoItem contact = member.getMemberContactInfos().get(0);
            etEmail.setText(contact.getEmailAddress());
            etContact.setText(contact.getPhoneNo());
            etAddress1.setText(contact.getAddress1());
            etAddress2.setText(contact.getAddress2());
        }
        isPopulating = false;
    }

    private void setDob(long dob) {
        mDob = dob;
        // A value of 0 clears the field; any other value shows as day/month/four-digit year in the
        // default locale.
        etDob.setText(dob == 0 ? "" : new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(dob)));
    }

    /**
     * Returns null, with the error on the first failing field, when the form is not valid.
     */
    public ProfileRequest updateProfile() {
        String email = etEmail.getText().toString().trim();
        // Checks run in this order and stop at the first failure: a name of at least 5 characters
        // after trimming, then an email of at least 6 characters that Common.IsEmail accepts, then
        // a contact of at least 5 characters.
        if (etName.getText().toString().trim().length() < 5) {
            etName.setError(mActivity.getString(R.string.error_enter_full_name));
            return null;
        }
        if (email.length() < 6 || !Common.IsEmail(email)) {
            etEmail.setError(mActivity.getString(R.string.error_invalid_email));
            return null;
        }
        if (etContact.getText().toString().trim().length() < 5) {
            etContact.setError(mActivity.getString(R.string.error_invalid_mobile_format));
            return null;
        }
        // Next come date of birth, height, weight, first address line and country. Height and
        // weight must give a whole number above 0 through toInt, so "0.5" fails; the others only
        // need non-blank text. The second address line and ID number are optional.
        for (EditText et : new EditText[]{etDob, etHeight, etWeight, etAddress1, etCountry}) {
            boolean isNumber = et == etHeight || et == etWeight;
            if (isNumber ? toInt(et) <= 0 : et.getText().toString().trim().isEmpty()) {
                et.setError(mActivity.getString(R.string.label_c_error_required));
                return null;
            }
        }

        ProfileRequest request = new ProfileRequest()
                .setName(etName.getText().toString().trim())
                .setGender(rgGender.getCheckedRadioButtonId() == R.id.rbFemale ? "female" : "male")
                .setDob(mDob)
                .setHeight(toInt(etHeight))
                .setWeight(toInt(etWeight))
                .setEmailAddress(email)
                .setPhoneNo(etContact.getText().toString().trim())
                .setAddress1(etAddress1.getText().toString().trim())
                .setAddress2(etAddress2.getText().toString().trim())
                .setCountry(etCountry.getText().toString().trim())
                .setIdNumber(etIdNumber.getText().toString().trim());
        // The referrer is sent as its member id, without the "MV" prefix of invite codes.
        String referral = etReferral.getText().toString().trim().toUpperCase(Locale.ROOT).replace("MV", "");
        // Because the text is uppercased first, "mv123" also becomes "123" and is sent as 123.
        // Text that is still not a whole number, such as "ABC", puts the error on the referral
        // field and returns null.
        if (!referral.isEmpty()) {
            try {
                request.setReferralMemberId(Integer.parseInt(referral));
            } catch (NumberFormatException e) {
                etReferral.setError(mActivity.getString(R.string.label_c_error_required));
                return null;
            }
        }
        return request;
    }

    /**
     * Whole number of the field (height "170.5" gives 170); 0 when empty or unreadable.
     */
    private int toInt(EditText et) {
        try {
            // Parsed as a float so decimal input is accepted; the cast truncates toward zero, so
            // "-3.7" gives -3, which updateProfile still rejects.
            return (int) Float.parseFloat(et.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void showDatePickerDialog() {
        long now = System.currentTimeMillis();
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(R.style.Material_App_Dialog_DatePicker) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // The chosen date goes through setDob before the default positive handling runs,
                // so mDob and the field change together.
                setDob(((DatePickerDialog) fragment.getDialog()).getDate());
                super.onPositiveActionClicked(fragment);
            }
        };
        // Up to 99 years back, as on the register screen.
        builder.dateRange(now - 99L * 365 * 24 * 60 * 60 * 1000, now);
        // The range ends now, so future dates cannot be chosen; the picker opens on the stored
        // date, or on today when none is set.
        builder.date(mDob == 0 ? now : mDob);
        builder.positiveAction(mActivity.getString(R.string.btn_confirm)).negativeAction(mActivity.getString(R.string.btn_back));
        // Shown through the activity's support fragment manager with a null tag.
        DialogFragment.newInstance(builder).show(mActivity.getSupportFragmentManager(), null);
    }

    /**
     * Without camera and storage permission it asks for them (request 1003); the activity calls
     * this again once they are granted. The camera returns its thumbnail in the "data" extra.
     */
    public void showUpdateImageDialog() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Permission.hasPermission(mActivity, permissions)) {
            // The folder is created before the dialog, so it exists when the activity saves the
            // chosen picture; mkdirs does nothing if it already exists.
            documentPath.mkdirs();
            // The cancel button has no listener and only closes the dialog; the gallery picker
            // lists external image media.
            new AlertDialog.Builder(mActivity)
                    .setMessage(R.string.select_profile_picture)
                    .setPositiveButton(R.string.camera, (dialog, which) ->
                            mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0))
                    .setNegativeButton(R.string.gallery, (dialog, which) ->
                            mActivity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1))
                    .setNeutralButton(R.string.btn_cancel, null)
                    .show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks for all three permissions together, even when some of them are already granted.
            mActivity.requestPermissions(permissions, C.RequestCode.CAMERA_CODE);
        }
    }
}
