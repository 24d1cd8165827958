/*
 * Runs a tool-switching home screen with ad support. onCreate stores a first-run date in
 * preferences once. bindViews looks up the tool buttons and settings icon, and onResume calls
 * updateToolButtons, which colours the button of currentTool and wires the others to open their
 * screens, each followed by showInterstitial. loadAds starts an AdMob banner and interstitial
 * whose failure listeners fall back to the Audience Network equivalents, and showInterstitial
 * shows whichever of the two is loaded. bindViews must run before onResume for any listener to be
 * attached, since updateToolButtons skips null views; onDestroy releases both banners.
 */
package app.ui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.res.util.AppUtils;
import app.util.AppActions;
import app.util.PrefUtils;
import app.util.UiUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.selvenia.voice.recorder.audiorecorder.R;
import com.selvenia.voice.recorder.audiorecorder.activity.CompassActivity;
import com.selvenia.voice.recorder.audiorecorder.activity.FlashlightActivity;
import com.selvenia.voice.recorder.audiorecorder.activity.RecorderActivity;
import com.selvenia.voice.recorder.audiorecorder.activity.SettingsActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * HomeActivity — manages the tool-switching UI and ad loading.
 */
public class HomeActivity extends AppCompatActivity {

  /**
   * Used as the Context for every screen start, colour lookup and ad object below.
   */
  public Activity activity = this;
  /**
   * Selects which tool button is highlighted and which one ignores clicks; compared against
   * "recorder", "compass", "flashlight" and "recording_list".
   */
  public String currentTool = "recorder";

  /**
   * Null until bindViews runs; updateToolButtons checks each one before use.
   */
  public Button recorderButton, compassButton, flashlightButton;
  public ImageView settingsImage;
  public AdView bannerAd;

  public com.facebook.ads.AdView fanBannerAd;
  public InterstitialAd interstitialAd;
  public com.facebook.ads.InterstitialAd fanInterstitialAd;

  /**
   * Formatted as yyyyMMdd and compared with the same formatting in loadAdMobInterstitial.
   */
  public String firstRunDate;
  public PopupMenu popupMenu;
  public PopupMenu secondPopupMenu;

  /**
   * Entry point used by the AdMob banner's failure listener; it loads the Audience Network banner
   * into the same container.
   */
  public static void fallBackToFanBanner(HomeActivity activity, LinearLayout container) {
    activity.loadFanBanner(container);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    firstRunDate = PrefUtils.getString("FIRST_RUN_DATE", "");
    // An empty stored value marks the first launch; the date is saved then and kept on every later
    // launch.
    if (UiUtils.isBlank(firstRunDate)) {
      firstRunDate = AppUtils.formatDate(null, "yyyyMMdd");
      PrefUtils.putValue("FIRST_RUN_DATE", firstRunDate);
    }
  }

  @Override
  public void onDestroy() {
    // Banners are released before super.onDestroy, whichever of the two networks supplied them.
    if (bannerAd != null) {
      bannerAd.destroy();
    }
    bannerAd = null;
    if (fanBannerAd != null) {
      fanBannerAd.destroy();
    }
    fanBannerAd = null;
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reapplied on every resume so the highlight and click handlers match currentTool, which may
    // be set after creation.
    updateToolButtons();
  }

  public void updateToolButtons() {
    if (recorderButton != null) {
      recorderButton.setTextColor(UiUtils.getColor(activity, currentTool.equals("recorder") ? R.color.colorPrimary : R.color.color_drk_grey1));
      recorderButton.setOnClickListener(view -> {
        // Clicking the active tool does nothing; otherwise the target screen starts and an
        // interstitial is shown if one is loaded.
        if (!currentTool.equals("recorder")) {
          AppActions.startScreen(activity, RecorderActivity.class, true);
          showInterstitial();
        }
      });
    }
    if (compassButton != null) {
      compassButton.setTextColor(UiUtils.getColor(activity, currentTool.equals("compass") ? R.color.colorPrimary : R.color.color_drk_grey1));
      compassButton.setOnClickListener(view -> {
        if (!currentTool.equals("compass")) {
          AppActions.startScreen(activity, CompassActivity.class, true);
          showInterstitial();
        }
      });
    }
    if (flashlightButton != null) {
      flashlightButton.setTextColor(UiUtils.getColor(activity, currentTool.equals("flashlight") ? R.color.colorPrimary : R.color.color_drk_grey1));
      flashlightButton.setOnClickListener(view -> {
        if (!currentTool.equals("flashlight")) {
          AppActions.startScreen(activity, FlashlightActivity.class, true);
          showInterstitial();
        }
      });
    }
    // On the recording_list screen the settings icon gets no click listener from here.
    if (settingsImage != null && !currentTool.equals("recording_list")) {
      settingsImage.setOnClickListener(view -> {
        // The menu is built on the first click and reused afterwards.
        if (popupMenu == null) {
          ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, R.style.PopupMenu);
          popupMenu = new PopupMenu(contextThemeWrapper, settingsImage, Gravity.RIGHT);
          popupMenu.inflate(R.menu.menu_main);
          popupMenu.setOnMenuItemClickListener(menuItem -> {
            // Handled items return true; other ids return false, leaving the event unconsumed.
            switch (menuItem.getItemId()) {
              case R.id.action_settings:
                // Only the settings entry is followed by an interstitial; rate, about and share
                // are not.
                AppActions.startScreen(activity, SettingsActivity.class, false);
                showInterstitial();
                return true;
              case R.id.action_rate:
                AppActions.rateApp(activity);
                return true;
              case R.id.action_about:
                AppActions.showAboutDialog(activity);
                return true;
              case R.id.action_share:
                AppActions.shareApp(activity);
                return true;
            }
            return false;
          });
        }
        popupMenu.show();
      });
    }
  }

  public void bindViews() {
    recorderButton = findViewById(R.id.btnToolRecorder);
    compassButton = findViewById(R.id.btnToolCompass);
    flashlightButton = findViewById(R.id.btnToolFlashlight);
    settingsImage = findViewById(R.id.imageViewSettings);
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  public void loadAdMobInterstitial() {
    boolean isFirstRunApp = AppUtils.formatDate(null, "yyyyMMdd").equals(firstRunDate);
    try {
      MobileAds.initialize(activity, "YOUR_ADMOB_APP_ID");
      interstitialAd = new InterstitialAd(activity);
      if (isFirstRunApp) {
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        new AdRequest.Builder().build();
      } else {
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        new AdRequest.Builder().build();
      }
      // On load failure the AdMob interstitial is dropped and the Audience Network one is set up
      // instead; after it is closed, a new request is loaded so a later showInterstitial can find
      // one.
      interstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
          try {
            interstitialAd = null;
          } catch (Exception e) {
          }
          fallBackToFanInterstitial(HomeActivity.this);
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdClosed() {
          interstitialAd.loadAd(new AdRequest.Builder().build());
        }
      });
    } catch (Exception e2) {
    }
  }

  /**
   * Reached from fallBackToFanInterstitial after the AdMob interstitial fails to load.
   */
  public final void loadFanInterstitial() {
    try {
      AudienceNetworkAds.initialize(activity);
      AudienceNetworkAds.isInAdsProcess(activity);
      fanInterstitialAd = new com.facebook.ads.InterstitialAd(activity, "YOUR_FAN_INTERSTITIAL_PLACEMENT_ID");
      fanInterstitialAd.setAdListener(new InterstitialAdListener() {
        public void onAdLoaded(Ad ad) {
        }

        // Destroying and clearing the field on error lets showInterstitial skip this network.
        public void onError(Ad ad, AdError adError) {
          try {
            fanInterstitialAd.destroy();
            fanInterstitialAd = null;
          } catch (Exception e) {
          }
        }

        public void onAdClicked(Ad ad) {
        }

        public void onInterstitialDismissed(Ad ad) {
        }

        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }
      });
    } catch (Exception e) {
    }
  }

  /**
   * AdMob takes priority; the Audience Network ad is shown only when AdMob has none loaded, and if
   * neither is loaded nothing appears. Exceptions are swallowed so an ad error does not interrupt
   * the caller.
   */
  public void showInterstitial() {
    try {
      if (interstitialAd != null && interstitialAd.isLoaded()) {
        interstitialAd.show();
      } else if (fanInterstitialAd != null && fanInterstitialAd.isAdLoaded()) {
        fanInterstitialAd.show();
      }
    } catch (Exception e) {
    }
  }

  /**
   * Called from the AdMob interstitial listener with the outer activity.
   */
  public static void fallBackToFanInterstitial(HomeActivity activity) {
    activity.loadFanInterstitial();
  }

  /**
   * The banner is only added to container once it loads, replacing the container's current
   * children; on failure the Audience Network banner is tried in the same container.
   */
  public void loadAdMobBanner(final LinearLayout container) {
    try {
      bannerAd = new AdView(activity);
      AdSize size = AdSize.BANNER;
      bannerAd.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
      bannerAd.setAdListener(new AdListener() {
        @Override
        public void onAdLoaded() {
          try {
            container.removeAllViews();
          } catch (Exception e) {
          }
          container.addView(bannerAd, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
          super.onAdFailedToLoad(errorCode);
          fallBackToFanBanner(HomeActivity.this, container);
        }
      });
      new AdRequest.Builder().build();
    } catch (Exception e2) {
    }
  }

  public final void loadFanBanner(final LinearLayout container) {
    try {
      AudienceNetworkAds.initialize(activity);
      AudienceNetworkAds.isInAdsProcess(activity);
      // Fixed 50-dp-high banner; like the AdMob one it is added to container only in onAdLoaded.
      fanBannerAd = new com.facebook.ads.AdView(activity, "YOUR_FAN_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
      fanBannerAd.setAdListener(new com.facebook.ads.AdListener() {
        @Override
        public void onAdLoaded(Ad ad) {
          try {
            container.removeAllViews();
          } catch (Exception e) {
          }
          container.addView(fanBannerAd, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // Errors leave the container unchanged; there is no further fallback.
        @Override
        public void onError(Ad ad, AdError adError) {

        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
      });
    } catch (Exception e) {
    }
  }

  /**
   * Expects the banner container from the caller's layout; the interstitial needs no container.
   */
  public void loadAds(LinearLayout container) {
    loadAdMobBanner(container);
    loadAdMobInterstitial();
  }
}
