/*
 * Gson model for a login reply. Each private String field is filled from the JSON key named in its
 * @SerializedName, and the getters and setters only read and write that field. Some keys differ
 * from their field names; for example, stud_name maps to studName. @Expose matters only to a Gson
 * instance built to exclude fields without it; a default Gson reads every field anyway.
 */
package scanid2.swtya.swtyascanidapp2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SwtyaLoginPojo {

    /**
     * msg and status are kept as raw strings; nothing here parses them into numbers or flags.
     */
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("otp")
    @Expose
    private String otp;
    @SerializedName("schooladd")
    @Expose
    private String schooladd;
    @SerializedName("schoolid")
    @Expose
    private String schoolid;
    @SerializedName("grno")
    @Expose
    private String grno;
    @SerializedName("schoollogo")
    @Expose
    private String schoollogo;
    @SerializedName("schoolname")
    @Expose
    private String schoolname;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("div")
    @Expose
    private String div;
    @SerializedName("std")
    @Expose
    private String std;
    /**
     * The JSON key stud_name is bound to the camel-case field studName through the annotation, not
     * through the field name.
     */
    @SerializedName("stud_name")
    @Expose
    private String studName;
    @SerializedName("studid")
    @Expose
    private String studid;
    @SerializedName("cardid")
    @Expose
    private String cardid;

    /**
     * isstudent is a String rather than a boolean, so callers compare its text.
     */
    @SerializedName("isstudent")
    @Expose
    private String isstudent;

    /**
     * staff_name keeps the JSON key spelling as its field name, unlike studName above.
     */
    @SerializedName("staff_name")
    @Expose
    private String staff_name;

    @SerializedName("staffid")
    @Expose
    private String staffid;

    @SerializedName("empid")
    @Expose
    private String empid;

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public String getStaffid() {
        return staffid;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public String getIsstudent() {
        return isstudent;
    }

    public void setIsstudent(String isstudent) {
        this.isstudent = isstudent;
    }

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getDiv() {
        return div;
    }

    public void setDiv(String div) {
        this.div = div;
    }

    public String getGrno() {
        return grno;
    }

    public void setGrno(String grno) {
        this.grno = grno;
    }

    public String getMsg() {
        return msg;

    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getSchooladd() {
        return schooladd;
    }

    public void setSchooladd(String schooladd) {
        this.schooladd = schooladd;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getSchoollogo() {
        return schoollogo;
    }

    public void setSchoollogo(String schoollogo) {
        this.schoollogo = schoollogo;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStd() {
        return std;
    }

    public void setStd(String std) {
        this.std = std;
    }

    public String getStudName() {
        return studName;
    }

    public void setStudName(String studName) {
        this.studName = studName;
    }

    public String getStudid() {
        return studid;
    }

    public void setStudid(String studid) {
        this.studid = studid;
    }


    /**
     * mobile is declared after the accessors but is bound the same way, since Gson matches by
     * annotation, not by position.
     */
    @SerializedName("mobile")
    @Expose
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
