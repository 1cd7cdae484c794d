/*
 * Gson model wrapping a single nested MarksheetResult object, read from the "marksheetResult" key
 * of the reply.
 */
package scanid2.swtya.swtyascanidapp2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SwtyaMSPojo {

    @SerializedName("marksheetResult")
    @Expose
    private MarksheetResult marksheetResult;

    public MarksheetResult getMarksheetResult() {
        return marksheetResult;
    }

    public void setMarksheetResult(MarksheetResult marksheetResult) {
        this.marksheetResult = marksheetResult;
    }

}
