/*
 * Holds one homework entry from the notifications reply: the date, the message text, the division,
 * the standard and the subjects, all as strings. Gson fills it and callers read it through
 * getters.
 */
package scanid2.swtya.swtyascanidapp2.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notes2 {

    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("homeworkmsg")
    @Expose
    private String homeworkmsg;
    @SerializedName("div")
    @Expose
    private String div;
    @SerializedName("std")
    @Expose
    private String std;
    /**
     * The subjects value is a single string as sent; it is not split into a list.
     */
    @SerializedName("subjects")
    @Expose
    private String subjects;

    public String getDate() {
        return date;
    }

    public String getHomeworkmsg() {
        return homeworkmsg;
    }

    public String getDiv() {
        return div;
    }

    public String getStd() {
        return std;
    }

    public String getSubjects() {
        return subjects;
    }

}
