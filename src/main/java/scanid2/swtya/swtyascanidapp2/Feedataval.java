/*
 * Carries a fee summary that Gson reads from JSON: the balance, paid amount, totals for fee, fine
 * and concession, a status, a message, and a list of Feedata1 entries. Every scalar is a string.
 * Gson matches fields by their serialized keys, not by where they are declared, so fields placed
 * after the constructor and accessors map the same as those before.
 */
package scanid2.swtya.swtyascanidapp2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Feedataval {
    /**
     * Amounts arrive as text, so any arithmetic on them needs parsing by the caller, and that
     * parsing fails on non-numeric values.
     */
    @SerializedName("balfee")
    @Expose
    private String balfee;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("paidamt")
    @Expose
    private String paidamt;

    public String getBalfee() {
        return balfee;
    }

    public void setBalfee(String balfee) {
        this.balfee = balfee;
    }

    /**
     * With an explicit no-argument constructor, Gson builds the object through it, so the feedata1
     * initializer runs and a payload without that key leaves an empty list.
     */
    public Feedataval() {
    }

    /**
     * Returns the live list, so changes by the caller alter this object.
     */
    public List<Feedata1> getFeedata1() {
        return feedata1;
    }

    /**
     * Keeps the caller's reference; passing null discards the empty default.
     */
    public void setFeedata1(List<Feedata1> feedata1) {
        this.feedata1 = feedata1;
    }

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("totalconcession")
    @Expose
    private String totalconcession;
    @SerializedName("totalfee")
    @Expose
    private String totalfee;
    @SerializedName("totalfine")
    @Expose
    private String totalfine;
    /**
     * Declared last but mapped like the other fields, since Gson goes by the key name.
     */
    @SerializedName("feedata1")
    @Expose
    private List<Feedata1> feedata1 = new ArrayList<Feedata1>();

    /**
     * 
     * @return
     *     The msg
     */
    public String getMsg() {
        return msg;
    }

    /**
     * 
     * @param msg
     *     The msg
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 
     * @return
     *     The paidamt
     */
    public String getPaidamt() {
        return paidamt;
    }

    /**
     * 
     * @param paidamt
     *     The paidamt
     */
    public void setPaidamt(String paidamt) {
        this.paidamt = paidamt;
    }

    /**
     * 
     * @return
     *     The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 
     * @return
     *     The totalconcession
     */
    public String getTotalconcession() {
        return totalconcession;
    }

    /**
     * 
     * @param totalconcession
     *     The totalconcession
     */
    public void setTotalconcession(String totalconcession) {
        this.totalconcession = totalconcession;
    }

    /**
     * 
     * @return
     *     The totalfee
     */
    public String getTotalfee() {
        return totalfee;
    }

    /**
     * 
     * @param totalfee
     *     The totalfee
     */
    public void setTotalfee(String totalfee) {
        this.totalfee = totalfee;
    }

    /**
     * 
     * @return
     *     The totalfine
     */
    public String getTotalfine() {
        return totalfine;
    }

    /**
     * 
     * @param totalfine
     *     The totalfine
     */
    public void setTotalfine(String totalfine) {
        this.totalfine = totalfine;
    }

}
