/*
 * Gson model that maps one "getNotificationsResult" JSON object onto a GetNotificationsResult
 * field, read and replaced through its getter and setter.
 */
package scanid2.swtya.swtyascanidapp2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SwtyaHWPojo {

    /**
     * The field stays null when the key is absent from the JSON.
     */
    @SerializedName("getNotificationsResult")
    @Expose
    private GetNotificationsResult getNotificationsResult;

    public GetNotificationsResult getGetNotificationsResult() {
        return getNotificationsResult;
    }

    public void setGetNotificationsResult(GetNotificationsResult getNotificationsResult) {
        this.getNotificationsResult = getNotificationsResult;
    }

}
