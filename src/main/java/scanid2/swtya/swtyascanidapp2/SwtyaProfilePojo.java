/*
 * Receives a student profile reply parsed by Gson. Every value stays a String, including the
 * coordinates, the date of birth and the ids, so callers convert them themselves. Several Java
 * names differ from their JSON keys, and the @SerializedName annotation is what decides the
 * mapping, so renaming a field is safe but changing an annotation changes which key is read. There
 * are only getters, so the object is read-only once parsed.
 */
package scanid2.swtya.swtyascanidapp2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SwtyaProfilePojo {

    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * The key is name, but the field is studentName.
     */
    @SerializedName("name")
    @Expose
    private String studentName;
    @SerializedName("std")
    @Expose
    private String std;
    @SerializedName("div")
    @Expose
    private String div;
    @SerializedName("schoolname")
    @Expose
    private String schoolName;
    /**
     * The photo key holds the stored picture name; the profile test builds the image URL by
     * putting the server's file base in front of it.
     */
    @SerializedName("photo")
    @Expose
    private String photopath;
    @SerializedName("schoollogo")
    @Expose
    private String logopath;
    @SerializedName("rfid")
    @Expose
    private String studentRfid;
    /**
     * The address key is the student's own address, whereas schooladd further down fills the field
     * called address.
     */
    @SerializedName("address")
    @Expose
    private String studentAddr;
    /**
     * The key id fills studId.
     */
    @SerializedName("id")
    @Expose
    private String studId;
    @SerializedName("grno")
    @Expose
    private String studentGrNo;
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("mobile")
    @Expose
    private String mobileNo;
    @SerializedName("schoolcontact")
    @Expose
    private String schoolcontact;
    /**
     * The schooladd key maps to the field named address, which is easy to confuse with studentAddr
     * above.
     */
    @SerializedName("schooladd")
    @Expose
    private String address;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    /**
     * The JSON key is spelled longtitude, and the annotation must match the server's spelling
     * exactly or the value stays null.
     */
    @SerializedName("longtitude")
    @Expose
    private String longtitude;
    @SerializedName("rollno")
    @Expose
    private String studentRollNo;
    @SerializedName("shift")
    @Expose
    private String shift;

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStd() {
        return std;
    }

    public String getDiv() {
        return div;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getPhotopath() {
        return photopath;
    }

    public String getLogopath() {
        return logopath;
    }

    public String getStudentRfid() {
        return studentRfid;
    }

    public String getStudentAddr() {
        return studentAddr;
    }

    public String getStudId() {
        return studId;
    }

    public String getStudentGrNo() {
        return studentGrNo;
    }

    public String getDob() {
        return dob;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getSchoolcontact() {
        return schoolcontact;
    }

    public String getAddress() {
        return address;
    }

    public String getGender() {
        return gender;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * The getter keeps the same longtitude spelling as the field and key.
     */
    public String getLongtitude() {
        return longtitude;
    }

    public String getStudentRollNo() {
        return studentRollNo;
    }

    public String getShift() {
        return shift;
    }

}
