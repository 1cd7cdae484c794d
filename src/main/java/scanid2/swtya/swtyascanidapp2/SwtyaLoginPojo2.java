/*
 * Receives a minimal server reply with a msg text and a status string, filled by Gson and read
 * through getters only.
 */
package scanid2.swtya.swtyascanidapp2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SwtyaLoginPojo2 {

    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("status")
    @Expose
    private String status;

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

}
