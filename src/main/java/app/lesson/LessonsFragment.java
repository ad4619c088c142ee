/*
 * Shows the lessons of the activity's selected formation. onCreateView fills a header with the
 * formation's image and titles and starts LessonsLoadTask, which reads the lessons through the
 * activity's helper and hands them to LessonAdapter. After that load, AdsLoadTask runs if the
 * activity has no ad entries yet; it downloads ad descriptions and their images into the
 * activity's adEntries list, and the adapter draws from that list at random for ad rows. A scroll
 * listener keeps the header pinned to a placeholder row and moves the image at half the scroll
 * speed.
 */
package app.lesson;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;

import com.belveZa.parlerFr.MainActivity;
import com.belveZa.parlerFr.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the lessons of the formation held in selectedFormation under a parallax header, with ad
 * rows mixed in between lessons.
 */
public class LessonsFragment extends Fragment {

    /**
     * Shared with the adapter: LessonsLoadTask appends here and LessonAdapter holds this same
     * list, so ad placeholders and lessons appear in the order they were added.
     */
    public ArrayList<Lesson> lessons = new ArrayList<>();
    public ListView lessonList;
    public ProgressBar progressBar;
    /**
     * Chooses which ad entry an ad row shows, drawing again on each getView call for such a row.
     */
    public Random random = new Random();
    public LinearLayout formationHeader;
    public View formationImage;
    public View stickyPlaceholder;
    public TextView formationTitle;
    public TextView formationSubTitle;
    // Set in onAttach for the tasks, which may still run after the user has left this screen.
    public MainActivity mainActivity;

    /**
     * One row's data. A Lesson with lessonId 0 and titleOriginal "ads" is a placeholder that
     * LessonAdapter draws as an ad row; its other fields stay at their defaults.
     */
    public class Lesson {

        public int lessonId;
        public String titleOriginal;
        public String titleTranslated;
        public String textOriginal;
        public String textTranslated;
        public int audio;
        public int formationId;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Turns the action bar's up arrow back off, undoing what onAttach turned on.
        if (((MainActivity) getActivity()).getSupportActionBar() != null) {
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With saved state the view is built only while the activity still holds the formation;
        // otherwise this returns null.
        if (savedInstanceState == null || ((MainActivity) getActivity()).selectedFormation != null) {
            View rootView = inflater.inflate(R.layout.fragment_list_lessons, container, false);
            progressBar = rootView.findViewById(R.id.preload);
            if (((MainActivity) getActivity()).selectedFormation != null) {
                // progressBar must already be found here because execute runs onPreExecute right
                // away on this thread; onPostExecute, which needs lessonList, runs only after this
                // method has returned.
                new LessonsLoadTask().execute();
            }
            lessonList = rootView.findViewById(R.id.list_lessons);
            formationImage = rootView.findViewById(R.id.formationImg);
            // image holds Base64 text, decoded with default flags into the image bytes for
            // the header.
            byte[] decodedString = Base64.decode(((MainActivity) getActivity()).selectedFormation.image, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            formationImage.setBackground(new BitmapDrawable(getResources(), bitmap));
            formationHeader = rootView.findViewById(R.id.formationHeader);
            formationTitle = rootView.findViewById(R.id.formationTitle);
            formationSubTitle = rootView.findViewById(R.id.formationSubTitle);
            formationTitle.setText(((MainActivity) getActivity()).selectedFormation.titleOriginal);
            formationSubTitle.setText(((MainActivity) getActivity()).selectedFormation.titleTraduct);
            formationTitle.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.titlefont4));
            formationSubTitle.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.font));
            // The placeholder is inflated without a parent and added as the list's first header
            // view, so list position 0 is this row and it scrolls with the lessons; the real
            // header overlays it and follows it in onScroll.
            View header = inflater.inflate(R.layout.place_holder, null);
            stickyPlaceholder = header.findViewById(R.id.stickyViewPlaceholder);
            lessonList.addHeaderView(header);
            lessonList.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                // Keeps the header on the placeholder and moves the image at half the scroll speed
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Runs only while the placeholder row at position 0 is on screen; once it
                    // scrolls away, the header and image keep the last positions set here.
                    if (lessonList.getFirstVisiblePosition() == 0) {
                        View firstChild = lessonList.getChildAt(0);
                        int topY = 0;
                        if (firstChild != null) {
                            // The first child is the placeholder row, so its top tells how far the
                            // list has scrolled, for example -150 after scrolling 150 pixels.
                            topY = firstChild.getTop();
                        }
                        int heroTopY = stickyPlaceholder.getTop();
                        // With the placeholder at 200 inside its row and topY -150, the header
                        // sits at 50; at topY -300 the sum is -100, so max pins the header at 0
                        // while the image moves to -150, half the scroll.
                        formationHeader.setY(Math.max(0, heroTopY + topY));
                        formationImage.setY(topY * 0.5f);
                    }
                }
            });

            return rootView;
        }
        return null;
    }

    /**
     * Reads the selected formation's lessons on a background thread, then sets the list adapter on
     * the main thread.
     */
    public class LessonsLoadTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... params) {
            try {

                // Each element of the returned array is read below as one lesson object, by key.
                JSONArray lessonsJSON = mainActivity
                        .helper.getContents(mainActivity.selectedFormation.id);
                if (lessonsJSON.length() > 0) {
                    for (int pos = 0; pos < lessonsJSON.length(); pos++) {
                        // every tenth position gets an ad placeholder before the lesson
                        if ((pos % 10 == 0) && pos != 0) {
                            // With 25 entries, ads go before entries 10 and 20, giving 27 rows:
                            // ads at indices 10 and 21, and entry 24 at index 26.
                            Lesson lesson = new Lesson();
                            lesson.lessonId = 0;
                            lesson.titleOriginal = "ads";
                            lessons.add(lesson);
                        }
                        Lesson lesson = new Lesson();
                        // getInt and getString throw JSONException for a missing key; that ends
                        // the whole loop, and the rows already added, including an ad placeholder
                        // just added, stay in the list.
                        lesson.lessonId = lessonsJSON.getJSONObject(pos).getInt("id");
                        lesson.titleOriginal = lessonsJSON.getJSONObject(pos).getString("title_original");
                        lesson.titleTranslated = lessonsJSON.getJSONObject(pos).getString("title_traduct");
                        lesson.textOriginal = lessonsJSON.getJSONObject(pos).getString("text_original");
                        lesson.textTranslated = lessonsJSON.getJSONObject(pos).getString("text_traduct");
                        lesson.audio = lessonsJSON.getJSONObject(pos).getInt("audio");
                        lesson.formationId = lessonsJSON.getJSONObject(pos).getInt("id_formations");
                        lessons.add(lesson);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // The adapter gets the same lessons list the background work filled, with mainActivity
            // as its inflater context.
            lessonList.setAdapter(new LessonAdapter(mainActivity, lessons));
            progressBar.setVisibility(View.INVISIBLE);
            // Ads are fetched only while adEntries is empty, so entries gathered by an earlier
            // load are reused; a fetch that yields nothing leads to another one the next time
            // lessons load.
            if (((MainActivity) getActivity()).adEntries.size() == 0) {
                new AdsLoadTask().execute();
            }
        }
    }

    /**
     * Inflates a fresh row on every call rather than reusing convertView.
     */
    public class LessonAdapter extends BaseAdapter {

        public ArrayList<Lesson> lessons;
        public LayoutInflater inflater;

        public LessonAdapter(Context context, ArrayList<Lesson> lessons) {
            this.lessons = lessons;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lessons.size();
        }

        @Override
        public Object getItem(int position) {
            return lessons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if ((lessons.get(position) instanceof Lesson)) {
                LessonAdapter.LessonViewHolder lessonHolder;
                LessonAdapter.AdViewHolder adHolder;
                // A row is a lesson only when it has neither ad marker; lessonId 0 or the title
                // "ads" sends it to the ad branch.
                if (lessons.get(position).lessonId != 0 && !lessons.get(position).titleOriginal.equals("ads")) {
                    Log.d("aaaaaa", lessons.size() + " " + lessons.get(position));
                    lessonHolder = new LessonAdapter.LessonViewHolder();

                    convertView = inflater.inflate(R.layout.row_lesson, parent, false);
                    lessonHolder.lessonIdText = convertView.findViewById(R.id.lesson_id);
                    lessonHolder.titleOriginalText = convertView.findViewById(R.id.lesson_title_original);
                    lessonHolder.titleOriginalText.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.titlefont4));
                    lessonHolder.titleTranslatedText = convertView.findViewById(R.id.lesson_title_traduct);
                    lessonHolder.titleTranslatedText.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.font));
                    lessonHolder.row = convertView.findViewById(R.id.lessons_row);
                    convertView.setTag(lessonHolder);
                    // The number column shows the lesson's audio value.
                    lessonHolder.lessonIdText.setText(String.valueOf(lessons.get(position).audio));
                    lessonHolder.titleOriginalText.setText(lessons.get(position).titleOriginal);
                    lessonHolder.titleTranslatedText.setText(lessons.get(position).titleTranslated);

                    // The row's tag carries the lesson id, while the click handler reads the
                    // lesson through the captured position.
                    lessonHolder.row.setTag(lessons.get(position).lessonId);
                    lessonHolder.row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) getActivity()).selectedLesson = lessons.get(position);
                            // selectedLesson is set to this row's lesson before the PlayFragment is
                            // created.
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            PlayFragment fragment = new PlayFragment();
                            // add keeps this list underneath, and addToBackStack lets Back remove
                            // PlayFragment and reveal the list again.
                            transaction.add(R.id.frameLayout, fragment, "PlayFragmentTag");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    });
                } else {
                    if (((MainActivity) getActivity()).adEntries.size() <= 0) {
                        // Until AdsLoadTask has stored an entry, ad rows render as an empty View.
                        return new View(parent.getContext());
                    }
                    // A random entry is picked on every call, so an ad row can show a different ad
                    // each time it scrolls back into view; with 3 entries adIndex is 0, 1 or 2.
                    int adIndex = random.nextInt(((MainActivity) getActivity()).adEntries.size());
                    adHolder = new LessonAdapter.AdViewHolder();

                    convertView = inflater.inflate(R.layout.row_ads, parent, false);
                    adHolder.adRow = convertView.findViewById(R.id.ads_row);
                    convertView.setTag(adHolder);

                    adHolder.adRow.setBackground(new BitmapDrawable(
                            getResources(), ((MainActivity) getActivity()).adEntries.get(adIndex).bitmap));
                    adHolder.adRow.setTag(((MainActivity) getActivity()).adEntries.get(adIndex).adId);
                    adHolder.adRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // adIndex is captured from this getView call, so the click opens the
                            // store page of the ad that was drawn in this row.
                            Uri uri = Uri.parse("market://details?id=" + ((MainActivity) getActivity()).adEntries.get(adIndex).packageName);
                            Intent openAdPackage = new Intent(Intent.ACTION_VIEW, uri);
                            // These flags open the store as its own document task and keep it out
                            // of the history once the user leaves it.
                            openAdPackage.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(openAdPackage);
                            } catch (ActivityNotFoundException anfe) {
                                // no store app installed, fall back to the web page
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id="
                                                + ((MainActivity) getActivity()).adEntries.get(adIndex).packageName)));
                            }
                        }
                    });
                }

                return convertView;
            }
            return null;
        }

        public class LessonViewHolder {
            public LinearLayout row;
            public TextView lessonIdText;
            public TextView titleOriginalText;
            public TextView titleTranslatedText;
        }

        public class AdViewHolder {
            public LinearLayout adRow;
        }


    }

    /**
     * Fills the activity's adEntries with ads from the ad server, doing all of its work on its
     * background thread, image downloads included.
     */
    public class AdsLoadTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            String url = "https://www.adserver.example/ads/index.php";

            JSONArray adsArray = new JSONArray();

            // Without a network, or when the request or parsing fails, adsArray stays empty and
            // the loop below adds nothing.
            if (mainActivity.isNetworkAvailable()) {
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(url);
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    String resultUrl = EntityUtils.toString(httpEntity);
                    // The response body is parsed as a JSON array of ad objects with id,
                    // packageApp and img keys.
                    adsArray = new JSONArray(resultUrl);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            for (int ads_pos = 0; ads_pos < adsArray.length(); ads_pos++) {
                try {
                    // Ads that point to this app's own package are skipped.
                    if (!adsArray.getJSONObject(ads_pos).getString("packageApp").equals(mainActivity.getPackageName())) {
                        AdEntry adEntry = new AdEntry();
                        String imgUrl = "https://www.adserver.example/ads/"
                                + adsArray.getJSONObject(ads_pos).getString("img");
                        adEntry.adId = adsArray.getJSONObject(ads_pos).getInt("id");
                        adEntry.packageName = adsArray.getJSONObject(ads_pos).getString("packageApp");
                        // Calling doInBackground directly downloads the image on this same thread
                        // rather than starting another task; a null result leaves the ad out.
                        adEntry.bitmap = new BitmapLoadTask().doInBackground(imgUrl);
                        if (adEntry.bitmap != null) {
                            ((MainActivity) getActivity()).adEntries.add(adEntry);
                        }
                    }
                } catch (JSONException e) {
                    // entries that fail to parse are skipped
                }
            }
            return null;
        }
    }

    /**
     * One ad: adId becomes its row's tag, packageName builds the store link, and bitmap is the row
     * background.
     */
    public class AdEntry {
        public int adId;
        public String packageName;
        public Bitmap bitmap;

    }

    public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(String... params) {
            // Only the first argument is used, as the image URL.
            String imgurl = params[0];
            Bitmap bitmap = null;
            try {
                URL url = new URL(imgurl);
                // try-with-resources closes the stream even when decoding throws.
                try (InputStream stream = url.openStream()) {
                    bitmap = BitmapFactory.decodeStream(stream);
                }
            } catch (Exception ex) {
                // Any failure, from a malformed URL to a network error, is printed and leaves
                // bitmap null for the caller.
                ex.printStackTrace();
            }
            return bitmap;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Caches the activity so the background tasks can reach it; this runs before onCreateView
        // starts LessonsLoadTask.
        mainActivity = (MainActivity) getActivity();
        // Re-attaches the activity's navigation listener to the bottom bar when the layout has
        // one.
        if (((MainActivity) getActivity()).bottomNav != null)
            ((MainActivity) getActivity()).bottomNav.setOnNavigationItemSelectedListener(((MainActivity) getActivity()).navListener);
        if (((MainActivity) getActivity()).getSupportActionBar() != null) {
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
