/*
 * Drives the sign-up screen: it binds the form views of RegisterActivity, checks each field when
 * focus leaves it, and on submit builds a RegisterRequest from the field text plus the date held
 * in mDob. The date of birth is set through a date picker whose range runs from 99 years before
 * the stored current date up to that date. Each validator returns a verdict and also sets or
 * clears the error on its TextInputLayout. validateRegisterInfo must succeed before
 * getRegisterRequest returns data from the current form. A lazily created Facebook CallbackManager
 * is exposed for the login button btnProceed.
 */
package com.talbefen.moveon_android.controller;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.material.textfield.TextInputLayout;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.util.Common;
import com.talbefen.moveon_android.activity.LoginActivity;
import com.talbefen.moveon_android.activity.RegisterActivity;
import com.talbefen.moveon_android.model.RegisterRequest;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

public class RegisterCtrl extends BaseController implements View.OnClickListener {

    /**
     * Set only by a successful validateRegisterInfo. It is null until then, and keeps the last
     * built request if later checks fail.
     */
    RegisterRequest mRegisterRequest;
    RegisterActivity mActivity;

    public EditText etEmail, etPassword, etName, etDOB, etContact;
    public LoginButton btnProceed;
    public Button btnCreate;
    TextInputLayout tilEmail, tilPassword, tilName, tilDOB, tilContact;
    TextView tvSignIn, tvTNC;
    ImageView ivClose;
    /**
     * Date value read from the picker on confirm; stays 0 until a date is confirmed.
     */
    long mDob;
    CallbackManager mCallBackManager;
    /**
     * Copied once from the activity in the constructor, so the picker's range and start date use
     * the time the controller was built, not the time the dialog opens.
     */
    int _mCurrentDay, _mCurrentMonth, _mCurrentYear, _mCurrentHour, _mCurrentMinutes, _mCurrentSecond;


    /**
     * All views are looked up through the activity, so its layout must already be set, and the
     * cast requires a RegisterActivity.
     */
    public RegisterCtrl(BaseActivity act) {
        super(act);
        mActivity = (RegisterActivity) act;

        tvSignIn = (TextView) mActivity.find(R.id.tvSignIn);
        btnCreate = (Button) mActivity.find(R.id.btnCreate);
        btnProceed = (LoginButton) mActivity.find(R.id.btnProceed);
        ivClose = (ImageView) mActivity.find(R.id.ivClose);

        etEmail = (EditText) mActivity.find(R.id.etEmail);
        etPassword = (EditText) mActivity.find(R.id.etPassword);
        etName = (EditText) mActivity.find(R.id.etName);
        etDOB = (EditText) mActivity.find(R.id.etDOB);
        etContact = (EditText) mActivity.find(R.id.etContact);

        tilEmail = (TextInputLayout) mActivity.find(R.id.tilEmail);
        tilPassword = (TextInputLayout) mActivity.find(R.id.tilPassword);
        tilName = (TextInputLayout) mActivity.find(R.id.tilName);
        tilDOB = (TextInputLayout) mActivity.find(R.id.tilDOB);
        tilContact = (TextInputLayout) mActivity.find(R.id.tilContact);

        tvTNC = (TextView) mActivity.find(R.id.tvTNC);

        ivClose.setOnClickListener(this);
        btnCreate.setOnClickListener(this);
        tvSignIn.setOnClickListener(this);

        tvSignIn.setText(Html.fromHtml(mActivity.getString(R.string.register_sign_in)));

        // Show policy and terms and condition in colour link and with hyperlink enabled
        String links = String.format(Locale.getDefault(), mActivity.getString(R.string.login_tnc), C.HOST + "/pdf/virtual_run_policy.pdf",
                C.HOST + "/pdf/terms_and_condition.pdf");
        // With auto-link off, the URL spans built by Html.fromHtml are kept instead of the text
        // being rescanned for links; LinkMovementMethod then makes those spans respond to taps.
        tvTNC.setAutoLinkMask(0);
        tvTNC.setText(Html.fromHtml(links));
        tvTNC.setMovementMethod(LinkMovementMethod.getInstance());
        tvTNC.setLinkTextColor(act.getResources().getColor(R.color.TextPrimaryDark));

        _mCurrentDay = mActivity._mCurrentDay;
        _mCurrentMonth = mActivity._mCurrentMonth;
        _mCurrentYear = mActivity._mCurrentYear;
        _mCurrentHour = mActivity._mCurrentHour;
        _mCurrentMinutes = mActivity._mCurrentMinutes;
        _mCurrentSecond = mActivity._mCurrentSecond;

        // Each field gets its own listener instance, but all of them share this controller's views
        // and validators.
        etEmail.setOnFocusChangeListener(new RegisterFocusListener());
        etPassword.setOnFocusChangeListener(new RegisterFocusListener());
        etDOB.setOnFocusChangeListener(new RegisterFocusListener());
        etName.setOnFocusChangeListener(new RegisterFocusListener());
        etContact.setOnFocusChangeListener(new RegisterFocusListener());

        // The Facebook login through this button asks for the public profile and the email
        // address.
        btnProceed.setReadPermissions(Arrays.asList("public_profile", "email"));

        // A tap opens the picker as well as focus gain (see RegisterFocusListener).
        etDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog();
            }
        });

        etContact.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done, clearing focus fires RegisterFocusListener's focus-loss check, so the
                // number is validated; focus is then put back and the keyboard hidden. Returning
                // true consumes the action, while other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    etContact.clearFocus();
                    etContact.requestFocus();
                    mActivity.hideInputMethod();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Only hands the fragment to the base class; no views or listeners are bound on this path.
     */
    public RegisterCtrl(BaseFragment frag) {
        super(frag);
    }

    public RegisterRequest getRegisterRequest(){
        return mRegisterRequest;
    }

    /**
     * Created on first call, and the same instance is returned afterwards, so everyone who uses it
     * shares one manager.
     */
    public CallbackManager getCallBackManager() {
        if (mCallBackManager == null) {
            mCallBackManager = CallbackManager.Factory.create();
        }

        return mCallBackManager;
    }

    @Override
    public void onClick(View view) {
        // Sign-in opens LoginActivity and finishes this screen, so Back does not return to the
        // form; close only finishes.
        switch (view.getId()) {
            case R.id.ivClose:
                mActivity.finish();
                break;
            case R.id.tvSignIn:
                mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                mActivity.finish();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only that field's error is
     * shown; for example, a bad email and a short password show only the email error. An empty DOB
     * returns false without setting any error text. mRegisterRequest is rebuilt from the current
     * text and mDob only when every check passes.
     */
    public boolean validateRegisterInfo() {
        if (!validateEmail())
            return false;
        if (!validatePassword())
            return false;
        if (!validateFullName())
            return false;
        if (!validateMobileNumber())
            return false;
        if (mActivity.isNullOrEmpty(etDOB.getText().toString()))
            return false;

        mRegisterRequest = new RegisterRequest()
                .setName(etName.getText().toString())
                .setPassword(etPassword.getText().toString())
                .setEmail(etEmail.getText().toString())
                .setDob(mDob)
                .setPhoneNo(etContact.getText().toString());

        return true;
    }

    public boolean validateEmail() {
        if (etEmail.getText().toString().length() < 6 || Common.IsEmail(etEmail.getText().toString()) == false) {
            tilEmail.setError(mActivity.getString(R.string.error_invalid_email));
            return false;
        }

        // Turning the error off clears both the message and the space the layout kept for it.
        tilEmail.setErrorEnabled(false);
        return true;
    }

    public boolean validatePassword() {
        // Minimum of 8 characters: a 7-character password fails and an 8-character one passes; no
        // other rule is checked.
        if (etPassword.getText().toString().length() < 8) {
            tilPassword.setError(mActivity.getString(R.string.error_invalid_password));
            return false;
        }

        tilPassword.setErrorEnabled(false);
        return true;
    }

    private boolean validateFullName() {
        // Length is checked first with its own message, so a 4-character name gets the full-name
        // error and Common.IsName is not called.
        if (etName.getText().toString().length() < 5) {
            tilName.setError(mActivity.getString(R.string.error_enter_full_name));
            return false;
        }

        if (!Common.IsName(false, etName.getText().toString())) {
            tilName.setError(mActivity.getString(R.string.error_enter_valid_name));
            return false;
        }

        tilName.setErrorEnabled(false);
        return true;
    }

    public boolean validateMobileNumber() {
        // Counts the raw characters, so any 5 characters pass, digits or not.
        if (etContact.getText().length() < 5) {
            tilContact.setError(mActivity.getString(R.string.error_invalid_mobile_format));
            return false;
        }

        tilContact.setErrorEnabled(false);
        return true;
    }

    /**
     * The range runs from the current day and month 99 years back up to today, and the dialog
     * opens on today. The month passed is one less than the stored current month. The fragment is
     * not cancelable, so it closes only through its confirm or back buttons.
     */
    private void showDatePickerDialog() {

        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(R.style.Material_App_Dialog_DatePicker) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // Re-applies the same range to the live dialog before reading its date, then
                // stores the value in mDob and shows it as dd/MM/yyyy.
                DatePickerDialog dialog = ((DatePickerDialog) fragment.getDialog());
                ((DatePickerDialog) fragment.getDialog()).dateRange(_mCurrentDay, _mCurrentMonth - 1, _mCurrentYear - 99, _mCurrentDay, _mCurrentMonth - 1, _mCurrentYear);

                mDob = ((DatePickerDialog) fragment.getDialog()).getDate();
                etDOB.setText(dialog.getFormattedDate(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())));
                // Moving focus to etContact takes it off etDOB, so the next focus on the date
                // field opens the picker again.
                etContact.requestFocus();

                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {

                // Back leaves mDob and the field text unchanged and only moves focus on.
                etContact.requestFocus();
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.dateRange(_mCurrentDay, _mCurrentMonth - 1, _mCurrentYear - 99, _mCurrentDay, _mCurrentMonth - 1, _mCurrentYear);
        builder.date(_mCurrentDay, _mCurrentMonth - 1, _mCurrentYear);
        builder.positiveAction(mActivity.getString(R.string.btn_confirm)).negativeAction(mActivity.getString(R.string.btn_back));
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.setCancelable(false);
        fragment.show(mActivity.getSupportFragmentManager(), null);
    }

    /**
     * Validates the field it was built for after every edit, picking the validator by view id; ids
     * with no case, such as etDOB, are ignored.
     */
    public class RegisterTextWatcher implements TextWatcher {

        private View view;

        public RegisterTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            switch (view.getId()) {
                case R.id.etEmail:
                    validateEmail();
                    break;
                case R.id.etPassword:
                    validatePassword();
                    break;
                case R.id.etName:
                    validateFullName();
                    break;
                case R.id.etContact:
                    validateMobileNumber();
                    break;
            }
        }
    }

    public class RegisterFocusListener implements View.OnFocusChangeListener {

        public RegisterFocusListener() {

        }

        /**
         * hasFocus is true on gaining focus. Fields are checked when focus leaves them with
         * non-empty text, so an empty field shows no error until submit. etDOB instead opens the
         * picker when it gains focus.
         */
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            switch (view.getId()) {
                case R.id.etEmail:
                    if (!hasFocus && !mActivity.isNullOrEmpty(etEmail.getText().toString())) {
                        validateEmail();
                    }
                    break;
                case R.id.etPassword:
                    if (!hasFocus && !mActivity.isNullOrEmpty(etPassword.getText().toString())) {
                        validatePassword();
                    }
                    break;
                case R.id.etDOB:
                    if (hasFocus) {
                        showDatePickerDialog();
                    }
                    break;
                case R.id.etName:
                    if (!hasFocus && !mActivity.isNullOrEmpty(etName.getText().toString())) {
                        validateFullName();
                    }
                    break;
                case R.id.etContact:
                    if (!hasFocus && !mActivity.isNullOrEmpty(etContact.getText().toString())) {
                        validateMobileNumber();
                    }
                    break;
            }
        }
    }

}
