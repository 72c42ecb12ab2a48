/*
 * Delivers one event's details to the event details screen. isValid casts its context to
 * EventDetailsActivity and hands the bean to that screen's controller, or null when getCode() is
 * false. It always returns true, and onError always returns false.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.activity.event.EventDetailsActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.model.beans.EventDetailsBean;

public class EventDetailsResp extends BaseResponse {

    private EventDetailsBean viewAObject;

    @Override
    public boolean onError(BaseActivity context) {
        return false;
    }

    @Override
    public boolean isValid(BaseActivity context) {

        // The cast throws ClassCastException for any other activity, so only EventDetailsActivity
        // may handle this response.
        EventDetailsActivity eventDetailsActivity = (EventDetailsActivity) context;
        if (getCode()) {
            if (context != null)
                eventDetailsActivity.getController().setEventItem(viewAObject);
        } else {
            eventDetailsActivity.getController().setEventItem(null);
        }

        return true;
    }

    public EventDetailsBean getViewAObject() {
        return viewAObject;
    }

    public void setViewAObject(EventDetailsBean viewAObject) {
        this.viewAObject = viewAObject;
    }
}
