/*
 * Settings screen that shows two recording preferences and writes each change back as soon as it
 * is made. The quality index, 1 by default, chooses a label from AppConstants.qualityLabels, and a
 * popup menu maps its three items to indices 0, 1 and 2. Each index is stored both in preferences
 * and in the text view's tag. The stereo switch stores a channel count of 2 when on and 1 when
 * off.
 */
package com.selvenia.voice.recorder.audiorecorder.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;

import app.ui.HomeActivity;
import app.util.AppConstants;
import app.util.PrefUtils;

import com.selvenia.voice.recorder.audiorecorder.R;

public class SettingsActivity extends HomeActivity {

    public Activity thisActivity = this;
    public ImageView backButton;
    public PopupMenu qualityMenu;
    public TextView qualityText;
    public SwitchCompat stereoSwitch;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);
        this.backButton = findViewById(R.id.imageViewBack);
        int qualitySetIdx = PrefUtils.getInt("R_SHARE_PRE_QUALITY_IDX", 1);
        // The stored index is used directly as an array index, so it must lie within the range of
        // qualityLabels.
        String qualityLabel = AppConstants.qualityLabels[qualitySetIdx];
        this.qualityText = findViewById(R.id.textViewAudioQuality);
        this.qualityText.setText(qualityLabel);
        this.qualityText.setTag(qualitySetIdx);
        this.qualityText.setOnClickListener(view -> {
            showQualityMenu(view);
        });
        int channelSetting = PrefUtils.getInt("R_SHARE_PRE_NO_CHANNEL", 1);
        this.stereoSwitch = findViewById(R.id.switchStereo);
        // Only a stored value of 2 turns the switch on; any other value shows as mono.
        this.stereoSwitch.setChecked(channelSetting == 2);
        this.stereoSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int noChannel = isChecked ? 2 : 1;
            PrefUtils.putValue("R_SHARE_PRE_NO_CHANNEL", noChannel);
        });

        this.backButton.setOnClickListener(view -> finish());
    }

    @Override
    public void onResume() {
        currentTool = "settings";
        super.onResume();
        loadAdMobBanner(findViewById(R.id.layoutAd));
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    public void showQualityMenu(View view) {

        ContextThemeWrapper wrapper = new ContextThemeWrapper(thisActivity, R.style.PopupMenu);
        // The menu is built once and reused, so its anchor and the view used by the listener are
        // those of the first call. The cast is sound because only qualityText calls this method.
        if (qualityMenu == null) {
            qualityMenu = new PopupMenu(wrapper, view, Gravity.RIGHT);
            qualityMenu.inflate(R.menu.popup_quality);
            qualityMenu.setOnMenuItemClickListener(item -> {
                TextView tv = (TextView) view;
                tv.setText(item.getTitle());
                // Each of the three menu items writes its index to both the tag and preferences.
                // An unmatched item returns false and leaves the tag and preferences unchanged,
                // although its title has already been copied.
                switch (item.getItemId()) {
                    case R.id.mnu_low:
                        tv.setTag(0);
                        PrefUtils.putValue("R_SHARE_PRE_QUALITY_IDX", 0);
                        return true;
                    case R.id.mnu_mid:
                        tv.setTag(1);
                        PrefUtils.putValue("R_SHARE_PRE_QUALITY_IDX", 1);
                        return true;
                    case R.id.mnu_high:
                        tv.setTag(2);
                        PrefUtils.putValue("R_SHARE_PRE_QUALITY_IDX", 2);
                        return true;
                }
                return false;
            });
        }
        qualityMenu.show();
    }
}
