package scanid2.swtya.swtyascanidapp2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for a student profile picture upload; the annotations fix the JSON field names sent to
 * the server.
 */
public class SwtyaProfilePicUpload {

    @SerializedName("imgbyte")
    @Expose
    private String imgbyte;
    @SerializedName("filename")
    @Expose
    private String filename;
    @SerializedName("schoolid")
    @Expose
    private String schoolid;
    /**
     * The Java field is studentId but it is serialised as "student_id".
     */
    @SerializedName("student_id")
    @Expose
    private String studentId;

    /**
     * @return The imgbyte
     */
    public String getImgbyte() {
        return imgbyte;
    }

    /**
     * @param imgbyte The imgbyte
     */
    public void setImgbyte(String imgbyte) {
        this.imgbyte = imgbyte;
    }

    /**
     * @return The filename
     */
    public String getFilename() {
        return filename;
    }

    /**
     * @param filename The filename
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * @return The schoolid
     */
    public String getSchoolid() {
        return schoolid;
    }

    /**
     * @param schoolid The schoolid
     */
    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    /**
     * @return The studentId
     */
    public String getStudentId() {
        return studentId;
    }

    /**
     * @param studentId The studentId
     */
    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

}
