/*
 * Turns one flat list of tagged constants from the server into separate per-category lists that
 * screens read through getters. isValid must run before the getters are used. On a 200 code it
 * replaces every category list with a new empty one, then sorts each bean in viewAObject into the
 * list whose name matches its category, ignoring case. Until that happens the getters return null,
 * except getCategoryWorkout, which creates an empty list on demand. On a failure code the lists
 * are left as they were and the server message is shown.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.model.beans.ConstantBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of this object succeeds only if ConstantBean and
 * CountryListResponse.CountryPostageItem are serializable as well, since both appear in its lists.
 */
public class ConstantResp extends BaseResponse implements Serializable {

    /**
     * Input list that mixes every category; each bean's category string decides which of the lists
     * below it lands in.
     */
    private List<ConstantBean> viewAObject;

    /**
     * Output lists, each filled only by isValid from viewAObject; any value given through a setter
     * before isValid is discarded when isValid succeeds.
     */
    private List<ConstantBean> eventStatus;
    private List<ConstantBean> competitionStatus;
    private List<ConstantBean> shoeSize;
    private List<ConstantBean> shirtSize;
    private List<ConstantBean> ageGroup;
    private List<ConstantBean> gender;
    private List<ConstantBean> categoryEvent;
    private List<ConstantBean> categoryWorkout;
    private List<ConstantBean> competitionEventRunningDistance;
    private List<ConstantBean> merchandiseAvailability;
    private List<ConstantBean> eventPrice;
    private List<ConstantBean> emergencyRelationship;
    private List<ConstantBean> state;
    private List<ConstantBean> filterLeaderboard;
    private List<ConstantBean> workoutCategory;
    private List<ConstantBean> virtualRunDistance;
    private List<ConstantBean> categoryVirtualRun;
    private List<ConstantBean> levelWorkoutRunning;
    private List<ConstantBean> levelWorkoutCycling;
    /**
     * Unlike the other lists this one holds CountryPostageItem, and the sorting loop never adds to
     * it, so after a successful isValid it is empty until setCountryPostage supplies items.
     */
    private List<CountryListResponse.CountryPostageItem> countryPostage;
    private List<ConstantBean> memberType;
    private List<ConstantBean> race;

    /**
     * Returns true whether or not the code was 200, so callers that need the outcome must check
     * getCode themselves.
     */
    @Override
    public boolean isValid(BaseActivity act) {

        if (getCode()) {
            // Creating fresh lists on every successful call makes isValid repeatable: running it
            // twice rebuilds each category from viewAObject instead of appending duplicates.
            eventStatus = new ArrayList<>();
            competitionStatus = new ArrayList<>();
            shirtSize = new ArrayList<>();
            shoeSize = new ArrayList<>();
            ageGroup = new ArrayList<>();
            gender = new ArrayList<>();
            categoryEvent = new ArrayList<>();
            categoryWorkout = new ArrayList<>();
            competitionEventRunningDistance = new ArrayList<>();
            merchandiseAvailability = new ArrayList<>();
            eventPrice = new ArrayList<>();
            emergencyRelationship = new ArrayList<>();
            state = new ArrayList<>();
            filterLeaderboard = new ArrayList<>();
            workoutCategory = new ArrayList<>();
            virtualRunDistance = new ArrayList<>();
            categoryVirtualRun = new ArrayList<>();
            // countryPostage is reset here too, which wipes any items set earlier through
            // setCountryPostage.
            countryPostage = new ArrayList<>();
            levelWorkoutRunning = new ArrayList<>();
            levelWorkoutCycling = new ArrayList<>();
            memberType = new ArrayList<>();
            race = new ArrayList<>();
            // A null or empty input still leaves every category as an empty list rather than null.
            if (this.viewAObject != null && viewAObject.size() > 0) {
                for (ConstantBean bean : viewAObject) {
                    // Matching ignores case and the first equal name wins. For example, a bean
                    // tagged "ShoeSize" goes to shoeSize, while a bean tagged "shoe_size" or any
                    // other unknown category matches no branch and is dropped.
                    if (bean.getCategory().equalsIgnoreCase("eventStatus")) {
                        eventStatus.add(bean);

                    } else if (bean.getCategory().equalsIgnoreCase("competitionStatus")) {
                        competitionStatus.add(bean);

                    } else if (bean.getCategory().equalsIgnoreCase("ageGroup")) {
                        ageGroup.add(bean);

                    } else if (bean.getCategory().equalsIgnoreCase("gender")) {
                        gender.add(bean);

                    } else if (bean.getCategory().equalsIgnoreCase("categoryEvent")) {
                        categoryEvent.add(bean);

                    } else if (bean.getCategory().equalsIgnoreCase("categoryWorkout")) {
                        categoryWorkout.add(bean);

                    } else if (bean.getCategory().equalsIgnoreCase("shirtSize")) {
                        shirtSize.add(bean);

                    } else if (bean.getCategory().equalsIgnoreCase("shoeSize")) {
                        shoeSize.add(bean);

                    } else if (bean.getCategory().equalsIgnoreCase("competitionEventRunningDistance")) {
                        competitionEventRunningDistance.add(bean);

                    } else if (bean.getCategory().equalsIgnoreCase("merchandiseAvailability")) {
                        merchandiseAvailability.add(bean);

                    } else if (bean.getCategory().equalsIgnoreCase("eventPrice")) {
                        eventPrice.add(bean);

                    } else if (bean.getCategory().equalsIgnoreCase("emergencyRelationship")) {
                        emergencyRelationship.add(bean);

                    } else if (bean.getCategory().equalsIgnoreCase("state")) {
                        state.add(bean);

                    } else if (bean.getCategory().equalsIgnoreCase("filterLeaderboard")) {
                        filterLeaderboard.add(bean);
                    }else if(bean.getCategory().equalsIgnoreCase("workoutCategory")){
                        workoutCategory.add(bean);
                    }else if(bean.getCategory().equalsIgnoreCase("virtualRunDistance")){
                        virtualRunDistance.add(bean);
                    }else if(bean.getCategory().equalsIgnoreCase("categoryVirtualRun")){
                        categoryVirtualRun.add(bean);
                    }else if(bean.getCategory().equalsIgnoreCase("levelWorkoutRunning")){
                        levelWorkoutRunning.add(bean);
                    }else if(bean.getCategory().equalsIgnoreCase("levelWorkoutCycling")){
                        levelWorkoutCycling.add(bean);
                    }else if(bean.getCategory().equalsIgnoreCase("memberType")){
                        memberType.add(bean);
                    }else if(bean.getCategory().equalsIgnoreCase("race")){
                        race.add(bean);
                    }
                }

            }

        } else {
            // Failure leaves all category lists untouched, so after a failed first call they stay
            // null.
            MDialog.Message(act, getMessage());
        }

        return true;
    }

    /**
     * Returns the same list object held in the field, unsorted.
     */
    public List<ConstantBean> getViewAObject() {
        return viewAObject;
    }

    /**
     * Replacing the input after isValid has run does not change the category lists until isValid
     * runs again.
     */
    public void setViewAObject(List<ConstantBean> viewAObject) {
        this.viewAObject = viewAObject;
    }

    public List<ConstantBean> getEventStatus() {
        return eventStatus;
    }

    /**
     * Setters like this one return the object for chaining; setFilterLeaderboard,
     * setWorkoutCategory, setVirtualRunDistance and setCategoryVirtualRun return void instead.
     */
    public ConstantResp setEventStatus(List<ConstantBean> eventStatus) {
        this.eventStatus = eventStatus;
        return this;
    }

    public List<ConstantBean> getCompetitionStatus() {
        return competitionStatus;
    }

    public ConstantResp setCompetitionStatus(List<ConstantBean> competitionStatus) {
        this.competitionStatus = competitionStatus;
        return this;
    }

    public List<ConstantBean> getShoeSize() {
        return shoeSize;
    }

    public ConstantResp setShoeSize(List<ConstantBean> shoeSize) {
        this.shoeSize = shoeSize;
        return this;
    }

    public List<ConstantBean> getShirtSize() {
        return shirtSize;
    }

    public ConstantResp setShirtSize(List<ConstantBean> shirtSize) {
        this.shirtSize = shirtSize;
        return this;
    }

    public List<ConstantBean> getAgeGroup() {
        return ageGroup;
    }

    public ConstantResp setAgeGroup(List<ConstantBean> ageGroup) {
        this.ageGroup = ageGroup;
        return this;
    }

    public List<ConstantBean> getGender() {
        return gender;
    }

    public ConstantResp setGender(List<ConstantBean> gender) {
        this.gender = gender;
        return this;
    }

    public List<ConstantBean> getCategoryEvent() {
        return categoryEvent;
    }

    public ConstantResp setCategoryEvent(List<ConstantBean> categoryEvent) {
        this.categoryEvent = categoryEvent;
        return this;
    }

    /**
     * The only getter that never returns null: it creates and keeps an empty list when
     * categoryWorkout has not been filled yet.
     */
    public List<ConstantBean> getCategoryWorkout() {
        if(categoryWorkout == null){
            categoryWorkout = new ArrayList<>();
        }
        return categoryWorkout;
    }

    public ConstantResp setCategoryWorkout(List<ConstantBean> categoryWorkout) {
        this.categoryWorkout = categoryWorkout;
        return this;
    }

    public List<ConstantBean> getCompetitionEventRunningDistance() {
        return competitionEventRunningDistance;
    }

    public ConstantResp setCompetitionEventRunningDistance(List<ConstantBean> competitionEventRunningDistance) {
        this.competitionEventRunningDistance = competitionEventRunningDistance;
        return this;
    }

    public List<ConstantBean> getMerchandiseAvailability() {
        return merchandiseAvailability;
    }

    public ConstantResp setMerchandiseAvailability(List<ConstantBean> merchandiseAvailability) {
        this.merchandiseAvailability = merchandiseAvailability;
        return this;
    }

    public List<ConstantBean> getEventPrice() {
        return eventPrice;
    }

    public ConstantResp setEventPrice(List<ConstantBean> eventPrice) {
        this.eventPrice = eventPrice;
        return this;
    }

    public List<ConstantBean> getEmergencyRelationship() {
        return emergencyRelationship;
    }

    public ConstantResp setEmergencyRelationship(List<ConstantBean> emergencyRelationship) {
        this.emergencyRelationship = emergencyRelationship;
        return this;
    }

    public List<ConstantBean> getState() {
        return state;
    }

    public ConstantResp setState(List<ConstantBean> state) {
        this.state = state;
        return this;
    }

    public List<ConstantBean> getFilterLeaderboard() { return filterLeaderboard; }

    public void setFilterLeaderboard(List<ConstantBean> filterLeaderboard) { this.filterLeaderboard = filterLeaderboard; }

    public List<ConstantBean> getWorkoutCategory() {
        return workoutCategory;
    }

    public void setWorkoutCategory(List<ConstantBean> workoutCategory) {
        this.workoutCategory = workoutCategory;
    }

    public List<ConstantBean> getVirtualRunDistance() {
        return virtualRunDistance;
    }

    public void setVirtualRunDistance(List<ConstantBean> virtualRunDistance) {
        this.virtualRunDistance = virtualRunDistance;
    }

    public List<ConstantBean> getCategoryVirtualRun() {
        return categoryVirtualRun;
    }

    public void setCategoryVirtualRun(List<ConstantBean> categoryVirtualRun) {
        this.categoryVirtualRun = categoryVirtualRun;
    }

    /**
     * levelWorkoutRunning, levelWorkoutCycling, memberType and race have no setters, so only
     * isValid can fill them.
     */
    public List<ConstantBean> getLevelWorkoutRunning() {
        return levelWorkoutRunning;
    }

    public List<ConstantBean> getLevelWorkoutCycling() {
        return levelWorkoutCycling;
    }

    /**
     * Null before the first successful isValid, and empty right after it unless setCountryPostage
     * is called later.
     */
    public List<CountryListResponse.CountryPostageItem> getCountryPostage() {
        return countryPostage;
    }

    public ConstantResp setCountryPostage(List<CountryListResponse.CountryPostageItem> countryPostage) {
        this.countryPostage = countryPostage;
        return this;
    }

    public List<ConstantBean> getMemberType() {
        return memberType;
    }

    public List<ConstantBean> getRace() {
        return race;
    }

    /**
     * Not invoked by isValid here; it always returns false.
     */
    @Override
    public boolean onError(BaseActivity act) {
        return false;
    }
}
