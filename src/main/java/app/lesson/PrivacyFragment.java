package app.lesson;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.belveZa.parlerFr.MainActivity;
import com.belveZa.parlerFr.R;

/**
 * Shows the bundled privacy page with the bottom navigation hidden.
 */
public class PrivacyFragment extends Fragment {

    /**
     * Restores the bottom navigation hidden in onAttach.
     */
    @Override
    public void onPause(){
        super.onPause();
        ((MainActivity)getActivity()).bottomNav.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (((MainActivity)getActivity()).getSupportActionBar() != null) {
            ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_privacy, container, false);


        // get webview reference and load uri

        WebView webView = view.findViewById(R.id.privacyTxt);
        // Loads the page from the app's own assets folder, so no network is needed.
        webView.loadUrl("file:///android_asset/privacy.html");

        return view;
    }

    /**
     * super.onAttach runs first so getActivity returns the host activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // bottomNav is still null when a recreated activity restores this fragment.
        if (((MainActivity)getActivity()).bottomNav != null) {
            ((MainActivity)getActivity()).bottomNav.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
