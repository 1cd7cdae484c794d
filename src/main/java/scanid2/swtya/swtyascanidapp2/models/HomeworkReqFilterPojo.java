/*
 * Holds the request body used to filter homework by school, standard and division. Gson writes
 * each field under its @SerializedName key, and the object has setters only.
 */
package scanid2.swtya.swtyascanidapp2.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeworkReqFilterPojo {

    @SerializedName("school_id")
    @Expose
    private String school_id;
    @SerializedName("std")
    @Expose
    private String std;
    @SerializedName("div")
    @Expose
    private String div;

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public void setStd(String std) {
        this.std = std;
    }

    public void setDiv(String div) {
        this.div = div;
    }

}
