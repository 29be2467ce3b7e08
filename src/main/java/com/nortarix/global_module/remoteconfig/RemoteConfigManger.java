/*
 * Serves typed configuration values to the game and ad code from one lazily created instance.
 * Nearly every public getter pairs a fixed key with a default and passes both to a private
 * getParameterFromFirebaseAs* wrapper. That wrapper adds a "qa_" prefix to the key while logging
 * is enabled, reads the entry through one of the sharedPreferenceValuesAs* readers, and hands the
 * key and default to Logger.logmsg. The readers take the SharedPreferences from the static bridge.
 * They fall back to the default whenever the bridge or store is null, the entry is missing or
 * empty, or its text cannot be converted. Defaults come from literals, from
 * RemoteConfigDefaultValues.Ads or from the RemoteConfigKeys.KEY_VALUE map, and static fields also
 * keep the A/B category, video-focused out-of-moves settings and promotional-dialog campaign
 * parsed from JSON.
 */
package com.nortarix.global_module.remoteconfig;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nortarix.global_module.ANRhandler.ANRhandler;
import com.nortarix.global_module.BridgeInterfaceHeader;
import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.PoorConnectionsReasons;
import com.nortarix.global_module.utils.Interval;
import com.nortarix.global_module.utils.SharedPreferncesManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: the constructor is private, so instances come only from the two getInstance
 * overloads, and all of them share the static bridge and state below.
 */
public class RemoteConfigManger {
	public enum Selectors {Banner, Interstitial, RewardedVideo, AppOpen, None}

	private static RemoteConfigManger sInstance;
	/**
	 * Static and public, so the constructor, getInstance(bridge) and outside code all write the
	 * same slot; every reader checks it and its SharedPreferences for null before use and returns
	 * the default otherwise.
	 */
	public static BridgeInterfaceHeader mAppModulesBridge;

	public int getMediatorPriority(EAdType adType){ return 1;}
	public boolean valuesMapIsValid(){ return false;}
	/**
	 * When the static ANRhandler.isActive flag is false this returns 0 without reading or logging;
	 * otherwise the stored value is used, with 2 as the default.
	 */
	public int getAnrHandlerType() {
		if(!ANRhandler.isActive)	return 0;
		return getParameterFromFirebaseAsInt("anr_handler_type", 2);
	}
	public int anrHandlerGetCheckInterval(){
		// The default is unboxed from KEY_VALUE by the int cast, so the map must hold an Integer
		// under this key or the cast throws before any read happens.
		return getParameterFromFirebaseAsInt("anr_handler_check_interval", (int) RemoteConfigKeys.KEY_VALUE.get("anr_handler_check_interval"));
	}
	public int anrHandlerGetTimeToCheckDuration(){
		return getParameterFromFirebaseAsInt("anr_handler_time_to_check_duration", (int) RemoteConfigKeys.KEY_VALUE.get("anr_handler_time_to_check_duration"));
	}
	/**
	 * These getters use literal defaults; the segment is returned as text, so a stored "ROI" or
	 * "CPI" reaches callers unchanged.
	 */
	public String getSegmentToShowRvStore() {return getParameterFromFirebaseAsString("rv_store_segment", "CPI");}
	public int getMinLevelToShowRvStore() {return getParameterFromFirebaseAsInt("rv_store_min_level", 200);}
	public int getRvStoreBegginerVideoNum() {return getParameterFromFirebaseAsInt("rv_store_num_videos_begginer", 3);}
	public int getRvStoreShooterVideoNum() {return getParameterFromFirebaseAsInt("rv_store_num_videos_shooter", 4);}
	public int getRvStoreSuperVideoNum() {return getParameterFromFirebaseAsInt("rv_store_num_videos_super", 5);}
	public int getBombMaxCount(){ return getParameterFromFirebaseAsInt("bomb_max_count", 5);}
	public int getFireballMaxCount(){ return getParameterFromFirebaseAsInt("fireball_max_count", 5);}
	public int getHitsCountsToGetFireball(){ return getParameterFromFirebaseAsInt("hits_count_to_get_fireball", 7);}
	public int getComboCountToGetBomb(){ return getParameterFromFirebaseAsInt("combo_count_to_get_bomb", 10);}
	/**
	 * Default comes from RemoteConfigDefaultValues.Ads rather than the KEY_VALUE map, so no cast
	 * is involved.
	 */
	public int getMaxLevelRowsNum() {
		return getParameterFromFirebaseAsInt("max_level_rows_num", RemoteConfigDefaultValues.Ads.MAX_LEVEL_ROWS);
	}
	public boolean isNativeAdsEnabled() {
		return getParameterFromFirebaseAsBoolean("use_native_ads", RemoteConfigDefaultValues.Ads.USE_NATIVE_ADS);
	}
	public boolean shouldUseAdaptiveBanners() {
		return getParameterFromFirebaseAsBoolean("use_adaptive_banners", RemoteConfigDefaultValues.Ads.USE_ADAPTIVE_BANNERS);
	}
	public boolean shouldUseInviteFriends(){return false;}
	public String getPackagesData(){
		// Both messages are formatted with CLASS_NAME, and the method returns the literal "error"
		// without touching the store.
		Logger.logmsg("studio_brick_pak_date", "JAVA %s cpi getting package data for not defined users", CLASS_NAME);
	    Logger.logmsg("studio_brick_pak_date", "JAVA %s firebase value map is invalid for not defined users", CLASS_NAME);
	    return "error";
	}
	public String getPackagesDataCpi() {
		Logger.logmsg("studio_brick_pak_date", "JAVA %s cpi map of firebase value is invalid", CLASS_NAME);
		return "error";
	}

	public void setUserProperties(int levelNumber, boolean isCPIUser){
		setUserPropertyCPILevel4_23(levelNumber, isCPIUser);
	}

	/**
	 * The holiday-challenge values are returned as strings, so callers parse them; each default is
	 * a numeric string such as "3" or "50".
	 */
	public String getIsHolidayChallengeActive() { return getParameterFromFirebaseAsString("hc_active", "3"); }
	public String getHolidayChallengeItemsToCollect() { return getParameterFromFirebaseAsString("hc_items_to_collect", "5"); }
	public String getHolidayChallengeMinRew1() { return getParameterFromFirebaseAsString("hc_min_rew1", "50"); }
	public String getHolidayChallengeMinRew2() { return getParameterFromFirebaseAsString("hc_min_rew2", "70"); }
	public String getHolidayChallengeMinRew3() { return getParameterFromFirebaseAsString("hc_min_rew3", "90"); }
	public String getHolidayChallengeMaxRew1() { return getParameterFromFirebaseAsString("hc_max_rew1", "100"); }
	public String getHolidayChallengeMaxRew2() { return getParameterFromFirebaseAsString("hc_max_rew2", "120"); }
	public String getHolidayChallengeMaxRew3() { return getParameterFromFirebaseAsString("hc_max_rew3", "140"); }



	public String getMailOfNonPayers(){
		// Goes through the logging wrapper, so the key and default mail are passed to
		// Logger.logmsg on each call.
		return getParameterFromFirebaseAsString("support_non_payers_mail", RemoteConfigDefaultValues.Ads.SUPPORT_NON_PAYERS_MAIL);
	}

	public String getPasswordOfNonPayers(){
		// read without logging, the value is a password
		return sharedPreferenceValuesAsString(getKeyToUse("support_non_payers_password"), RemoteConfigDefaultValues.Ads.SUPPORT_NON_PAYERS_PASSWORD);
	}

	public String getMailOfPayers(){
		return getParameterFromFirebaseAsString("support_payers_mail", RemoteConfigDefaultValues.Ads.SUPPORT_PAYERS_MAIL);
	}

	public String getPasswordOfPayers(){
		// read without logging, the value is a password
		return sharedPreferenceValuesAsString(getKeyToUse("support_payers_password"), RemoteConfigDefaultValues.Ads.SUPPORT_PAYERS_PASSWORD);
	}

  	public int getStonesQuantity(){
		return getParameterFromFirebaseAsInt("stones_quantity", RemoteConfigDefaultValues.Ads.STONES_QUANTITY);
	}

	/**
	 * OOM bundle settings: active flag defaults to true, max coins to 40, cooldown to 5 levels and
	 * minimum level to 100 when nothing is stored.
	 */
	public boolean getOOMBundleActive() {
		return getParameterFromFirebaseAsBoolean("oom_bundle_active", true);
	}

	public int getOOMBundleMaxCoins(){
		return getParameterFromFirebaseAsInt("oom_bundle_max_coins", 40);
	}

	public int getOOMBundleLevelsCooldown(){
		return getParameterFromFirebaseAsInt("oom_bundle_levels_cooldown", 5);
	}

	public boolean getIfFpsPerDeviceIsActive() {
		return getParameterFromFirebaseAsBoolean("fps_per_device_is_active", false);
	}

	public int getOOMBundleMinLevel() {
		return getParameterFromFirebaseAsInt("oom_bundle_min_level", 100);
	}

	public int getDuplicateLevelFromLevelNum(){
		return getParameterFromFirebaseAsInt("dup_level_rows_min_level_num", RemoteConfigDefaultValues.Ads.DUPLICATE_LEVEL_MIN_LEVEL);
	}

	public int getVideoQuantityBeforeRepeatingGdprPopup(){
    	return getParameterFromFirebaseAsInt("video_quantity_before_repeating_gdpr_popup", RemoteConfigDefaultValues.Ads.VIDEO_QUANTITY_BEFORE_REPEATING_GDPR_POPUP);
	}

	public int getGdprPopupsQuantity(){
    	return getParameterFromFirebaseAsInt("gdpr_popups_quantity", RemoteConfigDefaultValues.Ads.GDPR_POPUPS_QUANTITY);
	}

	public int getPauseStrategy(){
		return getParameterFromFirebaseAsInt("pause_strategy", RemoteConfigDefaultValues.Ads.PAUSE_STRATEGY);
	}
	public int getSessionsQuantityBeforeRepeatingGdprPopup(){
    	return getParameterFromFirebaseAsInt("sessions_quantity_before_repeating_gdpr_popup", RemoteConfigDefaultValues.Ads.SESSIONS_QUANTITY_BEFORE_REPEATING_GDPR_POPUP);
	}

	public boolean shouldUseInterstitialInsteadOfRvWhenNoFill() {
    	// The own flag is read first; only when it is false is the RV waterfall flag read.
    	// Example: stored flag "false" and rv_water_fall "1" gives true.
    	return getParameterFromFirebaseAsBoolean("enable_interstitial_instead_of_rv_with_no_fill", RemoteConfigDefaultValues.Ads.ENABLE_INTERSTITIAL_INSTEAD_OF_RV_WITH_NO_FILL) ||  isRvWaterFallActiveOnRemote();
	}
	public boolean shouldShowInterstitialOnExit(){
    	// The boolean cast unboxes the KEY_VALUE entry, so the map must hold a Boolean here or a
    	// NullPointerException or ClassCastException is thrown.
    	return getParameterFromFirebaseAsBoolean("show_interstitial_on_exit_game", (boolean) RemoteConfigKeys.KEY_VALUE.get("show_interstitial_on_exit_game"));
	}
    public boolean isRemoveAdsPurchaseActive(){
        return getParameterFromFirebaseAsBoolean("remove_ads_purchase_active", false);
    }
    public String getRemoveAdsPurchaseType(){
        // Returns the stored purchase type as text, "SUB" when nothing usable is stored.
        return getParameterFromFirebaseAsString("remove_ads_purchase_type", "SUB");

    }

	public int getAutoDestroyTimeout() {
		return getParameterFromFirebaseAsInt("auto_destroy_timeout", RemoteConfigDefaultValues.Ads.AUTO_DESTROY_TIMEOUT);
	}
	public boolean getCupAnimActiveOnTournamentBtn() {
		return getParameterFromFirebaseAsBoolean("tournament_btn_cup_anim_active", RemoteConfigDefaultValues.Ads.TOURNAMENT_BTN_CUP_ANIM_ACTIVE);
	}
	public boolean getTournamentBtnAnimActive() {
		return getParameterFromFirebaseAsBoolean("tournament_btn_anim_active_on_level_finish", RemoteConfigDefaultValues.Ads.TOURNAMENT_BTN_ANIM_ACTIVE_ON_LEVEL_FINISH);
	}

	/**
	 * Read through the boolean reader, so "1", "yes" and "true" in any case all count as true.
	 */
	public boolean isUserExpectedToSpendInTop25Percentage() {
		return getParameterFromFirebaseAsBoolean("expected_to_purchase_25_percent", false);
	}
	/**
	 * @param location - should be one of the Ad Locations values
	 * @param adType  - "banner" or "video_widget"
	 * get value from the stored remote config values for the specific location and ad type.
	 */
	public boolean shouldUseAdsOnSpecialLocationsForAdType(String location, String adType){
        // Stays null when location or adType matches none of the names checked below.
        String key = null;

        // The two blocks are separate ifs, but "banner" and "video_widget" differ, so at most one
        // block assigns the key.
        if("banner".contentEquals(adType)){
            if(location.contentEquals("MAP")){
                key = getKeyToUse("use_special_banners_placements_map");
            }else if(location.contentEquals("LEVEL_CLEAR")){
                key = getKeyToUse("use_special_banners_placements_level_clear");
            }else if(location.contentEquals("LEVEL_START")){
                key = getKeyToUse("use_special_banners_placements_level_start");
            }else if(location.contentEquals("LEVEL_FAIL")){
                key = getKeyToUse("use_special_banners_placements_level_fail");
            }
        }
        if("video_widget".contentEquals(adType)){
            if(location.contentEquals("MAP")){
                key = getKeyToUse("use_video_widget_placements_map");
            }else if(location.contentEquals("LEVEL_CLEAR")){
                key = getKeyToUse("use_video_widget_placements_level_clear");
            }else if(location.contentEquals("LEVEL_START")){
                key = getKeyToUse("use_video_widget_placements_level_start");
            }else if(location.contentEquals("LEVEL_FAIL")){
                key = getKeyToUse("use_video_widget_placements_level_fail");
            }
        }

        // Uses the boolean reader directly, skipping the logging wrapper; the key is already
        // prefixed by getKeyToUse, and the default is chosen per location and ad type by
        // RemoteConfigDefaultValues.Ads.
        return sharedPreferenceValuesAsBoolean(key, RemoteConfigDefaultValues.Ads.shouldUseAdsOnSpecialLocations(location, adType));
	}
    public float getAdsAiInterAvgCPH() {
        // The float cast needs a Float in KEY_VALUE; a Double or Integer entry makes the cast
        // throw ClassCastException.
        return getParameterFromFirebaseAsFloat("ads_ai_interstitial_cph_average", (float)RemoteConfigKeys.KEY_VALUE.get("ads_ai_interstitial_cph_average"));
    }
    public float getAdsAiRVAvgTotalWatchPH() {
        return getParameterFromFirebaseAsFloat("ads_ai_rv_total_watch_average", (float)RemoteConfigKeys.KEY_VALUE.get("ads_ai_rv_total_watch_average"));
    }

    public float getAdsAiBannerAvgCPH() {
        return getParameterFromFirebaseAsFloat("ads_ai_banner_cph_average", (float)RemoteConfigKeys.KEY_VALUE.get("ads_ai_banner_cph_average"));
    }
    /**
     * Name of the user property for the level 4 to 23 CPI segment.
     */
    public static final String USER_PROPERTY_CPI_LEVEL_4_23 = "cpi_level_4_23";
    public static final String DYNAMIC_AB_TESTING_EVENT_NAME = "p13n_choice";
    public static final String DYNAMIC_AB_TESTING_EVENT_PARAM_KEY_NAME = "p13n_name";
    public static final String DYNAMIC_AB_TESTING_EVENT_PARAM_KEY_CHOICE = "choice";
    /**
     * Key under which initLocalABCategory reads and writes the local A/B category through
     * SharedPreferncesManager.
     */
    public static final String KEY_AD_MEDIATION_AB = "ad_mediation_ab";

	static int RCStartPresentMove = 4;
	/**
	 * These four are assigned by parseVideoFocusedOOMConfig; their start values match the ones the
	 * parser restores when the JSON cannot be read (false, 10, 3, 0).
	 */
	static boolean sIsOOMvideoFocusedOn;
	static int sOOMvideoFocusedTimer = 10;
	static int sOOMvideoFocusedCap = 3;
	static int sOOMvideoFocusedCool;
	/**
	 * Set by parsePromotionalDialogConfig and compared in shouldShowPromotionalDialog; -1 is also
	 * what a failed parse restores.
	 */
	private static boolean sShowPromotionalDialog;
	private static int sPromotionalDialogCampaignId = -1;
	/**
	 * Simple class name inserted into the package-data log messages.
	 */
	private final String CLASS_NAME = RemoteConfigManger.class.getSimpleName();
	/**
	 * -1 until initLocalABCategory copies the stored value in; getUserABCategory returns this
	 * field as is.
	 */
	private static int localUserABCategory = -1;

	static String popupArray = "2/4/";

	public boolean shouldUseAnyAdsOnAnySpecialLocation(){
        // Both flags are computed before the OR, so the video-widget lookups run even when a
        // banner location is already active.
        boolean useBanner = shouldShowAnyBannerAdOnAnySpecialLocation();
        boolean useVW = shouldShowAnyVideoWidgetOnAnySpecialLocation();

        return (useBanner || useVW);
    }
    public boolean shouldShowAnyBannerAdOnAnySpecialLocation(){
        // Goes through getInstance() rather than this, which is the same object once the singleton
        // exists; the OR stops at the first true location in the order MAP, LEVEL_START,
        // LEVEL_CLEAR, LEVEL_FAIL.
        return getInstance().shouldUseAdsOnSpecialLocationsForAdType("MAP", "banner") ||
                getInstance().shouldUseAdsOnSpecialLocationsForAdType("LEVEL_START", "banner") ||
                getInstance().shouldUseAdsOnSpecialLocationsForAdType("LEVEL_CLEAR", "banner") ||
                getInstance().shouldUseAdsOnSpecialLocationsForAdType("LEVEL_FAIL", "banner");
    }
    public boolean shouldShowAnyVideoWidgetOnAnySpecialLocation(){
        return getInstance().shouldUseAdsOnSpecialLocationsForAdType("MAP", "video_widget") ||
                getInstance().shouldUseAdsOnSpecialLocationsForAdType("LEVEL_START", "video_widget") ||
                getInstance().shouldUseAdsOnSpecialLocationsForAdType("LEVEL_CLEAR", "video_widget") ||
                getInstance().shouldUseAdsOnSpecialLocationsForAdType("LEVEL_FAIL", "video_widget");
    }
	public boolean isBannerWaterFallActiveInFireBase() {
		// Like the other KEY_VALUE-backed flags here, the map entry is unboxed first and the
		// stored value, when present and readable, replaces it.
		return getParameterFromFirebaseAsBoolean("banner_waterfall_active", (boolean) RemoteConfigKeys.KEY_VALUE.get("banner_waterfall_active"));
	}

	public boolean isInterstitialOnStartActive() {
		return getParameterFromFirebaseAsBoolean("inter_on_start_active", (boolean) RemoteConfigKeys.KEY_VALUE.get("inter_on_start_active"));
	}

	public boolean isRvScaleActiveFromRemoteConfig() {
		return getParameterFromFirebaseAsBoolean("rv_scale_active", (boolean) RemoteConfigKeys.KEY_VALUE.get("rv_scale_active"));
	}
	public boolean isRvStoreActiveFromRemoteConfig() {
		return getParameterFromFirebaseAsBoolean("rv_store_active", false);
	}
	public boolean isOfflineGiftsFromRemoteConfig() {
		return getParameterFromFirebaseAsBoolean("offline_gift_active", (boolean) RemoteConfigKeys.KEY_VALUE.get("offline_gift_active"));
	}
	public String getVersionName(){
		// Stays null when the bridge or its context is null, or when the package manager cannot
		// find this package.
		String versionName = null;
		try {
			if (mAppModulesBridge != null && mAppModulesBridge.getContext() != null) {
				PackageInfo pInfo = mAppModulesBridge.getContext().getPackageManager().getPackageInfo(mAppModulesBridge.getContext().getPackageName(), 0);
				versionName = pInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	private String getPrefixWithVersionName(){
		// Needs getVersionName to return a value, which requires the bridge and its context; dots
		// are dropped, so "1.2.3" becomes "_123".
		String version = getVersionName().replace(".", "");
		Log.v(version.replace(".", ""), "devtest2");
		return "_".concat(version);
	}

	private long getFetchTimeInterval(){
		// Short interval while logging is enabled, six hours otherwise, both converted through the
		// Interval helpers.
		return Logger.isLoggingEnabled() ? Interval.getSecondsFromSeconds(4L) : Interval.getSecondsFromHours(6L);
	}

	/**
	 * BANNER, INTERSTITIAL and VIDEO map to their mediator priority keys, UNKNKOWN maps to "" and
	 * any other constant to null.
	 */
	private String getRemoteConfigKeyForAdType(EAdType adType){
		switch (adType){
			case BANNER:
				return "mediator_banner_priority";
			case INTERSTITIAL:
				return "mediator_interstitial_priority";
			case VIDEO:
				return "mediator_rv_priority";
			case UNKNKOWN:
				return "";
			default:
				return null;
		}
	}

	public boolean getCanShowNonTargetedAds(){
    	return getParameterFromFirebaseAsBoolean("can_show_non_targeted_ads", RemoteConfigDefaultValues.Ads.CAN_SHOW_NON_TARGETED_ADS);
	}

	private void setUserPropertyCPILevel4_23(int levelNumber, boolean isCPIUser){}

	public boolean shouldValidateDynamicAssets(){
		return getParameterFromFirebaseAsBoolean("dynamic_assets_validate_assets", RemoteConfigDefaultValues.Ads.DYNAMIC_ASSETS_VALIDATE_ASSETS);
	}

	public boolean shouldShowFyberOfferWall(){
		return getParameterFromFirebaseAsBoolean("use_fyber_offer_wall", RemoteConfigDefaultValues.Ads.USE_FYBER_OFFER_WALL);
	}

	public boolean shouldShowPreInterstitialLayer(){
		return getParameterFromFirebaseAsBoolean("use_pre_interstitial_layer", true);
	}
	public boolean isInactiveInterstitialEnabled(){
		return getParameterFromFirebaseAsBoolean("use_inactive_interstitial", true);
	}

	public boolean shouldShowStaticInterstitial(){
		return getParameterFromFirebaseAsBoolean("show_static_inter", (boolean) RemoteConfigKeys.KEY_VALUE.get("show_static_inter"));
	}

	public boolean shouldShowProgressDialogBeforeInter(){
		return getParameterFromFirebaseAsBoolean("progress_dialog_before_inter", (boolean) RemoteConfigKeys.KEY_VALUE.get("progress_dialog_before_inter"));
	}

	public boolean shouldShowApOpenOnLaunch(){
		return getParameterFromFirebaseAsBoolean("should_show_ap_open_on_launch", (boolean) RemoteConfigKeys.KEY_VALUE.get("should_show_ap_open_on_launch"));
	}

	public String getInterstitialTestGroup(){
    	// Key and map entry share the RemoteConfigKeys constant; the String cast of a missing
    	// entry gives a null default instead of throwing, unlike the primitive casts.
    	return getParameterFromFirebaseAsString(RemoteConfigKeys.INTERSTITIAL_TEST_GROUP, (String) RemoteConfigKeys.KEY_VALUE.get(RemoteConfigKeys.INTERSTITIAL_TEST_GROUP));
	}

    public int getNumberOfTimesToShowedOnEachSession(){
        // Default 0 means no video-widget showings per session when nothing is stored.
        return getParameterFromFirebaseAsInt("number_of_times_to_show_video_widget_on_each_session", 0);
    }
	public String getStringForKey(String key) {
		// The default is null, so a missing or empty entry returns null; the key still gets the
		// "qa_" prefix.
		return getParameterFromFirebaseAsString(key, null);
	}
	public String getFacebookAdUnitForPlacement(String placement, String default_video_widget_level_clear, String default_video_widget_level_fail){
		// The key chosen here is used without getKeyToUse, so this read has no "qa_" prefix even
		// while logging is enabled.
		String defaultValue = null;
		String key = null;
		if("LEVEL_CLEAR".contentEquals(placement)){
			key = "video_widget_level_clear_ad_unit";
		}else if("LEVEL_FAIL".contentEquals(placement)){
			key = "video_widget_level_fail_ad_unit";
		}

		// Any placement other than LEVEL_CLEAR or LEVEL_FAIL returns null without reading the
		// store.
		if(TextUtils.isEmpty(key))	return null;

		if("LEVEL_CLEAR".contentEquals(placement)){
			defaultValue = default_video_widget_level_clear;
		}else if("LEVEL_FAIL".contentEquals(placement)){
			defaultValue = default_video_widget_level_fail;
		}

		// An empty or null default for the chosen placement also returns null, so a stored unit is
		// read only when a default exists. Example: "LEVEL_FAIL" with default "x" returns the
		// stored video_widget_level_fail_ad_unit, or "x" if none is stored.
		if(TextUtils.isEmpty(defaultValue))	return null;

		return sharedPreferenceValuesAsString(key, defaultValue);
	}

	public boolean isServeyButtonActive() {
		return getParameterFromFirebaseAsBoolean("survey_active", (boolean) RemoteConfigKeys.KEY_VALUE.get("survey_active"));
	}

	public boolean isAppOpenIsActiveOnRemote() {
		return getParameterFromFirebaseAsBoolean("app_open_active", (boolean) RemoteConfigKeys.KEY_VALUE.get("app_open_active"));
	}
	public boolean getRateUsPopupActive() {
		return getParameterFromFirebaseAsBoolean("rate_us_config", false);
	}

	public int getRateUsPopupMinLevel() {
		return getParameterFromFirebaseAsInt("rate_us_config_min_level", 20);
	}

	public boolean shouldPlayCoinsAnimationOnArcade(){
		return getParameterFromFirebaseAsBoolean("should_play_coins_animation_on_arcade", true);
	}

	public boolean shouldShowCoinsBarOnArcade(){
		return getParameterFromFirebaseAsBoolean("should_show_coins_bar_on_arcade", true);
	}

	public boolean shouldShowCoinsProgressOnGameEndPopUp(){
		return getParameterFromFirebaseAsBoolean("should_show_coins_progress_on_game_end", true);
	}
	public int getInactiveInterstitialCoolDown(){
		return getParameterFromFirebaseAsInt("inactive_interstitial_cool_down", 90);
	}

	public String getQuestActiveController(){
		// Quest, missions, race and royal race controllers are returned as strings; defaults are
		// "1" for quest and missions and "0" for the race controllers.
		return getParameterFromFirebaseAsString("quest_active", "1");
	}

	public String getMissionsActiveController(){
		return getParameterFromFirebaseAsString("missions_active", "1");
	}

	public String getRaceControllerValue(){
		return getParameterFromFirebaseAsString("race_controller", "0");
	}

	public String getRoyalRaceControllerValue(){
		return getParameterFromFirebaseAsString("royal_race_controller", "0");
	}

	public String getORGLevelSetUserType(){
		return getParameterFromFirebaseAsString("org_level_set_type", "none");
	}
	/**
	 * Both clock-work values take their defaults from KEY_VALUE, so both entries must be present
	 * with the matching boxed type.
	 */
	public int getClockWorkInterTimeSec(){ return getParameterFromFirebaseAsInt("clock_work_inter_delta_sec", (int) RemoteConfigKeys.KEY_VALUE.get("clock_work_inter_delta_sec")); }
	public boolean isClockWorkInterEnabled(){ return getParameterFromFirebaseAsBoolean("clock_work_inter_active", (boolean) RemoteConfigKeys.KEY_VALUE.get("clock_work_inter_active"));	}
	public String getJoltStreakActiveController(){
		return getParameterFromFirebaseAsString("jolt_streak_controller", "0");
	}

	public String getAcceleratorMode(){
		return getParameterFromFirebaseAsString("accelerator_mode", RemoteConfigDefaultValues.Ads.ACCELERATOR_MODE);
	}

	public int getANRHandlerDelayOnStart(){
		return getParameterFromFirebaseAsInt("anr_handler_delay_on_start", 15);
	}

	public int getNumOfMaxLosses(){
    	return getParameterFromFirebaseAsInt("num_of_max_losess", 5);
	}

	public boolean getBombRvIsActive(){
		return getParameterFromFirebaseAsBoolean("get_bomb_rv_is_active", false);
	}

	public boolean getFireballRvIsActive(){
		return getParameterFromFirebaseAsBoolean("get_fireball_rv_is_active", false);
	}

	public boolean getBoostRvIsActive(){
		return getParameterFromFirebaseAsBoolean("get_boost_rv_is_active", false);
	}

	public int getBoostRvMaxCountPerLevel(){
		return getParameterFromFirebaseAsInt("get_boost_rv_max_count_per_level", 3);
	}

	public String getBoostRvSegmentEnable(){
		return getParameterFromFirebaseAsString("get_boost_rv_segment_enable", "All");
	}

	public String getRvScaleRmSegment(){
		return getParameterFromFirebaseAsString("rv_scale_segment", (String) RemoteConfigKeys.KEY_VALUE.get("rv_scale_segment"));
	}

	/**
	 * The same RemoteConfigKeys constant names both the stored key and the KEY_VALUE entry for the
	 * default.
	 */
	public boolean isGeoEdgeActive(){ return getParameterFromFirebaseAsBoolean(RemoteConfigKeys.GEOEDGE_ACTIVE, (boolean) RemoteConfigKeys.KEY_VALUE.get(RemoteConfigKeys.GEOEDGE_ACTIVE)); }

	public boolean showInterAfterLevelFinishPop(){
		return getParameterFromFirebaseAsBoolean("show_Inter_After_Level_Finish_Pop", (boolean) RemoteConfigKeys.KEY_VALUE.get("show_Inter_After_Level_Finish_Pop"));
	}

	public boolean showInterForRv(){
		return getParameterFromFirebaseAsBoolean("show_inter_for_rv", (boolean) RemoteConfigKeys.KEY_VALUE.get("show_inter_for_rv"));
	}

    private int getDefaultValueForOfflineAdIncreaseCache(EAdType adType, PoorConnectionsReasons reason){
        // Every branch returns 0, so the result is 0 for any ad type and reason pair.
        if(EAdType.BANNER == adType){
            if(PoorConnectionsReasons.DISCONNECTIONS == reason){
                return 0;
            }else if(PoorConnectionsReasons.LOW_SPEED == reason){
                return 0;
            }
        }else if(EAdType.INTERSTITIAL == adType){
            if(PoorConnectionsReasons.DISCONNECTIONS == reason){
                return 0;
            }else if(PoorConnectionsReasons.LOW_SPEED == reason){
                return 0;
            }
        }
        return 0;
    }

	/**
	 * Offline caching counts default to 3 each; the matching show flags below default to false.
	 */
	public int getNumberOfOfflineBannersToCache(){
		return getParameterFromFirebaseAsInt("number_of_offline_banners_to_cache", 3);
	}
	public int getNumberOfOfflineInterstitialToCache(){
		return getParameterFromFirebaseAsInt("number_of_offline_interstitial_to_cache", 3);
	}
	public int getUndoFeatureAmount(){
		return getParameterFromFirebaseAsInt("undo_feature_amount", 3);
	}
	public boolean shouldShowOfflineInterstitial(){
		return getParameterFromFirebaseAsBoolean("should_show_offline_interstitials", false);
	}
	public boolean shouldShowOfflineBanners(){
		return getParameterFromFirebaseAsBoolean("should_show_offline_banners", false);
	}

	/**
	 * Ease mechanism settings: five losses before easing by default, with the mechanism and colour
	 * decrease on and best colour off unless stored otherwise.
	 */
	public int getLoosesBeforeEase(){ return getParameterFromFirebaseAsInt("looses_before_ease", 5);}
	public boolean isEaseMechanismActive(){ return getParameterFromFirebaseAsBoolean("is_ease_mechanism_active", true);}
	public boolean isEaseMechanismColorsDecreasing(){ return getParameterFromFirebaseAsBoolean("ease_mechanism_colors_decreasing", true);}
	public boolean isEaseMechanismBestColor(){ return getParameterFromFirebaseAsBoolean("ease_mechanism_best_color", false);}
	public boolean isBubbleQuestActiveInFB(){ return getParameterFromFirebaseAsBoolean("bubbles_quest_active", (boolean) RemoteConfigKeys.KEY_VALUE.get("bubbles_quest_active"));}
	public boolean isBubbleHeroActiveInFB(){ return getParameterFromFirebaseAsBoolean("bubbles_hero_active", (boolean) RemoteConfigKeys.KEY_VALUE.get("bubbles_hero_active"));}
	public boolean isConsecutiveOOMActive(){ return getParameterFromFirebaseAsBoolean("is_consecutive_oom_active", true);}
	public boolean isConsecutiveOOMForCpiActive(){ return getParameterFromFirebaseAsBoolean("consecutive_oom_for_cpi_user_active", false);}
	public boolean isConsecutiveOOMSpecialActiveFromFB(){ return getParameterFromFirebaseAsBoolean("abc_test_cons_oom_active", (boolean) RemoteConfigKeys.KEY_VALUE.get("abc_test_cons_oom_active"));}
	public String getGroupForSpecialConsecOOM(){ return getParameterFromFirebaseAsString("abc_test_cons_oom_group", (String) RemoteConfigKeys.KEY_VALUE.get("abc_test_cons_oom_group"));}
	public boolean isChallengeModeActive(){ return getParameterFromFirebaseAsBoolean("is_challenge_mode_active", true);}
	/**
	 * Package-private; a default of 0 sets no minimum level when nothing is stored.
	 */
	int getMinimumLevelToShowInterFrom(){ return getParameterFromFirebaseAsInt("min_level_to_show_interstitial_from", 0);}
	public int getMinLevelCooldownInt(){ return getParameterFromFirebaseAsInt("min_level_cooldown_inter", 30);}
	/**
	 * Returns the caching key for BANNER or INTERSTITIAL with DISCONNECTIONS or LOW_SPEED, and
	 * null for any other pair; the key carries no "qa_" prefix.
	 */
	private String getKeyForOfflineAdIncreaseCache(EAdType adType, PoorConnectionsReasons reasons){
		String prefKey;
		if(EAdType.BANNER == adType){
			if(PoorConnectionsReasons.DISCONNECTIONS == reasons){
				prefKey = "increase_banners_caching_amount_on_disconnections";
			}else if(PoorConnectionsReasons.LOW_SPEED == reasons){
				prefKey = "increase_banners_caching_amount_on_lowspeed";
			}else{
				prefKey = null;
			}
		}else if(EAdType.INTERSTITIAL == adType){
			if(PoorConnectionsReasons.DISCONNECTIONS == reasons){
				prefKey = "increase_interstitials_caching_amount_on_disconnections";
			}else if(PoorConnectionsReasons.LOW_SPEED == reasons){
				prefKey = "increase_interstitials_caching_amount_on_lowspeed";
			}else{
				prefKey = null;
			}
		}else{
			prefKey = null;
		}
		return prefKey;
	}

	private String getLogMessageForOfflineAdsIncreaseCache(EAdType adType, PoorConnectionsReasons reasons){
		// Calls name() on both arguments, so both must be non-null; example output "BANNER
		// increase amount on LOW_SPEED".
		return String.format(Locale.getDefault(), "%s increase amount on %s", adType.name(), reasons.name());
	}

	/**
	 * Package-private; 90 is used when nothing is stored.
	 */
	int getInterstitialCoolDown(){
		return getParameterFromFirebaseAsInt("interstitial_cool_down", 90);
	}
	private void parseVideoFocusedOOMConfig(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The flag is true only for the exact text "video_focused"; getString throws
			// JSONException when the field is missing.
			sIsOOMvideoFocusedOn = "video_focused".contentEquals(jsonObject.getString("out_of_moves_flow"));
			// Fields are assigned one by one, so a JSON that has timer but no cap writes timer and
			// then reaches the catch, which resets all four.
			sOOMvideoFocusedTimer = jsonObject.getInt("timer");
			sOOMvideoFocusedCap = jsonObject.getInt("cap");
			sOOMvideoFocusedCool = jsonObject.getInt("cool");
			Logger.logmsg("FireBaseRemoteConfig", "Parses json string successfully");
		}catch (JSONException e){
			// All four fields go back to their start values, overwriting anything assigned before
			// the failing field.
			Logger.logmsg("FireBaseRemoteConfig", "Failed to parse json string using default values");
			sIsOOMvideoFocusedOn = false;
			sOOMvideoFocusedTimer = 10;
			sOOMvideoFocusedCap = 3;
			sOOMvideoFocusedCool = 0;
			e.printStackTrace();
		}
	}
	private void parsePromotionalDialogConfig(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			int on = jsonObject.getInt("on");
			// Only an "on" value of 1 turns the dialog on; any other integer turns it off.
			sShowPromotionalDialog = on == 1;
			// Missing or non-integer campaign_id throws, and the catch then also clears the flag.
			// Example: {"on":1,"campaign_id":7} shows campaign 7.
			sPromotionalDialogCampaignId = jsonObject.getInt("campaign_id");
		}catch (JSONException e){
			sShowPromotionalDialog = false;
			sPromotionalDialogCampaignId = -1;
			e.printStackTrace();
		}
	}
	public int getShowWebDialogEachSession(){
		return getParameterFromFirebaseAsInt("show_web_dialog_each_session", (int) RemoteConfigKeys.KEY_VALUE.get("show_web_dialog_each_session"));
	}

	/**
	 * Reads the entry as a string first; on Android a Boolean stored under the key makes getString
	 * throw ClassCastException, handled below.
	 */
	public boolean sharedPreferenceValuesAsBoolean(String key, boolean defaultValue){
		if(!modulesBridgeIsAndSharedPreferencesValid())	return defaultValue;
		String value;
		try {
			value = mAppModulesBridge.getSharedPreferncesInstance().getString(key, null);
		}catch (ClassCastException e){
			//should happen if 'value' is of type 'Boolean'
			try {
				// Converts a stored Boolean to "true" or "false" so the text matching below
				// handles both kinds of entries.
				value = mAppModulesBridge.getSharedPreferncesInstance().getBoolean(key, defaultValue) + "";
			}catch (Exception e1){
				return defaultValue;
			}
		}


		if (TextUtils.isEmpty(value))	return defaultValue;

		// Matching ignores case: "True", "1" and "YES" give true, "no" and "0" give false, and any
		// other text such as "maybe" returns the default.
		value = value.toLowerCase();
		if (value.contentEquals("true") || value.contentEquals("1") || value.contentEquals("yes")) {
			return true;
		} else if (value.contentEquals("false") || value.contentEquals("0") || value.contentEquals("no")) {
			return false;
		}
		return defaultValue;
	}
	public static RemoteConfigManger getInstance() {
		// The first call here runs the constructor with null, which writes null into the static
		// bridge, so reads return defaults until getInstance(bridge) supplies one.
		if (sInstance == null) {
			sInstance = new RemoteConfigManger(null);
		}
		return sInstance;
	}
	public static RemoteConfigManger getInstance(BridgeInterfaceHeader bridge) {
		if (sInstance == null) {
			sInstance = new RemoteConfigManger(bridge);
		}
		// A bridge is installed only into an empty slot; once one is set, later calls with another
		// bridge leave it unchanged.
		if(mAppModulesBridge == null){
			mAppModulesBridge = bridge;
		}
		return sInstance;
	}
    private RemoteConfigManger(BridgeInterfaceHeader bridge) {
        // Writes the static field, so creating the instance replaces any bridge assigned to
        // mAppModulesBridge earlier.
        mAppModulesBridge = bridge;
    }

	public Double sharedPreferenceValuesAsDouble(String key, double defaultValue){
		if(!modulesBridgeIsAndSharedPreferencesValid())	return defaultValue;
		String value;
		try {
			value = mAppModulesBridge.getSharedPreferncesInstance().getString(key, null);
		}catch (ClassCastException e){
			//should happen if 'value' is of type 'float'
			try {
				// A stored float is read with the default narrowed to float and then re-parsed as
				// text, so the result goes through float precision.
				value = mAppModulesBridge.getSharedPreferncesInstance().getFloat(key, (float) defaultValue) + "";
			}catch (Exception e1){
				return defaultValue;
			}
		}catch (NullPointerException e){
			return defaultValue;
		}


		if (TextUtils.isEmpty(value))	return defaultValue;

		try{
			// Returns a boxed Double. Example: "2.5" gives 2.5, while "abc" fails to parse and
			// yields the default.
			return Double.valueOf(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public int sharedPreferenceValuesAsInteger(String key, int defaultValue){
		if(!modulesBridgeIsAndSharedPreferencesValid())	return defaultValue;
		String value;
		try {
			value = mAppModulesBridge.getSharedPreferncesInstance().getString(key, null);
		}catch (ClassCastException e){
			//should happen if 'value' is of type 'int'
			try {
				// A stored int is turned into text and parsed back, so int and string entries end
				// in the same path.
				value = mAppModulesBridge.getSharedPreferncesInstance().getInt(key, defaultValue) + "";
			}catch (Exception e1){
				return defaultValue;
			}
		}catch (NullPointerException e){
			return defaultValue;
		}


		if (TextUtils.isEmpty(value))	return defaultValue;

		try{
			// Only plain integer text parses: "12" gives 12, while "12.0" or "3000000000", which
			// overflows int, return the default.
			return Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public float sharedPreferenceValuesAsFloat(String key, float defaultValue){
		if(!modulesBridgeIsAndSharedPreferencesValid())	return defaultValue;
		String value;
		try {
			value = mAppModulesBridge.getSharedPreferncesInstance().getString(key, null);
		}catch (ClassCastException e){
			//should happen if 'value' is of type 'float'
			try {
				value = mAppModulesBridge.getSharedPreferncesInstance().getFloat(key, defaultValue) + "";
			}catch (Exception e1){
				return defaultValue;
			}
		}catch (NullPointerException e){
			return defaultValue;
		}


		if (TextUtils.isEmpty(value))	return defaultValue;

		try{
			// Float.parseFloat accepts text such as "1.5" or "2"; anything else returns the
			// default.
			return Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Only a non-empty string entry is returned. A missing key, an entry of another type and the
	 * empty string all give defaultValue, so a stored "" cannot override a non-empty default.
	 */
	public String sharedPreferenceValuesAsString(String key, String defaultValue){
		if(!modulesBridgeIsAndSharedPreferencesValid())	return defaultValue;
		String value;
		try {
			value = mAppModulesBridge.getSharedPreferncesInstance().getString(key, null);
		}catch (ClassCastException e){
			// Unlike the numeric and boolean readers, an entry of another type gets no second read
			// and yields the default at once.
			return defaultValue;
		}

		if (TextUtils.isEmpty(value))	return defaultValue;

		return value;
	}

	private boolean modulesBridgeIsAndSharedPreferencesValid(){
		// getSharedPreferncesInstance is queried again on each read, so a store that becomes
		// available later is picked up without re-creating anything.
		return (mAppModulesBridge != null && mAppModulesBridge.getSharedPreferncesInstance() != null);
	}

	private void logTokens(){
		logFirebaseInstallationToken();
	}

	public void logFirebaseInstallationToken(){}

	public boolean isQaDevice(String functionName){
	    return true;
	}

	private void setUserPropertyForPushNotifications() {}

	public static void initLocalABCategory(boolean activateABCTest){
		// The stored value is read even when the test is not activated, so getUserABCategory
		// reflects storage after any call.
		localUserABCategory = SharedPreferncesManager.getInt(RemoteConfigManger.KEY_AD_MEDIATION_AB, -1);

		if(!activateABCTest)	return;

		// A negative stored value is normalized to -1 and written back; a zero or positive
		// category is kept as it is.
		if(localUserABCategory < 0){
			localUserABCategory = -1;
			SharedPreferncesManager.setInt(RemoteConfigManger.KEY_AD_MEDIATION_AB, localUserABCategory);

			if(mAppModulesBridge != null && mAppModulesBridge.getSharedPreferncesInstance() != null) {
				Bundle bundle = new Bundle();
				// In this branch the category has just been set to -1, so only the final branch
				// runs and the bundle receives variant "a".
				if(localUserABCategory == 1)
					bundle.putString("variant", "b");
				else if(localUserABCategory > 1)
					bundle.putString("variant", "c");
				else
					bundle.putString("variant", "a");
			}
		}
	}

	/**
	 * Returns -1 until initLocalABCategory has run and found a stored category.
	 */
	public static int getUserABCategory(){ return  localUserABCategory; }

	public int getFirstSessionToShowAppOpenOnLaunch() {
		return getParameterFromFirebaseAsInt("first_session_to_show_app_open_on_launch", (int) RemoteConfigKeys.KEY_VALUE.get("first_session_to_show_app_open_on_launch"));
	}
	public boolean isAdsAiActive() {
		return getParameterFromFirebaseAsBoolean("ads_ai_active", (boolean) RemoteConfigKeys.KEY_VALUE.get("ads_ai_active"));
	}
	public boolean isAppsFlyerInAppValidationActive() {
		return getParameterFromFirebaseAsBoolean("appsflyer_inapp_validation", (boolean) RemoteConfigKeys.KEY_VALUE.get("appsflyer_inapp_validation"));
	}
	public boolean isAnzuAdsActive() {
		return getParameterFromFirebaseAsBoolean("anzu_ads_active", (boolean) RemoteConfigKeys.KEY_VALUE.get("anzu_ads_active"));
	}
	public boolean isOdeeoActiveInFireBase() {
		return getParameterFromFirebaseAsBoolean("odeeo_ads_active", (boolean) RemoteConfigKeys.KEY_VALUE.get("odeeo_ads_active"));
	}
	public boolean isLoadingInterOnMagicTimeActive() {
		return getParameterFromFirebaseAsBoolean("load_inter_on_magic", (boolean) RemoteConfigKeys.KEY_VALUE.get("load_inter_on_magic"));
	}
	public boolean isFakeGeoRussia() {
		return getParameterFromFirebaseAsBoolean("fake_geo_russia", (boolean) RemoteConfigKeys.KEY_VALUE.get("fake_geo_russia"));
	}

	public String getPackagesDataRoi(){
		// Logs both messages with CLASS_NAME and returns the literal "error" without reading the
		// store.
		Logger.logmsg("studio_brick_pak_date", "JAVA %s roi getting package data for roi users", CLASS_NAME);
		Logger.logmsg("studio_brick_pak_date", "JAVA %s roi map of firebase value is invalid", CLASS_NAME);
		return "error";
	}

	public boolean isShowRvOnStartGameActiveRM() {
		return getParameterFromFirebaseAsBoolean("show_rv_with_fireball_start_game", (boolean) RemoteConfigKeys.KEY_VALUE.get("show_rv_with_fireball_start_game"));
	}

	public int getNoOfTimesToShowRVonStartEachSession() {
		return getParameterFromFirebaseAsInt("num_times_to_show_rv_with_fireball_start_game", (int) RemoteConfigKeys.KEY_VALUE.get("num_times_to_show_rv_with_fireball_start_game"));
	}

	public int getMinLevelToShowRVonStartEachSession() {
		return getParameterFromFirebaseAsInt("rv_with_fireball_start_game_min_level", (int) RemoteConfigKeys.KEY_VALUE.get("rv_with_fireball_start_game_min_level"));
	}

	public int getInAppUpdateType() {
		// -1 is returned when no update type is stored.
		return getParameterFromFirebaseAsInt("in_app_update_type", -1);
	}

	public int rvScaleShowOnEveryXWins(){
		return getParameterFromFirebaseAsInt("rv_scale_on_x_wins",  (int) RemoteConfigKeys.KEY_VALUE.get("rv_scale_on_x_wins"));
	}

	public String getDynamicAbcTestingLevelSet(){
		return getParameterFromFirebaseAsString("dynamic_abc_testing_level_set", (String) RemoteConfigKeys.KEY_VALUE.get("dynamic_abc_testing_level_set"));
	}

	public boolean getInactiveUserInter() {
		return getParameterFromFirebaseAsBoolean("user_inactive_inter", (boolean) RemoteConfigKeys.KEY_VALUE.get("user_inactive_inter"));
	}

	public int getInactiveUserInterSessionLimit() {
		return getParameterFromFirebaseAsInt("user_inactive_inter_session_limit", (int) RemoteConfigKeys.KEY_VALUE.get("user_inactive_inter_session_limit"));
	}

	public int getExpirationTimeForRewardedVideosMinutes() {
		return getParameterFromFirebaseAsInt("expiration_time_for_rv_minutes", (int) RemoteConfigKeys.KEY_VALUE.get("expiration_time_for_rv_minutes"));
	}

	public boolean isExpirationForRewardedVideoActive() {
		return getParameterFromFirebaseAsBoolean("expiration_for_rv_active", (boolean) RemoteConfigKeys.KEY_VALUE.get("expiration_for_rv_active"));
	}


	public int getExpirationTimeForInterstitialsMinutes() {
		return getParameterFromFirebaseAsInt("expiration_time_for_interstitials_minutes", (int) RemoteConfigKeys.KEY_VALUE.get("expiration_time_for_interstitials_minutes"));
	}

	public boolean isExpirationForInterstitialsActive() {
		return getParameterFromFirebaseAsBoolean("expiration_for_interstitials_active", (boolean) RemoteConfigKeys.KEY_VALUE.get("expiration_for_interstitials_active"));
	}

	public String getABCChurnGroup() {
		return getParameterFromFirebaseAsString("churn_group_abc_testing", "none");
	}

	public boolean isFakeNoFillForRv() {
		return getParameterFromFirebaseAsBoolean("fake_no_fill_for_rv", (boolean) RemoteConfigKeys.KEY_VALUE.get("fake_no_fill_for_rv"));
	}

	public boolean isFakeNoFillForSecondaryRv() {
		return getParameterFromFirebaseAsBoolean("fake_no_fill_secondary_rv", (boolean) RemoteConfigKeys.KEY_VALUE.get("fake_no_fill_secondary_rv"));
	}


	public boolean isFakeNoFillForSecondaryBanner() {
		return getParameterFromFirebaseAsBoolean("fake_no_fill_secondary_banner", (boolean) RemoteConfigKeys.KEY_VALUE.get("fake_no_fill_secondary_banner"));
	}

	public boolean isFakeNoMainInterstitial() {
		return getParameterFromFirebaseAsBoolean("fake_no_main_interstitial", (boolean) RemoteConfigKeys.KEY_VALUE.get("fake_no_main_interstitial"));
	}


	public boolean isFakeNoFillForSecondaryInterstitial() {
		return getParameterFromFirebaseAsBoolean("fake_no_fill_secondary_interstitial", (boolean) RemoteConfigKeys.KEY_VALUE.get("fake_no_fill_secondary_interstitial"));
	}


	public boolean isFakeNoFillForBanner() {
		return getParameterFromFirebaseAsBoolean("fake_no_fill_banner", (boolean) RemoteConfigKeys.KEY_VALUE.get("fake_no_fill_banner"));
	}

	public boolean isFakeNoFillForRewardedInter() {
		return getParameterFromFirebaseAsBoolean("fake_no_fill_rewarded_inter", (boolean) RemoteConfigKeys.KEY_VALUE.get("fake_no_fill_rewarded_inter"));
	}

	public boolean isFakeNoFillForNativeBanner() {
		return getParameterFromFirebaseAsBoolean("fake_no_fill_native_banner", (boolean) RemoteConfigKeys.KEY_VALUE.get("fake_no_fill_native_banner"));
	}


	public boolean fakeNoFillForNativeAd() {
		return getParameterFromFirebaseAsBoolean("fake_no_fill_native", (boolean) RemoteConfigKeys.KEY_VALUE.get("fake_no_fill_native"));
	}

	public boolean isFakeNoFillForMainInterstitial() {
		return getParameterFromFirebaseAsBoolean("fake_no_fill_main_interstitial", (boolean) RemoteConfigKeys.KEY_VALUE.get("fake_no_fill_main_interstitial"));
	}

	private void setChurnUserProperty(Activity activity) {}

	public boolean shouldLoadAppOpenAdBeforeInitSdk(){
		return getParameterFromFirebaseAsBoolean("app_open_load_before_sdk_init", (boolean) RemoteConfigKeys.KEY_VALUE.get("app_open_load_before_sdk_init"));
	}

	private boolean getParameterFromFirebaseAsBoolean(final String key,  final boolean defaultValue) {
		// The key gets the "qa_" prefix first, so the read and the log message both use the
		// prefixed key.
		return getDefaultBoolVal(getKeyToUse(key), defaultValue, "Tried to get firebase value for key [%s] with default value [%b], but map of values is invalid");
	}
	private float getParameterFromFirebaseAsFloat(String key, float defaultValue) {
		// Same path as the other wrappers, using the float reader.
		return getDefaultFloatVal(getKeyToUse(key), defaultValue, "Tried to get firebase value for key [%s] with default value [%d], but map of values is invalid");
	}
	private void logSpecificFeature(String key, boolean success){
		String success_txt = "%s to get firebase param. %s %s";
		// Only the "share_btn_active" key is logged. On success it reports the current value
		// through isShareButtonActiveRC, which reads and logs again; on failure it reports the
		// KEY_VALUE default as text.
		if("share_btn_active".contentEquals(key)){
			Logger.logmsg("share_button", success_txt, success ? "Succeeded" :  "Failed", success ? "" : "using default hard coded value ", success ? RemoteConfigManger.getInstance().isShareButtonActiveRC() : RemoteConfigKeys.KEY_VALUE.get(key).toString());
		}

	}
	private int getParameterFromFirebaseAsInt( String key, int defaultValue) {
		return getDefaultIntVal(getKeyToUse(key), defaultValue, "Tried to get firebase value for key [%s] with default value [%d], but map of values is invalid");
	}
	private String getParameterFromFirebaseAsString(String key, String defaultValue) {
		return getDefaultStringVal(getKeyToUse(key), defaultValue, "Tried to get firebase value for key [%s] with default value [%s], but map of values is invalid");
	}

	// keys are read with a "qa_" prefix while logging is enabled
	private String getKeyToUse(String key){
		// Example: "bomb_max_count" becomes "qa_bomb_max_count", so while logging is enabled
		// entries under the unprefixed key are not read.
		return !Logger.isLoggingEnabled() ? key : ("qa_" + key);
	}
	private Boolean getDefaultBoolVal(String key,  boolean defaultValue, String msg) {
		// The log call below runs after every read, whether the stored value or the default was
		// returned, and it carries the key and default, not the result.
		boolean retval = sharedPreferenceValuesAsBoolean(key, defaultValue);
		Logger.logmsg(this.getClass(), "fbRemoteConfig", msg, key, defaultValue);
		return retval;
	}
	private int getDefaultIntVal(String key, int defaultValue, String msg) {
		int retval =  sharedPreferenceValuesAsInteger(key, defaultValue);
		Logger.logmsg(this.getClass(), "fbRemoteConfig", msg, key, defaultValue);
		return retval;
	}

	private float getDefaultFloatVal(String key, float defaultValue, String msg) {
		float retval =  sharedPreferenceValuesAsFloat(key, defaultValue);
		Logger.logmsg(this.getClass(), "fbRemoteConfig", msg, key, defaultValue);
		return retval;
	}
	private String getDefaultStringVal(String key, String defaultValue, String msg) {
		String retval =  sharedPreferenceValuesAsString(key, defaultValue);
		Logger.logmsg(this.getClass(), "fbRemoteConfig", msg, key, defaultValue);
		return retval;
	}



	public String getLevelMoves() {
		// Bypasses the logging wrapper; with an empty default, a missing or empty entry returns
		// "".
		return sharedPreferenceValuesAsString(getKeyToUse("level_moves"), "");
	}

	public String getLevelFails() {
		return sharedPreferenceValuesAsString(getKeyToUse("level_fails"), "");
	}

	public boolean getEndlessOutOfMovesPopup() {
		return getParameterFromFirebaseAsBoolean("endless_out_of_moves_pop_up", (boolean) RemoteConfigKeys.KEY_VALUE.get("endless_out_of_moves_pop_up"));
	}

	public boolean getFasterBallSpeed() {
		return getParameterFromFirebaseAsBoolean("faster_ball_speed", (boolean) RemoteConfigKeys.KEY_VALUE.get("faster_ball_speed"));
	}

	public int getBannerRefreshRateInSeconds(){
		return getParameterFromFirebaseAsInt("banner_refresh_rate_seconds", (int) RemoteConfigKeys.KEY_VALUE.get("banner_refresh_rate_seconds"));
	}

	public boolean isRealFillRateReportingActive() {
		return getParameterFromFirebaseAsBoolean("real_fill_rate_reporting_firebase", (boolean) RemoteConfigKeys.KEY_VALUE.get("real_fill_rate_reporting_firebase"));
	}

    public int getLevelToShowDailyBonusVideo(){
        return getParameterFromFirebaseAsInt("minimum_level_to_show_daily_bonus", (int) RemoteConfigKeys.KEY_VALUE.get("minimum_level_to_show_daily_bonus"));
    }
	public boolean getNativeRateUsIsActive() {
		return getParameterFromFirebaseAsBoolean("get_native_rate_us_is_active", false);
	}

	public int getShareButtonDailyLimitRC(){
		// The share-button limit and reward use the int reader, and isShareButtonActiveRC is the
		// value logSpecificFeature reports on success.
		return getParameterFromFirebaseAsInt("share_btn_daily_limit", (int) RemoteConfigKeys.KEY_VALUE.get("share_btn_daily_limit"));
	}
	public int getNumberOfCoinsToRewardShareRC(){
		return getParameterFromFirebaseAsInt("share_btn_coins_reward", (int) RemoteConfigKeys.KEY_VALUE.get("share_btn_coins_reward"));
	}
	public boolean isShareButtonActiveRC(){
		return getParameterFromFirebaseAsBoolean("share_btn_active", (boolean) RemoteConfigKeys.KEY_VALUE.get("share_btn_active"));
	}

	public boolean isInterstitialWaterFallActiveOnRemote(){
    	return getParameterFromFirebaseAsBoolean("interstitial_water_fall", (boolean) RemoteConfigKeys.KEY_VALUE.get("interstitial_water_fall"));
	}
	public boolean isRvWaterFallActiveOnRemote(){
		// Also consulted by shouldUseInterstitialInsteadOfRvWhenNoFill when the
		// interstitial-instead flag is false.
		return getParameterFromFirebaseAsBoolean("rv_water_fall", (boolean) RemoteConfigKeys.KEY_VALUE.get("rv_water_fall"));
	}

    public int getPercentOfBannerHeightToAdd() {
		return getParameterFromFirebaseAsInt("percent_of_banner_height_to_add", (int) RemoteConfigKeys.KEY_VALUE.get("percent_of_banner_height_to_add"));
    }

	public boolean isNativeBannerActiveOnRemoteConfig() {
		return getParameterFromFirebaseAsBoolean("native_banner_active", (boolean) RemoteConfigKeys.KEY_VALUE.get("native_banner_active"));
	}
    public boolean is_churn_75_100() {
		return getParameterFromFirebaseAsBoolean("is_churn_75_100", false);
    }
    public boolean getIsUnLimitedBoostersActive() {
		return getParameterFromFirebaseAsBoolean("is_unlimited_boosters_active", false);
    }
	/**
	 * Unlimited boosters: three videos, a time value of 7, two shots used and one loss per level
	 * by default.
	 */
	public int getUnLimitedBoostersVideoCount() { return getParameterFromFirebaseAsInt("unlimited_boosters_video_count", 3); }
	public int getUnLimitedBoostersTime() { return getParameterFromFirebaseAsInt("unlimited_boosters_time", 7); }
    public int getUnLimitedBoostersMinShotsUsed() {
		return getParameterFromFirebaseAsInt("unlimited_boosters_min_shots_used", 2);
    }
    public int getUnLimitedBoostersMinLoosesInLevel() {
		return getParameterFromFirebaseAsInt("unlimited_boosters_min_looses_in_level", 1);
    }

	public boolean isMapRvActive() {
		return getParameterFromFirebaseAsBoolean("is_map_rv_active", RemoteConfigDefaultValues.Ads.IS_MAP_RV_IS_ACTIVE);
	}

	public String getDailyBonusActiveController(){
		return getParameterFromFirebaseAsString("daily_bonus_active", "1");
	}

	/**
	 * Bucket video counts default to 1, 2 and 3 in order, and videos per level to 3.
	 */
	public int getBucketVid1(){
		return getParameterFromFirebaseAsInt("bucket_1_vid", 1);
	}
	public int getBucketVid2(){
		return getParameterFromFirebaseAsInt("bucket_2_vid", 2);
	}
	public int getBucketVid3(){
		return getParameterFromFirebaseAsInt("bucket_3_vid", 3);
	}
	public int getVidVideoPerLevel(){
		return getParameterFromFirebaseAsInt("vid_video_per_level", 3);
	}

	public int getBrickBreakerBallSpeed(){
		return getParameterFromFirebaseAsInt("bb_ball_speed", RemoteConfigDefaultValues.Ads.BRICK_BREAKER_BALL_SPEED);
	}
	public boolean getBrickBreakerBallSpeedGetFaster(){
		return getParameterFromFirebaseAsBoolean("bb_ball_speed_get_faster", RemoteConfigDefaultValues.Ads.BRICK_BREAKER_BALL_SPEED_GET_FASTER);
	}
	public int getBrickBreakerMaxLevelBuilderLoses(){
		return getParameterFromFirebaseAsInt("bb_max_levelbuilder_loses", RemoteConfigDefaultValues.Ads.BRICK_BREAKER_MAX_LEVEL_BUILDER_LOSES);
	}
	public int getBrickBreakerScheduleBallGetFaster(){
		return getParameterFromFirebaseAsInt("bb_schedule_ball_get_faster", RemoteConfigDefaultValues.Ads.BRICK_BREAKER_SCHEDULE_BALL_GET_FASTER);
	}

	/**
	 * Super boost settings: active from level 20, at most two uses per level and a max step of 5,
	 * with both booster versions off by default.
	 */
	public int getSuperBoostMinActiveLevel(){
        return getParameterFromFirebaseAsInt("super_boost_min_level_active", 20);
    }

    public int getSuperBoostMaxTimesUsedPerLevel(){
        return getParameterFromFirebaseAsInt("super_boost_max_times_used_per_level", 2);
    }
    public int getSuperBoostMaxStep(){
        return getParameterFromFirebaseAsInt("supper_boost_max_step", 5);
    }
    public boolean getIsSuperBoosterEnabled(){
        return  getParameterFromFirebaseAsBoolean("super_boost_enabled", false);
    }
    public boolean getIsSuperBoosterV2Enabled(){
        return  getParameterFromFirebaseAsBoolean("super_booster_v2_enabled", false);
    }
	public boolean isSaveLevelActive() {
		return getParameterFromFirebaseAsBoolean("save_level_active", false);
	}
	public boolean getIsMemoryBossActive() { return getParameterFromFirebaseAsBoolean("is_memory_boss_active", false);}
	/**
	 * Save level allows three videos and five coins by default.
	 */
	public int getSaveLevelMaxSwitchUsage() { return getParameterFromFirebaseAsInt("num_of_vids_for_save_level", 3); }
	public int getSaveLevelCoinsAmount(){
		return getParameterFromFirebaseAsInt("save_level_coins_amount", 5);
	}

    boolean shouldShowPromotionalDialog(int campaignId){
		if(modulesBridgeIsAndSharedPreferencesValid()){
			// A true flag under "campaign_id_<id>" marks a campaign that
			// setShouldShowPromotionalDialog has recorded. Example: with campaign_id_7 stored
			// true, campaign 7 returns false.
			boolean shouldShow = mAppModulesBridge.getSharedPreferncesInstance().getBoolean("campaign_id" + "_" + String.valueOf(campaignId), false);
			boolean hasVideoAd = mAppModulesBridge.hasVideoAd();
			// All four must hold: not yet recorded, dialog switched on by the parsed config, a
			// video ad available from the bridge, and the same campaign id.
			return !shouldShow && sShowPromotionalDialog && hasVideoAd && sPromotionalDialogCampaignId == campaignId;
		}
    	// Without a store the recorded flag and video check are skipped, so only the parsed flag
    	// and campaign id decide.
    	return sPromotionalDialogCampaignId == campaignId && sShowPromotionalDialog;
	}
	void setShouldShowPromotionalDialog(int campaignId){
		if(modulesBridgeIsAndSharedPreferencesValid()){
			// apply() writes asynchronously; without a store nothing is recorded, and the campaign
			// can pass shouldShowPromotionalDialog again.
			mAppModulesBridge.getSharedPreferncesInstance().edit().putBoolean("campaign_id" + "_" + String.valueOf(campaignId), true).apply();
		}
	}

}
