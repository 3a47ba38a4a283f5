/*
 * Loads the rank list for one service branch from Parse and prefetches the rank images before
 * reporting back to the home screen. onHandleIntent reads the texture and the status to report,
 * maps the texture to a Rank and runs the query; each image fetch writes its outcome into mImages
 * at that rank's index. A Handler polls mImages until nothing is loading, then sends either an
 * error status or the requested status with the image URLs. The result goes out as a local
 * broadcast or, if no receiver matches, straight to HomeMain.
 */
package com.zenmevio.empireofbases.ranks;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.zenmevio.empireofbases.EmpireBroadcast;
import com.zenmevio.empireofbases.home.HomeMain;
import com.zenmevio.empireofbases.parse.FastRank;
import com.zenmevio.empireofbases.shader.GLTextures;
import com.zenmevio.empireofbases.state.StateImages;
import com.zenmevio.empireofbases.support.SupportMain;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RankService extends IntentService
  {
  private static final String CLASS = "RankService";
  /**
   * First check after 1000 ms, then every 500 ms while any image is loading. Example: if the last
   * fetch ends at 1.7 s, checks run at 1.0 s and 1.5 s, and the result goes out at about 2.0 s.
   */
  private final int MESSAGE_STATUS_CHECK = 1;
  private final int MESSAGE_STATUS_INITIAL_DELAY = 1000;
  private final int MESSAGE_STATUS_MAIN_DELAY = 500;
  private ArrayList<String> mList;
  private ArrayList<StateImages> mImages;
  private LocalBroadcastManager mBroadcast;
  private EmpireBroadcast mMain;
  /**
   * The outgoing result Intent, reused for every report; its action is "HomeMain Tag".
   */
  private Intent mIntent;
  private GLTextures mTexture;
  private String mCategory;
  private Handler mHandler;
  private Picasso mPicasso;

  public RankService()
    {
    super("RankService");
    }

  @Override
  public void onCreate()
    {
    super.onCreate();
    setIntentRedelivery(false);

    mBroadcast = LocalBroadcastManager.getInstance(this);
    mIntent = new Intent();
    mIntent.setAction("HomeMain Tag");
    mList = new ArrayList<>();
    mImages = new ArrayList<>();
    mPicasso = Picasso.with(this);

    // The Handler is created in onCreate, so it runs on the main thread, as Picasso's callbacks
    // do.
    Handler.Callback mCallback = new Handler.Callback()
      {
      @Override
      public boolean handleMessage(Message mMessage)
        {
        // The handler re-posts itself until no entry is LOADING. A single ERROR then makes the
        // whole report fail, even if the other images loaded.
        if (mImages.contains(StateImages.LOADING))
          {
          mHandler.sendEmptyMessageDelayed(MESSAGE_STATUS_CHECK, MESSAGE_STATUS_MAIN_DELAY);
          }
        else // no more loading images
          {
          if (mImages.contains(StateImages.ERROR)) // some are errors
            {
            mExecuteService(EmpireBroadcast.RANKS_NOT_RETRIEVED); // alert user of error
            }
          else
            {
            // no errors occurred
            mIntent.putStringArrayListExtra("Bundles", mList);
            // The success report carries the URL list under "Bundles", the received texture, and
            // the status taken from the request.
            mIntent.putExtra("ServiceMain", mTexture);
            mExecuteService(mMain);
            }
          }

        return (true);
        }
      };

    mHandler = new Handler(mCallback);
    }

  @Override
  protected void onHandleIntent(Intent mIntent)
    {
    // Here mIntent is the incoming parameter, which shadows the outgoing result field of the same
    // name.
    mTexture = (GLTextures) mIntent.getSerializableExtra("ServiceMain");
    mMain = (EmpireBroadcast) mIntent.getSerializableExtra("ServiceStatus");

    Rank mRank = GLTextures.mTextureToRank(mTexture);
    mCategory = mRank.toString();
    mExecute();
    }

  private void mExecute()
    {
    ParseQuery<FastRank> mQuery = ParseQuery.getQuery(FastRank.class);
    // Sorting by OrderNumber makes the list indexes match the positions that mNoImageRank checks.
    mQuery.addAscendingOrder("OrderNumber");
    mQuery.whereEqualTo("OrderTitle", mCategory);

    try
      {
      List<FastRank> mRankList = mQuery.find();

      // mImages gets one entry per rank, whether it has an image or not, so mIndex is that rank's
      // slot. mList only holds URLs for ranks that have images. A second request handled by this
      // instance starts from empty lists.
      mList.clear();
      mImages.clear();
      mImages.ensureCapacity(mRankList.size());
      Rank mRank = GLTextures.mTextureToRank(mTexture);

      for (int mCount = 0; mCount < mRankList.size(); mCount++)
        {
        // Image-less ranks count as already loaded, so they never hold up the poll. Example: for
        // NAVY with 10 results, indexes 0 to 3 get SUCCESS, so mImages has 10 entries and mList
        // has 6 URLs.
        if (mNoImageRank(mRank, mCount))
          {
          mImages.add(StateImages.SUCCESS);
          }
        else
          {
          FastRank mFastRank = mRankList.get(mCount);
          ParseFile mFile = mFastRank.mGetGLFile();
          final int mIndex = mCount;

          String mUrl = mFile.getUrl();
          mList.add(mUrl);

          mImages.add(StateImages.LOADING);

          // fetch fills Picasso's cache without a target, and the callback writes the outcome into
          // this rank's slot.
          mPicasso.load(mUrl).fetch(new Callback()
            {
            @Override
            public void onSuccess()
              {
              mImages.set(mIndex, StateImages.SUCCESS);
              }

            @Override
            public void onError()
              {
              mImages.set(mIndex, StateImages.ERROR);
              }
            });
          }
        }

      // Polling starts after the initial delay, while the fetches are still running.
      mHandler.sendEmptyMessageDelayed(MESSAGE_STATUS_CHECK, MESSAGE_STATUS_INITIAL_DELAY);
      }
    catch (ParseException mException)
      {
      // The Parse error code is mapped to a string resource for error tracking, and the exception
      // is added to the error report under "ServiceError".
      int mErrorCode = SupportMain.mGetError(mException.getCode());
      String ERROR = getString(mErrorCode);

      mIntent.putExtra("ServiceError", mException);

      SupportMain.mTrackError(CLASS, "mExecute", ERROR);
      mExecuteService(EmpireBroadcast.RANKS_NOT_RETRIEVED);
      }
    }

  private void mExecuteService(EmpireBroadcast mServiceStatus)
    {
    mIntent.putExtra("ServiceStatus", mServiceStatus);

    // No receiver registered, so hand the result to HomeMain directly
    if (!mBroadcast.sendBroadcast(mIntent))
      {
      HomeMain.mSetState(mIntent);
      }
    }

  // Returns true for the ranks at the start of the list that have no image
  private boolean mNoImageRank(Rank mRank, int mRankIndex)
    {
    boolean mLowestRank;

    // ARMY, MARINES and AIRFORCE skip index 0, and NAVY skips indexes 0 to 3; COASTGUARD and any
    // other value skip none.
    switch (mRank)
      {
      case ARMY:
        if (mRankIndex == 0)
          {
          mLowestRank = true;
          }
        else
          {
          mLowestRank = false;
          }

        break;

      case NAVY:
        switch (mRankIndex)
          {
          case 0:
          case 1:
          case 2:
          case 3:
            mLowestRank = true;
            break;

          default:
            mLowestRank = false;
            break;
          }

        break;

      case MARINES:
        if (mRankIndex == 0)
          {
          mLowestRank = true;
          }
        else
          {
          mLowestRank = false;
          }

        break;

      case AIRFORCE:
        if (mRankIndex == 0)
          {
          mLowestRank = true;
          }
        else
          {
          mLowestRank = false;
          }

        break;

      case COASTGUARD:
      default:
        mLowestRank = false;
        break;
      }

    return (mLowestRank);
    }
  }
