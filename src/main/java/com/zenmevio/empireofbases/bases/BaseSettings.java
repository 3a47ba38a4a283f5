package com.zenmevio.empireofbases.bases;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.dialogs.MapTypeDialog;

/**
 * Fragment that shows all the settings for the bases map fragment. Selections are immediately
 * implemented for this fragment
 */
public class BaseSettings extends ListFragment{

    // Initialize global variables
    public static final int BASE_SETTINGS_PROMO = 0;
    /**
     * These constants are fixed row positions in the settings list, and BaseSettingsRow uses them
     * to choose each row's layout.
     */
    public static final int BASE_SETTINGS_HEADER_MAPTYPE = 1;
    public static final int BASE_SETTINGS_MAPTYPE = 2;
    /**
     * Positions 3 and 4 fall between the map type row and this header, and they are shown as
     * toggle rows.
     */
    public static final int BASE_SETTINGS_HEADER_MAPBUTTON = 5;
    public static final int BASE_SETTINGS_HEADER_MAPGESTURE = 10;
    public static final int BASE_SETTINGS_LOGO = 15;
    private BaseSettingsAdapter mAdapter;
    private View.OnClickListener mToolBarClick;
    private static final String BASE_SETTINGS_TAG = "BaseSettings Tag";

    /**
     * Returns a new instance of the Base_Settings fragment
     * @return the new instance of the Base_Settings fragment
     */
    public static BaseSettings newInstance(){
        BaseSettings mBaseSettings = new BaseSettings();
        return mBaseSettings;
    }

    public static String getFragmentTag() {
        return BASE_SETTINGS_TAG;
    }

    /**
     * When creating, setup the onClick listener for the tool bar
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Sets up the tool bar's click listener
        mToolBarClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exits the fragment by simply pressing the back button
                BaseSettings.this.getFragmentManager().popBackStack();
            }
        };
    }

    /**
     * Initialize the layout and external resource data required
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Initialize the view using an inflater
        View mView = inflater.inflate(R.layout.base_settings, container, false);

        // Initializes the toolbar and sets as the actionbar's replacement
        Toolbar mToolBar = (Toolbar) mView.findViewById(R.id.toolbar);
        mToolBar.setNavigationIcon(R.drawable.ab_arrow);
        mToolBar.setNavigationOnClickListener(mToolBarClick);
        mToolBar.setTitle(R.string.military_bases);
        mToolBar.setSubtitle(R.string.map_settings);

        // Return the view
        return mView;
    }

    /**
     * Adds the adapter and utilizes saved instance data
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // Initialize the adapter if null and set the adapter to the listview
        if (mAdapter == null){
            mAdapter = new BaseSettingsAdapter(getActivity());
        }
        setListAdapter(mAdapter);
    }

    /**
     * Implements and operates the listener for items in the list
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Handles the MapType dialog list for the map types
        MapTypeDialog mDialog = MapTypeDialog.mNewInstance();
        mDialog.show(getFragmentManager(), "MapTypeDialog Tag");
    }
}
