package com.talbefen.moveon_android.acore.util;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The personal-details and address form shared by the event registration, virtual-run
 * registration and merchandise delivery screens. init binds the views of the screen that calls it;
 * a field the screen lacks stays null, reads as "" and passes its check. A failed check shows its
 * message on the field.
 */
public class UFormValidator {

    private static UFormValidator instance;

    public EditText etName, etPersonalInfo, etEmail, etContact, etAddress, etPostcode, etCity, etState, etBirthday, etUserId, etRefNo;
    public View llRefNo, llUserId;
    public AppCompatSpinner spnCountry;
    EditText etNationality, etCategory, etEmergencyName, etEmergencyContact;
    /**
     * Plain country name of the spinner's row, "" while the placeholder row is selected.
     */
    String mSelectedCountry = "";
    String mSelectedNationality = "";

    public interface OnCountrySelectedListener {
        void onSelectedCountry(String selectedCountry);
    }

    public static UFormValidator get() {
        if (instance == null)
            instance = new UFormValidator();
        return instance;
    }

    public void init(BaseActivity activity) {
        etName = activity.findViewById(R.id.etName);
        etPersonalInfo = activity.findViewById(R.id.etPersonalInfo);
        etEmail = activity.findViewById(R.id.etEmail);
        etContact = activity.findViewById(R.id.etContact);
        etAddress = activity.findViewById(R.id.etAddress);
        etPostcode = activity.findViewById(R.id.etPostcode);
        etCity = activity.findViewById(R.id.etCity);
        etState = activity.findViewById(R.id.etState);
        etBirthday = activity.findViewById(R.id.etBirthday);
        etUserId = activity.findViewById(R.id.etUserId);
        etRefNo = activity.findViewById(R.id.etRefNo);
        llRefNo = activity.findViewById(R.id.llRefNo);
        llUserId = activity.findViewById(R.id.llUserId);
        spnCountry = activity.findViewById(R.id.spnCountry);
        etNationality = activity.findViewById(R.id.etNationality);
        etCategory = activity.findViewById(R.id.etCategory);
        etEmergencyName = activity.findViewById(R.id.etEmergencyName);
        etEmergencyContact = activity.findViewById(R.id.etEmergencyContact);
        mSelectedCountry = "";
        mSelectedNationality = "";
    }

    /**
     * Row 0 is the "select country" placeholder; the others read "country (+fee)".
     */
    public void setCountryAdapter(List<?> items) {
        spnCountry.setAdapter(new ArrayAdapter<Object>(spnCountry.getContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList<Object>(items)));
    }

    /**
     * Keeps the country picked on the spinner (the placeholder text means none) and tells the
     * listener at once.
     */
    public void setSelectedCountry(String country, OnCountrySelectedListener listener) {
        mSelectedCountry = country == null || country.equals(spnCountry.getContext().getString(R.string.spinner_select_country)) ? "" : country;
        if (listener != null)
            listener.onSelectedCountry(country);
    }

    public void setSelectedNationality(String nationality) {
        mSelectedNationality = nationality == null ? "" : nationality;
    }

    /**
     * Selects the row of the given country: the same name first, else a row containing it.
     */
    public void populateCountry(String countryName) {
        SpinnerAdapter adapter = spnCountry.getAdapter();
        if (adapter == null || countryName == null || countryName.trim().isEmpty())
            return;
        String name = countryName.trim().toLowerCase(Locale.ROOT);
        for (int pass = 0; pass < 2; pass++)
            for (int i = 1; i < adapter.getCount(); i++) {
                String country = countryOf(adapter.getItem(i));
                String lower = country.toLowerCase(Locale.ROOT);
                if (pass == 0 ? lower.equals(name) : lower.contains(name)) {
                    spnCountry.setSelection(i);
                    mSelectedCountry = country;
                    return;
                }
            }
    }

    /**
     * Index into the postage list: the spinner position less the placeholder row.
     */
    public int getSelectedCountryPosition() {
        return spnCountry.getSelectedItemPosition() - 1;
    }

    public String getFullName() {
        return text(etName);
    }

    public String getEmail() {
        return text(etEmail);
    }

    public String getContact() {
        return text(etContact);
    }

    public String getPersonalInfo() {
        return text(etPersonalInfo);
    }

    public String getCountry() {
        return mSelectedCountry;
    }

    /**
     * "address, postcode, city, state, country" and, on a form with a nationality, ", nationality":
     * the layout USplitter.splitAddress reads back (a five-digit postcode alone in its segment,
     * nationality two segments after the state).
     */
    public String getAddress() {
        StringBuilder sb = new StringBuilder(text(etAddress)).append(", ").append(text(etPostcode))
                .append(", ").append(text(etCity)).append(", ").append(text(etState)).append(", ").append(getCountry());
        if (etNationality != null)
            sb.append(", ").append(getNationality());
        return sb.toString();
    }

    String getNationality() {
        return etNationality != null && !text(etNationality).isEmpty() ? text(etNationality) : mSelectedNationality;
    }

    public boolean validateFullName() {
        return check(etName, text(etName).length() >= 5, R.string.error_enter_full_name)
                && check(etName, Common.IsName(false, text(etName)), R.string.error_enter_valid_name);
    }

    public boolean validateEmail() {
        return check(etEmail, text(etEmail).length() >= 6 && Common.IsEmail(text(etEmail)), R.string.error_invalid_email);
    }

    public boolean validateMobileNumber() {
        return check(etContact, text(etContact).length() >= 5, R.string.error_invalid_mobile_format);
    }

    public boolean validateAddress() {
        return required(etAddress);
    }

    /**
     * Five digits, the postcode USplitter finds in an address.
     */
    public boolean validatePostcode() {
        return check(etPostcode, text(etPostcode).matches("\\d{5}"), R.string.error_field_required);
    }

    public boolean validateCity() {
        return required(etCity);
    }

    public boolean validateState() {
        return required(etState);
    }

    public boolean validateCountry() {
        boolean valid = spnCountry.getSelectedItemPosition() > 0;
        if (!valid && spnCountry.getSelectedView() instanceof TextView)
            ((TextView) spnCountry.getSelectedView()).setError(spnCountry.getContext().getString(R.string.spinner_select_country));
        return valid;
    }

    public boolean validateNationality() {
        return etNationality == null || check(etNationality, !getNationality().isEmpty(), R.string.error_field_required);
    }

    public boolean validateCategory() {
        return required(etCategory);
    }

    public boolean validatePersonalInfo() {
        return required(etPersonalInfo);
    }

    public boolean validateBirthday() {
        return required(etBirthday);
    }

    public boolean validateEmergencyName() {
        return required(etEmergencyName);
    }

    public boolean validateEmergencyContact() {
        return check(etEmergencyContact, text(etEmergencyContact).length() >= 5, R.string.error_invalid_mobile_format);
    }

    /**
     * A member id: digits that Integer.parseInt takes.
     */
    public boolean validateUserId() {
        return etUserId == null || check(etUserId, etUserId.getText().toString().matches("\\d{1,9}"), R.string.error_field_required);
    }

    private boolean required(EditText et) {
        return check(et, !text(et).isEmpty(), R.string.error_field_required);
    }

    /**
     * Shows or clears the field's error; a field missing from the screen passes.
     */
    private static boolean check(EditText et, boolean valid, int errorRes) {
        if (et == null)
            return true;
        et.setError(valid ? null : et.getContext().getString(errorRes));
        return valid;
    }

    private static String text(EditText et) {
        return et == null ? "" : et.getText().toString().trim();
    }

    /**
     * "Malaysia (+RM 10.00)" gives "Malaysia".
     */
    private static String countryOf(Object item) {
        String text = String.valueOf(item);
        int end = text.lastIndexOf(" (+");
        return end > 0 ? text.substring(0, end) : text;
    }
}
