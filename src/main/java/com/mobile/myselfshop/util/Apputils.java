// Server setting: the Java system property "myselfshop.server" (e.g. http://127.0.0.1:8089) replaces the shop server's base URL.
package com.mobile.myselfshop.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * The endpoint strings are templates: each <name> placeholder stays in the text, and this class
 * fills none, so any left unreplaced is sent literally.
 */
public class Apputils {

    private static final String SERVER = System.getProperty("myselfshop.server", "http://api.myselfshop.example").replaceAll("/+$", "");

    private static final String API = SERVER + "/api/";
    /**
     * Shared mob, pass and imei placeholders; endpoints built with it put it right after "?" and
     * add their own parameters with "&".
     */
    private static final String USER = "mob=<mob>&pass=<pass>&imei=<imei>";

    public static final String Login_Url = API + "Login?" + USER;
    /**
     * Writes out mob, pass and imei itself with <otp> between, so it does not follow later changes
     * to USER.
     */
    public static final String OTP_Url = API + "LoginOtp?mob=<mob>&pass=<pass>&otp=<otp>&imei=<imei>";
    public static final String FcmUpdateUrl = API + "FcmUpdate?" + USER + "&user=<User>&fcm_key=<Fcm_Key>";
    public static final String StateList_Url = API + "StateList";
    public static final String REGISTRATION_Url = API + "Register?usrnm=<usrnm>&mob=<mob>&pass=<pass>&eml=<eml>"
            + "&comnm=<comnm>&adr=<adr>&cty=<cty>&stt=<stt>&adhr=<adhr>&pan=<pan>&gst=<gst>"
            + "&source=<source>&user_subtype=<user_subtype>&authkey=<authkey>";
    /**
     * Same as REGISTRATION_Url plus <referral_code> before <authkey>; an added field must go into
     * both lists.
     */
    public static final String REGISTRATIONBy_Referral = API + "RegisterByReferral?usrnm=<usrnm>&mob=<mob>&pass=<pass>&eml=<eml>"
            + "&comnm=<comnm>&adr=<adr>&cty=<cty>&stt=<stt>&adhr=<adhr>&pan=<pan>&gst=<gst>"
            + "&source=<source>&user_subtype=<user_subtype>&referral_code=<referral_code>&authkey=<authkey>";
    public static final String OTP_MObileREG_Url = API + "RegisterOtp?mob=<mob>&pass=<pass>&otp=<otp>&imei=<imei>";
    public static final String USer_Info_Url = API + "UserInfo?" + USER;
    public static final String UPDATEPROFILE_Url = API + "UpdateProfile?mob=<mob>&pass=<pass>&eml=<eml>&adr=<adr>"
            + "&comnm=<comnm>&cty=<cty>&stt=<stt>&adhr=<adhr>&pan=<pan>&gst=<gst>&source=<source>&authkey=<authkey>";
    public static final String Generate_refferal_code = API + "ReferralCode?" + USER;
    public static final String Shopping_Item_List_Url = API + "ShoppingItems?" + USER;
    /**
     * Placeholder names here are mixed case, such as <ItemId> and <Customer_MobileNo>, and differ
     * from the query keys they feed, so it is the placeholder that must be replaced.
     */
    public static final String DoShopping_Url = API + "DoShopping?" + USER + "&item_id=<ItemId>&qty=<Qty>&address=<Address>"
            + "&customer_name=<Customer_Name>&pincode=<PinCode>&remark=<Remark>&customer_mobile=<Customer_MobileNo>";
    public static final String Dashboard_details_Url = API + "Dashboard?" + USER;
    public static final String Complain_Url = API + "Complain?" + USER + "&recharge_id=<RechargeId>&remark=<Remark>";
    /**
     * Placeholders use short forms (<rtyp>, <opt>, <amt>, <rmob>, <cir>) unlike their keys rtype,
     * operator, amount, number and circle.
     */
    public static final String RECHARGE_Url = API + "Recharge?" + USER + "&rtype=<rtyp>&operator=<opt>&amount=<amt>"
            + "&number=<rmob>&circle=<cir>";
    public static final String LastTrans_Url = API + "LastTransactions?" + USER;
    public static final String LastTransDate_Url = API + "TransactionsByDate?" + USER + "&from=<stdt>&to=<eddt>";
    public static final String SearchMobile_Url = API + "SearchTransactions?" + USER + "&number=<smob>";
    /**
     * Needs no credentials; only the two type placeholders are filled.
     */
    public static final String ServiceListUrl = API + "ServiceList?service_type=<Service_Type>&sub_type=<SubType>";
    /**
     * A fixed URL with no placeholders, usable as it is, like StateList_Url.
     */
    public static final String GATEWAYLIST_Url = API + "GatewayList";
    public static final String Balance_Url = API + "Balance?" + USER;
    public static final String LOADBALANCE_Url = API + "LoadBalance?" + USER + "&pay_mode=<pmd>&pay_type=<ptyp>&txid=<txid>&amount=<amt>";
    /**
     * Unlike LOADBALANCE_Url it takes no <amt>; both share pay_mode, pay_type and txid.
     */
    public static final String LOADBALANCEANDOID_Url = API + "LoadBalanceUpi?" + USER + "&pay_mode=<pmd>&pay_type=<ptyp>&txid=<txid>";
    /**
     * Both image bases skip "/api/": this one ends in "/Files/", the next is the server root plus
     * "/", so a path appended to either must not begin with "/".
     */
    public static final String IMAGEDOWNLOAD_Url = SERVER + "/Files/";
    public static final String IMAGEDOWNLOAD_Url1 = SERVER + "/";
    public static final String GetParameterData_url = API + "ParameterData?name=<Parameter_Name>";
    public static final String RazorPayKey_Url = API + "RazorPayKey?" + USER;
    public static final String RazorPayKey_ORDERID_Url = API + "RazorPayOrderId?rid=<Rid>&amount=<Amount>&secret=<Secret>&api_key=<APIKey>";
    public static final String RazorPay_Fail_Response_Url = API + "RazorPayFailResponse?" + USER
            + "&status=<Status>&txid=<TxId>&remark=<Remark>&amount=<Amount>";
    public static final String Generate_Mrobotics_QrCode = API + "MRoboticsQrCode?" + USER + "&amount=<Amount>";
    public static final String MROBO_Check_QrCode_Status = API + "MRoboticsQrStatus?" + USER + "&b2c_transid=<B2C_TransId>";
    /**
     * History takes a date range and the status query a <TxId>; both need <usrtyp> besides USER.
     */
    public static final String AEPS_Transaction_History_Url = API + "AepsHistory?" + USER + "&usertype=<usrtyp>&from=<stdt>&to=<eddt>";
    public static final String AEPS_Transaction_History_STATUS_Url = API + "AepsStatus?" + USER + "&usertype=<usrtyp>&txid=<TxId>";
    public static final String AEPS_COMMISSION_Url = API + "AepsCommission?" + USER;
    public static final String Payout_COMMISSION_Url = API + "PayoutCommission?" + USER;
    /**
     * Unlike the AEPS history, this one has no <usrtyp>, while its status URL does.
     */
    public static final String PAYOUT_Transaction_History_Url = API + "PayoutHistory?" + USER + "&from=<stdt>&to=<eddt>";
    public static final String PAYOUT_Transaction_History_STATUS_Url = API + "PayoutStatus?" + USER + "&usertype=<usrtyp>&txid=<TxId>";

    public static final String Forgot_Password_Url = API + "ForgotPassword?mob=<mob>";
    public static final String Change_Password_Url = API + "ChangePassword?" + USER + "&newpass=<newpass>";
    public static final String Refferal_List_Url = API + "ReferralList?" + USER;
    public static final String ICICI_Payment_Url = API + "IciciPayment?" + USER + "&amount=<amt>";
    public static final String ICICI_Status_Url = API + "IciciStatus?" + USER + "&txid=<txid>";
    public static final String MROBO_Transaction_Url = API + "MRoboticsTransactions?" + USER;
    public static final String SendMoney_Url = API + "SendMoney?" + USER + "&to=<tomob>&amount=<amt>";
    public static final String Statement_Url = API + "Statement?" + USER + "&from=<stdt>&to=<eddt>";
    /**
     * Only a start date, whereas Statement_Url takes both <stdt> and <eddt>.
     */
    public static final String DailyStatement_Url = API + "DailyStatement?" + USER + "&from=<stdt>";
    public static final String LoadBalanceReport_Url = API + "LoadRequests?" + USER;
    public static final String SendBalanceReport_Url = API + "TransferList?" + USER;
    public static final String ComplainList_Url = API + "ComplainList?" + USER;
    public static final String OrderList_Url = API + "OrderList?" + USER;
    public static final String MyCommission_Url = API + "MyCommission?" + USER;
    public static final String SlabCommission_Url = API + "SlabCommission?" + USER;
    public static final String RefferalCommission_Url = API + "ReferralCommission?" + USER;
    /**
     * A folder name, not a URL, so it does not depend on SERVER.
     */
    public static final String FOLDER_NAME = "ShopReceipts";

    // help line number and banner images, filled from the dashboard details
    public static String Service_NUMBER = "";
    /**
     * One static list for the whole process; it outlives screens, so refilling it without clearing
     * first would repeat entries.
     */
    public static ArrayList<String> sliderlist = new ArrayList<>();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service or no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Requires a connected network, so one still connecting reports false.
        return info != null && info.isConnected();
    }

    // Any http(s) URL with its scheme and host replaced by the "myselfshop.server" setting when it is set.
    public static String serverUrl(String url) {
        // Read on each call, unlike SERVER, so a property set after class load still applies;
        // unset, empty or a null url returns the url unchanged.
        String server = System.getProperty("myselfshop.server");
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        return url.replaceFirst("^(?i)https?://[^/?#]*", java.util.regex.Matcher.quoteReplacement(server.replaceAll("/+$", "")));
    }
}
