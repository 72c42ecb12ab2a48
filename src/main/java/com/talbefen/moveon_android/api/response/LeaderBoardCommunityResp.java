/*
 * Feeds one leaderboard bean to either LeaderBoardDetailsActivity or CommunityFragment, depending
 * on which isValid overload the caller uses. A true getCode() passes the bean to that screen's
 * controller, and a false one passes null. Both overloads always return true.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.activity.LeaderBoardDetailsActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.fragment.CommunityFragment;
import com.talbefen.moveon_android.model.beans.LeaderBoardBean;

public class LeaderBoardCommunityResp extends BaseResponse {

    LeaderBoardBean viewAObject;

    @Override
    public boolean onError(BaseActivity context) {
        return false;
    }

    @Override
    public boolean isValid(BaseActivity context) {
        if (getCode()) {

            // Other activities are skipped rather than cast, so this overload does nothing for
            // them.
            if (context instanceof LeaderBoardDetailsActivity) {
                ((LeaderBoardDetailsActivity) context).mController.setCompetitionDetailsAdapter(viewAObject);
            }
        } else {
            if (context instanceof LeaderBoardDetailsActivity) {
                ((LeaderBoardDetailsActivity) context).mController.setCompetitionDetailsAdapter(null);
            }
        }

        return true;
    }

    /**
     * This overload does not override anything and casts without checking, so it must only be
     * called with a CommunityFragment; any other fragment throws ClassCastException.
     */
    public boolean isValid(BaseFragment context) {
        if (getCode()) {

            ((CommunityFragment) context).mController.setCommunityAdapter(viewAObject);

        } else {
            ((CommunityFragment) context).mController.setCommunityAdapter(null);

        }

        return true;
    }
}
