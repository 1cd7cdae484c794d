package scanid2.swtya.swtyascanidapp2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for a staff profile picture upload; it has the same fields as the student version,
 * with "staffid" instead of "student_id".
 */
public class SwtyaStaffProfilePicUpload {

    @SerializedName("imgbyte")
    @Expose
    private String imgbyte;
    @SerializedName("filename")
    @Expose
    private String filename;
    @SerializedName("schoolid")
    @Expose
    private String schoolid;
    @SerializedName("staffid")
    @Expose
    private String staffid;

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
     * @return The staffid
     */
    public String getstaffidId() {
        return staffid;
    }

    /**
     * @param staffid The staffid
     */
    public void setstaffidId(String staffid) {
        this.staffid = staffid;
    }

}
