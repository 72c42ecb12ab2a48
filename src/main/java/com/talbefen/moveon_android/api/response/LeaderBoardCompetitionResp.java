/*
 * Holds the list of leaderboard competitions. isValid returns getCode() through an if/else and
 * updates no screen, so the caller reads the list with getViewAObject.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.model.beans.LeaderBoardCompetitionBean;

import java.util.List;

public class LeaderBoardCompetitionResp extends BaseResponse {

    private List<LeaderBoardCompetitionBean> viewAObject;

    @Override
    public boolean onError(BaseActivity context) {
        return false;
    }

    @Override
    public boolean isValid(BaseActivity context) {
        if (getCode()) {

            return true;
        } else {

            return false;
        }

    }

    public List<LeaderBoardCompetitionBean> getViewAObject() {
        return viewAObject;
    }
}
