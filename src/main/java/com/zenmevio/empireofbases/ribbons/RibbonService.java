/*
 * Fetches the ribbons of one category in the background and reports back by local broadcast.
 * onHandleIntent reads a GLTextures value and a status from the intent, turns the texture into a
 * category name, and runs a Parse query for FastRibbon objects with that OrderTitle, sorted by
 * OrderNumber. Each ribbon's file URL is recorded and prefetched with Picasso, and a handler polls
 * the per-image states until none is loading. The final broadcast carries either the URL list, the
 * texture and the caller's status, or RIBBONS_NOT_RETRIEVED when the query or any image failed.
 */
package com.zenmevio.empireofbases.ribbons;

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
import com.zenmevio.empireofbases.parse.FastRibbon;
import com.zenmevio.empireofbases.shader.GLTextures;
import com.zenmevio.empireofbases.state.StateImages;
import com.zenmevio.empireofbases.support.SupportMain;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RibbonService extends IntentService {

    private Handler mHandler;
    private GLTextures mTexture;
    private EmpireBroadcast mMain;
    private Picasso mPicasso;
    private ArrayList<String> mList;
    /**
     * One state per entry of mList at the same index; each starts as LOADING, and its Picasso
     * callback sets SUCCESS or ERROR.
     */
    private ArrayList<StateImages> mImages;

    private final int MESSAGE_STATUS_CHECK = 1;
    /**
     * Delays in milliseconds: this one before the first status check, the next one before each
     * later check.
     */
    private final int MESSAGE_STATUS_INITIAL_DELAY = 1000;
    private final int MESSAGE_STATUS_MAIN_DELAY = 500;
    private String mCategory;
    private static final String CLASS = "RibbonService";
    /**
     * One intent is reused for every broadcast this instance sends, and its action is set once in
     * onCreate.
     */
    private Intent mIntent;
    private LocalBroadcastManager mBroadcast;

    public RibbonService() {
        super("RibbonService");
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // If the process is killed, the intent is not delivered again.
        this.setIntentRedelivery(false);

        mBroadcast = LocalBroadcastManager.getInstance(this);
        mIntent = new Intent();
        mIntent.setAction("HomeMain Tag");
        mList = new ArrayList<>();
        mImages = new ArrayList<>();
        mPicasso = Picasso.with(this);

        //Use handler to create loading delay
        Handler.Callback mCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message mMessage) {

                // Trace with three images: the first check runs after 1000 ms, and while any is
                // still LOADING the check repeats every 500 ms. Once none is loading, any ERROR
                // sends the failure status; otherwise the list and texture go out with the status
                // the caller passed in.
                if (mImages.contains(StateImages.LOADING)) {

                    mHandler.sendEmptyMessageDelayed(MESSAGE_STATUS_CHECK, MESSAGE_STATUS_MAIN_DELAY);
                } else {

                    if (mImages.contains(StateImages.ERROR)) {
                        mExecuteService(EmpireBroadcast.RIBBONS_NOT_RETRIEVED);
                    } else {

                        mIntent.putStringArrayListExtra("Bundles", mList);
                        mIntent.putExtra("ServiceMain", mTexture);
                        mExecuteService(mMain);
                    }
                }
                return true;
            }
        };
        // Built in onCreate, the handler posts to the main thread's looper, where Picasso
        // callbacks also run, and not to the worker thread of onHandleIntent.
        mHandler = new Handler(mCallback);
    }

    @Override
    protected void onHandleIntent(Intent mIntent) {

        mTexture = (GLTextures) mIntent.getSerializableExtra("ServiceMain");
        mMain = (EmpireBroadcast) mIntent.getSerializableExtra("ServiceStatus");

        //Convert ribbons
        Ribbon mRibbon = GLTextures.mTextureToRibbon(mTexture);
        mCategory = mRibbon.toString();

        mExecute();
    }

    private void mExecute() {

        //BG parse call
        ParseQuery<FastRibbon> mQuery = ParseQuery.getQuery(FastRibbon.class);
        mQuery.addAscendingOrder("OrderNumber");
        mQuery.whereEqualTo("OrderTitle", mCategory);
        try {
            // find blocks, which is allowed here because onHandleIntent runs off the main thread.
            List<FastRibbon> mRibbonList = mQuery.find();

            // A second request handled by this instance starts from empty lists.
            mList.clear();
            mImages.clear();
            mImages.ensureCapacity(mRibbonList.size());

            for (int mCount = 0; mCount < mRibbonList.size(); mCount++) {

                FastRibbon mRibbon = mRibbonList.get(mCount);

                ParseFile mFile = mRibbon.mGetGLFile();
                String mUrl = mFile.getUrl();
                mList.add(mUrl);

                // Each callback writes only its own slot, fixed by this copy of the loop index.
                final int mIndex = mCount;
                mImages.add(StateImages.LOADING);

                mPicasso.load(mUrl).fetch(new Callback() {
                    @Override
                    public void onSuccess() {

                        mImages.set(mIndex, StateImages.SUCCESS);
                    }

                    @Override
                    public void onError() {

                        mImages.set(mIndex, StateImages.ERROR);
                    }
                });
            }
            // When no ribbons are found, the first check sees no LOADING or ERROR and broadcasts
            // an empty list with the caller's status.
            mHandler.sendEmptyMessageDelayed(MESSAGE_STATUS_CHECK, MESSAGE_STATUS_INITIAL_DELAY);
        } catch (ParseException e) {

            // The Parse error code is mapped to a string resource for tracking, and the exception
            // itself travels in the broadcast.
            int mErrorCode = SupportMain.mGetError(e.getCode());
            String ERROR = this.getString(mErrorCode);
            mIntent.putExtra("ServiceError", e);
            SupportMain.mTrackError(CLASS, "mExecute", ERROR);
            mExecuteService(EmpireBroadcast.RIBBONS_NOT_RETRIEVED);
        }
    }

    private void mExecuteService(EmpireBroadcast mServiceStatus) {

        mIntent.putExtra("ServiceStatus", mServiceStatus);

        // sendBroadcast returns false when no receiver matches the action; in that case HomeMain
        // gets the intent directly.
        if (!mBroadcast.sendBroadcast(mIntent)) {

            HomeMain.mSetState(mIntent);
        }
    }
}
