/*
 * Holds one note record that Gson maps from the JSON keys date, homeworkmsg, filesize and
 * subjects. Each value is a plain String, read and written through its getter and setter, and
 * @Expose marks every field for serialization.
 */
package scanid2.swtya.swtyascanidapp2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Note {

    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("homeworkmsg")
    @Expose
    private String homeworkmsg;

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    @SerializedName("filesize")
    @Expose
    private String filesize;

    @SerializedName("subjects")
    @Expose
    private String subjects;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHomeworkmsg() {
        return homeworkmsg;
    }

    public void setHomeworkmsg(String homeworkmsg) {
        this.homeworkmsg = homeworkmsg;
    }

    public String getSubjects() {
        return subjects;
    }

    public void setSubjects(String subject) {
        subjects = subject;
    }

}
