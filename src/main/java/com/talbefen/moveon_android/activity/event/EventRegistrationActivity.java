/*
 * Shows the form for one participant of an event registration and feeds it values picked on other
 * screens. onCreate passes the event details, any data being edited, the participant position and
 * the returnResult flag to the controller. onActivityResult writes the chosen nationality or
 * category back into the controller. isUserInteraction turns true on the first touch or key event
 * and stays true.
 */
package com.talbefen.moveon_android.activity.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.controller.event.EventRegistrationCtrl;
import com.talbefen.moveon_android.model.EventRegisterRequest;
import com.talbefen.moveon_android.model.beans.EventDetailsBean;

public class EventRegistrationActivity extends BaseActivity {
    EventRegistrationCtrl mController;
    public boolean isUserInteraction = false;

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        isUserInteraction = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_registration_form);
        // The position in the extra counts from zero; adding 1 makes the title count from one, so
        // 0 is shown as participant 1.
        int position = getIntent().getIntExtra("holderPosition", 0) +1;
        _SetToolbarTitle(String.format(getString(R.string.participant_no),position));
        _FetchTime();
        mController = new EventRegistrationCtrl(this);
        mController.isActivityResult = getIntent().getBooleanExtra("returnResult", false);
        // The controller gets the raw position, which is -1 when the extra is missing.
        mController.setEventDetails((EventDetailsBean) getIntent().getSerializableExtra("Object"), (EventRegisterRequest) getIntent().getSerializableExtra("editData"), getIntent().getIntExtra("holderPosition", -1));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);

        // A cancelled or failed pick changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            // 151: country picked, 152: category picked
            if (requestCode == C.ActivityRequestCode.NATIONALITY_REQUEST_CODE) {
                mController.setNationality(returnIntent.getStringExtra("SelectedItem"));
            } else if (requestCode == C.ActivityRequestCode.CATEGORY_REQUEST_CODE) {
                // The returned bean replaces the controller's event details, and the selected
                // category's name, id and age group are copied out of it; the Price extra defaults
                // to 0 when absent.
                mController.mEventResp = (EventDetailsBean) returnIntent.getSerializableExtra("CategoryResp");
                mController.etCategory.setText(mController.mEventResp.getSelectedCategory().getName());
                mController.mSelectedCategoryId = mController.mEventResp.getSelectedCategory().getId();
                mController.mReferenceEventFee = returnIntent.getDoubleExtra("Price", 0);
                mController.mSelectedCategoryAgeGroup = mController.mEventResp.getSelectedCategory().getAge();
            }
        }
    }
}
