/*
 * Holds the request endpoints the SDK uses: a fixed default login host, a set of path strings, a
 * forwarding path, and host values read from the TPFSdk singleton. The path strings are
 * compile-time constants, so code that uses them gets its own copies when it is compiled. The Host
 * fields are ordinary statics, filled in once when Host is first initialized. Each path starts
 * with a slash and the default host ends without one, so joining the two by plain concatenation
 * gives exactly one separator.
 */
package com.telvonix.sdk.constant;

import com.telvonix.sdk.TPFSdk;

public final class TPFUrl {
    /**
     * A fixed constant, separate from Host.TPF_LOGIN_AUTH, which comes from TPFSdk at runtime. It
     * does not follow TPFSdk's configuration.
     */
    public static final String DEFAULT_LOGIN_AUTH_HOST = "https://game-login.example/tpf-login";

    /**
     * Every entry is a static final String literal, so the compiler inlines it into the code that
     * reads it. Editing a value here reaches callers only after they are recompiled as well.
     */
    public static class Path {
        public static final String CHANNEL_AUTH = "/auth/channelAuth";
        public static final String AGREE_LAW_INFO = "/auth/agreeLawInfo";
        public static final String CLOSE_ACCOUNT = "/login/auth/bearer/cancellation";
        public static final String REVOKE_CLOSE_ACCOUNT = "/login/auth/cancellation/revoke";
        public static final String NEW_QUERY_ORDER = "/new_query_order";
        public static final String QUERY_ORDER = "/query_order";
        public static final String QUERY_ORDER_LIST = "/query_order_list";
        public static final String RESUME_PAID_ORDERS = "/query_all_orders";
        public static final String CHN_QUERY_ORDER = "/chn_query_order";
        public static final String LOGIN = "/official/authentication/login";
        public static final String LOGIN_TOKENL = "/official/authentication/check_tokenL";
        public static final String PRE_PAY = "/pre_buy_request";
        public static final String CONFIRM_ORDER = "/confirm_order";
        public static final String NEW_CONFIRM_ORDER = "/sdk_replenish_order";
        public static final String FORGET_PWD = "/official/additional/forget_pass";
        public static final String MODIFY_PWD = "/official/additional/change_pass";
        public static final String FETCH_PHONE_CODE = "/fn/fetchPhone";
        /**
         * Same string as PROXY_FETCH_PHONE_CODE below, so both constants name the same endpoint on
         * a given host.
         */
        public static final String PLAT_VERIFY_CODE = "/login/fn/fetchPhone";
        public static final String CHECK_PHONE_CODE = "/fn/codeCheck";
        public static final String BIND_PHONE = "/official/authentication/binding/channel/phone";
        public static final String BIND_PHONE_NUM = "/official/additional/binding/phone";
        public static final String REAL_NAME_VERIFY = "/register/identityVerification";
        public static final String CHECK_REAL_NAME_NEW = "/channel/identityS";
        public static final String QUERY_PHONE_NUM = "/official/additional/q_related_phone";
        public static final String CHECK_USER_BIND = "/official/additional/q_info_bt";
        public static final String CHECK_TOKEN = "/official/authentication/check/channel/token";
        public static final String TOURIST_BIND_ACCOUNT = "/official/additional/binding/tourist/account";
        public static final String TOURIST_BIND_PHONE = "/official/additional/binding/tourist/phone";
        public static final String REGISTER = "/official/register/register";
        public static final String MOBILE_REGISTER = "/official/register/phone";
        public static final String EMAIL_REGISTER = "/official/register/email";
        public static final String GUEST_REGISTER = "/official/register/tourist";
        public static final String DATA_REPORT = "/bigdata/record/gameEvent";
        public static final String DATA_BATCH_REPORT = "/bigdata/record/batchGameEvent";
        /**
         * The five fetch_phone paths share one prefix and differ only in their last segment.
         */
        public static final String REGISTER_VERIFY_CODE = "/official/auxiliary/fetch_phone/register";
        public static final String LOGIN_VERIFY_CODE = "/official/auxiliary/fetch_phone/login";
        public static final String FORGET_VERIFY_CODE = "/official/auxiliary/fetch_phone/forget_pass";
        public static final String BIND_VERIFY_CODE = "/official/auxiliary/fetch_phone/bind";
        public static final String CHANGE_VERIFY_CODE = "/official/auxiliary/fetch_phone/change";

        public static final String FETCH_VERIFY_CODE_BIND = "/official/auxiliary/channel/fetch/phone/bind";
        public static final String FORGET_VERIFY_CODE_CHECK = "/official/auxiliary/fetch_phone/forget_pass_check";
        public static final String POST_GIFT_CARD = "/official/auxiliary/useActiveCode";
        public static final String QUERY_GIFT_CARD = "/official/auxiliary/qActivecode";
        public static final String QUERY_ACCOUNT = "/official/auxiliary/query/account";
        public static final String USE_GIFT_CARD = "/platform-card/use_card";
        public static final String CHECK_ACTIVATE_CODE_STATUS = "/platform-card/is_used_cdkey";
        public static final String USE_ACTIVATE_CODE = "/platform-card/use_cdkey";
        public static final String ONE_KEY_LOGIN_CHECK_TOKEN = "/official/authentication/fast/login";
        public static final String OFFICIAL_CHECK_REAL_NAME = "/official/additional/q_identity";

        /**
         * The PROXY_ entries form a second set, and several repeat a sibling path under a /login
         * prefix. For example, PROXY_CHECK_PHONE_CODE is /login followed by CHECK_PHONE_CODE, and
         * PROXY_AGREE_LAW_INFO is /login followed by AGREE_LAW_INFO.
         */
        public static final String PROXY_CHANNEL_AUTH = "/jsonMsgCheckSign";
        public static final String PROXY_AGREE_LAW_INFO = "/login/auth/agreeLawInfo";
        public static final String PROXY_CHECK_PHONE_CODE = "/login/fn/codeCheck";
        public static final String PROXY_FETCH_PHONE_CODE = "/login/fn/fetchPhone";
        public static final String PROXY_TOKEN = "/jsonMsgCheckToken";
        public static final String PROXY_QUERY_PHONE_NUM = "/login/fn/phoneNum";
        public static final String PROXY_CHECK_REAL_NAME_NEW = "/login/channel/identityS";
        public static final String PROXY_REAL_NAME_VERIFY = "/official/register/identityVerification";
        public static final String PROXY_BIND_PHONE_NUM = "/login/fn/collect";
    }

    /**
     * Sits outside Path, so callers reach it as TPFUrl.FORWARD rather than through the nested
     * class.
     */
    public static final String FORWARD = "/httpForward";

    /**
     * These initializers run once, when the JVM first initializes Host, and each one calls
     * TPFSdk.getInstance(). TPFSdk must already hold its hosts and region at that point, or these
     * fields keep whatever the getters returned then. The fields are not final, so an assignment
     * replaces the value for every reader.
     */
    public static class Host {
        /**
         * A snapshot of the getter's result. A later host change inside TPFSdk does not update
         * this field unless it is assigned again.
         */
        public static String TPF_PAY = TPFSdk.getInstance().getPayHost();
        public static String TPF_LOGIN_AUTH = TPFSdk.getInstance().getLoginHost();
        public static String NEW_TPF_PROXY = TPFSdk.getInstance().getProxyHost();
        public static String TPF_DATA = TPFSdk.getInstance().getDataHost();

        /**
         * Copied as a primitive int during class initialization, so later changes to TPFSdk's
         * region index are not reflected here.
         */
        public static int REGION_INDEX = TPFSdk.getInstance().getRegionIndex();
    }
}
