/*
 * A form screen for one participant's registration details. The toolbar title depends on the
 * manager's mode: a single registration, adding the next participant (list size plus one) or
 * editing an existing one (selected position plus one). isUserInteraction becomes true on the
 * first touch or key event and is not reset here. Birthdays are picked from a date dialog limited
 * to the last 99 years.
 */
package com.talbefen.moveon_android.activity.virtual_run;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.util.UFormValidator;
import com.talbefen.moveon_android.controller.virtual_run.VirtualRunRegistrationCtrl;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class VirtualRunRegistrationActivity extends BaseActivity {

    VirtualRunRegistrationCtrl mController;
    /**
     * Set on the first user interaction and never cleared by this class.
     */
    public boolean isUserInteraction = false;

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        isUserInteraction = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_run_registration);
        _FetchTime();

        mController = new VirtualRunRegistrationCtrl(this);

        // single person
        if (mController.manager.isIndividualRegistration()) {
            _SetToolbarTitle(getString(R.string.activity_event_registration_details));
        }
        // adding another participant
        else if (mController.manager.isAddingRequestDetails()){
            // The number is the next free slot; with two participants already listed, the title
            // shows participant 3.
            _SetToolbarTitle(String.format(getString(R.string.participant_no), mController.manager.getRequest().getRegistrationList().size() + 1));
        } else {
            //edit on existing list
            int pos = mController.manager.getSelectedRequestPosition();
            // The stored position is zero-based, so position 0 shows as participant 1.
            _SetToolbarTitle(String.format(getString(R.string.participant_no), pos + 1));
        }

        mController.setEventDetails();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void showDatePickerDialog() {
        // The picker's months are zero-based, hence the -1. The range runs from the same day 99
        // years ago up to today, and the picker opens on today.
        final DatePickerDialog.Builder builder = new DatePickerDialog.Builder(R.style.Material_App_Dialog_DatePicker) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                dialog.dateRange(_mCurrentDay, _mCurrentMonth-1, _mCurrentYear-99, _mCurrentDay, _mCurrentMonth-1, _mCurrentYear);
                // The picked date is kept on the controller and shown as dd/MM/yyyy. Both confirm
                // and back move focus to the validator's email field.
                mController.mDob = dialog.getDate();
                String dob  = dialog.getFormattedDate(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()));
                mController.etBirthday.setText(dob);
                UFormValidator.get().etEmail.requestFocus();
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                UFormValidator.get().etEmail.requestFocus();
                super.onNegativeActionClicked(fragment);
            }
        }.dateRange(_mCurrentDay, _mCurrentMonth - 1, _mCurrentYear-99, _mCurrentDay, _mCurrentMonth - 1, _mCurrentYear).date(_mCurrentDay, _mCurrentMonth - 1, _mCurrentYear);

        builder.positiveAction(getString(R.string.btn_confirm))
                .negativeAction(getString(R.string.btn_back));

        DialogFragment dialog = DialogFragment.newInstance(builder);
        // Not cancellable, so the dialog closes only through confirm or back, and both of those
        // paths move the focus.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), null);
    }
}
