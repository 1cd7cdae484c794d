/*
 * Declares the server calls as Retrofit 1 methods: each POSTs a string map, serialized as a JSON
 * body, to a path relative to the endpoint given to the RestAdapter. Because every method returns
 * void and takes a Callback, each call is asynchronous and the reply, converted into the
 * callback's type, goes to success or failure. Every method also sends the same JSON Content-Type
 * header and declares NetworkErrorException, so callers must catch it.
 */
package scanid2.swtya.swtyascanidapp2;

import android.accounts.NetworkErrorException;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

import scanid2.swtya.swtyascanidapp2.models.AttNotification;
import scanid2.swtya.swtyascanidapp2.models.HomeworkNotification;
import scanid2.swtya.swtyascanidapp2.models.StaffProfilePojo;

public interface SwtyaAPIsInterface {
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/mobile/PreLogin")
    void swtyaPreLogin(@Body Map<String, String> jsonBody,Callback<SwtyaLoginPojo> callback) throws NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/mobile/logindetails")
    void swtyaLogin(@Body Map<String, String> jsonBody,Callback<SwtyaLoginPojo2> callback)throws  NetworkErrorException;

    /**
     * The reply is handed to the callback as a String instead of a model object.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/mobile/getSiblingsFromContact")
    void getSiblings(@Body Map<String, String> jsonBody,Callback<String> callback)throws  NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/mobile/studentProfile")
    void swtyaProfile(@Body Map<String, String> jsonBody,Callback<SwtyaProfilePojo> callback)throws NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/mobile/staffProfile")
    void swtyastaffProfile(@Body Map<String, String> jsonBody,Callback<StaffProfilePojo> callback)throws NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/mobile/getNotifications")
    void swtyaHW(@Body Map<String, String> jsonBody,Callback<SwtyaHWPojo> callback)throws NetworkErrorException;

    /**
     * Called by StaffHomeworkListActivity with the keys staffid and school_id; its reply's message
     * is compared against "DataFound" or "Data Found" to decide whether notes are shown.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/mobile/getHomeworkStaff")
    void swtyaHWStaff(@Body Map<String, String> jsonBody,Callback<HomeworkNotification> callback)throws NetworkErrorException;

    /**
     * Same request form as the other calls, with the reply converted into AttNotification.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/mobile/getAttNotifications")
    void getAttNotifications(@Body Map<String, String> jsonBody,Callback<AttNotification> callback)throws NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/mobile/marksheet")
    void swtyaMS(@Body Map<String, String> jsonBody,Callback<SwtyaMSPojo> callback)throws NetworkErrorException;

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/mobile/feesrecords")
    void swtyaFees(@Body Map<String, String> jsonBody,Callback<SwtyaFeesPojo> callback)throws NetworkErrorException;
}
