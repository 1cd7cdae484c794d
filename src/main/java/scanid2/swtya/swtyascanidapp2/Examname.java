package scanid2.swtya.swtyascanidapp2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Examname {

    @SerializedName("exam1")
    @Expose
    private String exam1;
    @SerializedName("exam2")
    @Expose
    private String exam2;
    @SerializedName("exam3")
    @Expose
    private String exam3;
    @SerializedName("exam4")
    @Expose
    private String exam4;
    @SerializedName("exam5")
    @Expose
    private String exam5;
    @SerializedName("exam6")
    @Expose
    private String exam6;
    @SerializedName("exam7")
    @Expose
    private String exam7;

    public String getExam1() {
        return exam1;
    }

    public String getExam2() {
        return exam2;
    }

    public String getExam3() {
        return exam3;
    }

    public String getExam4() {
        return exam4;
    }

    public String getExam5() {
        return exam5;
    }

    public String getExam6() {
        return exam6;
    }

    public String getExam7() {
        return exam7;
    }

}
