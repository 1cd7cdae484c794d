/*
 * Parses an attendance notification reply. The top-level key attNotificationResult holds a nested
 * Result, which carries message, status and a list of Note entries. Because notes starts as an
 * empty ArrayList and Result has an implicit no-arg constructor, a reply without a notes key
 * leaves an empty list rather than null.
 */
package scanid2.swtya.swtyascanidapp2.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import scanid2.swtya.swtyascanidapp2.Note;

public class AttNotification {

    @SerializedName("attNotificationResult")
    @Expose
    private Result attNotificationResult;

    public Result getAttNotificationResult() {
        return attNotificationResult;
    }

    /**
     * The class is static nested, so Gson can build it without an outer AttNotification instance.
     */
    public static class Result {

        @SerializedName("message")
        @Expose
        private String message;
        @SerializedName("status")
        @Expose
        private String status;
        /**
         * The list element type is Note from the parent package, not Notes2.
         */
        @SerializedName("notes")
        @Expose
        private List<Note> notes = new ArrayList<Note>();

        public String getMessage() {
            return message;
        }

        public String getStatus() {
            return status;
        }

        public List<Note> getNotes() {
            return notes;
        }

    }

}
