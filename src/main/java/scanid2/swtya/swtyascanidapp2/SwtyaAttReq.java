/*
 * Holds the request body for an attendance query over a date range. Gson serializes the four
 * string fields under the JSON keys named by @SerializedName. There are only setters, so callers
 * fill an instance and hand it to the serializer; a field left unset stays null and is dropped by
 * Gson's default output.
 */
package scanid2.swtya.swtyascanidapp2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SwtyaAttReq {

    @SerializedName("fromdate")
    @Expose
    private String fromdate;
    @SerializedName("todate")
    @Expose
    private String todate;
    /**
     * The JSON key is school_id in snake case, although the Java field is camel case.
     */
    @SerializedName("school_id")
    @Expose
    private String schoolId;
    @SerializedName("student_id")
    @Expose
    private String studentId;

    public void setFromdate(String fromdate) {
        this.fromdate = fromdate;
    }

    public void setTodate(String todate) {
        this.todate = todate;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

}
