/*
 * Collects app-wide constants and shared mutable state: the backend base address in HOST, storage
 * keys, request codes, endpoint templates, date parsers and a few globals. HOST starts null and is
 * set either by getSelectedURL from the build mode or by getSelectedHost from a stored preference.
 * Each URL.App entry concatenates HOST once, when that nested interface is first touched. So one
 * selector must run before any endpoint is read, and later changes to HOST do not reach endpoints
 * already built.
 */
package com.talbefen.moveon_android;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.talbefen.moveon_android.acore.util.UFileProvider;
import com.talbefen.moveon_android.model.beans.LocationBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class C {

    public static String PROD_URL = "https://prod.server.example/backend";
    public static String UAT_URL = "https://uat.server.example/backend";
    public static String STAGING_URL = "https://staging.server.example/backend";
    /**
     * Stays null until getSelectedURL or getSelectedHost runs; string concatenation would then put
     * the literal text "null" at the start of every endpoint.
     */
    public static String HOST;

    /**
     * Maps the build's MODE string onto a base address; any value other than "DEV" or "UAT" falls
     * through to the production URL, which is what the "PRODUCTION" build gets.
     */
    public static void getSelectedURL() {
        switch (BuildConfig.MODE){
            case "DEV" :
                HOST = STAGING_URL;
                break;
            case "UAT" :
                HOST = UAT_URL;
                break;
            case "PRODUCTION" :
            default :
                HOST = PROD_URL;

        }
    }

    public static void getSelectedHost(Context context) {
        // A missing preference yields 2, so a device with no stored choice uses production; 0
        // selects staging, 1 selects UAT, and any other stored number also lands on production.
        int serverMode = PreferenceManager.getDefaultSharedPreferences(context).getInt(Key.SERVER_HOST, 2);
        Log.e("Debug", "Server Mode: "+serverMode);
        switch (serverMode){
            case 0 :
                HOST = STAGING_URL;
                break;
            case 1 :
                HOST = UAT_URL;
                break;
            case 2 :
            default :
                HOST = PROD_URL;

        }
    }

    /**
     * Falls back to the fixed text "Android" while ONESIGNAL_PLAYER_ID is unassigned, so callers
     * never receive null.
     */
    public static String getOnesignalPlayerId() {

        return (ONESIGNAL_PLAYER_ID == null) ? "Android" : ONESIGNAL_PLAYER_ID;

    }

    /**
     * Codes in the 1000 range; no value is shared with ActivityRequestCode (100 to 155) or
     * ProfileCode (200 to 218).
     */
    public interface RequestCode {
        int LOCATION_FINE_MAP_CODE = 1000;
        int LOCATION_FINE_RUN_CODE = 1001;
        int CAMERA_CODE = 1003;
        int FIT_SUBSCRIBE_CODE = 1004;
        int FIT_UNSUBSCRIBE_CODE = 1005;
    }

    /**
     * SERVER_HOST is the integer preference read by getSelectedHost; the opaque keys must keep
     * their exact text, or values saved under them can no longer be found.
     */
    public interface Key {
        String UID = "UID";
        String SESSION = "Session";
        String IS_PROFILE_COMPLETE = "1454AS2B31TL9";
        String LOCATION = "5869A6818E5A5";
        String SERVER_HOST = "SERVER_HOST";
        String PROFILE_IMAGE_URL = "3434DS233SSD2";

        String SHARE_EVENT_ID = "ShareEventID";
        String SHARE_EVENT_TYPE = "ShareEventType";
        String REFERRER_ID = "ReferrerID";
    }

    public interface ProfileCode {
        int HEIGHT_CODE = 200;
        int WEIGHT_CODE = 201;
        int BIRTHDAY_CODE = 202;
        int EMAIL_CODE = 203;
        int CONTACT_CODE = 204;
        int ADDRESS_CODE = 205;
        int POSTCODE = 206;
        int CITY_CODE = 207;
        int COUNTRY_CODE = 208;
        int STATE_CODE = 209;
        int SHOES_CODE = 210;
        int SHIRT_CODE = 211;
        int REFERRAL_CODE = 212;
        int MEMBER_TYPE_CODE = 213;
        int ID_NUMBER_CODE = 214;
        int PIN_TITLE_CODE = 215;
        int RACE_CODE = 216;
        int OCCUPATION_CODE = 217;
        int ACCOUNT_NAME_CODE = 218;
    }

    public interface Settings {

        /**
         * Takes one %s through String.format, namely the Graph id whose picture is requested.
         */
        String FB_PIC = "https://graph.facebook.com/%s/picture?type=large&redirect=true&width=500&height=500";
        /**
         * Captured once when Settings is first initialized, so a later change of the default
         * locale is not reflected here.
         */
        Locale LOCALE = Locale.getDefault();
        String NOTIFICATION_CHANNEL_ID = "over_speed_channel";
        String NOTIFICATION_CHANNEL_NAME = "over_speed";
        String RECEIVE_PUSH = "53D67694B76FB";
    }

    public interface URL {
        interface App {
            String LOGIN = C.HOST + "/api/app/member/login";
            String LOGOUT = C.HOST + "/api/app/member/logout";
            String REGISTER = C.HOST + "/api/app/member/register";
            String FORGOT_PASSWORD = C.HOST + "/api/app/member/forgetPassword";
            String UPDATE_PROFILE_IMAGE = C.HOST + "/api/app/member/update/profile/image/save";
            String UPDATE_SETTINGS = C.HOST + "/api/app/member/saveSetting";

            String GET_EVENT_LIST = C.HOST + "/api/app/event";
            /**
             * Templates with %d need an integer argument through String.format; for example, 42
             * yields HOST followed by "/api/app/event/42", and a string argument throws
             * IllegalFormatConversionException.
             */
            String GET_EVENT_DETAILS = C.HOST + "/api/app/event/%d";
            String GET_EVENT_HISTORY = C.HOST + "/api/app/event/history";
            String GET_UPCOMING_EVENT = C.HOST + "/api/app/member/upcomingEvents";
            String REGISTER_EVENT = C.HOST + "/api/app/event/registerParticipant";

            String SUBMIT_WORKOUT = C.HOST + "/api/app/workout/save";
            String GET_WORKOUT_HISTORY = C.HOST + "/api/app/workout";

            String GET_COMPETITION_LIST = C.HOST + "/api/app/competition";
            String SAVE_PARTICIPANT = C.HOST + "/api/app/competition/save/Participant";
            String UPDATE_PARTICIPANT = C.HOST + "/api/app/competition/update/Participant";
            String GET_PAYMENT_STATUS = C.HOST + "/api/app/competition/payment/status/%s";
            String GET_GREENLIGHT_STATUS = C.HOST + "/api/app/competition/greenlight/%s";

            /**
             * Positional placeholders: the first format argument fills the filter and the second
             * the category.
             */
            String GET_WORKOUT_LEADERBOARD = C.HOST + "/api/app/leaderboard/workout?filter=%1$s&category=%2$s";
            String GET_EVENT_LEADERBOARD = C.HOST + "/api/app/leaderboard/virtualRun?virtualRunId=%d";
            String GET_COMPETITION_LEADERBOARD = C.HOST + "/api/app/leaderboard/competition/%d";
            String GET_LEADERBOARD_EVENT_LIST = C.HOST + "/api/app/leaderboard/competition";

            String GET_MERCHANDISE_ITEM_LIST = C.HOST +  "/api/app/merchandise";
            String GET_MERCHANDISE_DETAILS = C.HOST +  "/api/app/merchandise/%d";
            String GET_MERCHANDISE_HISTORY = C.HOST +  "/api/app/merchandise/order/history";
            String SAVE_MERCHANDISE_ORDER = C.HOST +"/api/app/merchandise/placeOrder";
            String GET_LATEST_ANNOUNCEMENT = C.HOST + "/api/app/member/announcement/ongoing";
            String GET_ANNOUNCEMENT = C.HOST + "/api/app/member/announcement";
            String GET_PROFILE_LIST = C.HOST + "/api/app/member/profile";
            String UPDATE_PROFILE_DETAILS = C.HOST + "/api/app/member/update";
            /**
             * Resolves to the same path as GET_MERCHANDISE_HISTORY.
             */
            String GET_ORDER_HISTORY = C.HOST + "/api/app/merchandise/order/history";
            String GET_VIRTUAL_RUN_LIST = C.HOST + "/api/app/virtualRun";
            String GET_VIRTUAL_RUN_DETAILS = C.HOST + "/api/app/virtualRun/%d";
            String GET_VIRTUAL_RUN_HISTORY = C.HOST + "/api/app/virtualRun/history";
            String REGISTER_VIRTUAL_RUN = C.HOST + "/api/app/virtualRun/registerParticipant";
            String MULTIPLE_REGISTER_VIRTUAL_RUN = C.HOST + "/api/app/virtualRun/registerParticipant/v2";
            String GET_REGISTERED_VIRTUAL_RUN_LIST = C.HOST + "/api/app/virtualRun/%s/registeredRuns";
            String SUBMIT_VIRTUAL_RUN = C.HOST + "/api/app/virtualRun/submit";
            /**
             * The first argument goes into the path and the second into the query; for example,
             * "u1" and "7" give "/verifyUser/u1?virtualRunId=7" after HOST.
             */
            String VALIDATE_USER_ID = C.HOST + "/api/app/virtualRun/verifyUser/%1$s?virtualRunId=%2$s";
            String GET_COUPON_LIST = C.HOST + "/api/app/coupon";
            String REDEEM_COUPON_CODE = C.HOST + "/api/app/coupon/assign";
            String VALIDATE_COUPON = C.HOST + "/api/app/coupon/validate";
            String GET_SUCCESSFUL_INVITES = C.HOST + "/api/app/referral";
            String GET_CONSTANT = C.HOST + "/api/constant/constantKeyValue";
            String GET_COUNTRY_LIST = C.HOST + "/api/constant/countryPostage";


        }
    }

    public interface Analytic {

        String CATEGORY_DETAIL = "Detail";

        String CATEGORY_WISHLIST = "Wishlist";
        String CATEGORY_SUGGESTION = "Suggestion";
        String CATEGORY_POPULAR = "Popular";
        String ACTION_ADD = "Add";
        String ACTION_REMOVE ="Remove";

        String FB_TITLE = "title";
        String FB_ACTION = "action";
        String FB_LABEL = "label";
        String IS_MEMBER = "Member";
        String IS_NON_MEMBER = "Non-Member";
        String ACTION_CLICKED = "Clicked";

        /**
         * Four distinct integer tags, 0 to 3, one per analytics event kind.
         */
        int TYPE_SCREEN_NAME = 0;
        int TYPE_SCREEN_NAME_VALUE = 1;
        int TYPE_USER_ACTION = 2;
        int TYPE_USER_LOGIN = 3;
    }

    public interface ActivityRequestCode {
        int RUNNING_CODE = 100;
        int CYCLING_CODE = 101;
        int COMPETITION_CODE = 110;
        int WORKOUT_SUMMARY_CODE = 120;
        int WORKOUT_HISTORY_CODE = 121;
        int CAMERA_CAPTURE_CODE = 130;
        int PICK_GALLERY_CODE = 131;
        int FILTER_WORKOUT_CODE = 140;
        int FILTER_WORKOUT_BY_EVENT_CODE = 141;
        int SELECT_VOUCHER_CODE = 142;
        int SELECT_EVENT_REQ_CODE = 150;
        int NATIONALITY_REQUEST_CODE = 151;
        int CATEGORY_REQUEST_CODE = 152;
        int ADD_PARTICIPANT_REQUEST_CODE = 153;
        int EDIT_PARTICIPANT_REQUEST_CODE = 154;
        int SHARE_INTENT_REQUEST_CODE = 155;
    }

    public interface OrderStatus {
        String ORDER_CREATED = "CREATED";
        String ORDER_SUCCESS = "SUCCESS";
        String ORDER_FAILED = "FAILED";
        String ORDER_IN_PROGRESS = "IN_PROGRESS";
        String ORDER_CONFIRMED = "CONFIRMED";
        String ORDER_CANCELED = "CANCELED";
        String ORDER_DELIVERED = "DELIVERED";
    }

    public interface ActvitityCategory {
        String RUNNING = "RUNNING";
        String CYCLING = "CYCLING";
    }

    public interface OtherCountry {
        String OTHER_COUNTRIES = "Other Countries";
        String OTHER_ASIAN_COUNTRIES = "Other Asian Countries";
    }

    /**
     * SimpleDateFormat keeps mutable parsing state, so each of these shared instances must be used
     * by one thread at a time.
     */
    public static SimpleDateFormat API_DATE_TIME_PARSER =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static SimpleDateFormat API_DATE_PARSER = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * The "MMM" month abbreviation is parsed with the default locale captured at class
     * initialization, so text parses only when its month names match that locale.
     */
    public static SimpleDateFormat API_DATE_PARSER_V2 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    /**
     * Read through getOnesignalPlayerId to get the "Android" fallback while unset.
     */
    public static String ONESIGNAL_PLAYER_ID;
    /**
     * UID starts at 0 and the two object fields start at null until something assigns them; this
     * class never resets them.
     */
    public static int UID;
    public static LocationBean mLocationList;
    public static File mTempFile;

    /**
     * The path is fixed from UFileProvider.TEMP_DIR when C is initialized, and constructing the
     * File creates nothing on disk.
     */
    public final static File OUTPUT_FILE = new File(UFileProvider.TEMP_DIR + "/output.json");
}
