/*
 * Mutable row model of strings used by several list screens, with one constructor for each use.
 * AttendanceActivity builds it from a day's date key, its first time, the joined middle times, the
 * last time and the IsPresent value. Fields a constructor does not set stay null until a setter
 * fills them. Getters return stored values unchanged.
 */
package scanid2.swtya.swtyascanidapp2;

public class DataObject {
    private String mText1;

    public String getStd() {
        return std;
    }

    public void setStd(String std) {
        this.std = std;
    }

    private String std;

    public String getdIV() {
        return dIV;
    }

    public void setdIV(String dIV) {
        this.dIV = dIV;
    }

    private String dIV;

    public String getImagebase64() {
        return imagebase64;
    }

    public void setImagebase64(String imagebase64) {
        this.imagebase64 = imagebase64;
    }

    private String imagebase64;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    /**
     * Sets only mText1; every other field stays null.
     */
    DataObject(String swtyaT) {
        mText1 = swtyaT;
    }

    /**
     * Sets mText1 and swtyaDt only.
     */
    DataObject(String swtyaT, String swtyaM) {
        mText1 = swtyaT;
        swtyaDt = swtyaM;
    }

    public String getmText1() {
        return mText1;
    }

    public void setmText1(String mText1) {
        this.mText1 = mText1;
    }

    private String swtyaDt, swtyaIn, swtyaOe, swtyaOut, swtyaPA;

    private String swtya1, swtya2, swtya3, swtya4;

    /**
     * Form used by AttendanceActivity.swtyaRenderAttnRecord, where the second, third and fourth
     * arguments may be empty strings.
     */
    DataObject(String swtyaDt, String swtyaIn, String swtyaOe, String swtyaOut, String swtyaPA) {
        this.swtyaDt = swtyaDt;
        this.swtyaIn = swtyaIn;
        this.swtyaOe = swtyaOe;
        this.swtyaOut = swtyaOut;
        this.swtyaPA = swtyaPA;
    }

    /**
     * The argument order differs from the field names' order elsewhere: the second argument goes
     * to swtyaIn and the fourth to swtyaDt.
     */
    DataObject(String title, String swtyaIn, String imagebase64, String swtyaDt, String dIV, String std) {
        this.title = title;
        this.swtyaIn = swtyaIn;
        this.imagebase64 = imagebase64;
        this.swtyaDt = swtyaDt;
        this.dIV = dIV;
        this.std = std;
    }

    /**
     * Same five fields as the attendance form, plus swtya1 to swtya4 in order.
     */
    DataObject(String swtyaDt, String swtyaIn, String swtyaOe, String swtyaOut, String swtyaPA, String swtya1, String swtya2, String swtya3, String swtya4) {
        this.swtyaDt = swtyaDt;
        this.swtyaIn = swtyaIn;
        this.swtyaOe = swtyaOe;
        this.swtyaOut = swtyaOut;
        this.swtyaPA = swtyaPA;
        this.swtya1 = swtya1;
        this.swtya2 = swtya2;
        this.swtya3 = swtya3;
        this.swtya4 = swtya4;

    }

    /**
     * Returns null when the constructor used did not set this field.
     */
    public String getSwtyaDt() {
        return swtyaDt;
    }

    public String getSwtyaIn() {
        return swtyaIn;
    }

    public String getSwtyaOe() {
        return swtyaOe;
    }

    public String getSwtyaOut() {
        return swtyaOut;
    }

    public String getSwtyaPA() {
        return swtyaPA;
    }

    public void setSwtyaDt(String swtyaDt) {
        this.swtyaDt = swtyaDt;
    }

    public void setSwtyaIn(String swtyaIn) {
        this.swtyaIn = swtyaIn;
    }

    public void setSwtyaOe(String swtyaOe) {
        this.swtyaOe = swtyaOe;
    }

    public void setSwtyaOut(String swtyaOut) {
        this.swtyaOut = swtyaOut;
    }

    public void setSwtyaPA(String swtyaPA) {
        this.swtyaPA = swtyaPA;
    }

    public String getSwtya1() {
        return swtya1;
    }

    public void setSwtya1(String swtya1) {
        this.swtya1 = swtya1;
    }

    public String getSwtya2() {
        return swtya2;
    }

    public void setSwtya2(String swtya2) {
        this.swtya2 = swtya2;
    }

    public String getSwtya3() {
        return swtya3;
    }

    public void setSwtya3(String swtya3) {
        this.swtya3 = swtya3;
    }

    public String getSwtya4() {
        return swtya4;
    }

    public void setSwtya4(String swtya4) {
        this.swtya4 = swtya4;
    }

}
