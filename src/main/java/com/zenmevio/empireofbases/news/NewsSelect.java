/*
 * Loads FastSocial records through a Parse query adapter and shows them in a tilting list with a
 * banner ad and pull-to-refresh; tapping a row returns that record's fields to the host activity
 * as its result. The query listener drives the screen: while loading, the list is hidden and the
 * spinner runs, and when the load ends, querySuccess, queryEmpty or queryError stops the spinner
 * and shows the list again. Only the first failed load opens ErrorActivity for a result; later
 * failures show a crouton. A long press deletes the pressed record in the background. Views are
 * bound in onCreateView before onActivityCreated starts the ad and the list, so the listeners
 * built in onCreate can reach them.
 */
package com.zenmevio.empireofbases.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParseQueryAdapter;
import com.zenmevio.empireofbases.Constants;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.error.ErrorActivity;
import com.zenmevio.empireofbases.parse.FastSocial;
import com.zenmevio.empireofbases.support.SupportMain;
import com.twotoasters.jazzylistview.JazzyListView;
import com.twotoasters.jazzylistview.effects.TiltEffect;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

public class NewsSelect extends ListFragment
{

	//Private View and layout objects
	private JazzyListView list;

	//Private Ads
	private AdView advertisements;

	//Private tag
	private static final String NEWS_SELECT_TAG = "NewsSelect Fragment";

	//Private Engagement values
	private TiltEffect effect;

	//Private intents
	private Intent resultIntent;
	/**
	 * Reused for every launch of ErrorActivity; its class and "ParseError" extra are set again on
	 * each use.
	 */
	private Intent errorIntent;

	//Private refresh
	private SwipeRefreshLayout main;

	//Private adapters
	private NewsSelectAdapter adapter;

	//Private booleans
	private boolean showError;

	//Private listeners
	private AdapterView.OnItemLongClickListener adminListener;
	/**
	 * These listeners are built once in onCreate but use views that are only assigned in
	 * onCreateView, so none may fire before the view exists.
	 */
	private SwipeRefreshLayout.OnRefreshListener refreshListener;
	private Runnable startListener;
	private Runnable stopListener;
	private DeleteCallback deleteListener;
	private ParseQueryAdapter.OnQueryLoadListener<FastSocial> queryListener;
	private View.OnClickListener toolBarClick;
	private AdListener adListener;

	/**
	 * The url is stored under "SocialUrl" in the arguments, and executeList reads it back when it
	 * first builds the adapter, which leaves out records with that url.
	 */
	public static NewsSelect mNewInstance(String url) {

		Bundle bundle = new Bundle();
		bundle.putString("SocialUrl",url);

		NewsSelect select = new NewsSelect();
		select.setArguments(bundle);

		return select;
	}

	public static String mGetTag() {

		return NEWS_SELECT_TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		this.errorIntent = new Intent();
		// Starts true so only the first failed load for this fragment instance opens
		// ErrorActivity; queryError sets it to false.
		this.showError = true;
		this.resultIntent= new Intent();
		this.effect = new TiltEffect();

		this.toolBarClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		};

		this.adListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// A failed ad is hidden so the empty banner takes no space; a later successful
				// load makes it visible again.
				advertisements.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				advertisements.setVisibility(View.VISIBLE);
			}
		};

		this.adminListener = new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// The record is deleted and deleteListener reports the outcome; returning true
				// consumes the long press, so onListItemClick does not also run and finish the
				// activity.
				FastSocial data = adapter.getItem(position);
				data.deleteInBackground(deleteListener);
				return true;
			}
		};

		this.queryListener = new ParseQueryAdapter.OnQueryLoadListener<FastSocial>() {
			@Override
			public void onLoading() {
				// While a load runs the list is hidden and the spinner started; each outcome in
				// onLoaded reverses both.
				mSetRefresh(true);
				list.setVisibility(View.GONE);
			}

			@Override
			public void onLoaded(List<FastSocial> rows, Exception ex) {
				// The error is checked before rows is touched, because a failed load may pass no
				// list.
				if (ex != null) {
					queryError(ex);
				} else if (rows.isEmpty()) {
					queryEmpty();
				} else {
					querySuccess();
				}
			}
		};

		this.refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reruns the adapter's query; the spinner and list are then updated by
				// queryListener, not here.
				adapter.loadObjects();
			}
		};

		this.startListener = new Runnable() {
			@Override
			public void run() {
				main.setRefreshing(true);
			}
		};

		this.stopListener = new Runnable() {
			@Override
			public void run() {
				main.setRefreshing(false);
			}
		};

		this.deleteListener = new DeleteCallback() {
			@Override
			public void done(ParseException e) {

				// For example, a null exception gives "Delete Success", while a failure gives "Not
				// Deleted: " followed by the exception's message.
				String message = (e == null ?
								"Delete Success" :
								"Not Deleted: " + e.getMessage())
						;

				SupportMain.mDisplayCrouton(getActivity(),message, Style.ALERT);
			}
		};
	}



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.news_select, container, false);

		//Tool bar and title stuff
		Toolbar toolBar = (Toolbar) view.findViewById(R.id.toolbar);
		toolBar.setNavigationIcon(R.drawable.ab_arrow);
		toolBar.setNavigationOnClickListener(toolBarClick);
		toolBar.setTitle(R.string.news_select_title);
		toolBar.setSubtitle(R.string.news_select_subtitle);

		//Get our advertisements view
		this.advertisements = (AdView) view.findViewById(R.id.advertisement);
		//Now we need a listener for the advertisements to handle if it did not load
		this.advertisements.setAdListener(adListener);

		//To pull and refresh the list
		this.main = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
		this.main.setOnRefreshListener(refreshListener);
		this.main.setColorSchemeResources(
				R.color.Gold,
				R.color.Gold,
				R.color.Gold,
				R.color.Gold)
		;

		//Load the list after the main
		list = (JazzyListView) view.findViewById(android.R.id.list);
		list.setOnItemLongClickListener(adminListener);
		// The tilt transition is only applied on Ice Cream Sandwich or later; older versions show
		// the list without the effect.
		final int sdk = Build.VERSION.SDK_INT;
		if (sdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			list.setTransitionEffect(effect);
		}


        return view;
    }

    @Override
	public void onActivityCreated(Bundle state) {

		super.onActivityCreated(state);

		// Both calls use views bound in onCreateView, so they run here rather than in onCreate.
		executeAds();
		executeList();
    }

	@Override
	public void onResume() {
		super.onResume();
		// The ad view is paused and resumed with the fragment so it stops working while the screen
		// is hidden.
		advertisements.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		advertisements.pause();
	}

	@Override
	public void onDestroyView() {
		// The ad is destroyed before super.onDestroyView, while the view it belongs to is still
		// attached.
		advertisements.destroy();
		super.onDestroyView();
	}


	//Private ads
	private void executeAds() {

		AdRequest.Builder adBuilder = new AdRequest.Builder();
		AdRequest request = adBuilder.build();
		advertisements.loadAd(request);

	}

	//Private list
	private void executeList() {

		// The adapter is built only once per fragment instance; if the view is recreated, the same
		// adapter and its loaded rows are attached to the new list without a fresh query.
		if(adapter == null) {

			String URL_KEY = getArguments().getString("SocialUrl");
			adapter = new NewsSelectAdapter(getActivity(),URL_KEY);
			// Each query page holds at most 50 records.
			adapter.setObjectsPerPage(50);
			adapter.addOnQueryLoadListener(queryListener);

		}

		this.setListAdapter(adapter);
	}

	//Public activity
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent Data) {

		super.onActivityResult(requestCode, resultCode, Data);

		switch (requestCode){
			// On return from ErrorActivity, whatever its result code, the user is told to pull to
			// refresh, since the failed load is not retried automatically.
			case Constants.CHECK_ERROR:
				SupportMain.mDisplayCrouton(
						getActivity(),
						getString(R.string.pull_to_refresh),
						Style.INFO
				);
				break;
			default:break;
		}

	}

	//Public refresh
	public void mSetRefresh(boolean isRefresh) {

		// setRefreshing is posted to the layout's queue rather than called directly, so it runs
		// after any pending layout work on the UI thread.
		main.post(isRefresh? startListener : stopListener);
	}

	//Private refresh
	private void queryError(Exception exception) {
		// Stops the spinner, empties the adapter and shows the list again before reporting the
		// error.
		mSetRefresh(false);
		adapter.clear();
		list.setVisibility(View.VISIBLE);
		ParseException e = (ParseException) exception;

		int errorCode = e.getCode();
		// The Parse error code is mapped by SupportMain.mGetError to a string resource used as the
		// message.
		int errorResource = SupportMain.mGetError(errorCode);

		String errorMessage;

		// getString needs an attached fragment, so when detached the exception's own message is
		// used instead.
		if(isAdded()) {
			errorMessage = getString(errorResource);
		} else {
			errorMessage = e.getMessage();
		}

		// The error is tracked even when detached; only the on-screen report below needs the
		// fragment to be attached.
		SupportMain.mTrackError("NewsSelect", "onLoaded", errorMessage);

		if (isAdded()) {
			if (showError) {
				showError = false;

				errorIntent.setClass(getActivity(), ErrorActivity.class);
				errorIntent.putExtra("ParseError", e);
				startActivityForResult(errorIntent,Constants.CHECK_ERROR);
			} else {
				SupportMain.mDisplayCrouton(getActivity(), errorMessage, Style.ALERT);
			}
		}
	}

	/**
	 * An empty result clears the old rows and, when attached, shows the pull-to-refresh hint as an
	 * alert.
	 */
	private void queryEmpty() {
		mSetRefresh(false);
		adapter.clear();
		list.setVisibility(View.VISIBLE);

		if (isAdded()) {
			SupportMain.mDisplayCrouton(getActivity(), getString(R.string.pull_to_refresh), Style.ALERT);
		}
	}

	private void querySuccess() {
		mSetRefresh(false);
		list.setVisibility(View.VISIBLE);
	}

	//Public list
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);

		// The six fields are copied into the shared resultIntent; putExtra overwrites the same
		// keys each time, so only the tapped record's values reach the caller.
		FastSocial social = adapter.getItem(position);

		String tweet = social.mGetTweet();
		String quote = social.mGetQuote();
		String author = social.mGetAuthor();
		String title = social.mGetTitle();
		String description = social.mGetDescription();
		String url = social.mGetUrl();

		resultIntent.putExtra("SocialTweet",tweet);
		resultIntent.putExtra("SocialQuote",quote);
		resultIntent.putExtra("SocialAuthor",author);
		resultIntent.putExtra("SocialTitle",title);
		resultIntent.putExtra("SocialDescription",description);
		resultIntent.putExtra("SocialUrl",url);

		Activity activity = getActivity();
		activity.setResult(Activity.RESULT_OK,resultIntent);
		activity.finish();

	}

}
