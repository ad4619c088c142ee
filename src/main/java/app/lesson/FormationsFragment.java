/*
 * Lists the lesson formations. A background task pulls rows from the helper held by MainActivity,
 * turns them into FormationItem objects in the formations list, and hands that list to a
 * FormationAdapter. The adapter builds each row from two titles and a background bitmap decoded
 * from the Base64 image text. A click stores the chosen item on MainActivity and adds a
 * LessonsFragment over this one on the back stack. Pulling to refresh only hides the spinner again
 * through RefreshStopper and does not reload.
 */
package app.lesson;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belveZa.parlerFr.MainActivity;
import com.belveZa.parlerFr.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FormationsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    
    public ArrayList<FormationItem> formations = new ArrayList<>();
    public ListView formationList;
    public ProgressBar progressBar;
    public SwipeRefreshLayout refreshLayout;
    
    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    /**
     * The host is cast to MainActivity, so any other host throws ClassCastException. The bottom
     * navigation listener is set again each time this fragment attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
		// Be sure that the Navigation Bottom menu is active :
        if (((MainActivity) getActivity()).bottomNav != null) {
            ((MainActivity) getActivity()).bottomNav.setOnNavigationItemSelectedListener(((MainActivity) getActivity()).navListener);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_formations, container, false);
        
        this.formationList = rootView.findViewById(R.id.list_formations);
        this.progressBar = rootView.findViewById(R.id.preload);
        this.refreshLayout = rootView.findViewById(R.id.freshContainer);
        this.refreshLayout.setOnRefreshListener(this);

		// Loading starts each time the view is created. The task appends to formations and sets
		// the adapter when it is done.
		new LoadFormationsTask().execute();
        
        return rootView;
        
    }

    /**
     * Posting makes the stopper run after the current event is handled.
     */
    @Override
    public void onRefresh() {	
        // Hide the refresh indicator again
        refreshLayout.post(new RefreshStopper(this));
    }
    
    /**
     * Loads formations off the main thread. The String parameter and result types carry no data.
     */
    public class LoadFormationsTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
        
        @Override
        public String doInBackground(String... strings) {
            try {
                // getFormations opens and closes its own connection, so this call needs no
                // cleanup.
                JSONArray records = ((MainActivity)getActivity()).helper.getFormations();
                
                if (records.length() > 0) {
                    for (int i = 0; i < records.length(); i++) {
                        FormationItem item = new FormationItem();
                        
                        item.id = records.getJSONObject(i).getInt("id");
                        item.titleOriginal = records.getJSONObject(i).getString("title_original");
                        item.titleTraduct = records.getJSONObject(i).getString("title_traduct");
                        records.getJSONObject(i).getString("classement");
                        item.image = records.getJSONObject(i).getString("img");
                        
                        formations.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        
        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread, so the list view and progress bar can be touched here.
            // INVISIBLE keeps the bar's space in the layout.
            formationList.setAdapter(new FormationAdapter(requireContext(), formations));
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
    
    // OBJECTS BY LISTS
    public class FormationItem {
        public int id;
        public String titleOriginal;
        public String titleTraduct;
        /**
         * Base64 text of the img blob, decoded again each time a row is bound.
         */
        public String image;
    }
    
    
    // MAIN ADAPTER
    public class FormationAdapter extends BaseAdapter {
        
        public ArrayList<FormationItem> formations;
        public LayoutInflater inflater;
        
        /**
         * Keeps the given list reference rather than a copy.
         */
        public FormationAdapter(Context context, ArrayList<FormationItem> listItems) {
            this.formations = listItems;
            this.inflater = LayoutInflater.from(context);
        }
        
        @Override
        public int getCount() {
            return this.formations.size();
        }
        
        @Override
        public Object getItem(int i) {
            return this.formations.get(i);
        }
        
        @Override
        public long getItemId(int i) {
            // Returns the position. The database id is kept on the row's tag instead.
            return i;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            View rowView = convertView;
            
            FormationViewHolder myHolder;
            // A new row is inflated only when no recycled view is passed in. The view lookups and
            // typefaces are then done once and kept in the holder stored as the view's tag.
            if (rowView == null) {
                myHolder = new FormationViewHolder();
                
                rowView = inflater.inflate(R.layout.row_formation, viewGroup, false);
                myHolder.titleOriginal = rowView.findViewById(R.id.formation_title_original);
                myHolder.titleOriginal.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.titlefont4));
                myHolder.titleTraduct = rowView.findViewById(R.id.formation_title_traduct);
                myHolder.titleTraduct.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.font));
                myHolder.row = rowView.findViewById(R.id.formations_titles_row);
                
                rowView.setTag(myHolder);
            } else {
                myHolder = (FormationViewHolder) rowView.getTag();
            }
            

            // Base64 DEFAULT matches the encoding used in DatabaseHelper. The bitmap is decoded on
            // the main thread for every bind, including recycled rows.
            byte[] decodedString = Base64.decode( (this.formations.get(position).image), Base64.DEFAULT);
            Bitmap bm = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            
            myHolder.row.setBackground(new BitmapDrawable(getResources(),bm));
            myHolder.titleOriginal.setText(this.formations.get(position).titleOriginal);
            myHolder.titleTraduct.setText(this.formations.get(position).titleTraduct);
            myHolder.row.setTag(this.formations.get(position).id);
            
            // The listener is set on every bind, so it reads the current item's position rather
            // than the one the recycled view first showed.
            myHolder.row.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    MainActivity myMainActivity = (MainActivity)getActivity();
                    myMainActivity.selectedFormation = formations.get(position);
                    FragmentManager fragMan = getFragmentManager();
					FragmentTransaction fragTransaction = fragMan.beginTransaction();
					// add rather than replace keeps this fragment under the lessons list, and
					// addToBackStack lets Back remove LessonsFragment again.
					fragTransaction.add(R.id.frameLayout, new LessonsFragment(),"ListLessonsFragmentTag");
					fragTransaction.addToBackStack(null);
					fragTransaction.commit();
                }
            });
            
            return rowView;
        }
        
        public class FormationViewHolder {
            public LinearLayout row;
            public TextView titleOriginal;
            public TextView titleTraduct;
        }
    }
    
}
