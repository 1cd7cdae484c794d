package scanid2.swtya.swtyascanidapp2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Examdetail {
    @SerializedName("examname")
    @Expose
    private String examname;
    @SerializedName("grade")
    @Expose
    private List<Object> grade = new ArrayList<Object>();
    @SerializedName("maxmarks")
    @Expose
    private List<Object> maxmarks = new ArrayList<Object>();
    @SerializedName("minmarks")
    @Expose
    private List<Object> minmarks = new ArrayList<Object>();
    @SerializedName("obtainedmarks")
    @Expose
    private List<Object> obtainedmarks = new ArrayList<Object>();
    @SerializedName("remarks")
    @Expose
    private List<Object> remarks = new ArrayList<Object>();
    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("subjectname")
    @Expose
    private List<Object> subjectname = new ArrayList<Object>();

    /**
     * 
     * @return
     *     The examname
     */
    public String getExamname() {
        return examname;
    }

    /**
     * 
     * @param examname
     *     The examname
     */
    public void setExamname(String examname) {
        this.examname = examname;
    }

    /**
     * 
     * @return
     *     The grade
     */
    public List<Object> getGrade() {
        return grade;
    }

    /**
     * 
     * @param grade
     *     The grade
     */
    public void setGrade(List<Object> grade) {
        this.grade = grade;
    }

    /**
     * 
     * @return
     *     The maxmarks
     */
    public List<Object> getMaxmarks() {
        return maxmarks;
    }

    /**
     * 
     * @param maxmarks
     *     The maxmarks
     */
    public void setMaxmarks(List<Object> maxmarks) {
        this.maxmarks = maxmarks;
    }

    /**
     * 
     * @return
     *     The minmarks
     */
    public List<Object> getMinmarks() {
        return minmarks;
    }

    /**
     * 
     * @param minmarks
     *     The minmarks
     */
    public void setMinmarks(List<Object> minmarks) {
        this.minmarks = minmarks;
    }

    /**
     * 
     * @return
     *     The obtainedmarks
     */
    public List<Object> getObtainedmarks() {
        return obtainedmarks;
    }

    /**
     * 
     * @param obtainedmarks
     *     The obtainedmarks
     */
    public void setObtainedmarks(List<Object> obtainedmarks) {
        this.obtainedmarks = obtainedmarks;
    }

    /**
     * 
     * @return
     *     The remarks
     */
    public List<Object> getRemarks() {
        return remarks;
    }

    /**
     * 
     * @param remarks
     *     The remarks
     */
    public void setRemarks(List<Object> remarks) {
        this.remarks = remarks;
    }

    /**
     * 
     * @return
     *     The result
     */
    public String getResult() {
        return result;
    }

    /**
     * 
     * @param result
     *     The result
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * 
     * @return
     *     The subjectname
     */
    public List<Object> getSubjectname() {
        return subjectname;
    }

    /**
     * 
     * @param subjectname
     *     The subjectname
     */
    public void setSubjectname(List<Object> subjectname) {
        this.subjectname = subjectname;
    }

}
