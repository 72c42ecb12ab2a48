/*
 * Carries a list of announcements and, on a successful code, hands it to whichever screen made the
 * call; otherwise it shows the server message in a dialog.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.activity.profile.AnnouncementActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.model.beans.AnnouncementBean;

import java.util.List;

public class AnnouncementResp extends BaseResponse {

    private List<AnnouncementBean> viewAObject;

    public List<AnnouncementBean> getViewAObject() {
        return viewAObject;
    }

    public void setViewAObject(List<AnnouncementBean> viewAObject) {
        this.viewAObject = viewAObject;
    }

    /**
     * Returns true in every case, even after a failure dialog, so callers cannot use the result to
     * detect failure. MainActivity gets the list only when it has at least one entry, whereas
     * AnnouncementActivity receives it even when it is empty; other activity types receive
     * nothing.
     */
    @Override
    public boolean isValid(BaseActivity act) {

        if(getCode()) {
            if(act instanceof MainActivity){
                if(viewAObject.size() > 0) {
                    ((MainActivity) act).getController().showAnnouncement(viewAObject);
                }
            }else if(act instanceof AnnouncementActivity){
                ((AnnouncementActivity) act).getController().setAnnouncementAdapter(viewAObject);
            }
        }else{
            MDialog.Message(act, getMessage());
        }

        return true;
    }

    @Override
    public boolean onError(BaseActivity act) {
        return false;
    }
}
