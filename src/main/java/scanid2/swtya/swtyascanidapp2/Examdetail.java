/*
 * Holds one exam's result as Gson maps it from JSON. The exam name and overall result are single
 * strings. Subject names, marks, grades and remarks are separate string lists. Gson fills the
 * fields by their serialized keys, and callers read them through the getters. Nothing here ties
 * the lists' lengths or order to one another.
 */
package scanid2.swtya.swtyascanidapp2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Examdetail {
    @SerializedName("examname")
    @Expose
    private String examname;
    /**
     * Lists start empty, so a payload without this key leaves an empty list rather than null. This
     * works because the implicit no-argument constructor runs these initializers before Gson fills
     * the fields.
     */
    @SerializedName("grade")
    @Expose
    private List<String> grade = new ArrayList<String>();
    /**
     * Marks are kept as text, so any comparison or total needs the caller to parse them, and
     * parsing fails on non-numeric entries.
     */
    @SerializedName("maxmarks")
    @Expose
    private List<String> maxmarks = new ArrayList<String>();
    @SerializedName("minmarks")
    @Expose
    private List<String> minmarks = new ArrayList<String>();
    @SerializedName("obtainedmarks")
    @Expose
    private List<String> obtainedmarks = new ArrayList<String>();
    @SerializedName("remarks")
    @Expose
    private List<String> remarks = new ArrayList<String>();
    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("subjectname")
    @Expose
    private List<String> subjectname = new ArrayList<String>();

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
    public List<String> getGrade() {
        // Returns the stored list itself, not a copy, so a caller's changes to it show up in this
        // object.
        return grade;
    }

    /**
     * 
     * @param grade
     *     The grade
     */
    public void setGrade(List<String> grade) {
        // Stores the given reference as is. Passing null replaces the empty default, and later
        // getGrade calls then return null.
        this.grade = grade;
    }

    /**
     * 
     * @return
     *     The maxmarks
     */
    public List<String> getMaxmarks() {
        return maxmarks;
    }

    /**
     * 
     * @param maxmarks
     *     The maxmarks
     */
    public void setMaxmarks(List<String> maxmarks) {
        this.maxmarks = maxmarks;
    }

    /**
     * 
     * @return
     *     The minmarks
     */
    public List<String> getMinmarks() {
        return minmarks;
    }

    /**
     * 
     * @param minmarks
     *     The minmarks
     */
    public void setMinmarks(List<String> minmarks) {
        this.minmarks = minmarks;
    }

    /**
     * 
     * @return
     *     The obtainedmarks
     */
    public List<String> getObtainedmarks() {
        return obtainedmarks;
    }

    /**
     * 
     * @param obtainedmarks
     *     The obtainedmarks
     */
    public void setObtainedmarks(List<String> obtainedmarks) {
        this.obtainedmarks = obtainedmarks;
    }

    /**
     * 
     * @return
     *     The remarks
     */
    public List<String> getRemarks() {
        return remarks;
    }

    /**
     * 
     * @param remarks
     *     The remarks
     */
    public void setRemarks(List<String> remarks) {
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
    public List<String> getSubjectname() {
        return subjectname;
    }

    /**
     * 
     * @param subjectname
     *     The subjectname
     */
    public void setSubjectname(List<String> subjectname) {
        this.subjectname = subjectname;
    }

}
