/*
 * Drives the virtual-run registration form. It fills the form from the cached profile or from a
 * registration already stored on the shared VirtualRunRegistrationV2Manager request, lets the user
 * pick a price category, shirt size, gender and postage country, checks the user ID against the
 * server, and writes the result back into that request. The form fields live in the UFormValidator
 * singleton, which the constructor initialises before reading any field. The activity must call
 * setEventDetails after construction. Pressing Next validates every field, stores the details, and
 * then either returns a result to the caller or opens the additional-info screen.
 */
package com.talbefen.moveon_android.controller.virtual_run;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cheese.geeksone.core.Container;
import com.talbefen.moveon_android.C.URL;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.VirtualRunRegistrationV2Manager;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.acore.util.UFormValidator;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.acore.util.Validator;
import com.talbefen.moveon_android.acore.util.splitter.SplitAddressEntity;
import com.talbefen.moveon_android.acore.util.splitter.USplitter;
import com.talbefen.moveon_android.activity.profile.EventHistoryActivity;
import com.talbefen.moveon_android.activity.virtual_run.VirtualRunAdditionalInfoActivity;
import com.talbefen.moveon_android.activity.virtual_run.VirtualRunRegistrationActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.VerifyUserResp;
import com.talbefen.moveon_android.model.VirtualRunRegisterV2Details;
import com.talbefen.moveon_android.model.VirtualRunRegisterV2Request;
import com.talbefen.moveon_android.model.beans.ConstantBean;
import com.talbefen.moveon_android.model.beans.ProfileBean;
import com.talbefen.moveon_android.model.beans.VirtualRunDetailsBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds mutable state shared by the form callbacks and the category adapter. mSelectedCategoryId
 * and the two reference fees are written by row clicks, the postage spinner and populateInfo, and
 * are read when the details are built.
 */
public class VirtualRunRegistrationCtrl extends BaseController {

    /**
     * Process-wide registration state. Its request collects the registrations, and its flags
     * choose between adding and editing and between individual and team modes.
     */
    public VirtualRunRegistrationV2Manager manager;
    VirtualRunRegistrationActivity mActivity;
    public EditText etBirthday, etPersonalInfo;
    VirtualRunDetailsBean virtualRunDetailsBean;
    List<VirtualRunDetailsBean.CategoriesItem> mCategoryList;
    /**
     * Date of birth as epoch milliseconds. populateInfo sets it from the profile, from stored
     * details or to the current time, and it is shown as dd/MM/yyyy.
     */
    public long mDob;
    /**
     * Stays null until a category row is clicked or a locked, already-chosen row is bound.
     * Validation fails while it is null.
     */
    Integer mSelectedCategoryId;
    /**
     * Fees in whole currency units, already divided by 100.0 from the stored values; for example,
     * a stored postage fee of 1500 becomes 15.0.
     */
    public double mReferenceEventFee, mReferencePostageFee;
    RecyclerView rvCategory;
    AppCompatSpinner spnGender;
    AppCompatSpinner spnSize;
    LinearLayout llShirtSize;
    Button btnNext;

    public VirtualRunRegistrationCtrl(BaseActivity activity) {
        super(activity);
        mActivity = (VirtualRunRegistrationActivity) activity;
        manager = VirtualRunRegistrationV2Manager.getInstance();
        virtualRunDetailsBean = manager.getVirtualRunDetailsBean();

        // Init Validation
        UFormValidator.get().init(mActivity);
        btnNext = mActivity.find(R.id.btnNext);
        spnGender = mActivity.find(R.id.spnGender);
        spnSize = mActivity.find(R.id.spnSize);
        llShirtSize = mActivity.find(R.id.llShirtSize);
        // These come from the validator singleton set up by init above, so they are the same views
        // the validator checks.
        etBirthday = UFormValidator.get().etBirthday;
        etPersonalInfo = UFormValidator.get().etPersonalInfo;
        rvCategory = mActivity.find(R.id.rvCategory);
        rvCategory.setLayoutManager(new LinearLayoutManager(mActivity));
        rvCategory.setNestedScrollingEnabled(false);
        // One listener type serves both fields, but it reacts only to the birthday field.
        etPersonalInfo.setOnFocusChangeListener(new EventRegistrationFocusListener());
        etBirthday.setOnFocusChangeListener(new EventRegistrationFocusListener());
        // On Done the state field drops and regains focus and the keyboard is hidden. Returning
        // true marks the action as handled.
        UFormValidator.get().etState.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                UFormValidator.get().etState.clearFocus();
                UFormValidator.get().etState.requestFocus();
                mActivity.hideInputMethod();
                return true;
            }
            return false;
        });
        UFormValidator.get().etUserId.addTextChangedListener(new TextWatcher() {
            // Replaced on every edit, so at most one delayed lookup is pending at a time.
            Timer timer = new Timer();
            final long DELAY = 1000; // milliseconds

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each edit cancels the pending lookup and starts a fresh Timer, because a
                // cancelled java.util.Timer cannot schedule again. Only text left unchanged for
                // DELAY ms is looked up; for example, typing 1, 2, 3 within a second sends one
                // request, for 123.
                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The task runs on the timer's own thread, so the lookup, which shows a
                        // dialog and changes views, is posted to the UI thread. The Editable is
                        // read at that moment and holds the latest text.
                        mActivity.runOnUiThread(() -> {
                            String userID = s.toString();
                            // An empty ID triggers no lookup, so clearing the field leaves Next in
                            // whatever state the last lookup set.
                            if (!userID.isEmpty())
                                validateUserID(userID);
                        });
                    }
                },
                        DELAY
                );
            }
        });

        // Click Action
        btnNext.setOnClickListener(view -> {
            // Any failed check, not only a missing category, shows the same incomplete-category
            // message.
            if (validateEventRegistrationInfo()) updateRegistrationList();
            else MDialog.Message(mActivity, mActivity.getString(R.string.error_incomplete_category_field));
        });
    }

    private void validateUserID(String uid) {
        // The loading dialog is hidden in the result callback whether or not the call succeeded.
        HLoading.Dialog.Show(mActivity);

        // The URL is built from the typed user ID and the event description's ID.
        HAPI.getInstance().Get(new Container(String.format(URL.App.VALIDATE_USER_ID, uid, virtualRunDetailsBean.getDescription().getId()))
                .setHeaders(HAPI.getInstance().getHeader())
                .setOnResult((success, container, geeksone, e) -> {
                    HLoading.Dialog.Hide();
                    // On a failed call or an empty body, only the dialog is hidden and Next keeps
                    // its previous enabled state.
                    if (success) {
                        VerifyUserResp verifyUserResp = geeksone.getClazz(VerifyUserResp.class);
                        if (verifyUserResp != null) {
                            // A positive answer enables Next at full opacity and puts the server's
                            // full name into the name field, replacing any typed name. A negative
                            // one disables Next, dims it to half opacity and shows the server's
                            // message.
                            if (verifyUserResp.getCode()) {
                                btnNext.setEnabled(true);
                                btnNext.setAlpha(1.0F);
                                String name = verifyUserResp.getFullName();
                                UFormValidator.get().etName.setText(name);
                            } else {
                                btnNext.setEnabled(false);
                                btnNext.setAlpha(0.5F);
                                MDialog.Message(mActivity, verifyUserResp.getMessage());
                            }
                        }
                    }
                })
        );
    }

    private void updateRegistrationList() {
        VirtualRunRegisterV2Request request = manager.getRequest();
        VirtualRunRegisterV2Details details = populateRegistrationDetailsRequest();
        // The category ID is set on the request itself, so it applies to the whole request and not
        // to one registration.
        request.setCategoryId(mSelectedCategoryId);

        // Adding passes the new details to setRegistration. Editing overwrites the entry at the
        // selected position in the registration list.
        if (manager.isAddingRequestDetails())
            request.setRegistration(details);
        else
            request.getRegistrationList().set(manager.getSelectedRequestPosition(), details);

        // IF STARTED FOR RESULT, RETURN TO CALLER
        if (mActivity.getCallingActivity() != null) {
            mActivity.setResult(Activity.RESULT_OK, new Intent());
        }

        // OTHERWISE, CONTINUE TO ADDITIONAL INFO
        else {
            Intent intent = new Intent(mActivity, VirtualRunAdditionalInfoActivity.class);
            mActivity.startActivity(intent);
        }
        // The activity finishes in both branches, so after a successful Next the form does not
        // stay on the back stack.
        mActivity.finish();
    }

    /**
     * Builds the details from the current form state. When no gender keys were loaded, gender
     * falls back to the profile's gender. Gender and apparel size use the spinner position as an
     * index into the key lists built in populateCategory. The postage ID indexes the event's
     * postage list by the validator's selected country position. Integer.parseInt throws on a
     * non-numeric user ID; this method is reached only after validateUserId returned true.
     */
    private VirtualRunRegisterV2Details populateRegistrationDetailsRequest() {
        return new VirtualRunRegisterV2Details()
                .setName(UFormValidator.get().getFullName())
                .setDob(mDob)
                .setGender(mGenderKeyItem.size() == 0 ? Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getGender()
                        : mGenderKeyItem.get(spnGender.getSelectedItemPosition()))
                .setEmail(UFormValidator.get().getEmail())
                .setPhoneNo(UFormValidator.get().getContact())
                .setAddress(UFormValidator.get().getAddress())
                .setApparelSize(mSizeItem.get(spnSize.getSelectedItemPosition()))
                .setIdCard(UFormValidator.get().getPersonalInfo())
                .setPostageId(virtualRunDetailsBean.getVirtualRunPostages().get(UFormValidator.get().getSelectedCountryPosition()).getId())
                .setUserId(Integer.parseInt(UFormValidator.get().etUserId.getText().toString()))
                .setReferenceNumber(UFormValidator.get().etRefNo.getText().toString())
                .setEventFee(mReferenceEventFee)
                .setPostageCountry(UFormValidator.get().getCountry())
                .setPostageFee(mReferencePostageFee);
    }

    /**
     * Order matters: populateInfo reads the size keys and spinner adapters built by
     * populateCategory, and when editing it replaces the postage fee that populatePostageFee set.
     */
    public void setEventDetails() {
        populateCategory();
        populatePostageFee();
        populateInfo();
    }

    /**
     * Filters the event's categories into mCategoryList for the adapter, then fills the gender and
     * size spinners from cached constants.
     */
    private void populateCategory() {
        mCategoryList = new ArrayList<>();
        List<VirtualRunDetailsBean.CategoriesItem> tempCategoriesList = virtualRunDetailsBean.getCategories();
        for (VirtualRunDetailsBean.CategoriesItem item : tempCategoriesList) {
            // ONLY ADD CATEGORIES MATCHING THE REGISTRATION TYPE
            if (item.getEventType() != null && item.getEventType().equalsIgnoreCase(manager.getRegistrationType())) {
                mCategoryList.add(item);
            }
        }

        // IF LIST NOT EMPTY, SET UP CATEGORY LIST AND SPINNERS
        if (!tempCategoriesList.isEmpty()) {
            List<Boolean> isSelectedList = new ArrayList<>();
            List<String> genderItem = new ArrayList<>();
            // This local list holds the size labels shown in the spinner, while this.mSizeItem
            // holds the matching keys. Both are filled in the same loop, so one spinner position
            // indexes either list.
            List<String> mSizeItem = new ArrayList<>();
            // Both key lists are reset here. On the early return below they stay empty, and
            // populateRegistrationDetailsRequest then uses the profile gender.
            mGenderKeyItem = new ArrayList<>();
            this.mSizeItem = new ArrayList<>();
            for (int i = 0; i < tempCategoriesList.size(); i++)
                isSelectedList.add(false);

            // SET PRICE CATEGORY VIA MANUAL RECYCLER VIEW
            CategoryAdapter categoryAdapter = new CategoryAdapter();
            // The adapter reads the filtered mCategoryList, so it can show no rows even though
            // this branch runs because the unfiltered list is non-empty.
            rvCategory.setAdapter(categoryAdapter);

            // SET GENDER AND SIZE FROM CONSTANTS
            if (Warehouse.getInstance().getConstantKeyItem() == null || Warehouse.getInstance().getConstantKeyItem().getGender() == null)
                return;
            // The "All" entry is skipped so the spinner offers only concrete genders. Labels and
            // keys are added together, so spinner positions line up with keys.
            for (ConstantBean constantItem : Warehouse.getInstance().getConstantKeyItem().getGender()) {
                if (!constantItem.getValue().equalsIgnoreCase("All")) {
                    genderItem.add(constantItem.getValue());
                    mGenderKeyItem.add(constantItem.getKey());
                }
            }
            for (ConstantBean constantItem : Warehouse.getInstance().getConstantKeyItem().getShirtSize()) {
                mSizeItem.add(constantItem.getValue());
                this.mSizeItem.add(constantItem.getKey());
            }

            // SET GENDER AND SIZE SPINNERS
            ArrayAdapter<String> gSpinnerAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_dropdown_item_1line, genderItem);
            ArrayAdapter<String> sSpinnerAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_dropdown_item_1line, mSizeItem);
            spnGender.setAdapter(gSpinnerAdapter);
            spnSize.setAdapter(sSpinnerAdapter);
        }
    }

    /**
     * Builds the country spinner as a placeholder followed by one "Country (+price)" entry per
     * postage item. Spinner position p therefore maps to postage item p - 1.
     */
    private void populatePostageFee() {
        // Only an individual registrant or a team leader gets the selection listener and the
        // default postage fee. Otherwise the fee keeps its current value or whatever populateInfo
        // restores.
        boolean showPostage = manager.isIndividualRegistration() || manager.isTeamLeader();
        final List<VirtualRunDetailsBean.VirtualRunPostageItem> postageItemList = virtualRunDetailsBean.getVirtualRunPostages();
        if (Validator.isValidList(postageItemList)) {
            List<String> countryItemList = new ArrayList<>();
            countryItemList.add(mActivity.getString(R.string.spinner_select_country));
            for (VirtualRunDetailsBean.VirtualRunPostageItem item : postageItemList) {
                // The fee is divided by 100.0 before formatting; for example, 1500 is shown as
                // 15.0 with the currency pattern.
                String priceStr = UFormat.format(mActivity.getString(R.string.rm), item.getFee() / 100.0);
                countryItemList.add(item.getCountry() + " (+" + priceStr + ")");
            }
            UFormValidator.get().setCountryAdapter(countryItemList);

            if (showPostage) {
                // Defaults to the first postage item's fee until a selection event replaces it.
                mReferencePostageFee = postageItemList.get(0).getFee() / 100.0;
                UFormValidator.get().spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // Worked example: position 0 is the placeholder and gives fee 0, while
                        // position 2 reads postageItemList.get(1).
                        mReferencePostageFee = position == 0 ? 0 : postageItemList.get(position - 1).getFee() / 100.0;
                        String country = position == 0 ? mActivity.getString(R.string.spinner_select_country) : postageItemList.get(position - 1).getCountry();
                        // When the placeholder is chosen, its own text is passed as the selected
                        // country.
                        UFormValidator.get().setSelectedCountry(country, null);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }

            // LOAD COUNTRY WITH PROFILE COUNTRY
            try {
                // A failure anywhere along the profile chain is only printed, and the country
                // spinner stays as set above.
                String country = Warehouse.getInstance().getProfileResp().getViewAObject().getMember().getCountry();
                UFormValidator.get().populateCountry(country);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prefills the form. When adding, the country always comes from the profile, but the other
     * profile fields are used only for the first registration in the request. Later additions
     * start blank, with the current time as the birthday. When editing, every field, the category
     * and both fees are restored from the stored details. Any exception stops the remaining steps
     * and is only printed.
     */
    private void populateInfo() {
        try {
            boolean isFirstRequest = manager.getRequest().getRegistrationList().size() == 0;
            String name = "", idCard = "", email = "", phone = "", address = "", country = "", userID = "", refNo = "", gender = "";
            if (manager.isAddingRequestDetails()) {
                ProfileBean profileBean = Warehouse.getInstance().getProfileResp().getViewAObject();
                country = profileBean.getMember().getCountry();
                userID = isFirstRequest ? String.valueOf(profileBean.getMember().getId()) : "";
                mDob = isFirstRequest ? profileBean.getMember().getDob() : System.currentTimeMillis();
                idCard = isFirstRequest ? profileBean.getMember().getNric() : "";
                email = isFirstRequest ? profileBean.getMember().getMemberContactInfos().get(0).getEmailAddress() : "";
                phone = isFirstRequest ? profileBean.getMember().getMemberContactInfos().get(0).getPhoneNo() : "";
                address = isFirstRequest ? profileBean.getMember().getMemberContactInfos().get(0).getAddress1() : "";
                gender = isFirstRequest ? profileBean.getMember().getGender() : "";
                // The second address line is joined onto the first prefilled address only; the
                // cached profile keeps its own lines.
                if (isFirstRequest && Validator.isValidString(profileBean.getMember().getMemberContactInfos().get(0).getAddress2()))
                    address = address + "," + profileBean.getMember().getMemberContactInfos().get(0).getAddress2();
            } else {
                int requestPosition = manager.getSelectedRequestPosition();
                VirtualRunRegisterV2Details details = manager.getRequest().getRegistrationList().get(requestPosition);
                List<VirtualRunDetailsBean.CategoriesItem> categoriesItemList = virtualRunDetailsBean.getCategories();
                mDob = details.getDob();
                name = details.getName();
                idCard = details.getIdCard();
                email = details.getEmail();
                phone = details.getPhoneNo();
                address = details.getAddress();
                country = details.getPostageCountry();
                userID = String.valueOf(details.getUserId());
                refNo = details.getReferenceNumber();
                gender = details.getGender();
                // Stored apparel sizes are keys, so they are compared case-insensitively with
                // this.mSizeItem. With no match, the spinner keeps its current position.
                for (int g = 0; g < mSizeItem.size(); g++) {
                    if (details.getApparelSize().equalsIgnoreCase(mSizeItem.get(g))) {
                        spnSize.setSelection(g);
                        break;
                    }
                }
                // The adapter also reads the request's category to mark the chosen row.
                mSelectedCategoryId = manager.getRequest().getCategoryId();
                mReferenceEventFee = details.getEventFee();
                // These overwrite the postage default set by populatePostageFee, which runs first.
                mReferencePostageFee = details.getPostageFee();
            }
            UFormValidator.get().etName.setText(name);
            UFormValidator.get().etPersonalInfo.setText(idCard);
            Date date = new Date(mDob);
            DateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            etBirthday.setText(format.format(date));
            UFormValidator.get().etEmail.setText(email);
            UFormValidator.get().etContact.setText(phone);
            // Setting this text fires the user ID TextWatcher, so a non-empty prefilled ID is
            // checked against the server about a second later.
            UFormValidator.get().etUserId.setText(userID);
            // Individual registrations hide the user ID row, but its value is still set and later
            // sent.
            if (manager.isIndividualRegistration())
                UFormValidator.get().llUserId.setVisibility(View.GONE);
            UFormValidator.get().etRefNo.setText(refNo);
            UFormValidator.get().populateCountry(country);
            // Only "male", in any case, selects position 0. Every other value, including the empty
            // string, selects position 1.
            spnGender.setSelection(gender.equalsIgnoreCase("male") ? 0 : 1);

            // The address is split back into street, postcode, city and state. An empty address
            // leaves those fields unchanged.
            if (Validator.isValidString(address)) {
                SplitAddressEntity splitAddressEntity = USplitter.splitAddress(address);
                UFormValidator.get().etAddress.setText(splitAddressEntity.getAddress());
                UFormValidator.get().etPostcode.setText(splitAddressEntity.getPostcode());
                UFormValidator.get().etCity.setText(splitAddressEntity.getCity());
                UFormValidator.get().etState.setText(splitAddressEntity.getState());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Runs every validator so each field shows its own error
    private boolean validateEventRegistrationInfo() {
        // The category check comes last, so a null mSelectedCategoryId fails the form even when
        // every field passes.
        boolean validated = UFormValidator.get().validateFullName();
        if (!UFormValidator.get().validatePersonalInfo()) validated = false;
        if (!UFormValidator.get().validateEmail()) validated = false;
        if (!UFormValidator.get().validateMobileNumber()) validated = false;
        if (!UFormValidator.get().validateAddress()) validated = false;
        if (!UFormValidator.get().validatePostcode()) validated = false;
        if (!UFormValidator.get().validateCity()) validated = false;
        if (!UFormValidator.get().validateState()) validated = false;
        if (!UFormValidator.get().validateCountry()) validated = false;
        if (!UFormValidator.get().validateUserId()) validated = false;
        if (mActivity.isNullOrEmpty(etBirthday.getText().toString())) validated = false;
        return mSelectedCategoryId != null && validated;
    }

    /**
     * Losing focus does nothing, and focus on the personal info field is ignored.
     */
    public class EventRegistrationFocusListener implements View.OnFocusChangeListener {
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == R.id.etBirthday) {
                if (hasFocus) {
                    // show date picker
                    mActivity.showDatePickerDialog();
                }
            }
        }
    }

    /**
     * Holds the category row's views, found once per created row.
     */
    static class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView ivTick;
        View vDivider;
        LinearLayout llCategory;
        TextView tvType, tvTitle, tvAmount;

        CustomViewHolder(View v) {
            super(v);
            ivTick = v.findViewById(R.id.ivTick);
            vDivider = v.findViewById(R.id.vDivider);
            llCategory = v.findViewById(R.id.llCategory);
            tvType = v.findViewById(R.id.tvType);
            tvTitle = v.findViewById(R.id.tvTitle);
            tvAmount = v.findViewById(R.id.tvAmount);
        }
    }

    /**
     * Shows the categories filtered by registration type and records the selection both in the
     * shared request and in this controller.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @NonNull
        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mActivity.getLayoutInflater().inflate(R.layout.item_event_categories, parent, false);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            try {
                VirtualRunDetailsBean.CategoriesItem item = mCategoryList.get(holder.getAdapterPosition());
                char[] alphabet = mActivity.getString(R.string.alphabet).toCharArray();
                // The divider is hidden only under the last row.
                holder.vDivider.setVisibility(holder.getAdapterPosition() == mCategoryList.size() - 1 ? View.GONE : View.VISIBLE);
                holder.tvTitle.setText(item.getName());
                // The letter wraps every 26 rows; for example, row index 27 takes alphabet[1]. The
                // label is hidden right after it is set.
                holder.tvType.setText(String.valueOf(alphabet[holder.getAdapterPosition() % 26]));
                holder.tvType.setVisibility(View.GONE);

                String amountPattern = item.isEarlyBird() ? mActivity.getString(R.string.early_bird_price) + " " + mActivity.getString(R.string.rm) : mActivity.getString(R.string.rm);
                // Early-bird items use the early-bird price and label. The price is divided by
                // 100.0; for example, 4500 is shown as 45.0.
                double amount = item.isEarlyBird() ? item.getEarlyBirdPrice() / 100.0 : item.getNormalPrice() / 100.0;
                holder.tvAmount.setText(String.format(Locale.getDefault(), amountPattern, amount));

                // INDIVIDUAL OR TEAM WITHOUT A CATEGORY YET CAN SELECT BY CLICKING,
                // OTHERWISE ONLY SHOW SELECTED ITEM WITHOUT SELECTING OTHERS
                boolean isSelected = manager.getRequest().getCategoryId() != null && item.getId() == manager.getRequest().getCategoryId();
                // In team mode, the first click sets the request's category. On the rebind,
                // canSelect is then false and the rows are drawn by the locked branches below.
                boolean canSelect = (manager.isIndividualRegistration() || (manager.isTeamRegistration() && manager.getRequest().getCategoryId() == null));
                if (canSelect) {
                    holder.ivTick.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
                    holder.llCategory.setOnClickListener(v -> {
                        manager.getRequest().setCategoryId(item.getId());
                        mSelectedCategoryId = item.getId();
                        mReferenceEventFee = amount;
                        // Rebinding every row moves the tick to the clicked row.
                        rvCategory.getAdapter().notifyDataSetChanged();
                    });
                } else if (isSelected) {
                    // A locked, already-chosen row still sets mSelectedCategoryId so validation
                    // can pass. mReferenceEventFee is not set here.
                    mSelectedCategoryId = item.getId();
                    holder.ivTick.setVisibility(View.VISIBLE);
                } else holder.ivTick.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return mCategoryList.size();
        }
    }

    /**
     * Key lists for the gender and size spinners, indexed by spinner position. They are filled in
     * populateCategory and read by populateInfo and populateRegistrationDetailsRequest.
     */
    List<String> mGenderKeyItem, mSizeItem;
}
