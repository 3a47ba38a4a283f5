/*
 * Holds shared keys, codes and numeric settings as interface fields, which Java makes implicitly
 * public, static and final. String values serve as intent actions, extra keys and config keys,
 * while int values act as message codes, page indices and request or notification identifiers.
 * Because these are compile-time constants, their values are copied into each class that reads
 * them, so changing one means recompiling every user.
 */
package com.zenmevio.empireofbases;

/*
 *  Many of our constants are broadcast values to be used when messaging our broadcast manager
 *  Some specific third party resource settings are also maintained here
 */

public interface Constants {

    /*
     * App Messages
     */
    String DEBUG = "Military";

    String PARSE_ERROR = "ParseError";
    String DATA_LOADING = "Loading";
    String DATA_REFRESH = "Refresh";

    /**
     * Only the string values matter at runtime, so a field can be renamed freely, but changing a
     * value stops the senders and readers of that key from matching.
     */
    String BASE_ID = "BaseId";
    String ACTIVITY_MAIN = "ActivityMain";
    String BUNDLES = "Bundles";
    String SERVICE_MAIN = "ServiceMain";
    String SERVICE_ACTION = "ServiceAction";
    String VERSION_CODE = "VersionCode";
    String LATEST_TITLE = "Latest_Title";
    String LATEST_EDIT = "Latest_Edit";
    String LATEST_MESSAGE = "Latest_Message";
    String CLASS_ERROR = "Class";
    String METHOD_ERROR = "Method";
    String MESSAGE_ERROR = "Error";
    String DIGIT_ERROR = "Digit";

    /**
     * These codes are told apart only by number, so each must stay distinct within this group.
     */
    int WHAT_CACHE_ERROR = 4;
    int WHAT_SELECT = 2;
    int WHAT_COMPLETE = 1;
    int WHAT_LOADING = 0;

    String SERVICE_ERROR = "ServiceError";
    String SERVICE_STATUS = "ServiceStatus";
    String NOTIFICATION_CUSTOM_TITLE = "customTitle";
    String NOTIFICATION_CUSTOM_MESSAGE = "customMessage";
    String NOTIFICATION_PARSE_DATA = "com.parse.Data";
    String NOTIFICATION_PARSE_ACTION = "action";
    String NOTIFICATION_PARSE_CHANNELS = "channels";
    String NOTIFICATION_PARSE_MESSAGE = "alert";
    String NOTIFICATION_PARSE_TITLE = "title";
    /**
     * These actions are prefixed with the app package so they don't match actions broadcast by
     * other apps.
     */
    String NOTIFICATION_UPDATE = "com.zenmevio.empireofbases.NOTIFICATION_UPDATE";
    String NOTIFICATION_CONFIG_UPDATE = "com.zenmevio.empireofbases.NOTIFICATION_CONFIG_UPDATE";
    String NOTIFICATION_BREAKING_NEWS = "com.zenmevio.empireofbases.NOTIFICATION_BREAKING_NEWS";
    String NOTIFICATION_SPECIAL_REPORT = "com.zenmevio.empireofbases.NOTIFICATION_SPECIAL_REPORT";
    /**
     * 60 * 720 evaluates to 43200, which is half a day when counted in seconds, as the note says.
     */
    long NOTIFICATION_INTERVAL = 60 * 720; //Half Days

    String RECEIVER_DEPLOY_COMPLETE = "com.zenmevio.empireofbases.END_DEPLOY";
    String RECEIVER_PROXIMITY_ALERT = "com.zenmevio.empireofbases.PROXIMITY_ALERT";

    String SOCIALIZE_TITLE = "szsd_title";
    String SOCIALIZE_DESCRIPTION = "szsd_description";
    String SOCIALIZE_IMAGE = "szsd_thumb";

    boolean AMAZON_BUILD = false;
    boolean FORTIS_BUILD = false;
    boolean DEBUG_BUILD = false;

    int BYTES_PER_FLOAT = 4;
    int BYTES_PER_SHORT = 2;

    int POSITION_DATA_SIZE = 3;
    int TEXTURE_COORDINATE_DATA_SIZE = 2;
    /**
     * Each vertex packs three position floats followed by two texture coordinate floats, so the
     * stride is (3 + 2) * 4 = 20 bytes from the start of one vertex to the next.
     */
    int STRIDE = (POSITION_DATA_SIZE + TEXTURE_COORDINATE_DATA_SIZE)
            * BYTES_PER_FLOAT;

    /*
     * Some color vectors for backgrounds
     */

    int TRANSPARENT = -1;

    float NEAR = 1f;
    float FAR = 10f;

    float UP = 1f;
    float DOWN = -1f;

    /*
     * Texture handle indices
     */

    int VERTEX = 0;
    int TEXTURE = 1;

    /*
     * Main page constants for screen identifier
     */

    String PAGE = "BasePage";
    /**
     * The negative values sit below the page range 0 to 5, so they can't collide with a page
     * index; PAGER_FIRST shares 0 with HOME_BASE.
     */
    int DASH = -2;
    int HOME_SELECTED = -1;
    int HOME_BASE = 0;
    int HOME_DEPLOY = 1;
    int HOME_RANK = 2;
    int HOME_RIBBON = 3;
    int HOME_NEWS = 4;
    int HOME_SOCIAL = 5;
    int PAGER_FIRST = 0;
    int OPTIONS_MENU = 1;

    /*
     * Unique identifiers for third party static callbacks
     */

    int SPECIAL_REPORT_NOTIFICATION = 1007;
    int SOCIALIZE_SETTINGS_REQUEST = 1006;
    int SOCIALIZE_NOTIFICATION = 1005;
    int UPDATE_NOTIFICATION = 1004;
    int PROXIMITY_NOTIFICATION = 1003;
    int DEPLOYMENT_NOTIFICATION = 1002;
    int BREAKING_NEWS_NOTIFICATION = 1006;

    int CHECK_ERROR = 1003;
    int CHECK_INTERNET = 1002;
    int SHARE_IMAGE = 1001;

    /*
     * Parse news table values
     */

    String CONFIG_REGULAR_NEWS = "NewsList";
    String CONFIG_BREAKING_TITLE = "NewsTitle";
    String CONFIG_BREAKING_LINK = "NewsLink";
    String CONFIG_SOCIAL_TITLE = "SocialTitle";
    String CONFIG_SOCIAL_TWEET = "SocialTweet";
    String CONFIG_SOCIAL_QUOTE = "SocialQuote";
    String CONFIG_SOCIAL_LINK = "SocialLink";
    String CONFIG_SOCIAL_AUTHOR = "SocialAuthor";
    String CONFIG_FORTIS_KEY = "FortisKey";

}
