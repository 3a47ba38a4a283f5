/*
 * Shows the forum list from SocialAdapter under a toolbar with a banner ad, and opens a Socialize
 * entity when a row is tapped. onCreate builds every listener and the Handler first, so that
 * onCreateView can attach them to the toolbar and the ad view. onActivityCreated then loads the ad
 * and attaches the adapter. If the host activity's intent carries both entity extras, it also
 * schedules a delayed SocialDialog. A tapped row and an accepted dialog both go through
 * EntityUtils.showEntity with the same entity listener. Coming back from the profile settings
 * screen clears the Parse installation's channels when notifications are off.
 */
package com.zenmevio.empireofbases.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.ParseInstallation;
import com.zenmevio.empireofbases.Constants;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.dialogs.SocialDialog;
import com.zenmevio.empireofbases.support.SupportMain;
import com.socialize.EntityUtils;
import com.socialize.UserUtils;
import com.socialize.entity.Entity;
import com.socialize.entity.User;
import com.socialize.error.SocializeException;
import com.socialize.listener.entity.EntityGetListener;
import com.socialize.ui.profile.ProfileActivity;
import com.socialize.ui.profile.UserSettings;
import com.twotoasters.jazzylistview.JazzyListView;
import com.twotoasters.jazzylistview.effects.TiltEffect;

import de.keyboardsurfer.android.widget.crouton.Style;

public class Social extends ListFragment {

    /**
     * SocialActivity uses this tag when it adds the fragment to its container.
     */
    private static final String FORUMS_TAG = "Social Tag";

    /**
     * Value of Message.what for the delayed dialog; the Handler callback acts on no other value.
     */
    private final int ALERT_MESSAGE = 1;
    /**
     * Delay in milliseconds between onActivityCreated and showing the dialog.
     */
    private final long ALERT_DELAY = 3500L;

    private AdView mAdvertisements;
    private SocialAdapter mAdapter;
    private TiltEffect mEffect;
    private Handler mHandler;
    /**
     * One Intent is reused for every settings launch; each launch overwrites its class and user id
     * extra.
     */
    private Intent mUserSettings;
    private View.OnClickListener mToolBarClick;
    private Toolbar.OnMenuItemClickListener mMenuClick;
    private AdListener mAdListener;
    private EntityGetListener mEntityListener;

    public static Social mNewInstance() {
        return new Social();
    }

    public static String getFragmentTag() {
        return FORUMS_TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEffect = new TiltEffect();
        mUserSettings = new Intent();

        mToolBarClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity mActivity = getActivity();
                // Goes up to the parent activity declared for the host activity, or just finishes
                // the host when no parent is declared.
                if (NavUtils.getParentActivityName(mActivity) != null) {
                    NavUtils.navigateUpFromSameTask(mActivity);
                } else {
                    mActivity.finish();
                }
            }
        };

        mAdListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // GONE rather than INVISIBLE, so a failed banner takes no layout space.
                mAdvertisements.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdvertisements.setVisibility(View.VISIBLE);
            }
        };

        // onGet does nothing because showEntity itself opens the entity; this listener exists only
        // to report failures.
        mEntityListener = new EntityGetListener() {

            @Override
            public void onGet(Entity result) {

            }

            @Override
            public void onError(SocializeException error) {
                // The callback can arrive after the fragment is detached, and getString needs an
                // attached fragment, so the alert is skipped in that case.
                if (isAdded()) {
                    String mErrorMessage = getString(R.string.forums_alert);
                    SupportMain.mDisplayCrouton(getActivity(), mErrorMessage, Style.ALERT);
                }
            }
        };

        mMenuClick = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem mItem) {
                Activity mActivity = getActivity();
                switch (mItem.getItemId()) {

                    case R.id.user_profile:
                        try {
                            // getCurrentUser can throw SocializeException, which is shown as an
                            // alert crouton instead of opening the profile.
                            User user = UserUtils.getCurrentUser(mActivity);
                            UserUtils.showUserProfile(mActivity, user);
                        } catch (SocializeException error) {
                            String ERROR = getString(R.string.user_profile_alert);
                            SupportMain.mDisplayCrouton(mActivity, ERROR, Style.ALERT);
                        }
                        break;

                    case R.id.user_settings:
                        try {
                            User mUser = UserUtils.getCurrentUser(mActivity);
                            Long mUserId = mUser.getId();
                            mUserSettings.setClass(getActivity(), ProfileActivity.class);
                            // The id goes as a string under "socialize.user.id". The result comes
                            // back to onActivityResult with SOCIALIZE_SETTINGS_REQUEST, where the
                            // notification setting is checked.
                            mUserSettings.putExtra("socialize.user.id", mUserId.toString());
                            startActivityForResult(mUserSettings, Constants.SOCIALIZE_SETTINGS_REQUEST);
                        } catch (SocializeException error) {
                            String ERROR = getString(R.string.user_settings_alert);
                            SupportMain.mDisplayCrouton(mActivity, ERROR, Style.ALERT);
                        }
                        break;
                }
                // Returns true for any item id, including ids not handled above, so every menu
                // click counts as consumed.
                return true;
            }
        };

        Handler.Callback mHandlerCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message mMessage) {
                switch (mMessage.what) {
                    case ALERT_MESSAGE:
                        // The message fires 3.5 seconds after it is scheduled, and the fragment
                        // may have been removed by then.
                        if (isAdded()) {
                            Activity mActivity = getActivity();
                            // The dialog shows the entity title from the launching intent. The
                            // target fragment is set so the dialog's answer reaches
                            // onActivityResult under SOCIAL_DIALOG_REQUEST.
                            String mForumName = mActivity.getIntent().getStringExtra(SocialActivity.ENTITY_TITLE);
                            SocialDialog mDialog = SocialDialog.mNewInstance(mForumName);
                            mDialog.setTargetFragment(Social.this, SocialDialog.SOCIAL_DIALOG_REQUEST);
                            // Allows state loss because the user may have left the screen during
                            // the delay; the dialog then shows when the screen starts again.
                            getFragmentManager().beginTransaction().add(mDialog, "SocialDialog Tag").commitAllowingStateLoss();
                        }
                        break;
                }
                return true;
            }
        };
        // The Handler binds to the looper of the thread running onCreate, so the delayed dialog is
        // added on that same thread.
        mHandler = new Handler(mHandlerCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.forum_list, container, false);
        Toolbar mToolBar = (Toolbar) mView.findViewById(R.id.toolbar);
        mToolBar.inflateMenu(R.menu.forum_list);
        mToolBar.setNavigationIcon(R.drawable.ab_arrow);
        // Both listeners were created in onCreate, which runs before onCreateView, so they are
        // never null here.
        mToolBar.setOnMenuItemClickListener(mMenuClick);
        mToolBar.setNavigationOnClickListener(mToolBarClick);
        mToolBar.setTitle(R.string.forum_toolbar_title);
        mToolBar.setSubtitle(R.string.forum_toolbar_subtitle);

        mAdvertisements = (AdView) mView.findViewById(R.id.advertisement);
        mAdvertisements.setAdListener(mAdListener);

        JazzyListView mList = (JazzyListView) mView.findViewById(android.R.id.list);
        // The tilt transition is applied only on API 14 and above; older devices get a plain list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mList.setTransitionEffect(mEffect);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle mState) {
        super.onActivityCreated(mState);
        // Must run after onCreateView, which sets mAdvertisements, and after onCreate, which
        // creates mHandler for mExecuteAlert.
        mExecuteAds();
        mExecuteList();
        mExecuteAlert();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the fragment's resume to the AdView so the banner refreshes again after a
        // pause.
        mAdvertisements.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdvertisements.pause();
    }

    @Override
    public void onDestroyView() {
        // Destroys the banner before the view hierarchy is torn down by super.
        mAdvertisements.destroy();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SocialDialog.SOCIAL_DIALOG_REQUEST:
                // Only an OK answer opens the entity; its key is read from the same launching
                // intent that supplied the dialog's title.
                if (resultCode == Activity.RESULT_OK) {
                    Activity mActivity = getActivity();
                    String mKey = mActivity.getIntent().getStringExtra(SocialActivity.ENTITY_KEY);
                    EntityUtils.showEntity(getActivity(), mKey, mEntityListener);
                }
                break;

            case Constants.SOCIALIZE_SETTINGS_REQUEST:
                try {
                    UserSettings mSettings = UserUtils.getUserSettings(getContext());
                    boolean mNotifications = mSettings.isNotificationsEnabled();
                    // When notifications are disabled, the installation's "channels" field is
                    // removed and saved whenever possible, so the device stops receiving channel
                    // pushes. Enabling notifications changes nothing here.
                    if(!mNotifications) {
                        ParseInstallation mInstall = ParseInstallation.getCurrentInstallation();
                        mInstall.remove("channels");
                        mInstall.saveEventually();
                    }
                } catch (SocializeException e) {
                    SupportMain.mDisplayCrouton(getActivity(), getString(R.string.user_settings_alert), Style.ALERT);
                }
                break;
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int mPosition, long id) {
        super.onListItemClick(l, v, mPosition, id);
        // Each adapter item is a Bundle; its KEY names the Socialize entity to open.
        String mKey = mAdapter.getItem(mPosition).getString(SocialAdapter.KEY);
        EntityUtils.showEntity(getActivity(), mKey, mEntityListener);
    }

    private void mExecuteAds() {
        AdRequest.Builder mAdBuilder = new AdRequest.Builder();
        AdRequest mRequest = mAdBuilder.build();
        mAdvertisements.loadAd(mRequest);
    }

    private void mExecuteList() {
        // The adapter survives when only the fragment's view is rebuilt, so the resource arrays
        // are read once per fragment instance.
        if (mAdapter == null) {
            mAdapter = new SocialAdapter(getActivity());
        }
        setListAdapter(mAdapter);
    }

    private void mExecuteAlert() {
        Activity mActivity = getActivity();
        Intent mIntent = mActivity.getIntent();
        // Both extras are required. SocialService sets them only for entities whose key is not in
        // the forum key list.
        boolean mCanView = mIntent != null && mIntent.hasExtra(SocialActivity.ENTITY_KEY) && mIntent.hasExtra(SocialActivity.ENTITY_TITLE);
        if (mCanView) {
            // The toast appears at once, while the dialog waits out ALERT_DELAY.
            mHandler.sendEmptyMessageDelayed(ALERT_MESSAGE, ALERT_DELAY);
            Toast.makeText(mActivity, getString(R.string.loading_title), Toast.LENGTH_LONG).show();
        }
    }
}
