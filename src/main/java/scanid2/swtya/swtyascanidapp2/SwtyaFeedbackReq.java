/*
 * Holds the request body for submitting feedback. Its six string fields are group1, group2,
 * message, school_id, student_id and date, and Gson writes each one under the key in its
 * @SerializedName. Only setters exist, so a caller fills the object and passes it to the
 * serializer. Any field left unset stays null and is omitted by Gson's default output.
 */
package scanid2.swtya.swtyascanidapp2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SwtyaFeedbackReq {

    /**
     * group1 and group2 are sent under those same literal keys.
     */
    @SerializedName("group1")
    @Expose
    private String group1;
    @SerializedName("group2")
    @Expose
    private String group2;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("school_id")
    @Expose
    private String schoolId;
    @SerializedName("student_id")
    @Expose
    private String studentId;
    @SerializedName("date")
    @Expose
    private String date;

    public void setGroup1(String group1) {
        this.group1 = group1;
    }

    public void setGroup2(String group2) {
        this.group2 = group2;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
