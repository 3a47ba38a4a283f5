/*
 * Runs the settings screen: a list whose rows check for updates, open the advertised app, the
 * website, a bug report or a purchase dialog, and whose proximity switch starts or stops location
 * alerts. Network work runs in services (update, latest news, proximity) whose results come back
 * as local broadcasts and reach the anonymous SettingsReceiverLink. The `state` field records what
 * is running or which result is still waiting to be shown. A result that arrives while the
 * fragment is detached stays in `state` or in the static stateBundle, and onResume replays it
 * through executeState. The receiver is registered in onStart and unregistered in onStop.
 */
package com.zenmevio.empireofbases.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.parse.ParseConfig;
import com.zenmevio.empireofbases.EmpireBroadcast;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.dialogs.InternetDialog;
import com.zenmevio.empireofbases.dialogs.LatestDialog;
import com.zenmevio.empireofbases.dialogs.LatestService;
import com.zenmevio.empireofbases.dialogs.ProximityDialog;
import com.zenmevio.empireofbases.dialogs.ProximityService;
import com.zenmevio.empireofbases.dialogs.PurchaseDialog;
import com.zenmevio.empireofbases.dialogs.UpdateDialog;
import com.zenmevio.empireofbases.dialogs.UpdateService;
import com.zenmevio.empireofbases.fortis.FortisActivity;
import com.zenmevio.empireofbases.state.StateSettings;
import com.zenmevio.empireofbases.support.Support;
import com.zenmevio.empireofbases.support.SupportMain;
import com.zenmevio.empireofbases.support.SupportRefresh;

import de.keyboardsurfer.android.widget.crouton.Style;

public class SettingsList extends ListFragment

  {
  /**
   * Static, so one instance can read a result that another instance or mSetState left here.
   * Whenever it is not empty, executeState expects it to hold a result Intent under STATE_BUNDLE.
   */
  private static Bundle stateBundle;

  private ConnectivityManager connection;
  private IntentFilter intentFilter;
  /**
   * These intents are built once in onCreate and reused. Each one gets its target class and extras
   * only when it is launched.
   */
  private Intent downloadApp, updateService, proximityAlerts, developerService, wifiSettingsActivity, fortisIntent;
  private LocalBroadcastManager localManager;
  private AdapterView.OnItemLongClickListener fortisListener;
  private Toolbar.OnMenuItemClickListener menuClick;
  private View.OnClickListener toolBarClick;
  private SettingsAdapter adapter;
  private SettingsListLink settingsListener;
  private SettingsReceiver receiver;
  private SwipeRefreshLayout refreshLayout;
  /**
   * LOADING_* values are set when a service starts, so that onResume can redraw the spinner.
   * SUCCESS_* and ERROR_* values remain only when a result arrives while the fragment is detached;
   * executeState shows them and then resets to NOT_LOADING.
   */
  private StateSettings state;

  public static final String STATE_BUNDLE = "StateBundle";
  /**
   * Request codes for the runtime location permission prompt. onRequestPermissionsResult uses them
   * to continue with an add or a remove.
   */
  private final int MARSHMELLOW_ADD_PROXIMITY = 231, MARSHMELLOW_REMOVE_PROXIMITY = 232;

  private static final String SETTINGS_LIST_TAG = "SettingsList Tag";

  public SettingsList()
    {
    }

  public static SettingsList newInstance()
    {
    SettingsList settings = new SettingsList();
    return settings;
    }

  public static String getFragmentTag()
    {
    return SETTINGS_LIST_TAG;
    }

  @Override
  public void onCreate(Bundle savedInstanceState)
    {
    super.onCreate(savedInstanceState);

    // Created once, so a result parked by an earlier instance's receiver survives a recreation
    // (onActivityCreated clears it on a fresh start), and mSetState() before any onCreate() has
    // no bundle to write to.
    if(stateBundle == null) stateBundle = new Bundle();

    state = StateSettings.NOT_LOADING;
    downloadApp = new Intent();
    updateService = new Intent();
    proximityAlerts = new Intent();
    developerService = new Intent();
    // LatestService receives the fragment tag under "ServiceMain".
    developerService.putExtra("ServiceMain", SETTINGS_LIST_TAG);
    wifiSettingsActivity = new Intent(Settings.ACTION_WIFI_SETTINGS);
    fortisIntent = new Intent();

    // Each callback first updates the switch and the spinner, then records its result in state. If
    // the fragment is attached, the result is shown at once and state drops back to NOT_LOADING;
    // otherwise the recorded value waits for executeState on the next onResume.
    SettingsReceiverLink receiverLink = new SettingsReceiverLink()
      {
      public void mAddProximitySuccess()
        {
        // A successful add turns the proximity switch on.
        mUpdateList(true);
        refreshLayout.setRefreshing(false);
        state = StateSettings.SUCCESS_ADD_PROXIMITY;
        if(isAdded() == true)
          {
          state = StateSettings.NOT_LOADING;
          SupportMain.mDisplayCrouton(getActivity(), getString(R.string.proximity_add_confirm), Style.INFO);
          }
        }

      public void mAddProximityError()
        {
        // A failed add turns the switch back off.
        mUpdateList(false);
        refreshLayout.setRefreshing(false);
        state = StateSettings.ERROR_ADD_PROXIMITY;
        if(isAdded() == true)
          {
          state = StateSettings.NOT_LOADING;
          SupportMain.mDisplayCrouton(getActivity(), getString(R.string.proximity_add_alert), Style.ALERT);
          }
        }

      public void mRemoveProximitySuccess()
        {
        // A successful removal turns the switch off.
        mUpdateList(false);
        refreshLayout.setRefreshing(false);
        state = StateSettings.SUCCESS_REMOVE_PROXIMITY;
        if(isAdded() == true)
          {
          state = StateSettings.NOT_LOADING;
          SupportMain.mDisplayCrouton(getActivity(), getString(R.string.proximity_remove_confirm), Style.INFO);
          }
        }

      public void mRemoveProximityError()
        {
        // A failed removal leaves the alert in place, so the switch is set back on.
        mUpdateList(true);
        refreshLayout.setRefreshing(false);
        state = StateSettings.ERROR_REMOVE_PROXIMITY;
        if(isAdded() == true)
          {
          state = StateSettings.NOT_LOADING;
          SupportMain.mDisplayCrouton(getActivity(), getString(R.string.proximity_remove_alert), Style.ALERT);
          }
        }

      public void mUpdateSuccess(boolean yes)
        {
        // When an update exists, the spinner keeps running until the update dialog returns;
        // onActivityResult then stops it.
        if(yes == true)
          {
          state = StateSettings.SUCCESS_UPDATE_YES;
          UpdateDialog update = UpdateDialog.mNewInstance();
          update.setTargetFragment(SettingsList.this, UpdateDialog.UPDATE_DIALOG_RESULT);
          if(isAdded() == true)
            {
            state = StateSettings.NOT_LOADING;
            update.show(getFragmentManager(), UpdateDialog.mGetTag());
            }
          }
        else
          {
          // With no update, the spinner stops here and the confirm message is shown.
          state = StateSettings.SUCCESS_UPDATE_NO;
          refreshLayout.setRefreshing(false);
          if(isAdded() == true)
            {
            state = StateSettings.NOT_LOADING;
            SupportMain.mDisplayCrouton(getActivity(), getString(R.string.update_confirm), Style.CONFIRM);
            }
          }
        }
        
      public void mLatestSuccess(Intent intent)
        {
        state = StateSettings.SUCCESS_LATEST;
        String title = intent.getStringExtra("Latest_Title");
        String message = intent.getStringExtra("Latest_Message");
        // If the service sent no edit time, the current time is used.
        long edited = intent.getLongExtra("Latest_Edit", System.currentTimeMillis());
        Bundle bundle = new Bundle();
        bundle.putString("Latest_Title", title);
        bundle.putString("Latest_Message", message);
        bundle.putLong("Latest_Edit", edited);
        LatestDialog latest = LatestDialog.mNewInstance();
        latest.setArguments(bundle);
        latest.setTargetFragment(SettingsList.this, LatestDialog.LATEST_DIALOG_REQUEST);
        // The latest dialog returns to LATEST_DIALOG_REQUEST, which stops the spinner.
        if(isAdded() == true)
          {
          state = StateSettings.NOT_LOADING;
          latest.show(getFragmentManager(), LatestDialog.mGetTag());
          }
        else stateBundle.putParcelable(STATE_BUNDLE, intent);
        }
      };

    receiver = new SettingsReceiver(receiverLink);

    intentFilter = new IntentFilter();
    // Only broadcasts whose action equals the fragment tag are received; the proximity service
    // gets the same tag as "ServiceAction".
    intentFilter.addAction(SETTINGS_LIST_TAG);

    toolBarClick = new View.OnClickListener()
      {
      public void onClick(View v)
        {
        // The navigation arrow closes the hosting activity.
        getActivity().finish();
        }
      };

    menuClick = new Toolbar.OnMenuItemClickListener()
      {
      public boolean onMenuItemClick(MenuItem item)
        {
        // Every menu item runs executeLatest, and returning true marks the click as handled.
        executeLatest();
        return true;
        }
      };

    settingsListener = new SettingsListLink()
      {
      public void mAddProximityAlert()
        {
        // online() shows the internet dialog and returns false when offline, so nothing else
        // happens.
        if(online(R.string.internet_add_proximity) == true)
          {
          // From API 23, fine location must be granted at runtime. If it is missing, the request
          // continues in onRequestPermissionsResult; on older versions it was granted at install.
          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
            Activity activity = getActivity();
            int permissionResult = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            if(permissionResult != PackageManager.PERMISSION_GRANTED)
              requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, MARSHMELLOW_ADD_PROXIMITY);
            else mExecuteAddProximity();
            }
          else mExecuteAddProximity();
          }
        }

      public void mRemoveProximityAlert()
        {
        // Same flow as adding, but with the removal request code.
        if(online(R.string.internet_remove_proximity) == true)
          {
          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
            Activity activity = getActivity();
            int permissionResult = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            if(permissionResult != PackageManager.PERMISSION_GRANTED)
              requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, MARSHMELLOW_REMOVE_PROXIMITY);
            else mExecuteRemoveProximity();
            }
          else mExecuteRemoveProximity();
          }
        }

      private void mExecuteAddProximity()
        {
        initializeAddProximityDialog();
        }

      private void mExecuteRemoveProximity()
        {
        initializeRemoveProximityDialog();
        }
      };

    fortisListener = new AdapterView.OnItemLongClickListener()
      {
      // A long press on the advertisement row opens FortisActivity. Returning true for every
      // position consumes the long press, so onListItemClick does not also fire.
      public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id)
        {
        switch(position)
          {
          case SettingsAdapter.ADVERTISEMENT:
            fortisIntent.setClass(getActivity(), FortisActivity.class);
            startActivity(fortisIntent);
            break;
          default:
            break;
          }
        return true;
        }
      };
    }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
    // The view is not attached to the container here, because the fragment framework adds the
    // returned view itself.
    View view = inflater.inflate(R.layout.settings_list, viewGroup, false);

    Toolbar toolBar = (Toolbar) view.findViewById(R.id.toolbar);
    toolBar.inflateMenu(R.menu.settings_list);
    toolBar.setNavigationIcon(R.drawable.ab_arrow);
    toolBar.setOnMenuItemClickListener(menuClick);
    toolBar.setNavigationOnClickListener(toolBarClick);
    toolBar.setTitle(R.string.app_name);
    toolBar.setSubtitle(R.string.settings_gl);

    // The cast compiles only because SupportRefresh is a SwipeRefreshLayout subclass.
    refreshLayout = (SupportRefresh) view.findViewById(R.id.refresh);
    // The same color is passed four times, so the spinner shows a single color.
    refreshLayout.setColorSchemeResources(R.color.Gold, R.color.Gold, R.color.Gold, R.color.Gold);

    return view;
    }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
    {
    super.onActivityCreated(savedInstanceState);

    Activity activity = getActivity();

    // Initialize the adapter if it is first time created
    if(adapter == null) adapter = new SettingsAdapter(activity, settingsListener);
    // The adapter receives settingsListener, so switch changes in a row call back into
    // mAddProximityAlert and mRemoveProximityAlert.
    setListAdapter(adapter);
    getListView().setOnItemLongClickListener(fortisListener);

    localManager = LocalBroadcastManager.getInstance(activity);
    // online() reads the active network from this manager.
    connection = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    // On a fresh start, any result left by an earlier activity is discarded. On a recreation it is
    // kept for executeState.
    if(savedInstanceState == null) stateBundle.clear();
    }

  @Override
  public void onStart()
    {
    super.onStart();
    // This receiver misses broadcasts that are sent while the fragment is stopped.
    localManager.registerReceiver(receiver, intentFilter);
    }

  @Override
  public void onStop()
    {
    super.onStop();
    localManager.unregisterReceiver(receiver);

    // Clear the saved state when the activity is finishing
    Activity activity = getActivity();
    // When the activity is finishing, no later instance should replay a parked result, so it is
    // dropped.
    if(activity.isFinishing() == true)
      {
      stateBundle.clear();
      }
    }

  @Override
  public void onResume()
    {
    super.onResume();
    // Redraws the spinner and the switch from state, or from a parked result, every time the
    // fragment returns to the foreground.
    executeState();
    }

  @Override
  public void onListItemClick(ListView list, View item, int position, long id)
    {
    super.onListItemClick(list, item, position, id);

    // Positions come from SettingsAdapter constants, except the literal 9. That row opens
    // PurchaseDialog with request code 54, which onActivityResult handles.
    switch(position)
      {
      case SettingsAdapter.UPDATE:
        mExecuteUpdate();
        break;
      case SettingsAdapter.ADVERTISEMENT:
        mExecuteAdvertisement();
        break;
      case SettingsAdapter.WEBSITE:
        SupportMain.mWebsite(getActivity());
        break;
      case SettingsAdapter.REPORT:
        SupportMain.mFeedback(getActivity(), getString(R.string.report_a_bug));
        break;
      case 9:
        PurchaseDialog purchase = PurchaseDialog.mNewInstance();
        purchase.setTargetFragment(this, 54);
        purchase.show(getFragmentManager(), PurchaseDialog.mGetTag());
        break;
      default:
        break;
      }
    }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    super.onActivityResult(requestCode, resultCode, data);
    switch(requestCode)
      {
      // The spinner stops whatever the answer. A positive answer hands off to
      // SupportMain.mUpdateApp.
      case UpdateDialog.UPDATE_DIALOG_RESULT:
        if(resultCode == Activity.RESULT_OK)
          {
          SupportMain.mUpdateApp(getActivity());
          }
        refreshLayout.setRefreshing(false);
        break;
      case ProximityDialog.PROXIMITY_DIALOG_RESULT:
        if(resultCode == Activity.RESULT_OK)
          {
          // The chosen distance is read from "ProximityWhich" and defaults to 0 when the extra is
          // missing.
          int miles = data.getIntExtra("ProximityWhich", 0);

          // Update list with requesting state
          refreshLayout.setRefreshing(true);

          // Persist the chosen distance
          Support support = Support.mGetData();
          // The distance is saved before the service starts, so it is stored even if the service
          // later reports an error.
          support.mSetProximityMiles(miles);
          support.mPersist();

          // Start the service
          state = StateSettings.LOADING_ADD_PROXIMITY;
          proximityAlerts.setClass(getActivity(), ProximityService.class);
          proximityAlerts.putExtra("ServiceAction", SETTINGS_LIST_TAG);
          proximityAlerts.putExtra("ServiceMain", true);
          proximityAlerts.putExtra("ServiceStatus", miles);
          getActivity().startService(proximityAlerts);
          }
        else
          {
          // Handle the negative response
          SettingsAdapter adapter = (SettingsAdapter) getListView().getAdapter();
          adapter.mSetProximity(false);
          ListView list = getListView();
          list.invalidateViews();
          }
        break;
      case LatestDialog.LATEST_DIALOG_REQUEST:
        refreshLayout.setRefreshing(false);
        break;
      case 54:
        // A positive answer to the purchase dialog opens the feedback flow with the purchase text.
        if(resultCode == Activity.RESULT_OK)
          {
          SupportMain.mFeedback(getActivity(), getString(R.string.purchase_feedback));
          }
        break;
      // A positive answer opens the Wi-Fi settings screen. In either case the rows leave their
      // busy state and are redrawn.
      case InternetDialog.INTERNET_DIALOG_REQUEST:
        if(resultCode == Activity.RESULT_OK)
          {
          startActivity(wifiSettingsActivity);
          }
        adapter.mSetService(false);
        ListView list = getListView();
        list.invalidateViews();
        break;
      default:
        break;
      }
    }

  private void executeLatest()
    {
    boolean connected;

    // When SupportMain.mGetConfig() returns true, the dialog is built from the current ParseConfig
    // at once and no network call is made. The spinner stops when the dialog returns.
    if(SupportMain.mGetConfig() == true)
      {
      refreshLayout.setRefreshing(true);
      ParseConfig config = ParseConfig.getCurrentConfig();
      String title = config.getString("Latest_Title");
      String message = config.getString("Latest_Message");
      long edited = config.getLong("Latest_Edit");
      Bundle bundle = new Bundle();
      bundle.putString("Latest_Title", title);
      bundle.putString("Latest_Message", message);
      bundle.putLong("Latest_Edit", edited);
      LatestDialog latest = LatestDialog.mNewInstance();
      latest.setArguments(bundle);
      latest.setTargetFragment(SettingsList.this, LatestDialog.LATEST_DIALOG_REQUEST);
      latest.show(getFragmentManager(), LatestDialog.mGetTag());
      }
    else
      {
      // Otherwise LatestService is started, if the device is online, and its result comes back
      // through mLatestSuccess.
      connected = online(R.string.internet_get_latest);
      if(connected == true)
        {
        refreshLayout.setRefreshing(true);
        state = StateSettings.LOADING_LATEST;
        developerService.setClass(getActivity(), LatestService.class);
        getActivity().startService(developerService);
        }
      }
    }

  public void mExecuteUpdate()
    {
    boolean update;

    // When the config is available, the remote "VersionCode" is compared with the installed code.
    // If the config has no such key, the bundled R.string.version_code is used as the remote
    // value.
    if(SupportMain.mGetConfig() == true)
      {
      ParseConfig config = ParseConfig.getCurrentConfig();
      // This resource must hold a decimal integer, or Integer.valueOf throws.
      int versionCode  = Integer.valueOf(getString(R.string.version_code));
      int version = config.getInt("VersionCode", versionCode);
      int deviceVersion = getVersion();
      // Example: installed code 12 and remote 14 gives 12 < 14, so the update dialog opens. Remote
      // 12 or 11 gives no update and shows the confirm message.
      if(deviceVersion >= version) update = false;
      else update = true;

      if(update == true)
        {
        UpdateDialog updateDialog = UpdateDialog.mNewInstance();
        updateDialog.setTargetFragment(this, UpdateDialog.UPDATE_DIALOG_RESULT);
        updateDialog.show(getFragmentManager(), UpdateDialog.mGetTag());
        }
      else
        {
        SupportMain.mDisplayCrouton(getActivity(), getString(R.string.update_confirm), Style.CONFIRM);
        refreshLayout.setRefreshing(false);
        }
      }
    else
      {
      // Without a config, UpdateService checks for an update; its answer arrives in
      // mUpdateSuccess.
      update = online(R.string.internet_get_update);
      if(update == true)
        {
        refreshLayout.setRefreshing(true);
        state = StateSettings.LOADING_UPDATE;
        updateService.setClass(getActivity(), UpdateService.class);
        getActivity().startService(updateService);
        }
      }
    }

  public void mExecuteAdvertisement()
    {
    String deployAd = getString(R.string.deploy_ad_google);
    downloadApp.setAction(Intent.ACTION_VIEW);
    Uri address = Uri.parse(deployAd);
    downloadApp.setData(address);
    PackageManager manager = getActivity().getPackageManager();
    // resolveActivity returns null when no installed app can view the URI. An alert is shown then,
    // rather than calling startActivity on an intent nothing can handle.
    if(downloadApp.resolveActivity(manager) == null)
      SupportMain.mDisplayCrouton(getActivity(), getString(R.string.appsite_google_alert), Style.ALERT);
    else
      {
      // The chooser asks the user to pick an app even when a default exists.
      startActivity(Intent.createChooser(downloadApp, getString(R.string.complete_with)));
      }
    }

  public void mUpdateList(boolean on)
    {
    // Sets the adapter's proximity flag. invalidateViews makes the visible rows redraw so the
    // switch matches the flag.
    SettingsAdapter adapter = (SettingsAdapter) getListView().getAdapter();
    adapter.mSetProximity(on);
    ListView list = getListView();
    list.invalidateViews();
    }

  // Show the add proximity dialog
  private void initializeAddProximityDialog()
    {
    // The distance choice returns through PROXIMITY_DIALOG_RESULT in onActivityResult.
    ProximityDialog proximity = ProximityDialog.mNewInstance();
    proximity.setTargetFragment(this, ProximityDialog.PROXIMITY_DIALOG_RESULT);
    proximity.show(getFragmentManager(), ProximityDialog.mGetTag());
    }

  // Start the service that removes the proximity alert
  private void initializeRemoveProximityDialog()
    {
    // No dialog is shown; removal starts the service directly. State is set first so that a resume
    // keeps the spinner, and "ServiceMain" false asks the service to remove.
    state = StateSettings.LOADING_REMOVE_PROXIMITY;
    refreshLayout.setRefreshing(true);
    proximityAlerts.setClass(getActivity(), ProximityService.class);
    proximityAlerts.putExtra("ServiceAction", getFragmentTag());
    proximityAlerts.putExtra("ServiceMain", false);
    getActivity().startService(proximityAlerts);
    }

  private int getVersion()
    {
    int version;

    try
      {
      // Reads the versionCode of the installed package.
      PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
      version = info.versionCode;
      }
    catch (PackageManager.NameNotFoundException nnfe)
      {
      // If the package lookup fails, the bundled code is used instead. mExecuteUpdate then
      // compares the bundled value with the remote one.
      version = Integer.valueOf(getString(R.string.version_code));
      }
    return version;
    }

  public static void mSetState(Bundle state)
    {
    // Merges into the shared bundle; executeState reads the Intent stored under STATE_BUNDLE. The
    // bundle is created in onCreate, so this needs an instance to have been created first.
    stateBundle.putAll(state);
    }

  // Updates the gui to display the state
  private void executeState()
    {
    String title, message;
    long edited;

    // A parked result takes priority over the current state. processState reads stateBundle again
    // for update results, so the bundle must be cleared only after that call. Clearing it makes
    // the result replay once.
    if(stateBundle.isEmpty() == false)
      {
      Intent intent = stateBundle.getParcelable(STATE_BUNDLE);
      // The Intent is expected to carry an EmpireBroadcast under "ServiceStatus".
      EmpireBroadcast broadcast = (EmpireBroadcast) intent.getSerializableExtra("ServiceStatus");
      state = processState(broadcast);
      stateBundle.clear(); // No need for bundle anymore
      }

    switch(state)
      {
      case NOT_LOADING:
        // Idle: the spinner stops, the rows leave their busy state and the list is redrawn.
        refreshLayout.setRefreshing(false);
        adapter.mSetService(false);
        ListView list = getListView();
        list.invalidateViews();
        break;
      case LOADING_LATEST:
      case LOADING_UPDATE:
      case LOADING_ADD_PROXIMITY:
      case LOADING_REMOVE_PROXIMITY:
        refreshLayout.setRefreshing(true);

        // Only proximity work marks the rows as busy; update and latest checks show the spinner
        // only.
        if((state == StateSettings.LOADING_ADD_PROXIMITY) || (state == StateSettings.LOADING_REMOVE_PROXIMITY))
          {
          adapter.mSetService(true);
          ListView loadingList = getListView();
          loadingList.invalidateViews();
          }
        break;
      // The four proximity results apply the same switch values as the receiver callbacks, then
      // reset state so the message is shown only once.
      case ERROR_ADD_PROXIMITY:
        mUpdateList(false);
        refreshLayout.setRefreshing(false);
        state = StateSettings.NOT_LOADING;
        SupportMain.mDisplayCrouton(getActivity(), getString(R.string.proximity_add_alert), Style.ALERT);
        break;
      case SUCCESS_ADD_PROXIMITY:
        mUpdateList(true);
        refreshLayout.setRefreshing(false);
        state = StateSettings.NOT_LOADING;
        SupportMain.mDisplayCrouton(getActivity(), getString(R.string.proximity_add_confirm), Style.INFO);
        break;
      case ERROR_REMOVE_PROXIMITY:
        mUpdateList(true);
        refreshLayout.setRefreshing(false);
        state = StateSettings.NOT_LOADING;
        SupportMain.mDisplayCrouton(getActivity(), getString(R.string.proximity_remove_alert), Style.ALERT);
        break;
      case SUCCESS_REMOVE_PROXIMITY:
        mUpdateList(false);
        refreshLayout.setRefreshing(false);
        state = StateSettings.NOT_LOADING;
        SupportMain.mDisplayCrouton(getActivity(), getString(R.string.proximity_remove_confirm), Style.INFO);
        break;
      case SUCCESS_LATEST:
        // The dialog text comes from the current ParseConfig, with string resource defaults, not
        // from the parked intent. The spinner stays on until the dialog returns.
        refreshLayout.setRefreshing(true);
        ParseConfig config = ParseConfig.getCurrentConfig();
        title = config.getString("Latest_Title", getString(R.string.developer_dialog_title));
        message = config.getString("Latest_Message", getString(R.string.developer_dialog_message));
        edited = config.getLong("Latest_Edit", System.currentTimeMillis());
        Bundle bundle = new Bundle();
        bundle.putString("Latest_Title", title);
        bundle.putString("Latest_Message", message);
        bundle.putLong("Latest_Edit", edited);
        LatestDialog latest = LatestDialog.mNewInstance();
        latest.setArguments(bundle);
        latest.setTargetFragment(SettingsList.this, LatestDialog.LATEST_DIALOG_REQUEST);
        latest.show(getFragmentManager(), LatestDialog.mGetTag());
        state = StateSettings.NOT_LOADING;
        break;
      case SUCCESS_UPDATE_YES:
        // The spinner stays on until the update dialog's result stops it.
        refreshLayout.setRefreshing(true);
        UpdateDialog updateDialog = UpdateDialog.mNewInstance();
        updateDialog.setTargetFragment(this, UpdateDialog.UPDATE_DIALOG_RESULT);
        updateDialog.show(getFragmentManager(), UpdateDialog.mGetTag());
        state = StateSettings.NOT_LOADING;
        break;
      case SUCCESS_UPDATE_NO:
        state = StateSettings.NOT_LOADING;
        refreshLayout.setRefreshing(false);
        SupportMain.mDisplayCrouton(getActivity(), getString(R.string.update_confirm), Style.CONFIRM);
        break;
      default:
        // Any other state value is treated like NOT_LOADING.
        refreshLayout.setRefreshing(false);
        adapter.mSetService(false);
        ListView pass = getListView();
        pass.invalidateViews();
        break;
      }
    }
  
  private StateSettings processState(EmpireBroadcast broadcast)
    {
    boolean yes;
    StateSettings state;
    
    // Maps a service broadcast to the state that executeState shows. Any broadcast not listed here
    // maps to NOT_LOADING.
    switch(broadcast)
      {
      case LATEST_RETRIEVED:
        state = StateSettings.SUCCESS_LATEST;
        break;
      case UPDATE_RETRIEVED:
        Intent update = stateBundle.getParcelable(STATE_BUNDLE);
        // For update results, "ServiceMain" true means a newer version exists; a missing extra
        // counts as no update.
        yes = update.getBooleanExtra("ServiceMain", false);
        if(yes == true)
          {
          state = StateSettings.SUCCESS_UPDATE_YES;
          }
        else state = StateSettings.SUCCESS_UPDATE_NO;
        break;
      case PROXIMITY_ADD_SUCCESS:
        state = StateSettings.SUCCESS_ADD_PROXIMITY;
        break;
      case PROXIMITY_ADD_ERROR:
        state = StateSettings.ERROR_ADD_PROXIMITY;
        break;
      case PROXIMITY_REMOVE_SUCCESS:
        state = StateSettings.SUCCESS_REMOVE_PROXIMITY;
        break;
      case PROXIMITY_REMOVE_ERROR:
        state = StateSettings.ERROR_REMOVE_PROXIMITY;
        break;
      default:
        state = StateSettings.NOT_LOADING;
        break;
      }
    
    return state;
    }

  private boolean online(int message)
    {
    String internet;
    NetworkInfo active;
    boolean connect = true;

    // A null active network (no network at all) counts as offline, just like a network that is not
    // connected.
    active = connection.getActiveNetworkInfo();
    connect = active != null && active.isConnected();
    if(connect == false)
      {
      internet = getString(message);
      // The message resource explains which action needs a connection. The dialog answers through
      // INTERNET_DIALOG_REQUEST.
      InternetDialog dialog = InternetDialog.mNewInstance(internet);
      dialog.setTargetFragment(this, InternetDialog.INTERNET_DIALOG_REQUEST);
      FragmentManager manager = getFragmentManager();
      dialog.show(manager, InternetDialog.mGetFragmentTag());
      }
    return connect;
    }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
    super.onRequestPermissionsResult(requestCode,  permissions,  grantResults);
    switch(requestCode)
      {
      case MARSHMELLOW_ADD_PROXIMITY:
        // An empty grantResults, as when the prompt is interrupted, is handled like a denial.
        if((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
          {
          // Permission granted: the flow continues into the distance dialog.
          initializeAddProximityDialog();
          }
        else 
          {
          SupportMain.mDisplayCrouton(getActivity(), getString(R.string.permissions_alert), Style.ALERT);
          // A denied add sets the switch to off.
          mUpdateList(false);
          }
        break;
      case MARSHMELLOW_REMOVE_PROXIMITY:
        if((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
          {
          // Permission granted: the removal service starts.
          initializeRemoveProximityDialog();
          }
        else 
          {
          SupportMain.mDisplayCrouton(getActivity(), getString(R.string.permissions_alert), Style.ALERT);
          // A denied removal leaves the alert active, so the switch stays on.
          mUpdateList(true);
          }
        break;
      default:
        break;
      }
    }
  }
