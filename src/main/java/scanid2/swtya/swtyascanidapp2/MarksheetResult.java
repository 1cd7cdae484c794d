package scanid2.swtya.swtyascanidapp2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MarksheetResult {

    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("examname")
    @Expose
    private Examname examname;
    @SerializedName("examdetails")
    @Expose
    private List<Examdetail> examdetails = new ArrayList<Examdetail>();

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public Examname getExamname() {
        return examname;
    }

    public List<Examdetail> getExamdetails() {
        return examdetails;
    }

}
