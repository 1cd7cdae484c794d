/*
 * Gson model for a fees reply: the "feedataval" JSON array maps to a list of Feedataval entries
 * behind a getter and setter.
 */
package scanid2.swtya.swtyascanidapp2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SwtyaFeesPojo {

    @SerializedName("feedataval")
    @Expose
    private List<Feedataval> feedataval = new ArrayList<Feedataval>();

    public List<Feedataval> getFeedataval() {
        return feedataval;
    }

    public void setFeedataval(List<Feedataval> feedataval) {
        this.feedataval = feedataval;
    }

}
