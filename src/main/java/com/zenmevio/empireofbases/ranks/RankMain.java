/*
 * Shows a swipeable pager of rank pages built from a list of Bundles passed in as arguments,
 * opening at a chosen page. Each page selection updates the toolbar subtitle and points the
 * Socialize action bar at an entity built from that page's title, pay grade and image link. The
 * adapter records live page fragments by position, so the toolbar's save and share actions can
 * reach the current page. Pages call back into this fragment through onActivityResult, which then
 * performs the toolbar's options item.
 */
package com.zenmevio.empireofbases.ranks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ToxicBakery.viewpager.transforms.RotateDownTransformer;
import com.ToxicBakery.viewpager.transforms.RotateUpTransformer;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.support.SupportMain;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;
import com.socialize.ui.actionbar.ActionBarView;
import com.socialize.ui.comment.LinkifyCommentViewActionListener;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RankMain extends Fragment
  {
  private static final String RANK_MAIN_TAG = "RankMain Tag";
  private ArrayList<Bundle> mBundles;
  private ViewPager mPager;
  private ViewPagerAdapter mPagerAdapter;
  private ActionBarView mSocialize;
  private ActionBarOptions mSocializeOptions;
  private LinkifyCommentViewActionListener mLinkListener;
  private int mSwipeCount;
  private Toolbar.OnMenuItemClickListener mMenuClick;
  private Toolbar.OnClickListener mToolBarClick;
  private SparseArray<Fragment> mRegisteredFragments;
  private int mPageToDisplay;
  private JSONObject mData;
  private ViewPager.OnPageChangeListener mPageListener;
  private RotateDownTransformer mDownEffect;
  private RotateUpTransformer mUpEffect;
  private Random mWhichEffect;

  /**
   * Packs the page Bundles and the starting index under the "Bundles" and "BasePage" keys that
   * onCreate reads back; each page Bundle is expected to hold Title, PayGrade and Link entries.
   */
  public static RankMain newInstance(ArrayList<Bundle> mBundles, int mWhichPage)
    {
    Bundle mBundle = new Bundle();

    mBundle.putParcelableArrayList("Bundles", mBundles);
    mBundle.putInt("BasePage", mWhichPage);

    RankMain mMain = new RankMain();
    mMain.setArguments(mBundle);

    return (mMain);
    }

  public static String getFragmentTag()
    {
    return (RANK_MAIN_TAG);
    }

  @Override
  public void onCreate(Bundle savedInstanceState)
    {
    super.onCreate(savedInstanceState);

    mDownEffect = new RotateDownTransformer();
    mUpEffect = new RotateUpTransformer();
    mWhichEffect = new Random();

    mSocializeOptions = new ActionBarOptions();
    mLinkListener = new LinkifyCommentViewActionListener();
    mData = new JSONObject();

    Bundle mBundle = getArguments();
    mBundles = new ArrayList<>();

    // The argument list comes back as Parcelables, and each one is cast to Bundle, so every
    // element must be a Bundle.
    ArrayList<Parcelable> mParcelToBundle = new ArrayList<>();
    mParcelToBundle.addAll(mBundle.getParcelableArrayList("Bundles"));

    for (Parcelable mParcel : mParcelToBundle)
      {
      Bundle mBundleMain = (Bundle) mParcel;
      mBundles.add(mBundleMain);
      }

    mPageToDisplay = mBundle.getInt("BasePage");
    // The page count is fixed here and getCount returns it; mBundles is only filled in this
    // method.
    mSwipeCount = mBundles.size();
    mRegisteredFragments = new SparseArray<>();
    mPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

    // The navigation arrow goes back by popping the fragment back stack.
    mToolBarClick = new Toolbar.OnClickListener()
      {
      @Override
      public void onClick(View v)
        {
        getFragmentManager().popBackStack();
        }
      };

    mMenuClick = new Toolbar.OnMenuItemClickListener()
      {
      @Override
      public boolean onMenuItemClick(MenuItem mItem)
        {
        mExecuteMenu(mItem);
        return (true);
        }
      };

    mPageListener = new ViewPager.OnPageChangeListener()
      {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        //Nothing Needs To Be Done Here
        }

      // Runs on every page change, and is also called once directly from onActivityCreated for
      // page 0. It records the page, retitles the toolbar and rebuilds the Socialize entity, keyed
      // by the image link and named by the title.
      @Override
      public void onPageSelected(int mPage)
        {
        Bundle mBundle = mBundles.get(mPage);
        String mTitle = mBundle.getString("Title");
        String mDescription = mBundle.getString("PayGrade");
        String mImage = mBundle.getString("Link");

        Toolbar mToolBar = (Toolbar) getView().findViewById(R.id.toolbar);
        mToolBar.setSubtitle(mTitle);

        mPageToDisplay = mPage;

        // mData is reused across pages, and put overwrites the three keys, so the metadata always
        // reflects the latest page. If building the JSON fails, the entity is still set, only
        // without metadata.
        try
          {
          mData.put("szsd_title", mTitle);
          mData.put("szsd_description", mDescription);
          mData.put("szsd_thumb", mImage);

          Entity mEntity = Entity.newInstance(mImage, mTitle);
          mEntity.setMetaData(mData.toString());

          mSocialize.setEntity(mEntity);
          mSocialize.refresh();
          }
        catch (JSONException mException)
          {
          Entity mEntity = Entity.newInstance(mImage, mTitle);
          mSocialize.setEntity(mEntity);
          mSocialize.refresh();
          }

        // A page appears in mRegisteredFragments only after instantiateItem, so the target is
        // re-set only when it is present. The target is what lets a tap on the page reach
        // onActivityResult.
        Fragment mFragment = mRegisteredFragments.get(mPage);

        if (mFragment != null)
          {
          mFragment.setTargetFragment(RankMain.this, 1);
          }
        }

      @Override
      public void onPageScrollStateChanged(int state)
        {
        //Nothing Needs To Be Done Here
        }
      };
    }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    View mView = inflater.inflate(R.layout.rank_main, container, false);

    Toolbar mToolBar = (Toolbar) mView.findViewById(R.id.toolbar);
    mToolBar.inflateMenu(R.menu.rank_main);
    mToolBar.setNavigationIcon(R.drawable.ab_arrow);
    mToolBar.setOnMenuItemClickListener(mMenuClick);
    mToolBar.setNavigationOnClickListener(mToolBarClick);
    mToolBar.setTitle(R.string.military_ranks);

    mSocialize = (ActionBarView) mView.findViewById(R.id.socialize);
    mSocialize.setOnCommentViewActionListener(mLinkListener);

    mPager = (ViewPager) mView.findViewById(R.id.pager);
    // One of the two rotate transformers is picked at random each time the view is built.
    mPager.setPageTransformer(true, (mWhichEffect.nextBoolean()) ? mUpEffect : mDownEffect);

    return(mView);
    }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
    {
    super.onActivityCreated(savedInstanceState);

    Activity mActivity = getActivity();
    int GOLD = ContextCompat.getColor(mActivity, R.color.Gold);
    int GRAY = ContextCompat.getColor(mActivity, R.color.Gray);
    int APP_THEME = ContextCompat.getColor(mActivity, R.color.app_theme);

    mSocializeOptions.setStrokeColor(GRAY);
    mSocializeOptions.setAccentColor(GOLD);
    mSocializeOptions.setFillColor(APP_THEME);
    mSocializeOptions.setBackgroundColor(APP_THEME);
    mSocialize.setActionBarOptions(mSocializeOptions);

    mPager.addOnPageChangeListener(mPageListener);
    mPager.setAdapter(mPagerAdapter);

    // On a fresh pager, selecting item 0 does not change the page, so onPageSelected would not
    // fire and the listener is called directly instead. Any other index goes through
    // setCurrentItem, which triggers the listener.
    if (mPageToDisplay == 0)
      {
      mPageListener.onPageSelected(0);
      }
    else
      {
      mPager.setCurrentItem(mPageToDisplay);
      }
    }

  /**
   * Save and share look up the current position in mRegisteredFragments and cast the result to
   * RankPage. They rely on instantiateItem having registered that page.
   */
  public void mExecuteMenu(MenuItem mItem)
    {
    switch (mItem.getItemId())
      {
      case R.id.share_app:
        SupportMain.mShareApp(getActivity());
        break;

      case R.id.rate_app:
        SupportMain.mRateApp(getActivity());
        break;

      case R.id.save_image:
        RankPage mSave = (RankPage) mRegisteredFragments.get(mPager.getCurrentItem());
        mSave.mSaveRank();
        break;

      case R.id.share_image:
        RankPage mShare = (RankPage) mRegisteredFragments.get(mPager.getCurrentItem());
        mShare.mShareRank();
        break;

      default:
        break;
      }
    }

  /**
   * Reached when a RankPage whose image has loaded is tapped: it calls this method with request
   * code 1 and RESULT_OK. The codes are not checked, and any result performs the toolbar's options
   * item as if it had been tapped.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    super.onActivityResult(requestCode, resultCode, data);

    Toolbar mToolBar = (Toolbar) getView().findViewById(R.id.toolbar);

    mToolBar.getMenu().performIdentifierAction(R.id.options, 0);
    }

  /**
   * A state-saving adapter that builds one RankPage per Bundle and keeps each live page fragment
   * in mRegisteredFragments from instantiateItem until destroyItem.
   */
  private class ViewPagerAdapter extends FragmentStatePagerAdapter
    {

    public ViewPagerAdapter(FragmentManager fm)
      {
      super(fm);
      }

    @Override
    public int getItemPosition(Object object)
      {
      // The page list never changes, so existing fragments always stay at their positions.
      return (FragmentStatePagerAdapter.POSITION_UNCHANGED);
      }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
      {
      // The position is dropped so that the map holds only pages the adapter still keeps.
      mRegisteredFragments.remove(position);
      super.destroyItem(container, position, object);
      }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
      {
      // The superclass may return a restored fragment without calling getItem, which is why
      // registration happens here and not in getItem.
      Fragment fragment = (Fragment) super.instantiateItem(container, position);

      mRegisteredFragments.put(position, fragment);
      return (fragment);
      }

    @Override
    public Fragment getItem(int mPosition)
      {
      // Setting this fragment as target with request code 1 lets the page report taps back through
      // onActivityResult.
      Fragment mFragment = RankPage.newInstance(mBundles.get(mPosition));
      mFragment.setTargetFragment(RankMain.this, 1);

      return (mFragment);
      }

    @Override
    public int getCount()
      {
      return (mSwipeCount);
      }
    }
  }
