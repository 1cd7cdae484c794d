/*
 * Parses the homework notification reply. The top-level key getNotificationsResult wraps a Result
 * with msg, status and a list of Notes2. Unlike AttNotification, the text key here is msg. The
 * notes list starts empty, so a reply that lacks the key yields an empty list.
 */
package scanid2.swtya.swtyascanidapp2.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HomeworkNotification {

    @SerializedName("getNotificationsResult")
    @Expose
    private Result getNotificationsResult;

    /**
     * The getter name doubles the prefix because the field itself is named getNotificationsResult.
     */
    public Result getGetNotificationsResult() {
        return getNotificationsResult;
    }

    public static class Result {

        @SerializedName("msg")
        @Expose
        private String msg;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("notes")
        @Expose
        private List<Notes2> notes = new ArrayList<Notes2>();

        public String getMsg() {
            return msg;
        }

        public String getStatus() {
            return status;
        }

        public List<Notes2> getNotes() {
            return notes;
        }

    }

}
