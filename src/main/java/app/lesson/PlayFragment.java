/*
 * Displays the selected lesson as numbered lines of original text with optional translations,
 * streams its audio into one MediaPlayer, and ties playback to a seek bar, a time label and a
 * marker per line. onCreateView builds the views from the lesson held by MainActivity and calls
 * loadAudio, whose AudioLoadTask sets the data source and starts asynchronous preparation;
 * AudioPreparedListener then shows the player bar. While playing, progressUpdater repeats every
 * 100 ms, updating the bar and showing the marker whose view id equals the current second. The
 * play button, completion listener, onPause and onStop remove that loop's callbacks, and onDestroy
 * releases the player for good.
 */
package app.lesson;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.belveZa.parlerFr.MainActivity;
import com.belveZa.parlerFr.R;

import java.io.IOException;

public class PlayFragment extends Fragment {

    /**
     * Package-private so AudioPreparedListener can reach them through AudioLoadTask.playFragment.
     */
    BottomNavigationView playView, msgView;
    private ImageView playPauseImage;
    /**
     * Created with the fragment and used only to repost progressUpdater, so every tick runs on the
     * thread that created the fragment.
     */
    Handler handler = new Handler();
    private SeekBar progressBar;
    private TextView timeText;
    private Runnable progressUpdater;
    private MediaPlayer player = new MediaPlayer();
    /**
     * currentSecond is the playback position in whole seconds, and highlightedId is the id of the
     * marker currently shown.
     */
    private int currentSecond = 0, highlightedId = -1;
    /**
     * Indexed by lesson line, so entry k holds the text views of line k.
     */
    private TextView[] originalViews, translationViews;
    LinearLayout displayText, remoteBox;
    private ImageView textButton, translateButton, translateTextButton;
    /**
     * Becomes true once a full screen ad has been shown in this fragment, which stops onCompletion
     * from showing another.
     */
    private boolean audioPausedByApp = false;

    /**
     * Truncates to whole seconds, so 125900 ms gives 125 s, then 2 minutes and 5 seconds, shown as
     * "02:05".
     */
    private static String formatTime(int milliseconds) {
        int seconds = (milliseconds / 1000);
        int minutes = seconds / 60;
        seconds = seconds % 60;

        return String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
    }

    /**
     * Shows the bottom navigation again that onAttach hid. Like onStop, it pauses the player,
     * resets the icon and stops the progress loop, as onStop then finds the player paused.
     */
    @Override
    public void onPause(){
        super.onPause();
        if (((MainActivity)getActivity()).bottomNav != null) {
            ((MainActivity)getActivity()).bottomNav.setVisibility(View.VISIBLE);
        }

        if (player != null && player.isPlaying()) {
            player.pause();
            playPauseImage.setImageResource(R.drawable.play);
            handler.removeCallbacks(progressUpdater);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (((MainActivity) getActivity()).getSupportActionBar() != null) {
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // show the full screen ad if it is loaded, otherwise load one
        if (((MainActivity)getActivity()).interstitialAd.isLoaded()) {
            ((MainActivity)getActivity()).interstitialAd.show();
            // Marks the ad as already shown so playback completion does not show it again.
            audioPausedByApp = true;
        }
        else {
            ((MainActivity)getActivity()).interstitialAd.loadAd(((MainActivity)getActivity()).adRequestBuilder.build());
        }

        // With saved state, the lesson views are built only while the activity still holds the
        // lesson; otherwise the method returns null further down.
        if (savedInstanceState == null || ((MainActivity) getActivity()).selectedLesson != null) {

            // Inflate the layout for this fragment

            View view = inflater.inflate(R.layout.fragment_play, container, false);

            // Without a lesson, only the player controls below are wired, and the lesson fields
            // (playView, remoteBox, the text arrays) stay null.
            if (((MainActivity) getActivity()).selectedLesson != null) {

                // declaration
                displayText = view.findViewById(R.id.displayText);
                playView = view.findViewById(R.id.play_view);
                msgView = view.findViewById(R.id.msg_view);
                remoteBox = view.findViewById(R.id.box_remote);

                // fill lesson views
                displayText.setOrientation(LinearLayout.VERTICAL);
                displayText.setGravity(Gravity.CENTER_VERTICAL);
                String originalTxt = ((MainActivity) getActivity()).selectedLesson.textOriginal, translationTxt = ((MainActivity) getActivity()).selectedLesson.textTranslated;
                LinearLayout fullLayoutTitle = new LinearLayout(getActivity());
                LinearLayout.LayoutParams fullLayoutTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                fullLayoutTitle.setLayoutParams(fullLayoutTitleParams);
                fullLayoutTitle.setOrientation(LinearLayout.HORIZONTAL);
                fullLayoutTitle.setGravity(Gravity.CENTER);
                fullLayoutTitle.setPadding(25, 25, 25, 25);


                // title
                TextView title = new TextView(getActivity());
                title.setGravity(Gravity.CENTER);
                title.setTextSize(20);
                title.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.titlefont4));
                title.setText(((MainActivity) getActivity()).selectedLesson.titleOriginal);
                fullLayoutTitle.addView(title);
                displayText.addView(fullLayoutTitle);
                // One params object is shared by every marker image, giving each a 25 by 25 pixel
                // size.
                LinearLayout.LayoutParams selectParams = new LinearLayout.LayoutParams(25, 25);
                selectParams.gravity = Gravity.CENTER_VERTICAL;
                selectParams.setMargins(5, 5, 10, 5);

                // A one-element array serves as the line index; it advances once per pass at the
                // bottom of the loop.
                final int[] j = {0};
                String[] originalArray = originalTxt.split("\n");
                String[] originalTranslate = translationTxt.split("\n");
                originalViews = new TextView[originalArray.length];
                translationViews = new TextView[originalTranslate.length];

                // One row is built per original line; rows run in the same order as the text.
                while (j[0] < originalArray.length) {

                    // full layout
                    LinearLayout fullLayoutText = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams fullLayoutTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    fullLayoutText.setLayoutParams(fullLayoutTextParams);
                    fullLayoutText.setOrientation(LinearLayout.HORIZONTAL);
                    fullLayoutText.setPadding(5, 10, 5, 10);

                    // select image
                    ImageView select;
                    select = new ImageView(getActivity());
                    // Even and odd lines alternate the marker drawable, and the text colour below
                    // alternates the same way.
                    if (j[0] % 2 == 0) {
                        select.setImageResource(R.drawable.select_red);
                    } else {
                        select.setImageResource(R.drawable.select_blue);
                    }
                    select.setLayoutParams(selectParams);
                    // Hidden until progressUpdater reaches the second stored in this marker's id.
                    select.setVisibility(View.INVISIBLE);
                    fullLayoutText.addView(select);

                    // sublayout for text
                    LinearLayout subLayoutText = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams subLayoutTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    subLayoutText.setLayoutParams(subLayoutTextParams);
                    subLayoutText.setOrientation(LinearLayout.VERTICAL);

                    // first text
                    TextView txt = new TextView(getActivity());
                    txt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    if (j[0] % 2 == 0) {
                        txt.setTextColor(getResources().getColor(R.color.colorTxt1));
                    } else {
                        txt.setTextColor(getResources().getColor(R.color.colorTxt2));
                    }
                    txt.setTextSize(18);
                    txt.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.font));
                    txt.setTextIsSelectable(true);
                    String str = originalArray[j[0]];
                    // A line of the form "seconds;text" gives its marker that second as view id.
                    // For example, "12;Bonjour : Hello" gives id 12 and the text "Bonjour :
                    // Hello". Lines without ";" keep the default id and are never highlighted.
                    if (originalArray[j[0]].contains(";")) {
                        // Parsed as a double and cast, so "12.7" becomes id 12.
                        select.setId((int) Double.parseDouble(originalArray[j[0]].split(";")[0]));
                        str = originalArray[j[0]].split(";")[1];
                    }
                    if (str.contains(":")) {

                        String[] strArray = str.split(":");

                        // The part before the first colon is shown bold and underlined, followed
                        // by " : ". For example, "Bonjour : Hello" becomes "<b><u>Bonjour </u> :
                        // </b> Hello". Later pieces are appended without their colons.
                        String formattedString = "<b>" + "<u>" + strArray[0] + "</u> : " + "</b>";
                        for (int i = 1; i < strArray.length; i++) {
                            formattedString += strArray[i];
                        }

                        // The two-argument fromHtml exists from API 24, so older devices fall back
                        // to the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            txt.setText(Html.fromHtml(formattedString, Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            txt.setText(Html.fromHtml(formattedString));
                        }
                    } else {
                        txt.setText(str);
                    }
                    subLayoutText.addView(txt);
                    originalViews[j[0]] = txt;

                    // second text
                    TextView txt2 = new TextView(getActivity());
                    txt2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    txt2.setTextColor(getResources().getColor(R.color.colorTraduct));
                    txt2.setPadding(10, 0, 0, 0);
                    txt2.setTextSize(16);
                    txt2.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.titlefont4));
                    txt2.setTextIsSelectable(true);
                    String str2 = "";
                    // A translation is added only when both texts have the same number of lines.
                    // Otherwise translationViews keeps null entries and the remote box is never
                    // shown or wired.
                    if (originalArray.length == originalTranslate.length) {
                        str2 = originalTranslate[j[0]];
                        if (originalTranslate[j[0]].contains(";")) {
                            // Only the text after ";" is kept here; the marker id comes from the
                            // original line alone.
                            str2 = originalTranslate[j[0]].split(";")[1];
                        }
                        if (str2.contains(":")) {

                            String[] strArray = str2.split(":");

                            String formattedString = "<b>" + "<u>" + strArray[0] + "</u> : " + "</b>";
                            for (int i = 1; i < strArray.length; i++) {
                                formattedString += strArray[i];
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                txt2.setText(Html.fromHtml(formattedString, Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                txt2.setText(Html.fromHtml(formattedString));
                            }
                        } else {
                            txt2.setText(str2);
                        }

                        subLayoutText.addView(txt2);
                        translationViews[j[0]] = txt2;

                        // remote controller
                        if (remoteBox.getVisibility() == View.GONE) {

                            // show remote
                            remoteBox.setVisibility(View.VISIBLE);


                            // text view selection initialisation
                            translateTextButton = view.findViewById(R.id.img_text_translate);
                            textButton = view.findViewById(R.id.img_text);
                            translateButton = view.findViewById(R.id.img_translate);


                            // listeners
                            translateTextButton.setOnClickListener(showBothListener);
                            textButton.setOnClickListener(showOriginalListener);
                            translateButton.setOnClickListener(showTranslationListener);
                        }
                    }

                    // add sub layout for text to full layout
                    fullLayoutText.addView(subLayoutText);

                    // add full layout to text box
                    displayText.addView(fullLayoutText);

                    j[0]++;
                }

                // Called after the views exist, because loadAudio changes the visibility of
                // playView and msgView.
                loadAudio();

                if (remoteBox != null) {
                    // After layout, this sets remoteBox's bottom margin to msgView's measured
                    // height. AudioPreparedListener later replaces it with playView's height.
                    msgView.post(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            params.setMargins(0, 0, 0, msgView.getMeasuredHeight());
                            remoteBox.setLayoutParams(params);
                        }
                    });
                }


            }

            // The player controls are wired whether or not a lesson was present.
            timeText = view.findViewById(R.id.display_time);
            playPauseImage = view.findViewById(R.id.play_pause_img);
            playPauseImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Pausing removes the loop; starting runs progressUpdater at once on the UI
                    // thread, and it then reschedules itself.
                    if (player.isPlaying()) {
                        playPauseImage.setImageResource(R.drawable.play);
                        player.pause();
                        handler.removeCallbacks(progressUpdater);
                    } else {
                        playPauseImage.setImageResource(R.drawable.pause);
                        player.start();
                        getActivity().runOnUiThread(progressUpdater);
                    }
                }
            });

            progressBar = view.findViewById(R.id.progress_audio);

            // Runs every 100 ms until its callbacks are removed by pause, completion, onPause or onStop.
            progressUpdater = new Runnable() {
                public void run() {

                    if (player != null) {
                        if (player.getDuration() > 0) {

                            // Integer percentage: 30000 ms of 120000 ms gives 25. The division
                            // already truncates before Math.round.
                            int progress = Math.round(player.getCurrentPosition() * 100 / player.getDuration());
                            progressBar.setProgress(progress);

                            timeText.setText(formatTime(player.getCurrentPosition()) + "\n" + formatTime(player.getDuration()));

                            // Whole seconds, so 12400 ms gives 12, matching markers whose ids came
                            // from "12;...".
                            currentSecond = (player.getCurrentPosition() / 1000);


                            // when a new second starts, change highlighting
                            if (view.findViewById(currentSecond) != null) {

                                // -1 means nothing is highlighted yet; a line may start at second 0.
                                if (highlightedId != -1) {
                                    view.findViewById(highlightedId).setVisibility(View.INVISIBLE);
                                }

                                view.findViewById(currentSecond).setVisibility(View.VISIBLE);
                                highlightedId = currentSecond;
                            }
                        }

                    }

                    // Reschedules itself even while the duration is still 0, so the loop runs
                    // until its callbacks are removed.
                    handler.postDelayed(this, 100);
                }
            };


            progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar progressBar) {
                    // The seek target is rounded down to a whole second. For example, 125400 ms
                    // gives 125 s; at progress 50 that is 62.5, cast to 62, so the seek goes to
                    // 62000 ms.
                    int duration = player.getDuration();
                    int seconds = duration / 1000;
                    player.seekTo((int) (progressBar.getProgress() / 100.0 * seconds) * 1000);
                }

                @Override
                public void onStartTrackingTouch(SeekBar progressBar) {
                    // Can be used
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                    // Can be used
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {

                    // show the full screen ad if it has not been shown yet
                    if (!audioPausedByApp && ((MainActivity)getActivity()).interstitialAd.isLoaded()) {

                        ((MainActivity) getActivity()).interstitialAd.show();
                        audioPausedByApp = true;
                    }

                    playPauseImage.setImageResource(R.drawable.play);
                    progressBar.setProgress(0);
                    // Resets the bar and label to the start; the total time stays on the second
                    // line.
                    timeText.setText(formatTime(0) + "\n" + formatTime(player.getDuration()));
                    handler.removeCallbacks(progressUpdater);
                }
            });


            // Views are returned with audio loading already started when a lesson was present.
            return view;
        }

        // Reached only when saved state is present and the lesson is gone. No view is created then.
        return null;
    }

    /**
     * The lesson's formationId and audio values become the folder and file name parts of the audio
     * URL.
     */
    void loadAudio() {
        if (((MainActivity) getActivity()).isNetworkAvailable()) {
            AudioLoadTask audioTask = new AudioLoadTask();
            audioTask.execute(String.valueOf(((MainActivity) getActivity()).selectedLesson.formationId), String.valueOf(((MainActivity) getActivity()).selectedLesson.audio));
            msgView.setVisibility(View.GONE);
        } else {
            // Without a network connection, the player bar stays hidden and the message bar takes
            // its place.
            playView.setVisibility(View.GONE);
            msgView.setVisibility(View.VISIBLE);
        }
    }

    // restore remote selected background to default
    static void clearSelectionBackgrounds(PlayFragment fragment) {
        fragment.translateTextButton.setBackground(null);
        fragment.textButton.setBackground(null);
        fragment.translateButton.setBackground(null);

    }

    // Listener to show the original and the translated texts
    private View.OnClickListener showBothListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearSelectionBackgrounds(PlayFragment.this);
            // Only the pressed button keeps the circle background, because
            // clearSelectionBackgrounds has just removed it from the other two.
            translateTextButton.setBackground(getResources().getDrawable(R.drawable.circle_button));
            for (TextView textView : originalViews) {
                textView.setVisibility(View.VISIBLE);
            }
            for (TextView textView : translationViews) {
                textView.setVisibility(View.VISIBLE);
            }
        }
    };

    // Listener to show only the original texts
    private View.OnClickListener showOriginalListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearSelectionBackgrounds(PlayFragment.this);
            textButton.setBackground(getResources().getDrawable(R.drawable.circle_button));
            for (TextView textView : originalViews) {
                textView.setVisibility(View.VISIBLE);
            }
            for (TextView textView : translationViews) {
                textView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Listener to show only the translated texts, hiding every original line.
     */
    private View.OnClickListener showTranslationListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearSelectionBackgrounds(PlayFragment.this);
            translateButton.setBackground(getResources().getDrawable(R.drawable.circle_button));
            for (TextView textView : originalViews) {
                textView.setVisibility(View.GONE);
            }
            for (TextView textView : translationViews) {
                textView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        // Hides the bottom navigation while this fragment is attached; onPause shows it again.
        super.onAttach(context);
        if (((MainActivity)getActivity()).bottomNav != null) {
            ((MainActivity)getActivity()).bottomNav.setVisibility(View.GONE);
        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStop(){
        super.onStop();
        if (player != null && player.isPlaying()) {
            player.pause();
            playPauseImage.setImageResource(R.drawable.play);
            handler.removeCallbacks(progressUpdater);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player was created with the fragment and is released only here. A load task run
        // after this fails in setDataSource.
        player.release();
    }


    // asynchronous request
    class AudioLoadTask extends AsyncTask<String, Void, String> {

        /**
         * Exposed so AudioPreparedListener can reach the fragment's views.
         */
        final PlayFragment playFragment = PlayFragment.this;

        /**
         * setDataSource is valid only on an idle player, so a second run for the same player, or a
         * run after onDestroy released it, throws IllegalStateException, which is caught with
         * IOException.
         */
        protected String doInBackground(String... folderArray) {
            try {
                // setDataSource runs on the background thread and prepareAsync returns at once.
                // The prepared callback comes through the looper of the thread that created the
                // player.
                player.setDataSource("http://www.audio-host.example/Public/LearnMoreLanguage/Audios/" + folderArray[0] + "/" + folderArray[1] + ".mp3");
                player.setOnPreparedListener(new AudioPreparedListener(this));
                player.prepareAsync();
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
            }
            // The result is unused; playback state is reported only through the prepared listener.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {}
    }
}
