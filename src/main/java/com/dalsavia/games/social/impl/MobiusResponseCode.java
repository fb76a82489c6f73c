package com.dalsavia.games.social.impl;

/**
 * <p>Filename :MobiusResponseCode.java</p>
 * <p/>
 * <p>Purpose : To provide response code for different response type.</p>
 * <p/>
 */

public enum MobiusResponseCode
{

    /**
     * User loaded successfully
     */

    MOBIUS_USER_LOADED("User loaded successfully", 1000),

    /**
     * Mobius has not been initialized.
     */

    MOBIUS_NOT_INITIALIZED("Mobius is not initialized", 1001),

    /**
     * BSB is not signed in.
     */
    BSB_NOT_SIGNED_IN("User is not signed into BSB", 1002),

    /**
     * BSB user fetched.
     */

    BSB_USER_FETCHED("BSB User is fetched successfully", 1021),

    BSB_USER_NOT_FETCHED("BSB User is not fetched", 1022),

    ILLEGAL_LOGIN_STATE("Not Signed in", 1003),

    /**
     * User not connected via network
     */
    NETWORK_ERROR("Connection problem", 1004),

    /**
     * Fetched user is null.
     */
    NULL_USER("Fetched User is NULL", 1005),

    /**
     * API Exception.
     */
    API_EXCEPTION("Api Exception", 1006),

    /**
     * Google plus friends fetched.
     */

    GP_FRIENDS_FETCHED("Google plus friends fetched", 1007),

    /**
     * Error in fetching Google plus friends
     */
    GP_FRIENDS_NOT_FETCHED("Error in fetching Google plus friends", 1008),

    /**
     * Google plus user fetched.
     */

    GP_USER_FETCHED("Google plus user fetched", 1009),

    /**
     * Error in fetching Google plus user
     */
    GP_USER_NOT_FETCHED("Error in fetching Google plus user", 1010),

    /**
     * Google plus app friends fetched.
     */

    GP_APP_FRIENDS_FETCHED("Google plus app friends fetched", 1023),

    /**
     * Error in fetching Google plus app friends
     */
    GP_APP_FRIENDS_NOT_FETCHED("Error in fetching Google plus app friends", 1024),


    /**
     * Facebook friends fetched.
     */

    FB_FRIENDS_FETCHED("Facebook friends fetched", 1007),

    /**
     * Error in fetching FB friends
     */
    FB_FRIENDS_NOT_FETCHED("Error in fetching Facebook friends", 1008),

    /**
     * Facebook user fetched.
     */

    FB_USER_FETCHED("Facebook user fetched", 1009),

    /**
     * Error in fetching FB user
     */
    FB_USER_NOT_FETCHED("Error in fetching Facebook user", 1010),

    /**
     * Facebook in app friends fetched.
     */

    FB_APP_FRIENDS_FETCHED("Facebook in app friends fecthed", 1011),

    /**
     * Error in fetching FB in app friends
     */
    FB_APP_FRIENDS_NOT_FETCHED("Error in fetching Facebook in App friends", 1012),

    /**
     * Facebook session is not opened.
     */
    FB_NOT_SIGNED_IN("Facebook session is not opened.", 1013),


    /**
     * Facebook request is cancelled
     */
    FB_REQUEST_CANCELLED("Facebook request is cancelled", 1014),

    /**
     * Facebook request is sent successfully
     */

    FB_REQUEST_SENT("Facebook request is sent successfully", 1015),

    /**
     * Network error while sending facebook reuqest
     */

    FB_REQUEST_NETWOK_ERROR("Network error while sending facebook reuqest", 1016),

    /**
     * facebook request data fetched successfully
     */
    FB_REQUEST_GET_DATA_SUCCESS("facebook request data fetched successfully", 1017),

    /**
     * facebook request get data failed
     */
    FB_REQUEST_GET_DATA_FAILED("facebook request get data failed", 1018),

    /**
     * Facebook OG Post Failed
     */
    FB_POST_OG_FAILED("Facebook OG Post failed", 1019),

    /**
     * Facebook OG Post Success
     */
    FB_POST_OG_SUCCESS("Facebook OG Post Success", 1020),

    /**
     * FB Send request failed
     */
    FB_REQUEST_SEND_FAILED("FB Send request failed", 1025),

    /**
     * GameUser Async Get Success
     */
    GU_GET_SUCCESS("GameUser data fetched successfully", 1013),

    /**
     * GameUser Async Get Failed
     */
    GU_GET_FAIL("Error in fetching GameUser data", 1014),

    /**
     * GameTournament Get Async Success
     */
    GT_GET_SUCCESS("GameTournament data fetched successfully", 1015),

    /**
     * GameTournament Get Async Failed
     */
    GT_GET_FAIL("Error in fetching GameTournament data", 1016),


    /**
     * GameCommon Get Async Success
     */
    GC_GET_SUCCESS("GameCommon data fetched successfully", 1017),

    /**
     * GameCommon Get Async Failed
     */
    GC_GET_FAIL("Error in fetching GameCommon data", 1018),


    /**
     * GCM Send Notification Failed
     */

    GCM_SEND_NOTIFICATION_FAILED("Error while sending Notification", 1019),

    /**
     * GCM Send Notification Success
     */

    GCM_SEND_NOTIFICATION_SUCCESS("GCM Notification Sent Successfully", 1020),

    /**
     * Canonical Ids Fetch Success
     */

    CANONICAL_IDS_FETCHED("Canonical Ids Fetched", 1030),

    /**
     * Canonical Ids Fetch Failed
     */

    CANONICAL_IDS_FETCH_FAILED("Canonical Ids Fetch Failed", 1031),

    /**
     * Facebook request not deleted
     */

    FB_REQUEST_NOT_DELETED("Facebook request not deleted", 1032),

    /**
     * Facebook request deleted
     */

    FB_REQUEST_DELETED("Facebook request deleted", 1033);


    private String message;
    private int code;

    MobiusResponseCode(String message, int code)
    {
        this.message = message;
        this.code = code;
    }

    /**
     * To get the message associated with an enum.
     *
     * @return This method will return message associated with the enum.
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * To get the code associated with an enum.
     *
     * @return This method will return code associated with the enum.
     */
    public int getCode()
    {
        return code;
    }
}
