/*
 * Shows the leaderboard for one competition. The title and the competition id come from the
 * "Title" and "Id" intent extras, and onCreate sends a GET for that id. A parsed reply is handed
 * to its own isValid; a failed request, or a body that does not parse, ends with null passed to
 * the controller's adapter setter.
 */
package com.talbefen.moveon_android.activity;

import android.os.Bundle;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.LeaderBoardCommunityResp;
import com.talbefen.moveon_android.controller.LeaderBoardDetailsCtrl;

public class LeaderBoardDetailsActivity extends BaseActivity {

    public LeaderBoardDetailsCtrl mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard_details);
        _SetToolbarTitle(getIntent().getStringExtra("Title"));
        mController = new LeaderBoardDetailsCtrl(this);
        // A missing "Id" extra defaults to 0, and the request is still sent with that id.
        int compId = getIntent().getIntExtra("Id", 0);
        getCompetitionDetails(compId);
    }

    void getCompetitionDetails(int id) {
        // UFormat.format puts the id into the leaderboard URL pattern.
        HAPI.getInstance().Get(new Container(UFormat.format(C.URL.App.GET_COMPETITION_LEADERBOARD, id))
                .setHeaders(HAPI.getInstance().getHeader())
                .setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception error) {
                        // The loader is hidden on every reply, whether or not the request
                        // succeeded.
                        HLoading.Dialog.Hide();
                        if (success) {
                            LeaderBoardCommunityResp resp = geeksone.getClazz(LeaderBoardCommunityResp.class);
                            // A parsed response checks itself against this activity through
                            // isValid, which decides what is shown next.
                            if (resp != null) {
                                resp.isValid(LeaderBoardDetailsActivity.this);
                            } else {
                                mController.setCompetitionDetailsAdapter(null);
                            }
                        } else {
                            mController.setCompetitionDetailsAdapter(null);
                        }
                    }
                }));
    }
}
