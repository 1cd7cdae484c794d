/*
 * Receives a staff profile reply. Its fields mirror the student profile with staff-specific keys,
 * several prefixed staff, plus empid and staffshift. Every value is a String, and Gson maps keys
 * to fields through @SerializedName. The object is read-only through getters, so a missing key
 * simply leaves its getter returning null.
 */
package scanid2.swtya.swtyascanidapp2.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StaffProfilePojo {

    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * This key and staff_name use underscores, while staffstd, staffdiv and similar keys do not;
     * each annotation must match the server exactly.
     */
    @SerializedName("staff_id")
    @Expose
    private String staff_id;
    @SerializedName("staff_name")
    @Expose
    private String staff_name;
    @SerializedName("staffstd")
    @Expose
    private String staffstd;
    @SerializedName("staffdiv")
    @Expose
    private String staffdiv;
    @SerializedName("staffdob")
    @Expose
    private String staffdob;
    @SerializedName("staffmobile_no")
    @Expose
    private String staffmobile_no;
    @SerializedName("staff_addr")
    @Expose
    private String staff_addr;
    @SerializedName("staffschool_name")
    @Expose
    private String staffschool_name;
    @SerializedName("staffgender")
    @Expose
    private String staffgender;
    /**
     * The profile test treats this value as a file name and joins it to the server's file base.
     */
    @SerializedName("staffphotopath")
    @Expose
    private String staffphotopath;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    /**
     * The key keeps the longtitude spelling used by the server, the same as in the student
     * profile.
     */
    @SerializedName("longtitude")
    @Expose
    private String longtitude;
    @SerializedName("staff_rfid")
    @Expose
    private String staff_rfid;
    /**
     * The empid value is what the profile screen shows as the employee id.
     */
    @SerializedName("empid")
    @Expose
    private String empid;
    @SerializedName("staffshift")
    @Expose
    private String staffshift;

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public String getStaff_id() {
        return staff_id;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public String getStaffstd() {
        return staffstd;
    }

    public String getStaffdiv() {
        return staffdiv;
    }

    public String getStaffdob() {
        return staffdob;
    }

    public String getStaffmobile_no() {
        return staffmobile_no;
    }

    public String getStaff_addr() {
        return staff_addr;
    }

    public String getStaffschool_name() {
        return staffschool_name;
    }

    public String getStaffgender() {
        return staffgender;
    }

    public String getStaffphotopath() {
        return staffphotopath;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public String getStaff_rfid() {
        return staff_rfid;
    }

    public String getEmpid() {
        return empid;
    }

    public String getStaffshift() {
        return staffshift;
    }

}
