/*
 * Lists every regular file in the app's root recording folder as a VoiceFile with a formatted
 * duration, modification date and size, sorts them by a saved preference and shows them through
 * VoiceListAdapter. The adapter's click callback passes an action code: 1 opens a playback dialog
 * and 2 opens a rename, share and delete menu. Playback state is kept in the shared mediaPlayer,
 * isPlaying, currentPosition and seekBar fields, which updateProgress polls every 200 ms through
 * handler until onDestroy removes the callback and releases the player. The sort choice is stored
 * under two PrefUtils keys that sortRecordings reads on load and that saveSortAndRefresh rewrites
 * before re-sorting the adapter's list.
 */
package com.selvenia.voice.recorder.audiorecorder.activity;

import app.res.util.AppUtils;
import app.recordings.list.VoiceListAdapter;
import app.recordings.model.VoiceFile;
import app.ui.HomeActivity;
import app.ui.SeekListener;
import app.util.AppActions;
import app.util.DateComparator;
import app.util.DismissClickListener;
import app.util.DurationComparator;
import app.util.NameComparator;
import app.util.PrefUtils;
import app.util.UiUtils;
import common.log.AppLog;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvenia.voice.recorder.audiorecorder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Its public fields are shared by the many lambdas built in onCreate. At most one player is
 * referenced at a time, through mediaPlayer.
 */
public class ListActivity extends HomeActivity{
    public RecyclerView recyclerView;
    public VoiceListAdapter adapter;
    public TextView noRecordText;

    /**
     * Holds null when the folder cannot be listed or has no entries. Otherwise it holds the sorted
     * list first handed to the adapter.
     */
    public ArrayList<VoiceFile> recordings;

    public SeekBar seekBar;

    /**
     * Created anew for each playback dialog. It is set back to null on a play failure, on close
     * and in onDestroy, and updateProgress uses null to mean nothing to poll.
     */
    public MediaPlayer mediaPlayer;
    public ImageView backImage;
    /**
     * Playback position in milliseconds, as last read by updateProgress. It is reset to 0 when a
     * recording opens and when its dialog closes.
     */
    public int currentPosition=0;

    /**
     * Handler() binds to the looper of the constructing thread, which for an activity is the main
     * thread, so progressRunnable touches views there.
     */
    public Handler handler= new Handler();
    /**
     * Set true when start succeeds. It is cleared by pause, by completion and by close, and the
     * play button uses it to decide whether to pause or resume.
     */
    public boolean isPlaying=false;

    @Override
    public void onBackPressed() {
        // Hands the back press to the AndroidX dispatcher, so registered callbacks get it first
        // and the default back handling runs when none is enabled.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        bindViews();

        // Ask the media scanner to pick up changes in the recordings folder
        Uri uri;
        // The scan request needs a file URI for the folder. If building it throws, uri ends up
        // null and no broadcast is sent.
        try {
            uri = Uri.fromFile(new File(AppUtils.getRootDir()));
        } catch (Exception e) {
            try {
                Uri.parse("file://" + AppUtils.getRootDir());
            } catch (Exception e1) {}
            uri = null;
        }
        if (uri != null) {
            try {
                // On KitKat and earlier, a media-mounted broadcast for the folder is sent; later
                // versions get a scan-file request carrying the folder URI. A failed broadcast is
                // only logged.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
                } else {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(uri);
                    activity.sendBroadcast(intent);
                }
            } catch (Exception e) {
                AppLog.message("refreshDirectory ").append(e.getMessage()).toString();
            }
        }

        noRecordText= findViewById(R.id.textViewNoRecord);

        backImage= findViewById(R.id.imageViewBack);
        // Finishing the activity leads to onDestroy, which releases any player and stops the
        // polling.
        backImage.setOnClickListener(view -> finish());


        recyclerView=findViewById(R.id.recyclerViewVoiceList);
        // A vertical linear layout with divider lines, so each recording is one row.
        LinearLayoutManager layoutManager= new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);;
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration divider= new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(divider);

        ArrayList<VoiceFile> list=new ArrayList<>();

        String path= AppUtils.getRootDir();

        File directory = new File(path);
        // listFiles returns null when the path is not a readable directory. Both that case and an
        // empty folder skip building entirely and leave recordings null.
        File[] files = directory.listFiles();
        if (files != null && files.length != 0) {
            for (File file : files) {
                // Subdirectories are skipped, but any regular file is listed whether or not it is
                // audio.
                if (file.isFile()) {
                    // The retriever is released as soon as the duration has been read, once per
                    // file. A file it cannot read keeps no duration.
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    // Stays null when setDataSource or extractMetadata throws, or when the file
                    // reports no duration.
                    String durationStr = null;
                    try {
                        mmr.setDataSource(file.getAbsolutePath());
                        durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    } catch (Exception e) {}
                    try { mmr.release(); } catch (Exception e) {}
                    VoiceFile voice=new VoiceFile();
                    voice.name=file.getName();
                    voice.path=file.getAbsolutePath();
                    long durationMillis=0;
                    try{
                        // Parsing null or non-numeric text throws, which is swallowed, so such a
                        // file shows 0 ms, giving "00:00:00" that is trimmed to "00:00" below.
                        durationMillis=Long.parseLong(durationStr);
                    }catch (Exception e){}

                    // Example: 3725000 ms gives sec = 3725 % 60 = 5, min = 62 % 60 = 2 and hour =
                    // 1, which becomes "01:02:05" after padding. Hours wrap at 24.
                    int sec = (int) (durationMillis / 1000) % 60;
                    int min = (int) ((durationMillis / (1000 * 60)) % 60);
                    int hour = (int) ((durationMillis / (1000 * 60 * 60)) % 24);
                    String hourFinal=hour+"";
                    String minFinal=min+"";
                    String secFinal=sec+"";
                    // Each part is zero-padded to two digits, so the string built here is always
                    // eight characters long.
                    if (hour<10){
                        hourFinal="0"+hourFinal;
                    }
                    if (min<10){
                        minFinal="0"+minFinal;
                    }
                    if (sec<10){
                        secFinal="0"+secFinal;
                    }
                    voice.duration= hourFinal+":"+minFinal+":"+secFinal;
                    // Milliseconds since the epoch; File.lastModified returns 0 when the time
                    // cannot be read.
                    voice.date= file.lastModified();
                    // A localized short size string, using units such as KB or MB.
                    voice.size= Formatter.formatShortFileSize(activity, file.length());

                    // Because the string always has eight characters, this drops the hour part
                    // whenever it is zero: "00:03:07" becomes "03:07", while "01:02:05" is kept.
                    if ( voice.duration!=null && voice.duration.length()>6 &&  voice.duration.startsWith("00:")){
                         voice.duration=voice.duration.substring(3);
                    }

                    list.add(voice);
                }
            }
            // Sorting happens before the adapter is created, so the first display already follows
            // the saved order.
            sortRecordings(list);
        } else {
            list=null;
        }
        recordings= list;
        // Only hiding happens here; nothing in this class makes the text visible again.
        if (recordings!= null && !recordings.isEmpty()){
            noRecordText.setVisibility(View.INVISIBLE);
        }

        adapter= new VoiceListAdapter(activity, recordings);
        recyclerView.setAdapter(adapter);

        // The third argument is treated as an action code, not a row index: 1 plays, 2 opens the
        // edit menu, and any other value does nothing.
        adapter.clickListener= (view, item, position)->{
            if (item==null) return;
            switch (position){
                case 1:
                    View playView= getLayoutInflater().inflate(R.layout.layout_play_voice, null, false);
                    AlertDialog playDialog=new AlertDialog.Builder(activity).create();
                    playDialog.setView(playView);
                    // The dialog cannot be cancelled, so the close image is its only exit, and
                    // that exit is what stops and releases the player.
                    playDialog.setCancelable(false);
                    playDialog.setCanceledOnTouchOutside(false);
                    playDialog.show();

                    TextView voiceName= playView.findViewById(R.id.textViewVoiceName);
                    voiceName.setText(item.name);
                    ImageView closeImage= playView.findViewById(R.id.imageViewClose);
                    ImageView playImage= playView.findViewById(R.id.imageViewPlay);
                    TextView duration= playView.findViewById(R.id.textViewDuration);
                    duration.setText(item.duration);
                    // The pause icon is shown at once because playback starts immediately below.
                    playImage.setImageResource(R.drawable.media_pause_128_1);
                    mediaPlayer=new MediaPlayer();
                    try{
                        mediaPlayer.setDataSource(item.path);
                        // prepare is the synchronous form, so the UI thread waits here until the
                        // file is ready.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        isPlaying=true;
                    }catch (Exception e){
                        // A recording that cannot be played closes the dialog with a message.
                        mediaPlayer.release();
                        mediaPlayer=null;
                        playDialog.dismiss();
                        UiUtils.showToast(activity, "Error when playing");
                        break;
                    }
                    // Playback restarts from zero. The seek bar's maximum is the duration in ms,
                    // so progress values and player positions share one unit.
                    currentPosition=0;
                    seekBar= playView.findViewById(R.id.seekBarPlaying);
                    seekBar.setProgress(currentPosition);
                    mediaPlayer.seekTo(currentPosition);
                    int endTime = mediaPlayer.getDuration();
                    seekBar.setMax(endTime);
                    // Padding is given in dp and converted to pixels: 16 on the left and 5 on the
                    // right.
                    seekBar.setPadding(UiUtils.dpToPx(activity, 16),0,UiUtils.dpToPx(activity, 5),0);
                    // Starts the 200 ms polling loop that moves the seek bar; see updateProgress.
                    updateProgress();
                    // After completion, isPlaying is false, so the next tap on the play image
                    // calls start, which replays from the beginning.
                    mediaPlayer.setOnCompletionListener(mediaPlayer -> {
                        playImage.setImageResource(R.drawable.media_play_128_1);
                        isPlaying=false;
                    });
                    seekBar.setOnSeekBarChangeListener(new SeekListener(this));
                    // Stop and release share one try, while the state reset and the dismiss below
                    // run even if either one throws.
                    closeImage.setOnClickListener(view1 -> {
                        try{
                            mediaPlayer.stop();
                            mediaPlayer.release();
                        }catch (Exception e){
                            AppLog.message("Click close ").append(e.toString()).toString();
                        }
                        isPlaying=false;
                        mediaPlayer=null;
                        currentPosition=0;
                        playImage.setImageResource(R.drawable.media_play_128_1);
                        playDialog.dismiss();
                    });
                    // The icon always shows the action that the next tap will take: the play icon
                    // while paused, the pause icon while playing.
                    playImage.setOnClickListener(view1 -> {
                        if (isPlaying){
                            try{
                                playImage.setImageResource(R.drawable.media_play_128_1);
                                mediaPlayer.pause();
                                isPlaying=false;
                            }catch (Exception e){
                                AppLog.message("CLick pause ").append(e.toString()).toString();
                            }
                        }else {
                            try{
                                playImage.setImageResource(R.drawable.media_pause_128_1);
                                mediaPlayer.start();
                                isPlaying=true;
                            }catch (Exception e){
                                AppLog.message("CLick play ").append(e.toString()).toString();
                            }
                        }
                    });
                    break;
                case 2:
                    // The themed wrapper applies the PopupMenu style; the menu is anchored to the
                    // tapped view and aligned right.
                    ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.PopupMenu);
                    PopupMenu menu = new PopupMenu(wrapper, view, Gravity.RIGHT);
                    menu.inflate(R.menu.popup_edit);
                    menu.setOnMenuItemClickListener(item1 -> {
                        switch (item1.getItemId()) {
                            case R.id.mnu_rename:
                                // Reuses the save-record layout, pre-filled with the current name.
                                View renameView= getLayoutInflater().inflate(R.layout.layout_save_record, null, false);
                                AlertDialog renameDialog=new AlertDialog.Builder(activity).create();
                                renameDialog.setView(renameView);
                                renameDialog.setCancelable(true);
                                renameDialog.setCanceledOnTouchOutside(true);
                                renameDialog.show();

                                EditText editText= renameView.findViewById(R.id.editTextVoiceName);
                                editText.setText(item.name);
                                String recordsPath= AppUtils.getRootDir();
                                Button btnSave=  renameView.findViewById(R.id.btnSave);
                                Button btnDiscard=  renameView.findViewById(R.id.btnDiscard);
                                btnDiscard.setOnClickListener(view1 -> {renameDialog.dismiss();});
                                btnSave.setOnClickListener(view1 -> {
                                    // The dialog closes before the rename is tried, so it is gone
                                    // even when the rename fails.
                                    renameDialog.dismiss();
                                    try{
                                        String newName= editText.getText().toString();
                                        File oldFile = new File(item.path);
                                        // The target is always in the root folder, and the typed
                                        // text is the entire file name, with no extension added:
                                        // "a.m4a" renamed as "b" becomes a file named "b".
                                        File newFile= new File (recordsPath, newName);
                                        if (oldFile.exists() && !newFile.exists()){
                                            // If the source file is gone, the name is taken or
                                            // renameTo returns false, both the list and the files
                                            // stay unchanged and no message is shown.
                                            if (oldFile.renameTo(newFile)){
                                                // Finds the first list entry whose name equals the
                                                // old name. It updates that entry and the clicked
                                                // item, rebuilding each path by replacing the text
                                                // after the last "/": "/x/a.m4a" becomes "/x/b.m4a".
                                                ArrayList<VoiceFile> voices= adapter.voiceFiles;
                                                for (int x=0; x<voices.size(); x++){
                                                    VoiceFile voiceFile= voices.get(x);
                                                    if (voiceFile.name.equals(item.name)){
                                                        voiceFile.name=newName;
                                                        item.name=newName;
                                                        voiceFile.path= voiceFile.path.substring(0, voiceFile.path.lastIndexOf("/")+1)+newName;
                                                        item.path= item.path.substring(0, item.path.lastIndexOf("/")+1)+newName;
                                                        voices.set(x, voiceFile);
                                                        // Redraws only the changed row.
                                                        adapter.notifyItemRangeChanged(x, 1);
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                    }catch (Exception e){
                                        // Any exception in the rename, such as one from file
                                        // access, ends here with a toast.
                                        UiUtils.showToast(activity, "Error when change name");

                                    }


                                });
                                return true;
                            case R.id.mnu_share:
                                File file=  new File(item.path);
                                Uri shareUri;
                                // The authority string must match a FileProvider declared for the
                                // app. The content URI lets the receiving app read the file
                                // without being given its raw path.
                                shareUri = FileProvider.getUriForFile(activity, "com.selvenia.voice.recorder.audiorecorder.fileprovider", file);
                                try {
                                    Intent share= new Intent(Intent.ACTION_SEND);
                                    share.setType("audio/*");
                                    share.putExtra(Intent.EXTRA_STREAM, shareUri);
                                    // Wrapping the intent in a chooser shows the app picker with
                                    // the share title.
                                    startActivity(Intent.createChooser(share,  getResources().getString(R.string.share)));

                                }catch (Exception e){
                                    // A failure to start the share is reported in a dialog with
                                    // the exception text. If that dialog cannot be shown either,
                                    // the error is dropped.
                                    String title = getResources().getString(R.string.app_name);
                                    String message = "Error "+e.getMessage();
                                    try {
                                        AlertDialog errorDialog = new AlertDialog.Builder(activity).create();
                                        errorDialog.setCancelable(true);
                                        errorDialog.setCanceledOnTouchOutside(true);
                                        errorDialog.setTitle(title);
                                        errorDialog.setMessage(message);
                                        errorDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Close", DismissClickListener.INSTANCE);
                                        errorDialog.show();
                                    } catch (Exception e1) {
                                    }
                                }
                                return true;
                            case R.id.mnu_delete:
                                // Removal is delegated to the adapter. Afterwards the same folder
                                // scan as in onCreate is requested so the media index catches up.
                                adapter.deleteVoiceFile(item);
                                String scanPath = AppUtils.getRootDir();
                                Uri scanUri = null;
                                try {
                                    scanUri = Uri.fromFile(new File(scanPath));
                                } catch (Exception e) {
                                    try {
                                        Uri.parse("file://" + scanPath);
                                    } catch (Exception e1) {}
                                }
                                if (scanUri != null) {
                                    try {
                                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, scanUri));
                                        } else {
                                            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            scanIntent.setData(scanUri);
                                            activity.sendBroadcast(scanIntent);
                                        }
                                    } catch (Exception e) {}
                                }
                                return true;

                        }
                        // Returning false for unhandled menu items leaves them to the menu's
                        // default handling.
                        return false;
                    });
                    menu.show();
                    break;
            }

        };
        updateToolButtons();

        settingsImage.setOnClickListener(view -> {
            // The settings popup is built once, on first tap, and reused afterwards.
            if (secondPopupMenu == null) {
                ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.PopupMenu);
                secondPopupMenu = new PopupMenu(wrapper, settingsImage, Gravity.RIGHT);
                secondPopupMenu.inflate(R.menu.menu_list);
                secondPopupMenu.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.action_rate:
                            AppActions.rateApp(activity);
                            return true;
                        case R.id.action_about:
                            AppActions.showAboutDialog(activity);
                            return true;
                        case R.id.action_share:
                            AppActions.shareApp(activity);
                            return true;
                        case R.id.action_sort:
                            View view2=getLayoutInflater().inflate(R.layout.layout_sort_by, null, false);
                            AlertDialog sortByDialog= new AlertDialog.Builder(activity).create();
                            sortByDialog.setView(view2);
                            sortByDialog.setCancelable(true);
                            sortByDialog.setCanceledOnTouchOutside(true);
                            sortByDialog.show();
                            // One-element arrays let the button lambdas write these values,
                            // because captured locals must be effectively final.
                            final String[] sortBy = new String[1];
                            final Boolean[] sortDesc = new Boolean[1];
                            // When nothing is saved, the defaults are date order, descending.
                            sortBy[0] = PrefUtils.getString("R_SHARE_PRE_SORT_BY", "SORT_BY_DATE");
                            sortDesc[0] = "SORT_DESC".equals(PrefUtils.getString("R_SHARE_PRE_SORT_DESC", "SORT_DESC"));

                            AppCompatRadioButton radioButtonSortByName = view2.findViewById(R.id.radioButtonSortByName);
                            AppCompatRadioButton radioButtonSortByDate = view2.findViewById(R.id.radioButtonSortByDate);
                            AppCompatRadioButton radioButtonSortByDuration = view2.findViewById(R.id.radioButtonSortByDuration);

                            // Only the currently chosen criterion is checked and labelled with its
                            // direction. An unrecognised saved value leaves no button checked and
                            // no label suffix.
                            if ("SORT_BY_NAME".equals(sortBy[0])) {
                                radioButtonSortByName.setChecked(true);
                                radioButtonSortByName.setText(getResources().getString(R.string.name) + (sortDesc[0] ? " (Descending)" : " (Ascending)"));
                                radioButtonSortByDate.setText(getResources().getString(R.string.date));
                                radioButtonSortByDuration.setText(getResources().getString(R.string.duration));
                            } else if ("SORT_BY_DATE".equals(sortBy[0])) {
                                radioButtonSortByDate.setChecked(true);
                                radioButtonSortByName.setText(getResources().getString(R.string.name));
                                radioButtonSortByDate.setText(getResources().getString(R.string.date) + (sortDesc[0] ? " (Descending)" : " (Ascending)"));
                                radioButtonSortByDuration.setText(getResources().getString(R.string.duration));
                            } else if ("SORT_BY_DURATION".equals(sortBy[0])) {
                                radioButtonSortByDuration.setChecked(true);
                                radioButtonSortByName.setText(getResources().getString(R.string.name));
                                radioButtonSortByDate.setText(getResources().getString(R.string.date));
                                radioButtonSortByDuration.setText(getResources().getString(R.string.duration) + (sortDesc[0] ? " (Descending)" : " (Ascending)"));
                            }

                            Button btnAsc = view2.findViewById(R.id.btnAscending);
                            Button btnDesc = view2.findViewById(R.id.btnDescending);

                            // Reads whichever radio button is checked; with none checked it falls
                            // back to date. Example: Name checked plus Descending saves
                            // SORT_BY_NAME and SORT_DESC.
                            btnAsc.setOnClickListener(view1 -> {
                                sortByDialog.dismiss();
                                sortBy[0] = radioButtonSortByName.isChecked()
                                ? "SORT_BY_NAME"
                                : (radioButtonSortByDate.isChecked()
                                        ? "SORT_BY_DATE"
                                        : (radioButtonSortByDuration.isChecked() ? "SORT_BY_DURATION" : "SORT_BY_DATE"));
                                saveSortAndRefresh(sortBy[0], "SORT_ASC");
                            });

                            btnDesc.setOnClickListener(view1 -> {
                                sortByDialog.dismiss();
                                sortBy[0] = radioButtonSortByName.isChecked()
                                ? "SORT_BY_NAME"
                                : (radioButtonSortByDate.isChecked()
                                        ? "SORT_BY_DATE"
                                        : (radioButtonSortByDuration.isChecked() ? "SORT_BY_DURATION" : "SORT_BY_DATE"));
                                saveSortAndRefresh(sortBy[0], "SORT_DESC");
                            });
                            return true;
                        case R.id.action_settings:
                            // Settings opens as a new screen, followed by the base class's
                            // interstitial call.
                            AppActions.startScreen(activity, SettingsActivity.class, false);
                            showInterstitial();
                            return true;
                    }
                    return false;
                });
            }
            secondPopupMenu.show();
        });



    }

    @Override
    public void onDestroy() {
        // If stop throws, release in the same try is skipped and only a log line is written.
        try{
            if (mediaPlayer!=null){
                mediaPlayer.stop();
                mediaPlayer.release();
            }

        }catch (Exception e){
            AppLog.message("onDestroy ").append(e.toString()).toString();
        }
        // removeCallbacks drops every pending post of progressRunnable, ending the polling loop
        // that otherwise reposts forever.
        handler.removeCallbacks(progressRunnable);
        mediaPlayer=null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // currentTool is assigned before super.onResume is called.
        currentTool="recording_list";
        super.onResume();
        LinearLayout bannerContainer = findViewById(R.id.layoutAd);
        // The banner loads into layoutAd on every resume, not just the first.
        loadAdMobBanner(bannerContainer);
    }

    /**
     * updateProgress posts this runnable, and the runnable calls updateProgress again, which is
     * how the loop keeps itself going.
     */
    public Runnable progressRunnable=()->{
        updateProgress();
    };
    /**
     * Polls the player position every 200 ms and reposts itself each time, whether or not a player
     * exists, until onDestroy removes it. With mediaPlayer null it only reschedules and leaves the
     * seek bar as it is.
     */
    public final void updateProgress(){
        if (mediaPlayer!=null){
            // Current position in ms, the same unit as the seek bar maximum taken from
            // getDuration. seekBar is always set before the first poll that finds a player.
            int currentDuration=mediaPlayer.getCurrentPosition();
            seekBar.setProgress(currentDuration);
            currentPosition=currentDuration;
        }
        handler.postDelayed(progressRunnable, 200);
    }

    /**
     * Both keys are saved first because sortRecordings reads them back rather than taking
     * parameters. The adapter's current list is then sorted in place, so renames and deletions are
     * kept.
     */
    public final void saveSortAndRefresh(String sortBy, String order) {
        PrefUtils.putValue("R_SHARE_PRE_SORT_BY", sortBy);
        PrefUtils.putValue("R_SHARE_PRE_SORT_DESC", order);
        ArrayList<VoiceFile> list = adapter.voiceFiles;
        sortRecordings(list);
        adapter.voiceFiles = list;
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the saved criterion and direction on each call. A null or empty list, or an unknown
     * criterion, leaves the order unchanged. Descending order is the comparator reversed, and
     * since Collections.sort is stable, equal keys keep their previous relative order.
     */
    public final void sortRecordings(ArrayList<VoiceFile> list) {
        String sortBy = PrefUtils.getString("R_SHARE_PRE_SORT_BY", "SORT_BY_DATE");
        boolean isDesc = "SORT_DESC".equals(PrefUtils.getString("R_SHARE_PRE_SORT_DESC", "SORT_DESC"));
        if ("SORT_BY_DATE".equals(sortBy)) {
            if (list != null && !list.isEmpty()) {
                DateComparator comparator = new DateComparator();
                if (isDesc) {
                    Collections.sort(list, Collections.reverseOrder(comparator));
                } else {
                    Collections.sort(list, comparator);
                }
            }
        } else if ("SORT_BY_NAME".equals(sortBy)) {
            if (list != null && !list.isEmpty()) {
                NameComparator comparator = new NameComparator();
                if (isDesc) {
                    Collections.sort(list, Collections.reverseOrder(comparator));
                } else {
                    Collections.sort(list, comparator);
                }
            }
        } else if ("SORT_BY_DURATION".equals(sortBy)) {
            if (list != null && !list.isEmpty()) {
                DurationComparator comparator = new DurationComparator();
                if (isDesc) {
                    Collections.sort(list, Collections.reverseOrder(comparator));
                } else {
                    Collections.sort(list, comparator);
                }
            }
        }
    }

}
