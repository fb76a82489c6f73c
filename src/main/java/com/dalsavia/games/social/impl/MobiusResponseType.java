package com.dalsavia.games.social.impl;

/**
 * Filename: MobiusResponseType.java
 * <p/>
 * <p>Purpose : To provide category of response type!! Like user fetched successfully or
 * friends fetched successfully or user not fetched or friends not fetched.. etc..</p>
 */
public enum MobiusResponseType
{

    /**
     * Facebook Get User
     */

    FB_GET_USER,

    /**
     * Facebook Get Friends
     */

    FB_GET_FRIENDS,

    /**
     * Facebook Picker Get Friends
     */
    FB_PICKER_GET_FRIENDS,

    /**
     * Facebook Get App friends
     */

    FB_GET_APP_FRIENDS,

    /**
     * Facebook Picker Get App Friends
     */

    FB_PICKER_GET_APP_FRIENDS,

    /**
     * Facebook Request
     */

    FB_REQUEST,

    /**
     * Facebook Post OG
     */

    FB_POST_OG,

    /**
     * Facebook Delete Request
     */

    FB_DELETE_REQUEST,

    /**
     * GooglePlus Get User
     */

    GP_GET_USER,

    /**
     * GooglePlus Get Friends
     */

    GP_GET_FRIENDS,

    /**
     * GooglePlus Get App friends
     */

    GP_GET_APP_FRIENDS,


    /**
     * BSB Get User
     */



    BSB_GET_USER,


    /**
     * BSB Get Canonical Ids
     */

    BSB_GET_CANNONICAL_IDS,


    /**
     * Game User Get Async
     */

    GU_GET_ASYNC,


    /**
     * Game Tournament Get Async
     */

    GT_GET_ASYNC,

    /**
     * Game Common Get Async
     */

    GC_GET_ASYNC,

    /**
     * GCM Notification
     */

    GCM_SEND_NOTIFICATION,


    /**
     * Other Responses
     */

    RESPONSE_OTHER
}
