/*
 * Drives an event registration form: it fills spinners and fields from an event's details and
 * either a saved registration or the member profile, then checks the input and builds a
 * registration request. setEventDetails must run first, because it builds the key lists and
 * postage entries that later lookups and the Next button index into. Shared form widgets live in
 * the UFormValidator singleton, while the emergency contact, apparel, category and birthday state
 * stays in this controller. On Next the request either goes back to the caller with its holder
 * position or moves on to the additional info screen.
 */
package com.talbefen.moveon_android.controller.event;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.UFormValidator;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.acore.util.UGson;
import com.talbefen.moveon_android.acore.util.Validator;
import com.talbefen.moveon_android.acore.util.splitter.SplitAddressEntity;
import com.talbefen.moveon_android.acore.util.splitter.USplitter;
import com.talbefen.moveon_android.activity.event.EventAdditionalInfoActivity;
import com.talbefen.moveon_android.activity.event.EventRegistrationActivity;
import com.talbefen.moveon_android.activity.event.EventSelectCategoryActivity;
import com.talbefen.moveon_android.activity.event.EventSelectCountryActivity;
import com.talbefen.moveon_android.model.EventRegisterRequest;
import com.talbefen.moveon_android.model.beans.ConstantBean;
import com.talbefen.moveon_android.model.beans.EventDetailsBean;
import com.talbefen.moveon_android.model.beans.ProfileBean;
import com.orhanobut.logger.Logger;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Handles clicks for nationality, category and Next, and is the single owner of the fee, category
 * and birthday state that the request is built from.
 */
public class EventRegistrationCtrl extends BaseController implements View.OnClickListener {

    /**
     * Set when a saved form's category id matches one of the event's categories, and copied
     * unchanged into the request on Next.
     */
    public int mSelectedCategoryId;
    /**
     * Event fee carried into the request; in this file it is only filled from a saved form, never
     * computed here.
     */
    public double mReferenceEventFee;
    /**
     * Postage fee in currency units, already divided by 100, so a stored 1500 becomes 15.0; a
     * placeholder selection sets it to 0.0.
     */
    public double mReferencePostageFee;
    /**
     * Raw age range text of the chosen category; null makes isValidAgeGroup reject the form.
     */
    public String mSelectedCategoryAgeGroup;
    /**
     * When true, Next returns the request as an activity result instead of opening the next
     * screen.
     */
    public boolean isActivityResult;
    public EventDetailsBean mEventResp;
    /**
     * The three key lists run parallel to their spinner adapters: spinner position i maps to key
     * i, which is what gets stored in the request.
     */
    List<String> mGenderKeyItem;
    List<String> mSizeItem;
    List<String> mRelationKeyItem;
    /**
     * -1 marks a new registration; any other value is the index of the saved form being edited,
     * and is handed back unchanged on Next.
     */
    int mHolderPosition=-1;
    EventRegistrationActivity mActivity;
    Button btnNext;
    AppCompatSpinner spnGender;
    AppCompatSpinner spnSize;
    AppCompatSpinner spnRelationship;
    public EditText etCategory;
    EditText etNationality;
    EditText etBirthday;
    EditText etEmergencyName;
    EditText etEmergencyContact;
    EditText etMedicalCondition;
    /**
     * Birth date in epoch milliseconds, as read by new Date(mDob) for display and age checks.
     */
    long mDob;


    public EventRegistrationCtrl(BaseActivity activity) {
        super(activity);
        mActivity = (EventRegistrationActivity) activity;

        btnNext = mActivity.find(R.id.btnNext);
        spnGender = mActivity.find(R.id.spnGender);
        spnSize = mActivity.find(R.id.spnSize);
        spnRelationship = mActivity.find(R.id.spnRelationship);

        // The validator singleton is initialised against this activity before any of its fields,
        // such as llRefNo, are touched.
        UFormValidator.get().init(mActivity);
        UFormValidator.get().llRefNo.setVisibility(View.GONE);
        etNationality = mActivity.find(R.id.etNationality);
        etBirthday = mActivity.find(R.id.etBirthday);
        etCategory = mActivity.find(R.id.etCategory);
        etEmergencyName = mActivity.find(R.id.etEmergencyName);
        etEmergencyContact = mActivity.find(R.id.etEmergencyContact);
        etMedicalCondition = mActivity.find(R.id.etDescription);

        // The birthday field opens the picker on gaining focus rather than on click.
        etBirthday.setOnFocusChangeListener(new EventRegistrationFocusListener());

        etNationality.setOnClickListener(this);
        etCategory.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        UFormValidator.get().etContact.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done the contact field drops and regains focus and the keyboard hides;
                // returning true consumes the action, while any other action returns false and
                // gets default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    UFormValidator.get().etContact.clearFocus();
                    UFormValidator.get().etContact.requestFocus();

                    mActivity.hideInputMethod();
                    return true;
                }
                return false;

            }
        });
    }

    /**
     * Order matters: populateEventCategory builds the key lists that populateInfo searches, and
     * populatePostageFee sets a default country that populateInfo may then overwrite. A null
     * eventResp leaves the form untouched.
     */
    public void setEventDetails(EventDetailsBean eventResp, EventRegisterRequest registrationForm, int holderPosition) {
        if (eventResp != null) {
            mEventResp = eventResp;
            populateEventCategory();
            populatePostageFee();
            populateInfo(registrationForm,holderPosition);
        }
    }

    /**
     * Writes the same value to the visible field and to the validator, so validation and display
     * agree.
     */
    public void setNationality(String nationality) {
        etNationality.setText(nationality);
        UFormValidator.get().setSelectedNationality(nationality);
    }

    /**
     * Runs only when the event has at least one category; otherwise the three key lists stay null
     * and no spinner gets an adapter.
     */
    private void populateEventCategory() {
        if (mEventResp.getCategories() != null &&
                mEventResp.getCategories().size() > 0) {

            List<String> arrGender = new ArrayList<>();
            List<String> arrSize = new ArrayList<>();
            List<String> arrRelation = new ArrayList<>();

            mGenderKeyItem = new ArrayList<>();
            mSizeItem = new ArrayList<>();
            mRelationKeyItem = new ArrayList<>();

            // Each ConstantBean adds its value to the display list and its key to the key list,
            // keeping the two in the same order.
            for (ConstantBean bean : Warehouse.getInstance().getConstantKeyItem().getShirtSize()) {
                arrSize.add(bean.getValue());
                mSizeItem.add(bean.getKey());
            }
            ArrayAdapter mSizeAdapter = new ArrayAdapter(mActivity, android.R.layout.simple_dropdown_item_1line, arrSize);

            spnSize.setAdapter(mSizeAdapter);

            for (ConstantBean bean : Warehouse.getInstance().getConstantKeyItem().getEmergencyRelationship()) {
                arrRelation.add(bean.getValue());
                mRelationKeyItem.add(bean.getKey());
            }
            ArrayAdapter mRelationAdapter = new ArrayAdapter(mActivity, android.R.layout.simple_dropdown_item_1line, arrRelation);

            spnRelationship.setAdapter(mRelationAdapter);


            for (ConstantBean bean : Warehouse.getInstance().getConstantKeyItem().getGender()) {
                // The "All" gender entry is skipped in both lists at once, so spinner positions
                // still line up with mGenderKeyItem.
                if (!bean.getValue().equalsIgnoreCase("All")) {
                    arrGender.add(bean.getValue());
                    mGenderKeyItem.add(bean.getKey());
                }
            }

            ArrayAdapter mGenderAdapter = new ArrayAdapter(mActivity, android.R.layout.simple_dropdown_item_1line, arrGender);

            spnGender.setAdapter(mGenderAdapter);
            spnGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // A gender change by the user invalidates the chosen category
                    if (mActivity.isUserInteraction) {
                        // Resets both the bean's selected category and the visible text, so the
                        // user has to pick a category that fits the new gender.
                        mEventResp.setSelectedCategory(new EventDetailsBean.CategoriesItem());
                        etCategory.setText("");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Spinner position 0 is a placeholder, so a spinner position p maps to postage entry p - 1;
     * with no postages nothing is built.
     */
    private void populatePostageFee() {
        if (Validator.isValidList(mEventResp.getEventPostages())) {
            List<Object> arrPostage = new ArrayList<>();
            arrPostage.add(mActivity.getString(R.string.spinner_select_country));
            for (EventDetailsBean.EventPostagesItem postage : mEventResp.getEventPostages()) {
                // Fees are divided by 100.0 and formatted with the currency string resource; for
                // example 1500 becomes 15.0.
                String fee = UFormat.format(mActivity.getString(R.string.rm), postage.getFee() / 100.0);
                arrPostage.add(postage.getCountry() + " (+" + fee + ")");
            }

            UFormValidator.get().setCountryAdapter(arrPostage);
            // Sets a first fee from postage 0 before any selection fires; the listener below
            // replaces it on every selection.
            mReferencePostageFee = mEventResp.getEventPostages().get(0).getFee() / 100.0;

            UFormValidator.get().spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the "select country" placeholder
                    mReferencePostageFee = position == 0 ? 0.0 : mEventResp.getEventPostages().get(position - 1).getFee() / 100.0;
                    String country = position == 0 ? mActivity.getString(R.string.spinner_select_country) : mEventResp.getEventPostages().get(position - 1).getCountry();
                    UFormValidator.get().setSelectedCountry(country, null);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Any missing part of the profile chain throws here; the exception is only printed,
            // and the spinner keeps its placeholder.
            try {
                String countryName = Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getCountry();
                UFormValidator.get().populateCountry(countryName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses one of two sources: a saved form when one is given with a real holder position
     * (editing), or else the member profile, in which case the name starts empty.
     */
    private void populateInfo(EventRegisterRequest registrationForm, int holderPosition) {
        // The whole fill is inside one try, so a failure partway, for example a missing contact
        // entry, stops filling silently and leaves later fields unset.
        try {
            String fullName = "";
            String nric = "";
            String email = "";
            String phoneNo = "";
            String address = "";
            String gender = "";
            String country = "";

            if(registrationForm !=null && holderPosition != -1)
            {
                mHolderPosition=holderPosition;
                mDob=registrationForm.getDob();
                fullName = registrationForm.getName();
                email = registrationForm.getEmail();
                phoneNo = registrationForm.getPhoneNo();
                address = registrationForm.getAddress();
                nric = registrationForm.getIdCard();
                country  = registrationForm.getPostageCountry();
                gender  = registrationForm.getGender();
                etEmergencyName.setText(registrationForm.getEmergencyContactName());
                etEmergencyContact.setText(registrationForm.getEmergencyContactPhoneNo());
                etMedicalCondition.setText(registrationForm.getDescription());



                // Stored keys are matched against the key lists case-insensitively; with no match
                // the spinner keeps its current selection.
                for(int i =0; i<mRelationKeyItem.size(); i++){
                    if(registrationForm.getEmergencyContactRelation().equalsIgnoreCase(mRelationKeyItem.get(i))){
                        spnRelationship.setSelection(i);
                        break;
                    }
                }

                for(int i =0; i<mSizeItem.size(); i++){
                    if(registrationForm.getApparelSize().equalsIgnoreCase(mSizeItem.get(i))){
                        spnSize.setSelection(i);
                        break;
                    }
                }


                // Matches the category by id and also restores the fees and age group saved with
                // the form, so a resubmitted form keeps those values.
                for (int i = 0; i<mEventResp.getCategories().size();i++) {
                    if(registrationForm.getCategoryId() == mEventResp.getCategories().get(i).getId()){
                        etCategory.setText(mEventResp.getCategories().get(i).getName());
                        mSelectedCategoryId= registrationForm.getCategoryId();
                        mReferenceEventFee= registrationForm.getEventFee();
                        mReferencePostageFee= registrationForm.getPostageFee();
                        mSelectedCategoryAgeGroup= mEventResp.getCategories().get(i).getAge();
                        mEventResp.setSelectedCategory(mEventResp.getCategories().get(i));
                        break;
                    }
                }


            }else
            {
                // Contact details come from the first entry of the profile's contact info list.
                ProfileBean.MemberItem profileBean = Warehouse.getInstance().getProfileResp().getViewAObject().getMember();

                mDob = profileBean.getDob();
                fullName = "";
                nric = profileBean.getNric();
                email = profileBean.getMemberContactInfos().get(0).getEmailAddress();
                phoneNo = profileBean.getMemberContactInfos().get(0).getPhoneNo();
                address = profileBean.getMemberContactInfos().get(0).getAddress1();
                gender = profileBean.getGender();
                country = profileBean.getCountry();
            }



            UFormValidator.get().etName.setText(fullName);
            UFormValidator.get().etPersonalInfo.setText(nric);
            UFormValidator.get().populateCountry(country);
            UFormValidator.get().etEmail.setText(email);
            UFormValidator.get().etContact.setText(phoneNo);

            // "male" in any case selects position 0 and any other value selects 1; passing false
            // turns off the selection animation.
            spnGender.setSelection(gender.equalsIgnoreCase("male")?0:1,false);


            // Shows the birth date as day/month/year in the device locale, taken from mDob.
            etBirthday.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(mDob)));

            // A null or empty address leaves the address fields and nationality as they are;
            // otherwise USplitter splits the single string into address, postcode, city, state and
            // nationality.
            if (Validator.isValidString(address)) {
                SplitAddressEntity addressEntity = USplitter.splitAddress(address);

                UFormValidator.get().etAddress.setText(addressEntity.getAddress());
                UFormValidator.get().etPostcode.setText(addressEntity.getPostcode());
                UFormValidator.get().etCity.setText(addressEntity.getCity());
                UFormValidator.get().etState.setText(addressEntity.getState());
                etNationality.setText(addressEntity.getNationality());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every check runs without short-circuiting, so each validator is called even after an earlier
     * one fails.
     */
    private boolean validateEventRegistrationInfo() {
        boolean isValid = true;

        if (!(UFormValidator.get().validateNationality()))
            isValid = false;

        if (!(UFormValidator.get().validateCategory())) {
            isValid = false;
        }
        if (!(UFormValidator.get().validateFullName()))
            isValid = false;

        if (!(UFormValidator.get().validatePersonalInfo()))
            isValid = false;

        if (!(UFormValidator.get().validateEmail()))
            isValid = false;

        if (!(UFormValidator.get().validateMobileNumber()))
            isValid = false;

        if (!(UFormValidator.get().validateAddress()))
            isValid = false;

        if (!(UFormValidator.get().validateCountry()))
            isValid = false;

        if (!(UFormValidator.get().validateBirthday()))
            isValid = false;

        if (!(UFormValidator.get().validateEmergencyName()))
            isValid = false;

        if (!(UFormValidator.get().validateEmergencyContact()))
            isValid = false;

        return isValid;
    }

    /**
     * Reads the minimum and maximum ages from the category text. Example: "18-35 years" becomes
     * "18-35", giving 18 to 35; "40" gives 40 to 40; text with no digits becomes "" and parseInt
     * throws, so the result is false. "all" in any case accepts every age.
     */
    public boolean isValidAgeGroup(){
        if(mSelectedCategoryAgeGroup == null)
            return false;

        if(mSelectedCategoryAgeGroup.equalsIgnoreCase("all"))
            return true;

        String minAge, maxAge;
        String age = mSelectedCategoryAgeGroup;

        // Keeps only digits and hyphens; the first and last pieces after splitting on "-" become
        // the bounds.
        age = age.replaceAll("[^0-9-]", "");

        try {
            String[] ageArr = age.split("-");
            minAge = ageArr[0];
            maxAge = ageArr[ageArr.length - 1];
            int minAgeInt = Integer.parseInt(minAge);
            int maxAgeInt = Integer.parseInt(maxAge);

            // Age is the current year minus the birth year, ignoring month and day, so someone
            // born late in a year counts as a year older until their birthday.
            Calendar cal =Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            cal.setTime(new Date(mDob));
            int birthYear = cal.get(Calendar.YEAR);
            int userAge = year - birthYear;

            if(userAge >= minAgeInt && userAge <= maxAgeInt)
                return true;

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Offers dates from the same day 99 years ago up to today, starting at today; months are
     * passed minus one to match Calendar's zero-based months.
     */
    private void showDatePickerDialog()
    {

        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(R.style.Material_App_Dialog_DatePicker) {

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                // Applies the same range again before reading the chosen date into mDob.
                dialog.dateRange(mActivity._mCurrentDay, mActivity._mCurrentMonth - 1, mActivity._mCurrentYear - 99, mActivity._mCurrentDay, mActivity._mCurrentMonth - 1, mActivity._mCurrentYear);
                mDob = dialog.getDate();
                etBirthday.setText(dialog.getFormattedDate(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())));

                // Moving focus to email lets a later tap on the birthday field gain focus again
                // and reopen the picker, because the listener only fires on a focus change.
                UFormValidator.get().etEmail.requestFocus();
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                UFormValidator.get().etEmail.requestFocus();
                super.onNegativeActionClicked(fragment);
            }

        };

        builder
                .dateRange(mActivity._mCurrentDay, mActivity._mCurrentMonth - 1, mActivity._mCurrentYear - 99, mActivity._mCurrentDay, mActivity._mCurrentMonth - 1, mActivity._mCurrentYear)
                .date(mActivity._mCurrentDay, mActivity._mCurrentMonth - 1, mActivity._mCurrentYear);

        builder.positiveAction(mActivity.getString(R.string.btn_confirm)).negativeAction(mActivity.getString(R.string.btn_back));

        DialogFragment fragment = DialogFragment.newInstance(builder);
        // Not cancelable, so only Confirm or Back can close it, and both move focus away from the
        // birthday field.
        fragment.setCancelable(false);
        fragment.show(mActivity.getSupportFragmentManager(), null);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.etNationality:
                intent = new Intent(mActivity, EventSelectCountryActivity.class);
                mActivity.startActivityForResult(intent, C.ActivityRequestCode.NATIONALITY_REQUEST_CODE);
                break;

            case R.id.etCategory:
                intent = new Intent(mActivity, EventSelectCategoryActivity.class);
                intent.putExtra("Object", mEventResp);
                // Passes the displayed gender label, not its key, along with the whole event bean.
                intent.putExtra("Gender", spnGender.getSelectedItem().toString());
                mActivity.startActivityForResult(intent, C.ActivityRequestCode.CATEGORY_REQUEST_CODE);
                break;

            case R.id.btnNext:
                // The field checks run first, then the age range; each failure shows its own
                // message and builds no request.
                if (validateEventRegistrationInfo()) {

                    if(isValidAgeGroup()){
                        // This position is used directly as the index into the postage list.
                        int rawPosition = UFormValidator.get().getSelectedCountryPosition();

                        // Gender, relationship and size are stored as keys, looked up by spinner
                        // position in the parallel key lists.
                        EventRegisterRequest registrationForm = new EventRegisterRequest()
                                .setEventId(mEventResp.getDescription().getEventId())
                                .setName(UFormValidator.get().getFullName())
                                .setGender(mGenderKeyItem.get(spnGender.getSelectedItemPosition()))
                                .setDob(mDob)
                                .setEmail(UFormValidator.get().getEmail())
                                .setPhoneNo(UFormValidator.get().getContact())
                                .setCategoryId(mSelectedCategoryId)
                                .setIdCard(UFormValidator.get().getPersonalInfo())
                                .setPostageId(mEventResp.getEventPostages().get(rawPosition).getId())
                                .setAddress(UFormValidator.get().getAddress())
                                .setPostageCountry(UFormValidator.get().getCountry())
                                .setEmergencyContactName(etEmergencyName.getText().toString())
                                .setEmergencyContactPhoneNo(etEmergencyContact.getText().toString())
                                .setEmergencyContactRelation(mRelationKeyItem.get(spnRelationship.getSelectedItemPosition()))
                                .setApparelSize(mSizeItem.get(spnSize.getSelectedItemPosition()))
                                .setDescription(etMedicalCondition.getText().toString());

                        // Fees come from the reference fields: the event fee from the saved form,
                        // and the postage fee from the last country selection or the saved form.
                        registrationForm.setEventFee(mReferenceEventFee);
                        registrationForm.setPostageFee(mReferencePostageFee);

                        Logger.json(UGson.flatten(registrationForm));


                        // In edit mode the request, event bean and holder position go back to the
                        // caller; otherwise the next screen starts. Both paths close this screen.
                        if(isActivityResult){
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("Object", registrationForm);
                            returnIntent.putExtra("RegistrationFormDetails", mEventResp);
                            returnIntent.putExtra("holderPosition", mHolderPosition);
                            mActivity.setResult(Activity.RESULT_OK, returnIntent);
                            mActivity.finish();
                        }else {
                            intent = new Intent(mActivity, EventAdditionalInfoActivity.class);
                            intent.putExtra("Object", registrationForm);
                            intent.putExtra("RegistrationFormDetails", mEventResp);
                            mActivity.startActivity(intent);
                            mActivity.finish();
                        }

                    }else {
                        MDialog.Message(mActivity, mActivity.getString(R.string.invalid_age_group));
                    }

                } else {
                    MDialog.Message(mActivity, mActivity.getString(R.string.error_incomplete_category_field));
                }

                break;
        }

    }

    /**
     * Non-static inner class, so it can call showDatePickerDialog; only the birthday field is
     * handled, and only when it gains focus.
     */
    public class EventRegistrationFocusListener implements View.OnFocusChangeListener {

        public EventRegistrationFocusListener() {

        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.etBirthday:
                    if (hasFocus) {
                        showDatePickerDialog();
                    }
                    break;
            }
        }
    }
}
