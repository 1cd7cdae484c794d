package scanid2.swtya.swtyascanidapp2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Feedata1 {

    @SerializedName("receiptno")
    @Expose
    private String receiptno;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("issuedby")
    @Expose
    private String issuedby;
    @SerializedName("paymode")
    @Expose
    private String paymode;
    @SerializedName("paidamt")
    @Expose
    private String paidamt;
    @SerializedName("feehead")
    @Expose
    private List<String> feehead = new ArrayList<String>();
    @SerializedName("fees")
    @Expose
    private List<String> fees = new ArrayList<String>();

    public String getReceiptno() {
        return receiptno;
    }

    public String getDate() {
        return date;
    }

    public String getIssuedby() {
        return issuedby;
    }

    public String getPaymode() {
        return paymode;
    }

    public String getPaidamt() {
        return paidamt;
    }

    public List<String> getFeehead() {
        return feehead;
    }

    public List<String> getFees() {
        return fees;
    }

}
